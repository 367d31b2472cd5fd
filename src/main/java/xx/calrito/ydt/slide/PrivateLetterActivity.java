package xx.calrito.ydt.slide;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.PositionName;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.ToBeSuccessActivity;
import com.example.voicetranslate.beans.BaseModel;
import com.litesuits.android.log.Log;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class PrivateLetterActivity extends FragmentActivity implements View.OnClickListener , AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

	private ListView mListView;
	private View noneData;
	private LetterAdapter mAdapter;
	private List<HuiHuaMessage> messageList;
	int index = 0;
	private DataBase db;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_letter);
		initView();
	}

	private void initView()
	{
		EventBus.getDefault().register(this);
		// Rows stored in HuiHuaMessage.db are shown first and are replaced once queryData loads
		// conversations from RongIM.
		db = LiteOrm.newInstance(PrivateLetterActivity.this, "HuiHuaMessage.db");
		messageList = db.query(new QueryBuilder(HuiHuaMessage.class));

		noneData = findViewById(R.id.none_data);
		findViewById(R.id.letter_back_imv).setOnClickListener(this);
		findViewById(R.id.letter_title_tv).setOnClickListener(this);
		mAdapter = new LetterAdapter(this, messageList);
		mListView = (ListView) findViewById(R.id.letter_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}


	@Override
	public void onResume() {
		// The list is reloaded on every resume, so the unread counts reflect chats that were read
		// meanwhile.
		queryData();
		super.onResume();
	}


	@Override
	public void onClick(View v)
	{
		finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HuiHuaMessage m = messageList.get(position);
		// Holds a target id despite its name; a reload forces this conversation's count to 0.
		mSelectedPosition = m.id;
		if (TextUtils.isEmpty(m.name)) {
			UserInfo info =  AppContext.getUser(m.id);
			if (info != null && !TextUtils.isEmpty(info.getName())) {
				m.name = info.getName();
			}
		}
		RongIM.getInstance().startPrivateChat(this, m.id,m.name);
		
		// The unread count is posted as a string so the listener can lower its total; the count is
		// set to zero only after posting.
		EventBus.getDefault().post(m.count + "", "reducemessage");
		messageList.get(position).count = 0;
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		index = position;
		Intent intent = new Intent(this, ToBeSuccessActivity.class);
		intent.putExtra("alltext", getString(R.string.confirm_del_collect));
		intent.putExtra("istwo", true);
		startActivityForResult(intent, 0);
		return true;
	}


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		super.onActivityResult(arg0, arg1, arg2);
		// Only request code 0 with RESULT_OK deletes the conversation at index, the row last
		// long-pressed.
		if (arg0 == 0 && arg1 == RESULT_OK) {
			Log.e("info", "PrivateLetterActivity===onActivityResult=");
			HuiHuaMessage m = messageList.get(index);
			EventBus.getDefault().post(m.count + "", "reducemessage");
			RongIM.getInstance().getRongIMClient().removeConversation(m.type,
					m.id, null);
			db.delete(m);
			messageList.remove(index);
			if (messageList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				noneData.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.GONE);
				noneData.setVisibility(View.VISIBLE);
			}
			mAdapter.updateData(messageList);
		}else{
			mListView.setVisibility(View.GONE);
			noneData.setVisibility(View.VISIBLE);
		}

	}

	private void getPostionName(PositionName entity)
	{
		for (int i = 0; i < messageList.size(); i++) {
			if (messageList.get(i).id.equals(entity.id)) {
				messageList.get(i).name = entity.name;
				db.update(messageList.get(i));
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public String getContent(MessageContent mc) {
		String content = "";
		// Null content or a failed encode gives an empty string instead of throwing.
		if(mc == null || mc.encode() == null)
		{
			return content;
		}
		String s = new String(mc.encode());
		JSONObject object;
		try {
			object = new JSONObject(s);
			// Any failure to parse leaves content as "", so rows for messages without a "content"
			// field show blank text.
			content = object.get("content").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}


	/**
	 * Stored under the table name "translate_collection"; the conversation target id is the
	 * primary key, so each target appears once.
	 */
	@Table("translate_collection")
	public class HuiHuaMessage extends BaseModel
	{
		@PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
		@Unique
		public String id; // 对话目标id
		public String name;
		public String time;
		public String lastMessage;
		public Integer count;
		public Conversation.ConversationType type;
		public HuiHuaMessage(String id, String name, String time,String lastMessage, int count, Conversation.ConversationType type)
		{
			this.id = id;
			this.name = name;
			this.time = time;
			this.lastMessage = lastMessage;
			this.count = count;
			this.type = type;
		}

		@Override
		public String toString() {
			return "HuiHuaMessage [id=" + id + ", name=" + name + ", time="
					+ time + ", lastMessage=" + lastMessage + ", count="
					+ count + ", type=" + type + "]";
		}

	}
	public void queryData() {
		new getDataAsyn().execute(new String[]
				{ "" });
	}

	public class getDataAsyn extends AsyncTask<String, String, String>
	{

		List<Conversation> returnList;
		@Override
		protected String doInBackground(String... params)
		{
			if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null && 
					RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
			{
				returnList = RongIM.getInstance().getRongIMClient().getConversationList();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(messageList == null)
			{
				messageList = new ArrayList<PrivateLetterActivity.HuiHuaMessage>();
			}

			// The list is cleared and the adapter notified before the rebuild, so no row can point
			// at an old entry.
			messageList.clear();
			mAdapter.notifyDataSetChanged();
			if(returnList != null)
			{
				for (int i = 0; i < returnList.size(); i++)
				{
					// Only private and system conversations are listed; other conversation types
					// are skipped.
					if (returnList.get(i).getConversationType() == Conversation.ConversationType.PRIVATE || returnList.get(i).getConversationType() == Conversation.ConversationType.SYSTEM)
					{
						Conversation c = returnList.get(i);
						// The name starts as "", which makes LetterAdapter fetch it on demand.
						HuiHuaMessage hhm = new HuiHuaMessage(c.getTargetId(),"", StringUtil.formatTime(c.getReceivedTime()), getContent(c.getLatestMessage()), c.getUnreadMessageCount(), c.getConversationType());
						if(mSelectedPosition != null && mSelectedPosition.equals(c.getTargetId()))
						{
							hhm.count = 0;
						}
						messageList.add(hhm);
					}
				}

				mAdapter.notifyDataSetChanged();
				if(messageList.size()>0){
					mListView.setVisibility(View.VISIBLE);
					noneData.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.GONE);
					noneData.setVisibility(View.VISIBLE);
				}
			}else{
				mListView.setVisibility(View.GONE);
				noneData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onRestart()
	{
		queryData();
		super.onRestart();
	}

	private String mSelectedPosition = null;
	/**
	 * Each new-message event reloads the whole conversation list.
	 */
	@Subcriber(tag="getNewMessage")
	private void getNewMessage(String s){
		Log.e("rong", "getNewMessage");
		queryData();

	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
