package cn.com.calrito.ydt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.ModifyPwAsyn;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 修改密码
 * 
 */
public class EditPasswordActivity extends BaseActivity {
	/** 新密码 */
	private EditText etPsw1, etPsw2;
	private String mobile, uid;
	private AppContext appContext;
	/** 是否重置密码 */
	private boolean isReset = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_psw);
		initView();
	}

	private void initView() {
		EventBus.getDefault().register(this);
		appContext = (AppContext) getApplicationContext();
		uid = getIntent().getStringExtra("uid");
		mobile = getIntent().getStringExtra("mobile");
		etPsw1 = (EditText) findViewById(R.id.edit_password_ed1);
		etPsw2 = (EditText) findViewById(R.id.edit_password_ed2);
		findViewById(R.id.edit_password_back_imv).setOnClickListener(this);
		findViewById(R.id.edit_password_title_tv).setOnClickListener(this);
		findViewById(R.id.edit_password_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_password_back_imv:
		case R.id.edit_password_title_tv:
			finish();
			break;
		case R.id.edit_password_done:
			// 新密码为空
			if (StringUtil.isEmpty(etPsw1.getText().toString().trim())) {
				ToastUtils.showToast(this, R.string.new_pwd_isnull);
			}
			// 密码长度有误
			else if(etPsw1.getText().toString().trim().length()<6||etPsw1.getText().toString().trim().length()>15){
				
				ToastUtils.showToast(this,R.string.pwd_too_lang);
			}

			// 第二次密码为空
			else if (TextUtils.isEmpty(etPsw2.getText().toString().trim())) {
				ToastUtils.showToast(this, R.string.input_pwd2);
			}

			else if (!etPsw1.getText().toString().trim()
					.equals(etPsw2.getText().toString().trim())) {
				ToastUtils.showToast(this, R.string.pw1_eqauls_pwd2);
			}  else if (!StringUtil.checkPassword(etPsw1.getText().toString()
					.trim())) {
				etPsw1.requestFocus();
				ToastUtils.showToast(this, R.string.pwd_wrong_format);
			} else if (!Afinal.isTipNoNetWork(this)) {// 提交服务的数据
				resetPwd();
			}
			break;

		}
	}

	/**
	 * nav通知修改密码结果
	 * 
	 * @param p
	 */
	@Subcriber(tag = "modifyPw")
	private void modify(PwNav p) {
		isReset = false;
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// 修改密码成功
		if ("1".equals(p.uid)) {
			ToastUtils.showToast(EditPasswordActivity.this,
					getString(R.string.modify_pw_success));
			finish();
		}
		// 原密码错误
		else if ("-1".equals(p.uid)) {
			ToastUtils.showToast(EditPasswordActivity.this,
					getString(R.string.old_pw_error));
		}
		else if ("-7".equals(p.uid)) {
			ToastUtils.showToast(EditPasswordActivity.this,
					getString(R.string.no_effect_recorder));
		}
		// 新旧密码不能相同
		else if ("-20".equals(p.uid)) {
			ToastUtils.showToast(EditPasswordActivity.this,
					getString(R.string.new_and_old_cannot_same));
		}
		else if ("-21".equals(p.uid)) {
			ToastUtils.showToast(EditPasswordActivity.this,
					getString(R.string.donatic_pw_error));
		}
		// 修改密码失败
		else {
			ToastUtils.showToast(EditPasswordActivity.this,
					getString(R.string.modify_pw_faild));
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPwd() {
		if (!isReset) {
			ModifyPwAsyn pwAsyn = new ModifyPwAsyn(uid, etPsw1.getText()
					.toString().trim(), mobile, appContext,EditPasswordActivity.this);
			pwAsyn.execute("");
			isReset = true;
			showProgressDialg(getString(R.string.modifying_pwd));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
