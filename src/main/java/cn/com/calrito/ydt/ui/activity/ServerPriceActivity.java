/*
 * Screen for editing service prices that can either return the prices straight to its caller or
 * save them on the server. The "type" extra decides which. With "tobeTranslator" the entered
 * values go back through setResult at once. Otherwise ModifyFWJGAsyn runs with the base class
 * progress dialog on screen, and the "modify_fwjg" bus event delivers the reply to
 * finishModifyFWLX. Missing price extras default to "0.0" so the fields never start empty.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.ModifyFWJGAsyn;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ServerPriceActivity extends BaseActivity {
	private View toastRoot;//自定义toast的view
	private String passUid,passServerClass,passPrice1,passPrice2,type;
	private EditText etPrice1,etPrice2;
	private LinearLayout ll_price1,ll_price2;

	private boolean isReg = false;//标记注册
	private List<String> passServerClassList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_input_price);
		// Registration has to be in place before a save, so the task's result event reaches
		// finishModifyFWLX; onDestroy undoes it.
		EventBus.getDefault().register(this);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		// initDataFirst runs first because initViews copies the extras, with their defaults, into
		// the fields.
		initDataFirst();
		initDatas();
		initViews();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initDataFirst() {
		type = getIntent().getStringExtra("type");
		passUid = getIntent().getStringExtra("uid");
		passServerClass = getIntent().getStringExtra("server_class");
		passPrice1 = getIntent().getStringExtra("price1");
		passPrice2= getIntent().getStringExtra("price2");
		// An empty or absent extra becomes "0.0". For example, a caller that sends only price1
		// "80" shows "80" and "0.0".
		if (StringUtil.isEmpty(passPrice1)) {
			passPrice1 = "0.0";
		}
		if (StringUtil.isEmpty(passPrice2)) {
			passPrice2 = "0.0";
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The back image and the title text both close the screen without saving.
			case R.id.price_back_imv:
			case R.id.pricer_title_tv:
				finish();
				break;
			case R.id.submit:
				saveInfo();
				break;
			default:
				break;
		}
	}


	//服务价格修改
	ModifyFWJGAsyn modify;
	/**
	 * Class "1" checks only price2, "2" checks only price1, and a value containing both '1' and
	 * '2' checks both. Other values, null included, skip the checks.
	 */
	private void saveInfo() {
		//对翻译价格检测
		if (!isReg) {
			if("1".equals(passServerClass)){
				if (!StringUtil.checkInterpretPrice(etPrice2.getText().toString().trim())) {
					Toaster.toast(this, R.string.wrong_price3, 0, toastRoot);
					return;
				}
			}else if("2".equals(passServerClass)){
				if (!StringUtil.checkInterpretPrice(etPrice1.getText().toString().trim())) {
					Toaster.toast(this, R.string.wrong_price3, 0, toastRoot);
					return;
				}
			}else if(passServerClass != null && passServerClass.contains("1")&&passServerClass.contains("2")){
				if (!StringUtil.checkInterpretPrice(etPrice1.getText().toString().trim())) {
					Toaster.toast(this, R.string.wrong_price3, 0, toastRoot);
					return;
				}
				if (!StringUtil.checkInterpretPrice(etPrice2.getText().toString().trim())) {
					Toaster.toast(this, R.string.wrong_price3, 0, toastRoot);
					return;
				}
			}

			//返回
			if (type != null && type.equals("tobeTranslator")) {
				Intent intent = new Intent();
				intent.putExtra("server_class", passServerClass);
				intent.putExtra("price1",etPrice1.getText().toString());
				intent.putExtra("price2", etPrice2.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
			} else {
				// The uid comes from AppContext.currentUser, not from passUid. The dialog is shown
				// after execute, and finishModifyFWLX closes it through the base class field
				// mDialog.
				modify=new ModifyFWJGAsyn(AppContext.currentUser.uid,etPrice1.getText().toString().trim(),etPrice2.getText().toString().trim(),AppContext.getInstance(),this);
				modify.execute("");
				showProgressDialg(getString(R.string.saving));
			}
		}
	}

	@Override
	public void initViews() {
		findViewById(R.id.price_back_imv).setOnClickListener(this);
		findViewById(R.id.pricer_title_tv).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		etPrice1 = (EditText)findViewById(R.id.price1);
		etPrice2 = (EditText)findViewById(R.id.price2);
		// These two rows are looked up through ViewFinder, while the other views use findViewById
		// directly.
		ll_price1 = (LinearLayout) ViewFinder.findViewById(this,R.id.layout1);
		ll_price2 = (LinearLayout) ViewFinder.findViewById(this,R.id.layout2);

		etPrice1.setText(passPrice1);
		etPrice2.setText(passPrice2);

		if("1".equals(passServerClass)){
			ll_price1.setVisibility(View.GONE);
		}else if("2".equals(passServerClass)){
			ll_price2.setVisibility(View.GONE);
		}

	}

	/**
	 * Success needs "data" to parse as a JSON object whose "result" is the string "true". Parse
	 * errors and missing keys show the failure toast and keep the screen open.
	 */
	@Subcriber(tag = "modify_fwjg")
	private void finishModifyFWLX(String result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		try {
			JSONObject dataObj = new JSONObject(result);
			JSONObject obj = new JSONObject(dataObj.get("data").toString());
			if (obj.get("result").toString().equals("true")) {
				ToastUtils.showToast(this, getString(R.string.modifysuccess));

				Intent intent=new Intent();
				intent.putExtra("server_class", passServerClass);
				intent.putExtra("price1",etPrice1.getText().toString());
				intent.putExtra("price2", etPrice2.getText().toString());
				setResult(RESULT_OK,intent);
				finish();

			}else{
				ToastUtils.showToast(this, getString(R.string.modifyfaild));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
		}
	}

	@Override
	public void initDatas() {

		// Splits on commas and drops empty parts. For example, "2," gives a list holding only "2".
		if(!StringUtil.isEmpty(passServerClass)){
			String[] passServerClasss = passServerClass.split(",");
			for (String serverClassItem : passServerClasss) {
				if (!"".equals(serverClassItem)){
					passServerClassList.add(serverClassItem);
				}
			}
		}
	}
}
