/*
 * Logs in with a username and password, fills the static AppContext.currentUser from up to four
 * server calls, and notifies the UI. onPreExecute raises the logining flag. doInBackground posts
 * to YSJ_LOGIN and, only when data.code is "1", builds the user, saves the credentials, queries
 * GET_YY for translator details and QueryUserSignByUserId for sign status, then calls
 * GET_USERINFO. onPostExecute clears the flag, and on code "1" resets the auto-land type and posts
 * a login reward. It finally publishes the code on "estimateLoginState" and "finishlogin".
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.LanguagePair;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import xx.calrito.ydt.activity.MainActivity;

public class LoginAsyn extends AsyncTask<String, String, String> {
	private String username;
	private String password;

	private AppContext appContext;
	private Context context;
	public LoginAsyn(String username, String password, AppContext appContext, Context context) {
		this.username = username;
		this.password = password;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// Raised before the background work and cleared in onPostExecute, so the flag brackets the
		// whole login.
		SharedPreferenceUtil.setIsLogining(true, context);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays empty unless the login reply carries data.code; onPostExecute treats anything but
		// "1" as failure.
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();// 参数
		ps.put("username", username);
		ps.put("password", password);

		ps = Parser.makeParamMap(appContext, ps);
		try {
			Log.v("返回", "第一次登陆地址：" + URLs.YSJ_LOGIN);
			String result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.YSJ_LOGIN, ps, null));
			LoginResponse resultBack;
			// Parser may yield null for a body it cannot map, and a fresh LoginResponse is then
			// used so setCode below has an object to write to.
			resultBack = (LoginResponse) Parser.parser(LoginResponse.class, result);
			if (null == resultBack) {
				resultBack = new LoginResponse();
			}
			JSONObject jstr = new JSONObject(result);
			// The data value is read as a string and reparsed. A missing data or code throws
			// JSONException, ends the task early and returns an empty code.
			JSONObject jstr1 = new JSONObject(jstr.getString("data"));
            	String code = jstr1.getString("code");  
            	
            	resultBack.setCode(code);
			try {
				returns = resultBack.getCode();// 返回结果
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			MainActivity.LOGD("login code = " + returns);

			// Only code "1" counts as success; any other code skips all profile loading and is
			// returned unchanged.
			if (null != resultBack && returns.equals("1")) {// 判断登录是否成功
				final User user = new User();// 更新用户信息
				user.uid = resultBack.getUid();
				user.nickname = resultBack.getNickName();
				user.mobile = resultBack.getMobilephone();
				user.username = resultBack.getUsername();
				user.email = resultBack.getEmail();
				user.password = resultBack.getPassword();
				// Every user starts as utype "0". The GET_YY lookup may switch this to "1", which
				// then keeps the GET_USERINFO fields from being applied.
				user.utype = "0";
				// A null or empty usersource defaults to "0".
				if(resultBack.getUsersource()==null||"".equals(resultBack.getUsersource())) {
					user.usersource = "0";
				} else {
					user.usersource = resultBack.getUsersource();
				}

				// The later lookups write into this same object through AppContext.currentUser.
				AppContext.currentUser = user;// 保存操作

				// 保存在本地
				SharedPreferenceUtil.setUsername(username, context);
				// The stored credentials are the ones the user entered, not the values the server
				// returned.
				SharedPreferenceUtil.setPassword(password, context);
				
				// Any failure in the translator lookup is caught here and only logged, so login
				// continues to GET_USERINFO. Fields written before the failure stay set.
				try {
					ps = new HashMap<String, Object>();
					ps.put("userid", user.uid);
					ps.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
					ps = Parser.makeParamMap(appContext, ps);
					result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GET_YY, ps, null));
					Log.e("返回","通过id获取译员："+result);
					JSONObject js = new JSONObject(result);
					if(js.has("data")){
						JSONObject data = new JSONObject(js.getString("data"));
						if(data.has("result")&&data.get("result") instanceof JSONArray){
							JSONArray results = data.getJSONArray("result");
							// Translator details apply only when exactly one record matches; zero
							// or several leave the user as utype "0".
							if(results.length()==1){
								data = results.getJSONObject(0);
								// A non-empty string userId is what marks the account as a
								// translator.
								if(data.has("userId")&&!data.isNull("userId")&&data.get("userId") instanceof String&&!data.getString("userId").equals("")){
									AppContext.currentUser.utype = "1";
									MainActivity.LOGD("utype == 1");
									AppContext.currentUser.username = JS2String.get(data, "userName");
									AppContext.currentUser.email = JS2String.get(data, "email");
									AppContext.currentUser.photo = JS2String.get(data, "portraitIdUrl");
									AppContext.currentUser.sex = JS2String.get(data, "sex");
									// The server nickname replaces the login nickname only when it
									// is non-empty.
									if(JS2String.get(data, "nickname")!=null&&!"".equals(JS2String.get(data, "nickname"))){
										AppContext.currentUser.nickname = JS2String.get(data, "nickname");
									}
									AppContext.currentUser.mothertongue = JS2String.get(data, "motherTongueName");
									AppContext.currentUser.mobile = JS2String.get(data, "mobilePhone");
									AppContext.currentUser.city = JS2String.get(data, "cnCityNameCN");
									AppContext.currentUser.city_code = JS2String.get(data, "cnCity");
									AppContext.currentUser.state = JS2String.get(data, "approveState");
									AppContext.currentUser.age_limit = JS2String.get(data, "workingLife");
									String lableName = JS2String.get(data, "lableName");
									// The literal text "null" is treated the same as a missing
									// label.
									if(lableName!=null&&!lableName.isEmpty()&&!lableName.equals("null")){
										AppContext.currentUser.lableName = lableName;
									}else {
										AppContext.currentUser.lableName="";
									}
									// Pairs are appended to the user's existing list. Absent keys
									// become empty strings through optString.
									if(data.has("languagePair")&&!data.isNull("languagePair")&&data.get("languagePair") instanceof JSONArray){
										JSONArray results1 = data.getJSONArray("languagePair");
										for(int i=0;i<results1.length();i++){
											JSONObject data1 = results1.getJSONObject(i);
											LanguagePair language = new LanguagePair();
											language.duadId = data1.optString("duadId");
											language.referencePrice =  data1.optString("referencePrice");
											language.sourceLanguage =  data1.optString("sourceLanguage");
											language.sourceLanguageName =  data1.optString("sourceLanguageName");
											language.targetLanguage =  data1.optString("targetLanguage");
											language.targetLanguageName =  data1.optString("targetLanguageName");
											language.translationType =  data1.optString("translationType");
											language.translationTypeNameCn =  data1.optString("translationTypeNameCn");
											language.translationTypeNameEn =  data1.optString("translationTypeNameEn");
											AppContext.currentUser.languagePairList.add(language);
										}
									}
									if(data.has("languagePairName")&&!data.isNull("languagePairName")&&data.get("languagePairName") instanceof JSONArray){
										JSONArray results1 = data.getJSONArray("languagePairName");
										for(int i=0;i<results1.length();i++){
											String data1 = results1.getString(i);
											AppContext.currentUser.languageNameList.add(data1);
										}
									}
									if(data.has("serviceTypePairName")&&!data.isNull("serviceTypePairName")&&data.get("serviceTypePairName") instanceof JSONArray){
										JSONArray results1 = data.getJSONArray("serviceTypePairName");
										for(int i=0;i<results1.length();i++){
											String data1 = results1.getString(i);
											AppContext.currentUser.serviceTypeNameList.add(data1);
										}
									}
									ps = new HashMap<String, Object>();// 参数
									ps.put("uids", user.uid);
									ps = Parser.makeParamMap(appContext, ps);
									// Only the first element of data supplies the sign status. An
									// empty array throws, and the catch above absorbs it.
									result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.QueryUserSignByUserId, ps, null));
									Log.e("返回","通过id获取译员状态："+result);
									JSONObject jb = new JSONObject(result);
									JSONArray jar = jb.getJSONArray("data");
									JSONObject jd = jar.getJSONObject(0);
									String	status = jd.getString("status");
									AppContext.currentUser.status = status;
								}

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//取用户信息
				ps = new HashMap<String, Object>();// 参数
				// This call sits outside the translator try block. An exception here ends
				// doInBackground early, but returns already holds "1".
				ps.put("uid", user.uid);
				ps.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
				ps = Parser.makeParamMap(appContext, ps);
				result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GET_USERINFO, ps, null));
				Log.e("返回","通过id获取用户信息："+result);
				JSONObject js = new JSONObject(result);
				// Plain users take their profile fields from this reply, while translators keep
				// what GET_YY set.
				if(AppContext.currentUser.utype.equals("0")){
					JSONObject data = new JSONObject(js.getString("data"));
					if(data.has("CN_CITY")){
						AppContext.currentUser.city_code = JS2String.get(data, "CN_CITY");
					}
					// The avatar url fills photo only when photo is empty, blank or the text
					// "null".
					if (data.has("url") && (TextUtils.isEmpty(AppContext.currentUser.photo) || AppContext.currentUser.photo.equalsIgnoreCase("null") || AppContext.currentUser.photo.trim().length()==0))
					{
						AppContext.currentUser.photo = JS2String.get(data, "url");
					}
					if(data.has("sex")){
						AppContext.currentUser.sex = JS2String.get(data, "sex");
					}
					if(data.has("cnCityNameCN")){
						AppContext.currentUser.city = JS2String.get(data, "cnCityNameCN");
					}
					if(data.has("nickName")){
						AppContext.currentUser.nickname = JS2String.get(data, "nickName");
					}
					if(data.has("mobilePhone")){
						AppContext.currentUser.mobile = JS2String.get(data, "mobilePhone");
					}
				}
				// uid, nickname and photo are cached only when a photo is known; onPostExecute
				// repeats this step.
				if(AppContext.currentUser.photo!=null&&!AppContext.currentUser.photo.equals("")){
					AppContext.setUsers(AppContext.currentUser.uid, AppContext.currentUser.nickname, AppContext.currentUser.photo);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// isLanded is set whenever currentUser is non-null, whatever code this task produced.
			if (null != AppContext.currentUser) {
				
				SharedPreferenceUtil.setIsLanded(true, context);
				if(AppContext.currentUser.photo!=null&&!AppContext.currentUser.photo.equals("")){
					AppContext.setUsers(AppContext.currentUser.uid, AppContext.currentUser.nickname, AppContext.currentUser.photo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared before the events are posted, so subscribers see the login as finished.
		SharedPreferenceUtil.setIsLogining(false, context);
		// result cannot be null here, because doInBackground starts from an empty string and only
		// assigns a code read by getString.
		if (result.equals("1")) {
			SharedPreferenceUtil.setAutoLandType(0, context);
			NetRequestController.postReward(context, NetRequestController.REWARD_TYPE_LOGIN);
		}
		// Both events carry the same login code.
		EventBus.getDefault().post(result,"estimateLoginState");
		
		EventBus.getDefault().post(result,"finishlogin");
	}

}
