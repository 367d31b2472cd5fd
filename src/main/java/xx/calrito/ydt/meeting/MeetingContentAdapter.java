package xx.calrito.ydt.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;

import com.example.voicetranslate.beans.MeetingPeople;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xx.calrito.ydt.net.LoadImageAndNameSync;

/**
 * 会议发言记录: 自己的发言在右, 别人的在左; 原文, 译文, 时间(与上一条相隔两分钟以内不显示), 发言人的头像和昵称
 */
public class MeetingContentAdapter extends BaseAdapter {

	/** 用户 id -> 昵称, 由 LoadImageAndNameSync 填入 */
	public static Map<String, String> idToNameMap = new HashMap<String, String>();

	private List<MeetingPeople> list;
	private LayoutInflater inflater;
	private Context context;

	public MeetingContentAdapter(Context context, List<MeetingPeople> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).isMe() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetingPeople mp = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(mp.isMe() ? R.layout.new_meeting_content_item_my
					: R.layout.new_meeting_content_item_other, parent, false);
		}
		TextView timeTv = xx.calrito.ydt.util.ViewHolder.get(convertView, R.id.meeting_content_time_tv);
		TextView nameTv = xx.calrito.ydt.util.ViewHolder.get(convertView, R.id.meeting_content_name_tv);
		TextView sourceTv = xx.calrito.ydt.util.ViewHolder.get(convertView, R.id.meeting_content_source_tv);
		TextView targetTv = xx.calrito.ydt.util.ViewHolder.get(convertView, R.id.meeting_content_target_tv);
		ImageView photoImv = xx.calrito.ydt.util.ViewHolder.get(convertView, R.id.meeting_content_photo_imv);

		timeTv.setText(mp.getTime());
		timeTv.setVisibility(View.VISIBLE);
		if (position > 0 && (mp.getTimeMillis() - list.get(position - 1).getTimeMillis()) / 1000 <= 120) {
			timeTv.setVisibility(View.GONE);
		}
		sourceTv.setText(mp.getSourcetext());
		String target = mp.getTargettext();
		targetTv.setText(target);
		targetTv.setVisibility(target == null || target.length() == 0 ? View.GONE : View.VISIBLE);

		String uid = mp.getUid();
		nameTv.setTag(uid);
		photoImv.setTag(uid);
		nameTv.setText(idToNameMap.get(uid) != null ? idToNameMap.get(uid) : "");
		photoImv.setImageResource(R.drawable.new_default_photo);
		if (uid != null) {
			new LoadImageAndNameSync(uid, (AppContext) context.getApplicationContext(), photoImv, nameTv).execute("");
		}
		return convertView;
	}
}
