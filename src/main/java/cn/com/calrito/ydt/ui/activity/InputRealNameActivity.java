/*
 * Collects a name and returns it to the caller through setResult. initViews wires the top bar and
 * prefills the field from the "name" extra. The right top-bar button sends the trimmed input back
 * under "username" with RESULT_OK, while the back button finishes without setting a result.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.util.StringUtil;

/**
 * 输入名字
 */
public class InputRealNameActivity extends BaseActivity {
	private EditText etUserName;

	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_real_name_activity1);
		initViews();
		initDatas();
	}

	private void initTopBarViews() {
		// 顶部栏左侧按钮
		Button btnTLeft = (Button) findViewById(R.id.btnBack);
		btnTLeft.setVisibility(View.VISIBLE);
		btnTLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 顶部栏右侧按钮
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String input = etUserName.getText().toString().trim(); 
				// Whatever StringUtil.isEmpty treats as empty is replaced with an empty string, so
				// the caller receives "" in that case.
				if (StringUtil.isEmpty(input)) {
					input = "";
				}

				Intent intent = new Intent();
				intent.putExtra("username", input);
				InputRealNameActivity.this.setResult(RESULT_OK, intent);

				InputRealNameActivity.this.finish();
			}
		});
	}

	@Override
	public void initViews() {
		initTopBarViews();
		// 用户名
		etUserName = (EditText) findViewById(R.id.etUserName);
		String name = getIntent().getStringExtra("name");
		// The field is prefilled only when StringUtil.isEmail rejects the passed name; otherwise
		// it starts empty.
		if (!StringUtil.isEmail(name)) {
			etUserName.setText(name);
		}
	}

	@Override
	public void initDatas() {
	}
}
