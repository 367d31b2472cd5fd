/*
 * Downloads an audio or image resource, named by a relative path, from a fixed base address into a
 * folder on external storage and returns the local path. Both methods take the same steps: take
 * the file name from the last path segment, create the target folder if needed, hand the transfer
 * to FinalHttp with a callback that only logs, and return the path.
 */
package cn.com.calrito.ydt.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * ClassName: PrivateLetterResDownLoadUtils <br/>
 * Description: 私信资源下载工具类 <br/>
 */
public class PrivateLetterResDownLoadUtils {

	// 音频下载
	public static String downloadAudio(String loaduri) {
		String audiopath = "";
		String loadPath = "http://files.example/ydj/" + loaduri;// 得到Audio的下载路径
		// The file name is everything after the last "/". With no slash, lastIndexOf gives -1 and
		// the whole string is used; for example, "a/b/c.amr" gives "c.amr".
		String audioname = loaduri.substring(loaduri.lastIndexOf("/") + 1,
				loaduri.length());
		// 下载到本地地址
		File audiopathFile;
		try {
			audiopathFile = new File(
					Environment.getExternalStorageDirectory()
							.getCanonicalPath() + "/ZYYT/AudioRes");
			if (!audiopathFile.exists()) {
				// mkdirs also creates missing parent folders; its result is not checked.
				audiopathFile.mkdirs();
			}
			File fileAudio = new File(audiopathFile, audioname);
			FinalHttp http = new FinalHttp();
			// Success and failure are only printed, so the returned path does not tell whether the
			// file was actually fetched.
			http.download(loadPath, fileAudio.getAbsolutePath(),
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							System.out.println("失败了下载、、、、、、");
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(File t) {
							System.out.println("下载成功了");
						}

					});
			// An empty string is returned only if resolving the storage path throws IOException.
			audiopath = fileAudio.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return audiopath;
	}

	// 图片下载
	public static String downloadImage(String loaduri) {
		String imagepath = "";
		String loadPath = "http://files.example/ydj/" + loaduri;// 得到Image的下载路径
		// Uses the same naming rule as downloadAudio, so "x/y/p.jpg" gives "p.jpg"; only the
		// target folder differs.
		String audioname = loaduri.substring(loaduri.lastIndexOf("/") + 1,
				loaduri.length());
		// 下载到本地地址
		File imagepathFile;
		try {
			imagepathFile = new File(Environment.getExternalStorageDirectory()
					.getCanonicalPath() + "/ZYYT/images");
			if (!imagepathFile.exists()) {
				imagepathFile.mkdirs();
			}
			File fileAudio = new File(imagepathFile, audioname);
			FinalHttp http = new FinalHttp();
			http.download(loadPath, fileAudio.getAbsolutePath(),
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							System.out.println("失败了下载、、、、、、");
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(File t) {
							System.out.println("下载成功了");
						}

					});
			imagepath = fileAudio.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagepath;
	}

}
