/*
 * Turns a server reply into a PayInit. Base.baseParseWithoutDecode reads the envelope, and Gson
 * binds the data payload onto the four payment fields only when the code is "SUCCESS". The
 * envelope's code, message and raw data are then copied onto the result whatever the code, so
 * callers must check getCode before using the payment fields.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 支付初始化结果
 * 
 */
public class PayInit extends Base {

    private String payType;

    private String TTokenId;
    private String TBargainorId;
    private String sendStr;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTTokenId() {
        return TTokenId;
    }

    public void setTTokenId(String tTokenId) {
        TTokenId = tTokenId;
    }

    public String getTBargainorId() {
        return TBargainorId;
    }

    public void setTBargainorId(String tBargainorId) {
        TBargainorId = tBargainorId;
    }

    public String getSendStr() {
        return sendStr;
    }

    public void setSendStr(String sendStr) {
        this.sendStr = sendStr;
    }

    /**
     * Gson syntax errors are rethrown as AppException.parserError, and the other declared
     * exceptions pass to the caller unchanged.
     */
    public static PayInit parse(String jsonStr) throws IOException, AppException, JSONException {

        PayInit payInit = new PayInit();
        Base base;
        try {
            base = Base.baseParseWithoutDecode(jsonStr);

            if ("SUCCESS".equals(base.getCode())) {
                // Gson returns a new instance that replaces the empty one; for any other code the
                // empty instance is kept, so payType, TTokenId, TBargainorId and sendStr stay
                // null.
                payInit = new Gson().fromJson(base.getData().toString(), PayInit.class);
            }
            // These are copied after the Gson step so the envelope values win over any same-named
            // keys Gson may have read from the payload.
            payInit.setCode(base.getCode());
            payInit.setMessage(base.getMessage());
            payInit.setData(base.getData());
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

        return payInit;
    }

    @Override
    public String toString() {
        return "PayInit [payType=" + payType + ", TTokenId=" + TTokenId + ", TBargainorId=" + TBargainorId
                + ", sendStr=" + sendStr + "]";
    }

}
