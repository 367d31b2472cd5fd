/*
 * Lets the user edit one or two service prices and submit them to the server. onCreate registers
 * with EventBus, reads the intent extras, splits the server class list, then binds the views; that
 * order matters because initViews reads the extras. Saving checks the price fields that match the
 * server class, shows a progress dialog and starts ModifyFWJGAsyn. The task's reply comes back as
 * an EventBus event tagged "modify_fwjg"; finishModifyFWLX closes the dialog, parses the JSON and,
 * on success, hands the entered prices back to the caller with setResult.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.ModifyFWJGAsyn;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ServerClassAndPriceActivity extends BaseActivity implements View.OnClickListener,DialogInterface.OnDismissListener {
	/**
	 * Set to this activity in initDataFirst, then used as the context for toasts and passed to the
	 * save task.
	 */
	private ServerClassAndPriceActivity INSTANCE;
	private AppContext appContext;
	private Button btnBack;
	private TextView tvText;
	private ProgressDialog pdLogingDialog ;
	private ModifyUserInfoSyncTask modifyUserInfoSyncTask;
	private View toastRoot;//自定义toast的view
	private String passUid,passServerClass,passPrice1,passPrice2,passPriceFlag;
	private Button btnRight;
	private EditText etPrice1,etPrice2;
	private LinearLayout ll_price1,ll_price2;
	
	private boolean isReg = false;//标记注册
	
	/** 启动一个同步任务 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	/**
	 * Filled by initDatas with the non-empty, comma-separated parts of passServerClass.
	 */
	private List<String> passServerClassList = new ArrayList<String>();
	
	@Override
	protected void onDestroy() {
		// Unregistering before super stops the bus from delivering "modify_fwjg" results to an
		// activity that is being destroyed.
		EventBus.getDefault().unregister(this);
		 super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_input_price);
		// Must happen before any save, or the task's result event has no subscriber here.
		EventBus.getDefault().register(this);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		// initDataFirst has to run before initViews, which copies passPrice1, passPrice2 and
		// passServerClass into the views.
		initDataFirst();
		initDatas();
		initViews();
	}
	
	private void initDataFirst() {
		INSTANCE = this;
		appContext = (AppContext) getApplicationContext();
		passUid = getIntent().getStringExtra("uid");
		passServerClass = getIntent().getStringExtra("server_class");
		passPrice1 = getIntent().getStringExtra("price1");
		passPrice2= getIntent().getStringExtra("price2");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			saveInfo();
			break;
		default:
			break;
		}
	}
	
	
	//服务价格修改
	ModifyFWJGAsyn modify;
	/**
	 * Which fields are checked depends on the server class: "1" checks only price2 and "2" checks
	 * only price1. Any other value containing both '1' and '2', such as "1,2", checks both fields.
	 * Null or other values skip the checks. Both trimmed fields are sent either way.
	 */
	private void saveInfo() {
		if (!isReg) {
			if("1".equals(passServerClass)){
				if (!StringUtil.checkInterpretPrice(etPrice2.getText().toString().trim())) {
					Toaster.toast(INSTANCE, R.string.wrong_price3, 0, toastRoot);
					return;
				}
			}else if("2".equals(passServerClass)){
				if (!StringUtil.checkInterpretPrice(etPrice1.getText().toString().trim())) {
					Toaster.toast(INSTANCE, R.string.wrong_price3, 0, toastRoot);
					return;
				}
			}else if(passServerClass != null && passServerClass.contains("1")&&passServerClass.contains("2")){
				if (!StringUtil.checkInterpretPrice(etPrice1.getText().toString().trim())) {
					Toaster.toast(INSTANCE, R.string.wrong_price3, 0, toastRoot);
					return;
				}
				if (!StringUtil.checkInterpretPrice(etPrice2.getText().toString().trim())) {
					Toaster.toast(INSTANCE, R.string.wrong_price3, 0, toastRoot);
					return;
				}
			}
			
			// pdLogingDialog is created in initViews, so this relies on initViews having already
			// run.
			pdLogingDialog.show();//显示我们的圆圈 修改
			// The uid comes from AppContext.currentUser, not from the "uid" extra held in passUid.
			modify=new ModifyFWJGAsyn(AppContext.currentUser.uid,etPrice1.getText().toString().trim(),etPrice2.getText().toString().trim(), appContext,INSTANCE);
			modify.execute("");
		}
	}

	@Override
	public void initViews() {
		initTopViews();
		
		//加载初始化圆圈，
		pdLogingDialog = new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.saving));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		
		etPrice1.setText(passPrice1);
		etPrice2.setText(passPrice2);
		
		// Class "1" hides the price1 row and class "2" hides the price2 row. A combined value such
		// as "1,2" leaves both rows visible.
		if("1".equals(passServerClass)){
			ll_price1.setVisibility(View.GONE);
		}else if("2".equals(passServerClass)){
			ll_price2.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Handles the string posted on the bus under tag "modify_fwjg". Success needs a top-level
	 * "data" entry whose text parses as a JSON object with "result" equal to the string "true". A
	 * missing key or non-JSON text throws JSONException and shows the failure toast.
	 */
	@Subcriber(tag = "modify_fwjg")
	private void finishModifyFWLX(String result) {
		if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
			if(pdLogingDialog.isShowing()){
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
		try {
			JSONObject dataObj = new JSONObject(result);
			// Calling toString and parsing again accepts "data" both as a nested object and as a
			// string that holds JSON text.
			JSONObject obj = new JSONObject(dataObj.get("data").toString());
			if (obj.get("result").toString().equals("true")) {
				ToastUtils.showToast(INSTANCE, getString(R.string.modifysuccess));

				// The returned extras are the raw field text, while the values sent to the server
				// were trimmed.
				Intent intent=new Intent();
				intent.putExtra("server_class", passServerClass);
				intent.putExtra("price1",etPrice1.getText().toString());
				intent.putExtra("price2", etPrice2.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
				
			}else{
				ToastUtils.showToast(INSTANCE, getString(R.string.modifyfaild));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(INSTANCE, getString(R.string.modifyfaild));
		}
	}

	/** 初始化头部 */
	private void initTopViews() {
		btnBack = (Button) findViewById(R.id.back);
		tvText = (TextView) findViewById(R.id.title);
		btnRight = (Button) findViewById(R.id.right);
		etPrice1 = (EditText) findViewById(R.id.price1);
		etPrice2 = (EditText) findViewById(R.id.price2);
		ll_price1 = (LinearLayout) findViewById(R.id.layout1);
		ll_price2 = (LinearLayout) findViewById(R.id.layout2);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(getString(R.string.save));
		btnRight.setBackgroundColor(Color.TRANSPARENT);
		tvText.setText(getString(R.string.tranprice1));
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		
		// Example: "1,,2" splits into "1", "", "2"; the empty part is dropped, so the list holds
		// "1" and "2".
		if(!StringUtil.isEmpty(passServerClass)){
			String[] passServerClasss = passServerClass.split(",");
			for (String serverClassItem : passServerClasss) {
				if (!"".equals(serverClassItem)){
					passServerClassList.add(serverClassItem);
				}
			}
		}
	}

	/**
	 * Runs on every dismissal of the progress dialog, including the one in finishModifyFWLX. It
	 * cancels the task and clears isReg only when isReg is true.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (isReg) {
			if (modify != null) {
				modify.cancel(true);
				if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
					if(pdLogingDialog.isShowing()){
						try {
							pdLogingDialog.dismiss();
						} catch (Exception e) {
						}
					}
				}
			
				isReg = false;
			}
		}
	}
}
