/*
 * One shared wrapper around the legacy Camera API. Calls go in order: open, start preview on a
 * surface, take a picture, then restart preview or stop. The picture callback stops preview and
 * delivers a decoded Bitmap, and doReStartCamera resumes preview. isPreviewing gates picture
 * taking and focusing. Methods synchronize on the instance because the picture callback changes
 * the same state later.
 */
package com.example.voicetranslate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 相机 (单例): 打开, 预览, 拍照 (交回 Bitmap), 闪光灯, 对焦, 关闭
 */
@SuppressWarnings("deprecation")
public class CameraInterface {

	private static final String TAG = "CameraInterface";

	/** 打开相机和拍照的结果 */
	public interface CamOpenOverCallback {
		void cameraHasOpened();

		void setImageViewBitmap(Bitmap bitmap);
	}

	private static CameraInterface mCameraInterface;

	private Camera mCamera;
	/**
	 * True from startPreview until a picture is taken or the camera stops; takePicture and
	 * autoFocus are only tried while it holds.
	 */
	private boolean isPreviewing = false;

	private CameraInterface() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/**
	 * 打开后置相机, 成功时回调 cameraHasOpened
	 *
	 * @return 是否打开了相机 (没有相机或没有权限时为 false)
	 */
	public boolean doOpenCamera(CamOpenOverCallback callback) {
		// An already open camera is reused. A failed open is logged, leaves mCamera null and
		// returns false without calling back.
		synchronized (this) {
			if (mCamera == null) {
				try {
					mCamera = Camera.open();
				} catch (RuntimeException e) {
					Log.e(TAG, "open camera failed", e);
					mCamera = null;
				}
			}
			if (mCamera == null) {
				return false;
			}
		}
		if (callback != null) {
			callback.cameraHasOpened();
		}
		return true;
	}

	/**
	 * The context is not used; this overload only forwards.
	 */
	public boolean doOpenCamera(Context context, CamOpenOverCallback callback) {
		return doOpenCamera(callback);
	}

	/**
	 * 在 holder 上开始预览; 预览尺寸取最接近 previewRate (高/宽) 的
	 */
	public synchronized void doStartPreview(SurfaceHolder holder, float previewRate) {
		if (mCamera == null) {
			return;
		}
		// A running preview is stopped before the parameters are changed.
		if (isPreviewing) {
			mCamera.stopPreview();
		}
		try {
			Camera.Parameters params = mCamera.getParameters();
			// Ratios are compared as long side over short side, so a portrait height-over-width
			// rate can still match landscape preview sizes.
			Camera.Size size = bestSize(params.getSupportedPreviewSizes(), previewRate);
			if (size != null) {
				params.setPreviewSize(size.width, size.height);
			}
			params.setPictureFormat(android.graphics.ImageFormat.JPEG);
			mCamera.setParameters(params);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			isPreviewing = true;
		} catch (Exception e) {
			Log.e(TAG, "start preview failed", e);
		}
	}

	/**
	 * Keeps the size whose ratio is nearest to the rate, and ties keep the earlier one; for rate
	 * 1.78, 1920x1080 (1.778) beats 1280x960 (1.333).
	 */
	private static Camera.Size bestSize(List<Camera.Size> sizes, float rate) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		Camera.Size best = sizes.get(0);
		for (Camera.Size s : sizes) {
			float r = (float) Math.max(s.width, s.height) / Math.min(s.width, s.height);
			float b = (float) Math.max(best.width, best.height) / Math.min(best.width, best.height);
			if (Math.abs(r - rate) < Math.abs(b - rate)) {
				best = s;
			}
		}
		return best;
	}

	/** 停止预览并释放相机 */
	public synchronized void doStopCamera() {
		if (mCamera != null) {
			// The preview callback is cleared before stopping and releasing; afterwards
			// doOpenCamera must run again before any new preview.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreviewing = false;
			mCamera.release();
			mCamera = null;
		}
	}

	/** 拍照后重新开始预览 */
	public synchronized void doReStartCamera() {
		// Restarts only when a picture has stopped the preview, and does nothing after
		// doStopCamera.
		if (mCamera != null && !isPreviewing) {
			mCamera.startPreview();
			isPreviewing = true;
		}
	}

	/**
	 * 拍照; 照片解码成 Bitmap 后交给 callback.setImageViewBitmap, 预览停在这一帧
	 */
	public synchronized void doTakePicture(final CamOpenOverCallback callback) {
		if (mCamera == null || !isPreviewing) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// This runs after doTakePicture has returned, so it takes the lock again and
				// checks that the camera was not released in between.
				synchronized (CameraInterface.this) {
					isPreviewing = false;
					if (mCamera != null) {
						mCamera.stopPreview();
					}
				}
				// Decoding runs outside the lock, and null or undecodable data means the callback
				// is never called.
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null && callback != null) {
					callback.setImageViewBitmap(bitmap);
				}
			}
		});
	}

	public synchronized void openLight() {
		// Torch keeps the flash lit continuously rather than firing only during capture.
		setFlash(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public synchronized void closeLight() {
		setFlash(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * A no-op without a camera, and failures from setting the parameters are only logged.
	 */
	private void setFlash(String mode) {
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters params = mCamera.getParameters();
			params.setFlashMode(mode);
			mCamera.setParameters(params);
		} catch (RuntimeException e) {
			Log.e(TAG, "flash " + mode + " failed", e);
		}
	}

	/** 对焦 */
	public synchronized void focusOnTouch() {
		if (mCamera == null || !isPreviewing) {
			return;
		}
		try {
			// The null callback means focus is requested but its result is never observed.
			mCamera.autoFocus(null);
		} catch (RuntimeException e) {
			Log.e(TAG, "focus failed", e);
		}
	}
}
