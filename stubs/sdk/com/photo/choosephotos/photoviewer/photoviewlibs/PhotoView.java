// Stand-in for the app's bundled copy of PhotoView (com.photo.choosephotos.photoviewer.photoviewlibs),
// which is not in the tree: a plain ImageView without pinch zoom.
package com.photo.choosephotos.photoviewer.photoviewlibs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
