/*
 * Fetches private messages for the signed-in user in the background and stores them locally with
 * FinalDb. init starts a PrivateLetterSyncTask with the "getMsgs" action. When it ends, onSyncEnd
 * downloads the image and audio files of each conversation, saves each message content, and
 * replaces the conversation's summary row with one whose text and unread count reflect the new
 * messages. getUnReadNum then sums the unread counts across the stored rows, and the class is
 * shared as one instance created on first use.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.MessageBean;
import cn.com.calrito.ydt.bean.MessageContent;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PrivateLetterSyncTask;
import cn.com.calrito.ydt.net.sync.PrivateLetterSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.PrivateLetterResDownLoadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class GetMessage {
    private List<MessageBean> findAllMessages;
    private ArrayList<MessageBean> messageBeansList = new ArrayList<MessageBean>();
    public int unReadNum = 0;

    private static GetMessage instrance;
    private Context context;
    private PrivateLetterSyncTask privateLetterSyncTask;
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread =
            new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    private FinalDb finalDb;

    private GetMessage(Context context) {
        this.context = context;
        finalDb = FinalDb.create(context, false);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static GetMessage newInstrance(Context context) {
        if (instrance == null) {
            instrance = new GetMessage(context);
        }
        return instrance;
    }

    public void init() {
        PrivateLetterSyncTaskBean privateLetterSyncTaskBean = new PrivateLetterSyncTaskBean();
        privateLetterSyncTaskBean.setAction("getMsgs");
        // Requires a signed-in user, since the uid is read from AppContext.currentUser without a
        // check.
        privateLetterSyncTaskBean.setUid(AppContext.currentUser.uid);

        SyncTaskInfo info = new SyncTaskInfo(null);
        info.setData(privateLetterSyncTaskBean);

        privateLetterSyncTask = new PrivateLetterSyncTask((AppContext) context.getApplicationContext(), listener);
        privateLetterSyncTask.execute(info);
    }

    ISyncListener listener = new ISyncListener() {

        @Override
        public void onSyncProgress(int step, int done, int total) {
        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo backInfo) {

            mSyncThread.compareAndSet(privateLetterSyncTask, null);
            System.out.println("\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f"+backInfo.getResult());
            if (backInfo.getResult() == null) {

                BaseNoENC result = (BaseNoENC) backInfo.getData();
                System.out.println("result:+"+result);
                // Only a response message equal to "SUCCESS" leads to storage; other messages and
                // empty lists change nothing.
                if (result.getRESPONSE_MESSAGE().equals("SUCCESS")) {
                    ArrayList<MessageBean> messageBeans = (ArrayList<MessageBean>) result.getRESPONSE_DATA();
                    System.out.println("messageBeans::"+messageBeans);
                    if (messageBeans != null && messageBeans.size() > 0) {
                        findAllMessages = finalDb.findAllByWhere(MessageBean.class, "my_MemberId=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppContext.currentUser.uid)));
                        for (MessageBean bean : messageBeans) {

                            ArrayList<MessageContent> messageContents = bean.getMessageContents();
                            // Conversations that arrive with no message contents are skipped, so
                            // their stored rows are left as they were.
                            if (messageContents != null && messageContents.size() > 0) {
                                // Each content is saved here with its local file path and the
                                // user's id and avatar before the conversation row is rebuilt.
                                downLoadRes(messageContents);
                                MessageBean updatebean = updateMessageBean(messageContents, bean);
                                System.out.println("updatebean"+updatebean);
                                finalDb.save(updatebean);
                            }
                        }
                    }
                } else if (backInfo.getResult() instanceof AppException) {
                }
            }
        }

        private MessageBean updateMessageBean(
                ArrayList<MessageContent> messageContents, MessageBean bean) {
            // The summary text comes from the last content in the list. Text messages keep their
            // message, other known types show a fixed label, and an unknown type leaves the
            // content field as it arrived.
            switch (messageContents.get(messageContents.size() - 1).getType()) {
                case TEXT_TYPE:
                    bean.setContent(messageContents.get(messageContents.size() - 1).getMsg());
                    break;
                case IMAGE_TYPE:
                    bean.setContent(context.getResources().getString(R.string.chat_image_type));
                    break;
                case AUDIO_TYPE:
                    bean.setContent(context.getResources().getString(R.string.chat_audio_type));
                    break;
                case MAP_TYPE:
                    bean.setContent(context.getResources().getString(R.string.chat_map_type));
                    break;
                case CONTENT_TYPE:
                    bean.setContent(context.getResources().getString(R.string.chat_content_type));
                    break;
            }

            int unReadNumber = 0;
            bean.setMy_MemberId(AppContext.currentUser.uid);
            // Looks up the stored row for the same friend and user. Only the first match is read
            // and then deleted, so the saved bean takes its place.
            List<MessageBean> recementMessages = finalDb.findAllByWhere(MessageBean.class, "friendUId=" + DatabaseUtils.sqlEscapeString(String.valueOf(bean.getFriendUId())) + " and my_MemberId=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppContext.currentUser.uid)));
            if (!recementMessages.isEmpty()) {
                System.out.println("--------------------------------------------------------------------------------------------------");
                unReadNumber = recementMessages.get(0).getUnReadNum();
                // The new unread count adds the number of fetched contents to the stored count. A
                // stored count of 3 and 2 new contents give 5, while a stored count of 0 or less
                // gives just 2.
                if (unReadNumber > 0) {
                    unReadNumber = unReadNumber + bean.getMessageContents().size();
                } else {
                    unReadNumber = bean.getMessageContents().size();
                }
                bean.setUnReadNum(unReadNumber);
                finalDb.delete(recementMessages.get(0));
            } else {
                unReadNumber = bean.getMessageContents().size();
                bean.setUnReadNum(unReadNumber);
            }
            return bean;
        }

        private void downLoadRes(ArrayList<MessageContent> messageContents) {
            for (MessageContent messageContent : messageContents) {
                // Image and audio contents get their remote path replaced by the local path the
                // download returns; other types keep their path.
                switch (messageContent.getType()) {
                    case IMAGE_TYPE:
                        String imageLocalPath = PrivateLetterResDownLoadUtils.downloadImage(messageContent.getFilePath());
                        messageContent.setFilePath(imageLocalPath);
                        break;
                    case AUDIO_TYPE:
                        String localPath = PrivateLetterResDownLoadUtils.downloadAudio(messageContent.getFilePath());
                        messageContent.setFilePath(localPath);
                        break;
                }
                messageContent.setMyMemberId(AppContext.currentUser.uid);
                messageContent.setMyAvatar(AppContext.currentUser.photo);
                finalDb.save(messageContent);
            }
        }

        @Override
        public void onSyncCancelled() {
            // Cancellation also cancels the running task, allowing it to be interrupted.
            privateLetterSyncTask.cancel(true);
        }
    };

    /**
     * Type codes as returned by MessageContent.getType, used by both the summary switch and the
     * download switch.
     */
    private static final int CONTENT_TYPE = 5;
    private static final int MAP_TYPE = 4;
    private static final int AUDIO_TYPE = 3;
    private static final int IMAGE_TYPE = 2;
    private static final int TEXT_TYPE = 1;

    public String getUnReadNum() {
        int unReadNum = 0;
        // Sums unReadNum over each stored conversation row for the current user and returns it as
        // a string. Rows with 3 and 2 give "5", and no rows give "0".
        List<MessageBean> beans = finalDb.findAllByWhere(MessageBean.class,"my_MemberId="+DatabaseUtils.sqlEscapeString(String.valueOf(AppContext.currentUser.uid)));
        for (MessageBean messageBean : beans) {
            unReadNum +=  messageBean.getUnReadNum();
        }

        return String.valueOf(unReadNum);
    }
}
