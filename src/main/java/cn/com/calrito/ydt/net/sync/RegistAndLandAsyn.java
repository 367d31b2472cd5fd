/*
 * Logs in a user who arrives from a third-party account, registering them on the server if needed,
 * and builds AppContext.currentUser along the way. doInBackground posts a registration request and
 * accepts only codes 1, 3 and -3. It then makes further posts: a translator lookup, a translator
 * status query when the lookup matches, and a user-info fetch. It returns the code, or an empty
 * string on any failure. onPostExecute turns that string into EventBus posts and a reward request,
 * or clears currentUser and shows a failure toast. isThirdRegister is the only state carried from
 * the background step to the result step.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.LanguagePair;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import xx.calrito.ydt.activity.MainActivity;

public class RegistAndLandAsyn extends AsyncTask<String, String, String> {
	private AppContext appContext;
	private String usersource;
	private String thirduid;
	private Context context;
	/**
	 * Set in doInBackground when the server answers code 1, and read in onPostExecute to choose
	 * which events are posted.
	 */
	private boolean isThirdRegister;

	/**
	 * type is the usersource code and id the third-party uid; cont must have an AppContext as its
	 * application context, or the cast throws ClassCastException.
	 */
	public RegistAndLandAsyn(String type, String id, Context cont) {
		usersource = type;
		thirduid = id;
		appContext = (AppContext) cont.getApplicationContext();
		context = cont;
	}

	@Override
	protected String doInBackground(String... params) {
		String username = "";
		// The username is a fixed prefix chosen by usersource followed by the third-party uid; for
		// a usersource other than 6, 3 or 7 it stays empty, but the request is still sent.
		if (usersource.equals("6")) {
			username = "sina" + thirduid;
		} else if (usersource.equals("3")) {
			username = "qq" + thirduid;
		} else if (usersource.equals("7")) {
			username = "wx" + thirduid;
		}

		String returns = "";
		String status = "";

		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("username", username);
		ps.put("mobilephone", "");
		ps.put("password", "");
		ps.put("email", "");
		ps.put("usersource", usersource);
		ps.put("thirduid", thirduid);
		ps.put("loginmode", "0");
		ps.put("loginway", "5");
		// createtime is the current epoch time in milliseconds, sent as a decimal string.
		ps.put("createtime", System.currentTimeMillis() + "");
		ps.put("operationcode", "");
		ps = Parser.makeParamMap(appContext, ps);

		try {
			Log.e("test", "注册参数" + ps.toString());

			String content = StringUtil.inputStream2String(NetEngine
					._post(appContext, URLs.YSJ_REG, ps, null));

			Log.e("返回", "注册返回" + content);
			JSONObject obj = new JSONObject(content);
			JSONObject dataObj = new JSONObject(obj.getString("data")); // 先获取data节点
			String ret = dataObj.getString("code"); // 再获取code节点
			// uid is read before the code is checked, so a reply without data.uid throws
			// JSONException here; the outer catch prints it and the task returns an empty status,
			// which onPostExecute reports as a failed registration.
			String id = dataObj.getJSONObject("data").getString("uid");// 再获取uid

			MainActivity.LOGD("code = " + ret + ", id = " + id);

			if (ret != null) {
				returns = ret;

			}
			// Only codes 1, 3 and -3 continue; for any other code, returns holds it but status,
			// the value actually returned, stays empty.
			if (ret != null && !ret.equals("")
					&& (ret.equals("1") || ret.equals("3") || ret.equals("-3"))) {

				if(ret.equals("1")) {
					isThirdRegister=true;
				}

				// A fresh user is published to the static AppContext.currentUser before the
				// lookups below, which then fill it in place; utype "0" marks a non-translator
				// until the translator lookup says otherwise.
				User u = new User();
				u.uid = id;
				u.mobile = "";
				u.username = username;
				u.email = "";
				u.password = "";
				u.usersource = usersource;
				u.utype = "0";
				AppContext.currentUser = u;

					// Failures in the translator lookup and status query are caught here and only
					// printed, so login continues with whatever fields were filled in before the
					// error.
					try {
						HashMap<String, Object> ps1 = new HashMap<String, Object>();
						ps1.put("userid", u.uid);
						ps1.put("i18nlang", SharedPreferenceUtil
								.getHashMap(appContext));
						ps1 = Parser.makeParamMap(appContext, ps1);

						String content1 = StringUtil
								.inputStream2String(NetEngine._post(appContext,
										URLs.GET_YY, ps1, null));
						Log.e("返回", "通过id获取译员：" + content1);
						JSONObject json = new JSONObject(content1);
						if (json.has("data")) {
							JSONObject json1 = new JSONObject(
									json.getString("data"));
							if (json1.has("result")
									&& json1.get("result") instanceof JSONArray) {
								JSONArray jsArray = json1
										.getJSONArray("result");
								// The user counts as a translator only when the result array has
								// exactly one entry whose userId is a non-empty string; zero or
								// several entries leave utype at "0".
								if (jsArray.length() == 1) {
									JSONObject json2 = jsArray.getJSONObject(0);
									if (json2.has("userId")
											&& !json2.isNull("userId")
											&& json2.get("userId") instanceof String
											&& !json2.getString("userId")
											.equals("")) {
										// 是译员
										AppContext.currentUser.utype = "1";
										AppContext.currentUser.username = JS2String
												.get(json2, "userName");
										AppContext.currentUser.email = JS2String
												.get(json2, "email");
										// 头像
										AppContext.currentUser.photo = JS2String
												.get(json2, "portraitIdUrl");
										AppContext.currentUser.sex = JS2String
												.get(json2, "sex");
										// nickname is overwritten only with a non-empty value, so
										// an empty one keeps what nickname already held.
										if (JS2String.get(json2, "nickname") != null
												&& !"".equals(JS2String.get(
												json2, "nickname"))) {

											AppContext.currentUser.nickname = JS2String
													.get(json2, "nickname");
										}
										AppContext.currentUser.mothertongue = JS2String
												.get(json2, "motherTongueName");
										AppContext.currentUser.mobile = JS2String
												.get(json2, "mobilePhone");
										AppContext.currentUser.city = JS2String
												.get(json2, "cnCityNameCN");
										AppContext.currentUser.city_code = JS2String
												.get(json2, "cnCity");
										AppContext.currentUser.state = JS2String
												.get(json2, "province");
										AppContext.currentUser.age_limit = JS2String
												.get(json2, "workingLife");
										String labelName = JS2String.get(json2,
												"lableName");
										// A missing or empty label, or the literal text "null", is
										// stored as an empty string.
										if (labelName == null
												|| labelName.isEmpty()
												|| labelName.equals("null")) {
											AppContext.currentUser.lableName = "";
										} else {
											AppContext.currentUser.lableName = labelName;
										}

										// 翻译语言对
										if (json2.has("languagePair")
												&& !json2.isNull("languagePair")
												&& json2.get("languagePair") instanceof JSONArray) {
											JSONArray languagePairArray = json2
													.getJSONArray("languagePair");
											// Pairs are appended to the user's existing list
											// without clearing it first.
											for (int i = 0; i < languagePairArray
													.length(); i++) {
												JSONObject languagePair = languagePairArray
														.getJSONObject(i);
												LanguagePair pair = new LanguagePair();
												pair.duadId = languagePair
														.optString("duadId");
												pair.referencePrice = languagePair
														.optString("referencePrice");
												pair.sourceLanguage = languagePair
														.optString("sourceLanguage");
												pair.sourceLanguageName = languagePair
														.optString("sourceLanguageName");
												pair.targetLanguage = languagePair
														.optString("targetLanguage");
												pair.targetLanguageName = languagePair
														.optString("targetLanguageName");
												pair.translationType = languagePair
														.optString("translationType");
												pair.translationTypeNameCn = languagePair
														.optString("translationTypeNameCn");
												pair.translationTypeNameEn = languagePair
														.optString("translationTypeNameEn");
												AppContext.currentUser.languagePairList
														.add(pair);
											}
										}

										// 翻译语言对 语言名称
										if (json2.has("languagePairName")
												&& !json2
												.isNull("languagePairName")
												&& json2.get("languagePairName") instanceof JSONArray) {
											JSONArray languagePairNameArray = json2
													.getJSONArray("languagePairName");
											for (int j = 0; j < languagePairNameArray
													.length(); j++) {
												String langs = languagePairNameArray
														.getString(j);
												AppContext.currentUser.languageNameList
														.add(langs);
											}
										}

										// 服务类型 名称
										if (json2.has("serviceTypePairName")
												&& !json2
												.isNull("serviceTypePairName")
												&& json2.get("serviceTypePairName") instanceof JSONArray) {
											JSONArray serviceTypePairNameArray = json2
													.getJSONArray("serviceTypePairName");
											for (int k = 0; k < serviceTypePairNameArray
													.length(); k++) {
												String typeNames = serviceTypePairNameArray
														.getString(k);
												AppContext.currentUser.serviceTypeNameList
														.add(typeNames);
											}
										}

										// 译员状态查询
										HashMap<String, Object> ps3 = new HashMap<String, Object>();
										ps3.put("uids", u.uid);
										ps3 = Parser.makeParamMap(appContext,
												ps3);

										String content3 = StringUtil
												.inputStream2String(NetEngine
														._post(
																appContext,
																URLs.QueryUserSignByUserId,
																ps3, null));
										android.util.Log.e("返回", "通过id获取译员状态：" + content3);
										// The status comes from the first element of the data
										// array; an empty array throws, and the catch at the end
										// of the lookup block absorbs it after the translator
										// fields are already set.
										JSONArray json3 = new JSONObject(content3)
												.getJSONArray("data");
										JSONObject json4 = json3
												.getJSONObject(0);
										AppContext.currentUser.status = json4
												.getString("status");
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				// 更新到数据缓存
				ps = new HashMap<String, Object>();
				ps.put("uid", id);
				ps.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
				ps = Parser.makeParamMap(appContext, ps);
				content = StringUtil.inputStream2String(NetEngine._post(
						appContext, URLs.GET_USERINFO, ps, null));
				Log.e("返回", "通过id获取用户信息：" + content);

				// This fetch sits outside the inner try, so a network or JSON error here skips the
				// status assignment below and the whole login returns an empty status.
				JSONObject js = new JSONObject(content);
				JSONObject d = new JSONObject(js.getString("data"));

				// A null currentUser returns the still-empty status, which onPostExecute treats as
				// failure.
				if (AppContext.currentUser == null) {
					return status;
				}
				// Only non-translators take their fields from user-info; a translator's were filled
				// from the translator lookup above.
				if (AppContext.currentUser.utype.equals("0")) {
					// The photo from user-info is used only when none is set yet or the stored
					// value is the text "null".
					if (TextUtils.isEmpty(AppContext.currentUser.photo)
							|| AppContext.currentUser.photo
							.equalsIgnoreCase("null")
							|| AppContext.currentUser.photo.trim().length() == 0) {
						AppContext.currentUser.photo = JS2String.get(d, "url");
					}
					AppContext.currentUser.sex = JS2String.get(d, "sex");
					AppContext.currentUser.username = JS2String.get(d, "userName");
					AppContext.currentUser.city = JS2String.get(d, "cnCityNameCN");
					AppContext.currentUser.city_code = JS2String.get(d, "CN_CITY");
					AppContext.currentUser.nickname = JS2String.get(d, "nickName");
					AppContext.currentUser.mobile = JS2String.get(d, "mobilePhone");
				}
				// status takes the code only after every required step has succeeded; it is the
				// value onPostExecute receives.
				status = returns;

				// The uid, nickname and photo are handed to AppContext.setUsers only when a photo
				// is known.
				if (AppContext.currentUser.photo != null
						&& !AppContext.currentUser.photo.equals("")) {
					AppContext.setUsers(AppContext.currentUser.uid,
							AppContext.currentUser.nickname,
							AppContext.currentUser.photo);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null && !result.equals("")) {
			// Codes 3 and -3 are reported as "1". Since status is only ever set for 1, 3 or -3,
			// any non-empty result is "1" from here on. For example, "-3" with isThirdRegister
			// false posts "1" to estimateLoginState and finishlogin, then requests the login
			// reward.
			if (result.equals("3") || result.equals("-3")) {
				result = "1";
			}
			// A code-1 registration posts finishloginthird, preceded by showonedialog for
			// usersource 6; the other accepted codes post estimateLoginState and then finishlogin.
			if(isThirdRegister){
				if (usersource.equals("6")) {
					EventBus.getDefault().post(result, "showonedialog");
				}
				EventBus.getDefault().post(result, "finishloginthird");

			}else{
				EventBus.getDefault().post(result, "estimateLoginState");
				EventBus.getDefault().post(result, "finishlogin");
			}
			if(isThirdRegister || "1".equals(result)){
				NetRequestController.postReward(context,
						NetRequestController.REWARD_TYPE_LOGIN);

			}
		} else {
			// An empty result means registration or a required fetch failed, so the partly built
			// currentUser is discarded.
			AppContext.currentUser = null;
			ToastUtils.showToast(context, R.string.reg_failed);
		}

	}

}
