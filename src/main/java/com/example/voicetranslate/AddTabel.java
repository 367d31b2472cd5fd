/*
 * Collects a new label name, rejects a comma or a duplicate of the user's existing labels, then
 * starts AddLabelAsyn and waits. The result arrives as an EventBus event tagged "addLabel",
 * received while the activity is registered between onCreate and onDestroy. An empty payload means
 * failure and keeps the screen open; anything else closes it.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.AddLabelAsyn;

import com.example.voicetranslate.utils.CheckEditTextUtil;
import com.example.voicetranslate.utils.ToastUtils;

import ioc.ContentView;
import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

@ContentView(R.layout.addlabel)
public class AddTabel extends Activity {
	@ViewInject(R.id.cancel) Button cancel;
	@ViewInject(R.id.sure) Button sure;
	@ViewInject(R.id.et) EditText et;
	@ViewInject(R.id.close) Button close;
	protected ProgressDialog mDialog;

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		// Registration must happen before any AddLabelAsyn starts, or its "addLabel" event would
		// not reach this screen.
		EventBus.getDefault().register(this);
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.close, R.id.cancel, R.id.sure })
	public void clickBtnInvoked(View view) {
		switch (view.getId()) {
		case R.id.close:
			et.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.sure:

			// Labels may not contain a comma, and text that equals one of the comma-separated labels
			// in the user's label string counts as already present.
			if(!CheckEditTextUtil.checkEditText(this, et)){
				
				if(et.getText().toString().contains(",")){
					ToastUtils.showToast(this, getString(R.string.labelnodouhao));
				}else if(AppContext.currentUser.lableName != null && ("," + AppContext.currentUser.lableName + ",").contains("," + et.getText().toString() + ",")){
					ToastUtils.showToast(this, getString(R.string.haslabel));
				}else{
					mDialog.show();
					// The dialog shown here is dismissed only in addLabel, so it closes when the
					// task's event arrives.
					new AddLabelAsyn(et.getText().toString(),this).execute("");
				}
				
				
			}
			
			
			
			
			break;
		default:
			break;
		}
	}
	
	@Subcriber(tag="addLabel")
	private void addLabel(String flag){
		mDialog.dismiss();
		// An empty flag shows the failure toast and leaves the screen open so the user can try
		// again.
		if(flag.equals("")){
			ToastUtils.showToast(getApplicationContext(), R.string.modifyfaild);
		}else{
			finish();
		}
	}


}
