/*
 * One entry in a Tools menu dialog. It holds its display text, as a string or a resource id, and
 * the layout used for its row.
 */
package cn.com.calrito.ydt.ui.widget.mmDialog;

import android.app.Dialog;

/**
 * 自定义菜单对话框的一项：文字（或文字资源）和这一项的布局；点击时 onClick 被调用，默认关闭对话框
 */
public class DialogItem {

	private int textId;
	private String text;
	private int viewId;
	/**
	 * Set by Tools.createCustomDialog. It is null before that, and onClick then does nothing.
	 */
	Dialog dialog;

	public DialogItem(int textId, int viewId) {
		this.textId = textId;
		this.viewId = viewId;
	}

	public DialogItem(String text, int viewId) {
		this.text = text;
		this.viewId = viewId;
	}

	public int getTextId() {
		return textId;
	}

	public String getText() {
		return text;
	}

	public int getViewId() {
		return viewId;
	}

	/** 点击这一项：关闭对话框（子类先做自己的事，再调 super.onClick()） */
	public void onClick() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
