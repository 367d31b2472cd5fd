/*
 * Checks a server for a newer app build, optionally asks the user, downloads the APK to external
 * storage with a progress notification, and then launches the system installer. One shared
 * instance is configured by set() with an Activity; set() must run before either Update method,
 * because it creates the wait dialog and the async executor those paths use. Update() fetches on a
 * raw thread and posts parsing to the handler, while Update(boolean) uses the lite-http executor.
 * Both fill the version, url_down, fileName and tishi fields, then either compare versions or, in
 * getUrl mode, post an EventBus event tagged "getUrl". getFileFromServer streams the file on a
 * worker thread and reports progress to the handler; the handler updates or cancels the
 * notification and installs the saved file.
 */
package com.example.voicetranslate.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.JS2String;

import com.example.voicetranslate.beans.ResponseTranslate;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 更新版本的方法类
 */
@SuppressLint("HandlerLeak")
public class TaskForVersion {
    
    /**
     * 单例
     */
    private static TaskForVersion instance;
    
    /**
     * Lazily creates the shared object on the first call; later calls return the same object, so
     * state stored by set() and by a running download is seen by every caller.
     */
    public static TaskForVersion getInstance() {
        if (instance == null) {
            instance = new TaskForVersion();
        }
        return instance;
    }
    
    /**
     * When true, a check stores the fetched values but skips the version comparison and dialogs,
     * and ends only by posting the "getUrl" event.
     */
    private Boolean isGetUrl = false;
    
    /**
     * Filled from "versionName" only by Update(); Update(boolean) leaves it as it was, and
     * ifDown() shows it.
     */
    private String versionname;
    
    private AlertDialog alertDialog;
    
    /**
     * Created in set() with a client bound to the Activity; Update(boolean) dereferences it, so
     * set() has to come first.
     */
    HttpAsyncExecutor asyncExcutor;
    
    public TaskForVersion() {
    }
    
    /**
     * Used for toasts, strings, dialogs, the notification, the package lookup and starting the
     * installer.
     */
    public Activity mContext = null;
    
    /**
     * Controls whether the wait dialog is shown and whether the result toasts appear.
     */
    private Boolean ifNeedShow = false;
    
    /**
     * 请求服务器的路径
     */
    private String url = URLs.IP + "checkVersion.action";
    
    /**
     * Shown at the start of a check when ifNeedShow is set, and dismissed in every completion
     * path, success or failure.
     */
    private ProgressDialog progressdialog;
    
    /**
     * 服务器返回的版本号
     */
    private int version = 0;
    
    /**
     * 服务器返回的下载地址
     */
    private String url_down = "";
    
    /**
     * 服务器返回的提示信息
     */
    private String tishi = "";
    
    /**
     * 下载保存的文件名
     */
    private String fileName = "ydt.apk";
    
    /**
     * 下载通知栏相关变量
     */
    // 正在下载
    private final int DOWNLOAD_GOING = 1;
    
    // 下载失败
    private final int DOWNLOAD_FALL = 2;
    
    // 下载完成
    private final int DOWNLOAD_SUCCESS = 3;
    
    // 通知栏进度条
    
    private Notification mNotification;
    
    private NotificationManager mNotificationManager;
    
    // 是否正在下载
    private Boolean mIfDownloading = false;
    
    /**
     * The same ID is used for notify and cancel, so progress updates replace one notification
     * instead of adding new ones.
     */
    private int NOTIFY_ID = 0;
    
    /**
     * Starting two seconds in the past makes the first DOWNLOAD_GOING message pass the one-second
     * throttle in the handler.
     */
    protected long lastBackTime = System.currentTimeMillis() - 2000;
    
    protected long nowBackTime = System.currentTimeMillis();
    
