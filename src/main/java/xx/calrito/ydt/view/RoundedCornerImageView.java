/*
 * Clips the image to a rectangle with rounded corners whose radius is a sixth of the shorter side,
 * and draws it unclipped while the view has no size yet.
 */
package xx.calrito.ydt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 地图上译员标记里的头像
 */
public class RoundedCornerImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundedCornerImageView(Context context) {
		super(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w > 0 && h > 0) {
			// For a 120 x 90 view the radius is 90 / 6 = 15 px.
			float r = Math.min(w, h) / 6f;
			rect.set(0, 0, w, h);
			clip.reset();
			clip.addRoundRect(rect, r, r, Path.Direction.CW);
			// save and restore keep the clip from reaching any later drawing on the same canvas.
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
