/*
 * Base screen that registers itself with the app's activity manager when created and, while alive,
 * listens for the "cn.com.calrito.ydt.changelan" broadcast. On that broadcast it finishes and
 * restarts itself from its own launching intent, with no transition animation. Subclasses supply
 * initDatas and initViews.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.com.calrito.ydt.app.AppActivityManager;

public abstract class BaseMapActivity extends Activity {
	
	 /**
     * 广播接收器
     */
    private BroadcastReceiver switchReceiver = new BroadcastReceiver() {
         
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Reuses the intent that launched this screen, so the restarted copy gets the same
        	// extras.
        	Intent intent2 = getIntent();  
            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
            finish(); 
            startActivity(intent2); 
        }

    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		 AppActivityManager.getAppManager().addActivity(this); 
		super.onCreate(savedInstanceState);
		 IntentFilter filter = new IntentFilter();
	        filter.addAction("cn.com.calrito.ydt.changelan");
	        registerReceiver(switchReceiver, filter); 
	
	}

	@Override
	protected void onDestroy() {
			// Pairs with the registerReceiver call in onCreate, so the receiver stops once the
			// screen is destroyed.
			unregisterReceiver(switchReceiver);
		super.onDestroy();
	}

	
	
	public abstract void initDatas();
	public abstract void initViews();
	
	
	
}
