/*
 * Changes the signed-in user's password. submit checks the three fields locally, shows a progress
 * dialog and starts ModifyOldPasswordAsyn with the user's uid. The result comes back as a PwNav
 * event tagged "modifyPw", which modify handles by closing the dialog and showing a message picked
 * by the result code. The activity registers with the default EventBus in initView and unregisters
 * in onDestroy, and isChange stops a second request from being sent while one is pending.
 */
package xx.calrito.ydt.slide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;
import com.example.voicetranslate.utils.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.net.ModifyOldPasswordAsyn;

public class ChangePasswordActivity extends BaseActivity {
	private EditText oldPasswordEd, newPasswordEd, newAgainPasswordEd;
	/**
	 * Set when a request starts and cleared when its modifyPw reply arrives; while it is set, taps
	 * on the done button do nothing.
	 */
	boolean isChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_change_password);
		initView();
	}

	private void initView() {
		EventBus.getDefault().register(this);
		findViewById(R.id.edit_password_back_imv).setOnClickListener(this);
		findViewById(R.id.edit_password_title_tv).setOnClickListener(this);
		findViewById(R.id.edit_password_done).setOnClickListener(this);
		oldPasswordEd = ((EditText) findViewById(R.id.edit_old_password_ed));
		newPasswordEd = ((EditText) findViewById(R.id.edit_password_ed1));
		newAgainPasswordEd = ((EditText) findViewById(R.id.edit_password_ed2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_password_back_imv:
		case R.id.edit_password_title_tv:
			finish();
			break;
		case R.id.edit_password_done:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit() {
		if (!isChange) {
			String oldPassword = oldPasswordEd.getText().toString().trim();
			String newPassword = newPasswordEd.getText().toString().trim();
			String newAgainPassword = newAgainPasswordEd.getText().toString()
					.trim();
			// Checks run in a fixed order and only the first failure is reported. For example, a
			// new password of "abc12" is 5 characters after trimming, so it stops at the 6 to 20
			// length check before the confirmation field is looked at.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtils.showToast(this, R.string.input_old_password);
			} else if (TextUtils.isEmpty(newPassword)) {
				ToastUtils.showToast(this, R.string.new_pwd_isnull);
			} else if (newPassword.length() < 6 || newPassword.length() > 20) {
				ToastUtils.showToast(this, R.string.pwd_too_lang);
			} else if (TextUtils.isEmpty(newAgainPassword)) {
				ToastUtils.showToast(this, R.string.input_pwd2);
			} else if (!newPassword.equals(newAgainPassword)) {
				ToastUtils.showToast(this, R.string.pw1_eqauls_pwd2);
			} else if(!StringUtil.checkPassword(newPassword)){
				newPasswordEd.requestFocus();
				ToastUtils.showToast(this, R.string.pwd_wrong_format);
			}else {
				isChange = true;
				showProgressDialg(getString(R.string.modifying_pwd));
				new ModifyOldPasswordAsyn(AppContext.currentUser.uid,
						oldPassword, newPassword, AppContext.getInstance(),
						ChangePasswordActivity.this).execute("");
			}
		}
	}

	@Subcriber(tag = "modifyPw")
	private void modify(PwNav pwNav) {
		// Cleared before anything else so the user can resubmit after any failure message.
		isChange = false;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The result code arrives in PwNav.uid. Only "1" counts as success and closes the screen,
		// and each listed negative code has its own message. Any other value, including null, gets
		// the generic failure message and the screen stays open.
		if ("1".equals(pwNav.uid)) {
			ToastUtils.showToast(this, getString(R.string.modify_pw_success));
			finish();
		} else if ("-1".equals(pwNav.uid)) {
			ToastUtils.showToast(this, getString(R.string.old_pw_error));
		} else if ("-7".equals(pwNav.uid)) {
			ToastUtils.showToast(this, getString(R.string.no_effect_recorder));
		}else if ("-20".equals(pwNav.uid)) {
			ToastUtils.showToast(this, getString(R.string.new_and_old_cannot_same));
		}else if ("-21".equals(pwNav.uid)) {
			ToastUtils.showToast(this, getString(R.string.donatic_pw_error));
		}
		else {
			ToastUtils.showToast(this, getString(R.string.modify_pw_faild));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
