/*
 * Read-only screen for a chat location message. It takes the LocationMessage parcelable from the
 * "location" extra, shows its place name and coordinates, and finishes on any click it is
 * registered for, which is only the back icon.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import io.rong.message.LocationMessage;

/**
 * 显示聊天里点开的位置消息: 聊天界面以 "location" 传入 LocationMessage, 显示地点名与经纬度。
 */
public class LocationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_location);
		findViewById(R.id.location_back_imv).setOnClickListener(this);
		TextView poiTv = (TextView) findViewById(R.id.location_poi_tv);
		TextView latLngTv = (TextView) findViewById(R.id.location_latlng_tv);
		LocationMessage location = getIntent().getParcelableExtra("location");
		// Without the extra, both text views keep their layout text.
		if (location != null) {
			poiTv.setText(location.getPoi());
			// location_lat_lng is a format string that receives lat and then lng as its arguments.
			latLngTv.setText(getString(R.string.location_lat_lng, location.getLat(), location.getLng()));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
