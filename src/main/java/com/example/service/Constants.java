/*
 * Shared compile-time constants for the service layer: a sync intent action, integer codes for
 * what a sync covers, a command key and code, and HTTP endpoint paths grouped by area. The areas
 * are account and agent, calls and conferences, contact and customer backup, cases, inventory,
 * stores and orders. Every path is relative, with no host or leading slash, so each only forms a
 * full address once joined to a base URL. Some paths end in ".action" and others are bare
 * REST-style segments, so no single suffix rule covers them.
 */
package com.example.service;

public class Constants {
	/**
	 * Sender and receiver of this broadcast must use this exact string. Its namespace differs from
	 * the com.example packages, so it cannot be built from the package name.
	 */
	public static final String SYNC_ACTION = "com.channelsoft.fastmail.SYNC_ACTION";
    /**
     * Sync scope codes run without gaps from 0 (everything) to 6. A new scope needs a value not
     * already taken here so it is not mistaken for an existing one.
     */
    public final static int SYNC_ALL = 0;
    public final static int SYNC_FAULTCASE = 1;
    public final static int SYNC_FAULTOPERATION = 2;
    public final static int SYNC_CATEGORY = 3;
    public final static int SYNC_STORE = 4;
    public final static int SYNC_INVENTORY = 5;
    public final static int SYNC_ORDER = 6;
    /**
     * Key string for a command value. COMMAND_REPORT_FAULT below is 100, outside the 0–6 sync
     * range, so the two kinds of code cannot collide.
     */
    public final static String _COMMAND = "command";

    /**
     * 故障接口
     */
    public static final int COMMAND_REPORT_FAULT  = 100;  //上报故障



