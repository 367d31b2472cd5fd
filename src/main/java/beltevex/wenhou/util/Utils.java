/*
 * Static helpers for the phrase screens. They size a ListView so every row shows at once, and
 * build the JSON bodies posted for kind lists. They also map list positions to ad indexes and
 * check whether a package or a ShareSDK client is available. The methods share no state.
 */
package beltevex.wenhou.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.calrito.ydt.bean.User;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.util.List;

import org.json.JSONObject;

public class Utils {
	/**
	 * 根据所有子项的高度计算并设置ListView的完整高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there are no rows to measure, so the view keeps its current height.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with no recycled view. measure(0, 0) uses an unspecified
			// spec, so each row reports its natural height, not one bounded by the list.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight() + (listView.getDividerHeight() / 2);
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Each row already added half a divider, and this adds a full divider per gap. For
		// example, 3 rows of 100px with a 4px divider give 3*(100+2)=306 in the loop, plus 4*2=8
		// here, for 314.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Passes kind -1 with the type flag off, so the nested data object is sent empty.
	 */
	public static String getKindJson(User currentUser, Context context) {
		String jsonStr = getJsonString(currentUser, -1, false,context);
		return jsonStr;

	}

	/**
	 * Same body as getKindJson, but data carries the given kind as a string under "type".
	 */
	public static String getLangKindJsonString(User currentUser, int kindType, Context context) {
		String jsonStr = getJsonString(currentUser, kindType, true,context);
		return jsonStr;

	}

	/**
	 * Yields {"data":{...},"sysId":"4","userId":...,"i18nLang":...}. A null user gives an empty
	 * userId. Any exception is swallowed, so the keys put before the failure are still returned.
	 */
	private static String getJsonString(User currentUser, int kindType, boolean isShowCode ,Context context) {

		JSONObject params = new JSONObject();

		try {
			JSONObject data = new JSONObject();

			String userid = "";
			if (currentUser != null) {
				userid = currentUser.getUid();
			}

			// data is stored by reference, so the "type" put into it afterwards still appears in
			// the output.
			params.put("data", data);
			if (isShowCode) {
				data.put("type", kindType + "");
			}

			params.put("sysId", "4");
			params.put("userId", userid);
			params.put("i18nLang", SharedPreferenceUtil.getHashMap(context));

		} catch (Exception e) {

		}
		return params.toString();

	}

    /**
     * 每12行中第0行和第5行显示广告, 返回对应的广告下标, 无广告时返回-1
     */
    public static int isViewAd(int position, List list){
    	// In every block of 12 positions, offsets 0 and 5 map to consecutive ad indexes. Position
    	// 17 gives 17%12=5, then 17/12=1 and 1*2+1=3. Position 24 gives 24/12=2 and 2*2=4.
    	if (list==null||list.size()==0) {
    		return -1;
		}else if (position%12==0) {
			position /=12;
			position=position*2;
		}else if (position%12==5) {
			position /=12;
			position=position*2+1;
		}else {
			return -1;
		}
		// Slots past the end of the ad list show no ad instead of wrapping around.
		if (position >= list.size()) {
			return -1;
		}
		return position;
    	
    }
    
    
	/**
	 * Unlike the other helpers, this needs an instance. GET_UNINSTALLED_PACKAGES also matches
	 * packages that were uninstalled but kept their data.
	 */
	public boolean checkPackage(String packageName,Context context)
	{
	if (packageName == null || "".equals(packageName))
	return false;
	try
	{
	context.getPackageManager().getApplicationInfo(packageName,
	PackageManager.GET_UNINSTALLED_PACKAGES);
	return true;
	}
	catch (PackageManager.NameNotFoundException e)
	{
	return false;
	}
	}

	
	
	/**
	 * Delegates to ShareSDK's isClientValid for the QQ platform.
	 */
	public static boolean isqqlogin(){
		Platform qqlogin=ShareSDK.getPlatform(QQ.NAME);
		return  qqlogin.isClientValid();
		
	}

	public static boolean iswechatlogin(){
		Platform qqlogin=ShareSDK.getPlatform(Wechat.NAME);
		return  qqlogin.isClientValid();
		
	}
}
