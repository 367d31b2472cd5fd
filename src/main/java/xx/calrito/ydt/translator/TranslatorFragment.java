/*
 * Shows nearby translators two ways: a paged pull-to-refresh list filled by a background query
 * task, and a Baidu map whose markers come from a search around a point. The first location fix,
 * finished map pans, taps on the my-location dot, a geocoded city choice and switching to map mode
 * all call getNearbyTranslators. That method runs the search on a worker thread and posts the
 * outcome to handler, which redraws the markers through addTranslatorToMap. Each marker's z-index
 * is its position in listNearBy, which is how onMarkerClick finds the user for its info window.
 * The flags isSearch and isGetNeayBy let only one list query and one nearby search run at a time;
 * the listener callbacks and the handler clear them.
 */
package xx.calrito.ydt.translator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTask;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.UpLocationAsyn;
import cn.com.calrito.ydt.ui.widget.RoundedImageView;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.staggeredgridviewdemo.loader.ImageLoader;
import com.example.voicetranslate.BaseFragment;
import com.example.voicetranslate.utils.OtherStringUtil;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.view.RoundedCornerImageView;

/**
 * The fragment is itself the list, map, marker, geocoder and location listener, so every callback
 * below is registered by passing this.
 */
public class TranslatorFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener,OnGetGeoCoderResultListener,BDLocationListener,BaiduMap.OnMyLocationClickListener,BaiduMap.OnMapStatusChangeListener{
	private XListView mListView;

	private View rootView;
	private TranslatorAdapter mAdapter;

