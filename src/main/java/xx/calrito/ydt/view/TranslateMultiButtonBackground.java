/*
 * Draws a filled, anti-aliased circle behind other views. onMeasure works out the centre from the
 * measured size, and onDraw paints the circle with a radius of half the height, so it touches the
 * top and bottom edges. For example, a 500×100 view gets a circle centred at (410, 50) with a
 * radius of 50.
 */
package xx.calrito.ydt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TranslateMultiButtonBackground extends View {

	private Paint paint;
	private int circleX;
	private int circleY;
	
	public TranslateMultiButtonBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		// setColor takes an ARGB value, and the alpha byte here is below 0xff, so the fill is
		// partly transparent.
		paint.setColor(0xadf23463);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stored here so that onDraw only draws; 0.82 of the width places the centre near the
		// right edge.
		circleX = (int)(getMeasuredWidth() * 0.82);
		circleY = getMeasuredHeight() / 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// circleY is used as both the vertical centre and the radius. The circle is painted before
		// super.onDraw, so anything the base view draws goes on top.
		canvas.drawCircle(circleX, circleY, circleY, paint);
		super.onDraw(canvas);
	}
}
