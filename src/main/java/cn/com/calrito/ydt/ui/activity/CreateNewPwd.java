/*
 * Checks the two password fields of the reset screen when the reset button is tapped. Each field
 * must be non-blank after trimming and the two must match, with a toast naming the first rule
 * broken.
 */
package cn.com.calrito.ydt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.util.Toaster;

public class CreateNewPwd extends BaseActivity {
	private EditText et_pwd, et_confim_pwd;
	private Button bt_reset_pwd;
	private View toastRoot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pws);
		toastRoot=getLayoutInflater().inflate(R.layout.toast_style, null);
		initViews();

	}

	@Override
	public void initViews() {
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_confim_pwd = (EditText) findViewById(R.id.et_confim_pwd);
		bt_reset_pwd = (Button) findViewById(R.id.bt_reset_pwd);
		bt_reset_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are trimmed first, so a field of only spaces counts as empty, and
				// surrounding spaces are ignored when comparing; e.g. " abc" matches "abc".
				String pwd = et_pwd.getText().toString().trim();
				String confim_pwd = et_confim_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					Toaster.toast(CreateNewPwd.this, R.string.password_isnull, Toast.LENGTH_SHORT, toastRoot);

					return;
				}

				if (TextUtils.isEmpty(confim_pwd)) {
					Toaster.toast(CreateNewPwd.this, R.string.pwd_isnull2, Toast.LENGTH_SHORT, toastRoot);
					return;
				}

				// Reached only when both fields are non-empty; the comparison is case-sensitive.
				if (!pwd.equals(confim_pwd)) {
					Toaster.toast(CreateNewPwd.this, R.string.pwd1_equally_pwd2, Toast.LENGTH_SHORT, toastRoot);

					return;

				}

			}
		});
	}

	@Override
	public void initDatas() {
		
	}

}
