/*
 * Runs a form for an existing user to apply as a translator, and submits it through
 * ToBeTranslatorSync after the input checks in valid() pass. If the current user has no mobile
 * number, the phone and code rows are shown. Submitting then first verifies the entered code, and
 * the form is only sent once the "yanzheng" reply carries code "1". Server replies arrive as
 * EventBus posts with string tags, handled by the @Subcriber methods. Picker dialogs write their
 * choices into both fields here and AppContext.currentUser, which the price screen and the result
 * handlers read later.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.GetMotherTongueSync;
import cn.com.calrito.ydt.net.sync.GetSpecialSync;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.net.sync.PwdGetUserInfoSync;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.ToBeTranslatorSync;
import cn.com.calrito.ydt.net.sync.YanzhengAsyn;
import cn.com.calrito.ydt.ui.activity.ChooseCityActivity;
import cn.com.calrito.ydt.ui.activity.ServerPriceActivity;
import cn.com.calrito.ydt.ui.widget.mmDialog.DialogItem;
import cn.com.calrito.ydt.ui.widget.mmDialog.Tools;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 成为译员ACtivity
 *
 */
public class ActivityToBeTranslator extends Activity {
	
	
	TextView tv_city,tv_label;
	TextView tv_sex;
	TextView tv_type;
	TextView tv_nativetongue;
	TextView tv_special_businesses;
	TextView tv_price;
	Button back,submit,btn_code;
	TextView headtv;
	EditText tv_phone,tv_code;
	EditText tv_ming,tv_email,tv_xing,tv_experience,tv_nickname;
	LinearLayout ll_code,ll_phone,ll_ming,ll_xing,
	ll_experience,ll_type,ll_city,ll_label,
	ll_sex,ll_price,ll_special_businesses,
	ll_nativetongue,ll_nickname;
	/**
	 * Filled from the form by valid(); sex and identity are set only by the picker dialogs and
	 * stay "" until a choice is made.
	 */
	String xing,ming,sex="",address,experince,nc,identity = "";
	CityBean cityBean = null;
	/**
	 * Ids chosen in the special and mother-tongue dialogs; they stay "" if the user never picks,
	 * but the checks in valid() look only at the shown text.
	 */
	String expertisedomainid = "",mothertongueid="";
	/**
	 * Kept as a field so the progress dialog's dismiss listener in submit() can cancel the running
	 * request.
	 */
	ToBeTranslatorSync toBeTranslatorSync;
	/**
	 * Created once in initview() for code requests, then replaced by a new dialog on each submit()
	 * call.
	 */
	private ProgressDialog pdLogingDialog;
	/**
	 * Set while a code request is in flight; with mSyncThread it keeps getValNum from starting a
	 * second request.
	 */
	private boolean isGetValNum = false;
	/* 获取验证码本地参数 */
	private AppContext appContext;
	/**
	 * Held so the listener can release mSyncThread only if the slot still holds this exact task.
	 */
	private GetValNumSyncTask getValNumSyncTask;
	
