/*
 * Builds JSON request bodies and posts them through InternetTools. Every body is wrapped in one
 * envelope that carries a fixed sysId, the current user id and the stored language, with the
 * call's own fields nested under data. The reward methods post an action type and, when the
 * reply's data.flag is true, show a toast that matches that type. The points page opens after
 * three chained asynchronous calls: getTimeAndLoginCode shows a dialog and fetches a timestamp,
 * getLoginCode hides the dialog and posts a signed login request, and the code it gets back is
 * used to fetch a URL that ActivityWeb then opens.
 */
package cn.com.calrito.ydt.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.widget.CustomProgressDialog;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.sea_monster.common.Md5;

import org.json.JSONException;
import org.json.JSONObject;

import xx.calrito.ydt.activity.MainActivity;

import beltevex.message.channel.tools.InternetTools;
import beltevex.message.channel.tools.InternetTools.OnStrDataListener;

/**
 * 网络请求控制器 相关的所有网络请求在这里面配置
 */
public class NetRequestController {

    /**
     * Each address is URLs.IP with a path joined by plain string concatenation, so the separator
     * between host and path is whatever URLs.IP ends with plus the path's own leading slash, if it
     * has one.
     */
    public static final String BASE = URLs.IP + "portal";
    public static final String BASE_URL = URLs.IP + "api";
    public static final String BASE_ZIXUN_URL_OLD = URLs.IP + "news";
    public static final String URL_DYNAMIC_LIST_POST = URLs.IP + "ycinterface/restful/article/attentionArticleList";
    public static final String URL_FUWUXIEYI = URLs.IP + "registered/agreement.html";
    public static final String URL_TUIJIAN_LIST_POST = URLs.IP + "ycinterface/restful/article/recommendArticleList";
    public static final String URL_XIANGQING_LIST_POST = URLs.IP + "ycinterface/restful/article/detailArticle";

    /**
     * These three are all exactly URLs.IP, so constants built on them and constants built on
     * URLs.IP directly share the same prefix.
     */
    public static final String BASE_URL_NEW = URLs.IP;
    public static final String BASE_JIFEN_URL = URLs.IP;
    public static final String BASE_ZIXUN_URL = URLs.IP;
    //获取收藏列表
    public static final String URL_FAVORITE_POST = BASE_URL_NEW + "/restful/corpus/myFavoriteCorpusList.action";
    //取消收藏某一项
    public static final String URL_FAVORITE_CACEL_POST = BASE_URL_NEW + "/restful/corpus/cancelCorpusFavoriteById.action";
    /**
     * 主列表
     */
    public static final String KIND_URL = BASE_URL_NEW + "/restful/corpus/transLanguageList.action";
    //资讯分类详细信息
    public static final String URL_KIND_DETAIL_POST = BASE_URL_NEW + "/restful/corpus/corpusLibListByType.action";
    //启蒙词库列表
    public static final String URL_CORPUSLIST_POST = BASE_URL_NEW + "/restful/corpus/corpusListByLibId.action";
    /*
     * 资讯收藏
     */
    public static final String URL_COLLECT_POST = BASE_URL_NEW + "/restful/corpus/collectCorpusFavorite.action";
    /**
     * 积分奖励 (奖励类型    1-登录 2-注册 3-上传头像 4-翻译问答)
     */
    public static final String URL_REWARD_POST = BASE_JIFEN_URL + "rewardIntegra.action";
    //获取时间戳
    public static final String URL_TIMESTAMP_POST = BASE_JIFEN_URL + "getTimeStamp.action";
    /**
     * 登录码  appId, timeStamp, userId, signStr(appId + userId + timeStamp + returnUrl + encoding 的MD5)
     * returnUrl   /integratingController/index
     */
    public static final String URL_LOGIN_CODE_POST = BASE_JIFEN_URL + "loginCode.action";
    /**
     * 我的积分
     */
    public static final String URL_JIFEN_WEB_POST = BASE_JIFEN_URL + "myintegral.action?secretCode=";
    /**
     * 医援金额
     */
    public static final String URL_YIYONG_POST = URLs.IP + "/luckydraw/getDicTableListByType.action";
    /**
     * 发现列表标题
     */
    public static final String URL_FAXIAN_TITLES = BASE_URL_NEW + "/restful/corpus/myCorpusTypeList.action";
    /**
     * The reward callbacks compare the type argument against these fields to pick a toast. A type
     * outside these values is still posted, but it never produces a toast.
     */
    public static int REWARD_TYPE_LOGIN = 1;
    public static int REWARD_TYPE_REGIST = 2;
    public static int REWARD_TYPE_PHOTO = 3;
    public static int REWARD_TYPE_TRANSLATOR = 4;
    public static final String URL_RECOMMAND_APP = BASE_URL_NEW + "restful/findYee/getAppList.action";
    /**
     * One shared reference. showLoading overwrites it on every call, and dissmisLoading dismisses
     * only the dialog that was created most recently.
     */
    private static CustomProgressDialog mProgressDialog = null;

