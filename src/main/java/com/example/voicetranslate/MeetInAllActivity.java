/*
 * Runs a meeting room screen in which the user's speech is recognized, posted to the meeting group
 * and translated, and other members' messages are translated and shown in one list. Each
 * recognized sentence is cleaned up, queued on sendlist for SendThread to post with a "[lang]"
 * prefix, and sent to the translation service by getNewStrMy. Incoming group messages arrive on
 * the EventBus tag "getgroupmessage" and go through getNewStr. Translated entries are added to
 * list, shown by the adapter, saved through SQLiteHelper, and the list scrolls to the end.
 * onCreate must run first because it creates the recognizer, HTTP executor, adapter and sender
 * thread that every later callback uses.
 */
package com.example.voicetranslate;

import io.rong.imkit.RongIM;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.CloseMeetSync;
import cn.com.calrito.ydt.net.sync.ExitMeetSync;
import cn.com.calrito.ydt.net.sync.ExitReMeetSync;
import cn.com.calrito.ydt.net.sync.GetImageByIdSyncForMeeting;
import cn.com.calrito.ydt.net.sync.JoinReMeetSync;
import cn.com.calrito.ydt.net.sync.SaveMeetSync;
import cn.com.calrito.ydt.ui.widget.RoundedImageView;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.MeetingPeople;
import com.example.voicetranslate.beans.RequestTranslate;
import com.example.voicetranslate.beans.ResponseTranslate;
import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.utils.DensityUtil;
import com.example.voicetranslate.utils.SQLiteHelper;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.translator.Translator;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.LinelingLayout;

public class MeetInAllActivity extends Activity {

	Button back;
	TextView headtv;
	Button headright;
	PopupWindow pop;
	LinearLayout exitmeetlayout;
	LinearLayout premeetlayout;
	LinearLayout invitemeetlayout;
	LinearLayout lookmeetpeoplelayout;
	LinearLayout meetsetlayout;
	LinearLayout langsetlayout;
	TextView exitmeettv;
	ImageView meetsetline;
	/**
	 * Meeting id, name and code come from the launching intent's extras; meetid is also the group
	 * id that messages are posted to.
	 */
	String meetid = "";
	String meetname = "";
	String meetcode = "";
	/**
	 * True for the meeting's host; it decides whether the menu offers close or exit and which
	 * server call follows confirmation.
	 */
	boolean ismyself = true;

	
	/**
	 * True while continuous listening is on; onResult restarts listening only while this is set.
	 */
	boolean isSpeak = false;
	private SpeechRecognizer mIat;

	 /**
	  * sourceLang is the language the user speaks, "zh" or "en", used both as the prefix on posted
	  * messages and to pick the translation direction; targetLang is what a non-host member reads
	  * incoming text in.
	  */
	 private String sourceLang = "zh";
	 private String targetLang = "zh";
	 /**
	  * Language tag of the most recent incoming group message.
	  */
	 private String tosourceLang = "zh";
	
	SQLiteHelper helper;
	List<MeetingPeople> list;
	ListView listview;
	BaseAdapter adapter;
	/**
	 * Loop flag for SendThread; onDestroy clears it so the thread stops after its current pass.
	 */
	boolean thstart = true;
	/**
	 * Set to false when the group reports the meeting has ended, so doAfterExit finishes the
	 * screen whatever status the server returns.
	 */
	boolean ismyexit = true;
	
