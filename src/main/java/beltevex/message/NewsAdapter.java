/*
 * Feeds a paged list of news articles into a list view, with an ad image shown on rows picked by
 * Utils.isViewAd. The constructor starts two requests: one for page 1 of the articles, which fills
 * the list passed in, and one for the ads, which fills mAdsList; each callback calls
 * notifyDataSetChanged once its data is in. onRefresh and onLoadMore reuse getDataFromServer,
 * which clears the list on page 1 and appends otherwise, moves mPageNum on after a full page and
 * tells the fragment whether refresh and load-more may run. Tapping a row opens the article's
 * detail screen, and tapping an ad opens its link in a web screen.
 */
package beltevex.message;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.util.Utils;

public class NewsAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	
	private String URL = NetRequestController.BASE_ZIXUN_URL
			+ "articleList.action?a=articleList";
	
	private String IMG_URL = URLs.IP + "data/upload/article/";
	
	/**
	 * Next page to request. It starts at 1, goes up by one after each full page of 20 rows and is
	 * reset to 1 by onRefresh, so after page 1 returns 20 rows a load-more asks for page 2.
	 */
	private int mPageNum = 1;
	
	private boolean isRefresh = true;
	
	LayoutInflater inflater;
	
	/**
	 * This is the object the caller passed in, and responses clear it and append to it in place.
	 */
	private List<NewsEntity> list;
	
	private FragmentActivity context;
	
	private FragmentMessage fragment;
	
	/**
	 * Ads from getAdsConfig, indexed by the value that Utils.isViewAd returns.
	 */
	private List<AdsEntity> mAdsList;
	
	/**
	 * Holds a row's child views on the row through setTag, so a recycled row can skip
	 * findViewById.
	 */
	class ViewHolder {
		public TextView newsContent;
		public TextView newsTime;
		public ImageView newsImg, mAdsImg;
		public LinearLayout mAdsLayout;
	}
	
	public NewsAdapter(FragmentActivity context, FragmentMessage fragment, List<NewsEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.fragment = fragment;
		mAdsList = new ArrayList<AdsEntity>();
		getDataFromServer(mPageNum);
		getAdsConfig();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is stored as its tag; otherwise the stored holder is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_news_item_content, parent, false);
			holder = new ViewHolder();
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.news_content_top);
			holder.newsTime = (TextView) convertView
					.findViewById(R.id.news_content_time);
			holder.newsImg = (ImageView) convertView
					.findViewById(R.id.news_img_id);
			holder.mAdsLayout = (LinearLayout) convertView
					.findViewById(R.id.ads_layout_id);
			holder.mAdsImg = (ImageView) convertView
					.findViewById(R.id.ads_img_id);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity entity = list.get(position);
		holder.newsContent.setText(entity.mNewsContent);
		// The date is only checked against the yyyy-MM-dd HH:mm:ss pattern and is shown unchanged;
		// if it fails to parse, time stays null and the time view is cleared below.
		String time = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			formatter.parse(entity.mNewsTime);
			time = entity.mNewsTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Any value other than -1 is an index into mAdsList; it is final so the click listener
		// below can read it.
		final int showAds = Utils.isViewAd(position, mAdsList);
		
		// Both branches set the ad layout's visibility, because a recycled row may still show the
		// ad of the row it held before.
		if (showAds != -1 && mAdsList != null && mAdsList.size() > 0) {
			holder.mAdsLayout.setVisibility(View.VISIBLE);
			
			AppContext
					.getInstance()
					.imageLoader
					.displayImage(mAdsList.get(showAds).imgurl,
							holder.mAdsImg,
							AppContext.getInstance().cacheOptionsForNewsImg);
			
			holder.mAdsLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, ActivityWeb.class);
					if (mAdsList.get(showAds).linkurl.startsWith("http")) {
						it.putExtra("url", mAdsList.get(showAds).linkurl);
					} else {
						it.putExtra("url", "http://"
								+ mAdsList.get(showAds).linkurl);
					}
					// The stats event name is the ad title followed by its id, so title "Sale" and
					// id "12" give "Sale12".
					HashMap<String, String> map = new HashMap<String, String>(); 
                    map.put("name",  mAdsList.get(showAds).title
                    		+ mAdsList.get(showAds).id); 
					BaseActivity.sendTongjiU(context, 29, map);
					it.putExtra("title", mAdsList.get(showAds).title);
					context.startActivity(it);
				}
			});
		} else {
			holder.mAdsLayout.setVisibility(View.GONE);
		}
		
		holder.newsTime.setText(time);
		AppContext
				.getInstance()
				.imageLoader
				.displayImage(entity.mImgUrl, holder.newsImg,
						AppContext.getInstance().cacheOptionsForNewsImg);
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view position is treated as one ahead of the list index, so position 1 opens
		// list.get(0).
		NewsEntity entity = list.get(position - 1);
		Intent intent = new Intent(context, NewsInfoActivity.class);
		intent.putExtra("news_info", entity);
		context.startActivity(intent);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh starts again from page 1 and turns load-more off until the response comes back.
		isRefresh = true;
		fragment.setLoadEnable(false);
		mPageNum = 1;
		
		getDataFromServer(mPageNum);
		
		
	}
	
	@Override
	public void onLoadMore() {
		// Load-more asks for the page held in mPageNum, which already points past the last full
		// page, and blocks refresh until the response comes back.
		fragment.setRefreshEnable(false);
		getDataFromServer(mPageNum);
	}
	
	private void getDataFromServer(final int pageNum) {
		
		InternetTools.getGetResult(URL, getHashMap(pageNum),
				new InternetTools.OnStrDataListener() {
					
					public void getStr(String strjson) {
						if (strjson != null) {
							try {
								
								JSONObject obj;
								obj = new JSONObject(strjson);
								// Only a "true" result changes the list; page 1 clears it first,
								// so a refresh replaces rows rather than adding to them.
								if (obj.getString("result").equals("true")) {
									if (1 == pageNum) {
										list.clear();
									}
									
									String result = new JSONObject(obj
											.getString("data"))
											.getString("results");
									JSONArray resultArray = new JSONArray(
											result);
									
									if (resultArray != null
											&& resultArray.length() > 0) {
										for (int i = 0; i < resultArray
												.length(); i++) {
											JSONObject jo = resultArray
													.getJSONObject(i);
											NewsEntity news = new NewsEntity();
											news.mNewsContent = jo
													.getString("title");
											news.mNewsId = ""
													+ jo.getInt("id");
											news.mNewsTime = jo
													.getString("date");
											
											// The image and article paths arrive relative and are
											// joined to their base URLs here.
											news.mImgUrl = IMG_URL
													+ jo.getString("image");
											news.mCommentCount = jo.getString("commentCount");
											news.mLikeCount = jo.getString("likeCount");
											news.mReadCount = jo.getString("readCount");
											news.mArticleUrl = URLs.IP
													+ jo.getString("url");
											list.add(news);
										}
										notifyDataSetChanged();
										
										// Fewer rows than the 20 asked for means this was the last
										// page, so load-more stays off and the page number is left
										// as it is. The early return skips the code below, so
										// refresh and load-more are marked complete here.
										if (resultArray.length() < 20) {
											fragment.setRefreshEnable(true);
											fragment.setLoadComplete();
											fragment.setLoadEnable(false);
											fragment.setRefrsheComplete();
											return;
										} else {
											// A full page of 20 means more rows may exist, so the
											// next load-more asks for the following page; control
											// then falls to the shared ending below, which turns
											// load-more back on.
											mPageNum++;
										}
									} else {
										// An empty page is handled like a short one: load-more is
										// turned off and the shared ending is skipped.
										fragment.setRefreshEnable(true);
										fragment.setLoadComplete();
										fragment.setLoadEnable(false);
										fragment.setRefrsheComplete();
										return;
									}
								}
							} catch (Exception e) {
								// A JSON error still triggers a redraw, so rows appended before
								// the error are shown.
								e.printStackTrace();
								notifyDataSetChanged();
							}
						}
						
						// Reached on a full page, a result other than "true", a JSON error or a
						// null response; each of these turns both refresh and load-more back on.
						isRefresh = false;
						fragment.setRefreshEnable(true);
						fragment.setLoadEnable(true);
						fragment.setRefrsheComplete();
						
					}
					
				});
	}
	
	/**
	 * Query for one page; rows must stay equal to the 20 that getDataFromServer compares against
	 * to spot the last page.
	 */
	private HashMap<String, String> getHashMap(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sysId", "4");
		map.put("page", "" + page);
		map.put("rows", "20");
		return map;
	}
	
	private void getAdsConfig()
	{
		// Ads come from a POST whose body is built by getJsonString; the width and height from the
		// response data are copied onto each ad.
		InternetTools.getPostResult(
				NetRequestController.BASE_URL_NEW
				+ "/restful/findYee/getAdPsByNo.action",
				getJsonString(), new InternetTools.OnStrDataListener() {
					
					@Override
					public void getStr(String strjson) {
						if (strjson != null) {
							try {
								
								JSONObject obj;
								obj = new JSONObject(strjson);
								if (obj.getString("result").equals("true")) {
									
									JSONObject dataObj = new JSONObject(obj
											.getString("data"));
									int width = dataObj.getInt("width");
									int height = dataObj.getInt("height");
									String result = dataObj
											.getString("results");
									JSONArray resultArray = new JSONArray(
											result);
									
									for (int i = 0; resultArray != null
											&& i < resultArray
													.length(); i++) {
										JSONObject jo = resultArray
												.getJSONObject(i);
										AdsEntity ads = new AdsEntity();
										ads.width = width;
										ads.height = height;
										ads.imgurl = jo.getString("image");
										ads.linkurl = jo.getString("link");
										ads.title = jo.getString("title");
										ads.id = jo.getString("id");
										
										// Ads are appended without clearing mAdsList; the
										// constructor is the only caller of this private method,
										// so the ads are loaded once per adapter.
										mAdsList.add(ads);
									}
									
									notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				});
	}
	
	/**
	 * Builds the ads request body, with sysId and userId at the top and the ad query inside data;
	 * userId is an empty string when no user is signed in.
	 */
	private String getJsonString() {
		JSONObject params = new JSONObject();
		
		try {
			JSONObject data = new JSONObject();
			String userId = "";
			User currentUser = AppContext.getCurrentUser(context);
			if (null != currentUser) {
				userId = currentUser.getUid();
			}
			
			params.put("sysId", "4");
			params.put("userId", userId);
			
			// data is added before its fields are set, but params holds that same object, so the
			// fields still appear in the returned string.
			params.put("data", data);
			
			data.put("no", "1");
			data.put("applySystem",
					"4"); 
		} catch (Exception e) {
			
		}
		
		// A JSON error is ignored, and whatever was built before it is returned.
		return params.toString();
	}
	
	/**
	 * Swaps the backing list without a redraw; the caller must call notifyDataSetChanged, and
	 * later responses fill the new list.
	 */
	public void setList(List<NewsEntity> list) {
		this.list = list;
	}
	
	public List<NewsEntity> getList() {
		return list;
	}
	
}
