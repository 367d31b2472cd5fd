/*
 * Binds a list of Meeting objects to rows that show the name, the code formatted through a string
 * resource, the time and a collection icon. The list is kept by reference and replaced through
 * setMeetingList, which turns null into an empty list so getCount never fails. Each row's
 * collection icon carries its row position as a tag and passes clicks to the listener given in the
 * constructor, which reads the tag to find the tapped meeting.
 */
package xx.calrito.ydt.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.beans.Meeting;

import java.util.ArrayList;
import java.util.List;

import xx.calrito.ydt.util.ViewHolder;

/**
 * 会议列表(我的会议, 会议收藏): 会议名称, 会议号, 时间; 行上的收藏按钮以行号为 tag, 点击交给构造时传入的监听
 */
public class MeetingListAdapter extends BaseAdapter {

	/**
	 * Never null after construction, because setMeetingList replaces null with a new empty list;
	 * otherwise it is the caller's own list.
	 */
	private List<Meeting> meetings;
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener clickListener;

	public MeetingListAdapter(Context context, List<Meeting> meetings, View.OnClickListener clickListener) {
		setMeetingList(meetings);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.clickListener = clickListener;
	}

	/**
	 * Swaps the data and calls notifyDataSetChanged so the list redraws with the new rows.
	 */
	public void updateMeetingList(List<Meeting> meetings) {
		setMeetingList(meetings);
		notifyDataSetChanged();
	}

	private void setMeetingList(List<Meeting> meetings) {
		if (meetings == null) {
			this.meetings = new ArrayList<Meeting>();
		} else {
			this.meetings = meetings;
		}
	}

	@Override
	public int getCount() {
		return meetings.size();
	}

	@Override
	public Object getItem(int position) {
		return meetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and only a missing row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_meeting_list_item, parent, false);
		}
		TextView nameTv = ViewHolder.get(convertView, R.id.meeting_list_name_tv);
		TextView codeTv = ViewHolder.get(convertView, R.id.meeting_list_code_tv);
		TextView timeTv = ViewHolder.get(convertView, R.id.meeting_list_time_tv);
		ImageView collectionImv = ViewHolder.get(convertView, R.id.meeting_room_colletion);

		Meeting meeting = meetings.get(position);
		nameTv.setText(meeting.meetname);
		codeTv.setText(context.getString(R.string.meeting_code_format, meeting.meetcode));
		// A missing time shows as an empty string.
		timeTv.setText(meeting.time == null ? "" : meeting.time);
		collectionImv.setImageResource(meeting.collection ? R.drawable.collection_selected : R.drawable.collection_unselected);
		// The tag is reset on every bind, so a recycled icon never keeps the position of the row
		// it showed before.
		collectionImv.setTag(position);
		collectionImv.setOnClickListener(clickListener);
		return convertView;
	}
}
