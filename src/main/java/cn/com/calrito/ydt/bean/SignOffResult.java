/*
 * Parses a sign-off reply. When RESPONSE_MESSAGE is "success" or "SUCCESS", the envelope's
 * RESPONSE_DATA is replaced with a SignOffResult bound by Gson, whose only field is status.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class SignOffResult extends BaseNoENC {

    public String status;

    /**
     * Returns the envelope itself, not a SignOffResult. For any other message, RESPONSE_DATA keeps
     * its raw parsed value.
     */
    public static BaseNoENC parse(String jsonStr) throws IOException, AppException, JSONException {

        try {
            BaseNoENC base = baseParse(jsonStr);

            if ("success".equals(base.getRESPONSE_MESSAGE())
                    || "SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
                SignOffResult signResult = new Gson().fromJson(base.getRESPONSE_DATA().toString(),
                        SignOffResult.class);
                base.setRESPONSE_DATA(signResult);
            }
            return base;

        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

    }

    @Override
    public String toString() {
        return "SignResult [status=" + status + "]";
    }

}
