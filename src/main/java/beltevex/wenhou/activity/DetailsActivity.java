/*
 * Shows a pull-to-refresh list for one item chosen by the starting Intent and prepares speech
 * settings for its target language. onCreate binds the views and reads the Intent extras through
 * initId. initId also turns the target language into a speech key stored on the shared
 * AccountInfo. onCreate then hands the id and target to a DetailsAdapter that serves as the list's
 * adapter and as its click, refresh/load and scroll listener. The public set methods let other
 * code toggle and end the list's pull states.
 */
package beltevex.wenhou.activity;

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

import beltevex.wenhou.adapter.DetailsAdapter;

public class DetailsActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String EXTRA_ID = "extra_id";
	public static final String TITLE = "title";
	public static final String COUNT = "count";
	public static final String KIND = "kind";
	
	/**
	 * 文章名称
	 */
	private String title;
	
	/**
	 * 文章id
	 */
	private String libId;
	
	/**
	 * 文章数
	 */
	private int count;
	
	private String kind;
	private String target;

	private ImageView back;

	private TextView yjbt;

	private XListView lv1;
	private DetailsAdapter detailsAdapter;

	private AccountInfo accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenhou_item);
		back = (ImageView) findViewById(R.id.details_back);
		lv1 = (XListView) findViewById(R.id.lv1);

		yjbt = (TextView) findViewById(R.id.yuju);
		// accountInfo must be set before initId, which calls setCapKey on it, and initId must run
		// before the adapter is built, since it fills libId and target.
		accountInfo = AccountInfo.getInstance((AppContext) getApplication());
		initId();

		// 回退按钮
		back.setOnClickListener(this);

		detailsAdapter = new DetailsAdapter(this, libId,target);
		detailsAdapter.setAccountInfo(accountInfo);
		lv1.setAdapter(detailsAdapter);

		lv1.setOnItemClickListener(detailsAdapter);
		lv1.setPullRefreshEnable(true);
		lv1.setPullLoadEnable(true);
		lv1.setXListViewListener(detailsAdapter);
		lv1.setOnScrollListener(detailsAdapter);
	}

	private void initId() {
		Intent intent = getIntent();
		int position = 0;
		if (intent != null) {
			libId = intent.getStringExtra(EXTRA_ID);
			title = intent.getStringExtra(TITLE);
			count = intent.getIntExtra(COUNT, 0);
			kind= intent.getStringExtra(KIND);
			target = intent.getStringExtra("target");
			// Rewrites a few incoming codes to the ones used by translate_language_code, e.g. "ja"
			// becomes "jp" and "wyw" becomes "zh"; any other value, including null, passes through
			// unchanged.
			if("wyw".equals(target)){
				target = "zh";
			}else if("ja".equals(target)){
				target = "jp";
			}else if("ko".equals(target)){
				target = "kor";
			}else if("ar".equals(target)){
				target = "ara";
			}else if("es".equals(target)){
				target = "spa";
			}else if("fr".equals(target)){
				target = "fra";
			}
			// The index of target in translate_language_code picks the entry at the same index in
			// translate_speak_key, so the two arrays must line up; when no code matches, position
			// stays 0 and the first speak key is used.
			String[] result = getResources().getStringArray(R.array.translate_language_code);
			for(int i = 0;i<result.length;i++){
				if(result[i].equals(target)){
					position = i;
					break;
				}
			}
			String capKey = getResources().getStringArray(R.array.translate_speak_key)[position];
			accountInfo.setCapKey(capKey);
			TextView tv=(TextView) findViewById(R.id.tv_yuju);
			tv.setText(title);
			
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
	 * Only the back button registers this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	public void setRefreshEnable(boolean flag) {
		lv1.setPullRefreshEnable(flag);
	}

	public void setLoadEnable(boolean flag) {
		lv1.setPullLoadEnable(flag);
	}

	/**
	 * Ends the pull-down animation and labels the refresh time as "刚刚".
	 */
	public void setRefrsheComplete() {
		lv1.stopRefresh();
		lv1.setRefreshTime("刚刚");
	}

	public void setLoadComplete() {
		lv1.stopLoadMore();
		lv1.setLoadFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
