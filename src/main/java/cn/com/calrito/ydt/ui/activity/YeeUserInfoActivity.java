/*
 * Reuses all of YeeMoreUserInfoActivity's behavior under a second activity class.
 */
package cn.com.calrito.ydt.ui.activity;

public class YeeUserInfoActivity extends YeeMoreUserInfoActivity {
}
