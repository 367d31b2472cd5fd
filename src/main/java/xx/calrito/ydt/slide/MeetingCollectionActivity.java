/*
 * Shows the current user's collected meetings in a paged pull-to-refresh list, ten per page.
 * GetCollectionAsyn posts the user id and page to the server, parses the returned meetings and
 * appends them. A refresh resets the page counter so the next result replaces the list. A long
 * press on a row's collection button opens a confirm dialog. Confirming removes the meeting
 * locally and starts a server delete, and the list is redrawn only when the
 * "finishdeletemeetcollection" event arrives on the EventBus.
 */
package xx.calrito.ydt.slide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.DeleteMeetCollectionAsyn;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.ActivitySaveMeet;
import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.meeting.MeetingListAdapter;

/**
 * 会议收藏列表
 *
 */
public class MeetingCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener,AdapterView.OnItemLongClickListener
{
	private XListView mListView;
	private View noneData;
	/**
	 * Set once the server returns a short or empty page.
	 */
	Boolean mIsFinished = false;
	/**
	 * Next page to request, starting at 1. It only advances after a non-empty page is parsed.
	 */
	int mNowPage = 1;

	private MeetingListAdapter mAdapter;
	private List<Meeting> meetingList;
	Dialog exitMeetingDialog;
	/**
	 * Row index captured when the confirm dialog opens, and used when it is confirmed.
	 */
	int deletePosition;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_meetingcollection);
		initView();
	}

	private void initView()
	{
		// Registers for the delete-finished event; onDestroy unregisters.
		EventBus.getDefault().register(this);
		findViewById(R.id.meeting_back_imv).setOnClickListener(this);
		findViewById(R.id.meeting_title_tv).setOnClickListener(this);
		noneData = findViewById(R.id.none_data);
		mListView = (XListView) findViewById(R.id.meeting_listview);
		meetingList = new ArrayList<Meeting>();

		// The adapter gets this activity as a third argument; onClick handles the
		// meeting_room_colletion id, whose tag it reads as a list index.
		mAdapter = new MeetingListAdapter(this, meetingList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true); // 可上拉
		mListView.setPullRefreshEnable(true); // 可下拉
		mListView.setXListViewListener(this);
		mListView.setOnItemLongClickListener(this);
		getData();
	}

	private void getData()
	{
		GetCollectionAsyn casyn = new GetCollectionAsyn((AppContext) getApplicationContext(),this);
		casyn.execute(new String[]
		{ "" });
	}

	@Override
	public void onRefresh()
	{
		// Resetting to page 1 makes onPostExecute clear the list before adding the fresh results.
		mNowPage = 1;
		getData();
	}

	@Override
	public void onLoadMore()
	{
		getData();
	}

	/**
	 * Fetches one page of collected meetings off the UI thread and merges it into meetingList on
	 * the UI thread.
	 */
	public class GetCollectionAsyn extends AsyncTask<String, String, String>
	{

		private AppContext appContext;

		public GetCollectionAsyn(AppContext appContext, Context context)
		{
			this.appContext = appContext;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String result = "";


			HashMap<String, Object> ps = new HashMap<String, Object>();
			// If reading the current uid throws, the exception is printed and the request goes out
			// without a uid.
			try
			{
				ps.put("uid", AppContext.currentUser.uid);
			} 
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			ps.put("pageindex", "" + mNowPage);
			ps.put("pagesize", "10");

			// The map returned by Parser.makeParamMap replaces the one built here and is what gets
			// posted.
			ps = Parser.makeParamMap(appContext, ps);
			try
			{
				// On an IO or app error the result stays "", which makes the JSON parse in
				// onPostExecute fail.
				result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.QUERY_COLLECTIONMEETING, ps, null));
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (AppException e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				JSONObject j = new JSONObject(result);

				JSONArray data = j.getJSONArray("data");
				int length = data.length();

				// An empty page marks the end; the list keeps what it had and the loading
				// indicators stop.
				if (length == 0)
				{
					mIsFinished = true;
					if(meetingList.size() == 0)
					{
						mListView.setVisibility(View.GONE);
						noneData.setVisibility(View.VISIBLE);
					}
					else
					{
						mListView.setVisibility(View.VISIBLE);
						noneData.setVisibility(View.GONE);
					}
					// The footer shows only when the count is a multiple of ten. With 20 items it
					// stays visible; with 23 it is hidden. An empty list also counts as a multiple
					// of ten.
					if(meetingList.size()%10 == 0)
						mListView.getFootView().setVisibility(View.VISIBLE);
					else
						mListView.getFootView().setVisibility(View.GONE);
					mListView.stopLoadMore();
					mListView.setLoadFinish();
					mListView.stopRefresh();
					return;
				}

				if (mNowPage == 1)
				{
					meetingList.clear();
				}

				mNowPage += 1;
				// A page of 7 means no further pages; a full page of 10 still allows one more
				// load.
				if (length < 10)
				{
					mIsFinished = true;
				}
				JSONObject json;

				for (int i = 0; i < length; i++)
				{
					json = data.getJSONObject(i);
					Meeting meet = new Meeting(json.getString("id"), json.getString("meetcode"),json.getString("meetname"), json.getString("userid"), json.getString("lng"), json.getString("lat"), json.getString("password"), json.getString("username"), json.getString("ip"), json.getString("time"), json.getString("logo"));
					// Items from this query are marked as collected.
					meet.collection = true;//代表收藏
					meetingList.add(meet);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			mAdapter.updateMeetingList(meetingList);
			mListView.stopLoadMore();
			mListView.setLoadFinish();
			mListView.stopRefresh();
			if(meetingList.size() == 0)
			{
				mListView.setVisibility(View.GONE);
				noneData.setVisibility(View.VISIBLE);
			}
			else
			{
				mListView.setVisibility(View.VISIBLE);
				noneData.setVisibility(View.GONE);
			}
			if(meetingList.size()%10 == 0)
				mListView.getFootView().setVisibility(View.VISIBLE);
			else
				mListView.getFootView().setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.meeting_back_imv:
		case R.id.meeting_title_tv:
			finish();
			break;
		case R.id.dialog_cancel:
			exitMeetingDialog.dismiss();
			break;
		case R.id.dialog_submit:
			// Removed from the local list right away; the adapter is only notified later, in
			// doAfterDelete.
			Meeting meet = meetingList.remove(deletePosition);
			DeleteMeetCollectionAsyn mdsyn = new DeleteMeetCollectionAsyn(meet.getMeetid(), AppContext.currentUser.uid, (AppContext)getApplicationContext());
			mdsyn.execute(new String[]
					{ "" });
			exitMeetingDialog.dismiss();
			break;
		case R.id.meeting_room_colletion:
			deletePosition= (Integer) v.getTag();
			View dialogView = LayoutInflater.from(MeetingCollectionActivity.this).inflate(R.layout.new_custom_dialog, null);
			dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
			dialogView.findViewById(R.id.dialog_submit).setOnClickListener(this);
			exitMeetingDialog = new Dialog(MeetingCollectionActivity.this, R.style.myDialogThemeNoneAnim);
			exitMeetingDialog.setContentView(dialogView);
			exitMeetingDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, ActivitySaveMeet.class);
		// List positions are offset by one, so a tap at position 1 opens meetingList index 0.
		intent.putExtra("meet", meetingList.get(position-1));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
	{
		// Returning true consumes the long press, so no click follows it.
		return true;
	}


	/**
	 * Runs when the delete task posts the event with this tag. It refreshes the list and toggles
	 * the empty view.
	 */
	@Subcriber(tag="finishdeletemeetcollection")
	private void doAfterDelete(String s)
	{
		ToastUtils.showToast(getApplicationContext(), getString(R.string.deletesuccess));
		mAdapter.notifyDataSetChanged();
		if(meetingList.size() == 0)
		{
			mListView.setVisibility(View.GONE);
			noneData.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			noneData.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
