package xx.calrito.ydt.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 居中的确认对话框: 一行提示文字、取消、确定。
 * 按钮只回调监听, 对话框由回调决定何时 dismiss。
 */
public class CustomDialog extends Dialog {

	public interface OnCustomDialogClickListener {
		void onSubmitClick();

		void onCancelClick();
	}

	private OnCustomDialogClickListener mListener;

	public CustomDialog(Context context, String title) {
		super(context, R.style.myDialogThemeNoneAnim);
		setContentView(R.layout.new_custom_dialog);
		if (title != null) {
			((TextView) findViewById(R.id.dialog_title)).setText(title);
		}
		findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSubmitClick();
				}
			}
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancelClick();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setOnCustomDialogClickListener(OnCustomDialogClickListener listener) {
		mListener = listener;
	}
}
