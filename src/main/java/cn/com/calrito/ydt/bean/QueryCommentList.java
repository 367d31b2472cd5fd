/*
 * Parses a reply through Base.baseParse and copies its code, message and data onto a new
 * QueryCommentList. commentList is filled by Gson only when the code is "1000".
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class QueryCommentList extends Base {

    public List<Comment> commentList;

    /**
     * For any other code, commentList stays null while code, message and data are still set. Gson
     * syntax errors become AppException.parserError.
     */
    public static QueryCommentList parse(String jsonStr) throws IOException, AppException, JSONException {

        QueryCommentList queryCityList = new QueryCommentList();
        Base base;
        try {
            base = Base.baseParse(jsonStr);
            queryCityList.setCode(base.getCode());
            queryCityList.setMessage(base.getMessage());
            queryCityList.setData(base.getData());

            if ("1000".equals(queryCityList.getCode())) {
                // The TypeToken carries the List<Comment> element type, so each array item becomes
                // a Comment.
                List<Comment> list = new Gson().fromJson(
                        base.getData().toString(), new TypeToken<List<Comment>>() {
                        }.getType());
                queryCityList.setCode(base.getCode());
                queryCityList.setMessage(base.getMessage());
                queryCityList.commentList = list;
            }
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }

        return queryCityList;
    }

}