	private RecognizerListener recognizerListener = new RecognizerListener() {
		public void onVolumeChanged(int volume) {
			mCirclinglayout.setVoice(volume);
		}

		// A last result while isSpeak is still set restarts listening, which keeps recognition
		// going from one utterance to the next.
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d("讯飞", results.getResultString());
			Log.e("asdf",results.getResultString());			
			if (isLast && isSpeak) {
				stopSpeak();
				startSpeak();
			}
			String text = JsonParser.parseIatResult(results.getResultString());
		
			String sendStr = text.trim();
			try {
				// A result whose JSON has a "dwa" key is dropped here. A JSON parse failure is
				// only logged, and the text still goes on.
				JSONObject js = new JSONObject(results.getResultString());
				boolean hasdwr = js.has("dwa");
				if (hasdwr) {
					return;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 去掉开头的标点符号
			if (sendStr.length() > 0 && (sendStr.substring(0, 1).equals(".") || sendStr.substring(0, 1).equals(",") || sendStr.substring(0, 1).equals("?") || sendStr.substring(0, 1).equals("！") || sendStr.substring(0, 1).equals("。") || sendStr.substring(0, 1).equals("，") || sendStr.substring(0, 1).equals("？") || sendStr.substring(0, 1).equals("!") || sendStr.substring(0, 1).equals(";") || sendStr.substring(0, 1).equals("；"))) {
				// Only one leading mark is removed, so "，你好" becomes "你好" but "，，你好" keeps its
				// second comma.
				sendStr = sendStr.substring(1);
			}
			// Two or more characters are required; in English mode the text must also contain a
			// space, so "hello" is dropped while "hello there" passes.
			if (sendStr.length()>1&&(!sourceLang.equals("en")||sendStr.indexOf(" ")!=-1)) {
				// The source text is queued for posting before translation starts, so the group
				// receives it even if the translation request fails.
				sendlist.add(sendStr);
				MeetingPeople mp = new MeetingPeople();
				mp.setMe(true);
				mp.setSourcetext(sendStr);
				mp.setTargettext("");
				mp.setUid(AppContext.currentUser.uid);
				mp.setTimeMillis(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date              curDate   = new Date(System.currentTimeMillis());
				mp.setTime(formatter.format(curDate));
				// English speech is translated to Chinese; any other source language is translated
				// from Chinese to English.
				if(sourceLang.equals("en")) {
					getNewStrMy("en", "zh", mp);
				} else {
					getNewStrMy("zh", "en", mp);
				}
			}
			

		}

		public void onEndOfSpeech() {
			Log.d("讯飞", "结束说话");
		}

		public void onBeginOfSpeech() {
			Log.d("讯飞", "开始说话");

		}

	
		// Any recognizer error restarts listening at once, with no check of isSpeak as onResult
		// has.
		public void onError(SpeechError error) {
			stopSpeak();
			startSpeak();
			Log.d("讯飞", "error.getPlainDescription(true)" + error);

		}


		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {


		}
	};
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.v("讯飞", "初始化" + code);
			// A nonzero init code turns listening off.
			if (code != 0) {
				Log.v("讯飞", "初始化失败，错误码：" + code);
				stopSpeak();
			}
		}
	};
	/**
	 * Return code of the most recent startListening call; nonzero means listening did not start,
	 * and a toast reports it.
	 */
	int ret = 0;
	/**
	 * isSpeak is cleared before cancelling so result callbacks no longer restart listening; the
	 * ring animation is stopped as well.
	 */
	public void stopSpeak() {
		isSpeak = false;
		mIat.cancel();




		mCirclinglayout.setmShouldDoAnimation(false);

	}

