package cn.com.calrito.ydt.net;

import android.os.Environment;

/**
 * 接口地址. Every address is built from the server's base address, the system property
 * {@code ydt.server} (default http://127.0.0.1:8090/).
 */
public class URLs {
	public static final String IP = System.getProperty("ydt.server", "http://127.0.0.1:8090/");
	/** The server's host and port, for the clients that add the scheme themselves */
	public static final String HOST = IP.replaceFirst("^https?://", "").replaceFirst("/$", "");
	/** The server's host name alone */
	public static final String HOST_NAME = java.net.URI.create(IP).getHost();

	public static final String IP_IMAGE_PHRASE = IP + "images/";
	public static final String DOWNLOAD_FILE_PATH = Environment.getExternalStorageDirectory() + "/ydt/download";

	// 账户
	public static final String YSJ_LOGIN = IP + "login.action";
	public static final String YSJ_REG = IP + "register.action";
	public static final String VAL_NUM_QRY = IP + "valNum.action";
	public static final String YZM = IP + "checkValNum.action";
	public static final String MODIFY_PSW = IP + "modifyPassword.action";
	public static final String MODMOBILENUM = IP + "modifyMobile.action";
	public static final String logout = IP + "logout.action";
	public static final String signon = IP + "signOn.action";
	public static final String signoff = IP + "signOff.action";
	public static final String GET_USERINFO = IP + "getUserInfo.action";
	public static final String getUserInfo = GET_USERINFO;
	public static final String getbasicinfo = IP + "getBasicInfo.action";
	public static final String QueryUserSignByUserId = IP + "queryUserSign.action";
	public static final String GET_YY = IP + "getTranslatorByUserId.action";
	public static final String getYy = GET_YY;
	public static final String YSJ_MODIFY_USERINFO = IP + "modifyUserInfo.action";
	public static final String Modify_sex = IP + "modifySex.action";
	public static final String Modify_city = IP + "modifyCity.action";
	public static final String Modify_fwjg = IP + "modifyServicePrice.action";
	public static final String Modify_fwlx = IP + "modifyServiceType.action";
	public static final String UploadPhoto = IP + "uploadPhoto.action";
	public static final String ToBeTranslator = IP + "toBeTranslator.action";
	public static final String UPLOADTRYTRANSLATE = IP + "uploadTryTranslate.action";
	public static final String GetTryTranslate = IP + "getTryTranslate.action";
	public static final String querylabel = IP + "queryLabel.action";
	public static final String addlabel = IP + "addLabel.action";
	public static final String deletelabel = IP + "deleteLabel.action";
	public static final String getMotherTongue = IP + "getMotherTongue.action";
	public static final String getSpecial = IP + "getSpecial.action";
	public static final String FEEDBACK = IP + "feedback.action";

	// 基础数据
	public static final String ALL_CITY_LIST = IP + "allCityList.action";
	public static final String YSJ_CITY_LIST = IP + "cityList.action";
	public static final String YSJ_TRADE_LIST = IP + "tradeList.action";
	public static final String YSJ_HOTSEARCH_LIST = IP + "hotSearchList.action";

	// 译员搜索
	public static final String INSIDE_SEARCH = IP + "search.action";
	public static final String INSIDE_SEARCH_NEARBY = IP + "searchNearby.action";
	public static final String precise_SEARCH = IP + "preciseSearch.action";

	// 收藏
	public static final String COLLECTION = IP + "collection.action";
	public static final String NEW_COLLECTION = IP + "newCollection.action";
	public static final String QUERY_COLLECTION = IP + "queryCollection.action";
	public static final String DELETE_COLLECTION = IP + "deleteCollection.action";
	public static final String DeleteYYCollection = IP + "deleteTranslatorCollection.action";
	public static final String QUERY_COLLECTIONMEETING = IP + "queryMeetingCollection.action";
	public static final String DeleteMeetCollection = IP + "deleteMeetingCollection.action";

	// 会议
	public static final String CreateMeet = IP + "createMeet.action";
	public static final String JoinMeet = IP + "joinMeet.action";
	public static final String JoinReMeet = IP + "joinReMeet.action";
	public static final String ExitMeet = IP + "exitMeet.action";
	public static final String ExitReMeet = IP + "exitReMeet.action";
	public static final String CloseMeet = IP + "closeMeet.action";
	public static final String SaveMeet = IP + "saveMeet.action";
	public static final String GetHasBeenMeet = IP + "hasBeenMeet.action";
	public static final String QueryMeetByMeetId = IP + "queryMeet.action";
	public static final String UpdateMeetInfo = IP + "updateMeet.action";
	public static final String GroupTalk = IP + "groupTalk.action";
	public static final String GetMeetCode = IP + "getMeetCode.action";
	public static final String GetSaveMeet = IP + "getSaveMeet.action";

	// 钱包
	public static final String ACCOUNT = IP + "account.action";
	public static final String ACCOUNT_HISTORY = IP + "accountHistory.action";
	public static final String ACCOUNT_PAY = IP + "accountPay.action";
	public static final String ACCOUNT_CHARGE = IP + "accountCharge.action";
	public static final String ACCOUNT_CALLBACK = IP + "accountCallback.action";

	// 任务 (发布, 列表, 接单, 详情, 状态, 图片, 译员信息, 推送绑定)
	public static final String TASK_LIST = IP + "taskList.action";
	public static final String TASK_RELEASE = IP + "taskRelease.action";
	public static final String TASK_ACCEPT = IP + "taskAccept.action";
	public static final String TASK_INFO = IP + "taskInfo.action";
	public static final String MY_TASK_LIST = IP + "myTaskList.action";
	public static final String MY_TASK_DISPOSE = IP + "myTaskDispose.action";
	public static final String MY_TASK_FINISH = IP + "myTaskFinish.action";
	public static final String MY_TASK_EVALUATE = IP + "myTaskEvaluate.action";
	public static final String TASK_STATUS = IP + "taskStatus.action";
	public static final String TASK_IMAGE_UPLOAD = IP + "taskImageUpload.action";
	public static final String TRANSLATOR_INFO = IP + "translatorInfo.action";
	public static final String PUSH = IP + "push.action";
}
