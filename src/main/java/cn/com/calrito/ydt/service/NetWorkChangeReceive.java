/*
 * Broadcast receiver that checks connectivity on every broadcast it receives. It shows the
 * network-error toast only when Network.isAvailable reports no connection, and does nothing when
 * the connection comes back.
 */
package cn.com.calrito.ydt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.ToastUtils;

import view.Network;

/**
 * 网络变化广播: 断网时提示用户
 */
public class NetWorkChangeReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Network.isAvailable(context)) {
			ToastUtils.showToast(context, context.getString(R.string.neterror));
		}
	}
}
