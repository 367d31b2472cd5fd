/*
 * Binds a list of Comment objects to rows of the bycomment_style layout. getView inflates a row
 * once and keeps its avatar, username, comment, date and rating views in a ViewHolder stored as
 * the row's tag. When a row is reused, getView takes that holder back and fills it from the
 * Comment at the position. Avatars go through the shared ImageLoader singleton.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.Comment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ByCommentListAdapter extends BaseAdapter {
	private List<Comment> list; // 消息对象数组
	private Context context;
	private LayoutInflater inflater;

	/***
	 * 初始化
	 * 
	 * @param context
	 * @param list
	 */
	public ByCommentListAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since size() is called on it
		// directly.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the Comment, so callers needing the
		// Comment must read it from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holser = new ViewHolder();
		Comment bean = list.get(position);

		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			// With a null parent, the layout root's own layout params are not applied.
			convertView = inflater.inflate(R.layout.bycomment_style, null);
			holser.head_img = (ImageView) convertView
					.findViewById(R.id.head_img);
			holser.text_username = (TextView) convertView
					.findViewById(R.id.text_username);
			holser.bycomment_tx = (TextView) convertView
					.findViewById(R.id.bycomment_tx);
			holser.data_tx = (TextView) convertView.findViewById(R.id.data_tx);
			holser.by_ratingbar = (RatingBar) convertView
					.findViewById(R.id.by_ratingbar);

			convertView.setTag(holser);

		} else {
			holser = (ViewHolder) convertView.getTag();

		}
		// The photo is fetched and decoded off the UI thread, then set on this row's view.
		ImageLoader.getInstance().displayImage(bean.photo, holser.head_img);

		if (bean != null) {
			holser.bycomment_tx.setText(bean.remark_content);
			holser.text_username.setText(bean.username);
			if (bean != null && bean.remark_time != null
					&& bean.remark_time.toString() != null) {
				holser.data_tx.setText(bean.remark_time.toString().trim());
			}
			// remark_level is trimmed and parsed, e.g. " 4 " gives 4 and a rating of 4.0; a
			// non-integer value throws NumberFormatException out of getView.
			int Rnum = Integer.valueOf(bean.remark_level.toString().trim());
			holser.by_ratingbar.setRating(Rnum);

		}

		return convertView;
	}

	public class ViewHolder {

		ImageView head_img;
		TextView text_username;
		TextView bycomment_tx;// 评论文本
		TextView data_tx;
		// 评分
		RatingBar by_ratingbar;

	}

}
