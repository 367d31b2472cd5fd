/*
 * Models a user or translator both as a row of the "user" table, through the afinal SQLite
 * annotations, and as a holder of fields read from server responses. Most fields are public
 * strings, reached directly or through plain getters and setters. A few have defaults: empty
 * prices, utype "0", setLang "zh", and an empty upload-voice time and duration, and the three
 * lists start empty. getTaskUtype maps utype to a task code, and the static baseParse splits a
 * response into code, message and optional data on a new BaseNoENC rather than a User.
 */
package cn.com.calrito.ydt.bean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "user")
public class User extends BaseNoENC {
 
	public String username;// 用户名
	public String age;// 用户年龄
	public String password;// 密码
	
	/**
	 * uid is a String primary key, so rows are identified by its text value rather than by a
	 * generated number.
	 */
	@Id
	public String uid;// 用户id
	public String level;// 用户级别
	public String real_name ;// 真实姓名
	public String email ; // 电子邮箱
	public String sex ;// 性别
	public String age_limit ;// 年龄限制
	public String mothertongue ;// 母语
	public String translatable_lan ;// 可翻译语言
	public String lableName ;// 标签
	/**
	 * Both prices start as empty strings rather than null, so code that appends or compares them
	 * sees "" until a value is set.
	 */
	public String oralin_interpret_price = "";// 口译价格
	public String written_translate_price = "";// 笔译价格
	public String mobile ;// 手机号
	public String serve_class ;// 服务种类
	public String city ;// 城市
	public String last_time ;// 最后通信时间
	public String photo;// 用户头像
	public String type;//服务等级
	/**
	 * Defaults to "0", which getTaskUtype turns into "1" for a freshly created user.
	 */
	public String utype = "0";//区分译电通译员
	public String status;
	/**
	 * The only numeric field; it reads 0.0 until set, which cannot be told apart from a real zero
	 * distance.
	 */
	public double distance;// 距离
	public String sign_time;//注册时间
	public String remarkNum;//评论数
	public String originalTxt;
	public String translateTxt;
	public String uploadTxtCity;
	public String uploadTxtTime;
	public String translateVoice;// 翻译录音
	public String uploadVoiceCity;// 上传语音所属区域
	/**
	 * The upload-voice time and duration start empty rather than null, unlike the other upload
	 * fields next to them.
	 */
	public String uploadVoiceTime = "";// 上传语音时间
	public String voiceDuration = "";// 语音时长
	public String voiceSize;// 语音Size
	public String translator_comment_level;
	public String good_at;// 擅长领域
	public String alicount;// 阿里账户
	public String aliname;// 阿里账户名
	public String nickname;// 昵称
	public String usersource;// 用户来源
	public String state;
	/**
	 * Starts as "zh" and is returned by getSetLang until setSetLang replaces it.
	 */
	public String setLang = "zh";
	public String city_code;
	public String qq;// QQ号
	/**
	 * The three lists are created with each instance, so callers can add to them at once without a
	 * null check; none of them appears in toString.
	 */
	public List<LanguagePair> languagePairList = new ArrayList<LanguagePair>();
	public List<String> languageNameList = new ArrayList<String>();
	public List<String> serviceTypeNameList = new ArrayList<String>();
	
	
	/**
	 * The accessors below only read or write the matching public field with no checks, so using a
	 * setter and assigning the field directly have the same effect.
	 */
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAliname() {
		return aliname;
	}
	public void setAliname(String aliname) {
		this.aliname = aliname;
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
	public String getAlicount() {
		return alicount;
	}
	public void setAlicount(String alicount) {
		this.alicount = alicount;
	}
	public String getTranslator_comment_level() {
		return translator_comment_level;
	}
	public void setTranslator_comment_level(String translator_comment_level) {
		this.translator_comment_level = translator_comment_level;
	}
	public String getGood_at() {
		return good_at;
	}
	public void setGood_at(String good_at) {
		this.good_at = good_at;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSign_time() {
		return sign_time;
	}
	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}
	public String getRemarkNum() {
		return remarkNum;
	}
	public void setRemarkNum(String remarkNum) {
		this.remarkNum = remarkNum;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge_limit() {
		return age_limit;
	}
	public void setAge_limit(String age_limit) {
		this.age_limit = age_limit;
	}
	public String getMothertongue() {
		return mothertongue;
	}
	public void setMothertongue(String mothertongue) {
		this.mothertongue = mothertongue;
	}
	public String getTranslatable_lan() {
		return translatable_lan;
	}
	public void setTranslatable_lan(String translatable_lan) {
		this.translatable_lan = translatable_lan;
	}
	public String getOralin_interpret_price() {
		return oralin_interpret_price;
	}
	public void setOralin_interpret_price(String oralin_interpret_price) {
		this.oralin_interpret_price = oralin_interpret_price;
	}
	public String getWritten_translate_price() {
		return written_translate_price;
	}
	public void setWritten_translate_price(String written_translate_price) {
		this.written_translate_price = written_translate_price;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getServe_class() {
		return serve_class;
	}
	public void setServe_class(String serve_class) {
		this.serve_class = serve_class;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLast_time() {
		return last_time;
	}
	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Maps utype "0" to "1", "1" to "2", and anything else, including null, to "-1". For example,
	 * a new User keeps the default "0" and yields "1", while utype "3" yields "-1". Calling equals
	 * on the literal is what keeps a null utype from throwing.
	 */
	public String getTaskUtype() {
		return "0".equals(this.utype) ? "1" : ("1".equals(this.utype) ? "2" : "-1");
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	
	
	/**
	 * Covers most fields but leaves out lableName, aliname, nickname, usersource, state, setLang,
	 * city_code, qq and the three lists.
	 */
	@Override
	public String toString() {
		return "User [username=" + username + ", age=" + age + ", password="
				+ password + ", uid=" + uid + ", level=" + level
				+ ", real_name=" + real_name + ", email=" + email + ", sex="
				+ sex + ", age_limit=" + age_limit + ", mothertongue="
				+ mothertongue + ", translatable_lan=" + translatable_lan
				+ ", oralin_interpret_price=" + oralin_interpret_price
				+ ", written_translate_price=" + written_translate_price
				+ ", mobile=" + mobile + ", serve_class=" + serve_class
				+ ", city=" + city + ", last_time=" + last_time + ", photo="
				+ photo + ", type=" + type + ", utype=" + utype + ", status="
				+ status + ", distance=" + distance + ", sign_time="
				+ sign_time + ", remarkNum=" + remarkNum + ", originalTxt="
				+ originalTxt + ", translateTxt=" + translateTxt
				+ ", uploadTxtCity=" + uploadTxtCity + ", uploadTxtTime="
				+ uploadTxtTime + ", translateVoice=" + translateVoice
				+ ", uploadVoiceCity=" + uploadVoiceCity
				+ ", uploadVoiceTime=" + uploadVoiceTime + ", voiceDuration="
				+ voiceDuration + ", voiceSize=" + voiceSize
				+ ", translator_comment_level=" + translator_comment_level
				+ ", good_at=" + good_at + ", alicount=" + alicount + "]";
	}
	/**
	 * Returns a bare BaseNoENC whose data is the raw value from result.get, such as a JSONObject
	 * or JSONArray, so the caller must turn it into a User itself.
	 */
	public static BaseNoENC baseParse(String json) {
		BaseNoENC base = new BaseNoENC();
		try {
			JSONObject result = new JSONObject(json);
			// getString throws when either key is missing. The catch then returns the wrapper with
			// only the fields set before the failure; for example, a present code but a missing
			// message leaves the message unset.
			base.setRESPONSE_CODE(result.getString("RESPONSE_CODE"));
			base.setRESPONSE_MESSAGE(result.getString("RESPONSE_MESSAGE"));
			// RESPONSE_DATA is optional: when it is absent the data stays unset instead of failing
			// the parse.
			if(result.has("RESPONSE_DATA")){
				base.setRESPONSE_DATA(result.get("RESPONSE_DATA"));
			}
		} catch (JSONException e) {
			// Errors are printed, not rethrown, so callers must check for a missing code rather
			// than expect an exception.
			e.printStackTrace();
		}

		return base;
	}

	/**
	 * Returns "zh" until setSetLang stores another value.
	 */
	public String getSetLang() {
		return setLang;
	}

	public void setSetLang(String setLang) {
		this.setLang = setLang;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	
}
