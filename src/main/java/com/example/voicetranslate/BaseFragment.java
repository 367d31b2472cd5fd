/*
 * Base fragment that keeps its host activity and manages one progress dialog for subclasses.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * @Description: Fragment的父类
 */

public class BaseFragment extends Fragment implements View.OnClickListener {
	public Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		// Kept so showProgressDialg can build a dialog; it is null until the fragment is attached.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

	}

	protected ProgressDialog mDialog;

	public void showProgressDialg(String text) {
		// Any earlier dialog is dismissed first, so only one is shown at a time.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new ProgressDialog(mActivity);
		mDialog.setMessage(text);
		mDialog.show();
	}

	public void dissmisProgressDialg() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
