/*
 * About screen that shows the installed version label and places a call to a fixed
 * customer-service number. The back image, the title and the back id all just finish the activity.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.util.AppUtils;
import cn.com.calrito.ydt.util.StringUtil;

/*
 * 关于我们详情界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvVersionName;
	private TextView tv_customServiceTel;
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		this.initViews();
		this.initDatas();
	}

	@Override
	public void initViews() {
		tvVersionName = (TextView) this.findViewById(R.id.tvVersionName);
		tv_customServiceTel = (TextView) this.findViewById(R.id.tv_customServiceTel);
		tv_customServiceTel.setOnClickListener(this);
		this.findViewById(R.id.letter_back_imv).setOnClickListener(this);// 返回
		this.findViewById(R.id.letter_title_tv).setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// 显示版本号
		PackageInfo pinfo = AppUtils.getAppUtils((AppContext) this.getApplicationContext()).getPackageInfo();
		// An empty version name produces a label formatted with "", while "1.2" becomes "V1.2".
		versionName = pinfo.versionName;
		if (!StringUtil.isEmpty(versionName)) {
			tvVersionName.setText(this.getString(R.string.versionName, "V" + versionName));
		} else {
			tvVersionName.setText(this.getString(R.string.versionName, ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letter_back_imv: 
			this.finish();
			break;
		case R.id.back: 
			this.finish();
			break;

		case R.id.tv_customServiceTel://客服电话回调
			// ACTION_CALL dials at once instead of opening the dialer, which requires the
			// CALL_PHONE permission on Android.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://01000000000"));
			startActivity(intent);
			break;
			
		case R.id.letter_title_tv://标题回调
			this.finish();
			break;
		default:
			break;

		}
	}
}
