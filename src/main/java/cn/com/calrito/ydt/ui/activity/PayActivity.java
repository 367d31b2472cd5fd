/*
 * Shows a task payment for confirmation and drives it through order creation, the pay service and
 * server verification. The caller passes a PayInitSyncTaskBean as the "payInitBean" extra. Tapping
 * the Alipay row checks the pay service, then payInit requests an order through PayInitSyncTask.
 * On success, aliPay hands the returned string to MobileSecurePayer, whose reply comes back to
 * mHandler. A successful reply goes to resultChecker1, and a verified payment opens
 * PaySuccessActivity. One progress dialog, pd, spans all steps, and dismissing it during the order
 * request cancels that request.
 */
package cn.com.calrito.ydt.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.PayInit;
import cn.com.calrito.ydt.bean.ResultChecker;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PayInitSyncTask;
import cn.com.calrito.ydt.net.sync.PayInitSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ResultCheckerSyncTask;
import cn.com.calrito.ydt.net.sync.ResultCheckerSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.pay.BaseHelper;
import cn.com.calrito.ydt.pay.MobileSecurePayHelper;
import cn.com.calrito.ydt.pay.MobileSecurePayer;
import cn.com.calrito.ydt.pay.Rsa;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class PayActivity extends BaseActivity implements android.view.View.OnClickListener,DialogInterface.OnDismissListener {
	public static final int ALI_PAY = 0;
	public static final int TEN_PAY = 1;
	public static final int CHINA_PAY = 2;
	/**
	 * What codes for pay-service replies; MSG_ALI_PAY_RESULT is handed to MobileSecurePayer.pay as
	 * the code its reply carries, and mHandler switches on both.
	 */
	static final int MSG_ALI_PAY_RESULT = 100;
	static final int MSG_TEN_PAY_RESULT = 101;
	
	/**
	 * Reference to this activity, set in onCreate and used as the Context for toasts and the
	 * success intent.
	 */
	private PayActivity INSTANCE;
	
	/**
	 * Pay type codes sent to the server. currPayType holds the one chosen for the current payment
	 * and picks the branch taken when the order reply and result check run.
	 */
	public final String ALI_PAYTYPE = "100";
	public final String TEN_PAYTYPE = "101";
	public final String CHINA_PAYTYPE = "102";
	public String currPayType;
	
	/**
	 * True only while the order request runs. onDismiss reads it to decide whether closing pd
	 * should cancel that request.
	 */
	public boolean isTaskRuning = false;
	
	private Button btnBack;
	private LinearLayout ll_alipay;
	private TextView tvPayProductName, tvPayProductDesc, tvPayProductMoney;
	private String payProductName , payProductDesc, money;
	private ProgressDialog pd;
	private String taskId;
	private int taskType;
	private AppContext appContext;
	
	private PayInitSyncTask payInitSyncTask;
	private ResultCheckerSyncTask resultCheckerSyncTask;
	private PayInitSyncTaskBean payInitBean;
	private View toastRoot;
	/**
	 * Receives pay-service replies on the main thread as a String in msg.obj. Each branch first
	 * closes pd, which stays up while paying.
	 */
	protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String strRet = (String) msg.obj;
            switch (msg.what) {
                case MSG_ALI_PAY_RESULT:
                {
                	if (pd.isShowing()) {
						pd.dismiss();
					}
                	// The status sits between "resultStatus={" and "};memo=". For
                	// "resultStatus={9000};memo=...", the found index 0 plus the 14-character
                	// prefix gives 14, the end index is 18, and the substring is "9000".
                	String tradeStatus = "resultStatus={";
                	int imemoStart = strRet.indexOf("resultStatus=");
                    imemoStart += tradeStatus.length();
                    int imemoEnd = strRet.indexOf("};memo=");
                    tradeStatus = strRet.substring(imemoStart, imemoEnd);
                    
                    // Only this status goes on to server verification. Each other listed status
                    // shows a message, and an unlisted status does nothing beyond closing pd.
                    if (tradeStatus.equals("9000")) { // 交易成功
                    	String result = "";
						try {
							// The reply is split on ";" into a JSON object. The result value loses
							// its first and last characters, and the rest is URL-encoded as UTF-8
							// before verification.
							JSONObject objContent = BaseHelper
									.string2JSON(strRet, ";");
							String result1 = objContent.getString("result");
							result = result1.substring(1,result1.length()-1);
							result.replace("\"", "");
							try {
								result = URLEncoder.encode(result,"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultChecker1(result);
					} else if (tradeStatus.equals("4000")) {
						showErrorDialog(getString(R.string.sorry_server_error));
					} else if (tradeStatus.equals("4003")) {
						showErrorDialog(getString(R.string.account_freeze));
					} else if (tradeStatus.equals("4006")) {
						showErrorDialog(getString(R.string.order_failed));
					} else if (tradeStatus.equals("4010")) {
						showErrorDialog(getString(R.string.rebind_account));
					} else if (tradeStatus.equals("6000")) {
						showErrorDialog(getString(R.string.pay_server_update));
					} else if (tradeStatus.equals("6001")) {
						Toaster.toast(PayActivity.this, R.string.pay_cancil, Toast.LENGTH_SHORT, toastRoot);
					} else if (tradeStatus.equals("6002")) {
						showErrorDialog(getString(R.string.server_error));
					}
                    break;
                }
                case MSG_TEN_PAY_RESULT:{

                	if (pd.isShowing()){
                		pd.dismiss();
                	}
                	String statusCode = null;
                	String result = null;
                	try {
						// The reply is JSON carrying statusCode and result; if parsing throws,
						// statusCode can stay null, and then no branch below matches.
						JSONObject jo = new JSONObject(strRet);
						if (jo != null) {
							statusCode = jo.getString("statusCode");
							result = jo.getString("result");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
                	if ("0".equals(statusCode) && !StringUtil.isEmpty(result)) {
                		try {
                			String s = URLDecoder.decode(result, "utf-8");
                			// The decoded result is a query string turned into a key/value map.
                			// "pay_result=0&sign=x" gives {pay_result=0, sign=x}, and only
                			// pay_result 0 goes on to verification, which receives the
                			// still-encoded result.
                			String[] items= s.split("&");
                			HashMap<String,String> map =new HashMap<String,String>();
                			for (int i=0;i<items.length;i++){
                				String key = items[i].substring(0,items[i].indexOf("="));
                				String value = items[i].substring(items[i].indexOf("=")+1);
                				map.put(key, value);
                			}
                			if ("0".equals(map.get("pay_result"))) {
                				resultChecker1(result);
                			} else {
                				showErrorDialog(getString(R.string.pay_failed));
                			}
                		} catch (UnsupportedEncodingException e) {
                			e.printStackTrace();
                			showErrorDialog(getString(R.string.pay_failed));
                		}
                	} else if ("66200000".equals(statusCode)) { //支付失败
                		showErrorDialog(getString(R.string.net_error));
                	} else if ("66200001".equals(statusCode)) { 
                		showErrorDialog(getString(R.string.server_busy));
                	} else if ("66200003".equals(statusCode)) { 
                		Toaster.toast(PayActivity.this, R.string.pay_cancil, Toast.LENGTH_SHORT, toastRoot);
                	} else if ("66210020".equals(statusCode)) { 
                		showErrorDialog(getString(R.string.no_support_pay_type));
                	} else if ("66210035".equals(statusCode)) {
                		showErrorDialog(getString(R.string.order_pay_success));
                	}
                	break;
                }
                default:
                    break;
            }
        };
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		appContext = (AppContext) getApplicationContext();
		initDatas();
		setContentView(R.layout.activity_user_pay);
		// Inflated before initViews, since every later toast passes this view.
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initViews() {
		// pd can be cancelled with Back but not by touching outside. Its dismiss listener is this
		// activity, so closing it while the order request runs cancels that request.
		pd = new ProgressDialog(this, R.style.ContentOverlay);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setOnDismissListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		// The caller must supply this extra. Its name, description, amount, task id and task type
		// are read once here and reused by payInit and the success screen.
		payInitBean = (PayInitSyncTaskBean) getIntent().getSerializableExtra("payInitBean");
		payProductName = payInitBean.getPayProductName();
		payProductDesc = payInitBean.getPayProductDesc();
		money = payInitBean.getMoney();
		taskId = payInitBean.getTaskId();
		taskType = payInitBean.getTaskType();
		tvPayProductName = (TextView) findViewById(R.id.pay_product_name);
		tvPayProductName.setText(payProductName);
		tvPayProductDesc = (TextView) findViewById(R.id.pay_product_desc);
		tvPayProductDesc.setText(payProductDesc);
		tvPayProductMoney = (TextView) findViewById(R.id.pay_product_money);
		tvPayProductMoney.setText(money + getString(R.string.money_unit));
		
		initTopBarViews();
		
		ll_alipay.setOnClickListener(this);
		
	}
	/**
	 * Replaces the back listener set in initViews with one that also finishes, and sets the title
	 * to the pay-confirm string.
	 */
	private void initTopBarViews() {
		Button btnTLeft = (Button) findViewById(R.id.btnBack);
		btnTLeft.setVisibility(View.VISIBLE);
		btnTLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
			}
		}); 
		
		TextView tvTopTitle = (TextView) findViewById(R.id.tvText);
		tvTopTitle.setVisibility(View.VISIBLE);
		tvTopTitle.setText(R.string.pay_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_alipay:
			
			// A null or empty amount stops here with a toast, and no request is made.
			if (money != null && !money.equals("")) {
				payInit(ALI_PAYTYPE,money);
			} else {
				Toaster.toast(INSTANCE, R.string.amount_isnull, Toast.LENGTH_SHORT, toastRoot);
			}
			
			break;
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付提交
	 */
	protected void payInit(final String payType, String price) {
		// Stored because the order reply and the result check both read currPayType. For the
		// Alipay type, a false service check ends the call before any request or dialog.
		currPayType = payType; 
		if (ALI_PAYTYPE.equals(currPayType)) {
			if (!aliCheckPayService()) {
				return;
			}
		} else if (TEN_PAYTYPE.equals(currPayType)) {
			
		} else if (CHINA_PAYTYPE.equals(currPayType)) {
			
		}
		
		// The amount sent is the money field from the intent bean, not the price argument.
		// isTaskRuning is set just before pd is shown, so dismissing the dialog cancels this task.
		PayInitSyncTaskBean payInitSyncTaskBean = new PayInitSyncTaskBean();
		payInitSyncTaskBean.setUserID(AppContext.getCurrentUser(appContext).getUid());
		payInitSyncTaskBean.setMoney(money);
		payInitSyncTaskBean.setPayType(payType);
		payInitSyncTaskBean.setTaskId(taskId);
		payInitSyncTaskBean.setTaskType(taskType);
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(payInitSyncTaskBean);
		payInitSyncTask = new PayInitSyncTask(appContext, payInitListener);
		isTaskRuning = true;
		pd.setCancelable(true);
		pd.setMessage(getResources().getString(R.string.ten_pay_loading));
		pd.show();
		payInitSyncTask.execute(taskInfo);
	}
	
	/**
	 * Returns true only when MobileSecurePayHelper.detectMobile_sp reports true.
	 */
	private boolean aliCheckPayService() {
		boolean res = false;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			res = true;
		}
		return res;
	}
	
	/**
	 * Sends the pay reply string, the user's uid and currPayType to ResultCheckerSyncTask.
	 * isTaskRuning stays false here, so dismissing pd during this check does not cancel it. The
	 * answer arrives in resultCheckerListener.
	 */
	protected void resultChecker1(String result) {
		ResultCheckerSyncTaskBean resultCheckerSyncTaskBean = new ResultCheckerSyncTaskBean();
		resultCheckerSyncTaskBean.setUserID(AppContext.getCurrentUser(appContext).getUid());
		resultCheckerSyncTaskBean.setResult(result);
		resultCheckerSyncTaskBean.setPayType(currPayType);
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(resultCheckerSyncTaskBean);
		resultCheckerSyncTask = new ResultCheckerSyncTask(appContext, resultCheckerListener);
		pd.setCancelable(true);
		pd.setMessage(getResources().getString(R.string.ten_pay_loading1));
		if (!pd.isShowing()) {
			pd.show();
		}
		resultCheckerSyncTask.execute(taskInfo);
	}
	
	String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	String sign(String signType, String content) {
		String sign = Rsa.sign(content, "");
		return sign;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the PaySuccessActivity launch in resultCheckerListener. Its OK
		// result is passed back to this screen's caller and closes this screen; any other result
		// leaves it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}
	//------------------支付宝支付-----------------------
	protected void aliPay(String orderInfo) {
		// When pay returns true, the dialog is made non-cancelable, so Back cannot close it before
		// mHandler dismisses it on the reply. When pay returns false, nothing else happens.
		MobileSecurePayer msp = new MobileSecurePayer();
		boolean bRet = msp.pay(orderInfo, mHandler, MSG_ALI_PAY_RESULT,this);
		if (bRet) {
			pd.setMessage(getResources().getString(R.string.ten_pay_loading1));
			pd.setCancelable(false);
			if (!pd.isShowing()) {
				pd.show();
			}
		}
	}
	//-----------------腾讯支付------------------------------
	protected void tenPay(String tokenId, String bragainorId) { 
		
	}
	//-----------------银联支付------------------------------
	protected void chinaPay(String result) {
		
	}
	/**
	 * Shows codeInfo in a non-cancelable dialog whose only button simply closes it.
	 */
	protected void showErrorDialog(String codeInfo) {
		new AlertDialog.Builder(this)
			.setTitle(R.string.pay_result)
			.setMessage(codeInfo)
			.setPositiveButton(R.string.advanced_search_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				}
			).setCancelable(false).create().show();
	}
	@Override
	protected void onDestroy() {
		// A dismiss failure is caught, so super.onDestroy still runs.
		try{
			pd.dismiss();
		}catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	private ISyncListener payInitListener = new ISyncListener() {
		
		@Override
		public void onSyncProgress(int step, int count, int percent) {
		}
		
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// The flag is cleared before pd is dismissed; otherwise onDismiss would see a running
			// task and cancel the one that just ended.
			isTaskRuning = false;
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// A non-null result field marks failure, which is shown only when it is an
			// AppException. Otherwise the data is the server's PayInit, and only code "SUCCESS"
			// continues, branching on currPayType.
			if (result.getResult() != null) {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(PayActivity.this);
				}
			} else {
				PayInit payInit = (PayInit) result.getData();
				if (!"SUCCESS".equals(payInit.getCode())) {
					Toaster.toast(PayActivity.this, payInit.getMessage(), Toast.LENGTH_SHORT, toastRoot);
				} else if (ALI_PAYTYPE.equals(currPayType)) {
					final String info = payInit.getSendStr();
					aliPay(info);
				} else if (TEN_PAYTYPE.equals(currPayType)) {
					tenPay(payInit.getTTokenId(),payInit.getTBargainorId());
				} else if (CHINA_PAYTYPE.equals(currPayType)) {
					String info = payInit.getSendStr();
					if (info != null) {
						chinaPay(info);
					} else {
						Toaster.toast(PayActivity.this, R.string.send_error, Toast.LENGTH_SHORT, toastRoot);
					}
				}
			}
		}
		
		@Override
		public void onSyncCancelled() {
			// Cancellation closes the dialog, tells the user and clears the running flag so a
			// later dismiss does not try to cancel again.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			Toaster.toast(PayActivity.this, R.string.pay_canciled, Toast.LENGTH_SHORT, toastRoot);
			isTaskRuning = false;
		}
	};
	
	private ISyncListener resultCheckerListener = new ISyncListener() {
		
		@Override
		public void onSyncProgress(int step, int count, int percent) {
		}
		
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Same failure handling as the order reply. A "SUCCESS" code opens PaySuccessActivity
			// with the same bean under request code 100, and any other code shows the server's
			// message.
			if (result.getResult() != null) {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(PayActivity.this);
				}
			} else {
				ResultChecker resultChecker = (ResultChecker) result.getData();
				if (!"SUCCESS".equals(resultChecker.getCode())) {
					showErrorDialog(resultChecker.getMessage());
				} else {
					Intent intent = new Intent(INSTANCE, PaySuccessActivity.class);
					intent.putExtra("payInitBean", payInitBean);
					startActivityForResult(intent, 100);
				}
			}
		}
		
		@Override
		public void onSyncCancelled() {
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the order request is cancelled. The null check covers a dismiss before any payInit
		// has run.
		if (isTaskRuning && payInitSyncTask != null) {
			payInitSyncTask.cancel(true);
		}
	}
	
}
