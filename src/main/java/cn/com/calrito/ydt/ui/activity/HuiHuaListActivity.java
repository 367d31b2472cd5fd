/*
 * Lists the user's private and system chat conversations and keeps a local LiteOrm copy of them.
 * onCreate first shows the rows cached in the database, then getData runs getDataAsyn, which asks
 * RongIM for the conversation list off the main thread and rebuilds the shared data list and the
 * database rows on the main thread. Names arrive later through the "positionName" event, and the
 * list reloads on onRestart and on the "getNewMessage" event. Tapping a row opens the chat and
 * clears its unread count. A long press asks for confirmation in ToBeSuccessActivity, and
 * onActivityResult then deletes that row.
 */
package cn.com.calrito.ydt.ui.activity;

import adapter.CommenBaseAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.PositionName;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.GetNameByIdSync;
import cn.com.calrito.ydt.ui.widget.RoundedImageView;

import com.example.voicetranslate.ToBeSuccessActivity;
import com.example.voicetranslate.beans.BaseModel;
import com.example.voicetranslate.utils.StringUtil;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.android.log.Log;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 
 * @description 私信列表
 */
public class HuiHuaListActivity extends FragmentActivity {
	Button btnBack;
	TextView tvText;
	TextView nulldatatitle;
	protected LayoutInflater mLayoutInflater;
	ListView list;
	/**
	 * Backing list for the adapter; after the adapter is built it is only changed in place (clear,
	 * add, remove) and never reassigned.
	 */
	ArrayList<HuiHuaMessage> data;
	CommenBaseAdapter<HuiHuaMessage> adapter;
	private DataBase db;
	@Override
	protected void onDestroy() {
		// Undoes the register call in onCreate so the event bus stops calling the subscriber
		// methods on a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huihualist);
		db = LiteOrm.newInstance(this, "HuiHuaMessage.db");
		EventBus.getDefault().register(this);
		tvText = (TextView) findViewById(R.id.title);
		btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		tvText.setText(R.string.My_direct_messages);
		nulldatatitle = (TextView) ViewFinder.findViewById(this, R.id.nulldatatitle);
		mLayoutInflater = LayoutInflater.from(this);
		list = (ListView) ViewFinder.findViewById(this, R.id.list);
		// The empty list is replaced right away by the query result, so cached rows appear until
		// getDataAsyn finishes.
		data = new ArrayList<HuiHuaListActivity.HuiHuaMessage>();
		QueryBuilder qb = new QueryBuilder(HuiHuaMessage.class);
		data = db.query(qb);
		adapter = new CommenBaseAdapter<HuiHuaMessage>(data) {
			@Override
			public View getMyView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mLayoutInflater.inflate(R.layout.myrc_item_conversationlist, null);
					holder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
					holder.name = (TextView) convertView.findViewById(R.id.text1);
					holder.time = (TextView) convertView.findViewById(R.id.text2);
					holder.content = (TextView) convertView.findViewById(R.id.message);
					holder.count = (TextView) convertView.findViewById(R.id.rc_new_message);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				HuiHuaMessage item = getItem(position);
				holder.time.setText(item.time);
				holder.content.setText(item.lastMessage);
				//未读消息数
				holder.count.setText(item.count+"");
				if (item.count==0) {
					holder.count.setVisibility(View.GONE);
				} else {
					holder.count.setVisibility(View.VISIBLE);
				}
				// An empty name starts a background lookup and the name text is left unset here;
				// getPostionName stores the name once a "positionName" event arrives and redraws
				// the list.
				if (item.name.equals("")) {
					new GetNameByIdSync(item.id, (AppContext)getApplicationContext()).execute("");
				}else {
					holder.name.setText(StringUtil.getName(item.name));
				}
				holder.icon.setTag(item.id);
				new GetImageByIdSync(item.id, (AppContext)getApplicationContext(), holder.icon, "").execute("");
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.getInstance().startPrivateChat(HuiHuaListActivity.this, adapter.getItem(position).id , adapter.getItem(position).name);
				// The unread count is posted as a string under "reducemessage" before it is
				// zeroed, so subscribers get the amount to subtract, for example "3" for a row
				// with three unread messages.
				EventBus.getDefault().post(adapter.getItem(position).count+"", "reducemessage");
				adapter.getItem(position).count = 0;
				adapter.notifyDataSetChanged();
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Saved because onActivityResult does not get the position; the confirmation
				// result is applied to the row at this index.
				index = position;
				Intent intent = new Intent(HuiHuaListActivity.this,
						ToBeSuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("alltext", getString(R.string.confirm_del_collect));
				bundle.putBoolean("istwo", true);
				intent.putExtras(bundle);
				// Request code 0 is the one onActivityResult checks.
				HuiHuaListActivity.this.startActivityForResult(intent, 0);
				return true;
			}
		});
		getData();
	}
	int index = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The count post, the RongIM removal and the database delete all read
				// data.get(index), so they must run before data.remove(index).
				EventBus.getDefault().post(data.get(index).count+"", "reducemessage");
				RongIM.getInstance().removeConversation(getApplicationContext(), data.get(index).type, data.get(index).id);
				db.delete(data.get(index));
				data.remove(index);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Subcriber(tag = "positionName")
	private void getPostionName(PositionName pn) {
		// Only the first row with a matching id is renamed and saved, because the loop stops at
		// the first match.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).id.equals(pn.id)) {
				data.get(i).name = pn.name;
				db.update(data.get(i));
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	class ViewHolder {
		RoundedImageView icon;
		TextView name;
		TextView time;
		TextView content;
		TextView count;
	}

	/**
	 * Encodes the message, decodes the bytes with the default charset, and returns the JSON
	 * "content" field as a string. For example {"content":"hi"} gives "hi". A null message, a null
	 * encoding, bad JSON or a missing "content" key all give "".
	 */
	public String getContent(RongIMClient.MessageContent mc) {
		if (mc != null) {
			String str = null;
			if (mc.encode() == null) {
				return "";
			}
			str = new String(mc.encode());
			try {
				JSONObject json = new JSONObject(str);
				return json.get("content").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Table("translate_collection")
	public class HuiHuaMessage extends BaseModel {
		/**
		 * The id is set by the code, not generated by the database, and it is the conversation's
		 * target id.
		 */
		@PrimaryKey(PrimaryKey.AssignType.BY_MYSELF) @Unique
		public String id;
		public String name;
		public String time;
		public String lastMessage;
		public int count;
		public RongIMClient.ConversationType type ;
		
		public HuiHuaMessage(String id,String name,String time,String lastMessage,int count,RongIMClient.ConversationType type){
			this.id = id;
			this.name = name;
			this.time = time;
			this.lastMessage = lastMessage;
			this.count = count;
			this.type = type;
		}
	}

	/**
	 * doInBackground only fetches the conversation list, and onPostExecute changes the views and
	 * data on the main thread; list stays null if RongIM has no instance.
	 */
	public class getDataAsyn extends AsyncTask<String, String, String> {
		List<RongIMClient.Conversation> list;
		@Override
		protected String doInBackground(String... params) {
			if (RongIM.getInstance() != null) {
				list = RongIM.getInstance().getConversationList();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The list is cleared before it is rebuilt; if the fetch gave null, the list stays
			// empty and the empty-state label is not changed.
			data.clear();
			adapter.notifyDataSetChanged();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Only PRIVATE and SYSTEM conversations are kept; other types are skipped.
					if (list.get(i).getConversationType() == RongIMClient.ConversationType.PRIVATE || list.get(i).getConversationType() == RongIMClient.ConversationType.SYSTEM) {
						RongIMClient.Conversation c = list.get(i);
						// The name starts as "", which makes the adapter start a name lookup for
						// the row.
						HuiHuaMessage hhm = new HuiHuaMessage(c.getTargetId(), "", cn.com.calrito.ydt.util.StringUtil.formatTime(c.getReceivedTime()), getContent(c.getLatestMessage()), c.getUnreadMessageCount(),c.getConversationType());
						data.add(hhm);
						db.insert(hhm);
					}
				}
				adapter.notifyDataSetChanged();
				Log.v("test", "更新数据");
				if (data.size() == 0) {
					nulldatatitle.setVisibility(View.VISIBLE);
				} else {
					nulldatatitle.setVisibility(View.GONE);
				}
			}
		}
	}

	public void getData() {
		new getDataAsyn().execute("");
	}

	/**
	 * Reloads the conversations whenever the user comes back to this screen.
	 */
	@Override
	protected void onRestart() {
		getData();
		super.onRestart();
	}

	/**
	 * Each "getNewMessage" event triggers a full reload instead of a change to a single row.
	 */
	@Subcriber(tag = "getNewMessage")
	private void getNewMessage(String string) {
		Log.v("rong", "getNewMessage");
		getData();
	}
}
