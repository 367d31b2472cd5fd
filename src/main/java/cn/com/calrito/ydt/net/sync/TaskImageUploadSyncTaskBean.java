package cn.com.calrito.ydt.net.sync;

import java.io.File;

/**
 * Holds the inputs for one task image upload: the file and its type and project fields.
 */
public class TaskImageUploadSyncTaskBean {
    public String FILE_TYPE;
    public String BUSINESS_TYPE;    // 业务类型
    public String PK_PROJECT;// 需求UID
    public File FILE_KEY;
}
