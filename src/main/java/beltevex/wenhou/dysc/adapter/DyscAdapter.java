/*
 * Shows a paged list of favorited translation pairs and handles every action on them. Loading,
 * pull-to-refresh and load-more all request pages through NetRequestController into the shared
 * listener. That listener replaces or appends entries in mList, switches between the empty-state
 * text and the list, and tells the activity whether more pages may load. Tapping a row expands its
 * action bar, collapses the others and saves that row's texts in chinese and english, which copy,
 * full screen and sharing then use. Tapping the star or the count cancels that favorite on the
 * server and removes the entry once the server confirms. The share dialog's buttons send their
 * clicks back into the same onClick switch.
 */
package beltevex.wenhou.dysc.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.example.voicetranslate.AccountInfo;
import com.example.voicetranslate.ActivityZoomUp;
import com.example.voicetranslate.beans.Language;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import utils.ShareUtil;

import xx.calrito.ydt.util.TTSPlayerUtil;

import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.bean.CorpusEntity;
import beltevex.wenhou.bean.FavoriteBean;
import beltevex.wenhou.dysc.activity.DyscActivity;
import beltevex.wenhou.util.Utils;

/**
 * One object serves as the adapter, the row click handler, the button and dialog click handler,
 * and the XListView refresh listener, so all these paths share mList, pageNum and the saved texts.
 */
public class DyscAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener,XListView.IXListViewListener{
	LayoutInflater inflater;
	/**
	 * The list passed in is kept and changed in place: cleared, appended to and removed from.
	 */
	private List<CorpusEntity> mList;
	private Language mLanguageFrom = new Language("中文", "zh");

	private Language mLanguageTo = new Language("English", "en");
	
	/**
	 * Must be set through setAccountInfo before the volume button is tapped, since onClick uses it
	 * directly to choose a voice and speak.
	 */
	private AccountInfo accountInfo ;
	
	/**
	 * Set in onItemClick, which is also what opens a row's action bar.
	 */
	private String chinese,english;
	
	private DyscActivity context;
	private String libId,target ;
	
	private TextView mNoDataTextView;
	private XListView lv1;
	/**
	 * Keeps the empty-state label and the list view so response callbacks can switch between them;
	 * either may be null. The TTS player is initialized with the activity.
	 */
	public DyscAdapter(DyscActivity context, List<CorpusEntity> list, String libId, String target,TextView mNoDataTextView,XListView lv1) {
		inflater = LayoutInflater.from(context);
		this.mList = list;
		this.context = context;
		this.libId = libId;
		this.target = target;
		this.mNoDataTextView=mNoDataTextView;
		this.lv1=lv1;
		TTSPlayerUtil.initPlayer(context);
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}
	
