/*
 * Shows the signed-in user's saved translations, fetched from a server ten at a time into a
 * pull-to-refresh list, and lets each entry be spoken, copied, enlarged, shared or deleted.
 * initView calls queryData, which starts GetCollectionAsyn. Its onPostExecute parses the JSON
 * "data" array into translateData, the list the adapter also holds, and advances currentPage.
 * onRefresh resets the page to 1 so the next response replaces the list, while onLoadMore appends.
 * Deleting goes through a confirm dialog and DeleteCollectionAsyn, which reloads from page 1 on
 * success. Share buttons store the texts in fields before opening a dialog whose buttons route
 * back into onClick.
 */
package xx.calrito.ydt.slide;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.StringUtil;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.voicetranslate.AccountInfo;
import com.example.voicetranslate.ActivityZoomUp;
import com.example.voicetranslate.TTS;
import com.example.voicetranslate.ToBeSuccessActivity;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.beans.TranslateCollection;
import com.example.voicetranslate.beans.WebTranslateCollection;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.ToastUtils;
import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ShareUtil;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.common.CustomDialog;

import beltevex.wenhou.util.Utils;

/**
 * Serves as the click listener for the row buttons (the adapter receives this activity) and for
 * the share dialog, and as the XListView listener for pull-to-refresh and load-more.
 */
