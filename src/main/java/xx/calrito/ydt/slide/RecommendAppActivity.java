/*
 * Shows recommended apps in an XListView through RecommandAppAdapter, which also handles item
 * clicks and the list's pull callbacks and is given a text view to use as the empty-list hint.
 * Pull refresh and pull load start off. The public methods let any holder of this activity turn
 * them on and end a refresh or a load. Clicks on the back image or the title close the screen, and
 * destroying the screen wipes the private "download" preferences.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

import beltevex.message.RecommandAppAdapter;
import beltevex.message.RecommandAppEntity;

public class RecommendAppActivity extends BaseActivity {
	private XListView mListView;
    private List<RecommandAppEntity> mAppList = new ArrayList<RecommandAppEntity>();
	
	RecommandAppAdapter recommandAppAdapter;
    private SharedPreferences sharedPreferences;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.new_activity_recommend_app);
	initView();
	// 得到SharedPreferences对象
	this.sharedPreferences = getSharedPreferences("download", Context.MODE_PRIVATE);

	TextView noDataView=(TextView)findViewById(R.id.no_data_hint);
	mListView = (XListView) findViewById(R.id.recommand_list);
	// The adapter gets the same list instance as mAppList, and nothing in this class adds to that
	// list.
	recommandAppAdapter = new RecommandAppAdapter(this, mAppList,noDataView);
	mListView.setAdapter(recommandAppAdapter);
	mListView.setOnItemClickListener(recommandAppAdapter);

	// Both pull modes stay off until setRefreshEnable or setLoadEnable turns them on.
	mListView.setPullRefreshEnable(false);
	mListView.setPullLoadEnable(false);
	mListView.setXListViewListener(recommandAppAdapter);
	mListView.setPullLoadEnable(false);
	mListView.setPullRefreshEnable(false);
	

    }

    private void initView() {
	findViewById(R.id.app_back_imv).setOnClickListener(this);
	findViewById(R.id.app_title_tv).setOnClickListener(this);
    }

    /**
     * Every view registered with this listener closes the screen, and the clicked id is not
     * checked.
     */
    public void onClick(View v) {
	finish();
    }
    
    public void setRefreshEnable(boolean enable) {
	mListView.setPullRefreshEnable(enable);
    }

    public void setLoadEnable(boolean enable) {
	mListView.setPullLoadEnable(enable);
    }

    
    /**
     * Stops the refresh indicator and sets the fixed text shown as the last refresh time.
     */
    public void setRefrsheComplete() {
	mListView.stopRefresh();
	mListView.setRefreshTime("刚刚");
	
    }

    public void setLoadComplete() {
	mListView.stopLoadMore();
	mListView.setLoadFinish();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Relies on onCreate having loaded sharedPreferences. Every key in that file is removed,
    	// and commit writes the change synchronously.
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.clear();
    	editor.commit();
    }
    
}
