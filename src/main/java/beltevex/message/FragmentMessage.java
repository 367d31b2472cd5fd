/*
 * Shows either a pull-refreshable news list or a swipeable set of pages, one per title fetched
 * from the server, switched by two header buttons. getAllTitles posts a request and hands the
 * parsed title list to initFraments, which redraws the horizontal tab strip and rebuilds the pages
 * only when the titles changed. Tabs and pager stay in step: a tab click moves the pager, and the
 * pager's page-selected callback recolours and centres the tab. Editing channels opens another
 * activity for a result, whose return forces a full title reload. EventBus subscribers keep a
 * notice marker in step with login, profile and unread state.
 */
package beltevex.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.alibaba.fastjson.JSON;
import com.example.voicetranslate.BaseFragment;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.util.CommonUtil;

import beltevex.message.channel.ChannelActivity;
import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.bean.TitleBean;
import beltevex.wenhou.bean.TitleResult;
import beltevex.wenhou.util.Utils;
import beltevex.wenhou.view.FragmentWenHou;

public class FragmentMessage extends BaseFragment implements View.OnClickListener {
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	/**
	 * Screen width in pixels, used to centre the selected tab.
	 */
	private int mScreenWidth;
	private ViewPager mFragmentViewPager;
	private ImageView img_select;
	/**
	 * Selected tab index; initFraments highlights the first tab only while this is 0.
	 */
	private int mColumnSelectIndex = 0;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private MessageAdapter mFragmentAdapter;
	private ImageView meeting_show_slidemenu_img;
	private TextView mNewsTitle;
	private TextView mMessageTitle;
	private RelativeLayout mMsgBarLayout;
	private XListView mListView;
	private RelativeLayout mTitleLayout;
	private Context context;
	private View rootView;

	public static final int CHANNELREQUEST = 100;
	public static final int CHANNELRESULT = 10;
	/**
	 * Titles currently shown; an incoming list replaces it only under the conditions in
	 * initFraments.
	 */
	private List<TitleResult> mResultList = new ArrayList<TitleResult>();
	private boolean shouRefreshTitle = true;
	/**
	 * Last selected page, restored on resume and when titles are reloaded unchanged.
	 */
	private int titlePosition = 0;
	/**
	 * Scroll offset last computed by selectTab, reapplied when tabs are redrawn without a rebuild.
	 */
	private int titleDistance = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The view is inflated and wired only once and reused when the fragment's view is
		// recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_message, null);
			mHorizontalScrollView = (HorizontalScrollView) rootView
					.findViewById(R.id.horizontalScrollView);
			mLinearLayout = (LinearLayout) rootView
					.findViewById(R.id.linerLayout);
			mFragmentViewPager = (ViewPager) rootView
					.findViewById(R.id.viewPager);
			img_select = (ImageView) rootView.findViewById(R.id.img_select);
			img_select.setOnClickListener(this);
			meeting_show_slidemenu_img = (ImageView) rootView
					.findViewById(R.id.meeting_show_slidemenu_img);
			meeting_show_slidemenu_img.setOnClickListener(this);

			mNewsTitle = (TextView) rootView.findViewById(R.id.show_news);
			mNewsTitle.setOnClickListener(this);

			mMessageTitle = (TextView) rootView.findViewById(R.id.show_message);
			mMessageTitle.setOnClickListener(this);

			mMsgBarLayout = (RelativeLayout) rootView
					.findViewById(R.id.msg_bar_layout);

			mListView = (XListView) rootView.findViewById(R.id.news_list);
			mListView.setVisibility(View.VISIBLE);
			newsAdapter = new NewsAdapter(getActivity(), this, list);
			mListView.setAdapter(newsAdapter);
			mListView.setOnItemClickListener(newsAdapter);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			mListView.setXListViewListener(newsAdapter);