public class TranslateCollectionActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	private View noneData;
	private TranslateCollectAdapter mAdapter;
	/**
	 * The same list object is filled by GetCollectionAsyn and handed to the adapter; it is cleared
	 * only when a page-1 response arrives.
	 */
	private List<WebTranslateCollection> translateData;
	private AccountInfo accountInfo;
	/**
	 * 1-based index of the next page to request; onRefresh resets it to 1 and each parsed response
	 * increments it.
	 */
	private int currentPage = 1;
	/**
	 * Used here only to mark a deleted entry's local record after the server confirms the delete.
	 */
	private DataBase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_translate_collection);
		accountInfo = AccountInfo.getInstance((AppContext)getApplication());
		initView();
	}
	
	private void initView(){
		TTS.init(this);
		db = LiteOrm.newInstance(this, "translate.db");
		translateData = new ArrayList<WebTranslateCollection>();
		noneData = findViewById(R.id.none_data);
		findViewById(R.id.translate_back_imv).setOnClickListener(this);
		findViewById(R.id.translate_title_tv).setOnClickListener(this);
		mListView = (XListView)findViewById(R.id.translate_listview);
		// Both gestures are enabled; they trigger onRefresh and onLoadMore respectively.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		queryData();
	}
	
	private void queryData(){
		GetCollectionAsyn asyn = new GetCollectionAsyn((AppContext) getApplicationContext(),TranslateCollectionActivity.this);
		asyn.execute("");
		// The progress dialog appears only for this first load; GetCollectionAsyn dismisses
		// mDialog when the response arrives, and refresh and load-more show no dialog.
		showProgressDialg(getString(R.string.xlistview_header_hint_loading));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.translate_back_imv:
		case R.id.translate_title_tv:
			finish();
			break;
		case R.id.translate_collection_imv:
			{
				// This button's tag is read as an Integer row position, which is used as an index
				// into translateData.
				int position = (Integer)v.getTag();
				removeTranslateCollect(position);
			}
			break;
		case R.id.translate_result_voice:
			// The voice, copy, zoom and share buttons each carry the row's WebTranslateCollection
			// as their tag.
			String language = ((WebTranslateCollection)v.getTag()).langtarget;
			// Some stored language codes (of the translation) differ from the codes in translate_language_code,
			// so they are mapped first; for example "ja" becomes "jp".
			if("wyw".equals(language)){
				language = "zh";
			}else if("ja".equals(language)){
				language = "jp";
			}else if("ko".equals(language)){
				language = "kor";
			}else if("ar".equals(language)){
				language = "ara";
			}else if("es".equals(language)){
				language = "spa";
			}else if("fr".equals(language)){
				language = "fra";
			}
			//根据语种来选取message内容的key值
			String[] languageCode = getResources().getStringArray(R.array.translate_language_code);
			// Defaults to 0 when no code matches, so an unmapped language falls back to the first
			// speak key. Example: "ja" becomes "jp"; if "jp" sits at index i of
			// translate_language_code, the key is translate_speak_key[i], so the two arrays must
			// stay parallel.
			int position = 0;
			for (int i = 0; i < languageCode.length; i++) {
				if (languageCode[i].equals(language)) {
					position = i;
					break;
				}
			}
			String key = getResources().getStringArray(R.array.translate_speak_key)[position];
			
			// The key is set before synth so that the translated text is spoken with the target
			// language's key.
			accountInfo.setCapKey(key);
			BaseActivity.sendTongji(TranslateCollectionActivity.this, 20);
			accountInfo.synth(((WebTranslateCollection)v.getTag()).translatetxt);
			break;
		case R.id.translate_result_copy:
			ClipboardUtil.copy(((WebTranslateCollection)v.getTag()).originaltxt + "\n" + ((WebTranslateCollection)v.getTag()).translatetxt, this);
			break;
		case R.id.translate_result_zoom:
			// The two texts are joined with no separator, unlike copy, which puts a newline
			// between them.
			String content = ((WebTranslateCollection)v.getTag()).originaltxt +  ((WebTranslateCollection)v.getTag()).translatetxt;			
			IntentUtils.startActivity(this, ActivityZoomUp.class, content);
			break;
		case R.id.translate_result_share:
			// Kept in fields because the actual share happens on a later click on a share-dialog
			// button, and every target reads these two values.
			kaiText = ((WebTranslateCollection)v.getTag()).originaltxt;
			currentShareText = ((WebTranslateCollection)v.getTag()).translatetxt;
			shareTranslateResult();	
			break;
		case R.id.invite_wechat_layout:
			// The WeChat and QQ targets check login first; when not logged in, a toast is shown
			// and the dialog stays open so another target can be picked.
			if(Utils.iswechatlogin()){
			  shareToWechat1();
			  shareDialog.dismiss();  	
            }else{
            	ToastUtils.showToast(this,getString(R.string.login_wechat));
            }
			break;
		case R.id.invite_wechatquan_layout:
			if(Utils.iswechatlogin()){
			  shareToWechatMoments();
			  shareDialog.dismiss();	
            }else{
            	ToastUtils.showToast(this,getString(R.string.login_wechat));
            }
			break;
		case R.id.invite_sina_microblog_layout:
			shareToSinaMicroblog();
			shareDialog.dismiss();
			break;
		case R.id.invite_qq_layout:
			if(Utils.isqqlogin()){
			  shareToTencentMicroblog();
			  shareDialog.dismiss();	
            }else{
            	ToastUtils.showToast(this,getString(R.string.login_qq));
            }
			break;
		case R.id.invite_douban_layout:
			sharetoDouban();
			shareDialog.dismiss();
			break;
		case R.id.invite_sms_layout:
			 // A smsto URI with no recipient opens a message composer with the body prefilled. If
			 // no app handles it, the exception is swallowed and the dialog is still dismissed.
			 Uri uri = Uri.parse("smsto:"); 
			   Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			   
			   it.putExtra("sms_body", "找翻译APP帮我把“"+kaiText+"”翻译成了“"+currentShareText+"”，你也来试一试吧！http://link.example/app");
			   try {
				   startActivity(it);
			   } catch (ActivityNotFoundException e) {
				   // no messaging app available on this device
			   }
			   shareDialog.dismiss();
			break;
		case R.id.invite_copy_layout:
			  // Puts on the clipboard the same sentence the SMS option sends.
			  ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			  cmb.setText("找翻译APP帮我把“"+kaiText+"”翻译成了“"+currentShareText+"”，你也来试一试吧！http://link.example/app");
			  shareDialog.dismiss();
			break;
		case R.id.invite_close:
			shareDialog.dismiss();
			break;
			
		case R.id.collection:
			// Opens a two-button confirmation screen for a result with request code 0.
			Intent intent = new Intent(TranslateCollectionActivity.this, ToBeSuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("alltext", getString(R.string.confirm_del_collect));
			bundle.putBoolean("istwo", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The XListView header occupies list position 0, so data rows are offset by one. Tapping
		// the expanded row again collapses it (-1). Example: tapping list position 3 expands data
		// row 2, and tapping it again collapses it.
		if (mAdapter.showPosition == position - 1) {
			mAdapter.showPosition = -1;
		} else {
			mAdapter.showPosition = position - 1;
		}
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private void removeTranslateCollect(final int position) {
		final CustomDialog dialog = new CustomDialog(this, getString(R.string.confirm_del_collect));
		dialog.setOnCustomDialogClickListener(new CustomDialog.OnCustomDialogClickListener() {
			
			@Override
			public void onSubmitClick() {
				// The position captured here is also used after the response to read the entry
				// from translateData, so the list must not change in between.
				DeleteCollectionAsyn deleteAsyn = new DeleteCollectionAsyn(translateData.get(position).id,position,(AppContext)getApplicationContext(),TranslateCollectionActivity.this);
				deleteAsyn.execute("");
				dialog.dismiss();
			}
			
			@Override
			public void onCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public class GetCollectionAsyn extends AsyncTask<String, String, String>{
		private AppContext appContext;
		public GetCollectionAsyn(AppContext appContext,Context context){
			this.appContext = appContext;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			HashMap<String, Object> ps = new HashMap<String, Object>();
			// Requests ten entries per page for the current user; the "% 10" footer checks in
			// onPostExecute rely on this page size.
			ps.put("uid",AppContext.currentUser.uid);
			ps.put("pageindex", ""+currentPage);
			ps.put("pagesize", "10");
			ps = Parser.makeParamMap(appContext,ps);
			InputStream is;
			try {
				is = NetEngine._post(appContext, URLs.QUERY_COLLECTION, ps, null);
				result = StringUtil.inputStream2String(is);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			// On an IO or app error the result stays empty, so new JSONObject in onPostExecute
			// throws, the JSONException is caught, and translateData keeps its contents.
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			try {
				JSONObject jo;
				jo = new JSONObject(result);
				JSONArray data = jo.getJSONArray("data");
				// A page-1 response replaces the list; later pages append to it.
				if(currentPage == 1){
					translateData.clear();
				}
				// The page counter advances only once a page's data has arrived, so a failed
				// page is asked for again on the next load.
				currentPage++;
				int length = data.length();
				// An empty page ends the loading indicators and marks loading finished. The list
				// or the empty-state view is then shown depending on whether anything has been
				// loaded so far.
				if(length==0){
					if(translateData.size()==0){
						mListView.setVisibility(View.GONE);
						noneData.setVisibility(View.VISIBLE);	
					}else{
						mListView.setVisibility(View.VISIBLE);
						noneData.setVisibility(View.GONE);
					}
					mListView.stopLoadMore();
					mListView.setLoadFinish();
					mListView.stopRefresh();
					// The footer is shown only when the count is a multiple of ten, since a full
					// last page suggests more may follow. For example, 20 items keep the footer
					// visible and 23 hide it; 0 also counts as a multiple of ten.
					if(translateData.size()%10 == 0){
						mListView.getFootView().setVisibility(View.VISIBLE);
					}else{
						mListView.getFootView().setVisibility(View.GONE);
					}
					return;
				}
				for (int i = 0; i < length; i++) {
					String dataItem = data.get(i).toString();
					WebTranslateCollection wc = new Gson().fromJson(dataItem, WebTranslateCollection.class);
					translateData.add(wc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The first response creates the adapter over the shared list; later responses stop
			// the indicators and pass the list to updateTranslate.
			if(mAdapter == null){
				mAdapter = new TranslateCollectAdapter(TranslateCollectionActivity.this, translateData,TranslateCollectionActivity.this);
				mListView.setAdapter(mAdapter);
			}else{
				mListView.setLoadFinish();
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mAdapter.updateTranslate(translateData);
			}
			if(translateData.size()==0){
				mListView.setVisibility(View.GONE);
				noneData.setVisibility(View.VISIBLE);	
			}else{
				mListView.setVisibility(View.VISIBLE);
				noneData.setVisibility(View.GONE);
			}
			// Same footer rule as in the empty-page branch, applied after rows are added.
			if(translateData.size()%10 == 0){
				mListView.getFootView().setVisibility(View.VISIBLE);
			}else{
				mListView.getFootView().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Deletes one saved entry on the server by its id, then syncs the local record and reloads the
	 * list.
	 */
	public class DeleteCollectionAsyn extends AsyncTask<String, String, String>{
		private String id;
		private int position;
		private AppContext appContext;
		private Context context;
		
		private ProgressDialog dialog;
		public DeleteCollectionAsyn(String id,int position,AppContext appContext,Context context){
			
			// Built with the activity context because a dialog needs an activity window; it is
			// dismissed when the response arrives.
			dialog = new ProgressDialog(context, R.style.loadingDialog);
			dialog.setMessage(context.getString(R.string.waiting));
			dialog.setCanceledOnTouchOutside(false);
			this.id = id;
			this.position = position;
			this.appContext = appContext;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			HashMap<String, Object> ps = new HashMap<String, Object>();
			ps.put("id",id);
			ps = Parser.makeParamMap(appContext,ps);
			InputStream is;
			try {
				is = NetEngine._post(appContext, URLs.DELETE_COLLECTION, ps, null);
				result = StringUtil.inputStream2String(is);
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
			dialog.dismiss();
			Log.v("返回", result);
			try {
				JSONObject jo = new JSONObject(result);
				// Expects {"data":{"status":...}} with "0" meaning success. Any parse failure or
				// missing key is caught by the catch-all below, which shows no toast.
				JSONObject jo_status = jo.getJSONObject("data");
				String status = jo_status.getString("status");
				if (status.equals("0")) {
					ToastUtils.showToast(context,getString(R.string.deletesuccess));
					// Read before onRefresh, which resets the page so that the next response
					// clears translateData. The local record is written with a TranslateCollection
					// built from the two texts and a false flag.
					WebTranslateCollection w = translateData.get(position);
					db.update(new TranslateCollection(w.originaltxt,w.translatetxt,false));
					// Reloads from page 1 so that positions again match the server's list.
					onRefresh();
					// Tells MainActivity to reload its history through this static flag.
					MainActivity.needRefreshHistory = true;
				} else{
					ToastUtils.showToast(context,getString(R.string.del_task_failed));
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onRefresh() {
		// With the page back at 1, the next response clears translateData before adding rows.
		currentPage = 1;
		GetCollectionAsyn asyn = new GetCollectionAsyn((AppContext) getApplicationContext(),TranslateCollectionActivity.this);
		asyn.execute("");
	}

	@Override
	public void onLoadMore() {
		// Leaves currentPage untouched, so this requests the page after the last one parsed.
		GetCollectionAsyn asyn = new GetCollectionAsyn((AppContext) getApplicationContext(),TranslateCollectionActivity.this);
		asyn.execute("");
	}
	
	/**
	 * Source text and translation of the row being shared, set by the share button and read by
	 * every share target.
	 */
	String kaiText, currentShareText;
	Dialog shareDialog;
	
	@Override
	protected void onRestart() {
		// SharedPreferenceUtil.setNowLanguage runs before super.onRestart each time the stopped
		// activity returns to the foreground.
		SharedPreferenceUtil.setNowLanguage(this);
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	// 点击分享按钮
	private void shareTranslateResult() {
		// The dialog is built once and reused; each of its buttons routes to onClick, where each
		// target also dismisses it.
		if (shareDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.new_dialog_meeting_invite, null);
			TextView title = (TextView) view.findViewById(R.id.share_title_tv);
			title.setText(R.string.share_to);
			view.findViewById(R.id.invite_wechat_layout).setOnClickListener(this); // 微信好友
			view.findViewById(R.id.invite_wechatquan_layout).setOnClickListener(this); // 微信朋友圈
			view.findViewById(R.id.invite_sina_microblog_layout).setOnClickListener(this); // 新浪微博
			view.findViewById(R.id.invite_qq_layout).setOnClickListener(this); // QQ
			view.findViewById(R.id.invite_douban_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_sms_layout).setOnClickListener(this); // 短信
			view.findViewById(R.id.invite_copy_layout).setOnClickListener(this); // 复制
			view.findViewById(R.id.invite_close).setOnClickListener(this); // 关闭

			shareDialog = new Dialog(this, R.style.myDialogTheme);
			shareDialog.setContentView(view);
			setDialogLocation(shareDialog);
		}
		shareDialog.show();
	}
	

	/**
	 * Centres the dialog at full width with wrapped height, and dims the screen behind it at 0.7.
	 */
	private void setDialogLocation(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		lp.dimAmount = 0.7f;
		window.setAttributes(lp);
	}

	private void shareToWechat() {
		String[] items = getResources().getStringArray(R.array.share_item);
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.share), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int index, String str) {
				if(index==0){
				  ShareSDK.initSDK(TranslateCollectionActivity.this);
				  ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(),currentShareText,getString(R.string.app_name), "","");
				}else if (index==1){
				  ShareSDK.initSDK(TranslateCollectionActivity.this);
				  ShareUtil.showShare(true, WechatMoments.NAME, getApplicationContext(),currentShareText,getString(R.string.app_name), "","");	
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
	//微信好友分享
	private void shareToWechat1() {
		  ShareSDK.initSDK(this);
		  // For WeChat friends, the link is embedded in the message text and the last argument is
		  // empty.
		  ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(),"找翻译APP帮我把“"+kaiText+"”翻译成了“"+currentShareText+"”，你也来试一试吧！http://link.example/app", getString(R.string.app_name), "","");
	}
	//朋友圈分享
	private void shareToWechatMoments(){
		  ShareSDK.initSDK(this);
		  // For Moments, the link is passed as the last argument instead of being written into the
		  // text.
		  ShareUtil.showShare(true, WechatMoments.NAME, getApplicationContext(),"找翻译APP帮我把“"+kaiText+"”翻译成了“"+currentShareText+"”，你也来试一试吧！", getString(R.string.app_name), "","http://link.example/app");
	}

	private void sharetoDouban() {
		ShareSDK.initSDK(TranslateCollectionActivity.this);
	}
	
	// 新浪微博
	private void shareToSinaMicroblog() {
		ShareSDK.initSDK(this);
		// For Weibo, the message gets a hashtag and an account mention, plus an image URL as the
		// sixth argument.
		String content = "“"+kaiText+"”翻译成了“"+currentShareText+"”";
		ShareUtil.showShare(true, SinaWeibo.NAME, getApplicationContext(), "#找翻译APP#帮我把" + content +"，你也来试一试吧！http://link.example/app @示例账号" , getString(R.string.app_name), "http://image.example/share.jpg", "");
	}

	// QQ
	private void shareToTencentMicroblog() {
		ShareSDK.initSDK(this);

		// QQ follows the Moments form: plain text with the link passed as the last argument.
		ShareUtil.showShare(true, QQ.NAME, getApplicationContext(),"找翻译APP帮我把“"+kaiText+"”翻译成了“"+currentShareText+"”，你也来试一试吧！" , getString(R.string.app_name), "","http://link.example/app");
	}	
}
