/*
 * Holds the metadata of one uploaded file as thirteen private string fields, each with a plain
 * getter and setter. The fields cover naming, storage, counts and the file's progress through
 * pricing, payment and translation. toString prints every field, so the object can be logged
 * whole.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

public class Files implements Serializable {

    /**
     * A fixed version number lets copies serialized before a field was added or removed still
     * load, with any absent field left null.
     */
    private static final long serialVersionUID = 1L;
    private String FILE_NAME;
    private String SOURCE_DOCUMENT;
    private String FILE_TYPE;
    private String PK_FILE;
    private String CREATE_TIME;
    private String PROJECT_ID;
    private String BUSINESS_TYPE;
    private String FILE_SAVE_URL; //文件路径
    /**
     * Kept as text like the other fields, so callers must parse it before doing arithmetic.
     */
    private String WORD_COUNT; //文件字数
    /**
     * Also text; its unit is not fixed by this class.
     */
    private String FILE_SIZE; //文件大小
    private String XLIFF_SOURCE_DOCUMENT;
    private String SCHEDULE_STATUS; //文件状态
    /**
     * The status code is held as a string, so checks against the listed states compare text, e.g.
     * "6" for a successful payment, not an int.
     */
    private String FILE_STATUS; //文件翻译状态 ：0.未确定语言 1. 已确定语言 2 .待询价3.计算价格成功4. 计算价格失败 5.待支付 6.付款成功 7.付款失败 8.翻译确认中 9.任务未提交10任务已提交
    
    
    public String getFILE_NAME() {
        return FILE_NAME;
    }

    public void setFILE_NAME(String fILE_NAME) {
        FILE_NAME = fILE_NAME;
    }

    public String getSOURCE_DOCUMENT() {
        return SOURCE_DOCUMENT;
    }

    public void setSOURCE_DOCUMENT(String sOURCE_DOCUMENT) {
        SOURCE_DOCUMENT = sOURCE_DOCUMENT;
    }

    public String getFILE_TYPE() {
        return FILE_TYPE;
    }

    public void setFILE_TYPE(String fILE_TYPE) {
        FILE_TYPE = fILE_TYPE;
    }

    public String getPK_FILE() {
        return PK_FILE;
    }

    public void setPK_FILE(String pK_FILE) {
        PK_FILE = pK_FILE;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String cREATE_TIME) {
        CREATE_TIME = cREATE_TIME;
    }

    public String getPROJECT_ID() {
        return PROJECT_ID;
    }

    public void setPROJECT_ID(String pROJECT_ID) {
        PROJECT_ID = pROJECT_ID;
    }

    public String getBUSINESS_TYPE() {
        return BUSINESS_TYPE;
    }

    public void setBUSINESS_TYPE(String bUSINESS_TYPE) {
        BUSINESS_TYPE = bUSINESS_TYPE;
    }

    public String getFILE_SAVE_URL() {
        return FILE_SAVE_URL;
    }

    public void setFILE_SAVE_URL(String fILE_SAVE_URL) {
        FILE_SAVE_URL = fILE_SAVE_URL;
    }

    public String getWORD_COUNT() {
        return WORD_COUNT;
    }

    public void setWORD_COUNT(String wORD_COUNT) {
        WORD_COUNT = wORD_COUNT;
    }

    public String getFILE_SIZE() {
        return FILE_SIZE;
    }

    public void setFILE_SIZE(String fILE_SIZE) {
        FILE_SIZE = fILE_SIZE;
    }

    public String getXLIFF_SOURCE_DOCUMENT() {
        return XLIFF_SOURCE_DOCUMENT;
    }

    public void setXLIFF_SOURCE_DOCUMENT(String xLIFF_SOURCE_DOCUMENT) {
        XLIFF_SOURCE_DOCUMENT = xLIFF_SOURCE_DOCUMENT;
    }


    public String getSCHEDULE_STATUS() {
		return SCHEDULE_STATUS;
	}

	public void setSCHEDULE_STATUS(String sCHEDULE_STATUS) {
		SCHEDULE_STATUS = sCHEDULE_STATUS;
	}

	public String getFILE_STATUS() {
		return FILE_STATUS;
	}

	public void setFILE_STATUS(String fILE_STATUS) {
		FILE_STATUS = fILE_STATUS;
	}


	/**
	 * Prints all thirteen fields, with unset ones appearing as "null".
	 */
	@Override
	public String toString() {
		return "Files [FILE_NAME=" + FILE_NAME + ", SOURCE_DOCUMENT="
				+ SOURCE_DOCUMENT + ", FILE_TYPE=" + FILE_TYPE + ", PK_FILE="
				+ PK_FILE + ", CREATE_TIME=" + CREATE_TIME + ", PROJECT_ID="
				+ PROJECT_ID + ", BUSINESS_TYPE=" + BUSINESS_TYPE
				+ ", FILE_SAVE_URL=" + FILE_SAVE_URL + ", WORD_COUNT="
				+ WORD_COUNT + ", FILE_SIZE=" + FILE_SIZE
				+ ", XLIFF_SOURCE_DOCUMENT=" + XLIFF_SOURCE_DOCUMENT
				+ ", SCHEDULE_STATUS=" + SCHEDULE_STATUS + ", FILE_STATUS="
				+ FILE_STATUS + "]";
	}

}
