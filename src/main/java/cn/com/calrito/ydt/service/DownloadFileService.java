/*
 * Bound service that opens a named attachment from a fixed download folder on external storage,
 * downloading it first when it is absent. Clients bind, take the service from
 * DownloadBinder.getService and call openFile with a URL, a file name and a Handler. A file
 * already on disk is opened at once through an activity intent. Otherwise FinalHttp downloads it,
 * and on success posts a message with what 100 and the absolute path to the caller's Handler.
 * fileNames holds the names with a download in flight, so repeat calls for the same name are
 * ignored until that download ends.
 */
package cn.com.calrito.ydt.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.util.FileUtils;
import cn.com.calrito.ydt.util.LogUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadFileService extends Service {
	/**
	 * Names with a download in flight. A name is added just before the request and removed in both
	 * onSuccess and onFailure.
	 */
	private List<String> fileNames=new ArrayList<String>();
	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}
	public class DownloadBinder extends Binder{
		public DownloadFileService getService(){
			return DownloadFileService.this;
		}
	}

	/**
	 * Both paths are made canonical first, so ".." segments and symlinks are resolved before the
	 * prefix test. The added separator stops a sibling such as "zfydownload2" from matching
	 * "zfydownload". An empty name resolves to the folder itself and fails. A name like "../x.pdf"
	 * resolves to the parent folder and also fails.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(folderPath + File.separator);
	}
	
	/**
	 * 打开附件，本地不存在时先下载
	 * 
	 * @param url
	 * @param realfilename
	 * @param handler
	 */
	public  void openFile(String url, final String realfilename,final Handler handler) {
		// Drops a call for a name whose download has not finished. Nothing is sent to the handler
		// in that case.
		if(fileNames.contains(realfilename)){
		  return;	
		};
		String directory;
		try {
			File f = new File(FileUtils.getSDPath() + "/ZYYT/zfydownload/");
			if (!f.exists())
				f.mkdirs();
			directory = FileUtils.getSDPath() + "/ZYYT/zfydownload/";
			directory = directory + realfilename;

			final File fd = new File(directory);

			// A name that resolves outside the download folder ends the call silently, with no
			// toast and no message.
			if (!isInsideFolder(f, fd)) {
				return;
			}

			// An existing file is opened directly and never downloaded again. No Handler message
			// is sent on this path.
			if (fd.exists()) {
				Intent intent = FileUtils.openFile(directory);
				startActivity(intent);
				return;
			}
		} catch (Exception e) {
			// Any exception while building or checking the path, including IOException from
			// getCanonicalPath, is reported as the no-SD-card toast.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View toastRoot = inflater
					.inflate(R.layout.toast_style, null);
			Toaster.toast(DownloadFileService.this, R.string.no_sdcard,0,toastRoot);
			return;
		}

		FinalHttp fh = new FinalHttp();
		// The name is recorded before the request goes out, so a repeat call made before the
		// download starts is dropped by the check at the top.
		fileNames.add(realfilename);

		fh.download(url, directory, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				// Clearing the name on failure lets a later openFile call for the same file try
				// again.
				fileNames.remove(realfilename);
				LayoutInflater layout = (LayoutInflater)DownloadFileService.this.getSystemService(LAYOUT_INFLATER_SERVICE);
				View toastRoot = layout.inflate(R.layout.toast_style, null);
				Toaster.toast(DownloadFileService.this, getResources()
						.getString(R.string.connent_out_time) + ":" + strMsg, 0,toastRoot);
				
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(File f) {
				fileNames.remove(realfilename);
				LogUtil.info("下载完成");
				
				String path=f.getAbsolutePath();
				LogUtil.info("path:"+path);
				// Success reaches the caller only as what 100 with the path in obj. It runs on
				// whichever thread the caller's Handler belongs to.
				Message msg=handler.obtainMessage();
				msg.what=100;
				msg.obj=path;
				handler.sendMessage(msg);
				super.onSuccess(f);

			}

		});
	}
}