	private List<NearByUser> userList;
	private TextView cityTv;

	
	//百度地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    // 搜索相关
    private GeoCoder mSearch = null;
    private boolean  isFirstLocation = true;
	private ImageLoader imageloader;
	private ImageView requestLocation;
	private TextView showListView;
	private TextView showMapView;
	private View showSlideMenu;
	private AppContext appContext;
	private LocationClient mLocClient;
	private float locationRadius;
	 /**
	  * -1 marks "no fix yet"; onMyLocationClick refuses to search while either value is negative.
	  */
	 private double mCurrentLocationLat = -1,mCurrentLocationLng = -1;
	/**
	 * Request code for ChoiceCityActivity, matched again in onActivityResult.
	 */
	private final int RC_CHOICE_CITY = 1;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * messages sent from the worker thread in getNearbyTranslators are handled on that thread.
	 */
	private Handler handler;
	 ISyncListener queryListener;
	 public TranslatorFragment() {
		 handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// what is -1 on failure, with the AppException in obj, and 1 on success, with
					// the result list in obj.
					switch (msg.what) {
					case -1:
						if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(mActivity);
						}else {
							
							ToastUtils.showToast(mActivity, R.string.loading_failed);
						}
						break;
					case 1:
						List<NearByUser> acts = (List<NearByUser>) msg.obj;
						// Empties the field listNearBy, which addTranslatorToMap then replaces
						// with the new result; the worker thread fills its own local list, not
						// this field.
						listNearBy.clear();
						if (acts != null && acts.size() > 0) {
						}
						// true makes addTranslatorToMap run once more with false, so the markers
						// are built twice.
						addTranslatorToMap(acts,true);//添加译员
						break;

					default:
						break;
					}
					// Reset for both outcomes so the next getNearbyTranslators call is not
					// skipped.
					isGetNeayBy = false;
				}

			};
		 
		 // Receives the end of each paged QueryByPropertySyncTask started in queryData and merges
		 // the page into userList, which the adapter displays.
		 queryListener =new ISyncListener() {
				
				@Override
				public void onSyncProgress(int step, int done, int total) {
					
				}
				
				@Override
				public void onSyncEnd(SyncTaskBackInfo backInfo) {
					Log.e("TranslatorFragment", "onSyncEnd()");
					mListView.stopLoadMore();
					mListView.stopRefresh();
					isSearch = false;
					// Kept so that after merging the code can tell whether this page added any
					// rows.
					int oldListSize = userList.size();
					// A null result counts as success here; the page then sits in the
					// RESPONSE_DATA of the BaseNoENC carried as data.
					if(backInfo.getResult()==null){
						BaseNoENC base = (BaseNoENC) backInfo.getData();
						@SuppressWarnings("unchecked")
						List<NearByUser> list = (List<NearByUser>) base.getRESPONSE_DATA();
						if (list != null) {
							// queryData increments startIndex before sending, so 1 means the first
							// page, either the initial load or right after onRefresh; the rows
							// replace the list, and oldListSize becomes 0 so that a non-empty
							// first page counts as growth.
							if(startIndex==1){
								userList.clear();
								oldListSize = 0;
							}
							userList.addAll(list);
							mAdapter.updateTranslator(userList);
						}
					}
					// The footer is hidden once a page adds nothing: 20 rows before and an empty
					// page after leaves 20, so it goes GONE.
					if (userList.size() == oldListSize) {
						mListView.getFootView().setVisibility(View.GONE);
					}else {
						mListView.getFootView().setVisibility(View.VISIBLE);
					}
					if (userList.size() == 0) {
						ToastUtils.showToast(mActivity, getString(R.string.nosearchpeople));
					}
					dissmisProgressDialg();
				}
				
				@Override
				public void onSyncCancelled() {
					Log.e("TranslatorFragment", "onSyncCancelled()");
					isSearch = false;
					dissmisProgressDialg();
				}
			};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation; on reuse it is detached from the old
		// parent's children before being returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.new_fragment_translator,
					container, false);
			initView();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	private QueryByPropertySyncTask queryTask;
	/**
	 * Registers for EventBus (undone in onDestroy), routes every button to onClick, binds the
	 * adapter to userList (the same list the query listener fills), then loads the first page and
	 * sets up the map.
	 */
	private void initView() {
		EventBus.getDefault().register(this);
		imageloader = new ImageLoader(mActivity);
		appContext = (AppContext) mActivity.getApplicationContext();
		showSlideMenu = rootView.findViewById(R.id.translator_show_slidemenu_img);
		showSlideMenu.setOnClickListener(this);
		
		 showMapView = (TextView) rootView.findViewById(R.id.show_map);
		 showListView = (TextView) rootView.findViewById(R.id.show_list);
		 
		 showMapView.setOnClickListener(this);
		 showListView.setOnClickListener(this);
		 
		 requestLocation = (ImageView) rootView.findViewById(R.id.request_location);
		 requestLocation.setOnClickListener(this);
		 mMapView = (MapView) rootView.findViewById(R.id.bmapView);
		rootView.findViewById(R.id.translator_search_imv)
				.setOnClickListener(this);
		cityTv = (TextView) rootView.findViewById(R.id.translator_city_tv);
		mListView = (XListView) rootView.findViewById(R.id.translator_listview);
		
		cityTv.setOnClickListener(this);
		
		userList = new ArrayList<NearByUser>();
		mAdapter = new TranslatorAdapter(mActivity, userList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		queryData();
		
		initMapView();
	}

	private void initMapView() {
		 // Hides the map's built-in zoom controls by scanning the MapView's children for a
		 // ZoomControls.
		 int count = mMapView.getChildCount(); 
	        for (int i = 0; i < count; i++) {  
	           View child = mMapView.getChildAt(i);  
	             if (child instanceof ZoomControls) {  
	               child.setVisibility(View.GONE);  
	             }  
	        }
		mBaiduMap = mMapView.getMap();
		// 设置指南针可用
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		// Zoom 14 is also restored on the first fix and after a city is geocoded.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		 mBaiduMap.setOnMapStatusChangeListener(this);
		 mBaiduMap.setOnMarkerClickListener(this);
		 mBaiduMap.setOnMapClickListener(this);
		 mBaiduMap.setOnMyLocationClickListener(this);
		 // Geocoding results come back to onGetGeoCodeResult and onGetReverseGeoCodeResult on this
		 // fragment.
		 mSearch = GeoCoder.newInstance();
		 mSearch.setOnGetGeoCodeResultListener(this);
		 mBaiduMap.setMyLocationEnabled(true);
		 mLocClient = new LocationClient(mActivity);
	        mLocClient.registerLocationListener(this);
	        LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(true);// 打开gps
	        option.setCoorType("bd09ll"); // 设置坐标类型
	        // A fix is requested every 1000 ms, but onReceiveLocation acts only while
	        // isFirstLocation is true.
	        option.setScanSpan(1000);
	        mLocClient.setLocOption(option);
	        mLocClient.start();
	}
	private int startIndex;
	private boolean isSearch;
	/**
	 * All filters are empty strings and only the page number varies: startIndex is 0 at first, so
	 * the first call sends "1", each onLoadMore sends the next number, and onRefresh resets to 0
	 * so "1" is sent again.
	 */
	private void queryData() {
		if (!isSearch) {
			showProgressDialg(getString(R.string.loading_translator_info));
			SyncTaskInfo syncTaskinfo = new SyncTaskInfo(null);

			// 查询
			QueryByPropertySyncTaskBean task = new QueryByPropertySyncTaskBean();
			task.setLanguage("");
			task.setCity("");
			task.setTrade_id("");
			task.setServe_class("");
			task.setSex("");
			task.setWorkingLifeStart("");
			task.setWorkingLifeEnd("");
			task.setStartIndex((++startIndex) + "");
			syncTaskinfo.setData(task);
			queryTask = new QueryByPropertySyncTask(appContext,queryListener, true);
			// Set before execute so that a second call made before onSyncEnd or onSyncCancelled is
			// ignored.
			isSearch = true;
			queryTask.execute(syncTaskinfo);
			Log.e("TranslatorFragment", "开始查询");
		}

	}

	
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus navigateStatus) {
	}
	
	/**
	 * After every pan or zoom the markers are cleared and a search starts around the new centre;
	 * if a search is still running the call is skipped, and the next result to arrive redraws the
	 * markers.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus navigateStatus) {
		MainActivity.LOGD("[onMapStatusChangeFinish] " + navigateStatus.target.latitude + "," + navigateStatus.target.longitude);
		MainActivity.LOGD("[onMapStatusChangeFinish] " + navigateStatus.targetScreen.toString());
		mBaiduMap.clear();

        getNearbyTranslators(navigateStatus.target.latitude,navigateStatus.target.longitude);
	}

	@Override
	public boolean onMyLocationClick() {
		MainActivity.LOGD("[onMyLocationClick] " + mCurrentLocationLat + "," + mCurrentLocationLng);
		// Returning false when no fix has been stored leaves the tap unhandled.
		if( (mCurrentLocationLat < 0) || (mCurrentLocationLng < 0) ) {
			return false;
		}
		mBaiduMap.clear();
		getNearbyTranslators(mCurrentLocationLat,mCurrentLocationLng);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List rows are offset by one: position 1 is userList index 0, and position 0 is ignored.
		if (position < 1) {
			return;
		}
		NearByUser nearByUser = userList.get(position -1);
		Intent intent = new Intent(mActivity, TranslatorInfoActivity.class);
		intent.putExtra("nearByUser", nearByUser);
		startActivity(intent);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {

			MainActivity.LOGD("定位 " + location.getLatitude() + "," + location.getLongitude());
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			// Only the first fix is used: it stores the coordinates in the fields and in
			// AppContext, centres the map, starts a reverse geocode, searches nearby and uploads
			// the position; the fixes that follow each second change nothing.
			if (isFirstLocation) {
				mCurrentLocationLat = location.getLatitude();
				mCurrentLocationLng = location.getLongitude();
				locationRadius = location.getRadius();
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				isFirstLocation = false;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				AppContext.curLat = location.getLatitude();
				AppContext.curLon = location.getLongitude();
				
				  LatLng ptCenter = new LatLng(AppContext.curLat, AppContext.curLon);
		            // 反Geo搜索
		            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		                    .location(ptCenter));
				mBaiduMap.clear();
				
				getNearbyTranslators(AppContext.curLat, AppContext.curLon);

				// The upload needs a logged-in user with a non-empty uid, and neither coordinate
				// may be exactly 0.
				if (AppContext.currentUser != null) {
					if (AppContext.currentUser.uid == null || AppContext.currentUser.uid.equals("") || AppContext.curLat == 0
							|| AppContext.curLon == 0) {
					} else {
						UpLocationAsyn upLocationAsyn = new UpLocationAsyn(""
								+ AppContext.curLat, "" + AppContext.curLon,
								AppContext.currentUser.uid, AppContext
										.getInstance(), mActivity);
						upLocationAsyn.execute("");
					}
				}
			}
		}
	}
	
	boolean isGetNeayBy =false;
	/**
	 * Guarded by isGetNeayBy, which the handler clears: a call made while a search is running does
	 * nothing. The search runs on a new thread, and its outcome goes to handler as what 1 with the
	 * list or what -1 with the AppException.
	 */
	public void getNearbyTranslators(final double lat,final double lon) {
		if(!isGetNeayBy){
			isGetNeayBy = true;
		new Thread() {
			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				List<NearByUser> listNearBy = new ArrayList<NearByUser>();
				try {
					// searchNearby takes longitude first and then latitude, the reverse of this
					// method's own parameter order.
					listNearBy = appContext.searchNearby(lon, lat);
					Log.e("TranslatorFragment", "========查询结果================"
							+ (listNearBy==null?":::":listNearBy.size()));
					System.out.println("list"+listNearBy);
					msg.what = 1;
					msg.obj = listNearBy;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		
	}

	/**
	 * Handles the forward geocode of a chosen city: it centres the map on the city and searches
	 * around it, while the reverse geocode uses the device position stored in AppContext, not the
	 * city.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		if (geoCodeResult != null) {
			LatLng latLng = geoCodeResult.getLocation();
			if (latLng != null) {

				MyLocationData locData = new MyLocationData.Builder().accuracy(locationRadius).direction(100)
						.latitude(latLng.latitude).longitude(latLng.longitude).build();
				mBaiduMap.setMyLocationData(locData);
				// Cleared here as well, so a location fix that arrives later does not move the map
				// away from the chosen city.
				isFirstLocation = false;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.animateMapStatus(u);

				// 反Geo搜索
				LatLng ptCenter = new LatLng(
						AppContext.curLat, AppContext.curLon);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				mBaiduMap.clear();

				getNearbyTranslators(latLng.latitude, latLng.longitude);
			}
		}
	}

	@Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
	List<NearByUser> listNearBy = new ArrayList<NearByUser>();
	/**
	 * Clears all overlays, makes the given list the listNearBy that marker clicks read, and adds
	 * one marker per user. Each marker's icon is the popup layout turned into a bitmap, with a red
	 * background for status "1" and green for any other status.
	 */
	private void addTranslatorToMap(List<NearByUser> nearByUsers,boolean first) {
		
		mBaiduMap.clear();
		if (nearByUsers != null) {
			listNearBy = nearByUsers;
			for (int i = 0; i < nearByUsers.size(); i++) {
			NearByUser nearByUser = nearByUsers.get(i);
			LatLng llA = new LatLng(nearByUser.lat, nearByUser.lng);
			
	        final View view = LayoutInflater.from(mActivity).inflate(R.layout.new_translator_address_popup, null);

	        ImageView  bgImv = (ImageView) view.findViewById(R.id.popup_bg);

	        RoundedCornerImageView photoImv = (RoundedCornerImageView) view.findViewById(R.id.popup_photo);
	        photoImv.setBackgroundResource(R.drawable.new_default_photo);
			// The default photo is set as the background first; an image is loaded over it only
			// when the photo URL is non-empty.
			if(nearByUser.photo!=null&&!nearByUser.photo.equals("")){
				imageloader.DisplayImage(nearByUser.photo,photoImv);
			}
	        BitmapDescriptor bd;
	        if("1".equals(nearByUser.getStatus())){
	        	bgImv.setImageResource(R.drawable.new_map_translator_photo_red);
	        	bd = BitmapDescriptorFactory.fromView(view);
	       }else{
	    	   bgImv.setImageResource(R.drawable.new_map_translator_photo_green);
	    	   bd = BitmapDescriptorFactory.fromView(view);
	       }
	        
	        Log.e("TranslatorActivity", "BitmapDescriptor=" + bd);
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd);
			Marker	mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
			// The z-index doubles as the user's index in listNearBy: marker 3 maps to
			// listNearBy.get(3) in onMarkerClick.
			mMarkerA.setZIndex(i);
			}
		}
		// The second pass, with first false, clears the markers of the first pass and adds them
		// again, and does not recurse further.
		if (first) {
			addTranslatorToMap(nearByUsers, false);
		}
	}
	
	public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
	
	/**
	 * Builds an info window for the tapped marker from the user at the marker's z-index, and
	 * returns false.
	 */
	public boolean onMarkerClick(final Marker marker) {
		mBaiduMap.hideInfoWindow();
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		View popupWindow = layoutInflater.inflate(R.layout.view_translator_info, null);
		RoundedImageView ivPhoto = (RoundedImageView) popupWindow.findViewById(R.id.ivPhoto);
		TextView tvUserName = (TextView) popupWindow.findViewById(R.id.tvRealName);
		TextView tvStatus = (TextView) popupWindow.findViewById(R.id.tvStatus);//状态
		TextView tvLanguage = (TextView) popupWindow.findViewById(R.id.tvLanguage);
		TextView tvType = (TextView) popupWindow.findViewById(R.id.tvType);
		final NearByUser nearByUser = listNearBy.get(marker.getZIndex());
		ivPhoto.setBackgroundResource(R.drawable.new_default_photo);
		if(nearByUser.photo!=null&&!nearByUser.photo.equals("")){
			imageloader.DisplayImage(nearByUser.photo, ivPhoto);
		}
		// A non-empty nickname replaces the name built from the username.
		tvUserName.setText(OtherStringUtil.getName(nearByUser.getUsername()));
		
		if((nearByUser.getNickname()!=null)&&(nearByUser.getNickname().length()>0)){
			tvUserName.setText(nearByUser.getNickname());
		}
		
		// Status "0" shows idle and "1" shows busy; any other value leaves the layout's default
		// text.
		if("0".equals(nearByUser.getStatus())){
			tvStatus.setText(R.string.idle);
			tvStatus.setTextColor(getResources().getColor(R.color.stutas_free));
		}else if("1".equals(nearByUser.getStatus())){
			tvStatus.setText(R.string.busy);
			tvStatus.setTextColor(getResources().getColor(R.color.stutas_busy));
		}
		
		if (nearByUser.languageNameList.size() > 0) {
			String language = "";
			// Joins at most the first five languages with commas and drops the trailing one: for
			// example, ["en","fr"] becomes "en,fr," and then "en,fr".
			for (int i = 0; i < Math.min(nearByUser.languageNameList.size(), 5); i++) {
				language += nearByUser.languageNameList.get(i) + ",";
			}
			if (language.length() > 0) {
				language = language.substring(0, language.length() - 1);
			}
			tvLanguage.setText(language);
		}
		// Service types are joined the same way but without a limit; an empty list shows the
		// unknown text.
		if (nearByUser.serviceTypeNameList.size() > 0) {
			String type = "";
			for (int i = 0; i < nearByUser.serviceTypeNameList.size(); i++) {
				type += nearByUser.serviceTypeNameList.get(i) + ",";
			}
			if (type.length() > 0) {
				type = type.substring(0, type.length() - 1);
			}
			tvType.setText(type);
		}else{
			tvType.setText(getString(R.string.unknown));
		}
		
		LatLng ll = marker.getPosition();
		// The marker position goes to a screen point and back to coordinates, and the result
		// anchors the info window.
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		
		// 定义用于显示该InfoWindow的坐标点
		// 创建InfoWindow , 传入 view， 地理坐标
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            // Tapping the info window closes it and opens the same details screen as tapping a
            // list row.
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
    			Intent intent = new Intent(mActivity, TranslatorInfoActivity.class);
    			intent.putExtra("nearByUser", nearByUser);
    			startActivity(intent);
            }
        };
		InfoWindow mInfoWindow = new InfoWindow(popupWindow, llInfo, listener);
		
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
		
		return false;
	}

	@Override
	public void onRefresh() {
		// Reset to 0 so that queryData asks for page 1 and onSyncEnd replaces the list instead of
		// appending to it.
		startIndex = 0;
		queryData();
	}

	@Override
	public void onLoadMore() {
		queryData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_location:
			// Recentres on the stored AppContext position without changing the zoom.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng( new LatLng(AppContext.curLat, AppContext.curLon)));
			break;
		case R.id.translator_show_slidemenu_img:
			((MainActivity)mActivity).openDrawerLayout();
			break;

		case R.id.translator_city_tv://选择城市
			startActivityForResult(new Intent(mActivity, ChoiceCityActivity.class), RC_CHOICE_CITY);
			break;

		case R.id.translator_search_imv://搜索
			startActivity(new Intent(mActivity, SearchActivity.class));
			break;
			
		// Map mode hides the profile notice and the drawer button, shows the city and locate
		// buttons, then searches around the stored position.
		case R.id.show_map://展示地图
			rootView.findViewById(R.id.perfect_info_notice).setVisibility(View.GONE);
			showSlideMenu.setVisibility(View.GONE);
			cityTv.setVisibility(View.VISIBLE);
			requestLocation.setVisibility(View.VISIBLE);
			showMapView.setBackgroundResource(R.drawable.new_translator_map_left_corner);
			showListView.setBackgroundColor(0);
			mMapView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			
			 getNearbyTranslators(AppContext.curLat, AppContext.curLon);
			break;
			
		case R.id.show_list:
			showSlideMenu.setVisibility(View.VISIBLE);
			// In list mode the notice is also shown when the logged-in user's mobile is empty or
			// shorter than six characters after trimming.
			if(AppContext.currentUser!=null&&(TextUtils.isEmpty(AppContext.currentUser.mobile)||AppContext.currentUser.mobile.trim().length()<6))
				rootView.findViewById(R.id.perfect_info_notice).setVisibility(View.VISIBLE);
			requestLocation.setVisibility(View.GONE);
			cityTv.setVisibility(View.GONE);
			showMapView.setBackgroundColor(0);
			showListView.setBackgroundResource(R.drawable.new_translator_list_right_corner);
			mMapView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RC_CHOICE_CITY) {// 选择城市
				String city = data.getStringExtra("city");
				cityTv.setText(city);
				// No list query starts here; the next queryData sends page 1. The map search
				// follows later from onGetGeoCodeResult.
				startIndex = 0;
				// The chosen city name is passed as both the city and the address.
				mSearch.geocode(new GeoCodeOption().city(city).address(city));
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public void	onResume() {
    	// The MapView needs the fragment's resume, pause and destroy forwarded to it.
    	mMapView.onResume();
        super.onResume();
        refreshPerfectInfo();
    }
    /**
     * A "setPerfectInfo" event reruns the notice check; the string it carries is not read.
     */
    @Subcriber(tag = "setPerfectInfo")
	private void refreshLetter(String click){
    	refreshPerfectInfo();
	}
    /**
	 * 刷新更新完善信息的提示
	 */
	@Subcriber(tag = "finishlogin")
	private void refreshPerfectInfo(){
		// The notice is shown only in list mode, which is when the drawer button is visible, and
		// only for a logged-in user whose profile is incomplete or who has unread items; in every
		// other case it is hidden.
		if (AppContext.currentUser!=null&&showSlideMenu.getVisibility()==View.VISIBLE) {
			if(!CommonUtil.perfectInfo()){
				rootView.findViewById(R.id.perfect_info_notice).setVisibility(View.VISIBLE);
				return;
			}else if(AppContext.unReadCount>0){
				rootView.findViewById(R.id.perfect_info_notice).setVisibility(View.VISIBLE);
				return;
			}
		}
		rootView.findViewById(R.id.perfect_info_notice).setVisibility(View.GONE);
	}
    @Override
	public void onPause() {
    	mMapView.onPause();
    	super.onPause();
	}
    /**
     * Releases the map, stops the repeating location updates, destroys the geocoder and undoes the
     * EventBus registration made in initView.
     */
    @Override  
	public void onDestroy() {  		
		// activity 销毁时同时销毁地图控件。
    	if(mMapView!=null)
    		mMapView.onDestroy();
    	if(mLocClient!=null)
    		mLocClient.stop();
    	if(mSearch!=null)
    		mSearch.destroy();
    	EventBus.getDefault().unregister(this);
		super.onDestroy();
	} 
}
