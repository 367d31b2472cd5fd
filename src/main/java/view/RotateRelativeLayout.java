/*
 * RelativeLayout that turns a quarter turn clockwise on each rotate() call, swapping its
 * LayoutParams width and height and applying a translation so the rotated content lines up with
 * the swapped box.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class RotateRelativeLayout extends RelativeLayout {
    public RotateRelativeLayout(Context paramContext) {
        super(paramContext, null, 0);
    }

    @SuppressLint("NewApi")
    public RotateRelativeLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, 0);
    }

    @SuppressLint("NewApi")
    public RotateRelativeLayout(Context paramContext, AttributeSet paramAttributeSet,
                              int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public void rotate() {
        // The cast needs the parent to supply LinearLayout.LayoutParams; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        float f1 = (this.getRotation()+90)%360;
        setRotation(f1);
        // setLayoutParams only requests a layout, so getWidth and getHeight below still give the
        // pre-rotation size; e.g. 300x200 becomes params 200x300, and at 90 degrees the
        // translation is X 50, Y -50.
        localLayoutParams.width = getHeight();
        localLayoutParams.height = getWidth();
        setLayoutParams(localLayoutParams);
        // %360 keeps the angle in 0 to 359; only exact multiples of 90 match a case, and any other
        // angle leaves the translation unchanged.
        switch ((int) f1) {
            case 0:
                this.setTranslationX(0);
                this.setTranslationY(0);
                break;
            case 90:
                setTranslationX((getWidth()-getHeight())/2);
                setTranslationY(-(getWidth()-getHeight())/2);
                break;
            case 180:
                this.setTranslationX(0);
                this.setTranslationY(0);
                break;
            case 270:
                setTranslationX((getWidth()-getHeight())/2);
                setTranslationY(-(getWidth()-getHeight())/2);
                break;
        }
    }




}
