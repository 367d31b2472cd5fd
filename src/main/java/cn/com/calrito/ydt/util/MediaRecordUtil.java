/*
 * Wraps a caller-supplied MediaRecorder to record microphone audio into a file as AMR narrowband,
 * then release it, and deletes recorded files. The Activity is kept only to show a toast when
 * external storage is not mounted.
 */
package cn.com.calrito.ydt.util;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.ToastUtils;

import java.io.File;

public class MediaRecordUtil {

	private Activity mActivity;

	public MediaRecordUtil(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 录音并将录音文件存储到本地; 录音开始时返回 true
	 */
	public boolean StartMediaRecord(File soundFile, MediaRecorder mediaRecorder) {
		// 判断有无SD卡
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast(mActivity, mActivity.getString(R.string.noSDcard));
		} else {

			// Any existing file at the path is removed first so the recording starts fresh. The
			// setter order below (source, format, encoder, output file, prepare, start) is the
			// order MediaRecorder requires, and any failure in it makes the method return false.
			try {
				// 若录音文件存在，则删除
				if (soundFile.exists()) {
					soundFile.delete();
				}
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// 设置录音文件存储路径
				System.out.println("路径");
				mediaRecorder.setOutputFile(soundFile.getAbsolutePath());
				System.out.println("lujingodsodso::"
						+ soundFile.getAbsolutePath());
				mediaRecorder.prepare();
				System.out.println("ttttt");
				mediaRecorder.start();
				System.out.println("dddddddd");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * 停止录音
	 * 
	 * @param mediaRecorder
	 */
	public void StopmediaRecorder(MediaRecorder mediaRecorder) {
		if (mediaRecorder != null) {
			try {
				// After release the recorder cannot be configured again, so the next
				// StartMediaRecord needs a new MediaRecorder.
				mediaRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 删除录音文件
	 * 
	 * @param mediaFile
	 */
	public void DeleteAudio(File mediaFile) {
		// Directories and missing paths are left alone.
		if (mediaFile.exists() && mediaFile.isFile()) {
			mediaFile.delete();
		}

	}

}
