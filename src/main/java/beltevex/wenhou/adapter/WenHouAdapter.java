/*
 * Supplies a set number of identical rows, each inflated from one layout, with no data behind
 * them. getItem returns null and every item id is 0.
 */
package beltevex.wenhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.calrito.ydt.R;

public class WenHouAdapter extends BaseAdapter {
	private Context ctx;

	/**
	 * Starts at 0, so the list stays empty until setmCount is called.
	 */
	private int count;

	private View.OnClickListener clickListener;

	public  WenHouAdapter(){
		
	}
	public WenHouAdapter(Context ctx, View.OnClickListener listener) {
		this.ctx = ctx;
		this.clickListener=listener;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setmCount(int mCount){
		this.count = mCount;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses any convertView it is given and inflates only when there is none.
		if (null == convertView) {
			convertView = View.inflate(ctx, R.layout.wenhou_list_item_layout, null);
		}

		return convertView;
	}


}
