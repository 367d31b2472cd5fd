/*
 * Loads the signed-in user's account balance once, when the screen is created, and shows it in the
 * total-money text. onCreate sets the layout, wires the views and then calls getData, which sends
 * the user's uid to GetAccountBalanseSyncTask. The task reports to getAccountBalanseListener,
 * which writes the balance or shows the error. The link text opens in a browser, and the take text
 * only shows a hint toast.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.GetAccountBalanse;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetAccountBalanseSyncTask;
import cn.com.calrito.ydt.net.sync.GetAccountBalanseSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.Toaster;

public class MyWalletActivity extends BaseActivity {

	private Button btnBack;
	private TextView tvTotalMoney, tvLink, tvTake;

	/**
	 * Custom toast layout, inflated once in initViews and reused by every toast on this screen.
	 */
	private View toastRoot;

	private GetAccountBalanseSyncTask getAccountBalanseSyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initViews();
		initDatas();
	}

	@Override
	public void initViews() {
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		tvLink = (TextView) findViewById(R.id.tv_link_wallet);
		tvLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = "http://" + tvLink.getText().toString();
				Uri uri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});
		tvTake = (TextView) findViewById(R.id.tv_take);
		tvTake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toaster.toast(MyWalletActivity.this, R.string.take_money_hite,
						Toast.LENGTH_SHORT, toastRoot);
			}
		});
	}

	@Override
	public void initDatas() {
		getData();
	}

	/**
	 * Wraps a bean holding only the current user's uid in a SyncTaskInfo and runs it
	 * asynchronously. The result arrives later in getAccountBalanseListener, so this method
	 * returns before the balance is known.
	 */
	public void getData() {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetAccountBalanseSyncTaskBean accountBalanseSyncTaskBean = new GetAccountBalanseSyncTaskBean();
		accountBalanseSyncTaskBean.setUid(AppContext.getCurrentUser(
				MyWalletActivity.this).getUid());
		syncTaskInfo.setData(accountBalanseSyncTaskBean);
		System.out
				.println("==========-------------GetAccountBalanseSyncTaskBean+------------------------------>"
						+ accountBalanseSyncTaskBean);
		getAccountBalanseSyncTask = new GetAccountBalanseSyncTask(
				(AppContext) getApplicationContext(), getAccountBalanseListener);
		getAccountBalanseSyncTask.execute(syncTaskInfo);
	}

	ISyncListener getAccountBalanseListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int current, int count, int percent) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Non-null data means a balance object came back. Otherwise the result field holds the
			// failure, and only an AppException is surfaced, as its own toast.
			if (result.getData() != null) {
				GetAccountBalanse accountBalanse = (GetAccountBalanse) result
						.getData();
				// The balance is written only when a response message is present; without one the
				// total text keeps its previous content.
				if (accountBalanse.getRESPONSE_MESSAGE() != null) {
					tvTotalMoney.setText(accountBalanse.getACCOUNT_BALANCE());
				} 
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(MyWalletActivity.this);
				}
			}
			
		}

		@Override
		public void onSyncCancelled() {

		}
	};
}
