/*
 * Joins a meeting by code and password. When the network check passes, the join button hides the
 * keyboard and runs JoinMeetSync while a loading dialog shows. doAfterJoin receives the result
 * through EventBus under the finishjoinmeet tag. It reads a status code from the reply and either
 * opens a meeting screen, opens JoinMeetActivity or shows a failure toast.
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
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.JoinMeetSync;

import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ActivityJoinMeet extends Activity{
Button back;
TextView headtv;
Button join;
EditText meetnum;
EditText meetpasswordedit;
JoinMeetSync joinmeetAsyn ;
private ProgressDialog pdLogingDialog ;
/**
 * True from the start of a join until its result arrives; dismissing the dialog while it is set
 * cancels the request.
 */
boolean isjoin = false;

@Override
protected void onDestroy() {
	EventBus.getDefault().unregister(this);
	super.onDestroy();
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_joinmeet);
		back = (Button)findViewById(R.id.back);
		headtv = (TextView)findViewById(R.id.title);
		join = (Button)findViewById(R.id.joinbutton);
		meetnum = (EditText)findViewById(R.id.inputnumedit);
		meetpasswordedit = (EditText)findViewById(R.id.meetpasswordedit);

		headtv.setText(getResources().getString(R.string.join_meeting_title));
		back.setOnClickListener(new ViewOnClickListener());
		join.setOnClickListener(new ViewOnClickListener());
		
		
		pdLogingDialog = new ProgressDialog(ActivityJoinMeet.this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.string_joinmeet));
		pdLogingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Sends the trimmed code and password with the current user's uid and username; the dialog is
	 * shown after the request starts.
	 */
	private void joinmeet(){
		isjoin = true;
		joinmeetAsyn = new JoinMeetSync(meetnum.getText().toString().trim(),meetpasswordedit.getText().toString().trim(),((AppContext)getApplicationContext()).currentUser.uid,((AppContext)getApplicationContext()).currentUser.username,"", (AppContext)getApplicationContext());
		
		// A fresh dismiss listener is set on each join so that it cancels the task created by this
		// call.
		pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isjoin&&joinmeetAsyn!=null){
					joinmeetAsyn.cancel(true);
				}
			}
		});
		joinmeetAsyn.execute("");
		if (pdLogingDialog != null && !pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}	
	}
	private class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.joinbutton:
				// The join runs only when isTipNoNetWork returns false.
				Boolean isNetWorkOK = Afinal.isTipNoNetWork(ActivityJoinMeet.this);
				if (!isNetWorkOK) {
					SoftInputUtil.hintKbTwo(ActivityJoinMeet.this);
					joinmeet();
				}
				break;

			default:
				break;
			}
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 0 forwards the returned extras to MeetInAllActivity when
		// flag is 1, otherwise to MeetInActivity.
		if(requestCode==0&&resultCode==RESULT_OK){
			
			Intent intent = new Intent(ActivityJoinMeet.this,MeetInActivity.class);
			Intent intent2 = new Intent(ActivityJoinMeet.this,MeetInAllActivity.class);
			Bundle bundle = data.getExtras();
			intent.putExtras(bundle);
			intent2.putExtras(bundle);
			if(bundle.getInt("flag")==1){
				startActivity(intent2);
			}else{
				startActivity(intent);
			}
		
		}
	}
	@Subcriber(tag = "finishjoinmeet")
	private void doAfterJoin(String result) {// 请求返回
		// Cleared before the dismiss below, so the dismiss listener does not cancel a request that
		// has already finished.
		isjoin = false;
		if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		String status = "";
		String meetid = "";
		String meetname = "";
		int flag = 0;
		// A reply with no data key or one that does not parse leaves status empty; that matches no
		// branch below, so nothing happens.
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("data")) {
				JSONObject dataobj = json.getJSONObject("data");
				status = JS2String.get(dataobj,"status");
				meetid = JS2String.get(dataobj,"meetid");
				meetname = JS2String.get(dataobj,"meetname");
				flag = JS2String.getInt(dataobj,"flag");
			
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Status 0 means joined: the screen picked by flag opens with the code as typed,
		// untrimmed, and ismyself false.
		if (status.equals("0")) {
			Intent intent = new Intent(ActivityJoinMeet.this,MeetInActivity.class);
			Intent intent2 = new Intent(ActivityJoinMeet.this,MeetInAllActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", meetname);
			bundle.putString("meetcode", meetnum.getText().toString());
			bundle.putBoolean("ismyself", false);
			bundle.putBoolean("isfirst", false);
			intent.putExtras(bundle);
			intent2.putExtras(bundle);
			if(flag==1){
				startActivity(intent2);
			}else{
				startActivity(intent);
			}
			
			ToastUtils.showToast(getApplicationContext(),getString(R.string.join_meet_success));
			
		}else if(status.equals("1")){
			// Statuses 1, 3, 4, 5 and 6 each show their own failure toast; any status not listed
			// does nothing.
			ToastUtils.showToast(getApplicationContext(),getString(R.string.join_meet_faild_0));
		}else if(status.equals("2")){
			// Status 2 passes the meeting id, name, code and flag on to JoinMeetActivity instead
			// of opening the meeting.
			Intent intent = new Intent(ActivityJoinMeet.this,JoinMeetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", meetname);
			bundle.putString("meetcode", meetnum.getText().toString());
			bundle.putBoolean("ismyself", false);
			bundle.putBoolean("isfirst", false);
			bundle.putInt("flag",flag);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}else if(status.equals("3")){
			ToastUtils.showToast(getApplicationContext(),getString(R.string.join_meet_faild_2));
			
		}else if(status.equals("4")){
			ToastUtils.showToast(getApplicationContext(),getString(R.string.join_meet_faild_3));
			
		}else if(status.equals("5")){
			ToastUtils.showToast(getApplicationContext(),getString(R.string.join_meet_faild_4));
			
		}else if(status.equals("6")){
			ToastUtils.showToast(getApplicationContext(),getString(R.string.join_meet_faild_5));
			
		}
		
		
	}

	
}
