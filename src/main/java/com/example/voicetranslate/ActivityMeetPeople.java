/*
 * Shows the members of one meeting in a grid, using the meeting id from the launching intent to
 * start a background lookup in onCreate behind a progress dialog. The result comes back as a JSON
 * string through an EventBus event tagged finishlookmeetpeople. The handler clears the shared
 * list, adds one entry per row and tells the grid adapter to redraw. The dialog and the lookup are
 * tied together: dismissing the dialog while the lookup is still marked as running cancels the
 * task.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.LookMeetPeopleSync;

import com.example.voicetranslate.beans.MeetingPeopleLook;
import com.example.voicetranslate.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ActivityMeetPeople extends Activity {
	Button back;
	TextView headtv;
	// 人员列表
	GridView gv;
	List<MeetingPeopleLook> list;
	BaseAdapter adapter;
	private ProgressDialog pdLogingDialog;
	LookMeetPeopleSync lookMeetPeopleSync;
	boolean whilerun = true;
	// 传过来的会议id,查看会议人员使用
	String meetid = "";
	boolean ismyself = true;
	// 获取会议人员使用
	int pageindex = 1;
	int pagesize = 1000;
	// 正在获取会议人员，对话框关闭时取消查询
	boolean isget = false;

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		whilerun = false;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_meetpeople);
		Bundle bundle = getIntent().getExtras();
		meetid = bundle.getString("meetid");
		ismyself = bundle.getBoolean("ismyself");

		back = (Button) findViewById(R.id.back);
		headtv = (TextView) findViewById(R.id.title);
		gv = (GridView) findViewById(R.id.peoplegv);
		back.setOnClickListener(new BtnOnClickListener());

		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.string_getpeople));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		lookMeetPeopleSync = new LookMeetPeopleSync(
				(AppContext) getApplicationContext(), meetid, pageindex + "",
				pagesize + "");
		// Marked as running before the dismiss listener is attached, so a back-key cancel of the
		// dialog during loading also cancels the task.
		isget = true;
		pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isget && lookMeetPeopleSync != null) {
					lookMeetPeopleSync.cancel(true);
				}
			}
		});
		// The task starts before the list and adapter below are created; the result handler
		// creates the list itself if it is still null.
		lookMeetPeopleSync.execute("");
		if (pdLogingDialog != null && !pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}

		headtv.setText(getString(R.string.lookmeetpeople));
		list = new ArrayList<MeetingPeopleLook>();
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call; convertView is never reused.
				View rlview = LayoutInflater.from(ActivityMeetPeople.this)
						.inflate(R.layout.meeting_people, null);
				rlview.setBackgroundResource(R.drawable.bg_gv_type_selecter);
				ImageView peopleimage = (ImageView) rlview
						.findViewById(R.id.peopleimage);
				TextView peoplename = (TextView) rlview
						.findViewById(R.id.peoplename);
				ImageView statusimage = (ImageView) rlview
						.findViewById(R.id.statusimage);
				// Positions list.size() and list.size()+1 are the two extra cells counted by
				// getCount, and both are hidden. With 3 members, positions 3 and 4 take these
				// branches.
				if (position == list.size()) {
					peopleimage
							.setBackgroundResource(R.drawable.addmeetpeople);
					statusimage.setVisibility(View.GONE);
					peoplename.setText("");
					rlview.setVisibility(View.GONE);
				} else if (position == list.size() + 1) {
					peopleimage
							.setBackgroundResource(R.drawable.minusmeetpeople);
					statusimage.setVisibility(View.GONE);
					peoplename.setText("");
					rlview.setVisibility(View.GONE);
				} else {
					MeetingPeopleLook mpl = (MeetingPeopleLook) getItem(position);
					// 如果在线还得设置下在线的小红点
					if (mpl.getStatus() == 1) {
						statusimage.setVisibility(View.VISIBLE);
					} else {
						statusimage.setVisibility(View.GONE);
					}
					// A placeholder head is shown first. Then every bind starts a new
					// GetImageByIdSync task for this user, with the user id stored as the
					// ImageView's tag.
					peopleimage.setImageResource(R.drawable.user_head_loading);
					// 设置名字，这个会议人员有昵称就显示昵称
					if (mpl.getNickname() != null && !mpl.getNickname().equals("")) {
						// The nickname is used when it is non-null and non-empty; otherwise the
						// username is shown.
						peoplename.setText(StringUtil.getName(mpl.getNickname()));
					} else {
						peoplename.setText(StringUtil.getName(mpl.getUsername()));
					}
					peopleimage.setTag(mpl.getUserid());
					new GetImageByIdSync(mpl.getUserid(), (AppContext) ActivityMeetPeople.this.getApplicationContext(), peopleimage, mpl.getTupian()).execute("");
				}
				rlview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				return rlview;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns null for the two trailing positions, which getView handles before it
				// calls this.
				if (position < list.size()) {
					return list.get(position);
				}
				return null;
			}

			@Override
			public int getCount() {
				// Two more than the member count, for the trailing cells drawn with the
				// addmeetpeople and minusmeetpeople images.
				return list.size() + 2;
			}
		};
		gv.setAdapter(adapter);
		gv.setClickable(false);
	}

	private class BtnOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	}

	@Subcriber(tag = "finishlookmeetpeople")
	private void doAfterLookmeetpeople(String Json) {
		// Cleared before the dismiss below, so dismissing the dialog does not cancel the task that
		// produced this result.
		isget = false;
		if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		if (list == null) {
			list = new ArrayList<MeetingPeopleLook>();
		} else {
			list.clear();
		}
		JSONObject json;
		try {
			json = new JSONObject(Json);
			// Without a data key, the list stays empty after the clear above and the grid is not
			// notified.
			if (json.has("data")) {
				JSONArray data = json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					MeetingPeopleLook meeting = new MeetingPeopleLook();
					JSONObject object = data.getJSONObject(i);
					// Every parsed member gets status 0, so the online marker in getView stays
					// hidden.
					meeting.setStatus(0);
					// userbasicinfo holds JSON as a string and is parsed a second time, and the
					// nickname comes from the first RESPONSE_DATA record. A missing key throws and
					// stops the loop at that row. Rows already added stay in the list, and the
					// notify call below is skipped.
					JSONObject statejson = new JSONObject(object.getString("userbasicinfo"));
					meeting.setNickname(statejson.getJSONArray("RESPONSE_DATA").getJSONObject(0).getString("NICKNAME"));
					meeting.setUsername(object.getString("username"));
					meeting.setUserid(object.getString("userid"));
					meeting.setTupian("");
					list.add(meeting);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
