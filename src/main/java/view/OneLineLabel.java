/*
 * Renders a comma-separated string as a row of rounded coloured tags with white text, all sized
 * from the view's height. setLabel splits the text into labels and invalidates, onSizeChanged
 * derives padding and text size from the height, and onDraw lays the tags left to right until one
 * would overflow the width.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("Recycle")
public class OneLineLabel extends View {

    private int h=0;
    private int w=0;
    int padding=0;
    private int divide=10;
    int size=0;
    private Paint paint=new Paint();
    String label="";
    String[] labels;
    private int color1= Color.parseColor("#525087");
    private int color2= Color.parseColor("#E48100");
    private int color3= Color.parseColor("#26A60C");
    int  colors[]={color1,color2,color3};
    int tv_l[]={0,0,0};
    int tv_w[]={0,0,0};
    int bg_l[]={0,0,0};
    int bt_r[]={0,0,0};

    public OneLineLabel(Context context) {
        super(context,null,0);
    }
    public OneLineLabel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Only this two-argument constructor calls initdata; views built with the other
        // constructors keep a Paint without anti-aliasing.
        initdata();
    }
    public OneLineLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initdata() {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (labels!=null&&labels.length>0){
            int x=0;
            // colors holds three entries, so labels past the third reuse them in turn.
            for(int i=0;i<labels.length;i++){
                int l=(int) paint.measureText(labels[i]);
                // stop once the next label no longer fits on the line
                if(x+l+divide+padding*2>w)
                    return;
                paint.setColor(colors[i % colors.length]);
                // Each tag spans l + 2*padding after a gap of divide; e.g. with h 60 (padding 10)
                // and text width 50, the first tag covers 10 to 80 and the next one starts from x
                // 80.
                canvas.drawRoundRect(new RectF(x+divide, 0, x+padding*2 +l +divide, h),16,16, paint);
                paint.setColor(Color.WHITE);
                // Baseline at size + padding/2; with h 60 that is 40 + 5 = 45.
                canvas.drawText(labels[i], x + divide + padding, size + padding / 2, paint);
                x+=l+padding*2+divide;
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.h=h;
        this.w=w;
        // e.g. h 60 gives padding 10 and text size 40, so the text fills the height between the
        // paddings.
        padding=h/6;
        size=h- padding*2;

        paint.setTextSize(size);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setLabel(String label) {
        this.label = label;
        // null or empty clears all tags; "a,b" gives two tags, and String.split drops trailing
        // empty pieces.
        if(label!=null&&label.length()>0)
            labels = label.split(",");
        else
            labels=null;
        invalidate();
    }
}
