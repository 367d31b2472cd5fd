/*
 * Returns the title of the conversation whose sender user id equals the given id, or an empty
 * string if none matches; with several matches the last one wins.
 */
package cn.com.calrito.ydt.ui.activity;

import io.rong.imkit.RongIM;

public class GetTitleUtil {
    public static String getTitle(String id){
        String title = "";
        for( int i=0 ;i <RongIM.getInstance().getRongIMClient().getConversationList().size();i++){
            if(RongIM.getInstance().getRongIMClient().getConversationList().get(i).getSenderUserId().equals(id)){
                title =  RongIM.getInstance().getRongIMClient().getConversationList().get(i).getConversationTitle();
            }

        }

        return title;
    }
}