	/**
	 * Parameters are applied again on every start, so a language change made in onActivityResult
	 * takes effect on the next restart.
	 */
	public void startSpeak() {
		isSpeak = true;

		setParam();

		ret = mIat.startListening(recognizerListener);

		if (ret != 0) {
			Log.d("讯飞", "听写失败,错误码：" + ret);

			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.las_faild));
		}



		mCirclinglayout.setmShouldDoAnimation(true);
	}
	
	
	  public void setParam(){  
		   // Passing null for "params" clears earlier settings before the new values are set.
		   mIat.setParameter("params", null);  
		   // 设置听写引擎 
		   mIat.setParameter("engine_type", "cloud"); 
		   
		   // 设置返回结果格式 
		   mIat.setParameter("result_type", "json");  
		   
		   // mIsSpeakChinese picks the recognition language: en_us when false, zh_cn when true.
		   if(!mIsSpeakChinese){
		    mIat.setParameter("language", "en_us");  
		   }
		   else {
			   mIat.setParameter("language", "zh_cn"); 
			   mIat.setParameter("accent", "en_us"); 
		   }
		         // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		         mIat.setParameter("vad_bos", "5000");  
		         
		         //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		         mIat.setParameter("vad_eos", "2000");
		        
		         mIat.setParameter("asr_ptt", "1.5");
		        
		         // 设置音频保存路径
		         mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");  
		         // Results carrying a "dwa" key are discarded in onResult.
		         mIat.setParameter("asr_dwa", "1");
		   }  
	 
	
	/**
	 * Ring view around the microphone icon; it receives the volume and is positioned in onCreate.
	 */
	private LinelingLayout mCirclinglayout;
	ImageView iv_voice;
	/**
	 * Kept in step with sourceLang by onCreate and onActivityResult.
	 */
	private Boolean mIsSpeakChinese = true;
	private Translator mTranslator = null;
	/**
	 * Most recent message entry; getNewStr and getNewStrMy reassign it, and
	 * mTranslatorlaterListener fills in its translation.
	 */
	public MeetingPeople mppp = new MeetingPeople();
	private OnEngineListener mTranslatorlaterListener = new OnEngineListener() {
		@Override
		public void onEngineResult(List listnew, int requestId, String failReason) {
			if (listnew.size() > 0) {


				// Uses only the first result, removes "HOOK", "!!" and the full-width "！", then
				// cuts at the first ";", so "你好;hello" becomes "你好".
				String strs = listnew.get(0).toString().replace("HOOK", "").replace("!!", "").replace("！", "");
				if (strs.indexOf(";") != -1) {
					strs = strs.substring(0, strs.indexOf(";"));
				}
				mppp.setTargettext(strs);
				list.add(mppp);
				adapter.notifyDataSetChanged();
				helper.insert(mppp, meetid, AppContext.currentUser.uid);
				listview.setSelection(adapter.getCount());

			}
		}

		@Override
		public void onEngineStart() {
		}

		@Override
		public void onEngineEnd() {
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering first stops EventBus deliveries to this activity while the rest of the
		// teardown runs.
		EventBus.getDefault().unregister(this);
		if (isSpeak) {
			stopSpeak();
		}
		thstart = false;
		// Clears the group id that onCreate set; the server is then told the user has left the
		// room, and any exception is only logged.
		AppContext.groupid = "";
		try {
			new ExitReMeetSync(meetid, AppContext.currentUser.uid,
					(AppContext) getApplicationContext()).execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	 @Override
     protected void onResume() {
             super.onResume();
             // Clearing the avatar cache makes the adapter show placeholders and fetch avatars
             // again.
             if(AppContext.memoryCache1!=null){
         		AppContext.memoryCache1.clear();
         	}
             
             // Resets the microphone icon to its idle image when listening is off.
             if (iv_voice != null && !isSpeak) {
				iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice3);
             }
             
     }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before the join request so the "finishjoinremeet" reply can reach
		// doAfterJoinReMeet.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_meetin);
		
		mTranslator = new Translator(this, mTranslatorlaterListener, "");
		helper = new SQLiteHelper(getApplicationContext());
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; without them bundle is null and these lines throw.
		meetid = bundle.getString("meetid");
		meetname = bundle.getString("meetname");
		meetcode = bundle.getString("meetcode");
		ismyself = bundle.getBoolean("ismyself");
		bundle.getBoolean("isfirst");
		// Marks this meeting as the active group; onDestroy sets it back to "".
		AppContext.groupid = meetid;
		// 会议室的发言经融云群组到达; 未连接时先连接
		if (RongIM.getInstance() == null) {
			cn.com.calrito.ydt.ui.activity.TokenUtil.getToken(this);
		}
		ToastUtils.showToast(getApplicationContext(),
				getString(R.string.openspeaktrue));
		// The join request is sent only when a user with a uid is logged in.
		if (AppContext.currentUser != null && AppContext.currentUser.uid != null) {
		try {
			//会议，进入聊天页面，发送进入会议
			new JoinReMeetSync(meetid, AppContext.currentUser.uid, meetname,(AppContext) getApplicationContext()).execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		back = (Button) findViewById(R.id.back);
		headtv = (TextView) findViewById(R.id.title);
		headright = (Button) findViewById(R.id.right);

		listview = (ListView) findViewById(R.id.talklistview);
		//音量
		mCirclinglayout = (LinelingLayout) ViewFinder.findViewById(this,
				R.id.ll_circlinglayout);
				
				iv_voice = (ImageView) findViewById(R.id.iv_voice);
				// 动画范围的半径
				iv_voice.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								Rect r = new Rect();
								iv_voice.getGlobalVisibleRect(r);
								// The ring is centred on the icon, moved up by the status bar
								// height. For a rect 100–300 wide and 1500–1700 high with a 50 px
								// status bar, the centre is (200, 1550) and the minimum radius is
								// 100.
								mCirclinglayout.setPositon(r.right - r.width() / 2,
										r.bottom - r.height() / 2 - DensityUtil.getStatusBarHeight(MeetInAllActivity.this));
								mCirclinglayout.setMinRadio(r.width() / 2);
							}
						});
				
				
				
		headright.setBackgroundResource(R.drawable.meetin_head_right);
		headright.setVisibility(View.VISIBLE);
		headtv.setText(meetname);

		View menuview = LayoutInflater.from(this).inflate(
				R.layout.meeting_menu, null);
		exitmeetlayout = (LinearLayout) menuview
				.findViewById(R.id.exitmeetlayout);
		premeetlayout = (LinearLayout) menuview.findViewById(R.id.premeetlayout);
		invitemeetlayout = (LinearLayout) menuview
				.findViewById(R.id.invitemeetlayout);
		lookmeetpeoplelayout = (LinearLayout) menuview
				.findViewById(R.id.lookmeetpeoplelayout);
		meetsetlayout = (LinearLayout) menuview
				.findViewById(R.id.meetsetlayout);
		langsetlayout = (LinearLayout) menuview
				.findViewById(R.id.langsetlayout);
		meetsetline = (ImageView) menuview.findViewById(R.id.meetsetline);
		exitmeettv = (TextView) menuview.findViewById(R.id.exitmeettv);
		// The popup width comes from the exit row's layout width; its height is 218 dp converted
		// to pixels by getNum.
		pop = new PopupWindow(menuview, exitmeettv.getLayoutParams().width,
				getNum(218));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		
		back.setOnClickListener(new BtnOnClickListener());
		headright.setOnClickListener(new BtnOnClickListener());
		exitmeetlayout.setOnClickListener(new BtnOnClickListener());
		premeetlayout.setOnClickListener(new BtnOnClickListener());
		invitemeetlayout.setOnClickListener(new BtnOnClickListener());
		lookmeetpeoplelayout.setOnClickListener(new BtnOnClickListener());
		meetsetlayout.setOnClickListener(new BtnOnClickListener());
		langsetlayout.setOnClickListener(new BtnOnClickListener());
		iv_voice.setOnClickListener(new BtnOnClickListener());

		list = new ArrayList<MeetingPeople>();
		try {
			if (AppContext.currentUser != null && AppContext.currentUser.uid!=null) {
			// Loads this user's saved history for the meeting; if the query fails, the list starts
			// empty.
			list = helper.query(new String[0], AppContext.currentUser.uid, meetid);
			}
		} catch (Exception e) {

			list = new ArrayList<MeetingPeople>();
			e.printStackTrace();
		}
		// A saved language preference overrides the "zh" default and sets the recognition language
		// to match.
		if(AppContext.currentUser!=null&&AppContext.currentUser.setLang!=null){
			
			  sourceLang=AppContext.currentUser.setLang;
			  mIsSpeakChinese=!sourceLang.equals("en");
			 }
		
		// Inflates a new row for every position without reusing convertView; entries with isMe use
		// the right-hand layout, the others the left-hand one.
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				final MeetingPeople mp = (MeetingPeople) getItem(position);
				ViewHolder holder = null;
				if (mp.isMe()) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(MeetInAllActivity.this)
							.inflate(R.layout.meetin_talk_my, null);
					holder.image = (RoundedImageView) convertView
							.findViewById(R.id.myimageview);
					holder.timetv = (TextView) convertView
							.findViewById(R.id.talktime);
					holder.sourcetv = (TextView) convertView
							.findViewById(R.id.sourcetextview);
					holder.targettv = (TextView) convertView
							.findViewById(R.id.targettextview);
					holder.layout = (LinearLayout) convertView
							.findViewById(R.id.mytalklayout);
					holder.textline = (ImageView) convertView
							.findViewById(R.id.textline);
					convertView.setTag(holder);
					holder.timetv.setText(mp.getTime());
					holder.sourcetv.setText(mp.getSourcetext());
					holder.targettv.setText(mp.getTargettext());
					holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							return false;
						}

					});

				} else {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(MeetInAllActivity.this)
							.inflate(R.layout.meetin_talk_other, null);
					holder.image = (RoundedImageView) convertView
							.findViewById(R.id.otherimageview);
					holder.timetv = (TextView) convertView
							.findViewById(R.id.talktime);
					holder.sourcetv = (TextView) convertView
							.findViewById(R.id.sourcetextview);
					holder.targettv = (TextView) convertView
							.findViewById(R.id.targettextview);
					holder.layout = (LinearLayout) convertView
							.findViewById(R.id.othertalklayout);
					holder.textline = (ImageView) convertView
							.findViewById(R.id.textline);
					convertView.setTag(holder);
					holder.timetv.setText(mp.getTime());
					holder.sourcetv.setText(mp.getSourcetext());
					holder.targettv.setText(mp.getTargettext());
					holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							return false;
						}

					});

				}
				// 与上一条间隔不超过两分钟时不显示时间
				if (position > 0) {
					// Seconds since the previous entry, e.g. 10:00:00 then 10:01:30 gives 90,
					// which is ≤ 120, so the time is hidden; 10:03:00 gives 180 and stays visible.
					int sb = (int) ((mp.getTimeMillis() - ((MeetingPeople) getItem(position - 1))
							.getTimeMillis()) / 1000);
					if (sb <= 2 * 60) {
						holder.timetv.setVisibility(View.GONE);
					}
				}
				// Returning true consumes every touch on the row.
				convertView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// Shows the cached avatar for the uid if there is one, otherwise a loading image;
				// the uid tag is set before a fetch is started for every row bound.
				if (AppContext.memoryCache1.get(mp.getUid()) != null) {
					holder.image.setImageBitmap(AppContext.memoryCache1.get(mp.getUid()));
					
				}else{
					holder.image.setImageResource(R.drawable.user_head_loading);
				}
				holder.image.setTag(mp.getUid());
				new GetImageByIdSyncForMeeting(mp.getUid(),
						(AppContext) getApplicationContext(),
						holder.image, "").execute("");

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		listview.setAdapter(adapter);
		// The recognizer is created here, so startSpeak and stopSpeak work only after onCreate.
		mIat = SpeechRecognizer.createRecognizer(this,
				mInitListener);
		
		asyncExcutor = HttpAsyncExecutor.newInstance(LiteHttpClient
				.newApacheHttpClient(this));
		
		// thstart is already true from its initializer; setting it again after start does not
		// affect the loop that has begun.
		new SendThread().start();
		thstart = true;
		
		
		
		// The listener is never removed, so it runs on every layout pass; the stored flag limits
		// the guide screen to the first time, and the guide receives the header's bottom and the
		// footer's top.
		ViewTreeObserver observer = ViewFinder.findViewById(this, R.id.meetinfoot).getViewTreeObserver();              
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(SP_Util.getIsFirstGuideIn(MeetInAllActivity.this)){
					SP_Util.setIsFirstGuideIn(false, MeetInAllActivity.this);
					int top1 = ViewFinder.findViewById(MeetInAllActivity.this,
							R.id.headerinclude).getBottom();
					int top2 = ViewFinder.findViewById(MeetInAllActivity.this,
							R.id.meetinfoot).getTop();
					Intent it = new Intent(MeetInAllActivity.this, ActivityGuideIn.class);
					it.putExtra("top1", top1);
					it.putExtra("top2", top2);
					MeetInAllActivity.this.startActivity(it);
				}
				
			}
		});
	}

	/**
	 * Holds one row's views; each getView fills a new one.
	 */
	class ViewHolder {
		RoundedImageView image;
		TextView timetv;
		TextView sourcetv;
		TextView targettv;
		LinearLayout layout;
		ImageView textline;
	}

	/**
	 * One handler for the header buttons, the microphone and every popup menu row, chosen by view
	 * id.
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Toggles listening and swaps the microphone image to match.
			case R.id.iv_voice:
				if (isSpeak) {
					stopSpeak();
					iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice3);
				} else {
					startSpeak();
					iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice4);
				}
				break;

			case R.id.back:
				// Returns the meeting id and its current name (which may have been renamed) to the
				// caller.
				Intent intent11 = new Intent();
				Bundle bundle11 = new Bundle();
				bundle11.putString("meetid", meetid);
				bundle11.putString("meetname", meetname);
				intent11.putExtras(bundle11);
				MeetInAllActivity.this.setResult(RESULT_OK, intent11);
				finish();
				break;

			case R.id.right:
				// A member sees no settings row, an "exit" label and a 184 dp popup; the host sees
				// a "close" label and 218 dp.
				if (!ismyself) {
					meetsetline.setVisibility(View.GONE);
					meetsetlayout.setVisibility(View.GONE);
					exitmeettv.setText(getResources().getString(
							R.string.exitmeet));
					pop.setHeight(getNum(184));
				} else {
					exitmeettv.setText(getResources().getString(
							R.string.closemeet));
					pop.setHeight(getNum(218));
				}
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					// The negative x offset places the popup to the left of the button by its own
					// width, directly below it.
					pop.showAsDropDown(v, -pop.getWidth(), 0);
				}
				break;

			case R.id.invitemeetlayout:
				pop.dismiss();
				Intent it1 = new Intent(MeetInAllActivity.this,
						InviteWayActivity.class);
				Bundle b1 = new Bundle();
				b1.putString("meetcode", meetcode);
				b1.putString("meetname", meetname);
				it1.putExtras(b1);
				startActivity(it1);
				break;

			case R.id.lookmeetpeoplelayout:
				pop.dismiss();

				Intent it = new Intent(MeetInAllActivity.this,
						ActivityMeetPeople.class);
				Bundle b = new Bundle();
				b.putBoolean("ismyself", ismyself);
				b.putString("meetid", meetid);
				it.putExtras(b);
				startActivity(it);
				break;
			case R.id.langsetlayout:
				pop.dismiss();
				Intent it10 = new Intent(MeetInAllActivity.this,
						ActivitySetLang.class);
				Bundle b10 = new Bundle();
				// Request 3; onActivityResult reads the chosen language from the result code.
				b10.putBoolean("isZh",sourceLang.equals("zh"));
			     it10.putExtras(b10);
				startActivityForResult(it10, 3);
				break;
			case R.id.meetsetlayout:
				pop.dismiss();
				Intent it3 = new Intent(MeetInAllActivity.this,
						ActivitySetMeet.class);
				Bundle b3 = new Bundle();
				b3.putString("meetid", meetid);
				b3.putString("meetcode", meetcode);
				b3.putString("meetin", "meetinall");
				it3.putExtras(b3);
				// Request 2; a successful result carries the new meeting name as "headname".
				startActivityForResult(it3, 2);
				break;

			case R.id.premeetlayout:
				// The reply arrives through EventBus on "finishsavemeet".
				new SaveMeetSync(meetid, AppContext.currentUser.uid,
						(AppContext) getApplicationContext()).execute("");
				pop.dismiss();
				break;
			case R.id.exitmeetlayout:
				Intent it0 = new Intent(MeetInAllActivity.this,
						ExitMeetActivity.class);
				Bundle b0 = new Bundle();
				b0.putBoolean("ismyself", ismyself);
				b0.putString("meetid", meetid);
				it0.putExtras(b0);
				// Request 0; if the user confirms, onActivityResult closes or leaves the meeting.
				startActivityForResult(it0, 0);
				pop.dismiss();
				break;
			}
		}
	}

	@Subcriber(tag="getgroupmessage")
	private void GetGroupMessage(String s){
		final String text = AppContext.grouptext;
		final String strs = text.substring(16, text.length() - 2);
		String gettype = text.substring(13, 15);
		// "ex" means the meeting was ended; the exit request's reply then finishes the screen in
		// doAfterExit.
		if (gettype.equals("ex")) {
				// 会议已被结束
				ismyexit = false;
				new ExitMeetSync(meetid, AppContext.currentUser.uid,
						(AppContext) getApplicationContext()).execute("");
		} else if (gettype.equals("ko")) {

		} else {
			tosourceLang = gettype;
			final SimpleDateFormat formatter = new SimpleDateFormat (
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// The sender's time from AppContext.grouptime is used, not the time of arrival.
			Date curDate = new Date(AppContext.grouptime);
			// A member gets the sentence in targetLang, the host in the other of zh and en.
			if(!ismyself) {
				getNewStr(tosourceLang, targetLang, strs, formatter.format(curDate), AppContext.grouptime,AppContext.sendGroupuid);
			} else if(tosourceLang.equals("en")) {
				getNewStr(tosourceLang, "zh", strs, formatter.format(curDate), AppContext.grouptime,AppContext.sendGroupuid);
			} else {
				getNewStr(tosourceLang, "en", strs, formatter.format(curDate), AppContext.grouptime,AppContext.sendGroupuid);
			}
			

		}
	}
	/**
	 * Posts "[exit]" to the group and tries once more if the reply's desc is not the success text.
	 * It runs on its own thread because sendGroupMessage blocks on the network.
	 */
	public class CloseMeetThread extends Thread {

		public CloseMeetThread() {
			super();
		}

		@Override
		public void run() {
			String s = sendGroupMessage("[exit]");
			if (!s.equals("操作成功!")) {
				s = sendGroupMessage("[exit]");
			}
		}
	}

	/**
	 * Synchronized because the recognizer callback adds to it while SendThread reads and removes
	 * from it.
	 */
	private List<String> sendlist = Collections.synchronizedList(new ArrayList<String>());
	public class SendThread extends Thread {

		public SendThread() {
			super();
		}

		@Override
		public void run() {
			while (thstart) {
				if (sendlist == null) {
					sendlist = new ArrayList<String>();
				}
				// Polls every 500 ms while the queue is empty.
				if (sendlist.size() > 0) {
					while (sendlist.size() > 0) {
						// The prefix uses sourceLang at send time, so a language switch after
						// queueing changes the tag on messages still waiting.
						String s = sendGroupMessage("[" + sourceLang + "]"
								+ sendlist.get(0));
						if (s.equals("操作成功!")) {
							sendlist.remove(0);
						} else {
							// A failed post is retried once, and the entry is removed whether or
							// not the retry succeeds, so nothing blocks the queue.
							sendGroupMessage("[" + sourceLang + "]"
									+ sendlist.get(0));
							sendlist.remove(0);
						}
					}
				} else {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Subcriber(tag="finishclosemeet")
	private void doAfterClose(String s){
		String status = "";
		try {
			JSONObject json = new JSONObject(s);
			if (json.has("data")) {
				json = json.getJSONObject("data");
				status = json.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only status "0" counts as closed; a reply with no "data" or bad JSON leaves status ""
		// and shows the failure toast. The empty meetname returned tells the caller the meeting is
		// gone.
		if (status.equals("0")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", "");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.close_meet_success));
			finish();
		} else {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.close_meet_faild));
		}
	}
	
	@Subcriber(tag="finishexitmeet")
	private void doAfterExit(String s){
		String status = "";
		try {
			JSONObject json = new JSONObject(s);
			if (json.has("data")) {
				json = json.getJSONObject("data");
				status = json.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the meeting was ended by the host, the screen finishes whatever the status;
		// otherwise only status "0" finishes it.
		if (!ismyexit) {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.meetisclose));

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", "");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			if (status.equals("0")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("meetid", meetid);
				bundle.putString("meetname", "");
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				ToastUtils.showToast(getApplicationContext(),
						getString(R.string.exit_meet_success));
				finish();
			} else {
				ToastUtils.showToast(getApplicationContext(),
						getString(R.string.exit_meet_faild));
			}
		}
	}
	
	
	@Subcriber(tag="finishjoinremeet")
	private void doAfterJoinReMeet(String s){
		Log.v("test", "doAfterJoinReMeet="+s);
			try {
				JSONObject json = new JSONObject(s);
				if (json.has("body")) {
					json = json.getJSONObject("body");
					if (json.has("data")) {
						json = json.getJSONObject("data");
						if (json.has("result")) {
							json = json.getJSONObject("result");
							if (json.getInt("code") == 200) {

							} else {
								ToastUtils.showToast(getApplicationContext(),
										getString(R.string.join_meet_faild_0));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	@Subcriber(tag="finishsavemeet")
	private void doAfterSave(String s){
		String status = "";
		try {
			JSONObject json = new JSONObject(s);
			if (json.has("data")) {
				json = json.getJSONObject("data");
				status = json.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Status "0" means saved, "2" means already saved, and anything else, including a missing
		// status, is reported as a failure.
		if (status.equals("0")) {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.meet_collection_success));
		} else if (status.equals("2")) {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.hasbeencollection));
		} else {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.meet_collection_faild));
		}
	}
	
	
	/**
	 * Blocking POST of one group message; it is called only from SendThread and CloseMeetThread,
	 * never from the main thread. It returns result.desc, "" when the reply has no "result" or the
	 * request fails, or the raw body when the body is not valid JSON.
	 */
	private String sendGroupMessage(String content) {
		String s = "";

		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("ajaxType", 1);
		ps.put("msgType", 1);
		ps.put("msgFromUserId", AppContext.currentUser.uid);
		ps.put("msgToGroupIds", meetid);
		ps.put("msgContent", content);

		try {
			InputStream input = NetEngine._post(
					(AppContext) getApplicationContext(), URLs.GroupTalk, ps,
					null);
			s = StringUtil.inputStream2String(input);
			Log.v("rong", "发送群组信息" + s);

			JSONObject json = new JSONObject(s);
			if (json.has("result")) {
				json = json.getJSONObject("result");
				s = json.getString("desc");
			} else {
				s = "";
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;

	}
	public int getNum(int num) {
		WindowManager manager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		// Converts dp to pixels and truncates, e.g. 218 at density 2.0 gives 436, at 1.5 gives
		// 327.
		int newnum = (int) (num * dm.density);
		return newnum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a confirmed exit, a host posts "[exit]" to the group and closes the meeting on the
		// server; a member only leaves. The replies come back through EventBus.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (ismyself) {
				new CloseMeetThread().start();
				new CloseMeetSync(meetid, AppContext.currentUser.uid,
						(AppContext) getApplicationContext()).execute("");
			} else {
				new ExitMeetSync(meetid, AppContext.currentUser.uid,
						(AppContext) getApplicationContext()).execute("");
			}
		}
		
		if (requestCode == 1 && resultCode == RESULT_OK) {
			new CloseMeetSync(meetid, AppContext.currentUser.uid,
					(AppContext) getApplicationContext()).execute("");
		}
		if(requestCode ==2&&resultCode==RESULT_OK){
			headtv.setText(data.getStringExtra("headname"));
			meetname = data.getStringExtra("headname");
		}
		// RESULT_OK (-1) selects English and RESULT_FIRST_USER selects Chinese; any other code
		// keeps the current languages but still restarts listening and saves the preference.
		if(requestCode ==3){
			if(resultCode==-1){
				//英文
				sourceLang = "en";
				targetLang = "en";
				mIsSpeakChinese = false;
			}else if(resultCode==RESULT_FIRST_USER){
				//简体中文
				sourceLang = "zh";
				targetLang = "zh";
				mIsSpeakChinese = true;
			}
			if(isSpeak){
				stopSpeak();
				startSpeak();
			}				
			// Saving the choice on the current user makes the next onCreate start in this
			// language.
			AppContext.currentUser.setLang=sourceLang;
		}
				
	   }


	/**
	 * Created in onCreate; runs the translation requests and delivers their callbacks to the
	 * handlers below.
	 */
	HttpAsyncExecutor asyncExcutor;

	private void getNewStr(String sourceLang, String targetLang, String text,
			String time, long timeMillis, String uid) {
		// current keeps this entry, so a later reassignment of mppp does not affect the pending
		// callback.
		mppp = new MeetingPeople();
		mppp.setMe(false);
		mppp.setSourcetext(text);
		mppp.setTimeMillis(timeMillis);
		mppp.setTargettext("");
		mppp.setTime(time);
		mppp.setUid(uid);
		final MeetingPeople current = mppp;
		// When the languages match, the text is shown and saved without calling the translation
		// service.
		if (sourceLang.equals(targetLang)) {// 已是目标语言，原样显示
			current.setTargettext(text);
			list.add(current);
			adapter.notifyDataSetChanged();
			helper.insert(current,meetid,AppContext.currentUser.uid);
			listview.setSelection(adapter.getCount());
			return;
		}
		Request req = new Request(
				URLs.IP + "controller", new RequestTranslate(sourceLang, targetLang,
						text));
		asyncExcutor
				.execute(
						req,
						new HttpModelHandler<ResponseTranslate>() {// 这个处理器类的泛型为你想要解析成JAVA bean 的类型
							@Override
							protected void onSuccess(
									ResponseTranslate translateResponse,
									Response httpResponse) {// 处理返回成功的情况
								// A reply with no translation adds nothing, so that message never
								// appears; on HTTP failure the entry is still added, with an empty
								// translation.
								if (translateResponse.translation.size() > 0
										&& translateResponse.translation.get(0).translated
												.size() > 0) {
									current.setTargettext(translateResponse.translation
											.get(0).translated.get(0).text);
									list.add(current);
									adapter.notifyDataSetChanged();
			helper.insert(current,meetid,AppContext.currentUser.uid);
									listview.setSelection(adapter.getCount());
								}

							}

							@Override
							protected void onFailure(HttpException e,
									Response res) {// 访问出错的回调
								Log.v("onFailure", "e: " + e);
								list.add(current);
								adapter.notifyDataSetChanged();
								helper.insert(current,meetid,AppContext.currentUser.uid);
								listview.setSelection(adapter.getCount());
							}

						});
	}
	/**
	 * Unlike getNewStr, the user's entry appears only when the request returns, on failure with an
	 * empty translation, and it is never shown if the reply has no translation.
	 */
	private void getNewStrMy(String sourceLang, String targetLang, final MeetingPeople mp) {
		mppp = new MeetingPeople();
		mppp = mp;

		Request req = new Request(
				URLs.IP + "controller", new RequestTranslate(sourceLang, targetLang,
						mp.getSourcetext()));
		asyncExcutor
				.execute(
						req,
						new HttpModelHandler<ResponseTranslate>() {// 这个处理器类的泛型为你想要解析成JAVA bean 的类型
							@Override
							protected void onSuccess(
									ResponseTranslate translateResponse,
									Response httpResponse) {// 处理返回成功的情况
								if (translateResponse.translation.size() > 0
										&& translateResponse.translation.get(0).translated
										.size() > 0) {
									mp.setTargettext(translateResponse.translation
											.get(0).translated.get(0).text);
									list.add(mp);
									adapter.notifyDataSetChanged();
									helper.insert(mp,meetid,AppContext.currentUser.uid);
									listview.setSelection(adapter.getCount());
								}

							}

							@Override
							protected void onFailure(HttpException e,
									Response res) {// 访问出错的回调
								Log.v("onFailure", "e: " + e);
								list.add(mp);
								adapter.notifyDataSetChanged();
								helper.insert(mp,meetid,AppContext.currentUser.uid);
								listview.setSelection(adapter.getCount());
							}

						});
	}

}
