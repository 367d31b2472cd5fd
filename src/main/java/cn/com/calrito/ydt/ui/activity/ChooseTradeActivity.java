/*
 * Shows a list of trades, lets the user pick one and returns it to the caller. The list is cached
 * in the static AppContext.trades. initDatas fetches it with a GetTradesSyncTask only when that
 * cache is null; otherwise it goes straight to the handler. Either way, handler message 100 builds
 * a MyAdapter that reads AppContext.trades directly. Tapping a row puts the Trade into the result
 * intent and finishes.
 */
package cn.com.calrito.ydt.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.Trade;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetTradesSyncTask;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业的activity
 */
public class ChooseTradeActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener{

	private ChooseTradeActivity INSTANCE;
	private AppContext appContext;
	private boolean isGetTrades=false;
	private GetTradesSyncTask getTradesSyncTask;
	private Button btnBack;
	private TextView tvText;
	private ListView lvTrade;
	private ProgressDialog pdLogingDialog;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_trade);
		INSTANCE=this;
		appContext=(AppContext)getApplicationContext();
		initViews();
		initDatas();
	}
	@Override
	public void initViews() {
		initTopViews();
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.get_trades));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		// Back and outside touches cannot close the dialog, so it stays up until the fetch ends or
		// is cancelled.
		pdLogingDialog.setCancelable(false);
		pdLogingDialog.setOnDismissListener(this);
		lvTrade=(ListView) findViewById(R.id.lvTrade);
	}
	
	private void getTrades(){
		// isGetTrades is set before the task runs, so a repeat call during a fetch does nothing;
		// both listener callbacks clear it.
		if(!isGetTrades){
			SyncTaskInfo syncTaskInfo=new SyncTaskInfo(null);
			getTradesSyncTask=new GetTradesSyncTask(appContext,getTradesListener);
			isGetTrades=true;
			pdLogingDialog.show();
			getTradesSyncTask.execute(new SyncTaskInfo[]{syncTaskInfo});
		}
	}
	
	ISyncListener getTradesListener=new ISyncListener() {
		
		@Override
		public void onSyncProgress(int step, int done, int total) {
			
		}
		
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isGetTrades=false;
			if (result.getResult() == null){
				// The data is a Base whose own data is the trade list. A null list leaves the
				// cache as it was, but message 100 still builds an adapter, which shows zero rows
				// if the cache is still null.
				Base base=(Base)result.getData();
				@SuppressWarnings("unchecked")
				List<Trade> trades=(List<Trade>)base.getData();
				if(trades!=null){
					// The cache is created on first use and then appended to. For example, 12
					// returned trades give a cache of 12 that later openings of this screen reuse
					// without fetching.
					if(AppContext.trades==null)AppContext.trades=new ArrayList<Trade>();
					AppContext.trades.addAll(trades);
				}
				handler.sendEmptyMessage(100);
			}else {
			    if(result.getResult()!=null && result.getResult() instanceof AppException){
					  ((AppException)result.getResult()).makeToast(INSTANCE);
				   }
			}
		}
		
		@Override
		public void onSyncCancelled() {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isGetTrades=false;
		}
	};
	@Override
	public void initDatas() {
		if(AppContext.trades==null){
			getTrades();
		}else {
			// Cached path: no request; it goes straight to the same message 100 used after a
			// fetch.
			handler.sendEmptyMessage(100);
		}
		
	}
	private void initTopViews(){
		btnBack = (Button) findViewById(R.id.back);
		tvText = (TextView) findViewById(R.id.title);
		btnBack.setOnClickListener(this);
		tvText.setText(R.string.selected_trade);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
	}
	
	/**
	 * Overrides dispatchMessage instead of handleMessage, so messages are handled here directly.
	 * Only what == 100 has an effect.
	 */
	@SuppressLint("HandlerLeak")Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 100:
				 adapter=new MyAdapter();
				lvTrade.setAdapter(adapter);
				break;
			}
		};
	};
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Treats a missing cache as an empty list.
			return AppContext.trades == null ? 0 : AppContext.trades.size();
		}

		@Override
		public Object getItem(int position) {
			return AppContext.trades == null ? null : AppContext.trades.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HolderView holderView;
			if(convertView==null){
				holderView=new HolderView();
				// Reuses the language-choice row layout. Its check mark is hidden for every row
				// below.
				convertView=View.inflate(INSTANCE, R.layout.choose_lauguage_item, null);
				holderView.ll=(LinearLayout) convertView.findViewById(R.id.ll);
				holderView.tv=(TextView) convertView.findViewById(R.id.tv);
				holderView.ivCk=(ImageView) convertView.findViewById(R.id.ivCk);
				convertView.setTag(holderView);
			}else {
				holderView=(HolderView)convertView.getTag();
			}
			holderView.ivCk.setVisibility(View.GONE);
			// Unlike getCount and getItem, this line has no null check; it is reached only after
			// getCount returned more than zero.
			final Trade trade=AppContext.trades.get(position);
			holderView.tv.setText(trade.getTradeName());
			holderView.ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// Returns the picked Trade as the "trade" extra.
					intent.putExtra("trade", trade);
					// RESULT_OK followed by finish hands the chosen trade back to the screen that
					// started this one for a result.
					setResult(RESULT_OK,intent);
					finish();
				}
			});
			return convertView;
		}
		class HolderView{
			LinearLayout ll;
			TextView tv;
			ImageView ivCk;
		}
	}

	
}
