package com.demo;

import android.app.Activity;

/**
 * 通话界面的基类(AudioCallActivity 继承它)。
 */
public class CallActivity extends Activity {
}
