/*
 * Feeds a list view with task rows, each row being a map from string keys to values. getView
 * inflates the given layout only when no view is recycled, finds its child views once and keeps
 * them in a ListItemView stored as the view's tag. Every call then rewrites the project name,
 * language pair, amount, finish time and saving time from the map at that position. The urgent and
 * on-top badges are shown or hidden from the URGENT and ON_TOP values. The adapter stores the
 * caller's list itself, so each getView reads whatever that list holds at the time.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import java.util.List;
import java.util.Map;

public class DTaskListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Each map is read by the keys PROJECT_NAME, SOURCE_LANGUAGE, TARGET_LANGUAGE, AMOUNT,
	 * FINISH_TIME, URGENT, ON_TOP and SAVETIME; the last three must be non-null because getView
	 * calls toString on them.
	 */
	private List<Map<String, Object>> tasklist;
	/**
	 * Layout inflated for each new row; it must contain every id looked up in getView.
	 */
	private int itemViewResource;
	private int taskType;
	
	public DTaskListAdapter(Context context, int itemViewResource,
			List<Map<String, Object>> tasklist) {
		this.mContext = context;
		this.tasklist = tasklist;
		this.itemViewResource = itemViewResource;
	} 
      
	@Override
	public int getCount() {
		// Row count is the list size, so an empty list gives 0 rows.
		int count = tasklist.size() == 0 ? 0 : tasklist.size();  
		return count;
	}

	@Override
	public Object getItem(int position) {
		return tasklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Views are inflated only when none is recycled; every row is then filled from the map at
		// this position.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(mContext).inflate(itemViewResource, null); 
			listItemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_content); //翻译作业标题  
			listItemView.tv_translate = (TextView) convertView.findViewById(R.id.tv_translate); //翻译语言  
			listItemView.tvUrgent = (TextView) convertView.findViewById(R.id.tv_hurry); //加急  
			listItemView.tv_tasktop = (TextView) convertView.findViewById(R.id.tv_tasktop); //置顶 
			listItemView.ll_actions = (LinearLayout) convertView.findViewById(R.id.ll_actions); //按钮框  
			listItemView.tvPrice = (TextView) convertView.findViewById(R.id.tv_price); //竞价价格  
			listItemView.tvFinishTime = (TextView) convertView.findViewById(R.id.tv_publish_end_time); //完成时间  
			listItemView.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_image); //作业附件图标
			listItemView.tv_save_start_time =(TextView) convertView.findViewById(R.id.tv_save_start_time);//保留期限
			// Storing the holder as the tag lets a recycled view hand back its children in the
			// else branch without searching again.
			convertView.setTag(listItemView); 
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
			
			// 根据翻译语言文字长度调整标题宽度
			if(((tasklist.get(position).get("SOURCE_LANGUAGE")+mContext.getString(R.string.translate)+tasklist.get(position).get("TARGET_LANGUAGE"))).length()<=7){
				listItemView.tvTitle.setEms(9);
			}else{
				listItemView.tvTitle.setEms(7);
			}
			
			//名称  
			listItemView.tvTitle.setText(""+tasklist.get(position).get("PROJECT_NAME")); 
			//翻译语言  
			listItemView.tv_translate.setText(tasklist.get(position).get("SOURCE_LANGUAGE")+ mContext.getString(R.string.translate)+tasklist.get(position).get("TARGET_LANGUAGE"));			
			
			listItemView.tvPrice.setText(""+tasklist.get(position).get("AMOUNT")); //竞价价格
            listItemView.tvFinishTime.setText(tasklist.get(position).get("FINISH_TIME")+mContext.getString(R.string.select_finish));  //完成时间
            
            // toString throws a NullPointerException if the key is absent or its value is null.
            String ishurry=tasklist.get(position).get("URGENT").toString(); 
            String istop = tasklist.get(position).get("ON_TOP").toString();
            //保留期限
            listItemView.tv_save_start_time.setText(tasklist.get(position).get("SAVETIME").toString());
			// Only the exact string "0" hides a badge; any other value, such as "1" or "", shows
			// it. Both branches set visibility because a recycled row still carries the previous
			// row's state.
			if("0".equals(ishurry)){   //加急属性 
				listItemView.tvUrgent.setVisibility(View.GONE);
			}else{
				listItemView.tvUrgent.setVisibility(View.VISIBLE);
			}
			if("0".equals(istop)){
				listItemView.tv_tasktop.setVisibility(View.GONE);;
			}else{
				listItemView.tv_tasktop.setVisibility(View.VISIBLE);
			}
		
		return convertView;
	}
	
	/**
	 * Holds the child views found when a row is first inflated, so later binds skip the lookups.
	 */
	static class ListItemView {
		private TextView tvTitle;	
		private TextView tv_translate;	
		private TextView tvUrgent;
		private TextView tv_tasktop;
		private LinearLayout ll_actions;
		private TextView tvPrice;
		private TextView tvFinishTime;  
		private ImageView ivPhoto; 
		private TextView tv_save_start_time;//保留期限
	}

}
