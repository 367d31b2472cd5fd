/*
 * Shows a list of CorpusEntity items that the user can pull down to refresh or pull up to load
 * more. DyscAdapter does the loading, handles item clicks and answers both pull gestures. onCreate
 * first reads the launch extras, then builds the adapter with the library id, the target, the
 * shared list, the no-data hint view and the list view. The public set*Enable and set*Complete
 * methods expose the private list view's pull switches and completion calls to other code. The
 * back icon and the title text both close the screen.
 */
package beltevex.wenhou.dysc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.example.voicetranslate.AccountInfo;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.List;

import beltevex.wenhou.bean.CorpusEntity;
import beltevex.wenhou.dysc.adapter.DyscAdapter;

public class DyscActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageView back;
	private TextView yjbt;
	private XListView lv1;
	private DyscAdapter detailsAdapter;
	private String title;
	private String libId;
	private String target;
	private int count;
	private String kind;

	/**
	 * Handed to the adapter in onCreate, and the activity does not read or change it after that.
	 */
	private List<CorpusEntity> list = new ArrayList<CorpusEntity>();

	private AccountInfo accountInfo;

	public static final String EXTRA_ID = "extra_id";
	public static final String TITLE = "title";
	public static final String COUNT = "count";
	public static final String KIND = "kind";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dysc_list);
		back = (ImageView) findViewById(R.id.details_back_dy);
		lv1 = (XListView) findViewById(R.id.lv1_dy);
		yjbt = (TextView) findViewById(R.id.tv_yuju_dy);
		accountInfo = AccountInfo.getInstance((AppContext) this
				.getApplication());
		// Must run before the adapter is built, because libId and target come from the Intent here
		// and go into the DyscAdapter constructor. Called later, they would still be null at
		// construction.
		initId();
		back.setOnClickListener(this);
		yjbt.setOnClickListener(this);
		TextView noDataView = (TextView) findViewById(R.id.no_data_hint);

		detailsAdapter = new DyscAdapter(this, list, libId, target,
				noDataView, lv1);
		detailsAdapter.setAccountInfo(accountInfo);
		lv1.setAdapter(detailsAdapter);
		// The adapter is at once the data source, the item click listener and the pull listener,
		// so refresh and load-more gestures reach it.
		lv1.setOnItemClickListener(detailsAdapter);
		lv1.setPullRefreshEnable(true);
		lv1.setPullLoadEnable(true);
		lv1.setXListViewListener(detailsAdapter);
		// The first load starts only after the adapter is attached and every listener is set.
		detailsAdapter.loadData();

	}

	private void initId() {
		Intent intent = getIntent();
		if (intent != null) {
			libId = intent.getStringExtra(EXTRA_ID);
			title = intent.getStringExtra(TITLE);
			
			// Falls back to 0 when the extra is missing.
			count = intent.getIntExtra(COUNT, 0);
			kind = intent.getStringExtra(KIND);
			// Read under a literal key, not one of the constants above, so senders must put the
			// extra under target.
			target = intent.getStringExtra("target");
			Log.e("DetailsActivity", "EXTRA_ID=" + libId);
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initDatas() {

	}

	@Override
	public void onClick(View v) {
		// Both views registered with this listener, the back icon and the title text, simply close
		// the activity.
		this.finish();

	}

	public void setRefreshEnable(boolean pullRefreshEnable) {
		lv1.setPullRefreshEnable(pullRefreshEnable);
	}

	public void setLoadEnable(boolean pullloadEnable) {
		lv1.setPullLoadEnable(pullloadEnable);
	}

	public void setRefrsheComplete() {
		lv1.stopRefresh();
		// The refresh time label is set to a fixed text meaning "just now", not to a formatted
		// timestamp.
		lv1.setRefreshTime("刚刚");
	}

	public void setLoadComplete() {
		// Only ends the load-more state. Turning load-more off is done separately through
		// setLoadEnable.
		lv1.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
