/*
 * Plain field bag describing one trial-translation upload, with no logic of its own. The upload
 * task passes it unchanged to AppContext.uploadTaskTryTranslate.
 */
package cn.com.calrito.ydt.net.sync;

import java.io.File;

/**
 * 上传试译任务
 */

public class TryTranslateUploadSyncTaskBean {
    public String ext;
    public String CREATE_U_ID;
    public String originalTxt;
    public String translateTxt;
    public int voiceDuration;
    public String voiceSize;
    public File translateVoice;
    public String translateVoicePath;
    public String uploadTxtCity;
    public String uploadVoiceCity;
}