	/** 静态线程标识，控制多任务的同步 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	
	/**
	 * Unregistering balances the register() in onCreate, so the bus stops delivering tagged posts
	 * to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * The bus is registered before any request can start, so replies posted later still reach the
	 * subscribers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object must be an AppContext, or this cast throws ClassCastException.
		appContext = (AppContext)getApplicationContext();
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_tobetranslator);
		// The lookup tables are fetched only when empty. If they are still empty when a dialog
		// opens, it shows just its title and cancel items.
		if(AppContext.specialhm.size() == 0){
			new GetSpecialSync((AppContext) getApplicationContext()).execute("");
		}
		if(AppContext.motherTonguehm.size() == 0){
			new GetMotherTongueSync((AppContext) getApplicationContext()).execute("");
		}
		initview();
	}
	/**
	 * Creates the code-request progress dialog and binds every clickable row and button to one
	 * shared listener type.
	 */
	private void initview()  {
		pdLogingDialog = new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		back = (Button) findViewById(R.id.back);
		submit = (Button) findViewById(R.id.submit);
		headtv = (TextView) findViewById(R.id.title);
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_nativetongue = (TextView) findViewById(R.id.tv_nativetongue);
		tv_special_businesses = (TextView) findViewById(R.id.tv_special_businesses);
		tv_experience = (EditText) findViewById(R.id.tv_experience);
		tv_nickname = (EditText) findViewById(R.id.tv_nickname);
		tv_email = (EditText) findViewById(R.id.tv_email);
		tv_xing = (EditText) findViewById(R.id.tv_xing);
		tv_ming = (EditText) findViewById(R.id.tv_ming);
		tv_label = (TextView) ViewFinder.findViewById(this, R.id.tv_label);
		tv_phone = (EditText) ViewFinder.findViewById(this,
				R.id.tv_phone);
		tv_code = (EditText) ViewFinder
				.findViewById(this, R.id.tv_code);
		btn_code = (Button) ViewFinder.findViewById(this,
				R.id.btnValNum);
		ll_phone = (LinearLayout) ViewFinder.findViewById(this,R.id.ll_phone);
		ll_code = (LinearLayout) ViewFinder.findViewById(this,R.id.ll_code);
		

		
		
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_special_businesses = (LinearLayout) findViewById(R.id.ll_special_businesses);
		ll_nativetongue = (LinearLayout) findViewById(R.id.ll_nativetongue);
		ll_experience = (LinearLayout) findViewById(R.id.ll_experience);
		ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		ll_ming = (LinearLayout) findViewById(R.id.ll_ming);
		ll_xing = (LinearLayout) findViewById(R.id.ll_xing);
		ll_label = (LinearLayout) findViewById(R.id.ll_label);
		ll_experience.setOnClickListener(new ViewOnClickListener());
		ll_nickname.setOnClickListener(new ViewOnClickListener());
		ll_ming.setOnClickListener(new ViewOnClickListener());
		ll_xing.setOnClickListener(new ViewOnClickListener());
		
		back.setOnClickListener(new ViewOnClickListener());
		ll_type.setOnClickListener(new ViewOnClickListener());
		ll_sex.setOnClickListener(new ViewOnClickListener());
		ll_city.setOnClickListener(new ViewOnClickListener());;
		ll_price.setOnClickListener(new ViewOnClickListener());
		ll_label.setOnClickListener(new ViewOnClickListener());
		ll_special_businesses.setOnClickListener(new ViewOnClickListener());
		ll_nativetongue.setOnClickListener(new ViewOnClickListener());
		submit.setOnClickListener(new ViewOnClickListener());
		btn_code.setOnClickListener(new ViewOnClickListener());
		headtv.setText(getString(R.string.tobetranslator));
		// Phone verification is needed only when the user has no mobile on record. This row's
		// visibility later decides both what valid() checks and whether submit goes through code
		// verification.
		if(AppContext.currentUser.mobile!=null&&AppContext.currentUser.mobile.length()>0) {
			ll_phone.setVisibility(View.GONE);
			ll_code.setVisibility(View.GONE);
		}else {
			ll_phone.setVisibility(View.VISIBLE);
			ll_code.setVisibility(View.VISIBLE);
		}
		// The label row is always hidden, yet tv_label's text is still passed to
		// ToBeTranslatorSync in submit().
		ll_label.setVisibility(View.GONE);
	}
	/**
	 * Accepts an optional leading 0, then 1, one character from the bracket class, and nine
	 * digits: 11 characters in all, or 12 with the leading 0.
	 */
	public boolean isMobileNo(String mobiles) {
		Pattern p = Pattern
				.compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * Refreshes the label text from currentUser each time the activity comes back to the front,
	 * for example after ActivityLabel closes.
	 */
	@Override
	protected void onResume() {
		if(AppContext.currentUser.lableName!=null){
			tv_label.setText(AppContext.currentUser.lableName);
		}
		super.onResume();
	}
	/**
	 * The reply nests JSON inside strings three deep: "data" holds JSON text whose "RESPONSE_DATA"
	 * holds JSON text with "code". On any parse error, code stays "" and the failure toast shows.
	 * Only "1" leads to submit(), which runs valid() again.
	 */
	@Subcriber(tag = "yanzheng")
	private void yanzheng(String s){
		String code ="";
		try {
			code = new JSONObject(new JSONObject(new JSONObject(s).getString("data")).getString("RESPONSE_DATA")).getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(null != code && code.equals("1")){
			submit();
		}else{
			ToastUtils.showToast(getApplicationContext(), getString(R.string.landfail_14));
		}
	}
	/**
	 * A non-blank uid other than the literal text "null" means the number is already registered,
	 * so only a toast shows. A blank uid, or a missing key at any level, requests a code. A
	 * JSONException does nothing.
	 */
	@Subcriber(tag = "getpwduserinfo")
	private void getPwduserinfo(String s){
		try {
			JSONObject object = new JSONObject(s);
			if(object.has("data")){
				JSONObject data = new JSONObject(object.getString("data"));
				if(data.has("RESPONSE_DATA")){
					JSONObject redata = new JSONObject(data.getString("RESPONSE_DATA"));
					if(redata.has("uid")){
						String uidstr = redata.getString("uid");
						if(uidstr.trim().length() > 0&&!uidstr.trim().equals("null")) {
							ToastUtils.showToast(getApplicationContext(), R.string.thisiszhuceend);
						}else {
							getValNum(tv_phone.getText().toString().trim());
						}
					}else {
						getValNum(tv_phone.getText().toString().trim());
					}
				}else {
					getValNum(tv_phone.getText().toString().trim());
				}
			}else {
				getValNum(tv_phone.getText().toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Two guards must pass: the instance flag, and compareAndSet on the static slot. The slot is
	 * shared by all instances, so a task still held there blocks new requests. If compareAndSet
	 * fails, no dialog shows and nothing is sent.
	 */
	private void getValNum(String mobileNo) {
		if (!isGetValNum) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
			getValNumSyncTaskBean.setUserinfo(mobileNo);
			getValNumSyncTaskBean.setOperationtype("1");
			syncTaskInfo.setData(getValNumSyncTaskBean);
			getValNumSyncTask = new GetValNumSyncTask(
					appContext, getValNumListener);
			// The flag and the dialog change only after the slot is won, so a lost race leaves
			// this activity's state untouched.
			if (mSyncThread.compareAndSet(null, getValNumSyncTask)) {
				isGetValNum = true;

				pdLogingDialog.show();
				getValNumSyncTask
						.execute(new SyncTaskInfo[] { syncTaskInfo });
			}
		}
	}
	/**
	 * 获取验证码监听方法
	 */
	ISyncListener getValNumListener = new ISyncListener() {
		// Progress steps are ignored; the switch has only a default branch.
		@Override
		public void onSyncProgress(int step, int done, int total) {
			switch (step) {
			default:
				break;
			}
		}
	
		// Order matters: dismiss the dialog, clear the flag, then release the slot only if it
		// still holds this task, so a slot taken by another task is not freed. RESPONSE_DATA is
		// cast to a HashMap and its "code" read. "1" shows the check-SMS toast, and any other
		// value shows the server's message. Null data with an AppException shows the failure
		// toast. Null data with any other result shows nothing.
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
	
				}
			}
			isGetValNum = false;
			mSyncThread.compareAndSet(getValNumSyncTask, null);
	
			if (result.getData() != null) {
				GetValNum getValNum = (GetValNum) result.getData();
				if (getValNum.getRESPONSE_DATA() != null) {
					
					String status = (String) ((HashMap<String, Object>) getValNum.getRESPONSE_DATA())
							.get("code");
					
					if (null != status && status.equals("1")) {
						ToastUtils.showToast(getApplicationContext(), getString(R.string.qingchakanduanxindeyanzhengma));
						
					} else {
						ToastUtils.showToast(getApplicationContext(), getValNum.getRESPONSE_MESSAGE());
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), getString(R.string.huoquyanzhengmashibai));
				}
			} else if (result.getResult() instanceof AppException) {
				ToastUtils.showToast(getApplicationContext(), getString(R.string.huoquyanzhengmashibai));
			}
	
		}
	
		// Cancellation does the same cleanup as onSyncEnd but shows no message.
		@Override
		public void onSyncCancelled() {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
	
				}
			}
			isGetValNum = false;
			mSyncThread.compareAndSet(getValNumSyncTask, null);
		}
	};
	/**
	 * One listener type serves every button and row, dispatching on the view id.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Empty and badly formatted numbers are rejected locally, before any network call.
				case R.id.btnValNum: // 获取验证码
					String phone = tv_phone.getText().toString().trim();
					SoftInputUtil.hintKbTwo(ActivityToBeTranslator.this);
					if (StringUtil.isEmpty(phone)) {
						ToastUtils.showToast(getApplicationContext(),
								R.string.phone_isnull);
					} else if (!isMobileNo(phone)) {
						ToastUtils.showToast(getApplicationContext(),
								R.string.phone_is_wrong_format);
					} else {
						new PwdGetUserInfoSync(phone,appContext).execute("");
					}
					break;
				// Tapping a row moves focus to its EditText and puts the cursor after the last
				// character.
				case R.id.ll_nickname:
					tv_nickname.setFocusable(true);
					tv_nickname.setFocusableInTouchMode(true);
					tv_nickname.requestFocus();
					tv_nickname.requestFocusFromTouch();
					tv_nickname.setSelection(tv_nickname.getText().toString().length());
					break;
				case R.id.ll_xing:
					tv_xing.setFocusable(true);
					tv_xing.setFocusableInTouchMode(true);
					tv_xing.requestFocus();
					tv_xing.requestFocusFromTouch();
					tv_xing.setSelection(tv_xing.getText().toString().length());
					break;
				case R.id.ll_ming:
					tv_ming.setFocusable(true);
					tv_ming.setFocusableInTouchMode(true);
					tv_ming.requestFocus();
					tv_ming.requestFocusFromTouch();
					tv_ming.setSelection(tv_ming.getText().toString().length());
					break;
				case R.id.ll_sex:
					showGenderList();
					break;
				case R.id.ll_city:
					startActivity(new Intent(ActivityToBeTranslator.this,ChooseCityActivity.class));
					break;
				case R.id.ll_label:
					startActivity(new Intent(ActivityToBeTranslator.this,ActivityLabel.class));
					break;
				case R.id.ll_nativetongue:
					showMotherTongue();
					break;
				case R.id.ll_experience:
					tv_experience.setFocusable(true);
					tv_experience.setFocusableInTouchMode(true);
					tv_experience.requestFocus();
					tv_experience.requestFocusFromTouch();
					tv_experience.setSelection(tv_experience.getText().toString().length());
					break;
				case R.id.ll_type:
					showTranslatorType();
					break;
				// A type must be chosen first, because serve_class is set only by
				// showTranslatorType or a profile refresh. The price screen's reply comes back
				// with request code 103.
				case R.id.ll_price:
					if (StringUtil.isEmpty(AppContext.currentUser.serve_class)) {
						Toaster.toast(ActivityToBeTranslator.this,
								R.string.select_translate_type,
								0, getLayoutInflater()
										.inflate(R.layout.toast_style, null));
					} else {
						Intent intent = new Intent(ActivityToBeTranslator.this,
								ServerPriceActivity.class);
						intent.putExtra("uid", AppContext.currentUser.uid);
						intent.putExtra("type", "tobeTranslator");
						if ("1".equals(AppContext.currentUser.serve_class)) {
							intent.putExtra("server_class", "1");

						} else if ("2"
								.equals(AppContext.currentUser.serve_class)) {
							intent.putExtra("server_class", "2");
							intent.putExtra("price2",
									AppContext.currentUser.written_translate_price);
						} else {
							// Any other value is matched by substring. "1,2" from the type dialog
							// passes, and so does "12", which the profile refresh builds from ids
							// 1 and 2. A value with neither digit sends no server_class at all.
							if (AppContext.currentUser.serve_class != null
									&& AppContext.currentUser.serve_class
											.contains("1")
									&& AppContext.currentUser.serve_class
											.contains("2")) {
								intent.putExtra("server_class", "1,2");
							}
						}
						intent.putExtra("price1",AppContext.currentUser.oralin_interpret_price);
						intent.putExtra("price2",AppContext.currentUser.written_translate_price);
						startActivityForResult(intent, 103);
					}
					break;
				case R.id.ll_special_businesses:
					showSpecial();
					break;
				// With the phone row shown, the code is verified first and submit() runs from the
				// "yanzheng" subscriber, so valid() runs twice on that path. Without it, submit()
				// runs at once.
				case R.id.submit:
					SoftInputUtil.hintKbTwo(ActivityToBeTranslator.this);
					if (ll_phone.getVisibility() == View.VISIBLE) {
						if (valid()) {
							// Sends the current uid with the entered code; the phone text is
							// checked in valid() but is not passed here.
							new YanzhengAsyn(AppContext.currentUser.uid,
									tv_code.getText().toString().trim(), appContext).execute("");
						}
					} else {
						submit();
					}
					break;
				case R.id.back:
					SoftInputUtil.hintKbTwo(ActivityToBeTranslator.this);
					finish();
					break;
			}
		}
	
	}
	/**
	 * The title item comes first and cancel last. The choose_gender2 item stores "1" and the
	 * choose_gender3 item stores "0", in both the sex field and currentUser.sex.
	 */
	private void showGenderList() {
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	
		mItems.add(new DialogItem(R.string.choose_gender,R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.choose_gender2, R.layout.custom_dialog_normal) {
	
			@Override
			public void onClick() {
				sex = "1";
				String  gender= getString(R.string.man);
				AppContext.currentUser.sex = sex;
				tv_sex.setText(gender);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.choose_gender3, R.layout.custom_dialog_normal) {
			
			@Override
			public void onClick() {
				sex = "0";
				String  gender= getString(R.string.women);
				AppContext.currentUser.sex = sex;
				tv_sex.setText(gender);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.app_cancel, R.layout.custom_dialog_cancel));
		Tools.createCustomDialog(this, mItems, R.style.CustomDialogOld);
	}
	/**
	 * The three items store "1", "2" or "1,2" in both identity and currentUser.serve_class. The
	 * ll_price click and onActivityResult then branch on that value.
	 */
	private void showTranslatorType() {
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
		mItems.add(new DialogItem(R.string.typeoftranslation1,
				R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.wtranslate,
				R.layout.custom_dialog_normal) {
	
			@Override
			public void onClick() {
				identity = "1";
				AppContext.currentUser.serve_class = identity;
				String ageLimit = getString(R.string.wtranslate);
				tv_type.setText(ageLimit);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.interpret,
				R.layout.custom_dialog_normal) {
	
			@Override
			public void onClick() {
				identity = "2";
				AppContext.currentUser.serve_class = identity;
				String ageLimit = getString(R.string.interpret);
				tv_type.setText(ageLimit);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.serve_class23,
				R.layout.custom_dialog_normal) {
	
			@Override
			public void onClick() {
				identity = "1,2";
				AppContext.currentUser.serve_class = identity;
				String ageLimit = getString(R.string.serve_class23);
				tv_type.setText(ageLimit);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.app_cancel,
				R.layout.custom_dialog_cancel));
		Tools.createCustomDialog(this, mItems, R.style.CustomDialogOld);
	}
	/**
	 * Items follow motherTonguelist order, with text looked up in motherTonguehm by id. Each click
	 * re-reads the list at its captured index and keeps the id, not the text, in mothertongueid.
	 */
	private void showMotherTongue() {
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
		mItems.add(new DialogItem(R.string.nativetongue,
				R.layout.custom_dialog_title));
		for(int i = 0;i<AppContext.motherTonguelist.size();i++){
			final int index = i;
			mItems.add(new DialogItem(AppContext.motherTonguehm.get(AppContext.motherTonguelist.get(i)),
					R.layout.custom_dialog_normal) {
		
				@Override
				public void onClick() {
					mothertongueid = AppContext.motherTonguelist.get(index);
					tv_nativetongue.setText(AppContext.motherTonguehm.get(AppContext.motherTonguelist.get(index)));
					super.onClick();
				}
			});
		}
		
		mItems.add(new DialogItem(R.string.app_cancel,
				R.layout.custom_dialog_cancel));
		Tools.createCustomDialog(this, mItems, R.style.CustomDialogOld);
	}
	/**
	 * Built the same way as the mother-tongue dialog, from speciallist and specialhm, storing the
	 * id in expertisedomainid.
	 */
	private void showSpecial() {
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
		mItems.add(new DialogItem(R.string.begood,
				R.layout.custom_dialog_title));
		for(int i = 0;i<AppContext.speciallist.size();i++){
			final int index = i;
			mItems.add(new DialogItem(AppContext.specialhm.get(AppContext.speciallist.get(i)),
					R.layout.custom_dialog_normal) {
		
				@Override
				public void onClick() {
					expertisedomainid = AppContext.speciallist.get(index);
					tv_special_businesses.setText(AppContext.specialhm.get(AppContext.speciallist.get(index)));
					super.onClick();
				}
			});
		}
		mItems.add(new DialogItem(R.string.app_cancel,
				R.layout.custom_dialog_cancel));
		Tools.createCustomDialog(this, mItems, R.style.CustomDialogOld);
	}
	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns false.
	 * Nickname and working years are written to currentUser before any check, so they change even
	 * when validation fails. The network check comes last.
	 */
	Boolean valid(){
		if(ll_phone.getVisibility() == View.VISIBLE){
			if(tv_phone.getText().toString().trim().equals("")){
				ToastUtils.showToast(getApplicationContext(), getString(R.string.phone_isnull));
				return false;
			}
			if(tv_code.getText().toString().trim().equals("")){
				ToastUtils.showToast(getApplicationContext(), getString(R.string.inputauthcode));
				return false;
			}
		}
		xing=tv_xing.getText().toString().trim();
		ming=tv_ming.getText().toString().trim();
		nc=tv_nickname.getText().toString().trim();
		address=tv_city.getText().toString().trim();
		experince=tv_experience.getText().toString().trim();
		AppContext.currentUser.nickname = tv_nickname.getText().toString().trim();
		AppContext.currentUser.age_limit = tv_experience.getText().toString().trim();
		// Worked example: "ab" followed by one CJK character counts 1+1+2 = 4 and passes. "abc"
		// counts 3 and gets the nicknametip toast. Any character outside both classes, such as a
		// space, returns false with no toast.
		if(!tv_nickname.getText().toString().trim().equals("")){
			String str = tv_nickname.getText().toString().trim();
			int count = 0;
			boolean con = true;
			// Chinese characters count as 2, ASCII word characters as 1; anything else is rejected
			for (int i = 0; i < str.length(); i++)
	        {
				boolean hz = true;boolean yw = true;
				// The "?" lets each pattern match an empty string, but every input here is exactly
				// one character, so it has no effect.
				Pattern p = Pattern.compile("[\u4e00-\u9fa5]?");
    			Matcher m = p.matcher(str.substring(i,i+1));
    			if(m.matches()){
    				count+=2;
    			}else{
    				hz = false;
    			}
    			Pattern p1 = Pattern.compile("[a-zA-Z0-9_-]?");
    			Matcher m1 = p1.matcher(str.substring(i,i+1));
    			if(m1.matches()){
    				count++;
    			}else{
    				yw = false;
    			}
    			if(!yw){
    				if(!hz){
    					return false;
    				}
    			}
	        }
			if(con){
				// The allowed total is 4 to 30 inclusive, so a nickname holds at most 15 CJK
				// characters or 30 ASCII word characters.
				if(count>=4&&count<=30){
					
				}else{
					ToastUtils.showToast(this, getString(R.string.nicknametip));
					return false;
				}
			}
		}else{
			ToastUtils.showToast(getApplicationContext(), getString(R.string.nicknamenotnull));
			return false;
		}
		if(xing.equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.xingnotnull));
			return false;
		}
		if(ming.equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.mingnotnull));
			return false;
		}
		if(tv_sex.getText().toString().trim().equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.task_sex_isnull));
			return false;
		}
		if (address.equals("")) {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.city_isnull));
			return false;
		}
		if(tv_nativetongue.getText().toString().trim().equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.task_mothertongue_isnull));
			return false;
		}
		if(experince.equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.task_years_isnull));
			return false;
		}
		if(tv_type.getText().toString().trim().equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.select_translate_type));
			return false;
		}
		if (tv_price.getText().toString().trim().equals("")) {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.task_price_isnull));
			return false;
		}
		if(tv_special_businesses.getText().toString().trim().equals("")){
			ToastUtils.showToast(getApplicationContext(), getString(R.string.task_special_businesses_isnull));
			return false;
		}
		if(Afinal.isTipNoNetWork(this)){
			return false;
		}
		return true;
	}
	/**
	 * Each call builds a fresh dialog. Its dismiss listener cancels the request while isget is
	 * true. tobetranslator clears isget before dismissing, so a normal reply does not cancel, but
	 * dismissing by the back key does.
	 */
	public void submit() {
		if (valid()) {
			pdLogingDialog = new ProgressDialog(this ,R.style.loadingDialog);
			pdLogingDialog.setMessage(getString(R.string.commiting));
			pdLogingDialog.setCanceledOnTouchOutside(false);
			
			isget = true;
			// Arguments, in order: label text, nickname, mothertongueid, xing, ming,
			// expertisedomainid, identity, cityBean. Sex and working years reach only currentUser,
			// not this call.
			toBeTranslatorSync = new ToBeTranslatorSync(tv_label.getText().toString().trim(),nc,mothertongueid,xing,ming,
					expertisedomainid,identity,cityBean,(AppContext) getApplication());
			pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(isget&&toBeTranslatorSync!=null){
						toBeTranslatorSync.cancel(true);
					}
				}
			});
			// The request starts before the dialog shows; the null check guards the dialog created
			// just above.
			toBeTranslatorSync.execute("");
			if (pdLogingDialog != null
					&& !pdLogingDialog.isShowing()) {
				pdLogingDialog.show();
			}
		}
	}
	
	/**
	 * Stores the chosen city for the request. valid() only checks that tv_city has text, so a city
	 * must come through this subscriber.
	 */
	@Subcriber(tag = "selectcity")
	private void selectcity(CityBean c){
		cityBean = c;
		tv_city.setText(c.getName());
	}
	/**
	 * True from submit() until a "finishtobetranslator" reply arrives; it lets the dismiss
	 * listener tell a user cancel from a normal finish.
	 */
	boolean isget = false;
	/**
	 * Reads data, then JSON text, then "data" again, then "state". "0" is success, while "1" and
	 * "2" show their toasts. Any other value shows nothing, and a parse error shows the failure
	 * toast. The dialog is closed first in every case.
	 */
	@Subcriber(tag = "finishtobetranslator")
	private void tobetranslator(String s){
		isget = false;
		if (pdLogingDialog != null&&pdLogingDialog.isShowing()) {
			try {
				pdLogingDialog.dismiss();
			} catch (Exception e) {
			
			}
		}
		try {
			JSONObject obj = new JSONObject(s);
			JSONObject json1 = new JSONObject(obj.getString("data"));
			json1 = json1.getJSONObject("data");
			String result = json1.getString("state");
			if(result.equals("0")){
				// Request parameters are the current uid and the language map stored by SP_Util,
				// passed through Parser.makeParamMap.
				HashMap<String, Object> ps1 = new HashMap<String, Object>();
				ps1.put("userid", AppContext.currentUser.uid);
				// The profile is fetched again on a worker thread, and skipped on any error; the
				// success screen opens meanwhile.
				ps1.put("i18nlang", SP_Util.getHashMap(getApplicationContext()));
				final HashMap<String, Object> map = Parser.makeParamMap((AppContext)getApplicationContext(),ps1);
				// Fields are copied only when the reply has "userId", and each overwrites the
				// matching currentUser value. serviceType ids are joined with no separator, so ids
				// 1 and 2 give "12".
				new Thread() {
					@Override
					public void run() {
						try{
							String result1 = StringUtil.inputStream2String(NetEngine._post(
									(AppContext)getApplicationContext(), URLs.GET_YY, map, null));
							JSONObject json = new JSONObject(result1);
							if(json.has("data")) {
								JSONObject json1 = new JSONObject(json.getString("data"));
								 json1 = json1.getJSONObject("data");
								 if(json1.has("userId")) {
									AppContext.currentUser.utype = "1";
									AppContext.currentUser.uid = json1.get("userId").toString();
									AppContext.currentUser.username = JS2String.get(json1, "username");
									AppContext.currentUser.email = JS2String.get(json1, "email");
									AppContext.currentUser.photo = JS2String.get(json1, "logo");
									AppContext.currentUser.sex = JS2String.get(json1, "sex");
									AppContext.currentUser.nickname = JS2String.get(json1,"nickname");
									AppContext.currentUser.mothertongue = JS2String.get(json1, "motherTongueName");
									AppContext.currentUser.mobile = JS2String.get(json1, "mobilePhone");
									AppContext.currentUser.city = JS2String.get(json1, "cnCityName");
									AppContext.currentUser.state = JS2String.get(json1, "state");
									AppContext.currentUser.age_limit = JS2String.get(json1, "workingLife");
									AppContext.currentUser.oralin_interpret_price = JS2String.get(json1, "interpretPrice");
									AppContext.currentUser.written_translate_price = JS2String.get(json1, "writtenTranslationPrice");
									AppContext.currentUser.translatable_lan = JS2String.get(json1, "language");
									JSONArray serviceTypeArray = null;
									if (json1.has("serviceType")) {
										serviceTypeArray = json1.getJSONArray("serviceType");
										StringBuilder st = new StringBuilder();
										for (int i = 0; i < serviceTypeArray.length(); i++) {
											JSONObject user = serviceTypeArray.getJSONObject(i);
											st.append(user.get("serviceTypeId")
													.toString());
										}
										AppContext.currentUser.serve_class =st.toString();
									}
								 }
							}
						}catch (IOException e) {
							e.printStackTrace();
						} catch (AppException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();
				// Request code 0 makes onActivityResult finish this activity when the success
				// screen returns RESULT_OK.
				Intent intent = new Intent(this,ToBeSuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("alltext", getString(R.string.tobetranslatorsuccess));
				bundle.putBoolean("istwo", false);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}else if(result.equals("1")){
				ToastUtils.showToast(getApplicationContext(),getString(R.string.tobetranslatorfaild));
			}else if(result.equals("2")){
				ToastUtils.showToast(getApplicationContext(),getString(R.string.translatorexist));
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(getApplicationContext(),getString(R.string.tobetranslatorfaild));
		}
	}
	/**
	 * Only RESULT_OK replies are handled; a cancelled price screen leaves the prices and their
	 * text unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 103:
				// Both prices are stored even if null, then the shown text depends on serve_class.
				// For example, "1,2" with price1 "100" and price2 "50" shows "100",
				// yuan_per_house, "50", then yuan_per_thouthand.
				String price1 = data.getStringExtra("price1");

				String price2 = data.getStringExtra("price2");
				AppContext.currentUser.oralin_interpret_price=price1;
				AppContext.currentUser.written_translate_price=price2;
				// For "2", a null price1 clears the text; for "1", a null price2 shows the unknown
				// string instead.
				if ("2".equals(AppContext.currentUser.serve_class)) {
					if(price1 == null){
						tv_price.setText("");
					}else {
						tv_price.setText(price1 + getString(R.string.yuan_per_house));
					}
				} else if ("1".equals(AppContext.currentUser.serve_class)) {
					if(price2 == null){
						tv_price.setText(getString(R.string.unknown));
					}else {
						tv_price.setText(price2 + getString(R.string.yuan_per_thouthand));
					}
				} else {
					if (AppContext.currentUser.serve_class != null
							&& AppContext.currentUser.serve_class
									.contains("1")
							&& AppContext.currentUser.serve_class
									.contains("2")) {
						if(price1 == null && price2 == null){
							tv_price.setText("");
						}else {
							tv_price.setText(price1 + getString(R.string.yuan_per_house)
									+ price2 + getString(R.string.yuan_per_thouthand));
						}
					}
				}
				break;
			case 0:
				// 关闭该activity
				finish();
				break;
			}
		}
		
		
	}
	
}
