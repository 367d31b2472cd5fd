/*
 * Drives a screen that finds translators in two ways. One is a paged list filled by a server query
 * with every filter left blank. The other is a Baidu map centred on the device's location, with
 * one marker per nearby translator. The list path runs from search() through
 * QueryByPropertySyncTask to queryListener, which keeps the shared AppContext.searchList1 and the
 * page counter startIndex0 in step. The map path starts from a location fix in onReceiveLocation,
 * gated by isRequest, and leads to a reverse geocode for the city label and to
 * getNearbyTranslators, whose result addToOverlays draws as markers read back by z-index on click.
 */
package com.example.voicetranslate;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.TranslatorAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTask;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.UpLocationAsyn;
import cn.com.calrito.ydt.ui.activity.ChooseCityActivity;
import cn.com.calrito.ydt.ui.activity.SearchActivity;
import cn.com.calrito.ydt.ui.activity.YeeMoreUserInfoActivity;
import cn.com.calrito.ydt.ui.activity.YeeUserInfoActivity;
import cn.com.calrito.ydt.ui.widget.RoundedImageView;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.UserInfoUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.voicetranslate.utils.StringUtil;
import com.example.voicetranslate.utils.ToastUtils;

import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class FragmentInterperter extends BaseFragment implements BDLocationListener, OnGetGeoCoderResultListener,BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener{

    private AppContext appContext;
    private View toastRoot;
    private Toast toast;
	
	@ViewInject(R.id.tvChangeCity)
	TextView tvChangeCity;
	
	@ViewInject(R.id.ivSearch)
	ImageView llTopSearch;
	
	@ViewInject(R.id.tvMap)
	TextView tvMap;
	
	@ViewInject(R.id.tvList)
	TextView tvList;

	@ViewInject(R.id.tvText)
	TextView tvText;

	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;

	@ViewInject(R.id.btnRight)
	Button btnRight;
	
	@ViewInject(R.id.llLoading)
	LinearLayout llLoading;
	
	@ViewInject(R.id.tvLoadingMsg)
	TextView tvLoadingMsg;
	
	@ViewInject(R.id.llSwitch)
	LinearLayout llSwitch;
	
	@ViewInject(R.id.bmapView)
	MapView mMapView;
	
	@ViewInject(R.id.lvTranslator1)
	XListView lvTranslator1;
	
	@ViewInject(R.id.rlMap)
	RelativeLayout rlMap;
	
	private HashMap<String,String> lauguageMap;
	
	boolean isReceiveMessage;
	
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
    private Marker mMarkerA;
    private ProgressDialog mProgressDialog;
    
    private SharedPreferences searchInfo;
    private TranslatorAdapter queryAdapter0;   
    private QueryByPropertySyncTask queryByPropertySyncTask;   
    private QueryByPropertySyncTaskBean queryByPropertySyncTaskBean;
   
    /**
     * Page number sent to the server; search() increments it before each request, so the first
     * request after a reset asks for page 1.
     */
    private int startIndex0;
    
    /**
     * True while a list query is running; search() does nothing while it is set, and onSyncEnd or
     * onSyncCancelled clears it.
     */
    private boolean isSearch;
    
    /**
     * Keeps a second nearby lookup from starting while one is in flight; both branches of the
     * result handler clear it.
     */
    private boolean isGetNeayBy = false;
    
    private String lauguageID;
    private String cityID;
    
    private String lauguage;
    private String city;

	@Override
	public void onDestroy() {
		// Releases the event subscription, location listener, geocoder and map view before the
		// base class tears the fragment down, so no callback reaches the destroyed views.
		EventBus.getDefault().unregister(this);
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		if (mSearch != null)
			mSearch.destroy();
		if (mMapView != null)
			mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interperter, null);
		// Registers for the "mark_bm" and "changecity" EventBus tags handled further down;
		// onDestroy undoes this.
		EventBus.getDefault().register(this);

		// Binds the @ViewInject fields and the @OnClick handler to views in the inflated layout;
		// every later step touches these fields, so it must come first.
		ViewInjectUtils.inject(view, this);

		
		
		// Set before initMaps starts the location client, so the first fix received runs the full
		// centre, geocode and nearby-lookup flow in onReceiveLocation.
		isRequest = true;
		
		
		
		UserInfoUtils userInfoUtils = new UserInfoUtils(mActivity);
		lauguageMap=userInfoUtils.getLauguageMap();
		// Created before any fix can arrive, because addToOverlays and onMarkerClick read and fill
		// this list.
		listNearBy=new ArrayList<NearByUser>();

		toastRoot = inflater.inflate(R.layout.toast_style, null);
		toast = new Toast(mActivity);
		appContext = (AppContext) mActivity.getApplicationContext();
		
		initMaps();
		appContext = ((AppContext) mActivity.getApplicationContext());
		
		initDatas();
		return view;
	}

	/**
	 * 初始化数据
	 */
	public void initDatas() {
		// The dialog shows while a list query runs; dismissing it while a search is still running
		// cancels the task.
		mProgressDialog = new ProgressDialog(mActivity,
				R.style.loadingDialog);

		mProgressDialog.setMessage(getString(R.string.searching));
		mProgressDialog.setCanceledOnTouchOutside(false);

		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						if (isSearch
								&& !queryByPropertySyncTask.isCancelled()) {
							queryByPropertySyncTask.cancel(true);
							isSearch = false;
						}
					}
		});
		
		// 初始化
		if (AppContext.searchList1 == null) {
			// The list is a static on AppContext, shared beyond this fragment, and is created only
			// if absent so existing results survive the fragment being rebuilt.
			AppContext.searchList1 = new ArrayList<NearByUser>();
		}
		
		// list的适配
		queryAdapter0 = new TranslatorAdapter(mActivity,
				AppContext.searchList1, R.layout.translator_list_item_layout);
		lvTranslator1.setAdapter(queryAdapter0);
		lvTranslator1.setPullRefreshEnable(true);
		lvTranslator1.setPullLoadEnable(true);
		
		// 点击进入译员信息界面
		lvTranslator1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions are offset by one: position 0 is never a data row, and position n maps
				// to list index n-1, so a click at position 3 opens the user at index 2.
				if (position >= 1 && position - 1 < AppContext.searchList1.size()) {
					NearByUser nearByUser = AppContext.searchList1
							.get(position - 1);
					Intent intent = new Intent(mActivity,
							YeeUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearByUser", nearByUser);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		lvTranslator1.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes search() send page 1, and onSyncEnd then clears the old
				// rows before adding the new ones.
				startIndex0 = 0;
				search();
			}

			@Override
			public void onLoadMore() {
				// Leaves startIndex0 as it is, so search() asks for the next page and its rows are
				// appended.
				search();
			}
		});
		search();

		
		// list 结束
		if (mLocClient == null)
			initMaps();

	}

	/**
	 * 查询
	 */
	private void search() {
		if (!isSearch) {
			// Example: the first load sends 1, a load-more then sends 2, and a pull-to-refresh
			// resets to 0 and sends 1 again.
			startIndex0 = startIndex0 + 1;
			// 查询
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			queryByPropertySyncTaskBean = new QueryByPropertySyncTaskBean();
			
			// Every filter is an empty string, so this query is the unfiltered listing; only the
			// page index varies.
			queryByPropertySyncTaskBean.setLanguage("");
			queryByPropertySyncTaskBean.setCity("");
			queryByPropertySyncTaskBean.setTrade_id("");
			queryByPropertySyncTaskBean.setServe_class("");
			queryByPropertySyncTaskBean.setSex("");
			queryByPropertySyncTaskBean.setWorkingLifeStart("");
			queryByPropertySyncTaskBean.setWorkingLifeEnd("");
			
			
			queryByPropertySyncTaskBean.setStartIndex(startIndex0 + "");
			syncTaskInfo.setData(queryByPropertySyncTaskBean);
			queryByPropertySyncTask = new QueryByPropertySyncTask(appContext,
					queryListener, true);

			// Set before execute so a second call arriving during the request is ignored.
			isSearch = true;

			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
			
			queryByPropertySyncTask
					.execute(new SyncTaskInfo[] { syncTaskInfo });
			
		}
	}

	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Ends both pull gestures before the result is examined, so the list UI is released on
			// success and failure alike.
			lvTranslator1.stopLoadMore();
			lvTranslator1.stopRefresh();
			lvTranslator1.setLoadFinish();

			try {
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				    mProgressDialog.dismiss();		
				}
			}catch (Exception e) {
				e.printStackTrace();			}
			
			isSearch=false;
			// A null result field is treated as success; the payload is then a BaseNoENC whose
			// response data is the page of users.
			if (result.getResult() == null) {
				
				BaseNoENC base = (BaseNoENC) result.getData();
				
				
						List<NearByUser>list = (List<NearByUser>) base.getRESPONSE_DATA();
				if (list != null) {
					if (AppContext.searchList1 == null) {
						AppContext.searchList1 = new ArrayList<NearByUser>();
						queryAdapter0 = new TranslatorAdapter(mActivity,
								AppContext.searchList1,
								R.layout.translator_list_item_layout);
						lvTranslator1.setAdapter(queryAdapter0);
					} else {
						// Only page 1 replaces the rows; any later page is appended to what is
						// already shown.
						if (startIndex0 == 1) {
							AppContext.searchList1.clear();
						}
					}
					AppContext.searchList1.addAll(list);
				
					if (AppContext.searchList1.size() > 0) {				
						queryAdapter0.notifyDataSetChanged();				
					}
				}	
					
			}
			// Runs on success and failure alike, so an empty first page or a failed first load
			// both give the "no one found" toast.
			if (AppContext.searchList1 == null
					|| AppContext.searchList1.size() == 0) {
				
				 ToastUtils.showToast(mActivity, getString(R.string.nosearchpeople));
			}
		}

		@Override
		public void onSyncCancelled() {
			// Clears the guard when the dismiss listener cancels the task, so the next search can
			// start.
			isSearch=false;
		}
	};

	
	String currentShowNearByUser=null;	
	@OnClick({R.id.tvChangeCity, R.id.tvMap ,R.id.tvList,R.id.ivSearch,R.id.btnRefresh})
	public void clickBtnInvoked(View view) {
		switch (view.getId()) {
		case R.id.tvChangeCity:
			Intent intent=new Intent(mActivity, ChooseCityActivity.class);
			intent.putExtra("isShowLocation", "true");
			startActivity(intent);
			break;
		case R.id.tvMap:
			// The map and list views are swapped by visibility, and the switch background and
			// label colours follow whichever is shown; tapping the view already shown does
			// nothing.
			if(rlMap.getVisibility() == View.GONE){
				rlMap.setVisibility(View.VISIBLE);
				lvTranslator1.setVisibility(View.GONE);
				llSwitch.setBackgroundResource(R.drawable.bg_switchmap2);
				tvMap.setTextColor(getResources().getColor(R.color.bg_top));
				tvList.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		case R.id.tvList:
			if(lvTranslator1.getVisibility() == View.GONE){
				lvTranslator1.setVisibility(View.VISIBLE);
				rlMap.setVisibility(View.GONE);
				llSwitch.setBackgroundResource(R.drawable.bg_switchmap);
				tvMap.setTextColor(getResources().getColor(R.color.white));
				tvList.setTextColor(getResources().getColor(R.color.bg_top));
			}
			break;
		case R.id.ivSearch:
			Intent intent1=new Intent(mActivity, SearchActivity.class);
			startActivity(intent1);
			break;
			
			case R.id.btnRefresh:
				// Re-arms onReceiveLocation so the next fix triggers a fresh nearby lookup; the
				// button stays disabled until the lookup's handler re-enables it.
				isRequest = true;
				// 不可点击
				btnRefresh.setEnabled(false);
				// 正载入数据
				llLoading.setVisibility(View.VISIBLE);
				tvLoadingMsg.setText(getString(R.string.located));
				// 定位
				getLocation();
				// The nearby lookup runs from onReceiveLocation once the new fix comes in.
			
			break;
			
		default:
			break;
		}

	}

	/**
	 * 开始定位
	 */
	private void getLocation() {

		// start() is called again before requestLocation so a fix is requested even if the client
		// had stopped.
		mLocClient.start();
		mLocClient.requestLocation();
	}
	
	public void getNearbyTranslators(final double lat, final double lon) {
		if(isGetNeayBy)	{
	    	
	    	return;
	    }
	    
	    isGetNeayBy = true;
	    // The handler is bound to the looper of the thread calling this method, so the result is
	    // applied there rather than on the worker thread.
	    final Handler	handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Success: the old marker list is emptied here and refilled by addToOverlays, so
				// marker z-indices line up with fresh list indices.
				case 1:

					// 数据载入完成
					llLoading.setVisibility(View.GONE);
					// 可点击
					btnRefresh.setEnabled(true);
					
					List<NearByUser> list = (List<NearByUser>) msg.obj;

					listNearBy.clear();
					if (list != null && list.size() > 0) {
						
						
						toast.setView(toastRoot);
						TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
						// The message wraps the result count between two resource strings.
						tv.setText(getString(R.string.nearby_translator1)+list.size()+getString(R.string.nearby_translator2));
						
					} else {
						
						toast.setView(toastRoot);
						TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
						tv.setText(getString(R.string.sorry_no_translator));
					}
					
					
					// 显示到地图上
					addToOverlays(list);
					lvTranslator1.stopRefresh();
					isGetNeayBy = false;
					break;
				// Failure: an AppException shows its own toast; any other object falls back to the
				// generic "loading failed" text.
				case -1:
					// 数据载入完成
					llLoading.setVisibility(View.GONE);
					// 可点击
					btnRefresh.setEnabled(true);
                    if( msg.obj  instanceof AppException ){
					
						((AppException) msg.obj).makeToast(mActivity);
						
					}else{
						
						toast.setView(toastRoot);
						TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
						tv.setText(getString(R.string.loading_failed));
						toast.show();
						
					}
					lvTranslator1.stopRefresh();
					isGetNeayBy = false;
					break;
				}
			}
		};
		// The network lookup runs off the calling thread and reports back as message 1 (list) or
		// -1 (AppException).
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
                List<NearByUser> list=new ArrayList<NearByUser>();
				try {
                    // 查找数据
                    list= appContext.searchNearby( lon,  lat );
                    System.out.println("list"+list);
                    
                    // 载入完成
                    msg.what = 1;

                    msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					// 载入失败
                    msg.what = -1;
                    msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
    protected void addToOverlays(List<NearByUser> list) {
    	// Removes every overlay first, so the map shows only the users in this list.
    	mBaiduMap.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// 译员信息实体
				NearByUser nearByUser = list.get(i);
				listNearBy.add(nearByUser);				
				// 设置覆盖物的坐标
				LatLng llA = new LatLng(nearByUser.lat, nearByUser.lng);
				// 获取位置标志
				BitmapDescriptor bd = null;

					// Status "0" gets the free icon and "1" the busy icon; any other value,
					// including null, falls back to the free icon below.
					if ("0".equals(nearByUser.getStatus()))
						bd = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_lbs_free);
					else if ("1".equals(nearByUser.getStatus()))
						bd = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_lbs_busy);
               
				// 设置位置标注的显示样式
				if (bd == null)
					bd = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_lbs_free);

				// 设置覆盖物
				OverlayOptions ooA = new MarkerOptions().position(llA)
						.icon(bd);
				// 添加标志，层级即为 listNearBy 中的下标
				mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
				// The z-index doubles as the position in listNearBy; onMarkerClick uses it to find
				// the user, so the third marker (z-index 2) maps to listNearBy.get(2).
				mMarkerA.setZIndex(i);
			}
		}
	}
	
	// 地图有关
		boolean isRequest = false;// 是否手动触发请求定位

		private GeoCoder mSearch = null; // 搜索模块
		private SharedPreferences userInfo = null;
		LocationClient mLocClient;

		private void initMaps() {

			// Hides the map's built-in zoom buttons by scanning the MapView's child views for
			// ZoomControls.
			int count = mMapView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = mMapView.getChildAt(i);
				if ((child instanceof ZoomControls)) {
					child.setVisibility(View.GONE);
				}
			}

			// 获取地图控制器
			mBaiduMap = mMapView.getMap();
			mUiSettings = mBaiduMap.getUiSettings();
			
			// 设置显示指南针
			mUiSettings.setCompassEnabled(true);
			
			// Zoom level 14 is the start level; onReceiveLocation and onGetGeoCodeResult reset to
			// the same level.
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
			mBaiduMap.setMapStatus(msu);

			// 注册覆盖物上标点的点击事件
			mBaiduMap.setOnMarkerClickListener(this);
			
			mBaiduMap.setOnMapClickListener(this);

			// 地址查询工具类
			mSearch = GeoCoder.newInstance();

			mSearch.setOnGetGeoCodeResultListener(this);

			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);

			// 定位初始化
			mLocClient = new LocationClient(mActivity);
			// This fragment receives the fixes in onReceiveLocation; coordinates are bd09ll and a
			// fix is requested every 1000 ms.
			mLocClient.registerLocationListener(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll");// 设置坐标类型
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();

		}
		
		InfoWindow mInfoWindow;
		@Override
        public void onMapClick(LatLng latLng) {
            //在地图上单击时，隐藏InfoWindow
			mBaiduMap.hideInfoWindow();
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
		
		/**
		 * Re-shows the most recent info window built by onMarkerClick; the Bitmap argument is not
		 * read.
		 */
		@Subcriber(tag = "mark_bm")
		private void mark_bm(Bitmap bm){
		    mBaiduMap.showInfoWindow(mInfoWindow);
		}
		@Override
		public boolean onMarkerClick(final Marker marker) {
	        // 生成一个InfoWindow
	        mBaiduMap.hideInfoWindow();
	        
	        View popupWindow1 = LayoutInflater.from(mActivity).inflate(R.layout.view_translator_info, null);

	        RoundedImageView ivPhoto=(RoundedImageView) popupWindow1.findViewById(R.id.ivPhoto);
	        TextView tvUserName=(TextView) popupWindow1.findViewById(R.id.tvRealName);
	        TextView tvStatus=(TextView) popupWindow1.findViewById(R.id.tvStatus);
	        TextView tvLanguage=(TextView) popupWindow1.findViewById(R.id.tvLanguage);
	        TextView tvType=(TextView) popupWindow1.findViewById(R.id.tvType);
	        // Relies on the z-index that addToOverlays set as the index of this user in
	        // listNearBy.
	        final NearByUser nearByUser=listNearBy.get(marker.getZIndex());
	        // Records which user's info window was built last.
	        currentShowNearByUser = nearByUser.getUid();
        	// The formatted user name is the default, and a non-empty nickname replaces it.
        	tvUserName.setText(StringUtil.getName(nearByUser.getUsername()));

			if(nearByUser.getNickname() != null && nearByUser.getNickname().length()>0)
        	tvUserName.setText(nearByUser.getNickname());

			if("0".equals(nearByUser.getStatus())){
				tvStatus.setText(R.string.idle);
				tvStatus.setTextColor(getResources().getColor(R.color.stutas_free));
				}
			else if("1".equals(nearByUser.getStatus())){
				tvStatus.setText(R.string.busy);
				tvStatus.setTextColor(getResources().getColor(R.color.stutas_busy));
				}
			
			// The language is shown only when it is neither empty nor the literal text "null".
			if(nearByUser.translatable_lan!=null&&!nearByUser.translatable_lan.equals("")&&!nearByUser.translatable_lan.equals("null"))
			tvLanguage.setText(nearByUser.translatable_lan);
			if(nearByUser.serviceTypeCode==null){
				// Replaces a null service type code with an empty string on the shared user
				// object.
				nearByUser.serviceTypeCode="";
				}
			
			if(nearByUser.type != null && !nearByUser.type.equals("null"))
			    tvType.setText(nearByUser.type);
			else
				tvType.setText(getString(R.string.unknown));

	        // Tags the image view with the uid before the photo loader is given the view.
	        ivPhoto.setTag(nearByUser.uid);
	        new GetImageByIdSync(nearByUser.uid, appContext,
					ivPhoto, nearByUser.photo, true).execute("");
	        
	        LatLng latLngm = marker.getPosition();
			Point point = mBaiduMap.getProjection().toScreenLocation(latLngm);
			// Lifts the window's anchor 47 screen pixels above the marker before converting the
			// point back to map coordinates.
			point.y -=47;
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(point);
	        
	        
	        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
					Intent intent=new Intent(mActivity, YeeMoreUserInfoActivity.class);	
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearByUser", nearByUser);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			};
			
	        // Kept in a field so the "mark_bm" subscriber can show it again later.
	        mInfoWindow = new InfoWindow(popupWindow1, llInfo, listener);  
	        // 显示InfoWindow  
	        mBaiduMap.showInfoWindow(mInfoWindow); 
			
			return false;
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				
				toast.setView(toastRoot);
				TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
				tv.setText(getString(R.string.cannot_get_geo));
				toast.show();		
				return;
			}
			// A successful forward geocode clears all markers and moves the map to the found
			// location at zoom 14.
			mBaiduMap.clear();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				
                toast.setView(toastRoot);
				
				TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
				tv.setText(getString(R.string.cannot_get_geo));
				toast.show();
				return;
			}
			// Only a non-null city is stored globally, but the label is set either way.
			if (result.getAddressDetail() != null) {
				final String city = result.getAddressDetail().city;
				if(city != null){				
					AppContext.city = city;
				}
				tvChangeCity.setText(city);
			}
		}
		
		List<NearByUser> listNearBy;
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arrive every second; only one received while isRequest is set goes past the
			// re-centring check below.
			if(location == null || mMapView == null){
				return;
			}
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
				if(isRequest){
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();		
				mBaiduMap.setMyLocationData(locData);
				// Cleared at once so later periodic fixes do not repeat the geocode, lookup and
				// upload until refresh sets the flag again.
				isRequest = false;
				
				
				// 设置缩放比例,更新地图
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
				// The fix is stored globally before the reverse geocode and lookup, which both
				// read these fields.
				AppContext.curLat = location.getLatitude();
				AppContext.curLon = location.getLongitude();				
				LatLng ptCenter = new LatLng(AppContext.curLat, AppContext.curLon);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));				
				
				tvLoadingMsg.setText(getString(R.string.loading_translator));
				
				mBaiduMap.clear();
				getNearbyTranslators(AppContext.curLat,AppContext.curLon);
				
				Log.v("定位" , +AppContext.curLat+" "+AppContext.curLon);
				
				// Uploads the position only for a signed-in user with a non-empty uid and when
				// neither coordinate is exactly zero.
				if(AppContext.currentUser != null && AppContext.currentUser.uid != null && !AppContext.currentUser.uid.equals("") 
						&& AppContext.curLat !=0 && AppContext.curLon!=0){					
					 new UpLocationAsyn(AppContext.curLat+"",AppContext.curLon+"",AppContext.currentUser.uid, appContext, mActivity).execute("");				 
							 
					}	        
				}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
		
		boolean isLocationClientStop = false;
		
		@Subcriber(tag="changecity")
		private void changecity(CityBean c){
			// The chosen city updates the label, is saved under "city" and "cityID" in the
			// "SearchInfo" preferences, and is geocoded by its Chinese name so onGetGeoCodeResult
			// re-centres the map.
			city=c.getName();
			cityID=c.getId();
			tvChangeCity.setText(city);
			if(searchInfo==null)
				searchInfo=mActivity.getSharedPreferences("SearchInfo", mActivity.MODE_PRIVATE);
			
			searchInfo.edit().putString("city", city).commit();
			searchInfo.edit().putString("cityID", cityID).commit();
			mSearch.geocode(new GeoCodeOption().city(c.getZhname()).address(c.getZhname()));
			}

}
