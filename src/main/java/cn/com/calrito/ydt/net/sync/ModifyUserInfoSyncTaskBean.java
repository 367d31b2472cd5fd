/*
 * Holds the profile fields for one user-info update, passed to ModifyUserInfoSyncTask inside a
 * SyncTaskInfo and on to AppContext.modifyUserInfo. It is a plain mutable holder: every field
 * starts null, and each setter stores its argument with no check, trim or copy. Which fields a
 * request sends is decided by modifyUserInfo, not here, so an unset field simply stays null.
 */
package cn.com.calrito.ydt.net.sync;

import java.io.File;

public class ModifyUserInfoSyncTaskBean {
	/**
	 * All fields except file are Strings, so prices and age are kept as text and never parsed or
	 * validated in this class.
	 */
	private String uid;
	private String real_name;
	private String email;
	private String gender;
	private String age_limit;// 年龄
	private String mothertongue;// 母语
	private String translatable_lan;// 可翻译语言
	private String oralin_interpret_price;// 口译价格
	private String written_translate_price;// 笔译价格
	private String mobile;// 手机号
	private String serve_class;// 服务类别
	private String city;// 城市
	private String tradeId;// 行业id
	/**
	 * A File reference only; nothing here reads or checks the file on disk.
	 */
	private File file;
	private String jpg;
	private String nickname;// 昵称

	/**
	 * The getters return the stored references directly, so a caller sees null for any field that
	 * was never set.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getJpg() {
		return jpg;
	}

	public void setJpg(String jpg) {
		this.jpg = jpg;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	/**
	 * Builds a one-line dump for logging. It leaves out jpg and nickname, so those two never show
	 * in the output. file appears through File.toString, which gives its path, or "null" when
	 * unset.
	 */
	@Override
	public String toString() {
		return "ModifyUserInfoSyncTaskBean [uid=" + uid + ", real_name="
				+ real_name + ", email=" + email + ", gender=" + gender
				+ ", age_limit=" + age_limit + ", mothertongue=" + mothertongue
				+ ", translatable_lan=" + translatable_lan
				+ ", oralin_interpret_price=" + oralin_interpret_price
				+ ", written_translate_price=" + written_translate_price
				+ ", mobile=" + mobile + ", serve_class=" + serve_class
				+ ", city=" + city + ", tradeId=" + tradeId + ", file=" + file
				+ "]";
	}

}
