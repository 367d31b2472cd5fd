package cn.com.calrito.ydt.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.URLs;

import com.example.staggeredgridviewdemo.loader.FileCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * 全局应用程序类: 全局状态, 图片加载, 以及各同步任务调用的接口
 */
public class AppContext extends Application {

	public static AppContext appContext;

	/** 当前登录用户, 未登录时为 null */
	public static User currentUser;

	/** 当前位置 */
	public static double curLat;
	public static double curLon;
	public static String city;

	/** 找译员: 热门搜索词, 高级搜索的结果, 城市列表 (热门与全部), 已收藏的译员 (uid -> true) */
	public static java.util.List<cn.com.calrito.ydt.bean.HotSearch> searchKeywords;
	public static java.util.List<cn.com.calrito.ydt.bean.NearByUser> searchTranslatorList;
	public static java.util.List<cn.com.calrito.ydt.bean.City> cityhot;
	public static java.util.List<cn.com.calrito.ydt.bean.City> citylist;
	public static HashMap<String, Boolean> collectTranslator = new HashMap<String, Boolean>();
	/** 旧版首页: 搜索结果 (搜索页), 附近译员列表 (译员地图页), 热门搜索词 */
	public static java.util.List<cn.com.calrito.ydt.bean.NearByUser> searchList;
	public static java.util.List<cn.com.calrito.ydt.bean.NearByUser> searchList1;
	public static java.util.List<cn.com.calrito.ydt.bean.HotSearch> listSearchs;
	/** 成为译员: 母语与擅长领域 (id -> 名称, 以及 id 的顺序) */
	public static HashMap<String, String> motherTonguehm = new HashMap<String, String>();
	public static java.util.List<String> motherTonguelist = new java.util.ArrayList<String>();
	public static HashMap<String, String> specialhm = new HashMap<String, String>();
	public static java.util.List<String> speciallist = new java.util.ArrayList<String>();
	/** 会话页标题 (打开会话前设置, 用后清空) */
	public static String title;
	/** 云之讯 (语音通话) 是否已连接, 由 ConnectionService 设置 */
	public static boolean mIfYunzhixunConnected;

	/** 通过链接打开的会议 */
	public static String meetingId;
	public static String password;

	/** 会议室: 当前所在会议的群组 id (不在会议室时为 ""), 最近收到的该群组消息 (编码后的内容, 接收时间, 发送者 uid) */
	public static String groupid = "";
	public static String grouptext = "";
	public static long grouptime;
	public static String sendGroupuid = "";

	public static boolean isNewAccountInfo;
	/** 用户语言: 语音翻译的第三种目标语言 */
	public static xx.calrito.ydt.entity.LangageInfo langageinfo = new xx.calrito.ydt.entity.LangageInfo("阿拉伯语", "ara");
	/** 未读消息数(发现页和译员页的提示点) */
	public static int unReadCount;
	public static Activity mainActivity;
	public static Activity loginActivity;

	/** 头像缓存, 以用户 id 为键 */
	public static HashMap<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> memoryCache1 = new HashMap<String, Bitmap>();

	/** 相册里选中的图片路径 (相册、图片网格与预览共用) */
	public static java.util.ArrayList<String> photos = new java.util.ArrayList<String>();
	/** 文件浏览里选中的文件路径 */
	public static java.util.ArrayList<String> files = new java.util.ArrayList<String>();
	/** 语言选择改过用户的语言 */
	public static boolean isChangeLgu;
	/** 头像文件缓存 */
	public static FileCache fileCache;

	public static final String photoBaseUrl = URLs.IP;
	public static final String yeeWorldImageUrlBase = URLs.IP;

	/** 用户 id -> {昵称, 头像} */
	private static final HashMap<String, String[]> users = new HashMap<String, String[]>();

