/*
 * Compound input view that inflates custom_edit_view into itself: an EditText plus a clear icon.
 * It reads the hint, text colour and password flag from XML attributes. The icon shows only while
 * the field has focus and holds text, and tapping it empties the field. When the field loses
 * focus, the FocusListener gets the number given to setFoucsListener.
 */
package cn.com.calrito.ydt.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.calrito.ydt.R;

public class CustomEditView extends LinearLayout {
	private LinearLayout llContainer;
	private EditText etInput;
	private ImageView ivClearInput;
	private Context mContext;
	/**
	 * Number supplied by the caller and passed back in loseFocus; it is not the View id and stays
	 * 0 until setFoucsListener is called.
	 */
	private int id;

	public interface FocusListener {
		void loseFocus(int viewId);
	}

	private FocusListener listener;

	public CustomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		mContext = context;
		View localView = LayoutInflater.from(mContext).inflate(
				R.layout.custom_edit_view, this);
		llContainer = (LinearLayout) localView.findViewById(R.id.llContainer);
		etInput = (EditText) localView.findViewById(R.id.etInput);
		ivClearInput = (ImageView) localView.findViewById(R.id.ivClearInput);

		// Read by index within CustomEditViewAttrs: index 1 gives the hint, 3 the text colour and
		// 6 the password flag.
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomEditViewAttrs);

		String thinWords = "";
		// A missing hint attribute leaves an empty hint.
		if (localTypedArray.getString(1) == null) {
			thinWords = "";
		} else {
			thinWords = localTypedArray.getString(1);
		}

		// The fallback passed here is the color value resolved from a color resource.
		int thinWordColor = localTypedArray.getColor(3,
				context.getResources().getColor(android.R.color.holo_green_light));

		// The value read here is not stored.
		localTypedArray.getBoolean(5, true);

		boolean isPasswordType = localTypedArray.getBoolean(6, false);

		etInput.setHint(thinWords);
		etInput.setTextColor(thinWordColor);
		// The password variation needs TYPE_CLASS_TEXT alongside it to mask input.
		if (isPasswordType) {
			etInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		} else {
			etInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// Called after the last read; the TypedArray must not be touched afterwards.
		localTypedArray.recycle();

		etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 获取焦点，且文字不为空时，显示删除按钮
					checkShowDelete();
				} else {
					// 失去焦点，隐藏删除按钮
					ivClearInput.setVisibility(View.GONE);
					if (listener != null) {
						listener.loseFocus(id);
					}
				}
			}
		});

		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including programmatic ones and the clear icon's
				// setText(""), which hides the icon.
				checkShowDelete();
			}
		});

		ivClearInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etInput.setText("");
			}
		});
	}

	protected void checkShowDelete() {
		if (etInput.getText().toString().length() > 0) {
			ivClearInput.setVisibility(View.VISIBLE);
		} else {
			ivClearInput.setVisibility(View.GONE);
		}
	}

	public void setText(String text) {
		etInput.setText(text);
		// setText fires afterTextChanged, which would show the icon for non-empty text, so it is
		// hidden again afterwards.
		ivClearInput.setVisibility(View.GONE);
	}

	public String getText() {
		return etInput.getText().toString();
	}

	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void setFoucsListener(FocusListener listener, int id) {
		this.listener = listener;
		this.id = id;
	}

	public void requestFocus1() {
		etInput.requestFocus();
	}

}
