/*
 * Shows a toast whose content is a caller-supplied view, writing the message into that view's
 * TextViewInfo text view. The resource-id overloads resolve the string first, and the debug
 * variants show only while DEBUG is true.
 */
package cn.com.calrito.ydt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;

@SuppressLint("ShowToast")
public class Toaster {
	
    /**
     * Set to true, so debugToast currently behaves like toast.
     */
    private static final boolean DEBUG = true;
    private static void makeToast(Context context, String msg, int duration, View mView) {
    	Toast toast = new Toast(context);
    	toast.setView(mView);
    	// mView must contain a TextView with id TextViewInfo; otherwise findViewById returns null
    	// and setText throws.
    	TextView textView = (TextView)mView.findViewById(R.id.TextViewInfo);  
    	textView.setText(msg);
    	toast.show();
    }

    static public void toast(Context context, String msg, int duration, View mView) {
        makeToast(context, msg, duration, mView);
    }

    static public void toast(Context context, int resId, int duration, View mView) {
        makeToast(context, context.getString(resId), duration, mView);
    }

    static public void debugToast(Context context, String msg, int duration, View mView) {
        if (DEBUG) {
            makeToast(context, msg, duration, mView);
        }
    }

    static public void debugToast(Context context, int resId, int duration, View mView) {
        if (DEBUG) {
            makeToast(context, context.getString(resId), duration, mView);
        }
    }
}
