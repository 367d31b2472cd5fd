/*
 * Holds a response in RESPONSE_CODE, RESPONSE_MESSAGE and RESPONSE_DATA fields, and returns the
 * data through an unchecked cast to the type parameter. baseParse unwraps a JSON string stored
 * under an outer "data" key and reads each of the three fields from it only if it is present.
 * baseParse1 reads the outer object itself. GetAccountBalanse and GetValNum call these parsers and
 * then copy the results into their own instances. A JSON error is printed, and the object comes
 * back with whatever fields were set before the failure.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNoENC<T>  implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    private String RESPONSE_CODE;
    private String RESPONSE_MESSAGE;
    private Object RESPONSE_DATA;

    protected String cacheKey;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getRESPONSE_CODE() {
        return RESPONSE_CODE;
    }

    public void setRESPONSE_CODE(String rESPONSE_CODE) {
        RESPONSE_CODE = rESPONSE_CODE;
    }

    public String getRESPONSE_MESSAGE() {
        return RESPONSE_MESSAGE;
    }

    public void setRESPONSE_MESSAGE(String rESPONSE_MESSAGE) {
        RESPONSE_MESSAGE = rESPONSE_MESSAGE;
    }

    @SuppressWarnings("unchecked")
    public T getRESPONSE_DATA() {
        // The cast is not checked here, so a wrong T shows up only as a ClassCastException where
        // the caller uses the value.
        return (T) RESPONSE_DATA;
    }

    public void setRESPONSE_DATA(Object rESPONSE_DATA) {
        RESPONSE_DATA = rESPONSE_DATA;
    }

    @Override
    public String toString() {
        return "Base [RESPONSE_CODE=" + RESPONSE_CODE + ", RESPONSE_MESSAGE=" + RESPONSE_MESSAGE + ", RESPONSE_DATA=" + RESPONSE_DATA + "]";
    }

    public static BaseNoENC baseParse(String jsonStr) {
        BaseNoENC base = new BaseNoENC();
        try {
            // The outer "data" value is read as text and parsed again. For example,
            // {"data":"{\"RESPONSE_CODE\":\"0\"}"} yields RESPONSE_CODE "0". A missing outer
            // "data" throws and leaves every field null.
            JSONObject json = new JSONObject(new JSONObject(jsonStr).getString("data"));
            if (json.has("RESPONSE_CODE")) {
                base.setRESPONSE_CODE(json.getString("RESPONSE_CODE"));
            }
            if (json.has("RESPONSE_MESSAGE")) {
                base.setRESPONSE_MESSAGE(json.getString("RESPONSE_MESSAGE"));
            }
            if(json.has("RESPONSE_DATA")){
                base.setRESPONSE_DATA(json.get("RESPONSE_DATA"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }

    public static BaseNoENC baseParse1(String jsonStr) {
        BaseNoENC base = new BaseNoENC();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("code")) {
                base.setRESPONSE_MESSAGE(json.getString("code"));
            }
            // Stores the raw "data" value without parsing it; GetValNum turns it into a map
            // afterwards.
            if (json.has("data")) {
                base.setRESPONSE_DATA(json.get("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }
}
