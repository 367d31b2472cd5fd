package cn.com.calrito.ydt.constants;

/**
 * Each group below is its own code set and the same int recurs across groups (3 is both
 * TASK_STATYUS_FOR_EVALUATE and TASK_FINISH), so compare a value only against its own group. Task
 * status codes run 0–3, then jump to 6.
 */
public class Constant {
	
	/** 表单提交成功*/
	public static final String SUCCESS_CODE = "SUCCESS";
	
	/** 支付宝URL*/
	public static final String server_url = "https://msp.alipay.com/x.htm";
	
	/** 任务状态 草稿 */
	public static final int TASK_STATYUS_DRAFT = 0;
	/** 任务状态 进行中 */
	public static final int TASK_STATYUS_PROCESSING = 1;
	/** 任务状态 待支付 */
	public static final int TASK_STATYUS_FOR_PAY = 2;
	/** 任务状态 待评价 */
	public static final int TASK_STATYUS_FOR_EVALUATE = 3;
	/** 任务状态 待接单 */
	public static final int TASK_STATYUS_WAITTASK = 6;
	
	/** 任务顶置金额 下线*/
	public static final float ONTOP_PRICE_MIN = 10.00f;
	/** 任务顶置金额 上线 */
	public static final float ONTOP_PRICE_MAX = 50.00f;
	
	/** 任务加急金额 */
	public static final float URGENT_PRICE = 5.00f;
	
	/** 任务发表 */
	public static final int TASK_TYPE_PUBLISH = 0;
	/** 任务顶置 */
	public static final int TASK_TYPE_TOP = 1;
	/** 任务加急 */
	public static final int TASK_TYPE_URGENT = 2;
	/** 任务完成 */
	public static final int TASK_FINISH = 3;
	/** 待付款确认 */
	public static final int TASK_PAYMENT_CONFIRM = 4;
	/** 待评价确认 */
	public static final int TASK_EVALUATE = 5;
	
	/** 个人用户 */
	public static final int IDENTITY_PERSONAL = 1;
	/** 企业用户 */
	public static final int IDENTITY_COMPANY = 2;
	
	/** 未收藏 */
	public static final int COLLECT_STATUS_NOT = 0;
	/** 已收藏 */
	public static final int COLLECT_STATUS_YES = 1;
	
	/** 绑定设备 */
	public static final int ACTION_BIND = 0;
	/** 解除绑定设备 */
	public static final int ACTION_UNBIND = 1;
}
