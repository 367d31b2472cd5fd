/*
 * A LinearLayout subclass that adds nothing beyond a constructor taking only a Context.
 */
package xx.calrito.ydt.view;

import android.content.Context;
import android.widget.LinearLayout;

public class SlideMenuLayout extends LinearLayout {

	public SlideMenuLayout(Context context) {
		super(context);
	}
	
}
