/*
 * Loads the recommended-app list from the server into the given list, redraws it, and shows the
 * no-data label when the list is empty. Each row reads open, downloading or download, depending on
 * whether the package can be launched or its id is stored in the "download" preferences. A click
 * either launches the installed app or records the id with its link and then opens the link. The
 * adapter also serves as the click and refresh listener, and both refresh and load-more refetch
 * the whole list.
 */
package beltevex.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.alibaba.fastjson.JSON;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.util.List;

import org.json.JSONObject;

import xx.calrito.ydt.slide.RecommendAppActivity;

import beltevex.message.channel.tools.InternetTools;

/**
 * 推荐应用列表: 从服务器取列表, 没有数据时显示提示; 点一项时已安装的直接打开, 否则打开下载地址,
 * 并在 "download" 里记下已开始下载
 */
public class RecommandAppAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private RecommendAppActivity context;
	private List<RecommandAppEntity> mList;
	private TextView mNoDataView;
	private LayoutInflater inflater;
	private SharedPreferences mDownload;

	public RecommandAppAdapter(RecommendAppActivity context, List<RecommandAppEntity> list, TextView noDataView) {
		this.context = context;
		this.mList = list;
		this.mNoDataView = noDataView;
		this.inflater = LayoutInflater.from(context);
		this.mDownload = context.getSharedPreferences("download", Context.MODE_PRIVATE);
		// The first fetch starts as soon as the adapter is built, so the activity must be ready to
		// receive the refresh and load completion calls.
		getDataFromServer();
	}

	private void getDataFromServer() {
		InternetTools.getPostResult(NetRequestController.URL_RECOMMAND_APP, getJsonString(), new InternetTools.OnStrDataListener() {

			@Override
			public void getStr(String json) {
				// The pull and load indicators are stopped first, whatever the reply, so a null or
				// unreadable reply never leaves them running.
				context.setRefrsheComplete();
				context.setLoadComplete();
				try {
					if (json != null) {
						AppEntity entity = JSON.parseObject(json, AppEntity.class);
						// The list is replaced only on a successful reply that has results; any
						// other reply keeps the old rows.
						if ("true".equals(entity.result) && entity.data != null && entity.data.results != null) {
							mList.clear();
							mList.addAll(entity.data.results);
							notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the empty label is also updated when parsing
				// fails.
				if (mNoDataView != null) {
					mNoDataView.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	private String getJsonString() {
		JSONObject params = new JSONObject();
		try {
			String userId = "";
			User currentUser = AppContext.getCurrentUser(context);
			if (currentUser != null) {
				userId = currentUser.getUid();
			}
			params.put("sysId", "4");
			params.put("userId", userId);
			params.put("i18nLang", SharedPreferenceUtil.getHashMap(context));
			params.put("data", new JSONObject().put("applySystem", "4"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_recommend_app_item, parent, false);
		}
		RecommandAppEntity app = mList.get(position);
		((TextView) convertView.findViewById(R.id.app_name_tv)).setText(app.name);
		((TextView) convertView.findViewById(R.id.app_desc_tv)).setText(app.description);
		TextView state = (TextView) convertView.findViewById(R.id.app_state_tv);
		// The order of the checks matters: an installed app shows open even if its id is still
		// stored as downloading.
		if (isInstalled(app.packageName)) {
			state.setText(R.string.app_open);
		} else if (mDownload.contains(app.id)) {
			state.setText(R.string.app_downloading);
		} else {
			state.setText(R.string.app_download);
		}
		AppContext.getInstance().imageLoader.displayImage(app.icon,
				(ImageView) convertView.findViewById(R.id.app_icon_img), AppContext.getInstance().cacheOptions);
		return convertView;
	}

	private boolean isInstalled(String packageName) {
		// A null or empty package name counts as not installed; otherwise the app counts as
		// installed only when the package manager has a launch intent for it.
		return packageName != null && packageName.length() > 0
				&& context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// XListView 的头部占第 0 项
		int index = position - 1;
		if (index < 0 || index >= mList.size()) {
			return;
		}
		RecommandAppEntity app = mList.get(index);
		if (isInstalled(app.packageName)) {
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(app.packageName));
			return;
		}
		if (app.url != null && app.url.length() > 0) {
			// The id is stored before the link opens, and the redraw makes the row read
			// downloading on return; this file never removes these entries.
			mDownload.edit().putString(app.id, app.url).commit();
			notifyDataSetChanged();
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
		}
	}

	@Override
	public void onRefresh() {
		getDataFromServer();
	}

	@Override
	public void onLoadMore() {
		getDataFromServer();
	}
}
