/*
 * Shows the signed-in user's saved translations as a server-fetched list of ten per page. Pulling
 * down reloads from page 1, and pulling up appends the next page. GetCollectionAsyn posts uid,
 * page index and page size, then parses the JSON "data" array on the UI thread into mData, which
 * the adapter renders. mNowPage and mIsFinished carry the paging state from one task to the next.
 * Row buttons come back to onClick with their view tags, and deletion goes through a confirmation
 * screen before DeleteCollectionAsyn removes the entry on the server, updates the local database
 * and drops the row.
 */
package com.example.voicetranslate;

import adapter.WebTranslateCollectionAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.util.ShareUtil;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.beans.TranslateCollection;
import com.example.voicetranslate.beans.WebTranslateCollection;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

import ioc.ContentView;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.PullToRefreshView;

@ContentView(R.layout.activity_translate_collection)
public class ActivityTranslateCollection extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Built with this activity as its click listener, so taps on row buttons arrive in onClick.
	 */
	private WebTranslateCollectionAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is changed only in the tasks' onPostExecute, which
	 * runs on the UI thread.
	 */
	private ArrayList<WebTranslateCollection> mData = new ArrayList<WebTranslateCollection>();
	
	@ViewInject(R.id.main_pull_refresh_view) PullToRefreshView refreshView;
	@ViewInject(R.id.title) TextView mTvTitle;
	@ViewInject(R.id.lv) ListView mListView;
	@ViewInject(R.id.back) Button mBtnBack;
	@ViewInject(R.id.nulldatatitle) TextView nulldatatitle;
		
	/**
	 * Local database "translate.db", written only after a successful server delete.
	 */
	private DataBase db;
	private ProgressDialog pdLogingDialog;

	/*获取数据异步任务*/
	GetCollectionAsyn getCollectionAsyn;
	/**
	 * True only while the first load runs. The dialog's dismiss listener reads it to decide
	 * whether to cancel that load.
	 */
	boolean isget = false;
	
	// 是否最后一页了
	Boolean mIsFinished = false;
	// 当前页码
	int mNowPage = 1;
	
	@Override
	protected void onDestroy() {
		TTS.destory();
		super.onDestroy();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Opened before anything else so it is ready when a delete result arrives.
		db = LiteOrm.newInstance(this, "translate.db");
		
		// Used only by getData; the refresh handlers build fresh tasks because an AsyncTask
		// instance can execute only once.
		getCollectionAsyn = new GetCollectionAsyn((AppContext)getApplicationContext(),this);
		
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		
		// Hides the title bar's right-hand view, which this screen does not use.
		ViewFinder.findViewById(ActivityTranslateCollection.this, R.id.right).setVisibility(View.INVISIBLE);
		
		mBtnBack.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		mTvTitle.setText(getString(R.string.translate_collect));
		
		
		mAdapter = new WebTranslateCollectionAdapter(this, mData, this);
		mListView.setAdapter(mAdapter);

		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.xlistview_header_hint_loading));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		isget = true;
		 // If the user dismisses the loading dialog (for example with the back key) before the
		 // first page arrives, the pending request is cancelled.
		 pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				// When onPostExecute dismisses the dialog itself, isget is already false, so the
				// finished task is not cancelled.
				if(isget && getCollectionAsyn != null){
					getCollectionAsyn.cancel(true);
				}
			}
		});
		
		getData();
		
		// 语音合成初始化
		TTS.init(this);
		
	}
	
	
	/**
	 * Either reports that no pages remain and ends the refresh indicator, or runs the stored task
	 * and shows the loading dialog.
	 */
	private void getData() {
		if(mIsFinished){
			ToastUtils.showToast(this, getString(R.string.no_more_data));
			refreshView.onRefreshComplete();
			return;
		}
		
		getCollectionAsyn.execute("");
		
		if(pdLogingDialog != null && !pdLogingDialog.isShowing()){
			pdLogingDialog.show();
		}
	}


	@Override
	public void onClick(View v) {
		// Tags differ by view: ll_text and collection carry the Integer row position, while voice,
		// copy, zoom and share carry the WebTranslateCollection itself.
		switch (v.getId()) {
		case R.id.ll_text:
			mAdapter.clickItem((Integer)v.getTag());
			
			break;
			
		case R.id.rl_result_voice:
			// Source and translation are joined with no separator; for example, "hello" and "你好"
			// become "hello你好". Copy, zoom and share below use the same joined text.
			TTS.speak(((WebTranslateCollection)v.getTag()).getFrom() + ((WebTranslateCollection)v.getTag()).getTo());
			
			break;

		case R.id.rl_result_copy:
			ClipboardUtil.copy(((WebTranslateCollection)v.getTag()).getFrom() + ((WebTranslateCollection)v.getTag()).getTo(), this);
			
			break;
		case R.id.rl_result_zoom:

			IntentUtils.startActivity(this, ActivityZoomUp.class, ((WebTranslateCollection)v.getTag()).getFrom() + ((WebTranslateCollection)v.getTag()).getTo());
			
			break;
			
		

		case R.id.rl_result_share:
			
			ShareUtil.share(this, ((WebTranslateCollection)v.getTag()).getFrom() + ((WebTranslateCollection)v.getTag()).getTo());

			break;
		case R.id.back:

			finish();
			
			break;
		// Opens the confirmation screen with request code 0 and keeps the tapped view, so its
		// position tag can be read when the result comes back.
		case R.id.collection:
			Intent intent = new Intent(this, ToBeSuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("alltext", getString(R.string.confirm_del_collect));
			bundle.putBoolean("istwo", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			view = v;
			break;
		default:

			break;
		}
		
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		if(mIsFinished){
			ToastUtils.showToast(this, getString(R.string.no_more_data));
			refreshView.onFooterRefreshComplete();
			
		}else{
			
			GetCollectionAsyn getCollectionAsyn = new GetCollectionAsyn((AppContext)getApplicationContext(),this);
			getCollectionAsyn.execute("");
		}
		
		
		
	}
	
	/**
	 * 重新刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// Resets paging so the new task requests page 1 and its result replaces the list rather
		// than appending to it.
		mIsFinished = false;
		mNowPage = 1;
	
		if(mIsFinished){
			ToastUtils.showToast(this, getString(R.string.no_more_data));
			refreshView.onRefreshComplete();
			
		}else{
			
			// A new task each pull, because the one created in onCreate may already have run.
			GetCollectionAsyn getCollectionAsyn = new GetCollectionAsyn((AppContext)getApplicationContext(),this);
			getCollectionAsyn.execute("");
		}
		
	
	}
	
	/*获取数据的异步任务*/
	public class GetCollectionAsyn extends AsyncTask<String, String, String>{

		/**
		 * Passed to Parser.makeParamMap and NetEngine._post for the request.
		 */
		private AppContext appContext;
		public GetCollectionAsyn(AppContext appContext,Context context) {
			 this.appContext = appContext;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Stays "" if the post throws. Parsing "" in onPostExecute then raises JSONException,
			// which is caught, so the list stays as it was.
			String str = "";
			HashMap<String, Object> ps = new HashMap<String, Object>();
			ps.put("uid", AppContext.currentUser.uid);
			// pageindex is 1-based like mNowPage. The pagesize of 10 matches the len < 10 end
			// check in onPostExecute.
			ps.put("pageindex", mNowPage + "");
			ps.put("pagesize", "10");
			ps = Parser.makeParamMap(appContext, ps);
			try {
				str = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.QUERY_COLLECTION, ps, null));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Both indicators are ended whichever gesture started the task.
			refreshView.onRefreshComplete();
			refreshView.onFooterRefreshComplete();
			
			// Cleared before the dismiss call below, so the dismiss listener does not cancel this
			// task.
			isget = false;

			if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
				pdLogingDialog.dismiss();
			}
			
			Log.v("返回", result);
			
			try {
				JSONObject json = new JSONObject(result);

				JSONArray arr = json.getJSONArray("data");
				
				// Page 1 replaces the list; later pages append. mNowPage advances only once the
				// response is parsed, so a failed page is requested again on the next load.
				if(mNowPage == 1){
					mData.clear();
				}
				
				mNowPage++;

				
				int len = arr.length();
				
				// An empty page marks the end and returns early after notifying the adapter,
				// which matters for a cleared page 1.
				if(len == 0){
					
					mIsFinished = true;
					
					mAdapter.notifyDataSetChanged();
					
					if(mData.size() == 0){
						nulldatatitle.setVisibility(View.VISIBLE);
					}else{
						nulldatatitle.setVisibility(View.GONE);
					}
					
					return;
				}
				
				// A short page means the server has nothing more. For example, 7 items set
				// mIsFinished, and later pull-ups only show the no-more-data toast. A full page of
				// 10 leaves loading open, and if the next page returns 0 items, that ends it.
				if(len < 10){
					mIsFinished = true;
				}
				
				WebTranslateCollection w;
				
				JSONObject obj;
				for(int i = 0; i < len; i++)
				{
					obj = arr.getJSONObject(i);
					
					// Each item must have id, originaltxt, translatetxt and colltime. A missing
					// key throws JSONException, which ends the loop with the rows already added
					// kept.
					w = new WebTranslateCollection(obj.getString("id"), obj.getString("originaltxt"), obj.getString("translatetxt"), true, obj.getString("colltime"), false);
					
					mData.add(w);
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Reached after a full parse or after a caught JSONException, so the empty-state label
			// always matches the list size.
			mAdapter.notifyDataSetChanged();
			
			if(mData.size() == 0){
				nulldatatitle.setVisibility(View.VISIBLE);
			}else{
				nulldatatitle.setVisibility(View.GONE);
			}
			
		}
		
		
	}
	
	/*删除收藏的异步任务*/
	public class DeleteCollectionAsyn extends AsyncTask<String, String, String>{

		private AppContext appContext;
		private Context context;
		private String id;
		private int position;
		private ProgressDialog dialog;
		
		/**
		 * Captures the server id and the list position when the task is created. The position is
		 * used after the response to remove the row, so it must still point at the same entry
		 * then.
		 */
		public DeleteCollectionAsyn(String id,int position,AppContext appContext,Context context) {
			 dialog = new ProgressDialog(context, R.style.loadingDialog);
			 dialog.setMessage(context.getString(R.string.deling));
			 dialog.setCanceledOnTouchOutside(false);
			 this.id = id;
			 this.position = position;
			 this.appContext = appContext;
			 this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// "" on network failure makes the JSON parse below throw; that exception is caught, so
			// no toast is shown and the row remains.
			String str = "";
			HashMap<String, Object> ps = new HashMap<String, Object>();
			ps.put("id", id);
			ps = Parser.makeParamMap(appContext, ps);
			try {
				str = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.DELETE_COLLECTION, ps, null));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();

			}    
			
			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			Log.v("返回", result);
			
			JSONObject obj;
			try {
				obj = new JSONObject(result).getJSONObject("data");
				// data.status "0" means the server deleted the entry. Any other value shows the
				// failure toast and leaves the list untouched.
				if(obj.getString("status").equals("0")){
					ToastUtils.showToast(context, getString(R.string.deletesuccess));
					
					WebTranslateCollection webTranslateCollection = mData.get(position) ;
					
					// Builds a TranslateCollection from the row's source and translated text and
					// updates the local store with it. This must happen before remove, while
					// mData.get(position) still refers to this row.
					db.update(new TranslateCollection(webTranslateCollection.getFrom(), webTranslateCollection.getTo(), false));
					
					mData.remove(position);
					
					
					mAdapter.notifyDataSetChanged();

					if(mData.size() == 0){
						nulldatatitle.setVisibility(View.VISIBLE);
					}else{
						nulldatatitle.setVisibility(View.GONE);
					}
				}else{

					ToastUtils.showToast(context, getString(R.string.del_task_failed));
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	@Override
	protected void onRestart() {
		/*重启切换语言*/
		SP_Util.setNowLanguage(this);
		super.onRestart();
	}
	

	/**
	 * Last tapped delete button, set in onClick and read in onActivityResult; its Integer tag is
	 * the row position.
	 */
	View view;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the confirmation screen deletes anything; other results do nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A recreated screen no longer knows the tapped row, so nothing is deleted.
				if (view == null) {
					ToastUtils.showToast(this, getString(R.string.del_task_failed));
					break;
				}
				// The same tag gives both values. For example, tag 3 sends mData.get(3)'s id and
				// later removes row 3.
				DeleteCollectionAsyn deleteCollectionAsyn = new DeleteCollectionAsyn(mData.get((Integer)view.getTag()).getId(),(Integer)view.getTag(),(AppContext) getApplicationContext(),this);
				deleteCollectionAsyn.execute("");
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
