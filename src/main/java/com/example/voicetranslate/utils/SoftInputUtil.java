/*
 * Hides the soft keyboard for the Activity's focused view.
 */
package com.example.voicetranslate.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /**
     * 隐藏软键盘
     */
    public static void hintKbTwo(Activity c) {

        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when the input method is inactive, when nothing has focus, or when the
        // focused view has no window token.
        if (imm.isActive() && c.getCurrentFocus() != null) {
            if (c.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(c.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
