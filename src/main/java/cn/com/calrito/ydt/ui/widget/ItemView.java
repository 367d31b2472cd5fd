/*
 * A settings-row widget that inflates its own layout into itself and fills it from XML attributes:
 * a coloured text label, an optional flag image and an optional bottom line. After construction,
 * callers use setMessageCount to show or hide a count badge and showLine to toggle the same bottom
 * line the attribute first set.
 */
package cn.com.calrito.ydt.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 有消息数目时显示的控件
 */
public class ItemView extends LinearLayout {
	private Context mContext;
	private LinearLayout llContainer;
	private ImageView ivFlag;
	private TextView tvMsg;
	private Button btnMsgCount;
	private LinearLayout llLine;

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.mContext = context;
		this.setFocusable(true);
		this.setClickable(true);

		// Values below are read by raw index, so reordering the ItemViewAttrs entries changes
		// which value each read gets. The array is recycled only after the last read.
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.ItemViewAttrs);

		// Passing this as the parent attaches the inflated layout directly into this LinearLayout,
		// so root is this view itself.
		View root = LayoutInflater.from(mContext).inflate(
				R.layout.setting_item_view, this);

		// 容器
		llContainer = (LinearLayout) root.findViewById(R.id.llContainer);
		// 标志
		ivFlag = (ImageView) root.findViewById(R.id.ivFlag);
		// 消息提示文本
		tvMsg = (TextView) root.findViewById(R.id.tvMsg);
		// 消息数量
		btnMsgCount = (Button) root.findViewById(R.id.btnMsgCount);
		// 线
		llLine = (LinearLayout) root.findViewById(R.id.llLine);
		// 属性下标：0 文本，2 颜色，3 标志图，4 是否显示底线
		String message = typeArray.getString(0);
		// A missing text attribute becomes an empty string, so setText never receives null.
		if (null == message) {
			message = "";
		} else {
			message = typeArray.getString(0);
		}
		int color = typeArray.getColor(2,
				Color.parseColor("#4E4E4E"));
		// -1 marks an absent flag image; in that case the ImageView keeps whatever the layout gave
		// it.
		int resourceId = typeArray.getResourceId(
				3, -1);
		// The bottom line shows unless the attribute is explicitly false.
		boolean bShowLine = typeArray.getBoolean(
				4, true);

		if (resourceId != -1) {
			ivFlag.setImageResource(resourceId);
		}

		tvMsg.setText(message);
		tvMsg.setTextColor(color);

		if (bShowLine) {
			llLine.setVisibility(View.VISIBLE);
		} else {
			llLine.setVisibility(View.GONE);
		}

		typeArray.recycle();
	}

	/**
	 * 
	 * <p>
	 * 函数描述：显示消息的数量
	 * </p>
	 *
	 * @param count
	 *            消息的数量
	 *
	 */
	public void setMessageCount(int count) {
		// Counts from 1 to 99 show the number with a trailing space, counts above 99 show "99+",
		// and zero or negative counts hide the badge. For example, 7 gives "7 " and 150 gives
		// "99+".
		if (count > 0 && count < 10) {
			btnMsgCount.setText(String.valueOf(count) + " ");
			btnMsgCount.setVisibility(VISIBLE);
		} else if (count > 9 && count <= 99) {
			btnMsgCount.setText(String.valueOf(count) + " ");
			btnMsgCount.setVisibility(VISIBLE);
		} else if (count > 99) {
			btnMsgCount.setText("99+");
			btnMsgCount.setVisibility(VISIBLE);
		} else {
			btnMsgCount.setVisibility(GONE);
		}
	}

	/**
	 * 
	 * <p>
	 * 函数描述：是否显示最底部一根线
	 * </p>
	 *
	 * @param isShow
	 *
	 */
	public void showLine(boolean isShow) {
		if (isShow) {
			llLine.setVisibility(View.VISIBLE);
		} else {
			llLine.setVisibility(View.GONE);
		}
	}
}
