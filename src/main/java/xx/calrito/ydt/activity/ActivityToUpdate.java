package xx.calrito.ydt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.utils.TaskForVersion;

/**
 * 强制更新: 显示服务器给出的新版本号和更新说明, 按钮下载并安装新版本
 */
public class ActivityToUpdate extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_to_update);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("versionName"));
		((TextView) findViewById(R.id.TextViewInfo)).setText(getIntent().getStringExtra("info"));
		findViewById(R.id.to_update_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TaskForVersion.getInstance().set(this, true, false).Update(false);
	}
}