	/**
	 * Requests a batch of 20 favorites; listen handles the answer according to the current
	 * pageNum.
	 */
	public void loadData(){
		NetRequestController.getFavorite(context, 0, 20, listen);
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

	/**
	 * Caches one row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		public View  view_vi;
		public TextView cContent;
		public TextView eContent;
		public ImageView iv_collect;
		public ImageView iv_volume;
		public ImageView iv_copy;
		public ImageView iv_fullscreen;
		public ImageView iv_share;
		public ImageView iv_xing;
		public TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_dysc_item, parent,
					false);
			holder = new ViewHolder();
			holder.view_vi =  convertView.findViewById(R.id.view_vi);
			holder.cContent = (TextView) convertView.findViewById(R.id.tv1_dy);
			holder.eContent = (TextView) convertView.findViewById(R.id.tv2_dy);
			holder.iv_volume = (ImageView) convertView.findViewById(R.id.iv_volume_dy);
			holder.iv_copy = (ImageView) convertView
					.findViewById(R.id.iv_copy_dy);
			holder.iv_fullscreen = (ImageView) convertView
					.findViewById(R.id.iv_fullscreen_dy);
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share_dy);
			holder.iv_xing = (ImageView) convertView.findViewById(R.id.iv_xing_dy);
			holder.count = (TextView) convertView.findViewById(R.id.count_dy);

			convertView.setTag(holder);
			// Only newly inflated rows register their action bar, so mViewList holds one bar per
			// row view created.
			mViewList.add(convertView.findViewById(R.id.ll_function_dy));
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may now show a different entry, so its action bar starts collapsed.
			convertView.findViewById(R.id.ll_function_dy).setVisibility(View.GONE);
		}

		CorpusEntity entity = mList.get(position);

		// Margins and visibility are reset on every call because recycled rows keep whatever was
		// set before.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		holder.iv_volume.setVisibility(View.VISIBLE);
		holder.view_vi.setVisibility(View.VISIBLE);
		holder.iv_copy.setLayoutParams(layoutParams);

		holder.cContent.setText(entity.getSourceText());
		holder.eContent.setText(entity.getTargetText());
		
		holder.count.setText(""+entity.getFavoriteNum());
		// The star image follows the displayed count: exactly "0" gives the unselected star, and
		// any other count, e.g. 3, gives the selected one.
		if(holder.count.getText().toString().equals("0")){
			holder.iv_xing.setBackgroundResource(R.drawable.c_item_favorite_unselect);
		}else{
			holder.iv_xing.setBackgroundResource(R.drawable.c_item_favorite_select);
		}
			

		// 播放
		holder.iv_volume.setTag(position);
		// The position tag lets onClick find this row's entry to speak. Copy, full screen and
		// share carry no tag and use the saved texts instead.
		holder.iv_volume.setOnClickListener(this);
		// 复制
		holder.iv_copy.setOnClickListener(this);
		//取消收藏
		holder.count.setTag(entity);
		// The count and the star both carry the entity itself, so xing_listien cancels that exact
		// favorite and removes that object from mList.
		holder.count.setOnClickListener(xing_listien);
		holder.iv_xing.setTag(entity);
		holder.iv_xing.setOnClickListener(xing_listien);
		// 全文
		holder.iv_fullscreen.setOnClickListener(this);
		// 分享
		holder.iv_share.setOnClickListener(this);

		return convertView;
	}
	
	/**
	 * Action bars of every inflated row, used by onItemClick to collapse all but the tapped one.
	 */
	private List<View> mViewList = new ArrayList<View>();

	/**
	 * 当前页码
	 */
	private int pageNum=1;
	private boolean isRefresh=true;
	
	/**
	 * Shared by loadData, onRefresh and onLoadMore, so one callback handles both first and later
	 * pages and tells them apart by pageNum.
	 */
	InternetTools.OnStrDataListener listen=new InternetTools.OnStrDataListener() {

		@Override
		public void getStr(String strjson) {
			// Both indicators are stopped and both gestures re-enabled before parsing, so a null
			// or malformed answer still leaves the list usable.
			context.setLoadComplete();
			context.setRefrsheComplete();
			context.setLoadEnable(true);
			context.setRefreshEnable(true);
			
			try {
				if(strjson!=null){
					// On page 1 the old entries are cleared first, so a refresh replaces the list
					// instead of appending to it.
					if(1==pageNum){
						mList.clear();
						notifyDataSetChanged();
					}
					FavoriteBean detail=JSON.parseObject(strjson, FavoriteBean.class);
					if(detail!=null&&detail.getData()!=null){
						List<CorpusEntity> results = detail.getData().getResults();
						if(results!=null&&results.size()>0){
							// If the first returned id is already in mList, the list is replaced
							// by these results and load-more is turned off. The early return also
							// skips advancing pageNum. On page 1 the list was just cleared, so
							// this check only matters for later pages.
							CorpusEntity dst = results.get(0);
							if(mList!=null&&mList.size()>0){
								for(CorpusEntity en:mList){
									if(en.getId().equals(dst.getId())){
										mList.clear();
										mList.addAll(results);
										// 动态设置--无收藏数据时提示
										if(mNoDataTextView!=null)
												mNoDataTextView.setVisibility(View.GONE);
										if (lv1!= null)
											lv1.setVisibility(View.VISIBLE);
										
										notifyDataSetChanged();
										context.setLoadEnable(false);
										return;
									}
								}
							}
								// 动态设置--无收藏数据时提示
								if(mNoDataTextView!=null)
										mNoDataTextView.setVisibility(View.GONE);
								if (lv1!= null)
									lv1.setVisibility(View.VISIBLE);
								
								mList.addAll(results);
							notifyDataSetChanged();
							// A page of fewer than 20 entries disables load-more; exactly 20
							// leaves it enabled.
							if(results.size()<20)
								context.setLoadEnable(false);
						}else{
							// 动态设置--收藏列表空数据时提示
							if (mList==null||mList.size()==0) {
								if(mNoDataTextView!=null)
									mNoDataTextView.setVisibility(View.VISIBLE);
								if (lv1!= null)
									lv1.setVisibility(View.GONE);
							}
							context.setLoadEnable(false);
						}
						// Advanced after every parsed response that has a data object, including
						// one with no results.
						pageNum++;
					}else{
						// No data object was parsed: the empty text is shown only if the list is
						// empty, and the list view is left as it is.
						if ((mList==null||mList.size()==0) && mNoDataTextView!=null) {
							mNoDataTextView.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {}
		}
	};
	/**
	 * Cancels the favorite of the entity tagged on the tapped view; the list changes only after
	 * the server answers.
	 */
	View.OnClickListener  xing_listien=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final CorpusEntity centity=(CorpusEntity) v.getTag();
			//取消收藏请求
			NetRequestController.cacelFavorite(context, centity.getId(), new InternetTools.OnStrDataListener() {
				
				@Override
				public void getStr(String strjson) {
					try {
						if(strjson!=null){
							JSONObject jsob=new JSONObject(strjson);
							String result=jsob.getString("result");
							// Success needs the JSON field result to equal the string "true"; any
							// other answer, or an exception swallowed below, leaves the list
							// unchanged.
							if(result!=null&&result.equals("true")){
								// Once the last entry is removed, the empty-state text replaces
								// the list.
								mList.remove(centity);
								notifyDataSetChanged();
								ToastUtils.showToast(context,
										context.getString(R.string.found_process_success));
								// 动态设置--收藏列表空数据时提示
								if (mList==null||mList.size()==0) {
									if(mNoDataTextView!=null)
										mNoDataTextView.setVisibility(View.VISIBLE);
									if (lv1!= null)
										lv1.setVisibility(View.GONE);
								}
							}
						}
					} catch (Exception e) {}
				}
			});
		}
	};

	/**
	 * Toggles the tapped row's action bar, collapses every other registered bar, then saves that
	 * row's texts.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view == null)
			return;
		View llView = view.findViewById(R.id.ll_function_dy);
		if (llView == null)
			return;
		if (view.findViewById(R.id.ll_function_dy).getVisibility() != View.VISIBLE) {
			view.findViewById(R.id.ll_function_dy).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.ll_function_dy).setVisibility(View.GONE);
		}

		for (Iterator iterator = mViewList.iterator(); iterator.hasNext();) {
			View v = (View) iterator.next();
			if (v == llView) {
				continue;
			}
			v.setVisibility(View.GONE);
		}
		// The id is what getItemId returned, which is the position, so it indexes mList.
		CorpusEntity entity = mList.get((int) id);
		chinese = entity.getSourceText();
		english = entity.getTargetText();
		

	}

	/**
	 * Row buttons and share dialog items share this switch on view id; dialog items reach it
	 * because showShareDialog registers this adapter as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_volume_dy:
			int position = (Integer) v.getTag();
			String target = mList.get(position).getTargetLanguage();
			// 语音引擎使用的语言代码不同，需要转换一下
			if ("wyw".equals(target)) {
				target = "zh";
			} else if ("ja".equals(target)) {
				target = "jp";
			} else if ("ko".equals(target)) {
				target = "kor";
			} else if ("ar".equals(target)) {
				target = "ara";
			} else if ("es".equals(target)) {
				target = "spa";
			} else if ("fr".equals(target)) {
				target = "fra";
			}
			
			String[] languageCode = context.getResources().getStringArray(
					R.array.translate_language_code);
			// 找不到对应语言时使用第一个
			int realLanguagePosition = 0;
			// The matching index also selects the key in translate_speak_key, so the two resource
			// arrays must stay aligned by index.
			for (int i = 0; i < languageCode.length; i++) {
				if (languageCode[i].equals(target)) {
					realLanguagePosition = i;
					break;
				}
			}

			BaseActivity.sendTongji(context, 22);

			String[] speakKey = context.getResources().getStringArray(
					R.array.translate_speak_key);
			String capKey = speakKey[realLanguagePosition];

			// The voice key must be set before synth so the text is spoken in the matching
			// language.
			accountInfo.setCapKey(capKey);
			String speakText = mList.get(position).getTargetText();
			accountInfo.synth(speakText);
			break;

		case R.id.iv_copy_dy:
			// Both texts are trimmed and joined with CRLF.
			ClipboardUtil.copy(chinese.trim() + "\r\n" + english.trim(), v.getContext());
			break;

		case R.id.iv_fullscreen_dy:
			// 全屏
			IntentUtils.startActivity(v.getContext(), ActivityZoomUp.class,
					chinese.trim() + "\r\n" + english);
			break;

		case R.id.iv_share_dy:
			// 分享
				showShareDialog();
			break;
			// 短信
			case R.id.invite_sms_layout:
				// "smsto:" without a number opens a compose screen where the user picks the
				// recipient.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "找翻译APP帮我把“"+chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！http://share.example/app");
				try {
					context.startActivity(it);
				} catch (ActivityNotFoundException e) {
					// no messaging app available on this device
				}
				break;
			// 微信
			case R.id.invite_wechat_layout:
				// WeChat shares need the login check to pass; otherwise a toast asks the user to
				// log in and the dialog stays open.
				if(Utils.iswechatlogin()){
					ShareSDK.initSDK(context);
					ShareUtil.showShare(true, Wechat.NAME, context.getApplicationContext(),"找翻译APP帮我把“"+chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！",
							context.getString(R.string.app_name),"","http://share.example/app");
					shareDialog.dismiss();
				}else{
					ToastUtils.showToast(context, context.getString(R.string.login_wechat));
				}
				break;
			// 新浪微博
			case R.id.invite_sina_microblog_layout:
				// No login check is made before sharing to Sina Weibo, and the dialog stays open
				// afterwards.
				ShareSDK.initSDK(context);
				ShareUtil.showShare(true, SinaWeibo.NAME, context.getApplicationContext(),"#找翻译APP#帮我把“"+chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧! http://share.example/app @示例账号",
						context.getString(R.string.app_name),"http://image.example/ad.jpg","");
				break;
			// 微信朋友圈
			case R.id.invite_wechatquan_layout:
				if(Utils.iswechatlogin()){
					ShareSDK.initSDK(context);
					ShareUtil.showShare(true, WechatMoments.NAME, context.getApplicationContext(), "找翻译APP帮我把“" + chinese.trim() + "”翻译成了“" + english.trim() + "”，你也来试一试吧！",
							context.getString(R.string.app_name), "","http://share.example/app");
					shareDialog.dismiss();
				}else{
					ToastUtils.showToast(context, context.getString(R.string.login_wechat));
				}
				break;
			// qq好友
			case R.id.invite_qq_layout:
				// After a QQ share the dialog is not dismissed.
				if(Utils.isqqlogin()){
					ShareSDK.initSDK(context);
					ShareUtil.showShare(true, QQ.NAME, context.getApplicationContext(), "找翻译APP帮我把“"+chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！ ",
							context.getString(R.string.app_name), "","http://share.example/app");
				}else{
					ToastUtils.showToast(context, context.getString(R.string.login_qq));
				}
				break;
			//豆瓣
			case R.id.invite_douban_layout:
				ShareSDK.initSDK(context);
				
				shareDialog.dismiss();
				break;
			//复制链接
			case R.id.invite_copy_layout:
				// Copies the same invitation text that the SMS option sends, using the system
				// clipboard directly.
				ClipboardManager cmb=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				cmb.setText("找翻译APP帮我把“"+chinese.trim()+"”翻译成了“"+english.trim()+"”，你也来试一试吧！http://share.example/app");
				ToastUtils.showToast(context, context.getString(R.string.invite_copylian_sccuess));
				shareDialog.dismiss();
				break;
			case R.id.invite_close:
				shareDialog.dismiss();
				break;
			default:
				break;
		}

	}
    /**
     * 下拉刷新
     */
	@Override
	public void onRefresh() {
		// Resets to page 1 and disables load-more while refreshing, so the answer clears the list
		// before adding results; listen re-enables both gestures.
		isRefresh=true;
		this.context.setLoadEnable(false);
		this.context.setRefreshEnable(true);
		this.pageNum=1;
		NetRequestController.getFavorite(context, 0, 20, listen);
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Requests page pageNum and disables refresh until listen answers, so a refresh cannot
		// start while a page is loading.
		this.context.setRefreshEnable(false);
		NetRequestController.getFavorite(context, pageNum, 20, listen);
	}
	Dialog shareDialog;
	/**
	 * 分享弹出选择框
	 */
	private void showShareDialog(){
			
			// A new dialog is built on each share tap and kept in shareDialog so the item handlers
			// can dismiss it.
			shareDialog = new Dialog(context,R.style.myDialogThemeNoneAnim);
			View view  =  LayoutInflater.from(context).inflate(R.layout.new_dialog_meeting_invite, null);
			((TextView)view.findViewById(R.id.share_title_tv)).setText(R.string.share_to);
			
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
	 * 设置dialog位置
	 * @param dialog
	 */
	private void setDialogPosition(Dialog dialog) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the window width, fits
			// its content height and is centered over a dimmed background.
			wl.width = -1;
			wl.height = -2;
			wl.gravity = Gravity.CENTER;
			wl.x = 0;
			wl.y = 0;
			wl.dimAmount = 0.7f;// 背景透明度
			
			window.setAttributes(wl);
		}
}
