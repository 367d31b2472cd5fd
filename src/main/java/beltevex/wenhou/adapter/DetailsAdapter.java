/*
 * Backs a pull-to-refresh list of corpus entries for one corpus library, each entry pairing a
 * source text with its translation. Pages are fetched from the server as JSON and parsed with Gson
 * into mList: the constructor asks for page 1, onRefresh goes back to page 1, and onLoadMore asks
 * for mPageNum, which moves on after each good page. Each row holds a hidden function bar.
 * onItemClick shows the bar for the tapped row, stores that row's texts in chinese and english,
 * and hides the other bars kept in mViewList. The shared onClick then reads those stored texts to
 * copy, show full screen or share, while the star icon adds or removes a favorite and updates the
 * entry's count in place.
 */
package beltevex.wenhou.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.voicetranslate.AccountInfo;
import com.example.voicetranslate.ActivityZoomUp;
import com.example.voicetranslate.beans.Language;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ShareUtil;

import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.activity.DetailsActivity;
import beltevex.wenhou.bean.CorpusEntity;
import beltevex.wenhou.util.Utils;

public class DetailsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {

	LayoutInflater inflater;
	private Language mLanguageFrom = new Language("中文", "zh");
	private Language mLanguageTo = new Language("English", "en");;
	private List<CorpusEntity> mList = new ArrayList<CorpusEntity>();
	/**
	 * Next page to request. It starts at 1, onRefresh sets it back to 1, and it goes up only after
	 * a response whose result is "true", so a failed load asks for the same page again.
	 */
	private int mPageNum = 1;
	private String libId, target;
	private boolean isRefresh = true;
	private DetailsActivity context;
	private AccountInfo accountInfo;
	/**
	 * Texts of the row last tapped in onItemClick. The copy, full screen and share actions read
	 * these, not the row that owns the clicked icon.
	 */
	private String chinese,english;
	Dialog shareDialog;

	
	/**
	 * Function bar of each row view, added once when the view is inflated. Its size is the number
	 * of row views created, not the number of items, and it is used to hide every bar at once.
	 */
	private List<View> mViewList=new ArrayList<View>();


