/*
 * Shows the current user's meetings as a paged pull-to-refresh list of 10 rows per page, with a
 * swipe action that deletes a row. onCreate requests page 1. onHeaderRefresh resets to page 1, and
 * onFooterRefresh advances pageindex before its request. doAfterGetHasBeenMeet receives each page
 * through EventBus, parses it into Meeting objects and adds them to the list that AppAdapter
 * shares. Tapping a row opens a meeting screen chosen by its flag. Swiping opens ExitMeetActivity;
 * on an OK result, onActivityResult removes the row and sends a close request if the user owns the
 * meeting, or an exit request if not.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.CloseMeetSync;
import cn.com.calrito.ydt.net.sync.ExitMeetSync;
import cn.com.calrito.ydt.net.sync.GetHasBeenMeetSync;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.swipe.SwipeMenu;
import com.example.voicetranslate.swipe.SwipeMenuCreator;
import com.example.voicetranslate.swipe.SwipeMenuItem;
import com.example.voicetranslate.swipe.SwipeMenuLayout;
import com.example.voicetranslate.swipe.SwipeMenuListView;
import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.NewPullToRefreshView;

public class ActivityHasBeenMeet extends Activity implements NewPullToRefreshView.OnHeaderRefreshListener,NewPullToRefreshView.OnFooterRefreshListener{
	SwipeMenuListView hasbeenmeets;
	Button back;
	TextView headtv;
	List<Meeting> list;
	AppAdapter adapter;
	int mLastMotionY = 0;
	int mLastMotionX = 0;
	GetHasBeenMeetSync getHasBeenMeetSync;
	/**
	 * Position of the row whose delete action was last tapped; onActivityResult removes this index
	 * when ExitMeetActivity returns OK for request code 1, so it must still point at that row
	 * then.
	 */
	int deleteint = 0;
	HashMap<String,Bitmap> hm = new HashMap<String, Bitmap>();
	/**
	 * True while the first-page request from onCreate is outstanding; the dialog's dismiss
	 * listener cancels that task only while this is set, and doAfterGetHasBeenMeet clears it.
	 */
	boolean isget = false;
	private ProgressDialog pdLogingDialog;
	TextView nulldatatitle;
	NewPullToRefreshView refreshView;
	/**
	 * Set once a page returns fewer than 10 rows; onFooterRefresh then stops requesting until
	 * onHeaderRefresh clears it.
	 */
	Boolean mIsFinished = false;
	Button searchbutton;
	/**
	 * Id of the last swiped meeting; sendGroupMessage reads it on the CloseMeetThread as the
	 * target group, so it is assigned before that thread starts.
	 */
	String meetid = "";
	/**
	 * 1-based page number of the latest request; a result for page 1 clears the list before rows
	 * are added.
	 */
	int pageindex = 1;
	int pagesize = 10;
	@Override
	protected void onDestroy() {
		// Matches the register in onCreate so results stop being delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request starts, so the first page's finishGetHasBeenMeet event can
		// reach doAfterGetHasBeenMeet.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_hasbeenmeet);

		back = (Button) findViewById(R.id.back);
		headtv = (TextView) findViewById(R.id.title);
		hasbeenmeets = (SwipeMenuListView) findViewById(R.id.meetinglist);
		refreshView = (NewPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		nulldatatitle = (TextView) findViewById(R.id.nulldatatitle);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		pdLogingDialog = new ProgressDialog(ActivityHasBeenMeet.this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.string_gethasbeenmeet));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		
		isget = true;
		// 获取列表信息
		try {
			// Page number and page size go to the task as strings, here "1" and "10".
			getHasBeenMeetSync = new GetHasBeenMeetSync(
					(AppContext) getApplicationContext(),
					((AppContext) getApplicationContext()).currentUser.uid,pageindex+"",pagesize+"");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dismissing the loading dialog cancels the first request if its result has not arrived
		// yet.
		pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isget && null != getHasBeenMeetSync) {
					getHasBeenMeetSync.cancel(true);
				}
			}
		});

		try {
			getHasBeenMeetSync.execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}

		headtv.setText(getResources().getString(R.string.look_meetings));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// This list object is shared with AppAdapter; every load, delete and rename changes it in
		// place rather than replacing it.
		list = (List<Meeting>) getIntent().getSerializableExtra("list");

		// These static open-menu flags are reset because onItemClick below ignores taps while
		// either one is true.
		SwipeMenuLayout.allisopen = false;
		SwipeMenuListView.upisopen = false;
		adapter = new AppAdapter();
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				// Red background, 90 dp wide, with a delete icon; it is the menu's only item, so
				// index 0 in the click listener below means delete.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));

				deleteItem.setWidth(dp2px(90));

				deleteItem.setIcon(R.drawable.ic_delete);

				menu.addMenuItem(deleteItem);

			}
		};
		
		hasbeenmeets.setMenuCreator(creator);

		hasbeenmeets.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {

				case 0:

					deleteint = position;
					Meeting  meet = list.get(position);
					meetid = meet.getMeetid();
					// When the current user created the meeting, an [exit] group message is posted
					// at once on a background thread, before the confirmation screen opens.
					if(meet.getUserid().equals(AppContext.currentUser.getUid()))
					{
						CloseMeetThread closemeet = new CloseMeetThread();
						closemeet.start();
					}

					Intent deleteintent = new Intent(ActivityHasBeenMeet.this,ExitMeetActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("ismyself", meet.getUserid().equals(((AppContext)getApplicationContext()).currentUser.getUid()));
					bundle.putString("meetid",meet.getMeetid());
					deleteintent.putExtras(bundle);
					
					// Request code 1 routes the answer to the removal branch of onActivityResult.
					startActivityForResult(deleteintent, 1);

					break;
				}
			}
		});

		hasbeenmeets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap while any swipe menu is open does nothing, so closing a menu does not also
				// open the meeting.
				if (SwipeMenuLayout.allisopen
						|| SwipeMenuListView.upisopen) {

				} else {

					Meeting meet = list.get(position);
					Intent intent = new Intent(ActivityHasBeenMeet.this,
							MeetInActivity.class);
					Intent intent2 = new Intent(ActivityHasBeenMeet.this,
							MeetInAllActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("meetid", meet.getMeetid());
					bundle.putString("meetname", meet.getMeetname());
					bundle.putString("meetcode", meet.getMeetcode());
					bundle.putBoolean("isfirst", false);

					if (meet.getUserid().equals(
							((AppContext) getApplicationContext()).currentUser
									.uid)) {
						bundle.putBoolean("ismyself", true);
						

					} else {
						bundle.putBoolean("ismyself", false);
						

					}
					// Flag 1 opens MeetInAllActivity and any other value opens MeetInActivity;
					// both use request code 0, whose result renames or removes the row.
					if (meet.getFlag() == 1) {
						intent2.putExtras(bundle);
						startActivityForResult(intent2, 0);	
					} else {
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);	
					}

				
				

				}
			}
		});

		hasbeenmeets.setAdapter(adapter);

	}
	/**
	 * Converts density-independent pixels to pixels for this screen, e.g. 90 dp at density 2.0
	 * gives 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Receives the page result posted under the finishGetHasBeenMeet tag; the first load and both
	 * refresh directions all end here.
	 */
	@Subcriber(tag = "finishGetHasBeenMeet")
	private void doAfterGetHasBeenMeet(String result) {
		// Page 1 replaces the rows rather than appending to them.
		if(pageindex==1){
			list.clear();
		}
		Log.v("返回", "finishGetHasBeenMeet  "+result);
		isget = false;
		if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		
		try {
			JSONObject object = new JSONObject(result);
			if(object.has("data")){
			JSONArray array = object.getJSONArray("data");
		
				for (int i = 0; i < array.length(); i++) {
					Meeting meetinfo = new Meeting();
					JSONObject json = array.getJSONObject(i);
					meetinfo.setIp(json.getString("ip"));
					meetinfo.setLat(json.getString("lat"));
					meetinfo.setLng(json.getString("lng"));
					meetinfo.setMeetcode(json.getString("meetcode"));
					meetinfo.setMeetid(json.getString("id"));
					meetinfo.setMeetname(json.getString("meetname"));
					meetinfo.setPassword(json.getString("password"));
					meetinfo.setTime(json.getString("time"));
					meetinfo.setUserid(json.getString("userid"));
					meetinfo.setUsername(json.getString("username"));
					meetinfo.setFlag(json.getInt("flag"));
					// userbasicinfo holds a nested JSON string; the first RESPONSE_DATA entry
					// supplies the nickname and photo path. A missing field throws, which ends the
					// loop and keeps the rows already added.
					JSONArray basic = new JSONObject(JS2String.get(json, "userbasicinfo")).getJSONArray("RESPONSE_DATA");
					JSONObject obj = basic.getJSONObject(0);
					meetinfo.setNickname(obj.getString("NICKNAME"));
					String tupian = new JSONObject(JS2String.get(json, "userbasicinfo")).getJSONArray("RESPONSE_DATA").getJSONObject(0).getString("PHOTOPATH");
					meetinfo.setTupian(tupian);
					
					list.add(meetinfo);
				}
				// A short page marks the end: with 10 per page, a page of 7 sets mIsFinished, so
				// the next footer pull only shows a toast.
				if (array.length()<10) {
					mIsFinished=true;
				}
				// Both the header and the footer spinners are ended, whichever one started the
				// load. When the response has no "data" key or parsing fails partway through, they
				// are ended in the branches below.
				refreshView.onRefreshComplete();					
				refreshView.onFooterRefreshComplete();
				adapter.notifyDataSetChanged();
			} else {
				// No data key: the counter steps back, e.g. from 3 to 2, so the next footer pull
				// asks for page 3 again.
				pageindex--;
				refreshView.onRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Only an empty response steps the page back; other parse failures keep the advanced
			// pageindex.
			if (result.equals("")) {
				pageindex--;
			}
			refreshView.onRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
		// The empty-data label follows the list size after every load, whichever branch ran.
		if (list.size() == 0) {
			nulldatatitle.setVisibility(View.VISIBLE);
		} else {
			nulldatatitle.setVisibility(View.GONE);
		}
	}
	@Override
	public void onFooterRefresh(NewPullToRefreshView view) {
		if (mIsFinished) {// 完成加载
			ToastUtils.showToast(this,getString(R.string.no_much_data));
			// The footer spinner is ended here because no request runs that would reach
			// doAfterGetHasBeenMeet.
			refreshView.onFooterRefreshComplete();
			return;
		} else {
			// Advanced before the request is sent; doAfterGetHasBeenMeet steps it back when the
			// page does not arrive, so the next pull asks for it again.
			pageindex = pageindex + 1;// 加载下一页
			GetHasBeenMeetSync loadMbenClassList = new GetHasBeenMeetSync(
					(AppContext) getApplicationContext(),((AppContext) getApplicationContext()).currentUser.uid,
							pageindex+"",pagesize+"");
			loadMbenClassList.execute("");
		}
	}

	@Override
	public void onHeaderRefresh(NewPullToRefreshView view) {
			// Resets paging and empties the view at once, before page 1 arrives; clearing
			// mIsFinished lets footer loading resume.
			mIsFinished = false;
			pageindex = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			GetHasBeenMeetSync	refreshAsyn = new GetHasBeenMeetSync(
					((AppContext) getApplicationContext()),((AppContext) getApplicationContext()).currentUser.uid,
							pageindex+"",pagesize+"");
			refreshAsyn.execute("");
	}
	/**
	 * Adapter over the shared list; an item's id is its position.
	 */
	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Meeting getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			// A new row view gets a ViewHolder that stores itself as the view's tag; recycled
			// views reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.meeting_relativelayout, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Meeting item = getItem(position);
			
			// The placeholder is set first so a recycled row does not keep the previous user's
			// photo while the new one loads.
			holder.founderimage.setImageResource(R.drawable.user_head_loading);
			// The nickname is shown when present; a null or empty one falls back to the username.
			if(getItem(position).getNickname()==null||getItem(position).getNickname().equals("")){
				holder.foundername.setText(getItem(position).getUsername());
			}else{
				holder.foundername.setText(getItem(position).getNickname());
			}
			holder.foundername.setEllipsize(TextUtils.TruncateAt.END);
			holder.foundername.setSingleLine(true);
			holder.foundername.setEms(15);
			holder.foundername.setGravity(Gravity.LEFT);
			holder.meetingname.setText(item.getMeetname());
			holder.lasttime.setText(item.getTime());
			holder.meetcode.setText(item.getMeetcode());
		    // The image view is tagged with the row's user id before GetImageByIdSync starts,
		    // which happens on every getView call.
		    holder.founderimage.setTag(item.getUserid());
			new GetImageByIdSync(item.getUserid(), (AppContext) getApplicationContext(), holder.founderimage,item.getTupian()).execute("");
			return convertView;
		}

		class ViewHolder {
			ImageView founderimage;
			TextView foundername;
			TextView meetingname;
			TextView lasttime;
			TextView meetcode;

			public ViewHolder(View view) {
				founderimage = (ImageView) view.findViewById(R.id.founderimage);
				foundername = (TextView) view.findViewById(R.id.foundername);
				meetingname = (TextView) view.findViewById(R.id.meetingname);
				lasttime = (TextView) view.findViewById(R.id.lasttime);
				meetcode = (TextView) view.findViewById(R.id.meetcode);
				view.setTag(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A meeting screen returned OK: an empty meetname means the meeting with the returned id
		// is removed, otherwise that meeting is renamed.
		if(requestCode==0&&resultCode==RESULT_OK){
			if(data.getExtras().getString("meetname").equals("")){
				for(int i = 0;i<list.size();i++){
					if(list.get(i).getMeetid().equals(data.getExtras().getString("meetid"))){
						list.remove(i);
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				for(int i = 0;i<list.size();i++){
					if(list.get(i).getMeetid().equals(data.getExtras().getString("meetid"))){
						list.get(i).setMeetname(data.getExtras().getString("meetname"));
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		// ExitMeetActivity confirmed: the row at deleteint is removed, then a close request goes
		// out if the user owns the meeting, or an exit request if not. The adapter is refreshed
		// later in doAfterClose or doAfterExit.
		if(requestCode==1&&resultCode==RESULT_OK){
			
			Meeting deletemeet =  list.remove(deleteint);
				
				if (deletemeet.getUserid().equals(AppContext.currentUser.getUid())) {
					new CloseMeetSync(deletemeet.getMeetid(),
							((AppContext) getApplicationContext()).currentUser.uid,
							(AppContext) getApplicationContext()).execute("");
					
				} else {
					new ExitMeetSync(deletemeet.getMeetid(),
							((AppContext) getApplicationContext()).currentUser.uid,
							(AppContext) getApplicationContext()).execute("");
					// 退出会议
				}
			
			
		}
		if (list.size() == 0) {
			nulldatatitle.setVisibility(View.VISIBLE);
		} else {
			nulldatatitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the [exit] message to the meeting's group off the main thread, because
	 * sendGroupMessage blocks on the network; a reply other than the success text triggers one
	 * more attempt.
	 */
	public class CloseMeetThread extends Thread {

		@Override
		public void run() {
			String message = "[exit]";
			String result = sendGroupMessage(message);
			if (!result.equals("操作成功!")) {
				sendGroupMessage(message);
			}
		}

	}

	/**
	 * Refreshes the adapter after onActivityResult has already removed the closed meeting's row.
	 */
	@Subcriber(tag = "finishclosemeet")
	private void doAfterClose(String result){
		ToastUtils.showToast(getApplicationContext(), getString(R.string.close_meet_success));
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			nulldatatitle.setVisibility(View.VISIBLE);
		} else {
			nulldatatitle.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Same refresh as doAfterClose, for the exit request sent when the user does not own the
	 * meeting.
	 */
	@Subcriber(tag = "finishexitmeet")
	private void doAfterExit(String result){
		ToastUtils.showToast(getApplicationContext(), getString(R.string.exit_meet_success));
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			nulldatatitle.setVisibility(View.VISIBLE);
		} else {
			nulldatatitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts a system message to the meetid group and returns the desc of the reply's result
	 * object. It returns an empty string when the reply has no result or the post fails, and the
	 * raw reply text when that text is not JSON.
	 */
	private String sendGroupMessage(String message) {
		String result = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("ajaxType", 1);
		ps.put("msgType", 1);
		ps.put("msgFromUserId", "system");
		ps.put("msgToGroupIds", meetid);
		ps.put("msgContent", message);
		InputStream is = null;
		try {
			is = NetEngine._post((AppContext) getApplicationContext(),
					URLs.GroupTalk, ps, null);
			result = StringUtil.inputStream2String(is);
			JSONObject json = new JSONObject(result);
			if (json.has("result")) {
				JSONObject json2 = json.getJSONObject("result");
				result = json2.getString("desc");
			} else {
				result = "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
