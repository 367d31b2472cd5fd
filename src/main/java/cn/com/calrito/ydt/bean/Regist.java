/*
 * Parses a reply into a Regist. BaseNoENC.baseParse reads the envelope, then its code and message
 * are copied. A non-null RESPONSE_DATA is read again by Gson as a flat map from string keys to
 * string values and stored back as RESPONSE_DATA.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class Regist extends BaseNoENC {

    private static final long serialVersionUID = 1L;

    public static Regist parse(String jsonStr) throws IOException, AppException, JSONException {
        Regist regist = new Regist();
        try {
            BaseNoENC base = baseParse(jsonStr);
            regist.setRESPONSE_CODE(base.getRESPONSE_CODE());
            regist.setRESPONSE_MESSAGE(base.getRESPONSE_MESSAGE());
            // When the envelope carries no data, RESPONSE_DATA on the result is left unset.
            if (base.getRESPONSE_DATA() != null) {
                String str = base.getRESPONSE_DATA().toString();
                // The payload must be a JSON object whose values Gson can read as strings. A
                // nested object or array raises JsonSyntaxException, which is reported as
                // AppException.parserError.
                HashMap<String, String> map = new Gson().fromJson(str,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                regist.setRESPONSE_DATA(map);
            }
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }
        return regist;
    }

}