    /************************************************************/
    // 通用接口
    public final static String HTTP_METHOD_LOGIN = "users/login.action";
    /**
     * Counterpart of the login path above. Both sit under users/ and end in ".action".
     */
    public final static String HTTP_METHOD_LOGOUT = "users/logoff.action";//退出登录
    public final static String HTTP_METHOD_SEND_CODE = "users/sendcode.action";//发送验证码
    public final static String HTTP_METHOD_MARVERSION = "users/marversion.action";//maintain
    /**
     * Shares the "Asyn/agentManage/" prefix with the agent-out and send-message paths at the end
     * of the class. The capitalised "Asyn" must be kept exactly as written.
     */
    public final static String HTTP_METHOD_GET_MESSAGE = "Asyn/agentManage/getMessage.action";//收取系统消息
    public final static String HTTP_METHOD_INIT_AGENT_STATUS="Asyn/agentManage/initAgentStatus.action";//获取座席状态
    public final static String HTTP_METHOD_CHECK_PHONE = "users/checkphone.action";//检查手机号是否合法
    /**
     * Uses a lowercase "interface/" prefix, while the upload path further down uses "Interface/".
     * Each must be kept with its own case.
     */
    public final static String HTTP_METHOD_OBTAINZJNUM = "interface/ObtainZJnum.action";//猝几号码
    public final static String HTTP_METHOD_CHECKSWITCH = "interface/checkswitch.action";//检查交换机是否支持猝几呼叫
    public final static String HTTP_METHOD_PLAYCALL = "users/playcall.action";//拨打maintian电话
   public final static String HTTP_METHOD_GET_SIP_CONF = "users/getsipconf.action";//获取座席后台设置信息
    public final static String HTTP_METHOD_DO_HEARTBEAT = "users/doheartbeat.action";//心跳
    public final static String HTTP_METHOD_BACKUP_RECORD = "message/backup_record.action";//备份通话记录
    public final static String HTTP_METHOD_SYNC_RECORD = "message/sync_record.action";//同步通话记录
    public final static String HTTP_METHOD_CHECK_ADR_VER = "users/checkadrver.action";//android版本检查
    /**
     * The conference paths share the "confer_call/" prefix, running from listing through creating,
     * adding members, releasing, status, member exit and sync.
     */
    public final static String HTTP_METHOD_BACK_LOAD_CONFER = "confer_call/backloadconfer.action";//查询后台会议列表
    public final static String HTTP_START_CALL_MOB = "confer_call/start_call_mob.action";//新建会议
    public final static String HTTP_ADD_CIBFERSIB = "confer_call/addconferson.action";//添加成员
    public final static String HTTP_RELCONFER_CALL = "confer_call/relconfer_call.action";//释放会议
    public final static String HTTP_CONFER_CONFER_STATUS = "confer_call/conferstatus.action";//修改会议状态
    public static final String HTTP_EXIT_CONFER = "confer_call/exitconfer.action";//修改成员出会时间
    public static final String HTTP_SYNC_CONFER_CALL = "confer_call/sync_confer_call.action";//同步会议
    /**
     * Paired with the sync path below it, following the same backup_/sync_ naming as the
     * call-record pair above.
     */
    public final static String HTTP_METHOD_BACKUPLIENT = "message/backup_lient.action";//客户端发起备份联系人
    public final static String HTTP_METHOD_SYNCLIENT = "message/sync_lient.action";//客户端发起同步联系人
    public final static String HTTP_METHOD_DELETECUS = "message/deletecus.action";//删除客户
    public final static String HTTP_METHOD_UPDATECUS = "message/updatecus.action";//更新客户
    public final static String HTTP_METHOD_UPDATECON = "message/updatecon.action";//更新客户联系人
    public final static String HTTP_METHOD_DELETECON = "message/deletecon.action";//删除客户联系人
    public final static String HTTP_METHOD_INSERTCUS = "message/insertcus.action";//添加客户
    public final static String HTTP_METHOD_SYNC_CUS = "message/sync_cus.action";//同步客户//用来同步 创建客户 的回调结果
    public final static String HTTP_METHOD_SYNC_CON = "message/sync_con.action";//同步客户联系人//同步 创建客户联系人的回调结果
    public final static String HTTP_METHOD_CONFERENCE = "users/conference.action";//发起会议
    public final static String HTTP_METHOD_QUERYNICK_HEAD = "message/querynick_head.action";//头像呢称
    public final static String HTTP_METHOD_ESSENTIAL = "message/essential.action";//必要同步
    public final static String HTTP_METHOD_HISTORICAL_TRAFFIC = "message/historical_traffic.action";//同步历史话务
    /**
     * Capital "Interface/" differs from the lowercase prefix used elsewhere, so the path is not
     * interchangeable with those.
     */
    public final static String HTTP_METHOD_GOTO_UPLOAD = "Interface/messageUpload/gotoUpload.action";//备份跳转上传接口
    public final static String HTTP_METHOD_BACKUP_LOAD = "message/backUpload.action";//同步跳转上传接口