    /**
     * 配置如果需要显示提示框，则传入的是要弹出进度条的Activity
     * @param context
     * @param show
     * @param isgetUrl
     * @return
     */
    public TaskForVersion set(Activity context, Boolean show, Boolean isgetUrl) {
        // Every call replaces the dialog and executor, so a later set() retargets them to a new
        // Activity; it returns the static instance field, which is this object when it was
        // obtained from getInstance().
        mContext = context;
        ifNeedShow = show;
        isGetUrl = isgetUrl;
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage(context.getString(R.string.wait));
        asyncExcutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(context));
        return instance;
    }
    
    /**
     * 版本更新检查
     */
    public void Update() {
        // While a download runs, a check only shows a toast; mIfDownloading is set and cleared by
        // getFileFromServer and doDown.
        if (mIfDownloading) {
            // 如果正在下载
            ToastUtils.showToast(mContext, mContext.getString(R.string.downing));
        } else {
            if (ifNeedShow) {
                progressdialog.show();
            }
            // The request runs off the calling thread; results come back through handler, which is
            // bound to the looper of the thread that created this object.
            new Thread() {
                public void run() {
                    super.run();
                    // 此处借助HttpClient进行请求，这里就略去添加连接时代理的检测
                    HttpClient httpclient = new DefaultHttpClient();
                    // 传递请求
                    HttpGet httpget = new HttpGet(url);
                    try {
                        httpget.setHeader("Content-Type", "application/json");
                        HttpResponse response = httpclient.execute(httpget);
                        if (response.getStatusLine().getStatusCode() == 200) {
                            // The body is decoded with the platform default charset before JSON
                            // parsing.
                            final String value = new String(
                                    EntityUtils.toByteArray(response.getEntity()));
                            // Dismissing the dialog, storing the parsed fields and showing UI all
                            // happen on the handler's thread, not on this worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ifNeedShow) {
                                        progressdialog.dismiss();
                                    }
                                    try {
                                        JSONObject result = new JSONObject(value);
                                        // 服务器返回的版本号
                                        version = Integer.parseInt(JS2String.get(result,
                                                "versionCode"));
                                        Log.e("TaskForVersion", "version=" + version);
                                        // 服务器返回的下载地址
                                        url_down = JS2String.get(result, "downloadUrl");
                                        try {
                                            url_down = URLEncoder.encode(url_down, "utf-8");
                                            // 保证它不乱码
                                            url_down = url_down
                                                    .replaceAll("\\+", "%20");
                                            url_down = url_down
                                                    .replaceAll("%3A", ":")
                                                    .replaceAll("%2F", "/");
                                            // 保存的文件名
                                            fileName = version
                                                    + url_down.substring(url_down
                                                            .lastIndexOf("/") + 1);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // 服务器返回的提示信息
                                        tishi = JS2String.get(result, "updateLog");
                                        versionname = JS2String.get(result, "versionName");
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    
                                    // An update counts as available only when the server code is
                                    // strictly greater than the installed versionCode.
                                    if (!isGetUrl) {
                                        if (version > getVersionCode()) {
                                            // 版本号检查通过，是否需要更新
                                            ifDown();
                                        }
                                        else {
                                            // 已经是最新版本了,如果显示了进度条才需要提示
                                            if (ifNeedShow) {
                                                ToastUtils.showToast(mContext,
                                                        mContext.getString(R.string.isnew));
                                            }
                                        }
                                    }
                                    // The event has an empty payload and is posted after parsing
                                    // even when parsing failed, so "getUrl" listeners always hear
                                    // back.
                                    if (isGetUrl) {
                                        EventBus.getDefault().post("", "getUrl");
                                    }
                                }
                            });
                        } else {
                            // Any status other than 200 ends the check through the same failure
                            // path as an exception.
                            postCheckFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("InternetTools", "联网结束  Exception");
                        postCheckFailed();
                    }
                    
                }
            }.start();
        }
    }
    
    /**
     * Ends a failed check on the handler's thread; unlike onFailure in Update(boolean), it shows
     * no failure toast.
     */
    private void postCheckFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ifNeedShow) {
                    progressdialog.dismiss();
                }
                if (isGetUrl) {
                    EventBus.getDefault().post("", "getUrl");
                }
            }
        });
    }
    
    /**
     * 从其他页面传过来的判断
     * @param isDialogShow
     */
    public void Update(boolean isDialogShow) {
        // isDialogShow decides, once a newer version is found, between the confirmation dialog and
        // an immediate download.
        if (mIfDownloading) {
            // 如果正在下载
            ToastUtils.showToast(mContext, mContext.getString(R.string.downing));
        } else {
            if (ifNeedShow) {
                progressdialog.show();
            }
            Request req = new Request(url).setMethod(HttpMethod.Get);
            // The parsed ResponseTranslate argument is never read; onSuccess parses the raw body
            // string from the Response instead.
            asyncExcutor.execute(req, new HttpModelHandler<ResponseTranslate>() {
                
                @Override
                protected void onFailure(HttpException e, Response res) {
                    if (ifNeedShow) {
                        progressdialog.dismiss();
                        ToastUtils.showToast(mContext,
                                mContext.getString(R.string.getinfofailed));
                    }
                    if (isGetUrl) {
                        EventBus.getDefault().post("", "getUrl");
                    }
                }
                
                @Override
                protected void onSuccess(ResponseTranslate arg0, Response arg1) {
                    if (ifNeedShow) {
                        progressdialog.dismiss();
                    }
                    try {
                        
                        String value = arg1.getString();
                        try {
                            // Re-encodes the string with the platform default charset and reads
                            // those bytes back as GBK.
                            value = new String(value.getBytes(), "GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        
                        JSONObject result = new JSONObject(value);
                        
                        // 服务器返回的版本号
                        version = Integer.parseInt(JS2String.get(result, "versionCode"));
                        Log.e("TaskForVersion", "version=" + version);
                        // 服务器返回的下载地址
                        url_down = JS2String.get(result, "downloadUrl");
                        try {
                            url_down = URLEncoder.encode(url_down, "utf-8");
                            url_down = url_down.replaceAll("\\+", "%20");
                            url_down = url_down.replaceAll("%3A", ":").replaceAll("%2F", "/");
                            fileName = version
                                    + url_down.substring(url_down.lastIndexOf("/") + 1);
                            
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // 服务器返回的提示信息
                        tishi = JS2String.get(result, "updateLog");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!isGetUrl) {
                        if (version > getVersionCode()) {
                            // With isDialogShow false, the download starts without asking the
                            // user.
                            if (isDialogShow) {
                                // 版本号检查通过，是否需要更新
                                ifDown();
                            }
                            else {
                                doDown();
                            }
                            
                        }
                        else {
                            // 已经是最新版本了,如果显示了进度条才需要提示
                            if (ifNeedShow) {
                                ToastUtils.showToast(mContext,
                                        mContext.getString(R.string.isnew));
                            }
                        }
                    }
                    if (isGetUrl) {
                        EventBus.getDefault().post("", "getUrl");
                    }
                }
            });
        }
    }
    
    /**
     * 选择是否下载
     */
    private void ifDown() {
        // The custom layout is set after show(), because the dialog window only holds its
        // AlertDialog content once shown, and setContentView then replaces it.
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dailog_upgrade);
        TextView text_canal = (TextView) window.findViewById(R.id.dialog_up_cananl);
        TextView text_update = (TextView) window.findViewById(R.id.dialog_up_update);
        TextView text_title = (TextView) window.findViewById(R.id.dailog_up_title);
        TextView text_vercode = (TextView) window.findViewById(R.id.up_dialog_vercode);
        // Both texts come from the most recent parsed response.
        text_vercode.setText(versionname);
        text_title.setText(tishi);
        
        text_canal.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        
        text_update.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // doDown only schedules the download on another thread, so the dialog closes
                // immediately.
                doDown();
                alertDialog.dismiss();
            }
        });
    }
    
    /**
     * 得到当前是否正在下载
     * @return
     */
    public Boolean getmIfDownloading() {
        return mIfDownloading;
    }
    
    /**
     * 设置当前是否正在下载
     * @param mIfDownloading
     */
    public void setmIfDownloading(Boolean mIfDownloading) {
        this.mIfDownloading = mIfDownloading;
    }
    
    /**
     * 开始下载新版本
     */
    private void doDown() {
        /**
         * 实例化异步类完成异步操作
         */
        ExecutorService exe = Executors.newSingleThreadExecutor();
        // Each call makes its own single-thread executor, so the blocking download runs off the
        // caller's thread and uses url_down from the last check.
        exe.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    getFileFromServer(url_down);
                    
                } catch (Exception e) {
                    // Any exception, including a connection failure, clears the flag so that later
                    // checks aren't blocked by the "downloading" toast.
                    e.printStackTrace();
                    Log.v("test", mContext.getString(R.string.downloadfailed) + e.toString());
                    instance.setmIfDownloading(false);
                }
            }
        });
    }
    /**
     * Same as doDown but with a caller-supplied URL; the saved file name still comes from the
     * fileName field, which is "ydt.apk" until a check has derived another.
     */
    public void doDownApp(final String urlString) {
        /**
         * 实例化异步类完成异步操作
         */
        ExecutorService exe = Executors.newSingleThreadExecutor();
        exe.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    getFileFromServer(urlString);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("test", mContext.getString(R.string.downloadfailed) + e.toString());
                    instance.setmIfDownloading(false);
                }
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    public void initNotification() {
        // Runs on the download worker thread at the start of each download and posts a fresh
        // notification at 0%.
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(R.drawable.new_me_about_ico, mContext.getString(R.string.backload),
                System.currentTimeMillis());
        mNotification.defaults = 8;
        
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_progressbar);
        remoteViews.setTextViewText(R.id.tv, "0%");
        // A maximum of 100 lets the handler pass msg.arg1, already a percentage, straight to the
        // bar.
        remoteViews.setProgressBar(R.id.progress, 100, 0, false);
        mNotification.contentView = remoteViews;
        mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }
    
    private File file;
    /**
     * 处理download时间的handler
     */
    private Handler handler = new Handler() {
        // Runnables posted with handler.post run through their own callback, so only messages sent
        // by getFileFromServer reach this switch.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case DOWNLOAD_GOING:
                    // The notification is rebuilt at most about once a second: with lastBackTime
                    // 5000, a message at 5600 is skipped, and one at 6100 updates the bar and sets
                    // lastBackTime to 6100.
                    nowBackTime = System.currentTimeMillis();
                    // 通知栏进度最多每秒刷新一次
                    if (nowBackTime - lastBackTime > 1000) {
                        lastBackTime = nowBackTime;
                        RemoteViews contentview = mNotification.contentView;
                        contentview.setTextViewText(R.id.tv, msg.arg1 + "%");
                        contentview.setProgressBar(R.id.progress, 100, msg.arg1, false);
                        mNotificationManager.notify(NOTIFY_ID, mNotification);
                    }
                    break;
                case DOWNLOAD_FALL:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                // Installs from the file field set by getFileFromServer; this message comes either
                // when progress reaches 100 or after the stream ends.
                case DOWNLOAD_SUCCESS:
                    mNotificationManager.cancel(NOTIFY_ID);

                    installApk(file.getAbsolutePath());
                    break;
                // Any other message code also removes the progress notification.
                default:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
            }
        }
    };
    
    /**
     * @param path 路径
     * @throws Exception
     */
    public void getFileFromServer(String path) throws Exception {
        // "mounted" is the external storage state needed to write the file; otherwise the method
        // returns without a notification and without touching the flag.
        if (Environment.getExternalStorageState().equals("mounted")) {
            int progress0 = 0;
            initNotification();
            // The flag is raised before any network work, so a check started meanwhile only shows
            // a toast.
            instance.setmIfDownloading(true);
            
            URL url = new URL(path);
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is 10 seconds; reads use the connection's default.
            conn.setConnectTimeout(10000);
            // 连接服务器，获取下载的文件流
            InputStream is = conn.getInputStream();
            // download接收数据
            File f = new File(Environment.getExternalStorageDirectory() + "/ydt");
            if (!f.exists()) {
                f.mkdirs();
            }
            // The APK goes to the ydt folder on external storage under fileName, and
            // FileOutputStream overwrites any file already there.
            file = new File(Environment.getExternalStorageDirectory() + "/ydt", fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            long total = 0;
            // getContentLength() returns -1 when the server sends no length; progress then stays 0
            // and no progress messages are sent from the loop.
            int length = conn.getContentLength();
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // total is a long, so total*100 doesn't overflow: with length 2,000,000 and total
                // 1,000,000 this gives 100,000,000 / 2,000,000 = 50.
                int progress = length > 0 ? (int) (total * 100 / length) : 0;
                // A message is sent only when the whole percentage changes, so at most about a
                // hundred reach the handler.
                if (progress0 != progress) {
                    progress0 = progress;
                    Message msg = handler.obtainMessage();
                    Log.v("test", "progress=" + progress);
                    // 判断是否下载完毕
                    msg.what = progress == 100 ? DOWNLOAD_SUCCESS : DOWNLOAD_GOING;
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                }
            }
            fos.close();
            bis.close();
            is.close();
            // Covers the case where 100 was never reported, such as an unknown length, so exactly
            // one success message is sent either way.
            if (progress0 != 100) {
                handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
            }
            // Cleared only on normal completion; exceptions propagate to the doDown or doDownApp
            // catch, which clears it there.
            instance.setmIfDownloading(false);
        }
    }
    
    /**
     * 获取自身应用的版本号
     * @return
     */
    private int getVersionCode() {
        // Reads the installed versionCode of this app's own package; this is what Update compares
        // the server value against.
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionCode;
    }
    
    /**
     * 安装一个apk文件
     * @param path
     */
    public void installApk(String path) {
        // A null or blank path does nothing, and a path to a missing file is ignored below.
        if (path == null || path.trim().equals("")) {
            return;
        }
        
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent();
            // The installer starts in its own task, using a file URI with the APK MIME type.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }
    
    /**
     * 卸载一个apk
     */
    public void unInstallApk(String packagename) {
        // ACTION_DELETE with a "package:" URI opens the system uninstall prompt for the package
        // named in that URI.
        Uri packageURI = Uri.parse("package:com.demo.CanavaCancel");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mContext.startActivity(uninstallIntent);
    }
    
    /**
     * 打开文件
     * @param file
     */
    private void openFile(File file) {
        // Builds the same install intent as installApk, but adds the flag instead of replacing the
        // flags and doesn't check the path or whether the file exists.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
