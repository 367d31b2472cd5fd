package xx.calrito.ydt.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.example.voicetranslate.ActivityCreateMeet;
import com.example.voicetranslate.MeetInActivity;
import com.example.voicetranslate.MeetInAllActivity;
import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.net.CollectionMeetingSync;
import xx.calrito.ydt.net.GetMeetingListSync;

/**
 * 会议标签页: 创建会议, 加入会议, 我的会议列表(下拉刷新, 上拉加载更多); 点一个会议进入会议室, 点收藏按钮收藏该会议
 */
public class MeetingFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private static final int PAGE_SIZE = 10;

	private XListView mListView;
	private View noneData;
	private MeetingListAdapter mAdapter;
	private List<Meeting> meetingList = new ArrayList<Meeting>();
	/** 下一次加载更多请求的页码 */
	private int mNowPage = 1;
	/** 正在收藏的行, 没有时为 -1 */
	private int collectPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.new_fragment_meeting, container, false);
		view.findViewById(R.id.meeting_create_btn).setOnClickListener(this);
		view.findViewById(R.id.meeting_join_btn).setOnClickListener(this);
		noneData = view.findViewById(R.id.none_data);
		mListView = (XListView) view.findViewById(R.id.meeting_listview);
		mAdapter = new MeetingListAdapter(getActivity(), meetingList, this);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		if (AppContext.currentUser == null) {
			meetingList.clear();
			showList();
			mListView.stopRefresh();
			return;
		}
		new GetMeetingListSync((AppContext) getActivity().getApplicationContext(), this, AppContext.currentUser.uid,
				"1", "" + PAGE_SIZE, 1).execute("");
	}

	@Override
	public void onLoadMore() {
		if (AppContext.currentUser == null) {
			mListView.stopLoadMore();
			return;
		}
		new GetMeetingListSync((AppContext) getActivity().getApplicationContext(), this, AppContext.currentUser.uid,
				"" + mNowPage, "" + PAGE_SIZE, 2).execute("");
	}

	/** GetMeetingListSync 刷新(第一页)的结果 */
	public void getDataResultForRefresh(String result) {
		if (getActivity() == null) {
			return;
		}
		List<Meeting> page = parse(result);
		if (page != null) {
			meetingList.clear();
			meetingList.addAll(page);
			mNowPage = 2;
			mListView.setPullLoadEnable(page.size() >= PAGE_SIZE);
		}
		mListView.stopRefresh();
		showList();
	}

	/** GetMeetingListSync 加载更多的结果 */
	public void getDataResultForLoadmore(String result) {
		if (getActivity() == null) {
			return;
		}
		List<Meeting> page = parse(result);
		if (page != null) {
			meetingList.addAll(page);
			mNowPage++;
			if (page.size() < PAGE_SIZE) {
				mListView.setLoadFinish();
			}
		}
		mListView.stopLoadMore();
		showList();
	}

	/** 解析会议列表, 请求失败时为 null */
	private List<Meeting> parse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			List<Meeting> page = new ArrayList<Meeting>();
			JSONArray data = json.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				Meeting meet = new Meeting(JS2String.get(obj, "id"), JS2String.get(obj, "meetcode"),
						JS2String.get(obj, "meetname"), JS2String.get(obj, "userid"), JS2String.get(obj, "lng"),
						JS2String.get(obj, "lat"), JS2String.get(obj, "password"), JS2String.get(obj, "username"),
						JS2String.get(obj, "ip"), JS2String.get(obj, "time"), JS2String.get(obj, "logo"));
				meet.setFlag(JS2String.getInt(obj, "flag"));
				String basic = JS2String.get(obj, "userbasicinfo");
				if (basic.length() > 0) {
					try {
						JSONObject info = new JSONObject(basic).getJSONArray("RESPONSE_DATA").getJSONObject(0);
						meet.setNickname(JS2String.get(info, "NICKNAME"));
						meet.setTupian(JS2String.get(info, "PHOTOPATH"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				page.add(meet);
			}
			return page;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showList() {
		mAdapter.updateMeetingList(meetingList);
		noneData.setVisibility(meetingList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meeting_create_btn:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), ActivityCreateMeet.class));
			}
			break;
		case R.id.meeting_join_btn:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else if (!Afinal.isTipNoNetWork(getActivity())) {
				startActivity(new Intent(getActivity(), JoinMeetingActivity.class));
			}
			break;
		case R.id.meeting_room_colletion:
			int position = (Integer) v.getTag();
			if (AppContext.currentUser != null && collectPosition < 0 && position < meetingList.size()) {
				collectPosition = position;
				new CollectionMeetingSync(meetingList.get(position).meetid, AppContext.currentUser.uid,
						(AppContext) getActivity().getApplicationContext()).execute("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// XListView 的表头占第 0 行
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= meetingList.size() || AppContext.currentUser == null) {
			return;
		}
		Meeting meet = meetingList.get(index);
		Bundle bundle = new Bundle();
		bundle.putString("meetid", meet.meetid);
		bundle.putString("meetname", meet.meetname);
		bundle.putString("meetcode", meet.meetcode);
		bundle.putBoolean("isfirst", false);
		bundle.putBoolean("ismyself", AppContext.currentUser.uid.equals(meet.userid));
		Intent intent = new Intent(getActivity(), meet.flag == 1 ? MeetInAllActivity.class : MeetInActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 收藏会议的结果(会议室里的收藏也发这个事件, 只处理本页发出的) */
	@Subcriber(tag = "finishsavemeet")
	private void doAfterCollect(String result) {
		if (collectPosition < 0) {
			return;
		}
		int position = collectPosition;
		collectPosition = -1;
		String status = "";
		try {
			status = JS2String.get(new JSONObject(result).getJSONObject("data"), "status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("0".equals(status) || "2".equals(status)) {
			if (position < meetingList.size()) {
				meetingList.get(position).collection = true;
				mAdapter.notifyDataSetChanged();
			}
			ToastUtils.showToast(getActivity(), getString("0".equals(status) ? R.string.meet_collection_success
					: R.string.hasbeencollection));
		} else {
			ToastUtils.showToast(getActivity(), getString(R.string.meet_collection_faild));
		}
	}
}