			mTitleLayout = (RelativeLayout) rootView
					.findViewById(R.id.titlebar_layout);
		} else {
			// A view that still has a parent cannot be added to another one, so the old parent is
			// emptied before the cached view is returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		// Registration makes the @Subcriber methods below receive their tagged events.
		EventBus.getDefault().register(this);
		return rootView;
	}

	/**
	 * Set after a channel edit so the pages are rebuilt even when the title count stays the same;
	 * cleared once used.
	 */
	private boolean titleChange;

	/**
	 * Replaces the stored titles when the incoming list differs in size or a channel edit set
	 * titleChange (an edit may keep the count and change the names).
	 */
	private void initFraments(List<TitleResult> list) {
		boolean isChange = true;

		// Example: 5 titles stored, 5 received and no channel edit gives isChange false, so the
		// old titles are kept and only the strip is redrawn from them.
		if (mResultList != null && list != null
				&& (titleChange || list.size() != mResultList.size())) {
			mResultList.clear();
			mResultList.addAll(list);
		} else {
			isChange = false;
		}

		mScreenWidth = MessageUtils.getScreentWidth(getActivity());
		int count = mResultList.size();

		// The tab strip is rebuilt from scratch on every call.
		mLinearLayout.removeAllViews();

		for (int j = 0; j < count; j++) {
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			textView.setText(mResultList.get(j).getName());
			textView.setPadding(35, 5, 35, 5);
			textView.setTextSize(16);
			textView.setId(j);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			textView.setLayoutParams(params);
			textView.setSingleLine(true);
			textView.setTextColor(getResources().getColor(R.color.unchecked_word));
			// Every tab shares id -100, which onClick matches to recognise a tab, while the tag
			// carries its position.
			textView.setId(-100);
			textView.setTag(j);
			mLinearLayout.addView(textView);
			if (j == 0 && mColumnSelectIndex == 0) {
				textView.setSelected(true);
				textView.setTextColor(getResources()
						.getColor(R.color.checked_word));
			}
			textView.setOnClickListener(this);
			// lastView starts at the first tab; the else branch below moves it to the restored
			// position.
			if (j == 0) {
				lastView = textView;
			}
		}

		// Each page gets the full title list, its own title code and a callback that reloads all
		// titles.
		if (isChange || titleChange) {
			titleChange = false;
			if (mFragmentList != null) {
				mFragmentList.clear();
			}
			for (int i = 0; i < mResultList.size(); i++) {
				FragmentWenHou fragment = FragmentWenHou.getInstance(
						mResultList, new FragmentWenHou.OnResetParentListener() {
							@Override
							public void OnResetParent() {
								getAllTitles();
							}
						});
				fragment.setTitleCode(mResultList.get(i).getCode());
				mFragmentList.add(fragment);
			}

			mFragmentAdapter = new MessageAdapter(getChildFragmentManager(),
					mFragmentList);
			mFragmentViewPager.setAdapter(mFragmentAdapter);
			mFragmentViewPager.setOnPageChangeListener(listener);
			// A new adapter resets the pager, so the strip is scrolled back and the first page
			// selected.
			mHorizontalScrollView.scrollTo(0, 0);
			mFragmentViewPager.setCurrentItem(0);
		} else {
			// Expects titlePosition to be below the number of tabs just drawn.
			lastView = (TextView) mLinearLayout.getChildAt(titlePosition);
			lastView.setTextColor(getResources()
					.getColor(R.color.checked_word));
			mHorizontalScrollView.smoothScrollTo(titleDistance, 0);
		}
	}

	/**
	 * 选中后改变对应title的颜色，并滚动使其居中
	 * 
	 * @param tab_select
	 */
	public void selectTab(int tab_select) {
		int count = mResultList.size();
		this.mColumnSelectIndex = tab_select;
		// All tabs are first reset to the unchecked colour so only the selected one ends up
		// highlighted.
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) mLinearLayout.getChildAt(i);
			textView.setTextColor(getResources()
					.getColor(R.color.unchecked_word));
		}
		for (int i = 0; i < count; i++) {

			TextView textView = (TextView) mLinearLayout
					.getChildAt(mColumnSelectIndex);
			// Measuring with UNSPECIFIED gives the tab's natural width regardless of its parent's
			// limits.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			int width = textView.getMeasuredWidth();
			int left = textView.getLeft();
			// Scrolls so the tab's centre sits mid-screen: left 600, width 100, screen 720 gives
			// 600 + 50 - 360 = 290.
			titleDistance = left + width / 2 - mScreenWidth / 2;
			mHorizontalScrollView.smoothScrollTo(titleDistance, 0);
		}
		TextView view = (TextView) mLinearLayout.getChildAt(tab_select);
		view.setTextColor(getResources().getColor(R.color.checked_word));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the channel screen, whatever its result code, triggers a reload through
		// the handler.
		if (requestCode == CHANNELREQUEST) {
			handler.sendMessage(handler.obtainMessage(200));
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a channel edit, selection goes back to the first tab and the pages are forced
			// to rebuild.
			case 200:
				titleChange = true;
				mColumnSelectIndex = 0;
				titlePosition = 0;
				getAllTitles();
				refreshPerfectInfo();
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 选中 的item
	 */
	TextView lastView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicking the already highlighted tab does nothing; otherwise setting the pager item
		// fires onPageSelected, which calls selectTab.
		case -100:
			int position = (Integer) v.getTag();
			TextView view = (TextView) v;
			if (view != lastView) {
				if (lastView != null) {
					lastView.setTextColor(getResources().getColor(
							R.color.unchecked_word));
				}
				view.setSelected(true);
				view.setTextColor(getResources()
						.getColor(R.color.checked_word));
				mFragmentViewPager.setCurrentItem(position);
				lastView = view;

			}
			break;
		case R.id.meeting_show_slidemenu_img:
			((MainActivity) mActivity).openDrawerLayout();
			break;
		case R.id.show_news:
			switchLayout(true);
			mNewsTitle.setBackgroundResource(R.drawable.new_translator_map_left_corner);
			mMessageTitle.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.show_message:
			BaseActivity.sendTongji(mActivity, 14);
			switchLayout(false);
			mMessageTitle.setBackgroundResource(R.drawable.new_translator_list_right_corner);
			mNewsTitle.setBackgroundColor(Color.TRANSPARENT);
			
			break;
		// Logged-out users go to login; otherwise channels open for a result so onActivityResult
		// can reload titles.
		case R.id.img_select:
			shouRefreshTitle = true;
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				Intent intent_channel = new Intent((MainActivity) mActivity,
						ChannelActivity.class);
				startActivityForResult(intent_channel, CHANNELREQUEST);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 得到所有title
	 */

	private void getAllTitles() {
		User user = AppContext.currentUser;
		String langJson = Utils.getLangKindJsonString(user, 0, mActivity);

		// The request body is built from the current user; the callback ignores null replies, a
		// false result flag or a missing list, and logs parse errors.
		InternetTools.getPostResult(NetRequestController.URL_FAXIAN_TITLES,
				langJson, new InternetTools.OnStrDataListener() {
					@Override
					public void getStr(String strjson) {
						// Callbacks arriving after detach are dropped, since getResources and
						// getActivity need an attached fragment.
						if (isAttached) {
							if (strjson != null) {
								try {
									TitleBean data = JSON.parseObject(strjson,
											TitleBean.class);
									if (data.getResult()) {
										List<TitleResult> list = data.getData()
												.getResults();
										if (list != null) {
											initFraments(list);
										}
									}
								} catch (Exception e) {
									Log.i("111111111", "mes" + e);
								}
							}
						}

					}
				});

	}

	/**
	 * Set in onAttach and cleared in onDetach to guard asynchronous callbacks.
	 */
	private boolean isAttached;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAttached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isAttached = false;
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Storing the position lets onResume and initFraments restore this page.
			titlePosition = position;
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// The first visible news row is saved so onResume can scroll back to it.
		newinfonum = mListView.getFirstVisiblePosition();
	}

	NewsAdapter newsAdapter;
	private List<NewsEntity> list = new ArrayList<NewsEntity>();
	private int newinfonum;


	@Override
	public void onResume() {
		super.onResume();
		// A fresh adapter over the same list backs the news view on each resume, and takes over
		// refresh and load-more so that what they load reaches the list shown.
		newsAdapter = new NewsAdapter(getActivity(), this, list);
		mListView.setAdapter(newsAdapter);
		mListView.setOnItemClickListener(newsAdapter);
		mListView.setXListViewListener(newsAdapter);
		// Restores list position and page, then reloads titles and the notice; unchanged titles
		// only redraw the strip.
		mListView.setSelection(newinfonum);
		mFragmentViewPager.setCurrentItem(titlePosition);
		getAllTitles();
		refreshPerfectInfo();

	}



	/**
	 * News mode shows only the list; message mode shows the tab bar and pager instead.
	 */
	private void switchLayout(boolean isNews) {
		if (isNews) {
			mMsgBarLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mFragmentViewPager.setVisibility(View.GONE);
		} else {
			mMsgBarLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mFragmentViewPager.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshEnable(boolean enable) {
		mListView.setPullRefreshEnable(enable);
	}

	public void setLoadEnable(boolean enable) {
		mListView.setPullLoadEnable(enable);
	}

	/**
	 * Stops the refresh animation and sets the refresh-time label to a fixed text meaning "just
	 * now".
	 */
	public void setRefrsheComplete() {
		mListView.stopRefresh();
		mListView.setRefreshTime("刚刚");
	}

	public void setLoadComplete() {
		mListView.stopLoadMore();
		mListView.setLoadFinish();
	}

	/**
	 * The event's content is ignored; it only triggers a notice refresh.
	 */
	@Subcriber(tag = "setPerfectInfo")
	private void refreshLetter(String content) {
		refreshPerfectInfo();

	}

	@Subcriber(tag = "finishlogin")
	private void refreshPerfectInfo() {
		// The notice shows for a logged-in user whose profile is incomplete or who has unread
		// items, and hides when logged out; it needs rootView to exist.
		if (AppContext.currentUser != null) {
			if (!CommonUtil.perfectInfo()) {
				rootView.findViewById(R.id.perfect_info_notice).setVisibility(
						View.VISIBLE);
			} else {
				if (AppContext.unReadCount > 0) {
					rootView.findViewById(R.id.perfect_info_notice)
							.setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(R.id.perfect_info_notice)
							.setVisibility(View.GONE);
				}
			}
		} else {
			rootView.findViewById(R.id.perfect_info_notice).setVisibility(
					View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from the bus that onCreateView registered with.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

}
