/*
 * Hosts the list of corpus entries for one library, whose id, along with the target language code,
 * comes from the launching intent. onCreate reads the extras first and then builds DyscvdAdapter.
 * That adapter serves as the list adapter, the row-click listener and the pull-refresh/load-more
 * listener. The public set and complete methods are the callbacks the adapter calls after each
 * server response to re-enable pulling and stop the spinners. onDestroy releases the speech player
 * that the adapter set up.
 */
package beltevex.dysc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.List;

import xx.calrito.ydt.util.TTSPlayerUtil;

import beltevex.dysc.adapter.DyscvdAdapter;
import beltevex.wenhou.bean.CorpusEntity;

public class dyscvd extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra that carries the corpus library id, which the adapter sends as corpusLibId.
	 */
	public static final String EXTRA_ID = "extra_id";
	public static final String TITLE = "title";
	public static final String COUNT = "count";
	public static final String KIND = "kind";


	/**
	 * The same list instance is handed to the adapter, which fills it with each page it fetches.
	 */
	private List<CorpusEntity> mCorpusEntityList = new ArrayList<CorpusEntity>();

	private String title;
	private String kind;
	private int count;
	private DyscvdAdapter detailsAdapter;
	private ImageView back;

	private XListView listView;
	private TextView quoteTitle;
	private String id;
	private String libId;
	private String target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenhou_item);

		back = (ImageView) findViewById(R.id.details_back);
		listView = (XListView) findViewById(R.id.lv1);
		quoteTitle = (TextView) findViewById(R.id.yuju);

		// Must run before the adapter is built, because the adapter's constructor immediately
		// sends a request that uses libId and target.
		initId();
		back.setOnClickListener(this);

		// listView is already found at this point, so the adapter's response callbacks, which call
		// setRefreshEnable and similar methods, have a view to act on.
		detailsAdapter = new DyscvdAdapter(dyscvd.this, mCorpusEntityList,libId,target,id);
		listView.setAdapter(detailsAdapter);
		listView.setOnItemClickListener(detailsAdapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(detailsAdapter);
	}

	private void initId() {
		Intent intent = getIntent();
		if (intent != null) {
			libId = intent.getStringExtra(EXTRA_ID);
			title = intent.getStringExtra(TITLE);
			// Defaults to 0 when the extra is missing.
			count = intent.getIntExtra(COUNT, 0);
			kind = intent.getStringExtra(KIND);
			// The adapter matches this language code against translate_language_code to pick a
			// speech voice.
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

	/**
	 * The back image is the only view this activity registers for clicks, so any click here closes
	 * the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * 设置列表可刷新
	 */
	public void setRefreshEnable(boolean enable) {
		// The adapter turns this off while a load-more request is running.
		listView.setPullRefreshEnable(enable);
	}

	/**
	 * 设置列表加载更多
	 */
	public void setLoadEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	/**
	 * 刷新完成
	 */
	public void setRefrsheComplete() {
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * 加载更多完成
	 */
	public void setLoadComplete() {
		// Called after every response, whether it was a refresh or a load-more.
		listView.stopLoadMore();
		listView.setLoadFinish();
	}

	@Override
	protected void onDestroy() {
		// Releases the speech player that the adapter's constructor set up.
		TTSPlayerUtil.onDestory();
		super.onDestroy();
	}
}
