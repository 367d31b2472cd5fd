/*
 * Shows the logged-in user's call history. It registers on the EventBus, then starts
 * CallingHistorySyncTask, whose result comes back through the tagged subscriber method. That
 * method refills callList in place, the same list the adapter holds, and refreshes it. showList
 * switches between the list and the empty view. With no user logged in, no task runs and the empty
 * view shows at once.
 */
package xx.calrito.ydt.slide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.TranslatorCall;
import cn.com.calrito.ydt.net.sync.CallingHistorySyncTask;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 通话记录: 侧边栏进入(须已登录), 由 CallingHistorySyncTask 取当前用户的通话,
 * 结果以 "callingHistoryDataProcessor" 事件送回, 没有记录时显示 none_data。
 */
public class CallingHistoryActivity extends Activity implements View.OnClickListener {

	private ListView mListView;
	private View noneData;
	private CallingHistoryListAdapter mAdapter;
	/**
	 * Shared with the adapter, so it must be changed in place and never reassigned, or the adapter
	 * would keep showing the old list.
	 */
	private List<TranslatorCall> callList = new ArrayList<TranslatorCall>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_slide_calling_history);
		// Registered before the sync task starts so its result event cannot arrive unheard;
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
		findViewById(R.id.calling_history_back_imv).setOnClickListener(this);
		findViewById(R.id.calling_history_title_tv).setOnClickListener(this);
		noneData = findViewById(R.id.none_data);
		mListView = (ListView) findViewById(R.id.calling_history_listview);
		mAdapter = new CallingHistoryListAdapter(this, callList);
		mListView.setAdapter(mAdapter);
		if (AppContext.currentUser != null) {
			new CallingHistorySyncTask(AppContext.currentUser.uid, (AppContext) getApplicationContext()).execute("");
		} else {
			showList();
		}
	}

	@Subcriber(tag = "callingHistoryDataProcessor")
	private void callingHistoryDataProcessor(List<TranslatorCall> result) {
		// Clears first so a second result replaces the rows instead of appending. A null result
		// leaves the list empty and shows none_data.
		callList.clear();
		if (result != null) {
			callList.addAll(result);
		}
		mAdapter.notifyDataSetChanged();
		showList();
	}

	private void showList() {
		if (callList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			noneData.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			noneData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the back icon and the title close the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
