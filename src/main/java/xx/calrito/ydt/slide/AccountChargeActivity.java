/*
 * Tops up the user's account. It reads the amount, requires WeChat Pay to be chosen, orders a
 * charge from the server on a background task, and hands the returned order to the WeChat SDK. The
 * amount is stored in the static FEE before the order request, so the payment-result screen can
 * read it later. FEE is cleared here only when ordering fails. The two checkboxes are kept
 * exclusive by listeners that set each other, and api must be registered in onCreate before pay
 * can send a request.
 */
package xx.calrito.ydt.slide;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

import pay.wx.account.WXConstants;

/**
 * 账户充值: 输入金额, 选择支付方式 (微信; 支付宝暂不支持), 向服务端下充值单 (URLs.ACCOUNT_CHARGE),
 * 再交给微信支付. 支付结果由微信回到 WXPayEntryActivity, 它读 FEE 并把充值同步给服务端.
 */
public class AccountChargeActivity extends BaseActivity {
	/** 本次充值金额 (元); WXPayEntryActivity 在支付结果返回后读取并复位为 0 */
	public static double FEE = 0.0;

	private EditText amountEdit;
	private CheckBox wxPayBox, aliPayBox;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_slide_account_charge);
		// Creates and registers the WeChat API with the app id, which must happen before sendReq
		// is used in the order task.
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
		api.registerApp(WXConstants.APP_ID);
		initViews();
	}

	@Override
	public void initViews() {
		findViewById(R.id.layout_title).setOnClickListener(this);
		findViewById(R.id.charge_pay_button).setOnClickListener(this);
		amountEdit = (EditText) findViewById(R.id.charge_amount_ed);
		wxPayBox = (CheckBox) findViewById(R.id.checkbox_wx_pay);
		aliPayBox = (CheckBox) findViewById(R.id.checkbox_ali_pay);
		// WeChat Pay starts checked, and its listener then unchecks the Alipay box.
		wxPayBox.setChecked(true);
		// 两种支付方式只能选一种
		wxPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking either box checks the other, so exactly one stays checked. The chain
				// stops because setting a box to the state it already has does not fire its
				// listener again.
				aliPayBox.setChecked(!isChecked);
			}
		});
		aliPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				wxPayBox.setChecked(!isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title:
			finish();
			break;
		case R.id.charge_pay_button:
			pay();
			break;
		}
	}

	private void pay() {
		double fee = 0;
		try {
			// Empty or non-numeric input falls to 0, so "" and "abc" both reach the invalid-amount
			// toast below.
			fee = Double.parseDouble(amountEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			fee = 0;
		}
		// 空的或为零的金额不能充值
		if (fee <= 0) {
			ToastUtils.showToast(this, R.string.charge_amount_invalid);
			return;
		}
		// With Alipay chosen, nothing is ordered.
		if (!wxPayBox.isChecked()) {
			ToastUtils.showToast(this, R.string.no_support_pay_type);
			return;
		}
		// Set before the request so it is already in place when the payment result arrives; reset
		// to 0 in onPostExecute if ordering fails.
		FEE = fee;
		showProgressDialg(getString(R.string.charge_ordering));
		new ChargeOrderTask().execute(fee);
	}

	/** 向服务端下充值单, 得到调起微信支付的参数 */
	private class ChargeOrderTask extends AsyncTask<Double, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Double... params) {
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userid", AppContext.currentUser.uid);
				// Sends the amount in hundredths as a rounded whole number, for example 12.5
				// becomes "1250" and 0.1 becomes "10".
				map.put("amount", String.valueOf(Math.round(params[0] * 100)));
				map.put("payType", "wx");
				map = Parser.makeParamMap((AppContext) getApplicationContext(), map);
				String result = StringUtil.inputStream2String(NetEngine._post((AppContext) getApplicationContext(),
						URLs.ACCOUNT_CHARGE, map, null));
				JSONObject json = new JSONObject(result);
				// Only code "1" counts as success and yields the "data" object. Any other code,
				// and any network or JSON exception, yields null.
				if ("1".equals(json.optString("code"))) {
					return json.getJSONObject("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject order) {
			dissmisProgressDialg();
			// With no order, nothing is paid, so FEE goes back to 0 and a failure toast is shown.
			if (order == null) {
				FEE = 0.0;
				ToastUtils.showToast(AccountChargeActivity.this, R.string.charge_order_failed);
				return;
			}
			PayReq req = new PayReq();
			// appid falls back to the built-in app id when the order lacks it. The other fields
			// become empty strings when missing.
			req.appId = order.optString("appid", WXConstants.APP_ID);
			req.partnerId = order.optString("partnerid");
			req.prepayId = order.optString("prepayid");
			req.nonceStr = order.optString("noncestr");
			req.timeStamp = order.optString("timestamp");
			req.packageValue = order.optString("package");
			req.sign = order.optString("sign");
			// 微信未安装或未能调起时, 这次充值没有支付, 余额不变
			if (!api.sendReq(req)) {
				ToastUtils.showToast(AccountChargeActivity.this, R.string.charge_unpaid);
			}
		}
	}
}
