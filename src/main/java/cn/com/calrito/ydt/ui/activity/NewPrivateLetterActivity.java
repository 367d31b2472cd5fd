/*
 * Shows the signed-in user's private-letter conversations, one row per friend, backed by
 * MessageBean rows in a local FinalDb database. When a user is signed in, onCreate starts a
 * PrivateLetterSyncTask with action "getMsgs". Its listener takes the server's beans and downloads
 * image and audio files on a worker thread. It saves each MessageContent, merges each bean with
 * that friend's stored row to carry the unread count, and reloads the list. refreshDate rebuilds
 * messageBeansList from the database, sorted by friend name, for the adapter. It runs on every
 * resume, after each sync and after each delete.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

import xx.calrito.ydt.translator.CharActivity;

/**
 * It listens for its own loading dialog closing, so closing by any route goes through
 * dismissLoadingDialog.
 */
public class NewPrivateLetterActivity extends BaseActivity implements
		DialogInterface.OnDismissListener {

	private ListView lv_private_letter;
	private MyPrivateLetterAdapter adapter;
	private TextView tvText;
	private Button btnBack;
	/**
	 * Kept per instance: while one sync task is stored here, no re-entry starts a second one, and
	 * a recreated screen still starts its own.
	 */
	private final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private ProgressDialog pdLogingDialog;
	LinearLayout fr_chat_no_msg;
	private PrivateLetterSyncTask privateLetterSyncTask;
	/**
	 * The adapter reads this field on every call, so rows always come from whatever list it holds;
	 * refreshDate clears and refills it.
	 */
	private ArrayList<MessageBean> messageBeansList = new ArrayList<MessageBean>();
	private FinalDb finalDb;
	/**
	 * The latest query result for the current user's rows; both the listener and refreshDate
	 * overwrite it.
	 */
	private List<MessageBean> findAllMessages;
	
	/*消息类型*/
	private static final int TEXT_TYPE = 1;
	/**
	 * These match MessageContent.getType(): updateMessageBean turns them into preview text, and
	 * downLoadRes fetches files only for types 2 and 3.
	 */
	private static final int IMAGE_TYPE = 2;
	private static final int AUDIO_TYPE = 3;
	private static final int MAP_TYPE = 4;
	private static final int CONTENT_TYPE = 5;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);
		initViews();
		// The database handle must exist before initDatas and onResume, because both query through
		// it.
		finalDb=FinalDb.create(this,false);
		lv_private_letter = (ListView) findViewById(R.id.lv_private_letter);
		// On a fresh instance the adapter is null; refreshDate does the same check, so both share
		// one adapter.
		if (adapter == null) {
			adapter = new MyPrivateLetterAdapter();
		}
		lv_private_letter.setAdapter(adapter);
		// With no signed-in user no sync starts, and refreshDate also does nothing, so the list
		// stays empty.
		if(AppContext.currentUser!=null){
			initDatas();
		}
		
		
		
		
	}

	@Override
	public void initViews() {
		// Touching outside doesn't close this dialog; dismissLoadingDialog closes it when the sync
		// ends or is cancelled, and onDismiss hears any dismissal.
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.loading_private_letter));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setText(getString(R.string.my_private_letter));
		tvText.setVisibility(View.VISIBLE);

		 fr_chat_no_msg = (LinearLayout) findViewById(R.id.fr_chat_no_msg);
		// The empty-list placeholder starts hidden; refreshDate shows it when the database has no
		// rows for the user.
		fr_chat_no_msg.setVisibility(View.GONE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initDatas() {
		// This check keeps a second call to initDatas from showing the dialog again while it is
		// already up.
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
		
		PrivateLetterSyncTaskBean bean=new PrivateLetterSyncTaskBean();
		bean.setAction("getMsgs");
		bean.setUid(AppContext.currentUser.uid);
		SyncTaskInfo info = new SyncTaskInfo(null);
		info.setData(bean);
		// Each call builds a fresh task, because an AsyncTask can run only once.
		// privateLetterSyncTask always names the newest task, and the listener compares the slot
		// against it.
		privateLetterSyncTask = new PrivateLetterSyncTask((AppContext)getApplicationContext(),listener);
		// The task only runs if this screen's slot is empty.
		if (mSyncThread.compareAndSet(null, privateLetterSyncTask)) {
			privateLetterSyncTask.execute(info);
		}
		
		
	}

	
	  /**
	   * These are the callbacks from the sync task. Both the end and the cancel path close the
	   * dialog and free the slot first, so a later initDatas can start a new task even if
	   * processing below fails.
	   */
	  ISyncListener listener=new  ISyncListener(){

		@Override
		public void onSyncProgress(int step, int done, int total) {
			
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo info) {
			
			dismissLoadingDialog();
			// Clears the slot only if it still holds this task.
			mSyncThread.compareAndSet(privateLetterSyncTask, null);
			System.out.println("？？？？？？？？？？？？？？？？？？？？？？？？？？？？"+info.getResult());
			// A null result means the request succeeded. A non-null result holds the error, which
			// is shown as a toast only when it is an AppException.
			if (info.getResult() == null) {
				
				BaseNoENC result = (BaseNoENC)info.getData();
				System.out.println("result:+"+result);
				// Only a response message of exactly "SUCCESS" is processed; any other value
				// leaves the shown list untouched.
				if(result.getRESPONSE_MESSAGE().equals("SUCCESS")){
					// RESPONSE_DATA is cast to a list of MessageBean, one per friend who has new
					// messages.
					final ArrayList<MessageBean> messageBeans = (ArrayList<MessageBean>)result.getRESPONSE_DATA();
					System.out.println("messageBeans::"+messageBeans);
					// A null or empty list starts no worker thread, but the list below is still
					// reloaded from the database.
					if(messageBeans!=null&&messageBeans.size()>0){
						//获取全部的最新聊天对象
						findAllMessages = finalDb.findAllByWhere(MessageBean.class, "my_MemberId="+sqlLiteral(AppContext.currentUser.uid));
						
						// Each server bean is one friend's new messages, whose files are fetched on a
						// worker thread. Beans with no contents are skipped, so they neither replace nor
						// change the stored row; the list is shown again once all are stored.
						new Thread() {
							@Override
							public void run() {
								for (MessageBean bean : messageBeans) {
									ArrayList<MessageContent> messageContents = bean.getMessageContents();
									if(messageContents!=null&&messageContents.size()>0){
										//下载图片和音频
										downLoadRes(messageContents);
										MessageBean updatebean = updateMessageBean(messageContents,bean);
										System.out.println("updatebean"+updatebean);
										// updateMessageBean has already deleted this friend's
										// earlier row, so after this save each friend keeps one
										// row.
										finalDb.save(updatebean);
									}
								}
								// Views may only be changed on the main thread, so the final
								// reload is posted back to it after every bean is stored.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										refreshDate();
									}
								});
							}
						}.start();
						
					}
					//刷新方法
					refreshDate();
					
				}
			
			}else{
				// Other non-null results are dropped without any message to the user.
				if (info.getResult() instanceof AppException){
						((AppException) info.getResult()).makeToast(NewPrivateLetterActivity.this);
					}
					
			}
		}
		
		
		// Turns a server bean into the row to store, on the worker thread. Preview text comes from
		// the last content: its text for type 1, a fixed label for types 2 to 5, otherwise
		// unchanged. The unread count adds this batch's size to the stored count, for example 3
		// stored plus 2 new gives 5.
		private MessageBean updateMessageBean(ArrayList<MessageContent> messageContents,
				MessageBean  bean) {
			// The last element is read as the newest message; the caller has already checked that
			// the list is not empty.
			switch (messageContents.get(messageContents.size()-1).getType()) {

			case TEXT_TYPE:
				bean.setContent(messageContents.get(messageContents.size()-1).getMsg());
				break;
			case IMAGE_TYPE:
				bean.setContent(getResources().getString(R.string.chat_image_type));
				break;
			case AUDIO_TYPE:
				bean.setContent(getResources().getString(R.string.chat_audio_type));
				break;
			
			case MAP_TYPE:
				bean.setContent(getResources().getString(R.string.chat_map));
				break;
			case CONTENT_TYPE:
				bean.setContent(getResources().getString(R.string.chat_content_type));
				break;

			default:
				break;
			}
			
			//设置userId
			bean.setMy_MemberId(AppContext.currentUser.uid);
			//获取当前最新聊天对象未读消息数
			List<MessageBean> recementMessages = finalDb.findAllByWhere(MessageBean.class, "friendUId="+sqlLiteral(bean.getFriendUId())+" and my_MemberId="+sqlLiteral(AppContext.currentUser.uid));
			int unReadNumber=0;
			// Only the first matching row is read and deleted. A stored count of zero or less is
			// replaced by the batch size rather than added to.
			if(!recementMessages.isEmpty()){
				System.out.println("--------------------------------------------------------------------------------------------------");
				//获取已保存的未读消息数
				unReadNumber = recementMessages.get(0).getUnReadNum();	
				if(unReadNumber>0)
				{
					unReadNumber = unReadNumber+bean.getMessageContents().size();
				}else{
					unReadNumber = bean.getMessageContents().size();
				}
				bean.setUnReadNum(unReadNumber);
				// Deleting the old row here means the caller's save leaves a single row for this
				// friend.
				finalDb.delete(recementMessages.get(0));
			}else{
				unReadNumber=bean.getMessageContents().size();
				bean.setUnReadNum(unReadNumber);
			}
			return bean ;
		}

		// For each content, an image or audio path is replaced by the local path the download
		// helper returns. Every content, whatever its type, is then tagged with the current user's
		// id and photo and saved. It is called from the worker thread.
		private void downLoadRes(
				ArrayList<MessageContent> messageContents) {
			
			for (MessageContent messageContent : messageContents) {
				switch (messageContent.getType()) {

				
				case IMAGE_TYPE:
					//下载图片返回本地路径
					String imageLocalPath = PrivateLetterResDownLoadUtils.downloadImage(messageContent.getFilePath());
					//图片重新赋值
					messageContent.setFilePath(imageLocalPath);
					break;
				case AUDIO_TYPE:
					//下载音频返回本地路径
					String localPath = PrivateLetterResDownLoadUtils.downloadAudio(messageContent.getFilePath());
					messageContent.setFilePath(localPath);
					break;
				
				
				default:
					break;
				}
				
				// These fields are set for every type, not only downloaded ones, so each saved
				// content belongs to the signed-in user.
				messageContent.setMyMemberId(AppContext.currentUser.uid);
				messageContent.setMyAvatar(AppContext.currentUser.photo);
				finalDb.save(messageContent);
			}
		}

		// The slot is freed before the task is cancelled, so a later initDatas can start a new
		// task.
		@Override
		public void onSyncCancelled() {
			dismissLoadingDialog();
			mSyncThread.compareAndSet(privateLetterSyncTask, null);
			privateLetterSyncTask.cancel(true);
		}
		
		
		
		
	};
	
	/**
	 * Wraps a value as a single-quoted SQL literal and doubles any quote inside it, so O'Neil
	 * becomes 'O''Neil'. A null value becomes the text null via String.valueOf.
	 */
	private static String sqlLiteral(Object value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Rebuilds the shown list from the database for the current user, and does nothing when no
	 * user is signed in. It must run on the main thread, because it changes views and notifies the
	 * adapter.
	 */
	private void refreshDate(){
		if(AppContext.currentUser!=null){
			messageBeansList.clear();
			findAllMessages = finalDb.findAllByWhere(MessageBean.class, "my_MemberId="+sqlLiteral(AppContext.currentUser.uid));
			System.out.println("findAllMessages，列表：："+findAllMessages);
			// With no rows the list has just been cleared, so notifying shows an empty list beside
			// the placeholder.
			if(findAllMessages.isEmpty()){
				fr_chat_no_msg.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}else{
				fr_chat_no_msg.setVisibility(View.GONE);
				messageBeansList.addAll(findAllMessages);
				// 排序
				Collections.sort(messageBeansList, new Comparator<MessageBean>() {

					@Override
					public int compare(MessageBean msg1, MessageBean msg2) {
						// Rows are ordered by String.compareTo on friend names, which is
						// case-sensitive char order, not by time.
						return msg1.getFriendName().compareTo(msg2.getFriendName());// 按名字排序
					}

				});
				if (adapter == null) {
					adapter = new MyPrivateLetterAdapter();
				}
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
	
	/**
	 * Renders messageBeansList as one row per friend. Tapping a row opens that chat, and a long
	 * press offers to delete it.
	 */
	public class MyPrivateLetterAdapter extends BaseAdapter {
		private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		
		@Override
		public int getCount() {
			return messageBeansList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageBeansList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change whenever the list is refreshed or re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// read that tag back.
			if (convertView == null) {
				convertView=View.inflate(NewPrivateLetterActivity.this, R.layout.item_private_letter, null);
				holder = new ViewHolder();
				//长按布局
				 holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				//头像
				holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				//名字
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				//未读消息数
				holder.tv_unReaderNumber = (TextView) convertView.findViewById(R.id.tv_unReaderNumber);
				//聊天内容
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				//时间
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MessageBean bean = messageBeansList.get(position);
			System.out.println("MessageBean显示++"+bean);
			holder.tv_name.setText(bean.getFriendName());
			holder.tv_time.setText(bean.getLastUpdateTime());
			holder.tv_content.setText(bean.getContent());
			System.out.println("bean.getContent()=="+bean.getContent());
			//最新消息数
			if(bean.getUnReadNum()>0){
				holder.tv_unReaderNumber.setVisibility(View.VISIBLE);
				holder.tv_unReaderNumber.setText(""+bean.getUnReadNum());
			}else{
				holder.tv_unReaderNumber.setVisibility(View.GONE);
				holder.tv_unReaderNumber.setText("");
			}
			//长按点击事件
			holder.ll.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showDelDialog();
					return true;
				}

				private void showDelDialog() {
					AlertDialog.Builder builder=new AlertDialog.Builder(NewPrivateLetterActivity.this);
					builder.setTitle(R.string.chat_del_fr);
					builder.setMessage(R.string.chat_del_content);
					builder.setPositiveButton(R.string.chat_del_pos, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delFriendData();
						}

						// Deletes this friend's row and all of that friend's stored contents for
						// the current user, then reloads. refreshDate clears, refills and sorts
						// whichever list the field now holds.
						private void delFriendData() {
							finalDb.delete(bean);
							finalDb.deleteByWhere(MessageContent.class, "friendMemberId="+sqlLiteral(bean.getFriendUId())+" and myMemberId="+sqlLiteral(AppContext.currentUser.uid));
								//重新补充数据
								messageBeansList = (ArrayList<MessageBean>) finalDb.findAllByWhere(MessageBean.class, "my_MemberId="+sqlLiteral(AppContext.currentUser.uid));
								refreshDate();
						}
					});
					builder.setNegativeButton(R.string.chat_del_neg, null);
					builder.show();
				}
			});
			//点击布局事件
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening a chat zeroes its unread count in the database; the refresh in
					// onResume shows this on return.
					bean.setUnReadNum(0);
					finalDb.update(bean);
					Intent intent = new Intent(NewPrivateLetterActivity.this, CharActivity.class);
					intent.putExtra("member_id", bean.getFriendUId());
					intent.putExtra("friend_name", bean.getFriendName());
					intent.putExtra("my_avast", bean.getFriendAvatar());
					startActivity(intent);
				}
			});
			
			
			
			System.out.println("bean.getFriendAvatar()::::"+bean.getFriendAvatar());
			System.out.println("自己::::"+AppContext.currentUser.photo);
			// A null or empty avatar URL falls back to a bundled icon; otherwise the image loader
			// fetches the URL.
			if (!TextUtils.isEmpty(bean.getFriendAvatar())) {
				imageLoader.displayImage(bean.getFriendAvatar(), holder.iv_avatar);
			}else{
				holder.iv_avatar.setImageResource(R.drawable.icon_task_contacts);
			}
			
			return convertView;
		}

	}
	
	
	/*
	 * 缓存类
	 */
	private static class ViewHolder {
		
		LinearLayout ll;
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_unReaderNumber;
		TextView tv_content;
		TextView tv_time;

	}
	/**
	 * Closes the dialog only while it is showing and swallows any exception from dismiss.
	 * onDismiss calls back here after the dialog closes, and the isShowing check makes that second
	 * call do nothing.
	 */
	private void dismissLoadingDialog() {
		if (pdLogingDialog.isShowing()) {
			try {
				pdLogingDialog.dismiss();
			} catch (Exception e) {
			}

		}
	}
	@Override
	protected void onResume() {
		// Reloading on each resume picks up changes made on other screens, such as a chat
		// resetting an unread count.
		refreshDate();
		super.onResume();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		dismissLoadingDialog();
		
	}

}
