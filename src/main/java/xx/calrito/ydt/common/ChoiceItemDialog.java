package xx.calrito.ydt.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 底部弹出的选项列表：标题、若干选项、取消。
 * 点选项时回调 onItemClick(位置, 选项文字)，对话框不自己关闭，由回调决定何时 dismiss；
 * 点取消或按返回键时对话框关闭，并回调 onItemClick(-1, null)。
 */
public class ChoiceItemDialog extends Dialog {

	public interface OnChoiceItemClickListener {
		void onItemClick(int position, String content);
	}

	private OnChoiceItemClickListener mListener;

	public ChoiceItemDialog(Context context, String title, String[] items) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.new_dialog_choice_menu);

		TextView titleTv = (TextView) findViewById(R.id.dialog_title_tv);
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}

		LinearLayout container = (LinearLayout) findViewById(R.id.dialog_container_normal);
		if (items != null) {
			float density = context.getResources().getDisplayMetrics().density;
			int padding = (int) (14 * density + 0.5f);
			for (int i = 0; i < items.length; i++) {
				final int position = i;
				final String content = items[i];
				TextView item = new TextView(context);
				item.setText(content);
				item.setGravity(Gravity.CENTER);
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				item.setTextColor(0xFF333333);
				item.setPadding(padding, padding, padding, padding);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemClick(position, content);
						}
					}
				});
				container.addView(item, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onItemClick(-1, null);
				}
			}
		});

		// 宽度铺满、贴在屏幕底部
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	public void setOnChoiceItemClickListener(OnChoiceItemClickListener listener) {
		mListener = listener;
	}
}
