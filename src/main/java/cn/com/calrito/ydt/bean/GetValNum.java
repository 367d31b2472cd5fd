/*
 * Turns a response into a GetValNum whose data is a map from string to string. parse reads the
 * outer object through BaseNoENC.baseParse1. It then has Gson convert the string form of the
 * "data" value into a HashMap; for example, {"a":"1"} becomes a map with key a mapped to "1".
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class GetValNum extends BaseNoENC {

    private static final long serialVersionUID = 1L;

    public static GetValNum parse(String json) throws IOException, AppException, JSONException {
        GetValNum getValNum = new GetValNum();
        try {
            BaseNoENC base = baseParse1(json);
            getValNum.setRESPONSE_CODE(base.getRESPONSE_CODE());
            getValNum.setRESPONSE_MESSAGE(base.getRESPONSE_MESSAGE());
            if (base.getRESPONSE_DATA() != null) {
                String str = base.getRESPONSE_DATA().toString();
                // A data value that is a JSON array rather than an object makes Gson throw
                // JsonSyntaxException, which is rethrown as AppException.parserError.
                HashMap<String, String> map = new Gson().fromJson(str, new TypeToken<HashMap<String, String>>() {
                }.getType());
                getValNum.setRESPONSE_DATA(map);
            }
            return getValNum;
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }
    }

}
