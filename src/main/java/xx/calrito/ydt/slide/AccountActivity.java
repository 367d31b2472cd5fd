/*
 * Shows the current user's account balance totals and a history list. onCreate hides the content,
 * shows a progress dialog and starts AccountSyncTask. The data comes back as an AccountModel
 * through EventBus under the tag "accountDataProcessor". onDataComesBack fills the totals,
 * replaces the list adapter, closes the dialog and reveals the content. EventBus registration in
 * initView is paired with unregistration in onDestroy.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.AccountHistoryModel;
import cn.com.calrito.ydt.bean.AccountModel;
import cn.com.calrito.ydt.net.sync.AccountSyncTask;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;

public class AccountActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView totalNowView, totalCostView, totalRechargeView;
	private XListView mListView;
	private List<AccountHistoryModel> historyList;
	private AccountListAdapter adapter;
	private LinearLayout contentLayout;
	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_slide_my_account);
		// This is the application singleton; it is used for the adapter and for the recharge
		// intent.
		appContext = AppContext.getInstance();
		initView();
		historyList = new ArrayList<AccountHistoryModel>();
		// Kept hidden until onDataComesBack fills it, so empty totals are never shown.
		contentLayout.setVisibility(View.GONE);
		showProgressDialg(getString(R.string.account_refreshing));
		new AccountSyncTask(AppContext.currentUser.uid, (AppContext) getApplicationContext(), 0)
				.execute("");
	}

	private void initView() {
		// Registration happens here, before onCreate starts the sync task, so a reply that arrives
		// quickly still reaches this activity.
		EventBus.getDefault().register(this);
		totalNowView = (TextView) findViewById(R.id.total_now);
		totalCostView = (TextView) findViewById(R.id.total_cost);
		totalRechargeView = (TextView) findViewById(R.id.total_recharge);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		// The title bar acts as a back button; both clicks are handled in onClick.
		findViewById(R.id.layout_title).setOnClickListener(this);
		findViewById(R.id.recharge).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// Pull-to-load and pull-to-refresh are turned off, which matches the empty onRefresh and
		// onLoadMore below.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
	}

	/**
	 * Runs for every AccountModel posted under this tag. Each time it builds a new adapter over
	 * the model's list instead of updating the old one.
	 */
	@Subcriber(tag = "accountDataProcessor")
	private void onDataComesBack(AccountModel model) {
		MainActivity.LOGD("[onDataComesBack]");
		totalNowView.setText(model.totalNow);
		totalRechargeView.setText(model.totalRecharge);
		totalCostView.setText(model.totalPay);
		historyList = model.historyList;
		adapter = new AccountListAdapter(appContext, historyList);
		mListView.setAdapter(adapter);
		// The progress dialog shown in onCreate is closed only here.
		dissmisProgressDialg();
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title:
			finish();
			break;
		case R.id.recharge:
			startActivity(new Intent(appContext, AccountChargeActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		// Unregisters so that no further account events are delivered to this finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
