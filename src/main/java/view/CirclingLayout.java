/*
 * Draws a translucent white ring over a LinearLayout's children to show a sound level. setVoice
 * triples the level and stores it as the ring's stroke width, setPositon sets the centre and
 * setMinRadio the inner radius. setmShouldDoAnimation(true) starts a redraw loop: each
 * dispatchDraw posts this Runnable and run invalidates again, until the flag is turned off. The
 * ValueAnimator only updates value1, which setVoice passes as the start of the next animation.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("NewApi")
public class CirclingLayout extends LinearLayout implements Runnable {

	public CirclingLayout(Context paramContext) {
		super(paramContext, null, 0);
		init();
	}

	@SuppressLint("NewApi")
	public CirclingLayout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet, 0);
		init();
	}

	@SuppressLint("NewApi")
	public CirclingLayout(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	/**
	 * Boxed flag; dispatchDraw unboxes it, so the setter must not be given null.
	 */
	private Boolean mShouldDoAnimation = false;

	public void setmShouldDoAnimation(Boolean mShouldDoAnimation) {
		this.mShouldDoAnimation = mShouldDoAnimation;
		postInvalidate();
	}

	private Paint mPaint;
	public int value;
	public int value1;
	public int value2;
	public int delay = 40;
	public int MinRadio = 0;

	void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.argb(200, 255, 255, 255));
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShouldDoAnimation) {
			canvas.save();
			mPaint.setColor(Color.argb(200, 255, 255, 255));
			// With stroke width value and radius MinRadio + value/2, the stroke's inner edge stays
			// at MinRadio; e.g. value 30 gives radius MinRadio+15 and a ring covering MinRadio to
			// MinRadio+30.
			mPaint.setStrokeWidth(value);
			canvas.drawCircle(x, y, MinRadio + value / 2, mPaint);
			canvas.restore();
			// Reposting from every draw keeps the ring redrawn every delay ms; once the flag is
			// false nothing reposts and the chain ends.
			postDelayed(this, delay);
		}
	}

	ValueAnimator valueAnimator = null;
	ValueAnimator.AnimatorUpdateListener animatorUpdateListener = null;
	IntEvaluator mEvaluator = new IntEvaluator();

	private void performAnimate(final int start, final int end) {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
		animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 获取当前动画的进度值，整型，1-100之间
				int currentValue = (Integer) animation.getAnimatedValue();
				// 获得当前进度占整个动画过程的比例，浮点型，0-1之间
				float fraction = currentValue / 100f;

				// value1 moves linearly from start to end over the 5000 ms run, following the 1 to
				// 100 progress.
				value1 = mEvaluator.evaluate(fraction, start, end);
				if (value1 > 0) {

				}
			}
		};
		valueAnimator.addUpdateListener(animatorUpdateListener);
		valueAnimator.setDuration(5000).start();
	}

	public void setMinRadio(int MinRadio) {
		this.MinRadio = MinRadio;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		// Each touch event schedules a redraw 40 ms later, so the ring is repainted while the user
		// interacts.
		postInvalidateDelayed(40L);
		return super.dispatchTouchEvent(paramMotionEvent);
	}

	@Override
	public void run() {
		postInvalidate();
	}

	public void setVoice(int value) {
		// The level is tripled before the comparison, e.g. setVoice(10) stores 30; a repeated
		// level starts no new animation.
		value = value * 3;
		if (value != this.value) {
			this.value = value;
			performAnimate(value1, value);
		}

	}

	int x;
	int y;

	/**
	 * Centre in this layout's own coordinates; no invalidate is posted, so a new position shows on
	 * the next draw.
	 */
	public void setPositon(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
