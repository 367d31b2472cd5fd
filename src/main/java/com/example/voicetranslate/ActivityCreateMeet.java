/*
 * Creates a meeting. onCreate registers on EventBus and starts GetMeetCodeAsyn, whose result
 * arrives through the "finishgetmeetcode" subscriber and fills the code field. The create button
 * validates the name and password, then runs CreateMeetAsyn with the current user, location and
 * flag behind a progress dialog. That result arrives as JSON through "finishcreatemeet", and its
 * status picks the toast or next screen. The icon toggle sets flag, which chooses between
 * MeetInAllActivity and MeetInActivity. onDestroy unregisters what onCreate registered.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.CreateMeetAsyn;
import cn.com.calrito.ydt.net.sync.GetMeetCodeAsyn;

import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ActivityCreateMeet extends Activity {
	Button back,create;
	CreateMeetAsyn createmeetAsyn;
	TextView headtv;
	ImageView isfreetalk;
	EditText meetname,meetpasswordedit,meetidedit;
	private ProgressDialog pdLogingDialog;
	/**
	 * iscreate is true from tocreate until doAfterCreate runs; the dialog's dismiss listener
	 * cancels the task only while it is true.
	 */
	boolean isgetcode = false,iscreate = false;
	/**
	 * Toggled between 1 and 0 by the isfreetalk icon; sent to CreateMeetAsyn and used to pick the
	 * next screen.
	 */
	int flag = 1;//自由通话
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_createmeet);
		back = (Button) findViewById(R.id.back);
		create = (Button) findViewById(R.id.createbutton);
		headtv = (TextView) findViewById(R.id.title);
		isfreetalk = (ImageView) findViewById(R.id.isfreetalk);
		meetname = (EditText) findViewById(R.id.meetnameedit);
		meetpasswordedit = (EditText) findViewById(R.id.meetpasswordedit);
		meetidedit = (EditText) findViewById(R.id.meetidedit);
		GetMeetCodeAsyn codeAsyn = new GetMeetCodeAsyn((AppContext) getApplicationContext());
		// Started at once with an empty string argument, so the code can arrive before the user
		// taps create.
		codeAsyn.execute("");
		headtv.setText(getResources().getString(R.string.create_meeting_title));
		back.setOnClickListener(new ViewOnClickListener());
		create.setOnClickListener(new ViewOnClickListener());
		isfreetalk.setOnClickListener(new ViewOnClickListener());
		pdLogingDialog = new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.string_createmeet));
		pdLogingDialog.setCanceledOnTouchOutside(false);
	}
	
	private class ViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.createbutton:
				// When isTipNoNetWork returns true nothing else happens; otherwise the keyboard is
				// hidden and the form checked.
				if (Afinal.isTipNoNetWork(ActivityCreateMeet.this)){
					
				}
				else{
					SoftInputUtil.hintKbTwo(ActivityCreateMeet.this);
					createMeet();
				}
				break;
			case R.id.isfreetalk://自由通话
				if(flag == 0){
					flag = 1;
					isfreetalk.setImageResource(R.drawable.freetalkon);
				}
				else{
					flag = 0;
					isfreetalk.setImageResource(R.drawable.freetalkoff);
				}
				
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handles the string posted under this tag: "error" shows a toast and closes the screen; any
	 * other value is taken as the meeting code and enables the create button.
	 */
	@Subcriber(tag="finishgetmeetcode")
	private void doAfterGetCode(String ret){
		if (ret.equals("error")) {
			ToastUtils.showToast(ActivityCreateMeet.this, getString(R.string.getmeetingfaild));
			finish();
		} else{
			isgetcode = true;
			meetidedit.setText(ret);
			create.setEnabled(true);
		}
		
	}
	
	private void createMeet(){
		// Checks run in order: code present, then trimmed name of 1 to 20 characters, then
		// password. An empty password creates at once. A non-empty one must be 8 to 12 characters,
		// so "abc12" (5) is rejected and a 10-character one passes. Only that path checks the
		// network again.
		if(meetidedit.getText().toString().trim().length()<1){
			ToastUtils.showToast(getApplicationContext(),getString(R.string.notgetmeetingid));
		}
		else {
			String meetpassword = meetpasswordedit.getText().toString().trim();
			if(meetname.getText().toString().trim().length()<1){
				ToastUtils.showToast(getApplicationContext(),getString(R.string.nomeetname));
			}
			else if(meetname.getText().toString().trim().length()>20){
				ToastUtils.showToast(getApplicationContext(),getString(R.string.meetnamelong));
			}
			else if(meetpassword.length()<1){
				tocreate("","");
			}
			else if(meetpassword.length()<8 || meetpassword.length()>12){
				ToastUtils.showToast(getApplicationContext(),getString(R.string.meetpasswordlong));
			}
			else{
				if (Afinal.isTipNoNetWork(ActivityCreateMeet.this)){
					
				}else{
					tocreate("","");
				}
			}
		}
	}
	
	private void tocreate(String logo,String remark){
		iscreate = true;
		// Sends the untrimmed field text, although validation trimmed it; logo and remark are both
		// "" from every caller.
		createmeetAsyn = new CreateMeetAsyn(meetidedit.getText().toString(),meetname.getText().toString(),
				meetpasswordedit.getText().toString(),AppContext.currentUser.uid,
				AppContext.currentUser.username,logo,
				AppContext.curLon,AppContext.curLat,remark,flag,
				(AppContext)getApplicationContext());
		// Any dismissal while iscreate is true cancels the running task; outside touches cannot
		// dismiss it.
		pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (iscreate&& createmeetAsyn != null) {
					createmeetAsyn.cancel(true);
				}
			}
		});
		createmeetAsyn.execute("");
		if (null != pdLogingDialog && !pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
	}
	@Subcriber(tag="finishcreatemeet")
	private void doAfterCreate(String ret){
		// Cleared before dismiss so the dismiss listener does not cancel the finished task.
		iscreate = false;
		if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		// These locals shadow the meetname field. If the JSON lacks "data" or fails to parse,
		// status stays "" and no branch below runs; a parse failure also shows a toast.
		String status="",meetid="",meetname="";
		try {
			JSONObject obj = new JSONObject(ret);
			if(obj.has("data")){	
				JSONObject objdata = obj.getJSONObject("data");
				status=objdata.getString("status");
				meetid=objdata.getString("meetid");
				meetname=objdata.getString("meetname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(getApplicationContext(),getString(R.string.create_meet_faild_0));
		}
		// "0" opens MeetInAllActivity when flag is 1, else MeetInActivity. "1" and "2" show
		// different failure toasts, and "3" opens CreateMeetActivity with flag added.
		if(status.equals("0")){
			ToastUtils.showToast(getApplicationContext(),getString(R.string.create_meet_success));
			Intent intent = new Intent(ActivityCreateMeet.this,MeetInActivity.class);
			Intent intent1 = new Intent(ActivityCreateMeet.this,MeetInAllActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", meetname);
			bundle.putString("meetcode", meetidedit.getText().toString());
			bundle.putBoolean("isfirst",true);
			bundle.putBoolean("ismyself", true);
			if(flag == 1){
				intent1.putExtras(bundle);
				startActivity(intent1);//自由会议
			}
			else {
				intent.putExtras(bundle);
				startActivity(intent);//主持人会议
			}
		}
		else if (status.equals("1")) {
			ToastUtils.showToast(getApplicationContext(),getString(R.string.create_meet_faild_0));
		}
		else if (status.equals("2")) {
			ToastUtils.showToast(getApplicationContext(),getString(R.string.create_meet_faild_1));
		}
		else if(status.equals("3")){
			Intent intent = new Intent(ActivityCreateMeet.this,CreateMeetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", meetname);
			bundle.putString("meetcode", meetidedit.getText().toString());
			bundle.putBoolean("isfirst",true);
			bundle.putBoolean("ismyself", true);
			bundle.putInt("flag", flag);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
