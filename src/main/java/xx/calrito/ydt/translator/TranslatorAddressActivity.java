/*
 * Shows a map centred on the device's position and marks nearby translators on it. initMap starts
 * a location client, and the first fix in onReceiveLocation centres the map, stores the position
 * in AppContext, uploads it when a current user exists and calls getNearbyTranslators. That method
 * queries on a background thread and posts the outcome to handler, which toasts a count or an
 * error, clears listNearBy and calls addTranslatorToMap. Tapping a marker looks its user up in
 * listNearBy by z-index and shows an info window that opens TranslatorInfoActivity.
 */
package xx.calrito.ydt.translator;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.UpLocationAsyn;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.RoundedImageView;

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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.voicetranslate.utils.OtherStringUtil;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译者地图页
 */
public class TranslatorAddressActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
		OnGetGeoCoderResultListener, BDLocationListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private AppContext appContext;
	private GeoCoder mSearch;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views. A what of 1 carries the result list and -1 carries the exception. Every
	 * message, including unknown codes, releases isGetNeayBy so another search can start.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<NearByUser> list = (List<NearByUser>) msg.obj;
				// Emptied before addTranslatorToMap refills it, so list positions start at 0 and
				// line up with the marker z-indexes set there.
				listNearBy.clear();
				if (list != null && list.size() > 0) {
					String mess = getString(R.string.nearby_translator1)
							+ list.size()
							+ getString(R.string.nearby_translator2);
					ToastUtils.showToast(TranslatorAddressActivity.this, mess);
				} else {
					ToastUtils.showToast(TranslatorAddressActivity.this,
							R.string.sorry_no_translator);
				}
				addTranslatorToMap(list);
				break;
			case -1:
				if (msg.obj instanceof AppException) {
					((AppException) msg.obj)
							.makeToast(TranslatorAddressActivity.this);
				} else {
					ToastUtils.showToast(TranslatorAddressActivity.this,
							R.string.loading_failed);
				}
				break;
			default:
				break;
			}
			isGetNeayBy = false;
		}
	};
	/**
	 * True until the first location fix is handled; later fixes are ignored.
	 */
	boolean isRequest = true;
	/**
	 * True while a nearby search is in flight.
	 */
	boolean isGetNeayBy = false;
	private LocationClient mLocClient;
	List<NearByUser> listNearBy = new ArrayList<NearByUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_translator_address);
		initView();
		initMap();
	}

	private void initView() {
		appContext = AppContext.getInstance();
		findViewById(R.id.map_title_back_imv).setOnClickListener(this);
		findViewById(R.id.map_search_imv).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	/**
	 * Only the back and search icons are registered with this listener, so any view other than
	 * back opens SearchActivity.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.map_title_back_imv) {
			finish();
		} else {
			startActivity(new Intent(this, SearchActivity.class));
		}
	}

	private void initMap() {
		// Hides the map's built-in zoom buttons by scanning the MapView's direct children for
		// ZoomControls.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}

		}
		mBaiduMap = mMapView.getMap();
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		// Turns GPS on, uses bd09ll coordinates and requests a fix every 1000 ms. Only the first
		// fix reaches the map, because of isRequest.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes can still arrive with no data or after the view is gone; both are dropped.
		if (location == null || mMapView == null) {
			return;
		}
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		if (isRequest) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Cleared right away so that the periodic fixes that follow do not recentre the map or
			// repeat the search and upload.
			isRequest = false;
			mBaiduMap
					.setMapStatus(MapStatusUpdateFactory
							.zoomTo(14));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			// Stored in static AppContext fields, which the reverse geocode, the search and the
			// upload check below read.
			AppContext.curLat = location.getLatitude();
			AppContext.curLon = location.getLongitude();
			LatLng ptCenter = new LatLng(AppContext.curLat, AppContext.curLon);

			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

			// Clears earlier overlays before the search result draws new markers.
			mBaiduMap.clear();
			getNearbyTranslators(AppContext.curLat, AppContext.curLon);
			// Uploads only when a user with a non-empty uid exists and both coordinates are
			// non-zero, so a 0.0 default position is not sent.
			if (AppContext.currentUser != null
					&& AppContext.currentUser.uid != null
					&& !AppContext.currentUser.uid.equals("")
					&& AppContext.curLat != 0.0 && AppContext.curLon != 0.0) {
				UpLocationAsyn mUpLocationAsyn = new UpLocationAsyn(
						AppContext.curLat + "", AppContext.curLon + "",
						AppContext.currentUser.uid, AppContext.getInstance(),
						this);
				mUpLocationAsyn.execute("");
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	/**
	 * Skips the call while a search is running. The flag is set here on the main thread and
	 * cleared only in handler, so no second search thread starts until the first has reported
	 * back.
	 */
	public void getNearbyTranslators(final double lat, final double lon) {
		if (!isGetNeayBy) {
			isGetNeayBy = true;
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					List<NearByUser> list = new ArrayList<NearByUser>();
					try {
						// searchNearby takes the longitude before the latitude.
						list = appContext.searchNearby(lon, lat);
						System.out.println("list" + list);
						msg.what = 1;
						msg.obj = list;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				};
			}.start();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A forward geocode result clears all markers and recentres the map at zoom 14 on the
		// found location.
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
		mBaiduMap
				.animateMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping empty map closes any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	/**
	 * Adds one marker per user. Each marker's icon is a bitmap made from an inflated popup view,
	 * with a red frame for status "1" and a green frame otherwise.
	 */
	private void addTranslatorToMap(List<NearByUser> list) {
		mBaiduMap.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				final NearByUser nearByUser = list.get(i);
				// Appended in the same order as the markers are created, which keeps index i valid
				// for the lookup in onMarkerClick.
				listNearBy.add(nearByUser);
				LatLng llA = new LatLng(nearByUser.lat, nearByUser.lng);
				View view = LayoutInflater.from(this).inflate(
						R.layout.new_translator_address_popup, null);
				ImageView bgImv = (ImageView) view.findViewById(R.id.popup_bg);
				ImageView photoImv = (ImageView) view
						.findViewById(R.id.popup_photo);
				appContext.imageLoader.displayImage(nearByUser.photo,
						photoImv, appContext.cacheOptions);
				BitmapDescriptor bd;
				if ("1".equals(nearByUser.getStatus())) {
					bgImv.setImageResource(R.drawable.new_map_translator_photo_red);
					bd = BitmapDescriptorFactory.fromView(view);
				} else {
					bgImv.setImageResource(R.drawable.new_map_translator_photo_green);
					bd = BitmapDescriptorFactory.fromView(view);
				}
				Log.e("TranslatorAddressActivity", "BitmapDescriptor=" + bd);
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd);
				Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
				// the z-index doubles as the position in listNearBy
				mMarkerA.setZIndex(i);
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		mBaiduMap.hideInfoWindow();
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.view_translator_info, null);
		RoundedImageView ivPhoto = (RoundedImageView) popupWindow
				.findViewById(R.id.ivPhoto);
		TextView tvUserName = (TextView) popupWindow
				.findViewById(R.id.tvRealName);
		TextView tvStatus = (TextView) popupWindow.findViewById(R.id.tvStatus);
		TextView tvLanguage = (TextView) popupWindow
				.findViewById(R.id.tvLanguage);
		TextView tvType = (TextView) popupWindow.findViewById(R.id.tvType);
		// Relies on addTranslatorToMap having set each marker's z-index to its user's index in
		// listNearBy.
		final NearByUser nearByUser = listNearBy.get(marker.getZIndex());
		// The real name is set first and then replaced by the nickname when one is non-empty.
		tvUserName.setText(OtherStringUtil.getName(nearByUser.getUsername()));
		if (nearByUser.getNickname() != null
				&& nearByUser.getNickname().length() > 0) {
			tvUserName.setText(nearByUser.getNickname());
		}
		// Status "0" is idle and "1" is busy; other values leave the layout's default text.
		if ("0".equals(nearByUser.getStatus())) {
			tvStatus.setText(R.string.idle);
			tvStatus.setTextColor(getResources().getColor(R.color.stutas_free));
		} else {
			if ("1".equals(nearByUser.getStatus())) {
				tvStatus.setText(R.string.busy);
				tvStatus.setTextColor(getResources().getColor(
						R.color.stutas_busy));
			}
		}

		// An empty or "null" language leaves the field as inflated.
		if (nearByUser.translatable_lan != null
				&& !nearByUser.translatable_lan.equals("")
				&& !nearByUser.translatable_lan.equals("null")) {
			tvLanguage.setText(nearByUser.translatable_lan);
		}
		if (nearByUser.serviceTypeCode == null) {
			nearByUser.serviceTypeCode = "";
		}
		// The literal string "null" shows the unknown label; any other value is shown as it is.
		if (nearByUser.type.equals("null")) {
			tvType.setText(getString(R.string.unknown));
		} else {
			tvType.setText(nearByUser.type);
		}
		appContext.imageLoader.displayImage(nearByUser.photo, ivPhoto,
				appContext.cacheOptions);
		LatLng ll = marker.getPosition();
		// Lifts the info window 47 screen pixels above the marker: a marker drawn at (500, 800)
		// gets its window anchored at (500, 753), which is then converted back to map coordinates.
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
				Intent intent = new Intent(TranslatorAddressActivity.this,
						TranslatorInfoActivity.class);
				// The whole user goes to TranslatorInfoActivity as the "nearByUser" extra, which
				// putExtra accepts only for a serializable or parcelable type.
				intent.putExtra("nearByUser", nearByUser);
				startActivity(intent);
			}
		};
		InfoWindow mInfoWindow = new InfoWindow(popupWindow, llInfo, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}

	@Override
	protected void onResume() {
		// The activity's resume, pause and destroy are forwarded to the MapView.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client and destroys the geocoder created in initMap.
		mMapView.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
		if (mSearch != null)
			mSearch.destroy();
		super.onDestroy();
	}

}
