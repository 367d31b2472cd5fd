/*
 * Shows the outcome of a payment using the "success" flag and "total" amount passed in the
 * launching intent. On success it shows a green message and the amount to two decimals. On failure
 * it shows a red message and hides the details line. The finish button opens AccountActivity, and
 * tapping the title closes this screen.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

public class PayResultActivity extends BaseActivity {
	private Context appContext;
	private TextView resultTextView, detailsTextView;
	private ImageView resultImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_slide_pay_result);

		appContext = AppContext.getInstance();
		// A missing "success" extra counts as a failed payment, and a missing "total" as 0.
		Boolean paySuccess = getIntent().getBooleanExtra("success", false);
		Double totalBill = getIntent().getDoubleExtra("total", 0);
		initView(paySuccess, totalBill);
	}

	private void initView(Boolean paySuccess, Double total) {
		findViewById(R.id.layout_title).setOnClickListener(this);
		findViewById(R.id.finish_button).setOnClickListener(this);
		resultTextView = (TextView) findViewById(R.id.text_pay_result);
		detailsTextView = (TextView) findViewById(R.id.text_pay_details);
		resultImage = (ImageView) findViewById(R.id.image);
		if (paySuccess == true) {
			resultTextView.setText(appContext.getResources().getString(R.string.account_pay_result_success));
			resultTextView.setTextColor(appContext.getResources().getColor(R.color.pay_success_color));
			// The total is formatted to two decimals, so 12.5 becomes "12.50", and the result is
			// inserted into the recharge detail string.
			String text = appContext.getResources().getString(R.string.recharge_detail_msg, String.format("%.2f", total));

			detailsTextView.setText(text);
			resultImage.setImageDrawable(appContext.getResources().getDrawable(R.drawable.pay_success));
		} else {
			resultTextView.setText(appContext.getResources().getString(R.string.account_pay_result_failed));
			// Fully opaque red.
			resultTextView.setTextColor(0xFFFF0000);
			detailsTextView.setVisibility(View.GONE);
			resultImage.setImageDrawable(appContext.getResources().getDrawable(R.drawable.pay_failed));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title:
			finish();
			break;
		case R.id.finish_button:
			// 返回到账户管理页面
			startActivity(new Intent(appContext, AccountActivity.class));
			break;
		}
	}
}