	public ImageLoader imageLoader;
	public DisplayImageOptions cacheOptions;
	public DisplayImageOptions cacheOptionsForNewsImg;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		fileCache = new FileCache(this);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		cacheOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).build();
		cacheOptionsForNewsImg = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.default_image).build();
	}

	public static AppContext getInstance() {
		return appContext;
	}

	public static User getCurrentUser(Context context) {
		return currentUser;
	}

	public static void setUsers(String uid, String nickname, String photo) {
		if (uid != null) {
			users.put(uid, new String[] { nickname, photo });
		}
	}

	public static String getUserPhoto(String uid) {
		String[] user = users.get(uid);
		return user == null ? null : user[1];
	}

	/** 记下的用户(昵称, 头像), 没有记录时为 null */
	public static io.rong.imlib.model.UserInfo getUser(String uid) {
		String[] user = users.get(uid);
		return user == null ? null : new io.rong.imlib.model.UserInfo(uid, user[0],
				android.net.Uri.parse(user[1] == null ? "" : user[1]));
	}


	// ---- 接口: 各同步任务调用, 交给 ApiClient 的同名静态方法 ----

	public cn.com.calrito.ydt.bean.YanZhengma yanzheng(cn.com.calrito.ydt.net.sync.YanZhenmaTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.yanzheng(this, bean);
	}

	public cn.com.calrito.ydt.bean.GetValNum getValNum(cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getValNum(this, bean);
	}

	public cn.com.calrito.ydt.bean.Result modifyPsw(cn.com.calrito.ydt.net.sync.ResetPwdSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.modifyPsw(this, bean);
	}

	public cn.com.calrito.ydt.bean.Result modMobileNum(cn.com.calrito.ydt.net.sync.ModMobileNumSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.modMobileNum(this, bean);
	}

	public User login(String username, String password) throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.login(this, username, password);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC logout(String uid, double lng, double lat)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.logout(this, uid, lng, lat);
	}

	public cn.com.calrito.ydt.bean.Result complain(String userid, String complaint_content)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.complain(this, userid, complaint_content);
	}

	public String modifyUserInfo(cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.modifyUserInfo(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC queryByProperty(cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean bean,
			Boolean ifPrecise) throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.queryByProperty(this, bean, ifPrecise);
	}

	public cn.com.calrito.ydt.bean.Result comment(String dest_userid, int remark_level, String remark_content)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.comment(this, dest_userid, remark_level, remark_content);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC sendOrGetPrivateLetter(cn.com.calrito.ydt.net.sync.PrivateLetterSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.sendOrGetPrivateLetter(this, bean);
	}

	public cn.com.calrito.ydt.bean.SignResult signOn(String uid, double lng, double lat)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.signOn(this, uid, lng, lat);
	}

	public cn.com.calrito.ydt.bean.SignResult signOff(String uid, double lng, double lat)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.signOff(this, uid, lng, lat);
	}

	public java.util.List<cn.com.calrito.ydt.bean.NearByUser> searchNearby(double lng, double lat)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.searchNearby(this, lng, lat);
	}

	/** 推送注册: 把推送服务的 userId/channelId 报给服务器 */
	public cn.com.calrito.ydt.bean.BaseNoENC push(String uid, String userId, String channelId, String deviceType)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.push(this, uid, userId, channelId, deviceType);
	}

	public cn.com.calrito.ydt.bean.NoNECResult collection(cn.com.calrito.ydt.net.sync.CollectionSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.collection(this, bean);
	}

	public java.util.List<cn.com.calrito.ydt.bean.NearByUser> getcollection(cn.com.calrito.ydt.net.sync.CollectionSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getcollection(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC uploadPhoneRecoder(cn.com.calrito.ydt.net.sync.PhoneRecoderSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.uploadPhoneRecoder(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC feedBack(cn.com.calrito.ydt.net.sync.FeedBackSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.feedBack(this, bean);
	}

	/** 账户余额: URLs.ACCOUNT 的回答里也带 RESPONSE_DATA.ACCOUNT_BALANCE (ApiClient 里没有这个接口) */
	public cn.com.calrito.ydt.bean.GetAccountBalanse getAccountBalanse(cn.com.calrito.ydt.net.sync.GetAccountBalanseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", bean.getUid());
		params = cn.com.calrito.ydt.net.sync.Parser.makeParamMap(this, params);
		try {
			return cn.com.calrito.ydt.bean.GetAccountBalanse.parse(cn.com.calrito.ydt.util.StringUtil
					.inputStream2String(cn.com.calrito.ydt.net.NetEngine._post(this, URLs.ACCOUNT, params, null)));
		} catch (cn.com.calrito.ydt.exception.AppException e) {
			throw e;
		} catch (Exception e) {
			throw cn.com.calrito.ydt.exception.AppException.netError(e);
		}
	}

	/** 删除任务, ApiClient 中名为 delTask */
	public cn.com.calrito.ydt.bean.BaseNoENC delTaskData(cn.com.calrito.ydt.bean.DelTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.delTask(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC uploadTaskTryTranslate(cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.uploadTaskTryTranslate(this, bean);
	}

	public cn.com.calrito.ydt.bean.Base sendEvaluate(cn.com.calrito.ydt.net.sync.EvaluateSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.sendEvaluate(this, bean);
	}

	public cn.com.calrito.ydt.bean.Result bindOrUnbindAccount(AppContext appContext,
			cn.com.calrito.ydt.net.sync.UserAccontBindBean bean) throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.bindOrUnbindAccount(appContext, bean);
	}

	// ---- 任务 ----

	/** 行业列表 (任务详情与行业选择共用) */
	public static java.util.List<cn.com.calrito.ydt.bean.Trade> trades;

	/** 发布任务界面未发出的内容 (发布成功或付款完成后清空) */
	public static cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean taskReleaseCache;

	public static void clearTaskRealeaseCache() {
		taskReleaseCache = null;
	}

	public cn.com.calrito.ydt.bean.BaseNoENC getTaskList(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getTaskList(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC taskRelease(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.taskRelease(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC taskAccept(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.taskAccept(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC getTaskInfo(String PK_PROJECT)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getTaskInfo(this, PK_PROJECT);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC getMyTaskList(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getMyTaskList(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC getMyTaskDisposeList(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getMyTaskDisposeList(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC getMyTaskFinishList(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getMyTaskFinishList(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC getMyTaskEvaluateList(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getMyTaskEvaluateList(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC changeTaskStatus(cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.changeTaskStatus(this, bean);
	}

	public cn.com.calrito.ydt.bean.BaseNoENC uploadTaskImage(cn.com.calrito.ydt.net.sync.TaskImageUploadSyncTaskBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.uploadTaskImage(this, bean);
	}

	public cn.com.calrito.ydt.bean.Base getTranlatorInfo(cn.com.calrito.ydt.net.sync.TranslatorInfoBean bean)
			throws cn.com.calrito.ydt.exception.AppException {
		return ApiClient.getTranlatorInfo(this, bean);
	}
}
