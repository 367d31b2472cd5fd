/*
 * Builds and sends the app's server requests and turns each text reply into the app's bean
 * objects. Most calls follow the same path. Fields from a task bean go into a HashMap, and
 * makeParamMap adds version, source and locale and then signs the map with an MD5 over the
 * key-sorted pairs plus SECRET_KEY. NetEngine posts the map, and a bean parser reads the reply.
 * Some endpoints skip signing and send a fixed "key" parameter instead, while the task calls share
 * taskParams, taskPost and taskGroups, which read a common envelope and convert RESPONSE_DATA with
 * Gson. Any failure that is not already an AppException is wrapped as a network error, except in
 * the instance methods upload and downFile, which report status through Result codes instead of
 * throwing.
 */
package cn.com.calrito.ydt.app;

import android.text.TextUtils;
import android.util.Log;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.City;
import cn.com.calrito.ydt.bean.DelTaskBean;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.bean.HotSearch;
import cn.com.calrito.ydt.bean.Levels;
import cn.com.calrito.ydt.bean.MessageBean;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.bean.NoNECResult;
import cn.com.calrito.ydt.bean.PayInit;
import cn.com.calrito.ydt.bean.PhoneRecoder;
import cn.com.calrito.ydt.bean.QueryCityList;
import cn.com.calrito.ydt.bean.QueryCommentList;
import cn.com.calrito.ydt.bean.QueryUserList;
import cn.com.calrito.ydt.bean.Result;
import cn.com.calrito.ydt.bean.ResultChecker;
import cn.com.calrito.ydt.bean.SignOffResult;
import cn.com.calrito.ydt.bean.SignResult;
import cn.com.calrito.ydt.bean.Trade;
import cn.com.calrito.ydt.bean.TaskInfo;
import cn.com.calrito.ydt.bean.TaskRelease;
import cn.com.calrito.ydt.bean.TranlatorInfo;
import cn.com.calrito.ydt.bean.TryTranslateBean;
import cn.com.calrito.ydt.bean.Update;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.bean.YanZhengma;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.CollectionSyncTaskBean;
import cn.com.calrito.ydt.net.sync.EvaluateSyncTaskBean;
import cn.com.calrito.ydt.net.sync.FeedBackSyncTaskBean;
import cn.com.calrito.ydt.net.sync.GetRecoderPhoneSyncTaskBean;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ModMobileNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTaskBean;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.net.sync.PayInitSyncTaskBean;
import cn.com.calrito.ydt.net.sync.PhoneRecoderSyncTaskBean;
import cn.com.calrito.ydt.net.sync.PrivateLetterSyncTaskBean;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean;
import cn.com.calrito.ydt.net.sync.ResetPwdSyncTaskBean;
import cn.com.calrito.ydt.net.sync.TaskImageUploadSyncTaskBean;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.net.sync.TranslatorInfoBean;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTaskBean;
import cn.com.calrito.ydt.net.sync.UserAccontBindBean;
import cn.com.calrito.ydt.net.sync.YanZhenmaTaskBean;
import cn.com.calrito.ydt.util.FileUtils;
import cn.com.calrito.ydt.util.MD5;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import xx.calrito.ydt.activity.MainActivity;

public class ApiClient {
    
