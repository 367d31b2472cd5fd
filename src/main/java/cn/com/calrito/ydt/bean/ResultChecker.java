/*
 * Parses a check reply. baseParseWithoutDecode reads the envelope, and on code "SUCCESS" Gson
 * binds the data payload onto increasedNum and checkInfo. Code, message and raw data are copied
 * from the envelope in every case, so on any other code both fields stay null.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ResultChecker extends Base {

    private String increasedNum;
    private String checkInfo;

    public String getIncreasedNum() {
        return increasedNum;
    }

    public void setIncreasedNum(String increasedNum) {
        this.increasedNum = increasedNum;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public static ResultChecker parse(String jsonStr) throws IOException, AppException,
            JSONException {

        ResultChecker resultChecker = new ResultChecker();
        Base base;
        try {
            base = baseParseWithoutDecode(jsonStr);
            if ("SUCCESS".equals(base.getCode())) {
                // Gson returns a new instance that replaces the empty one. The envelope values are
                // set afterwards, so they win over any same-named keys in the payload.
                resultChecker = new Gson().fromJson(base.getData().toString(),
                        ResultChecker.class);
            }
            resultChecker.setCode(base.getCode());
            resultChecker.setMessage(base.getMessage());
            resultChecker.setData(base.getData());
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }
        return resultChecker;
    }

    @Override
    public String toString() {
        return "ResultChecker [checkInfo=" + checkInfo + ", increasedNum=" + increasedNum + "]";
    }

}
