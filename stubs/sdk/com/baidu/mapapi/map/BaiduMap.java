/*
 * Stand-in for BaiduMap of Baidu's map SDK (not served on Maven Central): the map controller
 * without any drawing. It keeps the overlays the app adds (addOverlay, clear), the info window
 * shown, the "my location" data and the map status. A status change (setMapStatus,
 * animateMapStatus) is reported on the main looper, as the map does when it has moved, to the
 * OnMapStatusChangeListener set when the change was made. Test hooks: getOverlays(),
 * getInfoWindow(), getLocationData(), getMapStatus().
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mMapView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();
	private final Projection mProjection = new Projection(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(new LatLng(
			com.baidu.location.LocationClient.DEFAULT_LATITUDE,
			com.baidu.location.LocationClient.DEFAULT_LONGITUDE), 12f);
	private InfoWindow mInfoWindow;
	private MyLocationData mLocationData;
	private boolean mMyLocationEnabled;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;
	private OnMyLocationClickListener mMyLocationClickListener;
	private OnMapStatusChangeListener mStatusChangeListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Applies the change at once, as setMapStatus does; the SDK animates the move over time,
		// so status listeners here get start, change and finish in a single callback run.
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		mStatus = update.applyTo(mStatus, mMapView);
		final MapStatus status = mStatus;
		final OnMapStatusChangeListener listener = mStatusChangeListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onMapStatusChangeStart(status);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	/** Test hook: the current map status (centre and zoom). */
	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		mMyLocationClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	/** Test hook: the "my location" data last set. */
	public MyLocationData getLocationData() {
		return mLocationData;
	}

	/** Adds the overlay that the options describe and returns it (a Marker for MarkerOptions). */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay (markers) and the info window. */
	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
	}

	/** Test hook: the overlays now on the map, in the order added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	/** Test hook: the info window now shown, or null. */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	/**
	 * Test hook: a tap on the marker, as the map reports it to the OnMarkerClickListener. Returns
	 * what the listener returns (false without a listener).
	 */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}
