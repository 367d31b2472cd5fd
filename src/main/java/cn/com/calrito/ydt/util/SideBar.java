/*
 * Custom view that draws 27 index letters evenly down its height and maps touches to them.
 * setListView and setTextView wire it up before use; both are optional, and a null one skips its
 * step. A press or move turns the y position into a letter, shows that letter in the hint text and
 * asks the list's SectionIndexer adapter for the first position; any other action hides the hint.
 */
package cn.com.calrito.ydt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条: 按住或滑过一个字母, 列表跳到以该字母开头的第一项 (列表的适配器实现
 * SectionIndexer, 以字母的字符值为 section), 并在提示文字里显示这个字母
 */
public class SideBar extends View {

	/**
	 * '#' first, then A to Z; the index in this array is both the row drawn and the row touched.
	 */
	private static final char[] LETTERS = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private ListView list;
	private TextView dialogText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView dialogText) {
		this.dialogText = dialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = getHeight();
		// Before layout the height is 0; returning early avoids rows of zero height.
		if (h <= 0) {
			return true;
		}
		// Each row is height/27 tall. Example: a height of 540 gives 20 px rows, and a touch at
		// y=65 gives index 3, 'C'. The clamp keeps touches above or below the view on the first or
		// last letter.
		int idx = (int) (event.getY() / (h / (float) LETTERS.length));
		idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (dialogText != null) {
				dialogText.setVisibility(View.VISIBLE);
				dialogText.setText(String.valueOf(LETTERS[idx]));
			}
			if (list != null) {
				ListAdapter adapter = list.getAdapter();
				// A list with headers or footers wraps its adapter; unwrapping reaches the adapter
				// that may implement SectionIndexer.
				if (adapter instanceof android.widget.HeaderViewListAdapter) {
					adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				if (adapter instanceof SectionIndexer) {
					// The section is the letter's char value, e.g. 'A' is 65, and '#' uses 33; a
					// negative position leaves the list where it is.
					int section = LETTERS[idx] == '#' ? 33 : LETTERS[idx];
					int position = ((SectionIndexer) adapter).getPositionForSection(section);
					if (position >= 0) {
						list.setSelection(position);
					}
				}
			}
		} else if (dialogText != null) {
			// Any other action, such as up or cancel, hides the hint.
			dialogText.setVisibility(View.INVISIBLE);
		}
		// The event is always consumed, so later moves of the same gesture keep coming to this
		// view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = getHeight() / (float) LETTERS.length;
		paint.setColor(Color.GRAY);
		// Text is 70% of a row's height, with its baseline 80% of the way down row i. Example:
		// with a step of 20, text is 14 px and 'A' (i=1) sits on y=36.
		paint.setTextSize(step * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
		}
	}
}
