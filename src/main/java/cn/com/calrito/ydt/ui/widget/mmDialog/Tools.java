/*
 * Builds, shows and returns a bottom-anchored, full-width dialog listing DialogItem rows. Each
 * item gets a back-reference to the dialog and its own inflated layout. Its text goes into the
 * layout's first TextView, and a click listener calls item.onClick.
 */
package cn.com.calrito.ydt.ui.widget.mmDialog;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的菜单对话框：每个 DialogItem 以自己的布局显示一行
 */
public class Tools {

	public static Dialog createCustomDialog(Context context, ArrayList<DialogItem> items, int style) {
		final Dialog dialog = new Dialog(context, style);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (final DialogItem item : items) {
			item.dialog = dialog;
			// Inflated against the layout without attaching, so the row keeps its own layout
			// params; addView below adds it.
			View v = inflater.inflate(item.getViewId(), layout, false);
			TextView tv = findText(v);
			if (tv != null) {
				// A string text wins over the resource id. Id 0 leaves the layout's own text.
				if (item.getText() != null) {
					tv.setText(item.getText());
				} else if (item.getTextId() != 0) {
					tv.setText(item.getTextId());
				}
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					item.onClick();
				}
			});
			layout.addView(v);
		}
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is already showing when it is returned.
		dialog.show();
		return dialog;
	}

	private static TextView findText(View v) {
		// Searches depth-first in child order and returns the first TextView found, or null when
		// there is none.
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
