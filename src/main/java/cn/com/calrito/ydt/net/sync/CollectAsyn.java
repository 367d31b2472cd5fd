/*
 * Calls the collection endpoint with an action string, either for one collected translator or for
 * a page of them. Every userId found in the reply is recorded in the shared
 * AppContext.collectTranslator map. The raw reply is then posted on "collectTranslator".
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class CollectAsyn  extends AsyncTask<String, String, String>{
	private String uid;
	private int mNowPage;
	private String collectUid;
	private String action;
	private AppContext appContext;
	public CollectAsyn(String uid, String collectUid, String action,
			AppContext appContext,int mNowPage) {
		this.uid = uid;
		this.collectUid = collectUid;
		this.action = action;
		this.appContext = appContext;
		this.mNowPage=mNowPage;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
		// A non-null collectUid targets one translator; null switches to paging, with mNowPage
		// sent as text (3 becomes "3") and a page size fixed at 10.
		if(collectUid!=null){
			ps.put("collectUid", collectUid);
		}else{
			ps.put("pageindex", mNowPage+"");
			ps.put("pagesize", "10");
		}
		
		
				
		ps.put("action", action);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			result = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.COLLECTION, ps, null));
		} catch (IOException e) {

			e.printStackTrace();
		} catch (AppException e) {

			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try{
			// The reply is expected as an object whose "data" holds an array; that array is
			// re-parsed from its string form.
			JSONObject j=new JSONObject(result);
			JSONArray data=new JSONArray(j.get("data").toString());
			for(int i=0;i<data.length();i++){
				String uid=JS2String.get(data.getJSONObject(i), "userId");
				// This method only adds entries set to true and never removes any, so an id that
				// appears in any reply stays marked.
				AppContext.collectTranslator.put(uid, true);
			}
		}catch(Exception e){
			
		}
		
		EventBus.getDefault().post(result, "collectTranslator");
	}
}
