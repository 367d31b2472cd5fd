/*
 * Shows the signed-in user's name and avatar, offers three buttons for creating, joining and
 * browsing meetings, and keeps a list of joined meetings for the browse screen. onCreateView
 * registers the fragment on EventBus and onDestroy unregisters it. onResume starts a request for
 * up to 10 joined meetings. A reply tagged "finishXGetHasBeenMeet" is parsed into list, which the
 * browse button hands to ActivityHasBeenMeet. A "logout" event blanks the header, and a one-time
 * guide screen is launched once the first layout gives the buttons real sizes.
 */
package com.example.voicetranslate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.XGetHasBeenMeetSync;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.utils.Afinal;
import com.litesuits.android.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class FragmentMeeting extends BaseFragment{
	Button back;
	TextView headtv;//头标题
	
	Fragment lookmeet,joinmeet,creatmeet;
	TextView joinmeeting,lookmeetings,headname,creatmeeting;
	ImageView headimage;
	/**
	 * Joined meetings rebuilt by doAfterGetHasBeenMeet; it stays empty until the first reply is
	 * handled.
	 */
	ArrayList<Meeting> list;
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so name, avatar and the joined-meeting request
		// follow any login that happened elsewhere; an empty nickname such as "" falls back to
		// username.
		if (AppContext.currentUser!=null) {
			if (AppContext.currentUser.nickname!=null&&!AppContext.currentUser.nickname.equals("")) {
				headname.setText(AppContext.currentUser.nickname);
			}else {
				headname.setText(AppContext.currentUser.username);
			}
			if (headimage!=null) {
				headimage.setTag(AppContext.currentUser.uid);
				new GetImageByIdSync(AppContext.currentUser.uid, (AppContext)mActivity.getApplicationContext(), headimage, AppContext.currentUser.photo).execute("");
			}
			
			//查询已经加入的会议（最多显示10条）
			new XGetHasBeenMeetSync((AppContext)getActivity().getApplicationContext(), AppContext.currentUser.uid, "1", "10").execute("");
		}
	}
	/**
	 * Only the header is reset here; list keeps the meetings from the last reply.
	 */
	@Subcriber(tag="logout")
	private void logoff(String message){
		headimage.setImageResource(R.drawable.user_head_loading);
		headname.setText("");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registering before any request is sent means the reply triggered from onResume has a
		// subscriber to reach.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_meeting, container, false);
		list=new ArrayList<Meeting>();
		back=(Button) view.findViewById(R.id.back);
		headtv=(TextView) view.findViewById(R.id.title);
		joinmeeting=(TextView) view.findViewById(R.id.joinmeeting);
		creatmeeting=(TextView) view.findViewById(R.id.creatmeeting);
		headname=(TextView) view.findViewById(R.id.headname);
		lookmeetings=(TextView) view.findViewById(R.id.lookmeetings);
		headimage=(ImageView) view.findViewById(R.id.headimage);
		
		back.setVisibility(View.INVISIBLE);
		headtv.setText(getResources().getString(R.string.meeting_title));
		
		if (AppContext.currentUser!=null) {
			if (AppContext.currentUser.nickname!=null&&!AppContext.currentUser.nickname.equals("")) {
				headname.setText(AppContext.currentUser.nickname);
			}else {
				headname.setText(AppContext.currentUser.username);
			}
		}
		
		joinmeeting.setOnTouchListener(new ViewOnClickListener());
		lookmeetings.setOnTouchListener(new ViewOnClickListener());
		creatmeeting.setOnTouchListener(new ViewOnClickListener());
		
		//布局完成后首次进入时显示引导页
		joinmeeting.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				// The global layout callback fires on every layout pass and is never removed, so
				// the stored flag is what limits the guide to a single launch.
				if (SP_Util.getIsFirstGuideOut(mActivity)){
					SP_Util.setIsFirstGuideOut(false, mActivity);
					
					// Positions are read here because before layout getTop, getBottom and getWidth
					// return 0; for example, a joinmeeting spanning 100 to 220 gives top2=220.
					int top1=creatmeeting.getTop();
					int top2=joinmeeting.getBottom();
					int width=joinmeeting.getWidth();
					Intent it=new Intent(mActivity,ActivityGuideOut.class);
					it.putExtra("width",width);
					it.putExtra("top1",top1);
					it.putExtra("top2",top2);
					Log.v("test","width="+width+" top1="+top1+" top2="+top2+"    "+joinmeeting.getTop()+" "+creatmeeting.getHeight());
					mActivity.startActivity(it);
				}
				}  
			});
		return view;
	}
	
	
	/**
	 * Handles taps through raw touch events: the press swaps in the pressed background and white
	 * text, and the release restores them and then opens the screen matching the view id.
	 */
	private class ViewOnClickListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking drops the pointer index bits, so multi-touch variants compare against the
			// plain action constants.
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.meet_main_tvdown);
				((TextView)v).setTextColor(getResources().getColor(R.color.white));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.meet_main_tv);
				((TextView)v).setTextColor(getResources().getColor(R.color.meeting_blue));
				switch (v.getId()) {
				case R.id.creatmeeting:
					// Each branch sends a signed-out user to LoginActivity instead of the target
					// screen.
					if (AppContext.currentUser==null) {
						startActivity(new Intent(mActivity, LoginActivity.class));
					}else {
						Intent it = new Intent(mActivity,ActivityCreateMeet.class);
						//NO_HISTORY 离开后该Activity不会保留在历史栈中
						it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(it);
					}
					break;
				case R.id.joinmeeting:
					if (AppContext.currentUser==null) {
						startActivity(new Intent(mActivity, LoginActivity.class));
					}else {
						// The join and browse screens open only when Afinal.isTipNoNetWork returns
						// false.
						if (!Afinal.isTipNoNetWork(mActivity)) {
							Intent it = new Intent(mActivity,ActivityJoinMeet.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(it);
						}
					}
					break;
				case R.id.lookmeetings:
					if (AppContext.currentUser==null) {
						startActivity(new Intent(mActivity, LoginActivity.class));
					}else {
						if (!Afinal.isTipNoNetWork(mActivity)) {
							Intent it = new Intent(mActivity,ActivityHasBeenMeet.class);
							// Passes list as it stands at the moment of the tap, which is empty if
							// no reply has been handled yet.
							it.putExtra("list", list);
							startActivity(it);
						}
					}
					break;
				default:
					break;
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			
			// Returning true consumes the gesture, so this listener also receives ACTION_UP, where
			// the navigation happens.
			return true;
		}
	}
	@Subcriber(tag="finishXGetHasBeenMeet")
	private void doAfterGetHasBeenMeet(String json){
		// Clearing first makes each reply replace the previous contents instead of appending to
		// them.
		list.clear();
		try {
			JSONObject js=new JSONObject(json);
			if (js.has("data")) {
				JSONArray data=js.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					Meeting meet = new Meeting();
					JSONObject jsobj=data.getJSONObject(i);
					
					meet.setIp(jsobj.getString("ip"));
					meet.setLat(jsobj.getString("lat"));
					meet.setLng(jsobj.getString("lng"));
					meet.setMeetcode(jsobj.getString("meetcode"));
					meet.setMeetid(jsobj.getString("id"));
					meet.setMeetname(jsobj.getString("meetname"));
					meet.setPassword(jsobj.getString("password"));
					meet.setTime(jsobj.getString("time"));
					meet.setUserid(jsobj.getString("userid"));
					meet.setUsername(jsobj.getString("username"));
					// getString and getInt throw when a key is missing, which ends the loop;
					// meetings already added stay in list and the rest are dropped.
					meet.setFlag(jsobj.getInt("flag"));
					
					// userbasicinfo holds JSON text, so it is parsed again and the first
					// RESPONSE_DATA entry supplies NICKNAME; the next statement repeats this parse
					// to read PHOTOPATH.
					JSONObject jsname=new JSONObject(JS2String.get(jsobj, "userbasicinfo"));
					String nickname=jsname.getJSONArray("RESPONSE_DATA").getJSONObject(0).getString("NICKNAME");
					meet.setNickname(nickname);
					
					String srcpath=new JSONObject(JS2String.get(jsobj,"userbasicinfo")).getJSONArray("RESPONSE_DATA").getJSONObject(0).getString("PHOTOPATH");
					meet.setTupian(srcpath);
					
					list.add(meet);
				}
			}
			
		} catch (JSONException e) {
			// A parse failure is only printed, leaving list partly filled or empty.
			e.printStackTrace();
		}
	}
}