    /**
     * Sent as "v" in every map that passes through makeParamMap, so it is part of each signed
     * string; because it is public and not final, changing it changes every later signature.
     */
    public static String V = "2.0.0";
    /**
     * Sent as "src" by makeParamMap and signed together with the other parameters.
     */
    private static final String SRC = "0";
    /**
     * Appended to the normalized parameter string before hashing but never put into the map
     * itself, so the receiving side must hold the same value to check "sig".
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    // 获取手机验证码
    public static YanZhengma yanzheng(AppContext appContext,
            YanZhenmaTaskBean regSyncTaskBean) throws AppException {
        // uid is sent as an empty string rather than left out, so the signed string always
        // contains "uid=" for this request.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "");
        params.put("operationmethod", regSyncTaskBean.getOperationmethod());
        params.put("userinfo", regSyncTaskBean.getUserinfo());
        params.put("operationtype", regSyncTaskBean.getOperationtype());
        // makeParamMap fills and returns the same map; it must come after every put, because
        // anything added later would not be covered by "sig".
        params = makeParamMap(appContext, params);
        try {
            // The reply stream is read fully into a string before parsing; the null files argument
            // means no file parts are sent.
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.YZM, params, null));
            Log.v("test", "response=" + response);
            YanZhengma regResult = YanZhengma.parse(response);
            return regResult;
        } catch (Exception e) {
            // An AppException from the network or parser layer is rethrown as is, keeping its
            // kind; any other exception, including runtime errors from parsing, is wrapped by
            // AppException.netError.
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static GetValNum getValNum(AppContext appContext,
            GetValNumSyncTaskBean getValNumSyncTaskBean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Each optional field is added only when non-null, so an unset field is absent from both
        // the request and the signed string rather than sent as "null".
        if (getValNumSyncTaskBean.getUserinfo() != null) {
            params.put("userinfo", getValNumSyncTaskBean.getUserinfo());
        }
        if (getValNumSyncTaskBean.getOperationtype() != null) {
            params.put("operationtype", getValNumSyncTaskBean.getOperationtype());
        }
        // The uid comes from the logged-in user when there is one; before login an empty uid is
        // sent instead.
        if (AppContext.currentUser != null) {
            params.put("uid", AppContext.currentUser.uid);
        } else {
            params.put("uid", "");
        }
        if (getValNumSyncTaskBean.getUsername() != null) {
            params.put("username", getValNumSyncTaskBean.getUsername());
        }
        if (getValNumSyncTaskBean.getTaskid() != null) {
            params.put("taskid", getValNumSyncTaskBean.getTaskid());
        }
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.VAL_NUM_QRY, params, null));
            GetValNum getValNum = GetValNum.parse(response);
            return getValNum;
        } catch (Exception e) {
            // The stack trace is printed before the exception is rethrown or wrapped, so a failure
            // is logged even when the caller handles it quietly.
            e.printStackTrace();
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Result modifyPsw(AppContext appContext,
            ResetPwdSyncTaskBean getValNumSyncTaskBean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server's "oldpw" field takes the bean's getValNo value and "newpw" takes
        // getPassword_new.
        params.put("uid", getValNumSyncTaskBean.getUid());
        params.put("oldpw", getValNumSyncTaskBean.getValNo());
        params.put("newpw", getValNumSyncTaskBean.getPassword_new());
        // The fixed operationmethod and checkemode values are put before signing, so they are part
        // of the signed string like the user fields.
        params.put("operationmethod", "uceditpassword");
        params.put("checkemode", "2");
        params = makeParamMap(appContext, params);
        try {
            Log.v("test",
                    "uid=" + getValNumSyncTaskBean.getUid());
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.MODIFY_PSW, params, null));
            Log.v("返回", "修改密码" + response);
            // The reply is read with Result.parseWithoutDecode rather than Result.parse.
            Result result = Result.parseWithoutDecode(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Result modMobileNum(AppContext appContext,
            ModMobileNumSyncTaskBean mobileNumSyncTaskBean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", mobileNumSyncTaskBean.getUid());
        params.put("mobile", mobileNumSyncTaskBean.getMobileNo());
        params.put("operationcode", mobileNumSyncTaskBean.getValNo());
        params = makeParamMap(appContext, params);
        Log.v("返回", "修改手机号參數" + params.toString());
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.MODMOBILENUM, params, null));
            Log.v("返回", "修改手机号" + response);
            // The returned Result comes from parseWithoutDecode; the value from
            // BaseNoENC.baseParse on the next line is not kept, but any exception it throws still
            // reaches the catch below.
            Result result = Result.parseWithoutDecode(response);
            BaseNoENC.baseParse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    
    

    
    public static SignResult saveShare(AppContext appContext,
            String invitecode, String uid, String devicecode) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("invitecode", invitecode);
        params.put("devicecode", devicecode);
        // uid is put only when non-empty, so a share saved without a logged-in user carries just
        // the invite and device codes.
        if (!StringUtil.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params = makeParamMap(appContext, params);
        try {
            // The endpoint path is appended directly to URLs.IP rather than taken from a URLs
            // constant.
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.IP + "ydj/saveshare.action", params,
                    null));
            SignResult result = SignResult.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    /** 登录验证: 用户名与密码对时 (data.code 为 "1") RESPONSE_MESSAGE 为 "SUCCESS" */
    public static User login(AppContext appContext, String username,
            String password) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params = makeParamMap(appContext, params);
        try {
            // The whole reply is parsed as JSON and only its nested "data" object is kept; a
            // missing "data" or "code" raises JSONException, which the catch wraps as a network
            // error.
            JSONObject data = new JSONObject(StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.YSJ_LOGIN, params, null))).getJSONObject("data");
            // Only the response code and message are set on this fresh User; no profile fields are
            // filled from the reply.
            User user = new User();
            user.setRESPONSE_CODE(data.getString("code"));
            // Any code other than "1" is copied into the message as is, so a reply code "0" gives
            // RESPONSE_MESSAGE "0".
            user.setRESPONSE_MESSAGE("1".equals(data.getString("code")) ? "SUCCESS" : data.getString("code"));
            return user;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    public static BaseNoENC logout(AppContext appContext, String uid,
            double lng, double lat) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        // The coordinates go in as Double objects, so the signature uses their String.valueOf
        // text; for example 116.4 is signed as "116.4".
        params.put("lng", lng);
        params.put("lat", lat);
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.IP + "ydj/logout.action", params,
                    null));
            // The reply is parsed by SignOffResult and returned under its BaseNoENC type.
            BaseNoENC result = SignOffResult.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Result complain(AppContext appContext, String userid,
            String complaint_content) throws AppException {
        // This map never passes through makeParamMap, so no v, src, request_locale or sig is sent;
        // the fixed "key" parameter goes with the request instead.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userid);
        params.put("complaint_content", complaint_content);
        params.put("key", "YOUR_API_KEY");
        try {
            String response = StringUtil
                    .inputStream2String(NetEngine
                            ._post(appContext,
                                    URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=translatorv2&method=1005",
                                    params, null));
            Result result = Result.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    /**
     * Each byte becomes two lower-case hex digits, so the output is always twice the array length;
     * for {10, -1} the steps give "a" padded to "0a" and 255 as "ff", joined as "0aff". A null
     * array throws NullPointerException at b.length.
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int n = 0; n < b.length; n++) {
            tmp = Integer.toHexString(b[n] & 0xFF);// 將每個位元組與0xFF相與後轉為16進位字串
            if (tmp.length() == 1) { // 每個位元組8為，轉為16進位標誌，2個16進位位必須表示，所以確保是兩個

                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    
    /**
     * Makes up to two requests: an optional avatar upload, then the profile update, which carries
     * the resulting photo path. It returns the raw reply text of the profile update without
     * parsing it.
     */
    public static String modifyUserInfo(AppContext appContext,
            ModifyUserInfoSyncTaskBean modifyUserInfoSyncTaskBean)
            throws AppException {
        try {
            String photo_url = "";// 上传头像回参
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", modifyUserInfoSyncTaskBean.getUid());
            params.put("sex", modifyUserInfoSyncTaskBean.getGender());
            params.put("mobilephone", modifyUserInfoSyncTaskBean.getMobile());
            params.put("cn_city", modifyUserInfoSyncTaskBean.getCity());
            params.put("translatable_lan", modifyUserInfoSyncTaskBean.getTranslatable_lan());
            // lastname, firstname and birthday are always sent as empty strings whatever the bean
            // holds.
            params.put("lastname", "");
            params.put("firstname", "");
            params.put("birthday", "");
            // A null nickname, and one whose trimmed text is the literal "null", are both sent as
            // an empty string.
            if (modifyUserInfoSyncTaskBean.getNickname() != null
                    && !modifyUserInfoSyncTaskBean.getNickname().toString()
                            .trim().equals("null")) {
                params.put("nickname", modifyUserInfoSyncTaskBean.getNickname());
            } else {
                params.put("nickname", "");
            }
            params.put("email", modifyUserInfoSyncTaskBean.getEmail());
            // 上传头像
            if (modifyUserInfoSyncTaskBean.getFile() != null
                    && modifyUserInfoSyncTaskBean.getFile().exists()) {
                byte[] bytes = null;
                String encodedImage = "";
                if (modifyUserInfoSyncTaskBean.getFile() != null
                        && modifyUserInfoSyncTaskBean.getFile().exists()) {

                    try {
                        bytes = FileUtils.getFileBytes(modifyUserInfoSyncTaskBean
                                .getFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Hex encoding doubles the size of the image, so a 100 KB photo is sent as a
                    // 200 KB string in the "image" field.
                    encodedImage = byte2hex(bytes);
                }
                HashMap<String, Object> photo_pp = new HashMap<String, Object>();
                // image and ext are added only when the encoding is non-empty, so an empty file
                // still sends an upload request carrying just uid and the signing fields.
                if (!StringUtil.isEmpty(encodedImage)) {
                    photo_pp.put("image", encodedImage);
                    photo_pp.put("ext", "jpg");
                }
                photo_pp.put("uid", modifyUserInfoSyncTaskBean.getUid());
                // The photo request is signed on its own map, separate from the profile map, which
                // is signed later once photopath is known.
                photo_pp = makeParamMap(appContext, photo_pp);
                Log.v("test",
                        "app-修改头像前ext=" + modifyUserInfoSyncTaskBean.getJpg()
                                + " uid="
                                + modifyUserInfoSyncTaskBean.getUid());
                // This upload uses the same uid as the profile update that follows.
                String result = StringUtil.inputStream2String(NetEngine
                        ._post(appContext, URLs.UploadPhoto, photo_pp, null));
                Log.v("返回", "app-修改头像结果" + result);

                JSONObject dataRet = new JSONObject(result)
                        .getJSONObject("data");

                // The URL is accepted only when "data" has a "url" member that is a String; a JSON
                // null or a number leaves photo_url empty.
                if (dataRet.has("url") && dataRet.get("url") instanceof String) {
                    photo_url = dataRet.getString("url");
                    Log.e("返回", "photo_url=" + photo_url);
                    if (!photo_url.equals("")) {

                        // A new non-empty URL is stored in the shared preferences, and the memory
                        // cache entry keyed by this uid is overwritten with null.
                        SharedPreferenceUtil.setPhoto(photo_url, appContext);
                        AppContext.memoryCache.put(
                                modifyUserInfoSyncTaskBean.getUid(), null);
                    }

                }
            }
            // With no new URL, the current user's stored photo is sent instead, so the profile
            // update keeps the existing avatar; AppContext.currentUser must be set on this path.
            if (TextUtils.isEmpty(photo_url)) {
                photo_url = AppContext.currentUser.photo;

            }
            // photopath is added before makeParamMap so that it is covered by the signature.
            params.put("photopath", photo_url);
            params = makeParamMap(appContext, params);
            Log.v("test", "app-修改用户信息参数" + params.toString());
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.YSJ_MODIFY_USERINFO, params, null));
            Log.v("返回", "app-普通修改用户信息" + response);
            return response;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static BaseNoENC queryByProperty(
            AppContext appContext,
            QueryByPropertySyncTaskBean queryByPropertySyncTaskBean,
            Boolean ifPrecise) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A non-empty search string selects keyword mode, which uses INSIDE_SEARCH and
        // QueryUserList.parse1. Otherwise the property filters below are used with precise_SEARCH
        // and QueryUserList.parse.
        if (queryByPropertySyncTaskBean.getSearchStr() != null
                && queryByPropertySyncTaskBean.getSearchStr().length() > 0) {// 按名称搜索
            params.put("keyword", queryByPropertySyncTaskBean.getSearchStr());
            params.put("pageno", queryByPropertySyncTaskBean.getStartIndex());
            // The i18nlang value is the object returned by SharedPreferenceUtil.getHashMap, so it
            // is signed as that object's String.valueOf text.
            params.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
            params.put("pagesize", "10");
            ifPrecise = false;
        } else {// 按屬性搜索
            // Each property filter is sent only when it is a non-empty string, so an unset filter
            // leaves that key out of the query and the signature.
            if (queryByPropertySyncTaskBean.getLanguage() != null
                    && !"".equals(queryByPropertySyncTaskBean.getLanguage())) {
                params.put("language", queryByPropertySyncTaskBean.getLanguage());
            }
            if (queryByPropertySyncTaskBean.getLanguage() != null
                    && !"".equals(queryByPropertySyncTaskBean.getLanguage())) {
           
                
            }
            if (queryByPropertySyncTaskBean.getCity() != null
                    && !"".equals(queryByPropertySyncTaskBean.getCity())) {
                params.put("citycode", queryByPropertySyncTaskBean.getCity());
            }
            if (queryByPropertySyncTaskBean.getTrade_id() != null
                    && !"".equals(queryByPropertySyncTaskBean.getTrade_id())) {
              
                
            }
            if (queryByPropertySyncTaskBean.getServe_class() != null
                    && !"".equals(queryByPropertySyncTaskBean.getServe_class())) {
                params.put("servicetype", queryByPropertySyncTaskBean.getServe_class());
            }
            params.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
            if (queryByPropertySyncTaskBean.getWorkingLifeStart() != null
                    && !"".equals(queryByPropertySyncTaskBean
                            .getWorkingLifeStart())) {
                params.put("workinglifestart", queryByPropertySyncTaskBean.getWorkingLifeStart());

            }
            if (queryByPropertySyncTaskBean.getWorkingLifeEnd() != null
                    && !"".equals(queryByPropertySyncTaskBean.getWorkingLifeEnd())) {
                params.put("workinglifeend", queryByPropertySyncTaskBean.getWorkingLifeEnd());

            }
            if (queryByPropertySyncTaskBean.getSex() != null
                    && !"".equals(queryByPropertySyncTaskBean.getSex())) {
                params.put("sex", queryByPropertySyncTaskBean.getSex());
            }
            // Both modes ask for pages of ten, with the page number taken from the bean's start
            // index.
            params.put("pageno", queryByPropertySyncTaskBean.getStartIndex());
            params.put("pagesize", "10");
            ifPrecise = true;
        }
        params = makeParamMap(appContext, params);
        Log.e("ApiClient", "查询译员参数=" + params);
        try {
            // The URL is chosen by the mode flag set in the branch above.
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, ifPrecise ? URLs.precise_SEARCH : URLs.INSIDE_SEARCH, params, null));
            Log.e("ApiClient", "查询译员结果=" + response);
            BaseNoENC s = null;
            if (ifPrecise) {
                s = QueryUserList.parse(response);
            } else {
                s = QueryUserList.parse1(response);
            }

            // Second phase: hm maps each uid to its position in the list, and ids joins the uids
            // with commas for one batch status request. For uids a, "null" and c at positions 0, 1
            // and 2, ids is "a,c" and hm holds a→0 and c→2.
            HashMap<String, Integer> hm = new HashMap<String, Integer>();
            StringBuffer ids = new StringBuffer();
            List<NearByUser> list = (List<NearByUser>) s.getRESPONSE_DATA();
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getUid()!=null&&!list.get(i).getUid().equals("null")){
                    if(i==list.size()-1){
                        ids.append(list.get(i).getUid());
                        }else{
                            ids.append(list.get(i).getUid()+",");
                        }
                        hm.put(list.get(i).getUid(), i);
                }
                // Every user's status is set to "0" first, so a user missing from the status reply
                // keeps "0".
                list.get(i).status="0";
            }
            HashMap<String,Object>ps=new HashMap<String,Object>();
           ps.put("uids", ids.toString());
           // The status request is signed with Parser.makeParamMap rather than this class's
           // makeParamMap.
           HashMap<String, Object> map=  Parser.makeParamMap(appContext,ps );
           // Failures of the status lookup (IO, AppException or JSON errors) are printed and
           // dropped, so the search still returns its list with the default statuses.
           try{
               ps=map;
               String returns=StringUtil.inputStream2String(NetEngine._post(appContext,URLs.QueryUserSignByUserId,ps,null));
            JSONObject obj=new JSONObject(returns);
            JSONArray array=obj.getJSONArray("data");
            for(int i=0;i<array.length();i++){
                JSONObject  o=array.getJSONObject(i);
                // Each status row is matched back to its list entry through the "userid" field and
                // the uid→index map.
                list.get(hm.get(o.getString("userid"))).setStatus(o.getString("status"));
            }
           } catch (IOException e) {
            e.printStackTrace();
           }catch(AppException e){
               e.printStackTrace();
           }catch(JSONException e){
               e.printStackTrace();
           }
            // The same list object, now carrying statuses, is put back as the response data.
            s.setRESPONSE_DATA(list);
            return s;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }

    }

    
    public static QueryCommentList commentList(AppContext appContext,
            String userID, String startIndex, String pageNum)
            throws AppException {
        // Sent without makeParamMap, so this request has no signature fields and uses the fixed
        // key; startIndex and pageNum are left out when null.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userID", userID);
        if (startIndex != null) {
            params.put("startIndex", startIndex);
        }
        if (pageNum != null) {
            params.put("pageNum", pageNum);
        }
        params.put("key", "YOUR_API_KEY");
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext,
                            URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=translatorv2&method=1004",
                            params, null));
            QueryCommentList queryCommentList = QueryCommentList
                    .parse(response);
            return queryCommentList;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Result comment(AppContext appContext, String dest_userid,
            int remark_level, String remark_content) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("dest_userid", dest_userid);
        // remark_level is an int, so it is sent as its decimal text.
        params.put("remark_level", remark_level);
        params.put("remark_content", remark_content);
        params.put("key", "YOUR_API_KEY");
        try {
            String response = StringUtil
                    .inputStream2String(NetEngine
                            ._post(appContext,
                                    URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=translatorv2&method=1003",
                                    params, null));
            Result result = Result.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Base getCityList(AppContext appContext) throws AppException {
        // One Base carries a single QueryCityList that both requests fill: hot cities first, then
        // the full level-2 list. A failure in the second request makes the whole call throw even
        // though the hot list was already built.
        Base base = new Base();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.YSJ_CITY_LIST, params, null));
            Log.v("返回", "获取城市" + response);
            QueryCityList list = new QueryCityList();
            JSONObject json = new JSONObject(response);
            // The "data" value is turned into text and parsed again before its inner "data" array
            // is read, so this accepts "data" either as a nested object or as a string holding
            // JSON.
            JSONArray jsonArray = (new JSONObject(json.get("data").toString()))
                    .getJSONArray("data");
            List<City> cityhot = new ArrayList<City>();
            City city;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj.has("pinYin")) {
                    // The display name follows the localized hot_city text: when it resolves to
                    // the Chinese wording the Chinese cityName is shown, and otherwise pinYin is
                    // shown. Entries without pinYin always use cityName.
                    if (appContext.getString(R.string.hot_city).equals("热门城市")) {
                        // Hot cities get null as the first City argument, where the full list
                        // below passes fPinYin.
                        city = new City(null, jsonObj.get("cityName").toString(),
                                jsonObj.get("cityCode").toString(),
                                jsonObj.get("cityName").toString());
                    } else {
                        city = new City(null, jsonObj.get("pinYin").toString(),
                                jsonObj.get("cityCode").toString(),
                                jsonObj.get("cityName").toString());
                    }
                } else {
                    city = new City(null, jsonObj.get("cityName").toString(),
                            jsonObj.get("cityCode").toString(),
                            jsonObj.get("cityName").toString());
                }
                cityhot.add(city);
            }
            Log.v("test", "热门城市" + cityhot.size());
            list.setCityhot(cityhot);
            base.setData(list);

            
            HashMap<String, Object> ps = new HashMap<String, Object>();
            ps.put("pageno", "1");
            // A page size of 100000 fetches the whole level-2 list in one request instead of
            // paging.
            ps.put("pagesize", "100000");
            ps.put("lev", "2");
            ps = makeParamMap(appContext, ps);
            response = StringUtil.inputStream2String(NetEngine._post(appContext,
                    URLs.ALL_CITY_LIST, ps, null));
            Log.v("test", "所有城市" + cityhot.size());

            List<City> citylist = new ArrayList<City>();
            JSONObject json1 = new JSONObject(response);
            JSONArray json1Arrays = (new JSONObject(json1.get("data").toString()))
                    .getJSONArray("data");
            for (int i = 0; i < json1Arrays.length(); i++) {
                JSONObject json2 = json1Arrays.getJSONObject(i);
                // Same name choice as for hot cities, but the full list reads areaName, pinYin and
                // areaCode3, and passes fPinYin as the first argument.
                if (json2.has("pinYin")) {
                    
                    if (appContext.getString(R.string.hot_city).equals("热门城市")) {
                        city = new City(json2.getString("fPinYin"),
                                json2.getString("areaName"),
                                json2.getString("areaCode3"),
                                json2.getString("areaName"));
                    } else {
                        city = new City(json2.getString("fPinYin"),
                                json2.getString("pinYin"),
                                json2.getString("areaCode3"),
                                json2.getString("areaName"));
                    }
                } else {
                    city = new City(json2.getString("fPinYin"),
                            json2.getString("areaName"),
                            json2.getString("areaCode3"),
                            json2.getString("areaName"));
                }
                // Rows are filtered again on lev "2" here, so any other level the server returns
                // is dropped.
                if (json2.getString("lev").equals("2")) {
                    citylist.add(city);
                }
            }
            list.setCitylist(citylist);
            base.setData(list);
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }

    }

    
    public static Base getHotSearchs(AppContext appContext, String city)
            throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the locale map and the signing fields are sent with this request.
        params.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.YSJ_HOTSEARCH_LIST, params, null));
            Log.v("返回", "热门搜索词" + response);
            Base base = HotSearch.parse(response);
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Base getTrades(AppContext appContext) throws AppException {
        // The empty map is posted without makeParamMap, so this request carries no parameters at
        // all.
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.YSJ_TRADE_LIST, params, null));
            Base base = Trade.parse(response);
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    public static BaseNoENC sendOrGetPrivateLetter(AppContext appContext,
            PrivateLetterSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Attachments travel in a separate files map handed to NetEngine._post, apart from the
        // text parameters.
        HashMap<String, File> files = new HashMap<String, File>();
        // One endpoint both sends and fetches messages, chosen by "action"; each field is sent
        // only when set.
        if (bean.getUid() != null) {
            params.put("uid", bean.getUid());
        }
        if (bean.getAction() != null) {
            params.put("action", bean.getAction());
        }
        if (bean.getToUid() != null) {
            params.put("toUid", bean.getToUid());
        }
        if (bean.getMsg() != null) {
            params.put("msg", bean.getMsg());
        }
        if (bean.getFile() != null) {
            files.put("file", bean.getFile());
        }
        // Zero is treated as unset for lat, lng and type, so a coordinate of exactly 0.0 or a type
        // of 0 is never sent.
        if (bean.getLat() != 0.0) {
            params.put("lat", bean.getLat());
        }
        if (bean.getLng() != 0.0) {
            params.put("lng", bean.getLng());
        }
        if (bean.getType() != 0) {
            params.put("type", bean.getType());
        }
        System.out.println("====" + bean);
        System.out.println("====" + params);
        // The file part is not in params, so it is not covered by the signature; only the text
        // fields are.
        params = makeParamMap(appContext, params);
        try {

            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.IP + "ydj/privateMsg.action", params,
                            files));
            System.out.println(response.toString()
                    + "========================================");
            BaseNoENC base = null;
            // Only the "getMsgs" action is parsed into a MessageBean list; every other action
            // reads just the basic reply.
            if ("getMsgs".equals(bean.getAction())) {
                base = MessageBean.parse(response);
            } else {
                base = BaseNoENC.baseParse(response);
            }
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    public static SignResult signOn(AppContext appContext, String uid,
            double lng, double lat) throws AppException {
        SignResult sr = new SignResult();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The coordinates are put as Double, so they are signed as their String.valueOf text, as
        // in logout.
        params.put("uid", uid);
        params.put("lng", lng);
        params.put("lat", lat);
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.signon, params, null));
            Log.v("返回", "上线" + response);
            // The raw reply is posted on EventBus with tag "sign" before parsing, so subscribers
            // get the text even when SignResult.parse then fails.
            EventBus.getDefault().post(response, "sign");
            return SignResult.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static SignResult signOff(AppContext appContext, String uid,
            double lng, double lat) throws AppException {
        SignResult sr = new SignResult();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("lng", lng);
        params.put("lat", lat);
        params = makeParamMap(appContext, params);
        try {
            Log.v("test", "下线参数" + params.toString() + " url=" + URLs.signoff);
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.signoff, params, null));
            Log.v("test", "下线返回" + response);
            // Sign-off posts its reply under the same "sign" tag as sign-on, so a subscriber has
            // to tell the two apart from the reply content.
            EventBus.getDefault().post(response, "sign");
            return SignResult.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static List<NearByUser> searchNearby(AppContext appContext,
            double lng, double lat) throws AppException {
        List<NearByUser> list = new ArrayList<NearByUser>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The coordinates are turned into strings here, which gives the same text as putting them
        // as Double; for example 121.5 becomes "121.5" either way.
        params.put("lng", "" + lng);
        params.put("lat", "" + lat);
        params.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
        params = makeParamMap(appContext, params);
        try {
            MainActivity.LOGD("返回 周边搜索参数lng=" + lng + "  lat=" + lat);
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.INSIDE_SEARCH_NEARBY, params, null));
            MainActivity.LOGD("返回 周边搜索结果" + response);
            // The user list comes straight from NearByUser.parse.
            return NearByUser.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    /**
     * Unlike the static calls, this does not throw: the outcome is reported through the Result
     * code. The request is an unsigned multipart post with a UTF-8 "username" part and the file
     * under the part name "test1".
     */
    public Result upload(String username, File file) {
        String url = URLs.IP + "plugins/yxfileupload/fileupload";
        Result result = new Result();
        HttpPost post = new HttpPost(url);// 服务器路径
        String data = "";
        // A missing local file gives code "404" without any request being made.
        if (!file.exists()) {
            result.setCode("404");
            result.setMessage("文件不存在。");
        } else {
            try {

                FileBody fileBody = new FileBody(file); // 文件传送需要封装的对象
                // 使用MultipartEntity装组多种enity
                MultipartEntity multipart = new MultipartEntity();
                multipart.addPart("username", new StringBody(username,
                        Charset.forName("UTF-8")));
                multipart.addPart("test1", fileBody);

                // 使用post传送器传送
                DefaultHttpClient client = new DefaultHttpClient();
                String charset = "UTF-8";
                client.getParams().setParameter(
                        "http.protocol.content-charset", charset);
                post.setEntity(multipart);
                // 得到返回值对象，对返回值就行操作
                HttpResponse response = client.execute(post);
                // Each reply line is trimmed and re-joined with "\n", so data ends with a newline.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String temp;
                while ((temp = br.readLine()) != null) {
                    data += temp.trim() + "\n";
                }
                // fileId is everything after the first "id:", with newlines removed; for the lines
                // "ok" and "id: 42" data is "ok\nid: 42\n" and fileId becomes " 42", keeping the
                // leading space.
                int i = data.indexOf("id:");
                String s = null;
                if (i != -1) {
                    s = data.substring(i + 3);
                }
                // Code "200" is set whenever the request completes, even when no "id:" was found,
                // in which case fileId is null.
                result.setCode("200");
                result.setMessage("文件上传成功。");
                result.fileId = s == null ? null : s.replace("\n", "");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Downloads to DOWNLOAD_FILE_PATH under the MD5 of the URL, so the same URL always maps to the
     * same file name. Failure is reported as code "403" rather than thrown.
     */
    public Result downFile(String urlStr) {
        Result regResult = new Result();
        File dir = new File(URLs.DOWNLOAD_FILE_PATH);
        File file = null;
        // The download directory is created on first use, including any missing parents.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(URLs.DOWNLOAD_FILE_PATH + "/" + MD5.getMD5(urlStr));
        // An earlier copy for the same URL is deleted first, so a failed download never leaves a
        // stale file that looks current.
        if (file.exists()) {
            file.delete();

        }
        try {
            URL url = new URL(urlStr);
            URLConnection con = url.openConnection();
            InputStream is = con.getInputStream();
            // The stream is copied in 1024-byte chunks, writing only the len bytes read on each
            // pass.
            byte[] bs = new byte[1024];

            // 2.读取到的数据长度
            int len;
            // 3.输出的文件流

            OutputStream os = new FileOutputStream(file);
            // 4.开始读取
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);

            }
            // 5完毕，关闭所有链接
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            regResult.setCode("403");
            regResult.setMessage("文件下载失败");

        }
        // Code "200" is set only when the catch did not set "403", so any exception, including one
        // from opening the connection, ends in "403".
        if (!"403".equals(regResult.getCode())) {
            regResult.setCode("200");
            regResult.setMessage("文件下载成功");
        }

        return regResult;

    }

    public Result feedBack(AppContext appContext, String username,
            String sendMsg) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("sendMsg", sendMsg);
        try {
            // The message and username travel in the query string of a GET, UTF-8 URL-encoded, so
            // "a b" is sent as "a+b"; a null value makes URLEncoder throw, and that is wrapped as
            // a network error.
            String response = StringUtil.inputStream2String(NetEngine
                    .http_get(
                            appContext,
                            URLs.IP + "plugins/yxuser/sendFeedBack?sendMsg="
                                    + URLEncoder.encode(sendMsg, "UTF-8")
                                    + "&username=" + URLEncoder.encode(username, "UTF-8")));
            Result result = Result.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static NoNECResult collection(AppContext appContext,
            CollectionSyncTaskBean commentSyncTaskBean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", commentSyncTaskBean.getUid());

        // collectUid is optional; the action decides what the server does with this uid and
        // target.
        String collectUid = commentSyncTaskBean.getCollectUid();
        if (collectUid != null) {
            params.put("collectUid", commentSyncTaskBean.getCollectUid());
        }
        params.put("action", commentSyncTaskBean.getAction());
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.COLLECTION, params, null));
            NoNECResult result = NoNECResult.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static List<NearByUser> getcollection(AppContext appContext,
            CollectionSyncTaskBean commentSyncTaskBean) throws AppException {
        List<NearByUser> list = new ArrayList<NearByUser>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", commentSyncTaskBean.getUid());
        // The same endpoint as collection is used without collectUid, and the reply is read as a
        // list of users rather than a status.
        params.put("action", commentSyncTaskBean.getAction());
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.COLLECTION, params, null));
            Log.v("返回", "收藏译员" + response);
            return NearByUser.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static BaseNoENC uploadPhoneRecoder(AppContext appContext,
            PhoneRecoderSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // uid and action are always sent; the caller number, target uid and log id are added only
        // when non-null.
        params.put("uid", bean.uid);
        if (bean.callerTelNo != null) {
            params.put("callerTelNo", bean.callerTelNo);
        }
        if (bean.toUid != null) {
            params.put("toUid", bean.toUid);
        }
        params.put("action", bean.action);
        if (bean.callLogId != null) {
            params.put("callLogId", bean.callLogId);
        }
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.IP + "ydj/callRecord.action", params,
                            null));
            // The reply is parsed as a NoNECResult and returned under its BaseNoENC type.
            NoNECResult result = NoNECResult.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static ArrayList<PhoneRecoder> getPhoneRecoder(AppContext appContext,
            GetRecoderPhoneSyncTaskBean bean) throws AppException {
        ArrayList<PhoneRecoder> list = new ArrayList<PhoneRecoder>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", bean.getUid());
        // startIndex pages through the call records and is sent as the bean holds it.
        params.put("startIndex", bean.getStartIndex());
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.IP + "ydj/getCallRecord.action", params,
                            null));
            return PhoneRecoder.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static BaseNoENC feedBack(AppContext appContext,
            FeedBackSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // This overload signs its map and posts to URLs.FEEDBACK, unlike the instance feedBack,
        // which sends an unsigned GET.
        params.put("uid", bean.uid);
        params.put("msg", bean.msg);
        params.put("contact", bean.contact);
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.FEEDBACK, params, null));
            Log.v("test", "反馈" + response);
            NoNECResult result = NoNECResult.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static BaseNoENC delTask(AppContext appContext, DelTaskBean bean)
            throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("PK_PROJECT", bean.getPK_PROJECT());
        // The bean's key is sent as a normal parameter and is then signed along with the rest by
        // makeParamMap.
        params.put("key", bean.getKey());
        params = makeParamMap(appContext, params);
        System.out.println("params============" + params);
        try {
            String response = StringUtil
                    .inputStream2String(NetEngine
                            ._post(appContext,
                                    URLs.IP + "appInterface/service.html?SERVERID=1000001",
                                    params,
                                    null));
            System.out
                    .println("URLs.DELTASKhttp://api.example/appInterface/service.html?SERVERID=1000001");
            System.out.println("response============" + response);
            NoNECResult result = NoNECResult.parse(response);
            System.out.println("result============" + result);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Update checkVersion(AppContext appContext)
            throws AppException {
        try {
            // A plain GET on a fixed JSON path, with no parameters and no signature; Update.parse
            // reads the version details from it.
            String response = StringUtil
                    .inputStream2String(NetEngine
                            .http_get(
                                    appContext,
                                    URLs.IP + "ydj/download/is_last.json"));
            return Update.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static BaseNoENC uploadTaskTryTranslate(AppContext appContext,
            TryTranslateUploadSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, File> files = new HashMap<String, File>();
        params.put("uid", bean.CREATE_U_ID);
        params.put("originalTxt", bean.originalTxt);
        params.put("translateTxt", bean.translateTxt);
        params.put("uploadTxtCity", bean.uploadTxtCity);
        params.put("uploadVoiceCity", bean.uploadVoiceCity);
        params.put("ext", bean.ext);
        params.put("voiceDuration", bean.voiceDuration);
        params.put("translateVoicePath", bean.translateVoicePath);
        // The voice recording is sent as a file part only when present; its size is logged in
        // bytes.
        if (bean.translateVoice != null) {
            files.put("translateVoice", bean.translateVoice);
            Log.v("返回",
                    "提交自我推荐语音文件大小" + bean.translateVoice.length());
        }
        // This map is signed with Parser.makeParamMap instead of this class's makeParamMap.
        params = Parser.makeParamMap(appContext, params);

        Log.v("返回", "提交自我推荐参數" + params.toString());
        try {
            String response = StringUtil
                    .inputStream2String(NetEngine._post(appContext,
                            URLs.UPLOADTRYTRANSLATE, params, files));
            Log.v("返回", "提交自我推荐" + response);
            BaseNoENC base = TryTranslateBean.baseParse(response);
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    private static HashMap<String, Object> makeParamMap(AppContext appContext,
            HashMap<String, Object> paramMap) {
        // A null map is replaced by a new one, so the result always carries at least v, src,
        // request_locale and sig.
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        // The fixed fields are added before the string is built so they are signed too. For
        // {uid=7} with locale value L the signed input is "request_locale=Lsrc=0uid=7v=2.0.0"
        // followed by SECRET_KEY.
        paramMap.put("v", V);
        paramMap.put("src", SRC);
        paramMap.put("request_locale", AppConfig.getLanguage(appContext));
        String params = generateNormalizedString(paramMap);
        String forMakeSigStr = params + SECRET_KEY;
        // The digest is lower-cased so the sent "sig" always uses lower-case hex.
        String sig = MD5.getMD5(forMakeSigStr).toLowerCase();
        // sig is added after hashing so it is not part of its own input; signing the same map
        // twice would also hash the earlier "sig" value.
        paramMap.put("sig", sig);
        return paramMap;
    }

    

    private static final String generateNormalizedString(
            HashMap<String, Object> paramMap) {

        // 查出所有的申明参数
        Set<String> params = paramMap.keySet();
        // The keys are copied into a list because a HashMap key set has no order and cannot be
        // sorted in place.
        List<String> sortedParams = new ArrayList<String>(params);

        // 排序
        Collections.sort(sortedParams);
        // 合并为字符串
        StringBuilder sb = new StringBuilder();
        for (String paramKey : sortedParams) {
            // Pairs are joined as key=value with no separator between them, so {a=1, b=2} gives
            // "a=1b=2"; values go through String.valueOf, so a null value appears as "null", and
            // each value passes through StringUtil.substring with bounds 0 and 5000.
            sb.append(paramKey).append('=')
                    .append(StringUtil.substring(String.valueOf(paramMap.get(paramKey)), 0, 5000));
        }
        return sb.toString();
    }

    /**
     * Unlike most calls here, the bean comes before the context in the argument list.
     */
    public static PayInit payInit(PayInitSyncTaskBean payInitSyncTaskBean,
            AppContext appContext) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", payInitSyncTaskBean.getUserID());
        params.put("payType", payInitSyncTaskBean.getPayType());
        params.put("money", payInitSyncTaskBean.getMoney());
        params.put("taskId", payInitSyncTaskBean.getTaskId());
        params.put("taskType", payInitSyncTaskBean.getTaskType());
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.IP + "ydj/payInit.action", params,
                            null));
            return PayInit.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    public static ResultChecker resultChecker(String userID, String payType,
            String result, AppContext appContext) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The result string is posted for the server to check, signed like the other payment
        // calls.
        params.put("uid", userID);
        params.put("payType", payType);
        params.put("result", result);
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine
                    ._post(appContext, URLs.IP + "ydj/payResultCheck.action", params,
                            null));
            return ResultChecker.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Base sendEvaluate(AppContext appContext,
            EvaluateSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Each text field is sent only when non-empty, while remark_level is always sent; this
        // posts to the same method number as comment but reads the reply with Base.baseParse.
        if (!StringUtil.isEmpty(bean.getDest_userid())) {
            params.put("dest_userid", bean.getDest_userid());
        }
        if (!StringUtil.isEmpty(bean.getUid())) {
            params.put("uid", bean.getUid());
        }
        if (!StringUtil.isEmpty(bean.getTask_id())) {
            params.put("task_id", bean.getTask_id());
        }
        params.put("remark_level", bean.getRemark_level());
        if (!StringUtil.isEmpty(bean.getRemark_content())) {
            params.put("remark_content", bean.getRemark_content());
        }
        if (!StringUtil.isEmpty("YOUR_API_KEY")) {
            params.put("key", "YOUR_API_KEY");
        }
        try {
            String response = StringUtil
                    .inputStream2String(NetEngine
                            ._post(appContext,
                                    URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=translatorv2&method=1003",
                                    params, null));
            Base base = Base.baseParse(response);
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Base getLevels(AppContext appContext,
            EvaluateSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // task_ids is sent only when non-empty; the reply is parsed by Levels.pase.
        if (!StringUtil.isEmpty(bean.getTask_ids())) {
            params.put("task_ids", bean.getTask_ids());
        }
        if (!StringUtil.isEmpty("YOUR_API_KEY")) {
            params.put("key", "YOUR_API_KEY");
        }
        try {
            String response = StringUtil
                    .inputStream2String(NetEngine
                            ._post(appContext,
                                    URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=translatorv2&method=1011",
                                    params, null));
            Base base = Levels.pase(response);
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    
    public static Result bindOrUnbindAccount(AppContext appContext,
            UserAccontBindBean userAccontBindBean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // uid and cardstype are always sent, while realname and cardsnum only when non-empty; the
        // request is unsigned and carries the fixed key.
        params.put("uid", userAccontBindBean.getUid());
        if (!StringUtil.isEmpty(userAccontBindBean.getRealname())) {
            params.put("realname", userAccontBindBean.getRealname());
        }
        if (!StringUtil.isEmpty(userAccontBindBean.getCardsnum())) {
            params.put("cardsnum", userAccontBindBean.getCardsnum());
        }
        params.put("cardstype", userAccontBindBean.getCardstype());
        params.put("key", "YOUR_API_KEY");
        try {
            String url = URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=accountv2&method=1009";
            // Action 1 selects method 1010; any other action value uses method 1009.
            if (userAccontBindBean.getAction() == 1) {
                url = URLs.IP + "appInterface/service.html?SERVERID=5301000&g=api&m=accountv2&method=1010";
            }
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, url, params, null));
            Result result = Result.parse(response);
            return result;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    // ---- 任务: 发布, 列表, 接单, 详情, 状态, 图片, 译员信息, 推送绑定 ----
    // 回答为 {"RESPONSE_CODE":..,"RESPONSE_MESSAGE":..,"RESPONSE_DATA":..}, RESPONSE_MESSAGE 为 "0" 表示成功

    /** 任务参数: 只放已填的字段 */
    private static HashMap<String, Object> taskParams(TaskReleaseSyncTaskBean bean) {
        // Empty strings are left out as well as nulls, so a cleared field is absent from the
        // request rather than sent blank.
        HashMap<String, Object> params = new HashMap<String, Object>();
        putIfSet(params, "PK_PROJECT", bean.PK_PROJECT);
        putIfSet(params, "U_TYPE", bean.U_TYPE);
        putIfSet(params, "CREATE_U_ID", bean.CREATE_U_ID);
        putIfSet(params, "PROJECT_NAME", bean.PROJECT_NAME);
        putIfSet(params, "PROJECT_DESC", bean.PROJECT_DESC);
        putIfSet(params, "URGENT", bean.URGENT);
        putIfSet(params, "URGENT_AMOUNT", bean.URGENT_AMOUNT);
        putIfSet(params, "ON_TOP", bean.ON_TOP);
        putIfSet(params, "ON_TOP_AMOUNT", bean.ON_TOP_AMOUNT);
        putIfSet(params, "AMOUNT", bean.AMOUNT);
        putIfSet(params, "PAY_AMOUNT", bean.PAY_AMOUNT);
        putIfSet(params, "SOURCE_LANGUAGE", bean.SOURCE_LANGUAGE);
        putIfSet(params, "TARGET_LANGUAGE", bean.TARGET_LANGUAGE);
        putIfSet(params, "QUALITY_lEVEl", bean.QUALITY_lEVEl);
        putIfSet(params, "FINISH_TIME", bean.FINISH_TIME);
        putIfSet(params, "INDUSTRY_FIELD", bean.INDUSTRY_FIELD);
        putIfSet(params, "PRICE", bean.PRICE);
        putIfSet(params, "CONTACT", bean.CONTACT);
        putIfSet(params, "PHONE_NUM", bean.PHONE_NUM);
        putIfSet(params, "IDENTITY", bean.IDENTITY);
        putIfSet(params, "SELLER_U_ID", bean.SELLER_U_ID);
        putIfSet(params, "INTERPRETER_ACCOUNT", bean.INTERPRETER_ACCOUNT);
        putIfSet(params, "TASK_STATUS", bean.TASK_STATUS);
        // Paging comes from the bean's getters, and unset pages are left out like the other
        // fields.
        putIfSet(params, "page", bean.getPage());
        putIfSet(params, "rows", bean.getRows());
        // taskType is put whatever its value, so it is always part of the signed string.
        params.put("taskType", bean.taskType);
        return params;
    }

    private static void putIfSet(HashMap<String, Object> params, String name, String value) {
        // Keys whose value StringUtil.isEmpty reports as empty are skipped, so they are absent
        // from both the request and the signature.
        if (!StringUtil.isEmpty(value)) {
            params.put(name, value);
        }
    }

    /** 发请求, 读回答; 成功时 RESPONSE_DATA 按 type 读成对象 (type 为 null 时保持原样) */
    private static BaseNoENC taskPost(AppContext appContext, String url,
            HashMap<String, Object> params, HashMap<String, File> files, java.lang.reflect.Type type)
            throws AppException {
        // Every task call is signed here, so callers pass unsigned maps and must not sign them
        // first.
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, url, params, files));
            // The common envelope is read with TaskInfo.baseParse, which gives access to
            // RESPONSE_MESSAGE and RESPONSE_DATA.
            BaseNoENC base = TaskInfo.baseParse(response);
            // Data is converted only when a type is given, the message is "0" and data is present.
            // Otherwise the caller gets the envelope with data as parsed, for example an error
            // reply with message "1".
            if (type != null && "0".equals(base.getRESPONSE_MESSAGE())
                    && base.getRESPONSE_DATA() != null) {
                // The parsed data is turned back into JSON text and read by Gson into the
                // requested type; a Gson syntax error is not an AppException, so it is wrapped as
                // a network error.
                base.setRESPONSE_DATA(new Gson().fromJson(
                        base.getRESPONSE_DATA().toString(), type));
            }
            return base;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    /** 分组的任务列表: 成功时各组 (按给定顺序) 合成一个列表, 每个任务的 TASK_TYPE 记下所在组 */
    private static BaseNoENC taskGroups(AppContext appContext, String url,
            TaskReleaseSyncTaskBean bean, String... groups) throws AppException {
        // Posted with a null type so RESPONSE_DATA stays raw here and the groups can be split
        // apart below.
        BaseNoENC base = taskPost(appContext, url, taskParams(bean), null, null);
        if ("0".equals(base.getRESPONSE_MESSAGE()) && base.getRESPONSE_DATA() != null) {
            try {
                JSONObject json = new JSONObject(base.getRESPONSE_DATA().toString());
                List<TaskReleaseSyncTaskBean> list = new ArrayList<TaskReleaseSyncTaskBean>();
                // Groups are read in the order given, and missing or null groups are skipped. For
                // PAYINGTASKS with two tasks and UNPAIDTASKS with one, the result is three tasks,
                // with the first two marked "PAYINGTASKS".
                for (String group : groups) {
                    if (json.has(group) && !json.isNull(group)) {
                        List<TaskReleaseSyncTaskBean> tasks = new Gson().fromJson(
                                json.get(group).toString(),
                                new TypeToken<List<TaskReleaseSyncTaskBean>>() {
                                }.getType());
                        for (TaskReleaseSyncTaskBean task : tasks) {
                            // TASK_TYPE is overwritten with the group name, so whatever the server
                            // put there is lost.
                            task.TASK_TYPE = group;
                        }
                        list.addAll(tasks);
                    }
                }
                base.setRESPONSE_DATA(list);
            } catch (Exception e) {
                // A failure while splitting groups becomes a parser error, unlike taskPost, which
                // reports parse failures as network errors.
                throw AppException.parserError(e);
            }
        }
        return base;
    }

    /**
     * A shared, precomputed Gson type for task lists, used by both list calls so the TypeToken is
     * not rebuilt on each request.
     */
    private static final java.lang.reflect.Type TASK_LIST_TYPE = new TypeToken<List<TaskReleaseSyncTaskBean>>() {
    }.getType();

    /** 已发布的任务 (置顶的在前), 分页 */
    public static BaseNoENC getTaskList(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // On success RESPONSE_DATA becomes a List of TaskReleaseSyncTaskBean.
        return taskPost(appContext, URLs.TASK_LIST, taskParams(bean), null, TASK_LIST_TYPE);
    }

    /** 发布任务, 成功时 RESPONSE_DATA 为带新任务主键的 TaskRelease */
    public static BaseNoENC taskRelease(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        return taskPost(appContext, URLs.TASK_RELEASE, taskParams(bean), null, TaskRelease.class);
    }

    public static BaseNoENC taskAccept(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // No type is given, so the caller gets the envelope with RESPONSE_DATA left as parsed.
        return taskPost(appContext, URLs.TASK_ACCEPT, taskParams(bean), null, null);
    }

    /** 任务详情, 成功时 RESPONSE_DATA 为 TaskInfo (含文件列表) */
    public static BaseNoENC getTaskInfo(AppContext appContext, String PK_PROJECT)
            throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the task key is sent, plus the signing fields added in taskPost.
        params.put("PK_PROJECT", PK_PROJECT);
        return taskPost(appContext, URLs.TASK_INFO, params, null, TaskInfo.class);
    }

    /** 我的任务 (taskType 6: 草稿, 0: 已发布未接), 分页 */
    public static BaseNoENC getMyTaskList(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // Uses the same list type as getTaskList; which tasks come back depends on the taskType in
        // the bean.
        return taskPost(appContext, URLs.MY_TASK_LIST, taskParams(bean), null, TASK_LIST_TYPE);
    }

    public static BaseNoENC getMyTaskDisposeList(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // The three groups are merged in this order, so unreceived tasks come first and the user's
        // own processing tasks come last.
        return taskGroups(appContext, URLs.MY_TASK_DISPOSE, bean,
                "UNRECEIVEDTASKS", "OTHPROCESSINGTASKS", "PROCESSINGTASKS");
    }

    public static BaseNoENC getMyTaskFinishList(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // Paying tasks are listed before unpaid ones.
        return taskGroups(appContext, URLs.MY_TASK_FINISH, bean, "PAYINGTASKS", "UNPAIDTASKS");
    }

    public static BaseNoENC getMyTaskEvaluateList(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // The user's own tasks are listed before other people's.
        return taskGroups(appContext, URLs.MY_TASK_EVALUATE, bean, "MYTASKS", "OTHERSTASKS");
    }

    public static BaseNoENC changeTaskStatus(AppContext appContext,
            TaskReleaseSyncTaskBean bean) throws AppException {
        // The status change is carried in the bean's fields, and the reply data is left raw.
        return taskPost(appContext, URLs.TASK_STATUS, taskParams(bean), null, null);
    }

    public static BaseNoENC uploadTaskImage(AppContext appContext,
            TaskImageUploadSyncTaskBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, File> files = new HashMap<String, File>();
        // The text fields are added only when non-empty, and FILE_KEY goes as a file part only
        // when set; otherwise an empty files map is passed.
        putIfSet(params, "FILE_TYPE", bean.FILE_TYPE);
        putIfSet(params, "BUSINESS_TYPE", bean.BUSINESS_TYPE);
        putIfSet(params, "PK_PROJECT", bean.PK_PROJECT);
        if (bean.FILE_KEY != null) {
            files.put("FILE_KEY", bean.FILE_KEY);
        }
        return taskPost(appContext, URLs.TASK_IMAGE_UPLOAD, params, files, null);
    }

    /** 译员信息: code "1000" 时 data 为 TranlatorInfo */
    public static Base getTranlatorInfo(AppContext appContext,
            TranslatorInfoBean bean) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", bean.userid);
        // Signed locally and parsed by TranlatorInfo.parse rather than going through taskPost.
        params = makeParamMap(appContext, params);
        try {
            String response = StringUtil.inputStream2String(NetEngine._post(
                    appContext, URLs.TRANSLATOR_INFO, params, null));
            return TranlatorInfo.parse(response);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.netError(e);
        }
    }

    /** 推送绑定: 记下用户的推送 userId, channelId 与设备类型 */
    public static BaseNoENC push(AppContext appContext, String uid, String userId,
            String channelId, String deviceType) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("userId", userId);
        params.put("channelId", channelId);
        params.put("deviceType", deviceType);
        // Sent through taskPost with no type, so the caller only checks the envelope's
        // RESPONSE_MESSAGE.
        return taskPost(appContext, URLs.PUSH, params, null, null);
    }

}
