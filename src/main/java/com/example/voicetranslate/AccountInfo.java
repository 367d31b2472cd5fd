/*
 * Wraps a cloud text-to-speech SDK in a cached instance. Its constructor initialises the SDK with
 * keys and paths from getInitParam, checks the local authorisation and then builds a TTSPlayer;
 * synth, pause, resume and destroy then drive that player according to its numeric states.
 * getInstance stores the AppContext in a static field before constructing, and init, initPlayer
 * and getInitParam all read that field, so the private constructor depends on getInstance having
 * set it. setCapKey changes the capability used by later synth calls, while initPlayer registers
 * the capKey current at construction.
 */
package com.example.voicetranslate;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.com.calrito.ydt.app.AppContext;

import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.InitParam;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 账号信息
 */

public class AccountInfo {

    private final String appKey = "YOUR_APP_KEY";// 应用Key
    private final String developerKey = "YOUR_DEVELOPER_KEY";// 开发者key
    private final String cloudUrl = "api.hcicloud.com:8888";// 灵云云服务的接口地址
    private String capKey = "tts.cloud.serena";
    /**
     * Replaced with a fresh configuration on every synth call.
     */
    private TtsConfig ttsConfig = null;
    /**
     * 播放器对象
     */
    private TTSPlayer mTtsPlayer = null;

    private static AccountInfo mAccountInfo = null;

    private Map<String, String> mAccountMap = new HashMap<String, String>();

    private static AppContext context = null;

    private AccountInfo() {
        init();
    }

    public static AccountInfo getInstance(AppContext appContext) {
        // A new instance is built when none exists, when a different AppContext is passed, or when
        // the app-wide isNewAccountInfo flag is set. The flag is cleared here, so one request
        // forces exactly one rebuild.
        if (mAccountInfo == null || (context != appContext) || AppContext.isNewAccountInfo) {
            AppContext.isNewAccountInfo = false;
            // This must be assigned before the constructor runs, because init and the methods it
            // calls read this static field.
            context = appContext;
            mAccountInfo = new AccountInfo();
        }

        return mAccountInfo;
    }

    private void init() {
        InitParam initParam = getInitParam();

        // 配置初始化参数 首先调用 HciCloudSys 的初始化函数
        String strConfig = initParam.getStringConfig();

        // Codes 0 and 101 (already initialised) both continue, so a rebuilt instance still gets a
        // player after an earlier instance has set the SDK up.
        int initResult = HciCloudSys.hciInit(strConfig, context);

        // 0: 成功, 101: 已初始化
        if (initResult != 0 && initResult != 101) {
            Toast.makeText(context, "hciInit error: " + HciCloudSys.hciGetErrorInfo(initResult), Toast.LENGTH_SHORT).show();
        } else {
            // 判断update权限
            int nRet = checkAuthAndUpdateAuth();
            // When the authorisation check fails, the SDK is released and no player is created,
            // leaving mTtsPlayer null. synth then shows the state-error toast, and pause and
            // resume do nothing.
            if (nRet != 0) {
                // 调用释放资源的函数
                HciCloudSys.hciRelease();
                return;
            }

            initPlayer();
        }
    }

    /**
     * 设置用何种合成模式
     *
     * @param capKey
     */
    public void setCapKey(String capKey) {
        this.capKey = capKey;
    }

    /**
     * 初始化播放器
     *
     * @return
     */
    private boolean initPlayer() {

        TtsInitParam ttsInitParam = new TtsInitParam();

        String initPath = context.getFilesDir().getAbsolutePath();
        // The SDK data path is derived from the files directory, e.g. /data/data/pkg/files becomes
        // /data/data/pkg/lib; String.replace changes every "files" in the path, not only the last
        // segment.
        initPath = initPath.replace("files", "lib");

        ttsInitParam.addParam("dataPath", initPath);
        ttsInitParam.addParam("initCapKeys", capKey);

        ttsInitParam.addParam("fileFlag", "android_so");

        mTtsPlayer = new TTSPlayer();

        mTtsPlayer.setContext(context);

        ttsConfig = new TtsConfig();

        // 调用播放器初始化
        mTtsPlayer.init(ttsInitParam.getStringConfig(),
                new TTSPlayerListener() {
                    @Override
                    public void onPlayerEventStateChange(
                            TTSCommonPlayer.PlayerEvent arg0) {
                        Log.i("", "");
                    }

                    @Override
                    public void onPlayerEventProgressChange(
                            TTSCommonPlayer.PlayerEvent arg0, int arg1, int arg2) {
                        Log.i("", "");
                    }

                    @Override
                    public void onPlayerEventPlayerError(
                            TTSCommonPlayer.PlayerEvent arg0, int arg1) {
                        Log.i("", "");
                    }
                });

        // The result reports whether the player reached state 1 (initialised); init does not use
        // it.
        int playerState = mTtsPlayer.getPlayerState();
        // 1: 已初始化
        return playerState == 1;
    }

