/*
 * Lets the user move channels between two grids, mine and the rest. initDatas fetches every
 * channel and splits them by their selected flag; each click moves an item to the other list and
 * marks the screen as changed. Closing or pressing back first saves my channel codes if anything
 * changed, and finishes only after the save reply comes back, always returning CHANNELRESULT. Both
 * grid adapters wrap the same lists that the clicks edit, so every move is followed by redrawing
 * both grids.
 */
package beltevex.message.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import beltevex.message.FragmentMessage;
import beltevex.message.channel.bean.ChannelItem;
import beltevex.message.channel.tools.DataTools;
import beltevex.message.channel.tools.InternetTools;

/**
 * 频道管理: 上面是我的频道, 下面是其他频道; 点我的频道移出, 点其他频道加入。
 * 关闭时把我的频道保存到服务器, 返回发现页后标题栏重新加载。需要登录(FragmentMessage 已检查)。
 */
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 全部频道, 每项带 selected 表示是否是我的频道 */
	public static final String URL_ALL_CHANNEL = DataTools.DATAURL + "/restful/corpus/corpusTypeList.action";

	/** 保存我的频道: data.codes 为逗号分隔的频道编号 */
	public static final String URL_SAVE_CHANNEL = DataTools.DATAURL + "/restful/corpus/saveMyCorpusType.action";

	private GridView mUserGridView;
	private GridView mOtherGridView;
	private ChannelAdapter mUserAdapter;
	private ChannelAdapter mOtherAdapter;
	private List<ChannelItem> mUserList = new ArrayList<ChannelItem>();
	private List<ChannelItem> mOtherList = new ArrayList<ChannelItem>();
	/**
	 * Set by any move; closing without a change skips the save request entirely.
	 */
	private boolean mChanged = false;
	/**
	 * Stops a second save from being sent while the first request is pending, e.g. when back is
	 * pressed twice quickly.
	 */
	private boolean mSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_activity);
		initViews();
		initDatas();
	}

	@Override
	public void initViews() {
		findViewById(R.id.channel_close).setOnClickListener(this);
		mUserGridView = (GridView) findViewById(R.id.userGridView);
		mOtherGridView = (GridView) findViewById(R.id.otherGridView);
		mUserAdapter = new ChannelAdapter(mUserList);
		mOtherAdapter = new ChannelAdapter(mOtherList);
		mUserGridView.setAdapter(mUserAdapter);
		mOtherGridView.setAdapter(mOtherAdapter);
		mUserGridView.setOnItemClickListener(this);
		mOtherGridView.setOnItemClickListener(this);
	}

	@Override
	public void initDatas() {
		InternetTools.getPostResult(URL_ALL_CHANNEL, getJsonString(null), new InternetTools.OnStrDataListener() {

			@Override
			public void getStr(String json) {
				if (json == null) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					// A reply without result true leaves both lists as they were.
					if (!obj.optBoolean("result")) {
						return;
					}
					JSONArray results = obj.getJSONObject("data").getJSONArray("results");
					mUserList.clear();
					mOtherList.clear();
					for (int i = 0; i < results.length(); i++) {
						JSONObject jo = results.getJSONObject(i);
						// A missing selected field reads as 0, so that channel goes to the other
						// list.
						ChannelItem item = new ChannelItem(jo.getInt("code"), jo.getString("name"), jo.optInt("selected"));
						if (item.getSelected() == 1) {
							mUserList.add(item);
						} else {
							mOtherList.add(item);
						}
					}
					mUserAdapter.notifyDataSetChanged();
					mOtherAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mUserGridView) {
			// 至少保留一个频道
			if (mUserList.size() <= 1) {
				ToastUtils.showToast(this, getString(R.string.dontDelLastyuzhong));
				return;
			}
			// The removed item goes to the end of the other list; position comes from the grid
			// that was clicked, so it indexes that grid's own list.
			ChannelItem item = mUserList.remove(position);
			item.setSelected(0);
			mOtherList.add(item);
		} else {
			ChannelItem item = mOtherList.remove(position);
			item.setSelected(1);
			mUserList.add(item);
		}
		// This is set even if the move is later undone, so moving a channel out and back again
		// still triggers a save.
		mChanged = true;
		mUserAdapter.notifyDataSetChanged();
		mOtherAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.channel_close) {
			saveAndFinish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same save path instead of finishing directly.
		saveAndFinish();
	}

	/**
	 * 有改动时先保存我的频道, 保存返回后再关闭
	 */
	private void saveAndFinish() {
		if (!mChanged) {
			setResult(FragmentMessage.CHANNELRESULT);
			finish();
			return;
		}
		if (mSaving) {
			return;
		}
		mSaving = true;
		// Codes are joined with commas in my-list order; e.g. ids 3, 7 and 12 give "3,7,12".
		StringBuilder codes = new StringBuilder();
		for (ChannelItem item : mUserList) {
			if (codes.length() > 0) {
				codes.append(",");
			}
			codes.append(item.getId());
		}
		InternetTools.getPostResult(URL_SAVE_CHANNEL, getJsonString(codes.toString()), new InternetTools.OnStrDataListener() {

			@Override
			public void getStr(String json) {
				// The reply's content isn't read: the screen closes and reports the result even
				// when the reply is null.
				mSaving = false;
				setResult(FragmentMessage.CHANNELRESULT);
				finish();
			}
		});
	}

	private String getJsonString(String codes) {
		JSONObject params = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			String userId = "";
			User currentUser = AppContext.getCurrentUser(this);
			if (currentUser != null) {
				userId = currentUser.getUid();
			}
			params.put("sysId", "4");
			params.put("userId", userId);
			params.put("i18nLang", SharedPreferenceUtil.getHashMap(this));
			// With null codes, as in initDatas, the data field is sent as an empty object.
			if (codes != null) {
				data.put("codes", codes);
			}
			params.put("data", data);
		} catch (Exception e) {
			// If building the body fails partway, whatever fields were already set are still sent.
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Each instance wraps one of the two lists by reference and shows only the channel name.
	 */
	class ChannelAdapter extends BaseAdapter {
		private List<ChannelItem> list;

		ChannelAdapter(List<ChannelItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ChannelItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChannelActivity.this).inflate(R.layout.subscribe_category_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text_item)).setText(list.get(position).getName());
			return convertView;
		}
	}
}
