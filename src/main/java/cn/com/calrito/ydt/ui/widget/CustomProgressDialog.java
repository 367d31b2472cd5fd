/*
 * Loading dialog built by createDialog from a style and a layout, centred in its window.
 * setMessage changes its hint text and returns the dialog for chaining.
 */
package cn.com.calrito.ydt.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 居中的加载对话框：转动的进度圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.loadingDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/** 设置提示文字 */
	public CustomProgressDialog setMessage(String message) {
		// The text view comes from the layout set in createDialog, so call setMessage on dialogs
		// made there.
		TextView msgTv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		msgTv.setText(message);
		return this;
	}
}
