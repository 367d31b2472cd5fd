package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Translator profile. Gson maps JSON keys onto these snake_case field names, so renaming a field
 * changes which key it reads.
 */
public class TranlatorInfo extends Base {

    public String uid; // 译员id

    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid
     *            the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return the translator_comment_level
     */
    public short getTranslator_comment_level() {
        return translator_comment_level;
    }

    /**
     * @param translator_comment_level
     *            the translator_comment_level to set
     */
    public void setTranslator_comment_level(short translator_comment_level) {
        this.translator_comment_level = translator_comment_level;
    }

    public short translator_comment_level; // 译员评论等级

    /**
     * @return the catti
     */
    public String getCatti() {
        return catti;
    }

    /**
     * @param catti
     *            the catti to set
     */
    public void setCatti(String catti) {
        this.catti = catti;
    }

    /**
     * @return the occupation
     */
    public String getOccupation() {
        return occupation;
    }

    /**
     * @param occupation
     *            the occupation to set
     */
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex
     *            the sex to set
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @return the serve_class
     */
    public String getServe_class() {
        return serve_class;
    }

    /**
     * @param serve_class
     *            the serve_class to set
     */
    public void setServe_class(String serve_class) {
        this.serve_class = serve_class;
    }

    /**
     * @return the arrange_date
     */
    public String getArrange_date() {
        return arrange_date;
    }

    /**
     * @param arrange_date
     *            the arrange_date to set
     */
    public void setArrange_date(String arrange_date) {
        this.arrange_date = arrange_date;
    }

    /**
     * @return the written_translate_price
     */
    public String getWritten_translate_price() {
        return written_translate_price;
    }

    /**
     * @param written_translate_price
     *            the written_translate_price to set
     */
    public void setWritten_translate_price(String written_translate_price) {
        this.written_translate_price = written_translate_price;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the photo
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * @param photo
     *            the photo to set
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * @return the professional
     */
    public String getProfessional() {
        return professional;
    }

    /**
     * @param professional
     *            the professional to set
     */
    public void setProfessional(String professional) {
        this.professional = professional;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city
     *            the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the age_limit
     */
    public String getAge_limit() {
        return age_limit;
    }

    /**
     * @param age_limit
     *            the age_limit to set
     */
    public void setAge_limit(String age_limit) {
        this.age_limit = age_limit;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username
     *            the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the oralin_interpret_price
     */
    public String getOralin_interpret_price() {
        return oralin_interpret_price;
    }

    /**
     * @param oralin_interpret_price
     *            the oralin_interpret_price to set
     */
    public void setOralin_interpret_price(String oralin_interpret_price) {
        this.oralin_interpret_price = oralin_interpret_price;
    }

    /**
     * @return the good_at
     */
    public String getGood_at() {
        return good_at;
    }

    /**
     * @param good_at
     *            the good_at to set
     */
    public void setGood_at(String good_at) {
        this.good_at = good_at;
    }

    /**
     * @return the translatable_lan
     */
    public String getTranslatable_lan() {
        return translatable_lan;
    }

    /**
     * @param translatable_lan
     *            the translatable_lan to set
     */
    public void setTranslatable_lan(String translatable_lan) {
        this.translatable_lan = translatable_lan;
    }

    /**
     * @return the age
     */
    public String getAge() {
        return age;
    }

    /**
     * @param age
     *            the age to set
     */
    public void setAge(String age) {
        this.age = age;
    }

    /**
     * @return the real_name
     */
    public String getReal_name() {
        return real_name;
    }

    /**
     * @param real_name
     *            the real_name to set
     */
    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * @return the translator_level
     */
    public String getTranslator_level() {
        return translator_level;
    }

    /**
     * @param translator_level
     *            the translator_level to set
     */
    public void setTranslator_level(String translator_level) {
        this.translator_level = translator_level;
    }

    /**
     * @return the publish
     */
    public String getPublish() {
        return publish;
    }

    /**
     * @param publish
     *            the publish to set
     */
    public void setPublish(String publish) {
        this.publish = publish;
    }

    /**
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @param mobile
     *            the mobile to set
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** 职称证书 **/
    public String catti;
    /** 工作单位 **/
    public String occupation;
    /** 性别 **/
    public String sex;
    /** 服务类别 **/
    public String serve_class;
    /** 时间安排 **/
    public String arrange_date;
    /** 笔译价格 **/
    public String written_translate_price;
    /** 译员类型 **/
    public String type;
    /** 头像 **/
    public String photo;
    /** 行业 **/
    public String professional;
    /** 城市 **/
    public String city;
    /** 年龄范围 **/
    public String age_limit;
    /** 用户名 **/
    public String username;
    /** 邮箱 **/
    public String email;
    /** 口译价格 **/
    public String oralin_interpret_price;
    /** 译员擅长分类 **/
    public String good_at;
    /** 翻译语言ID **/
    public String translatable_lan;
    /** 年龄 **/
    public String age;
    /** 用户姓名 **/
    public String real_name;
    /** 译员等级 **/
    public String translator_level;
    /** 业务分类 **/
    public String publish;
    /** 手机号 **/
    public String mobile;

    @Override
    public String toString() {
        return "TranlatorInfo [uid=" + uid + ", translator_comment_level="
                + translator_comment_level + ", catti=" + catti + ", occupation=" + occupation
                + ", sex=" + sex + ", serve_class=" + serve_class + ", arrange_date=" + arrange_date
                + ", written_translate_price=" + written_translate_price + ", type=" + type
                + ", photo=" + photo + ", professional=" + professional + ", city=" + city
                + ", age_limit=" + age_limit + ", username=" + username + ", email=" + email
                + ", oralin_interpret_price=" + oralin_interpret_price + ", good_at=" + good_at
                + ", translatable_lan=" + translatable_lan + ", age=" + age + ", real_name="
                + real_name + ", translator_level=" + translator_level + ", publish=" + publish
                + ", mobile=" + mobile + "]";
    }

    /**
     * 解析译员信息
     */
    public static Base parse(String jsonStr) throws IOException, AppException, JSONException {

        // Returns the envelope. Only on code "1000" is its data replaced by the TranlatorInfo
        // built here.
        TranlatorInfo ti = new TranlatorInfo();
        Base base;
        try {
            base = Base.baseParse(jsonStr);
            System.out.println("=============base-----===================" + base);

            if ("1000".equals(base.getCode())) {
                String str = base.getData().toString();
                System.out.println("=============str-----===================" + str);
                // 去掉首尾的方括号
                String str1 = str.substring(1, str.length()-1);
                // The envelope fields are not copied into ti; callers read them from the returned
                // base.
                ti = new Gson().fromJson(str1, TranlatorInfo.class);
                System.out.println("============info==============>>" + ti);
                base.setData(ti);
            }
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

        return base;

    }
}
