/*
 * Acts as the Activity that the WeChat Pay SDK reports payment results to, and shows the outcome
 * on a result screen. The IWXAPI created in onCreate, and again used in onNewIntent, parses the
 * incoming intent and calls back onResp. onResp only queues a message to mHandler. On the main
 * thread, the handler then updates the views, syncs a successful charge to the server and resets
 * the shared AccountChargeActivity.FEE.
 */
package cn.com.calrito.ydt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.AccountCallbackSyncTask;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.wx.account.WXConstants;

import xx.calrito.ydt.slide.AccountActivity;
import xx.calrito.ydt.slide.AccountChargeActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	/**
	 * Created once in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having
	 * run first.
	 */
	private IWXAPI api;

	private TextView resultTextView;
	private TextView detailsTextView;
	private ImageView resultImage;
	/**
	 * Created while the activity is being constructed on the main thread, so it handles messages
	 * on the main looper. Message 0 means success and 1 means failure; other values do nothing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The success path shows the success text and image, then starts
			// AccountCallbackSyncTask with the current user's uid and AccountChargeActivity.FEE,
			// and then resets FEE to 0.0. The fee is passed as a double value when the task is
			// built, so the reset afterwards does not change what the task received.
			case 0:
				resultTextView
						.setText(AppContext.appContext.getResources().getString(R.string.account_pay_result_success));
				resultTextView.setTextColor(AppContext.appContext.getResources().getColor(
						R.color.pay_success_color));
				detailsTextView.setVisibility(View.GONE);
				resultImage.setImageDrawable(AppContext.appContext.getResources().getDrawable(R.drawable.pay_success));
				//同步给服务端
				new AccountCallbackSyncTask(AppContext.currentUser.uid,(AppContext)getApplicationContext(),AccountChargeActivity.FEE).execute("");
				//恢复初始值
				AccountChargeActivity.FEE = 0.0;
				break;
			// The failure path shows red failure text and image and resets FEE to 0.0 without
			// contacting the server.
			case 1:
				resultTextView
						.setText(AppContext.appContext.getResources().getString(
								(R.string.account_pay_result_failed)));
				resultTextView.setTextColor(Color.RED);
				resultImage.setImageDrawable(AppContext.appContext.getResources().getDrawable(R.drawable.pay_failed));
				detailsTextView.setVisibility(View.GONE);
				//恢复初始值
				AccountChargeActivity.FEE = 0.0;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_slide_pay_result);

		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
		// The result views are looked up only after this call. That works because onResp only
		// queues a message, and the handler runs it after onCreate returns.
		api.handleIntent(getIntent(), this);
		findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens AccountActivity without finishing this screen, while the title bar click above
		// finishes it.
		findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppContext.appContext,AccountActivity.class));
			}
		});
		resultTextView = (TextView) findViewById(R.id.text_pay_result);
		detailsTextView = (TextView) findViewById(R.id.text_pay_details);
		resultImage= (ImageView) findViewById(R.id.image);
	}

	// 接收到支付完成的通知
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns the latest payment result rather than
		// the one that started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("PaySDK", "onPayFinish, errCode = " + resp.errCode);
		// Only errCode 0 counts as success; every other code takes the failure path.
		if (resp.errCode == 0) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}
}
