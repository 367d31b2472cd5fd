/*
 * SurfaceView that keeps its holder with a transparent pixel format, for a screen to pass to
 * CameraInterface.doStartPreview.
 */
package view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览用的 SurfaceView; 界面通过 getSurfaceHolder 把预览交给 CameraInterface
 */
public class CameraSurfaceView extends SurfaceView {

	private SurfaceHolder mSurfaceHolder;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}
}
