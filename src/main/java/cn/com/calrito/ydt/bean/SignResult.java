/*
 * Parses a sign reply by hand with org.json instead of the shared envelope parser. code and
 * message are required keys, and data is copied only when it is present.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResult extends Base {

    public String status;
    public String code;

    public static SignResult parse(String jsonStr) throws IOException, AppException, JSONException {

        SignResult signResult = new SignResult();
        try {

            JSONObject json1 = new JSONObject(jsonStr);
            // Writes the public code field declared in this class rather than calling setCode.
            // getString throws JSONException when code or message is missing.
            signResult.code = json1.getString("code");
            signResult.setMessage(json1.getString("message"));
            // When there is no "data" key, setData is never called.
            if (json1.has("data")) {
                signResult.setData(json1.get("data"));
            }
            if (signResult.code.equals("SUCCESS")) {
                signResult.getData().toString();
                signResult.code = json1.getString("code");
                signResult.setMessage(json1.getString("message"));
            }
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }
        return signResult;
    }

    @Override
    public String toString() {
        return "SignResult [status=" + status + "]";
    }

}
