/*
 * Binds a list of chat conversation summaries to list rows, each showing the last message, a
 * relative time, an unread badge, a name and a portrait. The caller's list is held by reference
 * and replaced through updateData. When a summary carries no name, getView tries a user lookup
 * through AppContext and stores the name it finds back into that summary. Otherwise it hands the
 * row's name and portrait views to a GetNameByIdSync task.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetNameByIdSync;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.slide.PrivateLetterActivity.HuiHuaMessage;
import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.util.ViewHolder;

/**
 * Adapter over HuiHuaMessage summaries; getCount, getItem and getView all read the same
 * messageList field.
 */
public class LetterAdapter extends BaseAdapter{
	private List<HuiHuaMessage> messageList;
	private LayoutInflater inflater;
	private Context context;
	public LetterAdapter(Context context, List<HuiHuaMessage> messageList)
	{
		setData(messageList);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * A null list becomes a new empty list, so getCount returns 0 instead of failing. A non-null
	 * list is kept as-is, not copied.
	 */
	private void setData(List<HuiHuaMessage> messageList)
	{
		if(messageList == null)
			this.messageList = new ArrayList<HuiHuaMessage>();
		else
			this.messageList = messageList;
	}
	
	/**
	 * Swaps in the new list and then asks any attached list view to redraw.
	 */
	public void updateData(List<HuiHuaMessage> messageList)
	{
		setData(messageList);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates the row layout only when no recycled view is supplied, then refills every field.
	 * This overwrites anything left over from the previous row that used the view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.new_letter_item, parent, false);
		}
		ImageView portraitImv = ViewHolder.get(convertView, R.id.portrait_imv);
		TextView unreadCountTv = ViewHolder.get(convertView, R.id.unread_count_tv);
		TextView nameTv = ViewHolder.get(convertView, R.id.letter_translator_name_tv);
		TextView contenttv = ViewHolder.get(convertView, R.id.letter_content_tv);
		TextView dateTv = ViewHolder.get(convertView, R.id.letter_date_tv);
		portraitImv.setTag(R.id.action_settings, AppContext.currentUser.uid);
		final HuiHuaMessage m = messageList.get(position);
		
		contenttv.setText(m.lastMessage);
		dateTv.setText(CommonUtil.getTimeDiff(m.time));
		// A count of 3 shows "3". Zero or less hides the badge, so a recycled row never keeps
		// another conversation's count.
		if ( m.count > 0) 
		{
			unreadCountTv.setText("" + m.count);
			unreadCountTv.setVisibility(View.VISIBLE);
		} else 
		{
			unreadCountTv.setVisibility(View.GONE);
		}
		AppContext app = (AppContext) context.getApplicationContext();
		// A summary with an empty name gets a lookup; one with a name is shown directly along with
		// the stored photo for its id.
		if (m.name.equals("")) 
		{
			MainActivity.LOGD("======> m.name is null");
			UserInfo info =  AppContext.getUser(m.id);
			if (info != null && !TextUtils.isEmpty(info.getName())) 
			{
				nameTv.setText(info.getName());
				// Writes the found name into the list item, so later binds of this position take
				// the named branch and skip the lookup.
				messageList.get(position).name = info.getName();
				app.imageLoader.displayImage(info.getPortraitUri().toString(),portraitImv, app.cacheOptions);
				
			} else 
			{
				// The name view is tagged with the conversation id before it is passed to the
				// background lookup task.
				nameTv.setTag(m.id);
				new GetNameByIdSync(m.id,(AppContext) context.getApplicationContext(), nameTv,portraitImv).execute(new String[] {""});
				
			}	
		}else{
			MainActivity.LOGD("======> m.name = " + AppContext.getUserPhoto(m.id));
			nameTv.setText(m.name);
			app.imageLoader.displayImage(AppContext.getUserPhoto(m.id), portraitImv, app.cacheOptions);
		}
		return convertView;
	}
	/**
	 * Calls getView with no recycled view, so it inflates and fills a fresh row, then returns that
	 * row's unread badge view.
	 */
	public TextView getUnreadTextView(int position, ListView listView)
	{
		View listItem = getView(position, null, listView);
		
		return (null == listItem) ? null : (TextView) ViewHolder.get(listItem, R.id.unread_count_tv);
	}

}
