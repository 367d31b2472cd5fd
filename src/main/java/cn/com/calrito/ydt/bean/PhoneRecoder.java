/*
 * Parses a call-log reply into a list of PhoneRecoder entries. BaseNoENC.baseParse reads the
 * envelope, and when its RESPONSE_MESSAGE equals "SUCCESS", Gson reads RESPONSE_DATA as a JSON
 * array. Each array element's keys are bound by name onto the five string fields.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PhoneRecoder extends BaseNoENC {

    private String callLogId;
    private String telNO;
    private String createTime;
    private String type;
    private String avatar;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getTelNO() {
        return telNO;
    }

    public void setTelNO(String telNO) {
        this.telNO = telNO;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "PhoneRecoder [callLogId=" + callLogId + ", telNO=" + telNO + ", createTime=" + createTime + ", type="
                + type + ", avatar=" + avatar + "]";
    }

    /**
     * Returns null, not an empty list, when the message is anything other than "SUCCESS", so
     * callers must null-check the result. Gson syntax errors are rethrown as
     * AppException.parserError.
     */
    public static ArrayList<PhoneRecoder> parse(String jsonStr) throws IOException, AppException, JSONException {

        ArrayList<PhoneRecoder> list = null;
        BaseNoENC base;
        try {
            base = BaseNoENC.baseParse(jsonStr);
            if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
                // The anonymous TypeToken subclass keeps the List<PhoneRecoder> element type at
                // runtime, so Gson builds PhoneRecoder objects for each array item.
                list = new Gson().fromJson(base.getRESPONSE_DATA().toString(),
                        new TypeToken<List<PhoneRecoder>>() {
                        }.getType());
            }
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

        return list;
    }

}
