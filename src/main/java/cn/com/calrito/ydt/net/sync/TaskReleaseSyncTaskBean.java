/*
 * Carries the fields of one task as public strings, used both to submit a task release and to
 * request a task list. The two amount fields default to "0", the other string fields start null,
 * and toString prints most fields for logging.
 */
package cn.com.calrito.ydt.net.sync;

public class TaskReleaseSyncTaskBean extends TaskCommonTaskBean {
	/**
	 * Pins the serialization version id used when instances are serialized.
	 */
	private static final long serialVersionUID = 1L;
	public String PK_PROJECT;
    public String U_TYPE;
    public String CREATE_U_ID;
    public String TAKE_EFFECT_TIME;
    public String PROJECT_NAME;
    public String PROJECT_DESC;
    public String URGENT;
    /**
     * Kept as the string "0" rather than null, so an unset urgent amount reads as zero.
     */
    public String URGENT_AMOUNT = "0";
    public String ON_TOP;
    /**
     * Same "0" default as URGENT_AMOUNT, applied to the on-top amount.
     */
    public String ON_TOP_AMOUNT = "0";
    public String SHARE_URL_IOS;
    public String AMOUNT;
    public String PAY_AMOUNT;
    public String SOURCE_LANGUAGE;
    public String TARGET_LANGUAGE;
    public String QUALITY_lEVEl;
    public String FINISH_TIME;
    public String INDUSTRY_FIELD;
    public String PRICE;
    public String CONTACT;
    public String PHONE_NUM;
    public String IDENTITY; // 抬头
    public String FIRST_FILE_NAME; // 第一附件名称

    public String SELLER_U_ID; // 卖家UID
    public String INTERPRETER_ACCOUNT; // 译员账号
    public String USER_NAME; // 用户名称
    public String TASK_TYPE;
    public String TASK_STATUS;
    public String SELLER_RESPON_U_ID;
    public String STATE_ID;

    /**
     * 卖家评价
     */
    public float REMARK_LEVEL; // 卖家评价等级
    public String CREATE_TIME; // 任务创建时间
    
    
    /**
     * Lowercase taskType and username are separate fields from TASK_TYPE and USER_NAME; taskType
     * is an int that defaults to 0.
     */
    public int taskType;
    public String username;

    @Override
    public String toString() {
        // Prints username and taskType first, then the upper-case fields; URGENT_AMOUNT and
        // ON_TOP_AMOUNT are not included in the output.
        return "TaskReleaseSyncTaskBean [username=" + username + ", taskType="
                + taskType + ", PK_PROJECT=" + PK_PROJECT + ", U_TYPE="
                + U_TYPE + ", CREATE_U_ID=" + CREATE_U_ID + ", TAKE_EFFECT_TIME="
                + TAKE_EFFECT_TIME + ", PROJECT_NAME=" + PROJECT_NAME
                + ", PROJECT_DESC=" + PROJECT_DESC + ", URGENT=" + URGENT
                + ", ON_TOP=" + ON_TOP + ", SHARE_URL_IOS="
                + SHARE_URL_IOS + ", AMOUNT=" + AMOUNT + ",PAY_AMOUNT="
                + PAY_AMOUNT + ", SOURCE_LANGUAGE="
                + SOURCE_LANGUAGE + ", TARGET_LANGUAGE=" + TARGET_LANGUAGE
                + ", QUALITY_lEVEl=" + QUALITY_lEVEl + ", FINISH_TIME="
                + FINISH_TIME + ", INDUSTRY_FIELD=" + INDUSTRY_FIELD
                + ", PRICE=" + PRICE + ", CONTACT=" + CONTACT + ", PHONE_NUM="
                + PHONE_NUM + ", IDENTITY=" + IDENTITY + ", FIRST_FILE_NAME="
                + FIRST_FILE_NAME + ", SELLER_U_ID=" + SELLER_U_ID
                + ", INTERPRETER_ACCOUNT=" + INTERPRETER_ACCOUNT
                + ", USER_NAME=" + USER_NAME + ", TASK_TYPE=" + TASK_TYPE
                + ", TASK_STATUS=" + TASK_STATUS + ", SELLER_RESPON_U_ID="
                + SELLER_RESPON_U_ID + ", STATE_ID=" + STATE_ID
                + ", REMARK_LEVEL=" + REMARK_LEVEL + ", CREATE_TIME="
                + CREATE_TIME + "]";
    }

}