    /**
     * 合成和播放
     *
     * @param text
     */
    public void synth(String text) {
        // 每次都需要重新指定配置
        ttsConfig = new TtsConfig();
        // Audio format, speed and voice property are fixed here; only capKey varies, through
        // setCapKey.
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        ttsConfig.addParam("capKey", capKey);
        ttsConfig.addParam("speed", "1");
        ttsConfig.addParam("property", "cn_xiaokun_common");

        // 重新开始播放之前，如果播放器正在播放(2)，或者暂停(3)，则先停止
        if (mTtsPlayer != null && ((mTtsPlayer.getPlayerState() == 2)
                || (mTtsPlayer.getPlayerState() == 3))) {
            mTtsPlayer.stop();
        }

        // 合成后并且播放
        if (mTtsPlayer != null && mTtsPlayer.getPlayerState() == 1) {
            mTtsPlayer.play(text, ttsConfig.getStringConfig());
        } else {
            Toast.makeText(context, "播放器内部状态错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a playing player (state 2) is paused and only a paused one (state 3) is resumed, so
        // calls in any other state are silently ignored.
        if (mTtsPlayer != null && mTtsPlayer.getPlayerState() == 2) {
            mTtsPlayer.pause();
        }
    }

    /**
     * 从暂停中恢复播放
     */
    public void resume() {
        if (mTtsPlayer != null && mTtsPlayer.getPlayerState() == 3) {
            mTtsPlayer.resume();
        }

    }

    /**
     * 销毁播放器
     */
    public void destroy() {
        try {
            if (mTtsPlayer != null) {
                mTtsPlayer.release();
            }

            // The SDK is released after the player, and any exception from either call is
            // swallowed. mAccountInfo is not cleared, so getInstance keeps returning this instance
            // until the context changes or isNewAccountInfo is set.
            HciCloudSys.hciRelease();
        } catch (Exception e) {

        }
    }

    /**
     * 更新有效期
     */
    private int checkAuthAndUpdateAuth() {
        int initResult;

        long expireDate;

        // 获取SDK 中授权文件的过期时间
        AuthExpireTime objExpireTime = new AuthExpireTime();
        // The SDK reports the expiry in seconds, so it is multiplied by 1000 before the comparison
        // with currentTimeMillis; for example, 86,400 s becomes 86,400,000 ms.
        initResult = HciCloudSys.hciGetAuthExpireTime(objExpireTime);
        if (initResult == 0) {
            // 获取到的时间是 long 型时间，需要转化为 Date 型时间
            Date date = new Date(objExpireTime.getExpireTime() * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            expireDate = objExpireTime.getExpireTime() * 1000L;

            // 与本地当前时间比较
            if (expireDate > System.currentTimeMillis()) {
                // Returns 0 while the stored authorisation is still valid. If reading the expiry
                // fails or the expiry has passed, hciCheckAuth runs and its code is returned, and
                // init treats any non-zero code as failure.
                return initResult;
            }
        }

        initResult = HciCloudSys.hciCheckAuth();
        return initResult;
    }

    /**
     * 获取授权
     */
    private InitParam getInitParam() {
        // The authorisation files are read from the app's internal files directory, the same base
        // that initPlayer turns into its lib path.
        String authDirPath = context.getFilesDir().getAbsolutePath();

        InitParam initparam = new InitParam();

        // 授权文件所在路径
        initparam.addParam("authPath", authDirPath);

        // 是否自动访问云授权
        initparam.addParam("autoCloudAuth", "no");

        // 灵云云服务的接口地址+port
        initparam.addParam("cloudUrl", cloudUrl);

        // 开发者Key
        initparam.addParam("developerKey", developerKey);

        // 应用Key
        initparam.addParam("appKey", appKey);

        //==========可选配置，下面是初始化SDK 输出日志相关配置=======

        String sdcardState = Environment.getExternalStorageState();
        // Logging is set up only when external storage is mounted, and the package's log directory
        // is created if it is missing; otherwise the SDK gets no log settings.
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String packageName = context.getPackageName();
            String logPath = sdPath + File.separator + "velvalia"
                    + File.separator + packageName + File.separator + "log"
                    + File.separator;

            File fileDir = new File(logPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // 日志路径
            initparam.addParam("logFilePath", logPath);

            // 日志文件数量
            initparam.addParam("logFileCount", "5");

            // 单个日志文件大小
            initparam.addParam("logFileSize", "1024");

            // 日志级别
            initparam.addParam("logLevel", "5");
        }
        return initparam;
    }
}