	/**
	 * Must be called before the volume icon can be used, because onClick calls accountInfo.synth.
	 */
	public void setAccountInfo(AccountInfo accountInfo) {

		this.accountInfo = accountInfo;
	}

	
	/**
	 * Sends the first page request at once, so the activity must already accept the refresh and
	 * load callbacks that the response triggers.
	 */
	public DetailsAdapter(DetailsActivity context, String libId, String target) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.libId = libId;
		this.target = target;
		getDataFromServer(mPageNum);
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_wenhou_item_content, parent, false);
			holder = new ViewHolder();

			holder.view_view = convertView.findViewById(R.id.view_view);

			holder.cContent = (TextView) convertView.findViewById(R.id.tv1);
			holder.eContent = (TextView) convertView.findViewById(R.id.tv2);
			holder.iv_volume = (ImageView) convertView.findViewById(R.id.iv_volume);
			holder.iv_copy = (ImageView) convertView.findViewById(R.id.iv_copy);
			holder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
			holder.iv_fullscreen = (ImageView) convertView.findViewById(R.id.iv_fullscreen);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.iv_xing = (ImageView) convertView.findViewById(R.id.iv_xing);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
			mViewList.add(convertView.findViewById(R.id.ll_function));
		} else {
			holder = (ViewHolder) convertView.getTag();
			convertView.findViewById(R.id.ll_function).setVisibility(View.GONE);
		}

		final CorpusEntity entity = mList.get(position);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		holder.iv_volume.setVisibility(View.VISIBLE);
		holder.view_view.setVisibility(View.VISIBLE);
		holder.iv_copy.setLayoutParams(layoutParams);
		// The bound entity goes on the collect icon's tag, and the click handler reads it from
		// there, so a recycled view acts on the item it shows now.
		holder.iv_collect.setTag(entity);
	
		holder.cContent.setText(entity.getSourceText());
		holder.eContent.setText(entity.getTargetText());
	
		holder.count.setText(entity.getFavoriteNum() + "");
		// The star shows as selected only when the count is not "0" and isUserCollection is not 0.
		// For example, favoriteNum 3 with isUserCollection 0 shows the unselected star.
		if(holder.count.getText().toString().equals("0")||entity.getIsUserCollection()==0){
			holder.iv_xing.setBackgroundResource(R.drawable.c_item_favorite_unselect);
		}else{
			holder.iv_xing.setBackgroundResource(R.drawable.c_item_favorite_select);
		}
		// onClick reads this Integer tag to pick the target text to speak.
		holder.iv_volume.setTag(position);
		holder.iv_volume.setOnClickListener(this);
		holder.iv_copy.setOnClickListener(this);
		holder.iv_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The icon stays unclickable until an answer comes back, so a double tap cannot
				// send two requests. Each callback and the not-logged-in branch make it clickable
				// again.
				v.setClickable(false);
				final CorpusEntity centity= (CorpusEntity) v.getTag();
					// An isUserCollection of 0 posts a new favorite; any other value cancels
					// through NetRequestController.cacelFavorite.
					if(centity.getIsUserCollection() == 0){
					User currentUser = AppContext.getCurrentUser(DetailsAdapter.this.context);
					if (currentUser != null) {

						String userId = currentUser.getUid();
						String url = NetRequestController.URL_COLLECT_POST;
						// Body shape:
						// {"sysId":"4","userId":…,"data":{"corpusLibId","corpusId","favoriteType":"2"}}.
						JSONObject j = new JSONObject();
						JSONObject jo = new JSONObject();

						try {
							jo.put("corpusLibId", centity.getCorpusLibId());
							jo.put("corpusId", centity.getId());
							jo.put("favoriteType", "2");
							j.put("sysId", "4");
							j.put("userId", userId);
							j.put("data", jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						InternetTools.getPostResult(url, j.toString(), new InternetTools.OnStrDataListener() {

							@Override
							public void getStr(String strjson) {
								v.setClickable(true);
								try {
									JSONObject j = new JSONObject(strjson);
									String message = j.getString("message");
									boolean result = j.getBoolean("result");
									// Only a boolean true result changes the entity. It is marked
									// collected and its count goes up by one on the device, and
									// notifyDataSetChanged redraws the star and count without a
									// reload.
									if (result) {
										centity.setIsUserCollection(1);
										centity.setFavoriteNum(centity.getFavoriteNum()+1);
										notifyDataSetChanged();
										ToastUtils.showToast(context, context.getString(R.string.collect_success));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
					} else {
						v.setClickable(true);
						// With no current user, the login screen opens instead of sending a
						// request.
						context.startActivity(new Intent(context, LoginActivity.class));
					}
						
						
					}else{
					NetRequestController.cacelFavorite(context, centity.getId(), new InternetTools.OnStrDataListener() {
						@Override
						public void getStr(String strjson) {
							v.setClickable(true);
							try {
								// Here the result is compared as the string "true". Any parse
								// error is swallowed, which leaves the entity unchanged.
								if (strjson != null) {
									JSONObject data = new JSONObject(strjson);
									Log.e("取消收藏", "取消收藏--->" + data.toString());
									String result = data.getString("result");
									if ((result != null) && (result.equals("true"))) {
										centity.setIsUserCollection(0);
										centity.setFavoriteNum(centity.getFavoriteNum()-1);
										ToastUtils.showToast(context, context.getString(R.string.haveshoucang));
										ToastUtils.showToast(context, "取消成功");
										notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								return;
							}
						}
					});
					}
				
			}
		});
		holder.iv_fullscreen.setOnClickListener(this);
		holder.iv_share.setOnClickListener(this);
		return convertView;
	}
	private void cancelFav(final CorpusEntity centity,String  userId) {
		String url = NetRequestController.URL_FAVORITE_CACEL_POST;
		JSONObject j = new JSONObject();
		JSONObject jo = new JSONObject();

		try {
			jo.put("corpusLibId", centity.getCorpusLibId());
			jo.put("corpusId", centity.getId());
			jo.put("favoriteType", "2");
			j.put("sysId", "4");
			j.put("userId", userId);
			j.put("data", jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InternetTools.getPostResult(url, j.toString(), new InternetTools.OnStrDataListener() {

			@Override
			public void getStr(String strjson) {
				try {
					JSONObject j = new JSONObject(strjson);
					String message = j.getString("message");
					boolean result = j.getBoolean("result");
					if (result) {
						centity.setIsUserCollection(1);
						centity.setFavoriteNum(centity.getFavoriteNum()+1);
						notifyDataSetChanged();
						ToastUtils.showToast(context, context.getString(R.string.collect_success));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View llView = view.findViewById(R.id.ll_function);
		if(llView != null){
			CorpusEntity entity = mList.get((int)id);
			chinese = entity.getSourceText();
			english=entity.getTargetText();
			// Toggle this row's function bar and hide every other row's
			if (view.findViewById(R.id.ll_function).getVisibility() != View.VISIBLE) {
				view.findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.ll_function).setVisibility(View.GONE);
			}
			for (View other  : mViewList) {
				if(other != llView){
					other.setVisibility(View.GONE);
				}
			}
		}
		}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_volume:
			int position = (Integer)v.getTag();
			String speakText = mList.get(position).getTargetText();
			BaseActivity.sendTongji(context, 21);
			accountInfo.synth(speakText);
			break;
		case R.id.iv_copy:
			// Both texts are trimmed and joined with CRLF.
			ClipboardUtil.copy(chinese.trim()+"\r\n"+english.trim(), v.getContext());
			break;
		case R.id.iv_fullscreen:
			// The source text is trimmed but the target text is passed as is.
			IntentUtils.startActivity(v.getContext(), ActivityZoomUp.class,chinese.trim()+"\r\n"+ english);
			break;
		case R.id.iv_share:
			showShareDialog();
			break;
			// 短信
			case R.id.invite_sms_layout:
				// An smsto: URI with no recipient opens a compose screen where the user picks the
				// recipient, and the message goes in the sms_body extra.
				Uri uri = Uri.parse("smsto:");  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				it.putExtra("sms_body", "找翻译APP帮我把“"+ chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！http://dwz.cn/findyee"); 
				try {
					context.startActivity(it);
				} catch (ActivityNotFoundException e) {
					// no messaging app available on this device
				}
				break;
			case R.id.invite_wechat_layout:
				// Shares only when Utils.iswechatlogin() is true, otherwise shows a toast.
				// ShareSDK is initialized before each share, and the dialog is dismissed only
				// after a share.
				if(Utils.iswechatlogin()){
				ShareSDK.initSDK(context);
				utils.ShareUtil.showShare(true, Wechat.NAME, context.getApplicationContext(),"找翻译APP帮我把“"+ chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！", context.getString(R.string.app_name),
						"", "http://dwz.cn/findyee");
				shareDialog.dismiss();
				}else{
					com.example.voicetranslate.utils.ToastUtils.showToast(context, context.getString(R.string.login_wechat));
				}

				break;
			// Unlike the other share targets, this branch has no login check and leaves the dialog
			// open.
			case R.id.invite_sina_microblog_layout:
				ShareSDK.initSDK(context);
				utils.ShareUtil.showShare(true, SinaWeibo.NAME, context.getApplicationContext(),"#找翻译APP#帮我把“"+ chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧! http://dwz.cn/findyee @找翻译", 
						context.getString(R.string.app_name),
						"http://img.shareapp.example/share_ad.jpg", 
						"");
				break;
			case R.id.invite_wechatquan_layout:
				if(Utils.iswechatlogin()){
				ShareSDK.initSDK(context);
				utils.ShareUtil.showShare(true, WechatMoments.NAME, context.getApplicationContext(),"找翻译APP帮我把“"+ chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！", context.getString(R.string.app_name),
						"", "http://dwz.cn/findyee");
				shareDialog.dismiss();
				}else{
					com.example.voicetranslate.utils.ToastUtils.showToast(context, context.getString(R.string.login_wechat));
				}

				break;
			case R.id.invite_qq_layout:
				
				if(Utils.isqqlogin()){
				ShareSDK.initSDK(context);
				utils.ShareUtil.showShare(true, QQ.NAME, context.getApplicationContext(),"找翻译APP帮我把“"+ chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！", context.getString(R.string.app_name),
						"", "http://dwz.cn/findyee");
				}else{
					com.example.voicetranslate.utils.ToastUtils.showToast(context, context.getString(R.string.login_qq));
				}
				
				break;
			case R.id.invite_copy_layout:
				// Writes the invite text through the system ClipboardManager, not ClipboardUtil.
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("找翻译APP帮我把“"+ chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！http://dwz.cn/findyee");
				ToastUtils.showToast(context, context.getString(R.string.invite_copylian_sccuess));
				shareDialog.dismiss();
				break;
			case R.id.invite_douban_layout:
				// This button only initializes ShareSDK and closes the dialog.
				ShareSDK.initSDK(context);
				shareDialog.dismiss();
				break;
			case R.id.invite_close:
				shareDialog.dismiss();
				break;

		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		// Load-more stays off during a refresh. The response callback decides whether to turn it
		// back on.
		isRefresh = true;
		context.setLoadEnable(false);
		mPageNum = 1;
		getDataFromServer(mPageNum);
	}

	@Override
	public void onLoadMore() {
		context.setRefreshEnable(false);
		// Refresh is disabled while more data loads, and re-enabled when the response arrives.
		getDataFromServer(mPageNum);
	}

	/**
	 * Every response, even a null or failed one, ends the refresh and load indicators and turns
	 * refresh back on. The list changes only when result is "true": page 1 replaces mList and
	 * later pages add to it. For example, a refresh asks for page 1, success sets mPageNum to 2,
	 * and the next load-more asks for page 2.
	 */
	private void getDataFromServer(final int pageNum) {
		InternetTools.getPostResult(NetRequestController.URL_CORPUSLIST_POST, getJsonString(pageNum), new InternetTools.OnStrDataListener() {

			@Override
			public void getStr(String strjson) {
				Log.e("", "strjson--->" + strjson);
				context.setRefrsheComplete();
				context.setLoadComplete();
				context.setRefreshEnable(true);
				String result;
				if (strjson != null) {
					try {
						JSONObject obj = new JSONObject(strjson);
						result = obj.getString("result");
						String data;
						List<CorpusEntity> corpusEntitys;
						if (result.equals("true")) {
							if (1 == pageNum) {
								mList.clear();
							}

							// "data" holds a JSON string, which is parsed again to reach its
							// "results" array.
							data = new JSONObject(obj.getString("data")).getString("results");
							corpusEntitys = new Gson().fromJson(data,
									new TypeToken<List<CorpusEntity>>() {
									}.getType());

							mList.addAll(corpusEntitys);
							notifyDataSetChanged();
							mPageNum++;
							// All function bars are hidden because rows may now show different
							// items.
							for (View view : mViewList) {
								view.setVisibility(View.GONE);
							}
							
							// A page of at least 20 entries (the requested pageSize) suggests more
							// may exist, so load-more is re-enabled. A shorter page means the
							// last page was reached, so load-more is disabled.
							if (corpusEntitys != null && corpusEntitys.size() >= 20) {
								context.setLoadEnable(true);
							} else {
								context.setLoadEnable(false);
							}
						}
					} catch (Exception e) {
						// On a parse error the list is redrawn, but the load-more setting stays as
						// it was.
						e.printStackTrace();
						notifyDataSetChanged();
					}
				}
				isRefresh = false;
			}
		});
	}

	/**
	 * Builds the page request body. userId is an empty string when no user is logged in, and
	 * pageSize 20 matches the full-page threshold in getDataFromServer.
	 */
	private String getJsonString(int pageNum) {

		JSONObject params = new JSONObject();
		try {

			JSONObject data = new JSONObject();
			String userId = "";
			User currentUser = AppContext.getCurrentUser(context);
			if (currentUser != null) {
				userId = currentUser.getUid();
			}
			params.put("sysId", "4");
			params.put("userId", userId);

			// The nested object is added before its keys are set. Since put stores the object
			// itself, the later keys still appear in the output string.
			params.put("data", data);
			data.put("corpusLibId", libId);
			data.put("pageNum", pageNum);
			data.put("pageSize", 20);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	/**
	 * Caches a row's subviews so a recycled row skips these lookups. The function bar is still
	 * looked up each time.
	 */
	class ViewHolder {
		
		public View view_view;
		
		public TextView cContent;
		public TextView eContent;
		public ImageView  iv_volume,iv_copy,iv_collect,iv_fullscreen,iv_share,iv_xing;
		public TextView count;
	}
	
	
	
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (View other  : mViewList) {
			other.setVisibility(View.GONE);
		}
		
	}

	
	
	/**
	 * Builds a new dialog on each call and stores it in shareDialog, which the dismiss calls in
	 * onClick use. This adapter listens to every button.
	 */
	private void showShareDialog() {

		shareDialog = new Dialog(context, R.style.myDialogThemeNoneAnim);
		View view = LayoutInflater.from(context).inflate(R.layout.new_dialog_meeting_invite, null);
		((TextView) view.findViewById(R.id.share_title_tv)).setText(R.string.share_to);
		view.findViewById(R.id.invite_wechat_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_wechatquan_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_sina_microblog_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_qq_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_douban_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_sms_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_copy_layout).setOnClickListener(this);
		view.findViewById(R.id.invite_close).setOnClickListener(this);
		shareDialog.setContentView(view);
		setDialogPosition(shareDialog);
		shareDialog.show();
	}
	/**
	 * Makes the dialog full width, as tall as its content and centered, and dims what is behind it
	 * to 0.7.
	 */
	private void setDialogPosition(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.CENTER;
		wl.x = 0;
		wl.y = 0;
		wl.dimAmount = 0.7f;
		window.setAttributes(wl);
		
	}
}
