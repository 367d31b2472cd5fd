/*
 * Validates form fields and gives visual feedback: each check returns true on failure and plays
 * the shake animation on the offending view. The email and phone checks also clear the field and
 * set a hint asking for valid input.
 */
package com.example.voicetranslate.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import utils.Patten_Util;

public class CheckEditTextUtil {

    /**
     * 如果为空，返回true
     */
    public static Boolean checkEditText(Context context,EditText e) {
        String content = e.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            e.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
            return true;
        } else {
            return false;
        }
    }
    /**
     * 如果为空，返回true
     */
    public static Boolean checkEditText(Context context,TextView... es) {
        // Stops at the first empty view, so only that one shakes and the later views are not
        // checked.
        for (TextView e : es) {
            String content = e.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                e.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
                return true;
            }
        }
        return false;
    }

    /**
     * 如果为空，返回true
     */
    public static Boolean checkEditText(Context context,Button e) {
        // Unlike the EditText checks, this text is not trimmed, so a label made only of spaces
        // passes.
        String content = e.getText().toString();
        if (TextUtils.isEmpty(content)) {
            e.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果不是合法的邮箱，返回true
     */
    public static Boolean ifNotEmail(Context context,EditText e) {
        String content = e.getText().toString();
        Boolean ifOk= true;
        // The result is the negation of Patten_Util.isEmail, so true means invalid.
        ifOk= !Patten_Util.isEmail(content);
        if(ifOk){

            e.setText("");
            e.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
            e.setHint("请输入合法的邮箱");
        }
        return ifOk;
    }

    /**
     * 如果不是合法的手机号，返回true
     */
    public static Boolean ifNotPhone(Context context,EditText e) {
        String content = e.getText().toString();
        Boolean ifOk= true;
        ifOk= !Patten_Util.isPhone(content);
        if(ifOk){
            e.setText("");
            e.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
            e.setHint("请输入合法的手机号");
        }
        return ifOk;
    }


}
