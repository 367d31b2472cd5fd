/*
 * Draws one to three concentric outline circles around a set point over a LinearLayout's children,
 * advancing in stages as setVoice is called. Every fourth setVoice call moves one stage: count
 * climbs to 3, then ref cycles 1, 2, 3 to shift the three rings outward and back. While
 * setmShouldDoAnimation(true) holds, dispatchDraw posts this Runnable every delay ms and run
 * invalidates, giving a redraw loop. Passing false stops the loop and resets count, ref and
 * totalCount.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.litesuits.android.log.Log;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("NewApi")
public class LinelingLayout extends LinearLayout implements Runnable {

	public LinelingLayout(Context paramContext) {
		super(paramContext, null, 0);
		init();
	}

	@SuppressLint("NewApi")
	public LinelingLayout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet, 0);
		init();
	}

	@SuppressLint("NewApi")
	public LinelingLayout(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	private Boolean mShouldDoAnimation = false;
	private Paint mPaint;
	public int value;
	public int value1;
	public int value2;
	public int delay = 120;
	public int MinRadio = 0;

	void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The color field initializer has already run when the constructor body calls init, so the
		// paint gets that colour here.
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
	}

	int count = 0;
	int totalCount = 0;
	int color = 0xff525087;
	RectF r=new RectF();

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShouldDoAnimation) {
			int rid=(int) (MinRadio+value/1.5f);
			r.set(x-rid,y-rid, x+rid,y+rid);
			canvas.save();
			mPaint.setColor(color);
			// count 0 (before the fourth setVoice call) draws nothing, and count 3 with ref still
			// 0, between the 12th and 16th calls, also draws nothing.
			if(count==1)
				canvas.drawCircle(x, y, MinRadio, mPaint);
			else if(count==2){
				canvas.drawCircle(x, y, MinRadio+15 ,mPaint);
				canvas.drawCircle(x, y, MinRadio+45, mPaint);
			}
			else if(count==3){
				// Rings are 30 apart; ref 1 and 2 push the set outward by 30 each time and ref 3
				// drops back to MinRadio, so repeated cycles look like rings spreading out.
				if(ref==1){
					canvas.drawCircle(x, y, MinRadio+45 ,mPaint);
					canvas.drawCircle(x, y, MinRadio+75, mPaint);
					canvas.drawCircle(x, y, MinRadio+105, mPaint);
				}
				else
					if(ref==2){
						canvas.drawCircle(x, y, MinRadio+75 ,mPaint);
						canvas.drawCircle(x, y, MinRadio+105, mPaint);
						canvas.drawCircle(x, y, MinRadio+135, mPaint);
					}
					else
						if(ref==3){
							canvas.drawCircle(x, y, MinRadio ,mPaint);
							canvas.drawCircle(x, y, MinRadio+30, mPaint);
							canvas.drawCircle(x, y, MinRadio+60, mPaint);
						}
			
			}
			
			canvas.restore();
			// Reposting on each draw keeps the loop going every delay ms (120 by default) until
			// the flag goes false.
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

				// Logs each positive interpolated value at verbose level under the "test" tag.
				value1 = mEvaluator.evaluate(fraction, start, end);
				if (value1 > 0) {
					Log.v("test", "value1=" + value1);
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
		postInvalidateDelayed(40L);
		return super.dispatchTouchEvent(paramMotionEvent);
	}

	public void setmShouldDoAnimation(Boolean mShouldDoAnimation) {
		// Resetting the counters on stop makes the next run begin again at the single-circle
		// stage.
		if(!mShouldDoAnimation){
			totalCount=0;
			count=0;
			ref=0;
		}
		this.mShouldDoAnimation = mShouldDoAnimation;
		postInvalidate();
	}

	@Override
	public void run() {
		postInvalidate();
	}

	public void setVoice(int value) {
		// Trace: calls 4, 8 and 12 set count to 1, 2 and 3; calls 16, 20 and 24 set ref to 1, 2
		// and 3; call 28 wraps ref back to 1. All other calls only bump totalCount.
		totalCount++;
		if (totalCount == 4) {
			totalCount = 0;
			if (count <= 2)
				count++;
			else {
				ref++;
				if(ref==4)
					ref=1;
			}
			// The level is saved only on stage calls; levels passed on the other three calls are
			// dropped.
			this.value = value;
			performAnimate(value1, value);
		}
	}

	int x;
	int y;
	int ref=0;

	public void setPositon(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
