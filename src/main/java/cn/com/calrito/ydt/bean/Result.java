/*
 * Wraps a reply envelope into a Result without reading any payload fields. parse goes through
 * Base.baseParse and parseWithoutDecode through Base.baseParseWithoutDecode, and both copy code,
 * message and raw data unchanged. Neither method fills fileId.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class Result extends Base {

    public String fileId;

    /**
     * The code is copied whatever its value, so callers decide on success themselves. Gson syntax
     * errors become AppException.parserError.
     */
    public static Result parse(String jsonStr) throws IOException, AppException, JSONException {

        Result result = new Result();
        Base base;
        try {
            base = Base.baseParse(jsonStr);

            result.setCode(base.getCode());
            result.setMessage(base.getMessage());
            result.setData(base.getData());

        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

        return result;
    }

    /**
     * Differs from parse only in which envelope parser it calls.
     */
    public static Result parseWithoutDecode(String jsonStr) throws IOException, AppException,
            JSONException {

        Result result = new Result();
        Base base;
        try {
            base = Base.baseParseWithoutDecode(jsonStr);

            result.setCode(base.getCode());
            result.setMessage(base.getMessage());
            result.setData(base.getData());
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

        return result;

    }

}
