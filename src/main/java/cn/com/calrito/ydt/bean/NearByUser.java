/*
 * Represents a user record and turns two shapes of server reply into lists of these records. parse
 * and parseZ both read a top-level "data" array and map each element's keys onto the public
 * fields, but they use different key names and fill different subsets: parse reads profile keys
 * plus the language-pair and service-type arrays, parseZ reads service, price and language keys.
 * Both store the label as a non-null string. The static listUser holds one list shared by every
 * caller, and the class maps to the "nearbyuser" table.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.JS2String;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "nearbyuser")
public class NearByUser extends Base implements Serializable {
	private static final long serialVersionUID = 1L;
	public String email;
	public double lat;
	public String level;
	public double lng;
	public String mobile;
	public String mothertongue;
	public String photo;
	public String serve_class;
	public String sex;
	public String translatable_lan;
	public String type;
	public String uid;
	public String username;
	public String written_translate_price;
	public String status;
	public String city;
	public String age;
	public String occupation;
	public String professional;
	public String good_at;
	public String publish;
	public String catti;
	public String arrange_date;
	public String translator_level;
	/**
	 * Defaults to 1; neither parser touches it.
	 */
	public int translator_comment_level = 1;
	/**
	 * Static, so one list is shared by all code in the process; the setter stores the reference it
	 * is given.
	 */
	public static List<NearByUser> listUser;
	/**
	 * Neither parser fills distance; it stays 0.0 until set.
	 */
	public double distance;

	public String uploadVoiceTime;
	public String uploadVoiceCity;
	public String uploadTxtCity;
	public String uploadTxtTime;
	public String translateTxt;
	public String translateVoice;
	public String originalTxt;
	public String voiceSize;
	public String interpretPrice;
	public String voiceDuration;
	public String workingLife;
	/**
	 * Starts at 0; neither parser sets it.
	 */
	public int collected = 0;
	public String sign_time;
	public String remark_num;
	public String nickname;
	public String language;
	/**
	 * After either parser runs this is "" when the reply carries no usable label, so it is not
	 * null.
	 */
	public String lableName;

	public String getInterpretPrice() {
		return interpretPrice;
	}

	public void setInterpretPrice(String interpretPrice) {
		this.interpretPrice = interpretPrice;
	}

	public String getWorkingLife() {
		return workingLife;
	}

	public void setWorkingLife(String workingLife) {
		this.workingLife = workingLife;
	}

	public String getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getVoiceSize() {
		return voiceSize;
	}

	public void setVoiceSize(String voiceSize) {
		this.voiceSize = voiceSize;
	}

	public String getOriginalTxt() {
		return originalTxt;
	}

	public void setOriginalTxt(String originalTxt) {
		this.originalTxt = originalTxt;
	}

	public String getTranslateTxt() {
		return translateTxt;
	}

	public void setTranslateTxt(String translateTxt) {
		this.translateTxt = translateTxt;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public String getServiceTypeCode() {
		return serviceTypeCode;
	}

	public void setServiceTypeCode(String serviceTypeCode) {
		this.serviceTypeCode = serviceTypeCode;
	}

	/**
	 * These three lists start empty, so parse can append without null checks, and a user lacking
	 * the matching JSON arrays ends up with empty lists rather than null.
	 */
	public List<LanguagePair> languagePairList = new ArrayList<LanguagePair>();
	public List<String> languageNameList = new ArrayList<String>();
	public List<String> serviceTypeNameList = new ArrayList<String>();
	/**
	 * Filled by parseZ from serviceTypeId; parse leaves it null.
	 */
	public String serviceTypeCode;
	/**
	 * Taken from approveState in parse but from state in parseZ.
	 */
	public String state;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMothertongue() {
		return mothertongue;
	}

	public void setMothertongue(String mothertongue) {
		this.mothertongue = mothertongue;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getServe_class() {
		return serve_class;
	}

	public void setServe_class(String serve_class) {
		this.serve_class = serve_class;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTranslatable_lan() {
		return translatable_lan;
	}

	public void setTranslatable_lan(String translatable_lan) {
		this.translatable_lan = translatable_lan;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWritten_translate_price() {
		return written_translate_price;
	}

	public void setWritten_translate_price(String written_translate_price) {
		this.written_translate_price = written_translate_price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getGood_at() {
		return good_at;
	}

	public void setGood_at(String good_at) {
		this.good_at = good_at;
	}

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public String getCatti() {
		return catti;
	}

	public void setCatti(String catti) {
		this.catti = catti;
	}

	public String getArrange_date() {
		return arrange_date;
	}

	public void setArrange_date(String arrange_date) {
		this.arrange_date = arrange_date;
	}

	public String getTranslator_level() {
		return translator_level;
	}

	public void setTranslator_level(String translator_level) {
		this.translator_level = translator_level;
	}

	public int getTranslator_comment_level() {
		return translator_comment_level;
	}

	public void setTranslator_comment_level(int translator_comment_level) {
		this.translator_comment_level = translator_comment_level;
	}

	public static List<NearByUser> getListUser() {
		return listUser;
	}

	public static void setListUser(List<NearByUser> listUser) {
		NearByUser.listUser = listUser;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public String getRemark_num() {
		return remark_num;
	}

	public void setRemark_num(String remark_num) {
		this.remark_num = remark_num;
	}

	public String getUploadTxtCity() {
		return uploadTxtCity;
	}

	public void setUploadTxtCity(String uploadTxtCity) {
		this.uploadTxtCity = uploadTxtCity;
	}

	public String getUploadTxtTime() {
		return uploadTxtTime;
	}

	public void setUploadTxtTime(String uploadTxtTime) {
		this.uploadTxtTime = uploadTxtTime;
	}

	public String getTranslateVoice() {
		return translateVoice;
	}

	public void setTranslateVoice(String translateVoice) {
		this.translateVoice = translateVoice;
	}

	public String getUploadVoiceCity() {
		return uploadVoiceCity;
	}

	public void setUploadVoiceCity(String uploadVoiceCity) {
		this.uploadVoiceCity = uploadVoiceCity;
	}

	public String getUploadVoiceTime() {
		return uploadVoiceTime;
	}

	public void setUploadVoiceTime(String uploadVoiceTime) {
		this.uploadVoiceTime = uploadVoiceTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Leaves out nickname, state, lableName, workingLife, interpretPrice, language,
	 * serviceTypeCode and the three lists.
	 */
	@Override
	public String toString() {
		return "NearByUser [email=" + email + ", lat=" + lat + ", level="
				+ level + ", lng=" + lng + ", mobile=" + mobile
				+ ", mothertongue=" + mothertongue + ", photo=" + photo
				+ ", serve_class=" + serve_class + ", sex=" + sex
				+ ", translatable_lan=" + translatable_lan + ", type=" + type
				+ ", uid=" + uid + ", username=" + username
				+ ", written_translate_price=" + written_translate_price
				+ ", status=" + status + ", city=" + city + ", age=" + age
				+ ", occupation=" + occupation + ", professional="
				+ professional + ", good_at=" + good_at + ", publish="
				+ publish + ", catti=" + catti + ", arrange_date="
				+ arrange_date + ", translator_level=" + translator_level
				+ ", translator_comment_level=" + translator_comment_level
				+ ", distance=" + distance + ", sign_time=" + sign_time
				+ ", remark_num=" + remark_num + ", originalTxt=" + originalTxt
				+ ", translateTxt=" + translateTxt + ", uploadTxtCity="
				+ uploadTxtCity + ", uploadTxtTime=" + uploadTxtTime
				+ ", translateVoice=" + translateVoice + ", uploadVoiceCity="
				+ uploadVoiceCity + ", uploadVoiceTime=" + uploadVoiceTime
				+ ", voiceDuration=" + voiceDuration + ", voiceSize="
				+ voiceSize + ", collected=" + collected + "]";
	}

	/**
	 * Maps each element of data to a NearByUser from profile keys; JSON errors such as a missing
	 * data key or a non-object element surface as JSONException.
	 */
	public static List<NearByUser> parse(String jsonStr) throws IOException,
			AppException, JSONException {
		List<NearByUser> list = new ArrayList<NearByUser>();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			// getString followed by a fresh JSONArray lets data arrive either as a nested array or
			// as a string holding array text, since org.json's getString coerces non-string values
			// to text.
			JSONArray data = new JSONArray(jobj.getString("data"));
			// One NearByUser per element, kept in array order.
			for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				NearByUser nbu = new NearByUser();
				nbu.city = JS2String.get(json, "cnCityNameCN");
				nbu.email = JS2String.get(json, "email");
				nbu.mobile = JS2String.get(json, "mobilePhone");
				nbu.photo = JS2String.get(json, "portraitIdUrl");
				nbu.username = JS2String.get(json, "userName");
				nbu.uid = JS2String.get(json, "userId");
				nbu.nickname = JS2String.get(json, "nickname");
				nbu.state = JS2String.get(json, "approveState");
				nbu.sex = JS2String.get(json, "sex");
				nbu.workingLife = JS2String.get(json, "workingLife");
				nbu.status = JS2String.get(json, "status");
				nbu.level =JS2String.get(json, "vipLevel");
				String label=JS2String.get(json, "lableName");
				// null, "" and the literal text "null" all count as no label and become ""; e.g.
				// "VIP" is kept, "null" is replaced by "".
				if(label!=null && !label.isEmpty() && !label.equals("null"))
				{
					nbu.lableName =label;
				}
				else
				{
					nbu.lableName ="";
				}
				// Read only when the key is present, non-null and actually an array; anything else
				// leaves languagePairList empty.
				if (json.has("languagePair")&& !json.isNull("languagePair")&& (json.get("languagePair") instanceof JSONArray)) {
					JSONArray languagePairArray = json
							.getJSONArray("languagePair");
					for (int j = 0; j < languagePairArray.length(); j++) {
						// Each element must be an object, or getJSONObject throws JSONException;
						// optString then gives "" for any key the pair lacks.
						JSONObject languagePair = languagePairArray
								.getJSONObject(j);
						LanguagePair pair = new LanguagePair();
						pair.duadId = languagePair.optString("duadId");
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
						nbu.languagePairList.add(pair);
					}
				}
				if (json.has("languagePairName")&& !json.isNull("languagePairName")&& (json.get("languagePairName") instanceof JSONArray)) {
					JSONArray nameArray = json
							.getJSONArray("languagePairName");
					for (int j = 0; j < nameArray.length(); j++) {
						// getString turns non-string elements such as numbers into their text.
						String name = nameArray.getString(j);
						nbu.languageNameList.add(name);
					}
				}
				if (json.has("serviceTypePairName")&& !json.isNull("serviceTypePairName")&& (json.get("serviceTypePairName") instanceof JSONArray)) {
					JSONArray typeArray = json
							.getJSONArray("serviceTypePairName");
					for (int j = 0; j < typeArray.length(); j++) {
						String type = typeArray.getString(j);
						nbu.serviceTypeNameList.add(type);
					}
				}
				nbu.mothertongue = JS2String.get(json, "motherTongueName");
				// Coordinates are parsed only when non-empty, so an empty value leaves 0.0;
				// non-numeric text makes parseDouble throw NumberFormatException.
				if(!JS2String.get(json, "lat").equals("")){
				    nbu.lat =Double.parseDouble(JS2String.get(json, "lat"));
				}
				if(!JS2String.get(json, "lng").equals("")){
				    nbu.lng =Double.parseDouble(JS2String.get(json, "lng"));
				}
				list.add(nbu);
			}
		} catch (JsonSyntaxException e) {
			// Only Gson's JsonSyntaxException is wrapped as a parser error; org.json failures
			// propagate as JSONException.
			throw AppException.parserError(e);
		}
		// An empty data array yields an empty list.
		return list;
	}


	/**
	 * Same envelope as parse, but reads a service-listing shape: logo for photo, cnCity for city,
	 * serviceTypeName for type, plus price and language keys; it fills none of the three lists and
	 * no email.
	 */
	public static List<NearByUser> parseZ(String jsonStr) throws IOException,
			AppException, JSONException {
		List<NearByUser> list = new ArrayList<NearByUser>();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			JSONArray data = new JSONArray(jobj.getString("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				NearByUser nbu = new NearByUser();
				nbu.photo = JS2String.get(json, "logo");
				nbu.city = JS2String.get(json, "cnCity");
				nbu.sex = JS2String.get(json, "sex");
				nbu.workingLife = JS2String.get(json, "workingLife");
				nbu.nickname = JS2String.get(json, "nickname");
				nbu.status = JS2String.get(json, "status");
				nbu.serviceTypeCode = JS2String.get(json, "serviceTypeId");
				nbu.state = JS2String.get(json, "state");
				nbu.type = JS2String.get(json, "serviceTypeName");
				nbu.username = JS2String.get(json, "username");
				nbu.mobile = JS2String.get(json, "mobilePhone");
				nbu.mothertongue = JS2String.get(json, "motherTongueName");
				nbu.uid = JS2String.get(json, "userId");
				// language fills translatable_lan while targetLanguage fills language.
				nbu.translatable_lan = JS2String.get(json, "language");
				nbu.language = JS2String.get(json, "targetLanguage");
				nbu.written_translate_price = JS2String.get(json, "writtenTranslationPrice");
				nbu.interpretPrice = JS2String.get(json, "interpretPrice");
				nbu.level =JS2String.get(json, "vipLevel");
				// Unlike parse, lng and lat are parsed unconditionally, so both must be numeric
				// text; an empty value makes Double.parseDouble throw NumberFormatException, which
				// escapes the method.
				nbu.lng=Double.parseDouble(JS2String.get(json, "lng"));
				nbu.lat=Double.parseDouble(JS2String.get(json, "lat"));
				String label=JS2String.get(json, "lableName");
				if(label!=null && !label.isEmpty() && !label.equals("null"))
				{
					nbu.lableName =label;
				}
				else
				{
					nbu.lableName ="";
				}
				list.add(nbu);
			}
		} catch (JsonSyntaxException e) {
			throw AppException.parserError(e);
		}
		return list;
	}
	/**
	 * Tests that the whole string is ASCII digits: "123" gives true, "12a", "-1" and "1.5" give
	 * false, and "" gives true because the pattern allows zero digits. The pattern is compiled on
	 * every call.
	 */
	public static boolean isNumeric(String str){
	       Pattern pattern = Pattern.compile("[0-9]*"); 
	       Matcher isNum = pattern.matcher(str);
	       if( !isNum.matches() ){
	           return false; 
	       } 
	       return true; 
	  }

	private static String replaceName(String username) {
		return "";
	}
	
}
