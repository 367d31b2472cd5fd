/*
 * Holds a server response as a code, a message and an untyped data value, and fills it from JSON
 * text with two static parsers. baseParse first Base64-decodes the text and then reads the JSON,
 * while baseParseWithoutDecode reads the JSON directly. Levels calls baseParse and then replaces
 * the data with a typed list. A JSONException is printed, and the partly filled object is still
 * returned.
 */
package cn.com.calrito.ydt.bean;

import android.util.Base64;

import cn.com.calrito.ydt.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Base {

    private String code;
    private String message;
    /**
     * Holds whatever org.json returned for the "data" key, such as a JSONObject, a JSONArray or a
     * wrapped primitive, until a caller replaces it.
     */
    private Object data;
    protected String cacheKey;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String toString() {
        return "Base [code=" + code + ", message=" + message + ", data=" + data + ", cacheKey=" + cacheKey + "]";
    }


    public static Base baseParse(String jsonStr) {
        Base base = new Base();
        try {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which the
            // JSONException handler below does not catch.
            byte[] encodeByte = Base64.decode(jsonStr, Base64.CRLF);
            String dataJsonStr = new String(encodeByte);
            JSONObject json = new JSONObject(dataJsonStr);
            // A missing "code" leaves every field null; a missing "message" keeps the code but
            // skips the message and the data; a missing "data" is allowed.
            base.setCode(json.getString("code"));
            base.setMessage(json.getString("message"));
            LogUtil.info(base.getMessage());
            if (json.has("data")) {
                base.setData(json.get("data"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * 不用解码
     */
    public static Base baseParseWithoutDecode(String jsonStr) {
        Base base = new Base();
        try {
            JSONObject json = new JSONObject(jsonStr);
            base.setCode(json.getString("code"));
            base.setMessage(json.getString("message"));
            if (json.has("data")) {
                base.setData(json.get("data"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }


}