    /**
     * A new dialog is created on each call. Because it is cancelable, the user can close it with
     * back before the request chain finishes.
     */
    private static void showLoading(Context context) {
        mProgressDialog = CustomProgressDialog.createDialog(context);
        mProgressDialog.setMessage("正在请求数据...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Every exception is swallowed here, including the NullPointerException thrown when no dialog
     * was ever shown, so calling this without a prior showLoading has no visible effect.
     */
    private static void dissmisLoading() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Example: with no logged-in user and a stored language of wyw, this returns
     * {"sysId":"4","userId":"","i18nLang":"ch","data":{...}}. If getHashMap returns null, equals
     * throws, the catch swallows it, and the returned JSON holds only sysId and userId.
     */
    private static String getInputJsonString(Context context, JSONObject data) {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            User currentUser = AppContext.getCurrentUser(context);
            if (null != currentUser) {
                userId = currentUser.getUid();
            }
            params.put("sysId", "4");
            params.put("userId", userId);
            /**
             * 语种判断  文言文按中文传
             */
            String lang = SharedPreferenceUtil.getHashMap(context);
            if(lang.equals("wyw")){
                lang="ch";
            }
            params.put("i18nLang", lang);
            // A null data argument leaves the key out entirely. getTimeAndLoginCode passes an
            // empty object instead, so its body carries "data":{}.
            if (null != data)
                params.put("data", data);
        } catch (Exception e) {
        }
        return params.toString();
    }

    //用户注册之后就有userId 不用再去本地获取
    private static String getInputJsonStringForRegist(Context context, JSONObject data, String userId) {
        // Apart from where userId comes from, this builds the same envelope as getInputJsonString,
        // so any change to the envelope has to be made in both methods.
        JSONObject params = new JSONObject();
        try {
            params.put("sysId", "4");
            params.put("userId", userId);
            /**
             * 语种判断  文言文按中文传
             */
            String lang = SharedPreferenceUtil.getHashMap(context);
            if(lang.equals("wyw")){
                lang="ch";
            }
            params.put("i18nLang", lang);
            if (null != data)
                params.put("data", data);
        } catch (Exception e) {
        }
        return params.toString();
    }

    //积分奖励
    public static void postReward(final Context context, final int type) {
        // The request is asynchronous and the method returns at once. The toast appears later, and
        // only when the reply parses and contains data.flag equal to true.
        try {
            JSONObject data = new JSONObject();
            data.put("actionId", type);
            data.put("note", "积分");
            String json_input = getInputJsonString(context, data);
            Log.e("reward", "postReward" + json_input);

            MainActivity.LOGD("===jifen==>" + URL_REWARD_POST);
            MainActivity.LOGD("===jifen==>" + json_input);
            InternetTools.getPostResult(URL_REWARD_POST, json_input, new OnStrDataListener() {

                @Override
                public void getStr(String strjson) {
                    try {
                        MainActivity.LOGD("===jifen==>" + strjson);
                        if (strjson != null) {
                            // A reply that lacks a data object or a flag key throws inside this
                            // try and is dropped silently, without a toast.
                            JSONObject data = new JSONObject(strjson)
                                    .getJSONObject("data");
                            if (data != null) {
                                boolean flag = data.getBoolean("flag");
                                if (flag) {
                                    // Example: postReward(ctx, REWARD_TYPE_PHOTO) followed by the
                                    // reply {"data":{"flag":true}} shows the huodetouxiangjifen
                                    // string. The same reply with flag false shows nothing.
                                    if (type == REWARD_TYPE_LOGIN) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodedenglujifen));
                                    } else if (type == REWARD_TYPE_REGIST) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodezucjifen));

                                    } else if (type == REWARD_TYPE_PHOTO) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodetouxiangjifen));

                                    } else if (type == REWARD_TYPE_TRANSLATOR) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodeyiyuanjifen));

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 注册后的积分奖励
     */
    public static void postRewardForRegister(final Context context, final int type, final String userId) {
        // This follows the same flow as postReward, with two differences: userId comes from the
        // argument rather than from AppContext, and nothing is logged.
        try {
            JSONObject data = new JSONObject();
            data.put("actionId", type);
            data.put("note", "积分");
            String json_input = getInputJsonStringForRegist(context, data, userId);
            InternetTools.getPostResult(URL_REWARD_POST, json_input, new OnStrDataListener() {

                @Override
                public void getStr(String strjson) {
                    try {
                        if (strjson != null) {
                            JSONObject data = new JSONObject(strjson)
                                    .getJSONObject("data");
                            if (data != null) {
                                boolean flag = data.getBoolean("flag");
                                if (flag) {
                                    if (type == REWARD_TYPE_LOGIN) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodedenglujifen));
                                    } else if (type == REWARD_TYPE_REGIST) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodezucjifen));

                                    } else if (type == REWARD_TYPE_PHOTO) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodetouxiangjifen));

                                    } else if (type == REWARD_TYPE_TRANSLATOR) {
                                        ToastUtils.showToast(context, context.getString(R.string.huodeyiyuanjifen));

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getTimeAndLoginCode(final Context context) {
        // The dialog is dismissed only inside getLoginCode, which runs only after a reply with
        // data.timeStamp arrives. If that reply never comes or cannot be parsed, the dialog stays
        // up until the user cancels it.
        showLoading(context);
        JSONObject data = new JSONObject();
        String json_input = getInputJsonString(context, data);
        InternetTools.getPostResult(URL_TIMESTAMP_POST, json_input, new OnStrDataListener() {

            @Override
            public void getStr(String strjson) {
                try {
                    if (strjson != null) {
                        JSONObject data = new JSONObject(strjson)
                                .getJSONObject("data");
                        if (data != null) {
                            String timestamp = data.getString("timeStamp");
                            if (timestamp != null) {
                                Log.d(MainActivity.TAG, "timestamp = " + timestamp);
                                // The signature built in getLoginCode uses the server's timestamp,
                                // not the device clock.
                                getLoginCode(context, timestamp);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public static void getLoginCode(final Context context, String timeStamp) {
        // When this method is called directly rather than from getTimeAndLoginCode, this dismisses
        // either nothing or an older dialog, and any error is swallowed.
        dissmisLoading();
        JSONObject data = new JSONObject();
        String appId = "1001";
        String userId = "";
        User currentUser = AppContext.getCurrentUser(context);
        if (null != currentUser) {
            userId = currentUser.getUid();
        }
        String returnUrl = "/integratingController/index";
        String encoding = "UTF-8";
        // The signature source is a plain concatenation of five fields. Example: userId u1 and
        // timeStamp 123 give "1001u1123/integratingController/indexUTF-8", and Md5.encode hashes
        // that string. Changing the order or any field changes the hash.
        String srcStr = appId + userId + timeStamp + returnUrl + encoding;
        String signStr = Md5.encode(srcStr);
        try {
            data.put("appId", appId);
            data.put("returnUrl", returnUrl);
            data.put("signStr", signStr);
            data.put("timeStamp", timeStamp);
            data.put("userId", userId);
            data.put("encoding", encoding);
            MainActivity.LOGD("[getLoginCode] data = " + data.toString());
            // The signed fields travel inside data of the usual envelope, so userId appears both
            // there and at the top level.
            String json_input = getInputJsonString(context, data);
            InternetTools.getPostResult(URL_LOGIN_CODE_POST, json_input, new OnStrDataListener() {

                @Override
                public void getStr(String strjson) {
                    try {
                        if (strjson != null) {
                            JSONObject data = new JSONObject(strjson)
                                    .getJSONObject("data");
                            if (data != null) {
                                // getString throws when "code" is missing, so the next request is
                                // sent only when the reply actually contains a code.
                                String code = data.getString("code");
                                if (code != null) {
                                    Log.d(MainActivity.TAG, "code = " + code);
                                    // The third request appends the code as the secretCode query
                                    // value and posts an empty body. The reply's data field is
                                    // read as a string and treated as the page URL.
                                    InternetTools.getPostResult(
                                            URL_JIFEN_WEB_POST + code, "",
                                            new OnStrDataListener() {

                                                @Override
                                                public void getStr(
                                                        String strjson) {
                                                    try {
                                                        String url = new JSONObject(strjson).getString("data");
                                                        // A malformed third reply throws before this point,
                                                        // and nothing opens. There is no error message, and
                                                        // the dialog has already been closed.
                                                        Intent it = new Intent(context, ActivityWeb.class);
                                                        it.putExtra("url", url);
                                                        it.putExtra("title", context.getString(R.string.integral));
                                                        context.startActivity(it);
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            });
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 我的收藏
     */

    public static void getFavorite(final Context context, int pageNum, int pageSize, OnStrDataListener listen) {
        // corpusLibId is always sent empty, while pageNum and pageSize are passed through
        // unchanged. The caller's listener receives the raw response string and does its own
        // parsing.
        JSONObject data = new JSONObject();
        try {
            data.put("corpusLibId", "");
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
            String json_input = getInputJsonString(context, data);
            InternetTools.getPostResult(URL_FAVORITE_POST, json_input, listen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消收藏某一项
     */
    public static void cacelFavorite(final Context context, String Id, OnStrDataListener listen) {
        // The id from the caller is sent together with a fixed type of "2". As with getFavorite,
        // the caller's listener handles the raw reply.
        JSONObject data = new JSONObject();
        try {
            data.put("id", Id);
            data.put("type", "2");
            String json_input = getInputJsonString(context, data);
            InternetTools.getPostResult(URL_FAVORITE_CACEL_POST, json_input, listen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