    public final static String HTTP_METHOD_RETON_LINE = "users/retonlineSe.action";//重新上线
    /**
     * The constant name says call back, but the path is makecall. Look it up by the constant, not
     * by guessing the path from the name.
     */
    public final static String HTTP_METHOD_CALL_BACK = "users/makecall.action";//回拨
    public final static String HTTP_METHOD_GET_NEWMESSAGE = "users/getNewMsgList.action";//获取最新没有读过的消息列表(isread字段不为2)
    public final static String HTTP_METHOD_GET_VOICE_LIST = "users/getVoiceList.action";//获取会话列表(区分语音和新短信或者当天)
	public final static String HTTP_METHOD_PERMISSIONS_LIST = "users/permissionsList.action";//获取权限列表
    /**
     * Two history endpoints exist, this one and the next, each tied by its comment to a different
     * version number. The caller picks one by that version.
     */
    public final static String HTTP_METHOD_GET_MSG_HISTROY = "users/getmsghistory.action";//获取主叫方历史记录及未播放消息(for版本号1)
    public final static String HTTP_METHOD_GET_HISTROY_MSG = "users/gethistoryMsgList.action";//获取历史消息(for 版本号2)
    public final static String HTTP_METHOD_SET_CALL_TYPE = "users/setcalltype.action";//设置网络电话和回拨电话
	public final static String HTTP_METHOD_GET_RECOED_LIST = "users/getRecordList.action";//获取未接来电列表
	public final static String HTTP_METHOD_SET_PWD="users/setpwd.action";//修改密码
	/**
	 * Like the endpoints around it, a users/ path ending in ".action".
	 */
	public final static String HTTP_METHOD_EXTENSIONID="users/extensionstate.action";
    /**
     * A bare segment with no "users/" prefix and no ".action", unlike its neighbours.
     */
    public final static String HTTP_METHOD_SEND_CODE1 = "authorize";//发送激活码
    public final static String HTTP_METHOD_GET_LOSS_CALL_LIST="users/getLeakageList.action";//获取未接来电列表(区分语音)
	/**
	 * Under users/ but without the ".action" suffix the other users/ paths carry.
	 */
	public final static String HTTP_METHOD_GROUPMEMBERS="users/groupusers";//查询组成员
	public final static String HTTP_METHOD_TRANFER_PHONE="users/tranferPhone.action";//tran ferphone
    public final static String HTTP_METHOD_TRANSFER_VOICE_MAIL="users/transferVoiceMail.action";//转移语音信箱
    public final static String HTTP_METHOD_MODIFY_DN_PRECEDENCE = "users/modifyDnPrecedence.action";//修改dn优先级(1接tel接收2接回拨)
    /**
     * A second path for the same DN-precedence operation as the one above. The two differ only by
     * the "nw" suffix.
     */
    public final static String HTTP_METHOD_MODIFY_DN_PRECEDENCE2 = "users/modifyDnPrecedencenw.action";//修改dn优先级(新)


    /************************************************************/
    //案件同步部分
	// 查询案件
    public final static String HTTP_METHOD_CASE_GET = "cases/query";
    // 提交案件
    public final static String HTTP_METHOD_CASE_CREATE = "cases/create";
    //查询案件处理动作
    public final static String HTTP_METHOD_CASE_OPERATIONS = "cases/operations";
    //案件分配
    public final static String HTTP_METHOD_CASE_ASSIGN = "cases/assign";
	// 案件指派
    public final static String HTTP_METHOD_CASE_CONFIRM = "cases/confirm";
    // 完成案件
    public final static String HTTP_METHOD_CASE_CLOSE = "cases/close";
    // Finish case
    public final static String HTTP_METHOD_CASE_FINISH = "cases/finish";
    //查询案件详细
    public final static String HTTP_METHOD_CASE_SHOW = "cases/detail";
    /**********************************************************************************/
	// 查询分类
	public final static String HTTP_METHOD_CATEGORIES_GET = "inventory/categories";
	// 查询设备
	public final static String HTTP_METHOD_EQUIPMENTS_GET = "inventory/categories/equipments";
	// 查询设备
	public final static String HTTP_METHOD_EQUIPMENTS_QUERY = "inventory/equipments";

    /**********************************************************************************/
	// 查询仓库
	public final static String HTTP_METHOD_STORE_GET = "stores";
	
	/**********************************************************************************/
	// Order
	public final static String HTTP_METHOD_ORDER_GET = "orders/query";
    /**
     * The order paths share the "orders/" prefix and, like the case and inventory paths, have no
     * ".action" suffix.
     */
    public final static String HTTP_METHOD_ORDER_CREATE = "orders/create";
    public final static String HTTP_METHOD_ORDER_CONFIRM = "orders/confirm";
    public final static String HTTP_METHOD_ORDER_DELIVER = "orders/deliver";
	
	/**********************************************************************************/
	// 查询座席状态
	public final static String HTTP_METHOD_AGENT_OUT = "Asyn/agentManage/agentOut.action";
    /**
     * Also under "Asyn/agentManage/", alongside the agent-status paths.
     */
    public final static String HTTP_METHOD_SEND_MESSAGE = "Asyn/agentManage/sendMessage.action";



}
