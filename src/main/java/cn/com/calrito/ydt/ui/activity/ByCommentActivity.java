/*
 * Shows a paged comment list, in a pull-to-refresh list view, for the user whose id arrives as the
 * "uid" intent extra. onCreate builds the views, reads the uid and fetches page 1. A refresh
 * resets the page counter and the list; a load-more asks for the next page. Each request runs as a
 * GetCommentListSyncTask guarded by mSyncThread. The shared listener appends the returned
 * comments, advances index and stops the list's refresh or load-more indicator.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.ByCommentListAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Comment;
import cn.com.calrito.ydt.bean.QueryCommentList;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.CommentSyncTask;
import cn.com.calrito.ydt.net.sync.GetCommentListSyncTask;
import cn.com.calrito.ydt.net.sync.GetCommentListSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 评论列表
 *
 */
public class ByCommentActivity extends Activity implements DialogInterface.OnDismissListener,XListView.IXListViewListener{
	
	private  List<Comment> comments=null;
	private Map<String,String> map;
	/**
	 * Page number sent as startIndex. It starts at 1, is reset to 1 by onRefresh, and only
	 * advances after a "1000" response with a non-null comment list.
	 */
	private  int index=1;
	private ByCommentActivity INSTANCE;
   private Button btnBack;
   private XListView bycomment_lv;
   private  List<Comment> list;

    private  ByCommentListAdapter adapter;
	private ProgressDialog pdLogingDialog;
	private CommentSyncTask commentSyncTask;
	private GetCommentListSyncTask commentListSyncTask;
	/**
	 * At most one comment-list request of this screen runs; a call made while one is in flight is
	 * dropped, not queued.
	 */
	private final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread=
		      new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private String uid;
	private View toastRoot;
	public TextView tvText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bycomment);
		toastRoot=getLayoutInflater().inflate(R.layout.toast_style, null);
		INSTANCE=this;
		intview();
		// Must run before initDatas, because the first request reads uid.
		intuid();
		initDatas();
	}
	
	private void intuid() {
		uid=getIntent().getStringExtra("uid");
	}
	private void intview() {
		list=new ArrayList<Comment>();
		pdLogingDialog=new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.loading_tasks));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		adapter = new ByCommentListAdapter(INSTANCE, list);
		 adapter.notifyDataSetChanged();
		bycomment_lv=(XListView) findViewById(R.id.bycomment_lv);
		bycomment_lv.setAdapter(adapter);
		bycomment_lv.setXListViewListener(INSTANCE);
		bycomment_lv.setPullRefreshEnable(true);
		bycomment_lv.setPullLoadEnable(true);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.usercomment);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	
	
	private void getcommentlist() {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetCommentListSyncTaskBean commentListSyncTaskBean=new GetCommentListSyncTaskBean();
		commentListSyncTaskBean.setUid(uid);
		// Sent as text, e.g. index 3 becomes "3".
		commentListSyncTaskBean.setStartIndex(index+"");
		syncTaskInfo.setData(commentListSyncTaskBean);
		GetCommentListSyncTask task=new GetCommentListSyncTask((AppContext)getApplicationContext(),listener);
		// The task starts only if no request holds the slot; otherwise it is never executed. In
		// that case commentListSyncTask still points at the running task, which onSyncEnd uses to
		// release the slot.
		if (mSyncThread.compareAndSet(null, task)){
			commentListSyncTask=task;
			task.execute(syncTaskInfo);
		}
	}
	
	 ISyncListener listener = new ISyncListener() {

			public void onSyncProgress(int step, int done, int total) {
				switch (step) {
		        case 1:
		           
		            break;
		        }
			}

			@Override
			public void onSyncEnd(SyncTaskBackInfo result) {
				Log.v("test", "评论：result="+String.valueOf(result.getData()));
				// Releases the slot so the next refresh or load-more can start. It compares
				// against commentListSyncTask, the task that was executed.
				mSyncThread.compareAndSet(commentListSyncTask, null);
				if (pdLogingDialog.isShowing()) {
			         try {
			        	 pdLogingDialog.dismiss();
			           } catch (Exception e) {
			           }
			   }
				// Worked case: code "1000" with a list appends it and bumps index, so after pages
				// 1 and 2 index is 3. Code "1000" with a null list means no more pages, so
				// load-more is turned off and a no-more-data toast shows. Any other code toasts
				// the server message.
				if (result.getData() != null) {
					QueryCommentList base = (QueryCommentList) result.getData();
					List<Comment> commentLists=base.commentList;
			
							if("1000".equals(base.getCode())){
								if (commentLists!=null) {
									
									if(list != null){
										index++;
										list.addAll(commentLists);
										 adapter.notifyDataSetChanged();
										bycomment_lv.stopLoadMore();
										bycomment_lv.stopRefresh();
										bycomment_lv.setPullLoadEnable(true);
										
									}
								}else {
									bycomment_lv.stopLoadMore();
									bycomment_lv.stopRefresh();
									bycomment_lv.setPullLoadEnable(false);
									bycomment_lv.setLoadFinish();
									Toaster.toast(INSTANCE, R.string.no_more_data, Toast.LENGTH_SHORT, toastRoot);
								}
							
							}else {
								Toaster.toast(INSTANCE, base.getMessage(), Toast.LENGTH_SHORT, toastRoot);
								bycomment_lv.stopLoadMore();
								bycomment_lv.stopRefresh();
								bycomment_lv.setLoadFinish();
							}
					// Runs for every parsed response, so the server message is toasted on top of
					// any toast above.
					Toaster.toast(INSTANCE, base.getMessage(), Toast.LENGTH_SHORT, toastRoot);
				} else {
					  // Nothing parsed: only the indicators stop, and an AppException result shows
					  // its own toast.
					  bycomment_lv.stopLoadMore();
					  bycomment_lv.stopRefresh();
					  if(result.getResult()!=null && result.getResult() instanceof AppException){
						  ((AppException)result.getResult()).makeToast(INSTANCE);
					   }
				}
				
			}

			@Override
			public void onSyncCancelled() {
				
			}
		 };

	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}
	public void initDatas() {
		getcommentlist();
	}
	public void onRefresh() {
		// A pull during a running request only closes the refresh header, so index and list are
		// not reset under a page that is still loading.
		if (mSyncThread.get()!=null) {
			bycomment_lv.stopRefresh();
			return;
		}
		// Back to page 1 with an empty list before fetching, so the first page is not appended
		// after stale rows.
		index=1;
		list.clear();
		adapter.notifyDataSetChanged();
		getcommentlist();
		
	}
	/**
	 * index already points at the next page; getcommentlist drops the call if a request is
	 * running.
	 */
	public void onLoadMore() {
		getcommentlist();
	}
	
}
