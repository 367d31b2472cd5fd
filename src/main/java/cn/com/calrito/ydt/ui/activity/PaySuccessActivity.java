/*
 * Shows a receipt after a payment, using the product name, description and amount from a
 * PayInitSyncTaskBean in the intent, plus the current time. initDatas runs before initViews
 * because the views are filled from the fields it sets. Both the finish row and the back key go
 * through close, which clears the task release cache in AppContext and returns RESULT_OK.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.PayInitSyncTaskBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private TextView tvText,tvFinish;
	private LinearLayout llFinish;

	private String payProductName,payProductDesc,money;
	private TextView pay_product_name,pay_product_desc,pay_product_money,pay_product_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initDatas();
		initViews();
	}
	
	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.btnBack);
		// This screen has no back button; it is left only through the finish row or the system
		// back key.
		btnBack.setVisibility(View.GONE);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.pay_finish);
		
		llFinish = (LinearLayout) findViewById(R.id.llFinish);
		llFinish.setOnClickListener(this);
		tvFinish = (TextView) findViewById(R.id.tvFinish);
		// The money string is inserted into the pay_finished_yuan format string.
		tvFinish.setText(String.format(getString(R.string.pay_finished_yuan), money));
		pay_product_name = (TextView) findViewById(R.id.pay_product_name);
		// StringBuilder.append of a null String writes "null", so a missing name shows that text
		// instead of failing.
		pay_product_name.setText(new StringBuilder().append(payProductName).toString());
		pay_product_desc = (TextView) findViewById(R.id.pay_product_desc);
		pay_product_desc.setText(new StringBuilder().append(payProductDesc).toString());
		pay_product_money = (TextView) findViewById(R.id.pay_product_money);
		pay_product_money.setText(new StringBuilder().append(money).append("元").toString());
		pay_product_time = (TextView) findViewById(R.id.pay_product_time);
		// Formats the moment this screen opens, not a time taken from the payment data.
		SimpleDateFormat df = new SimpleDateFormat(getString(R.string.date_format));//设置日期格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		pay_product_time.setText(date);
	}

	@Override
	public void initDatas() {
		// Expects "payInitBean" in the intent; without it the getters below throw
		// NullPointerException.
		PayInitSyncTaskBean payInitBean = (PayInitSyncTaskBean) getIntent().getSerializableExtra("payInitBean");
		payProductName = payInitBean.getPayProductName();
		payProductDesc = payInitBean.getPayProductDesc();
		money = payInitBean.getMoney();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llFinish:
			close();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onBackPressed() {
		// close runs first so the cache is cleared and RESULT_OK is set before the default back
		// handling runs.
		close();
		super.onBackPressed();
	}
	
	private void close(){
		AppContext.clearTaskRealeaseCache();
		setResult(Activity.RESULT_OK);
		finish();
	}

}
