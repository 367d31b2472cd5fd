/*
 * Runs a live translated meeting: it records the user's speech, posts each recognized sentence to
 * the meeting group over HTTP, and shows every sentence with its translation in a chat list. The
 * recognizer callback fills sendlist, which the host's SendThread drains into group posts; a
 * member runs ChangeThread instead, and only the host gets a usable microphone button. Incoming
 * group text arrives through the EventBus tag "getgroupmessage" and goes through getNewStr, while
 * the user's own sentences go through getNewStrMy. Both paths end the same way: append to list,
 * refresh the adapter, insert into SQLite and scroll to the end. Server replies for join, save,
 * exit and close come back through other tagged EventBus handlers, and onDestroy clears thstart to
 * end the thread loops before leaving the group.
 */
package com.example.voicetranslate;

import io.rong.imkit.RongIM;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

/**
 * One instance serves both roles. The ismyself extra decides which background thread runs, whether
 * the microphone button is enabled, and whether the menu offers closing or leaving the meeting.
 */
public class MeetInActivity extends Activity {

	Button back;
	TextView headtv;
	Button headright;
	ListView listview;
	BaseAdapter adapter;
	private SpeechRecognizer mIat;
	ImageView iv_voice;
	LinearLayout exitmeetlayout;
	LinearLayout premeetlayout;
	LinearLayout invitemeetlayout;
	LinearLayout lookmeetpeoplelayout;
	LinearLayout meetsetlayout;
	LinearLayout langsetlayout;
	ImageView meetsetline;
	TextView exitmeettv;
	
	/**
	 * Meeting id, name and code come from the launching intent. meetid is also the group id used
	 * for every group post and server call.
	 */
	String meetid="";
	String meetname="";
	String meetcode="";
	
	/**
	 * True for the host. It is read from the "ismyself" extra and decides which thread runs, how a
	 * language change is applied and which menu entries show.
	 */
	boolean ismyself = true;
	
	
	/**
	 * Set by startSpeak and cleared by stopSpeak. onResult only restarts the recognizer after a
	 * final result while this is true.
	 */
	boolean isSpeak=false;
	
	/**
	 * The language this device speaks, "zh" or "en". It also becomes the tag on each outgoing
	 * post, and GetGroupMessage overwrites it with each incoming speaker's language.
	 */
	private String sourceLang="zh";
	/**
	 * The language a member wants incoming speech shown in. Only the language screen changes it,
	 * and only for a member.
	 */
	private String targetLang="zh";
	
	/**
	 * Loop flag for SendThread and ChangeThread. onDestroy sets it to false so both loops end
	 * after their current pass.
	 */
	boolean thstart=true;
	
	
	/**
	 * Menu popup built once in onCreate. Its height is reset for the user's role each time it is
	 * opened.
	 */
	PopupWindow pop;
	
	HttpAsyncExecutor asyncExcutor;
	
	/**
	 * Stays true until an "ex" group message arrives. After that, doAfterExit treats the server
	 * reply as the meeting having been closed by the host.
	 */
	boolean ismyexit=true;
	
	
	 /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        	Log.d("讯飞", "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
        	// Restarting after an error or the last result keeps the recognizer listening
        	// continuously until the user stops it.
        	stopSpeak();
        	startSpeak();
        	Log.d("讯飞", "error.getPlainDescription(true)"+error);
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        	Log.d("讯飞", "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
           
        	Log.d("讯飞", results.getResultString());
        	Log.e("asdf",results.getResultString());
        	if (isLast && isSpeak) {
        		stopSpeak();
        		startSpeak();
        	}
        	
        	String text = JsonParser.parseIatResult(results.getResultString());
        	
        	String sendStr=text.trim();
        	
        	try {
        		
				// setParam turns on "asr_dwa". Results that carry a "dwa" key are dynamic
				// corrections of earlier text, so they are dropped before anything is queued or
				// shown.
				boolean hasdwr=new JSONObject(results.getResultString()).has("dwa");
				
				if (hasdwr) {//动态修正信息
					return;
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        	
        	// Strips one leading ASCII or full-width punctuation mark. For example "，你好" becomes
        	// "你好", but "。。好" only loses the first mark and becomes "。好".
        	if (sendStr.length()>0 && (sendStr.substring(0, 1).equals(".")||sendStr.substring(0, 1).equals(",")||sendStr.substring(0, 1).equals("?")||sendStr.substring(0, 1).equals("！")||sendStr.substring(0, 1).equals("。")||sendStr.substring(0, 1).equals("，")||sendStr.substring(0, 1).equals("？")||sendStr.substring(0, 1).equals("!")||sendStr.substring(0, 1).equals(";")||sendStr.substring(0, 1).equals("；"))) {
        		sendStr=sendStr.substring(1);
			}
        	
        	// Text of a single character is dropped. In English, text with no space, such as
        	// "hello", is also dropped, while "hello there" is kept.
        	if (sendStr.length()>1) {
        		if (sourceLang.equals("en") && sendStr.indexOf(" ")==-1) {
        			
        		}else {
        			// The sentence is queued for SendThread to post to the group. In parallel it
        			// is translated locally, en to zh when sourceLang is "en" and zh to en for any
        			// other value.
        			sendlist.add(sendStr);
        			MeetingPeople mp=new MeetingPeople();
        			mp.setMe(true);
        			mp.setSourcetext(sendStr);
        			mp.setTargettext("");
        			mp.setUid(AppContext.currentUser.uid);
        			mp.setTimeMillis(System.currentTimeMillis());
        			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        			Date	curDate = new Date(System.currentTimeMillis());
        			mp.setTime(formatter.format(curDate));
        			
        			if (sourceLang.equals("en")) {
        				getNewStrMy("en", "zh", mp);
					}else {
						getNewStrMy("zh", "en", mp);
					}
				}
			}
        }

        @Override
        public void onVolumeChanged(int volume) {
        	// The microphone volume drives the ring animation drawn around the mic icon.
        	mCirclinglayout.setVoice(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
	
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.v("讯飞", "初始化" + code);
            // Any non-zero init code counts as a failure and stops listening, which also stops the
            // ring animation.
            if (code != 0) {
            	Log.v("讯飞", "初始化失败，错误码："+code);
            	stopSpeak();
            }
        }
    };

	/**
	 * Return code of the last startListening call. Zero means listening started.
	 */
	int ret=0;
	
	private LinelingLayout mCirclinglayout;

	/**
	 * Chooses the recognizer language in setParam. onCreate and the language screen keep it in
	 * step with sourceLang.
	 */
	private Boolean mIsSpeakChinese=true;

	/**
	 * Rows behind the chat adapter. onCreate loads them from SQLite, and translation callbacks
	 * append to them on the main thread.
	 */
	List<MeetingPeople> list;
	

	/**
	 * Queue of recognized sentences waiting to be posted. onResult adds to it and SendThread
	 * removes from it.
	 */
	private List<String> sendlist=Collections.synchronizedList(new ArrayList<String>());
	
	/**
	 * Arrival time of the last incoming group message, set by GetGroupMessage. ChangeThread reads
	 * it and resets it to 0.
	 */
	long talktime=0;
	
	/**
	 * Becomes true once SendThread has posted anything. From then on, keep-alive posts are allowed
	 * while listening.
	 */
	boolean isAllSpeak=false;
	/**
	 * Time of the last group post. SendThread compares it with now to decide on a keep-alive post.
	 */
	long sendtime=0;
	
	@Override
	protected void onDestroy() {
		
		// Clears the shared avatar cache that the adapter reads from.
		if (AppContext.memoryCache1!=null) {
			AppContext.memoryCache1.clear();
		}
		
		EventBus.getDefault().unregister(this);
		
		if (isSpeak) {
			stopSpeak();
		}
		
		// Ends the SendThread or ChangeThread loop.
		thstart=false;
		
		AppContext.groupid="";
		
		try {
			// Tells the server this user has left the meeting room. Any exception is only logged,
			// so the activity always finishes destroying.
			new ExitReMeetSync(meetid, AppContext.currentUser.uid, (AppContext)getApplicationContext()).execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// While not listening, the icon is reset to its idle image each time the screen comes
		// back.
		if (iv_voice!=null && !isSpeak) {
			iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice3);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before any server request starts, so the tagged handlers below can receive
		// the replies.
		EventBus.getDefault().register(this);
		
		setContentView(R.layout.activity_meetin);
		
			// 初始化离线翻译引擎
	        mTranslator = new Translator(this,mTranslatorlaterListener,"");
		
	        //初始化数据库
	        helper = new SQLiteHelper(getApplicationContext());
	      
			// The extras "meetid", "meetname", "meetcode" and "ismyself" are required here;
			// "isfirst" is read and then ignored.
			Bundle bundle = getIntent().getExtras();
			meetid=bundle.getString("meetid");
			meetname=bundle.getString("meetname");
			meetcode=bundle.getString("meetcode");
			ismyself = bundle.getBoolean("ismyself");
			bundle.getBoolean("isfirst");
			
			// Publishes the current group id for the life of this screen. onDestroy clears it
			// again.
			AppContext.groupid=meetid;
			// 会议室的发言经融云群组到达; 未连接时先连接
			if (RongIM.getInstance() == null) {
				// When no messaging client instance exists yet, a token is fetched first so that
				// group messages can arrive.
				cn.com.calrito.ydt.ui.activity.TokenUtil.getToken(this);
			}
			
			try {
				// Joins the meeting room on the server. The reply handler tagged
				// "finishjoinremeet" looks for a code of 200.
				new JoinReMeetSync(meetid, AppContext.currentUser.uid, meetname, (AppContext)getApplicationContext()).execute("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			back=(Button) findViewById(R.id.back);
			headtv=(TextView) findViewById(R.id.title);
			headright=(Button) findViewById(R.id.right);
			
			listview=(ListView) findViewById(R.id.talklistview);
			iv_voice=(ImageView) findViewById(R.id.iv_voice);
			
			mCirclinglayout =  (LinelingLayout) ViewFinder.findViewById(this, R.id.ll_circlinglayout);
			
			// Centers the volume ring on the mic icon after every layout pass. The global rect
			// includes the status bar, so its height is subtracted. For example, with right 200,
			// width 100, bottom 1600, height 100 and a 50 px bar, the center is (150, 1500) and
			// the minimum radius is 50.
			iv_voice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					
					Rect r=new Rect();
					iv_voice.getGlobalVisibleRect(r);
					
					mCirclinglayout.setPositon(r.right-r.width()/2, r.bottom-r.height()/2-DensityUtil.getStatusBarHeight(MeetInActivity.this));
					mCirclinglayout.setMinRadio(r.width()/2);
				}
			});
			
			
			headright.setBackgroundResource(R.drawable.meetin_head_right);
			headright.setVisibility(View.VISIBLE);
			headtv.setText(meetname);
			
			//初始化弹出框
			View menuview=LayoutInflater.from(this).inflate(R.layout.meeting_menu, null);
			exitmeetlayout=(LinearLayout) menuview.findViewById(R.id.exitmeetlayout);
			premeetlayout=(LinearLayout) menuview.findViewById(R.id.premeetlayout);
			invitemeetlayout=(LinearLayout) menuview.findViewById(R.id.invitemeetlayout);
			lookmeetpeoplelayout=(LinearLayout) menuview.findViewById(R.id.lookmeetpeoplelayout);
			meetsetlayout=(LinearLayout) menuview.findViewById(R.id.meetsetlayout);
			langsetlayout=(LinearLayout) menuview.findViewById(R.id.langsetlayout);
			meetsetline=(ImageView) menuview.findViewById(R.id.meetsetline);
			exitmeettv=(TextView) menuview.findViewById(R.id.exitmeettv);
			

			
			// Width is taken from the exit row's layout width, and height is 218 dp converted by
			// getNum.
			pop=new PopupWindow(menuview, exitmeettv.getLayoutParams().width, getNum(218));
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			// A background drawable is set so that outside touches reach the popup and dismiss it.
			// The color is fully transparent, so nothing extra is drawn.
			pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			
			//弹出框监听事件实现
			back.setOnClickListener(new BtnOnClickListener());
			headright.setOnClickListener(new BtnOnClickListener());
			exitmeetlayout.setOnClickListener(new BtnOnClickListener());
			premeetlayout.setOnClickListener(new BtnOnClickListener());
			invitemeetlayout.setOnClickListener(new BtnOnClickListener());
			lookmeetpeoplelayout.setOnClickListener(new BtnOnClickListener());
			meetsetlayout.setOnClickListener(new BtnOnClickListener());
			langsetlayout.setOnClickListener(new BtnOnClickListener());

			iv_voice.setOnClickListener(new BtnOnClickListener());
			
			//聊天列表
			list = new ArrayList<MeetingPeople>();
			
			// Loads this user's stored history for this meeting. With no user, or on any
			// exception, the list starts empty.
			try {
				if(AppContext.currentUser!=null && AppContext.currentUser.uid!=null)
				{list = helper.query(new  String[]{},AppContext.currentUser.uid,meetid);}
			} catch (Exception e1) {
				
				list = new ArrayList<MeetingPeople>();
				e1.printStackTrace();
			}
			
			// The user's saved language overrides the "zh" default. Any value other than "en"
			// selects Chinese recognition.
			if (AppContext.currentUser!=null && AppContext.currentUser.setLang!=null) {
				sourceLang=AppContext.currentUser.setLang;
				mIsSpeakChinese=!sourceLang.equals("en");
			}
			adapter=new BaseAdapter() {
				
				
				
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
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					ViewHolder holder;
					View view;
					MeetingPeople mp=(MeetingPeople) getItem(position);
					
					// Rows always inflate a new layout, "my" for the user's own lines and "other"
					// for everyone else, and fill time, source text and translation.
					if (mp.isMe()) {
						
						holder=new ViewHolder();
						view=LayoutInflater.from(MeetInActivity.this).inflate(R.layout.meetin_talk_my, null);
						
						holder.image=(RoundedImageView) view.findViewById(R.id.myimageview);
						
						holder.timetv=(TextView) view.findViewById(R.id.talktime);
						holder.sourcetv=(TextView) view.findViewById(R.id.sourcetextview);
						holder.targettv=(TextView) view.findViewById(R.id.targettextview);
						holder.layout=(LinearLayout) view.findViewById(R.id.mytalklayout);
						holder.textline=(ImageView) view.findViewById(R.id.textline);
						view.setTag(holder);
						
						holder.timetv.setText(mp.getTime());
						holder.sourcetv.setText(mp.getSourcetext());
						holder.targettv.setText(mp.getTargettext());
						
						holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								return false;
							}
						});
						
					}else {
						holder=new ViewHolder();
						view=LayoutInflater.from(MeetInActivity.this).inflate(R.layout.meetin_talk_other, null);
						
						holder.image=(RoundedImageView) view.findViewById(R.id.otherimageview);
						
						holder.timetv=(TextView) view.findViewById(R.id.talktime);
						holder.sourcetv=(TextView) view.findViewById(R.id.sourcetextview);
						holder.targettv=(TextView) view.findViewById(R.id.targettextview);
						holder.layout=(LinearLayout) view.findViewById(R.id.othertalklayout);
						holder.textline=(ImageView) view.findViewById(R.id.textline);
						view.setTag(holder);
						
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
					
					// The time label is hidden when a row comes within 120 seconds of the row
					// before it. A 90 s gap hides it; a 121 s gap keeps it.
					if (position>0) {
						MeetingPeople mpfront= (MeetingPeople) getItem(position-1);
						int toptime=(int) ((mp.getTimeMillis()-mpfront.getTimeMillis())/1000);
						
						if (toptime<=120) {
							holder.timetv.setVisibility(View.GONE);
						}
					}
					
					
					

					// Consuming every touch keeps rows from reacting to taps.
					view.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					
					// Shows the cached avatar for the speaker if there is one, or a loading
					// placeholder otherwise. The view is tagged with the uid and a fetch starts on
					// every bind.
					if (AppContext.memoryCache1.get(mp.getUid())!=null) {
						holder.image.setImageBitmap(AppContext.memoryCache1.get(mp.getUid()));	
					}else {
						holder.image.setImageResource(R.drawable.user_head_loading);
					}
					
					holder.image.setTag(mp.getUid());
					new GetImageByIdSyncForMeeting(mp.getUid(),(AppContext)getApplicationContext(),holder.image,"").execute("");
					
					
					return view;
				}
			};
			listview.setAdapter(adapter);
			
			// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
			mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
			asyncExcutor= HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this));
			
			// The host posts its own speech, so it runs SendThread. A member only receives, so it
			// runs ChangeThread.
			if (ismyself) {
				new SendThread().start();
				thstart=true;
			}else {
				new ChangeThread().start();
				thstart=true;
			}
			
			IsMySelfMeet();
			
			
			//会议首次进入引导
			ViewFinder.findViewById(this, R.id.meetinfoot).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					
					// The guide opens only once. The flag is cleared before launching so that
					// later layout passes do not open it again, and the header bottom and footer
					// top are passed along for positioning.
					if (SP_Util.getIsFirstGuideIn(MeetInActivity.this)) {
						
						SP_Util.setIsFirstGuideIn(false,MeetInActivity.this);
								
						int top1=ViewFinder.findViewById(MeetInActivity.this, R.id.headerinclude).getBottom();
						
						int top2=ViewFinder.findViewById(MeetInActivity.this, R.id.meetinfoot).getTop();
						
						Intent it = new Intent(MeetInActivity.this,ActivityGuideIn.class);
						it.putExtra("top1", top1);
						it.putExtra("top2", top2);
						startActivity(it);
					}
					
				}
			});
			
	}
	
	/**
	 * Posts "[close]" off the main thread when the user stops listening. It tries a second time if
	 * the first reply description is not the success text.
	 */
	public class CloseSpeakThread extends Thread{
		
		@Override
		public void run() {
			if (!sendGroupMessage("[close]").equals("操作成功!")) {
				sendGroupMessage("[close]");
			}
		}
	}
	
	public class ChangeThread extends Thread{
		
		@Override
		public void run() {
			// Sleeps one second while no message time is pending. When one is pending, it is
			// compared with now on the next pass and then cleared: a message stamped 85 s earlier
			// sends 111, one stamped 5 s earlier does not.
			while(thstart){
				if (talktime>0) {
					long newtime=System.currentTimeMillis();
					if ((newtime-talktime)/1000>=80) {
						changeHandler.sendEmptyMessage(111);
					}
					
					talktime=0;
				}else {
					
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Created on the main thread, so the icon change for message 111 runs on the UI thread and not
	 * on ChangeThread.
	 */
	Handler changeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==111) {
				iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice3);
			}
		}
	};
	


	/**
	 * Clearing isSpeak first keeps onResult from restarting the recognizer after cancel.
	 */
	public void stopSpeak(){
		isSpeak=false;
    	mIat.cancel();
    	mCirclinglayout.setmShouldDoAnimation(false);
	}
	
	public class SendThread extends Thread{
		
		@Override
		public void run() {
			
			// Drains the queue head-first and posts each sentence as "[lang]text", for example
			// "[zh]你好". If the reply is not the success text, the sentence is posted once more and
			// then removed whatever happens.
			while(thstart){
				
				if (sendlist==null) {
					sendlist=new ArrayList<String>();
				}
				
				if (sendlist.size()>0) {
					
					isAllSpeak=true;
					// sendlist is a synchronized list shared with the recognizer callback; items are
					// added on the main thread and removed here.
					while (sendlist.size()>0) {
					
						if (sendGroupMessage("["+sourceLang+"]"+sendlist.get(0)).equals("操作成功!")) {
							
							sendlist.remove(0);
							
						}else {
							sendGroupMessage("["+sourceLang+"]"+sendlist.get(0));
							sendlist.remove(0);
						}
						
						sendtime=System.currentTimeMillis();
					}
					
				}else {
						
					try {
						
						// After at least one post and while listening, a "[kong]" post goes out
						// once more than 60 whole seconds pass with no post. Integer division
						// makes 60.9 s count as 60, so that case does not send; 61 s does.
						if (isAllSpeak && isSpeak) {
							long newtime=System.currentTimeMillis();
							
							if ((newtime-sendtime)/1000>60) {
								
								sendtime=newtime;
								
								if (!sendGroupMessage("[kong]").equals("操作成功!")) {
									sendGroupMessage("[kong]");
								}
							}else {
								sleep(500);
							}
							
						}else {
							sleep(500);
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
				
			}
			
		}
		
	}
	
	
	/**
	 * Parameters are set again before each start, so a language changed since the last start takes
	 * effect. A non-zero return code shows a toast, but the ring animation still starts.
	 */
	public void startSpeak(){
		isSpeak=true;
    	setParam();
		
    	ret = mIat.startListening(recognizerListener);
    	if (ret != 0) {
			Log.d("讯飞", "听写失败,错误码："+ret);
			ToastUtils.showToast(getApplicationContext(), getString(R.string.las_faild));
		}
    	
    	mCirclinglayout.setmShouldDoAnimation(true);
	}
	
	
    /**
     * Resets all recognizer parameters, then sets cloud recognition, JSON results and the language
     * from mIsSpeakChinese.
     */
    public void setParam() {  
  	  
      // 清空参数  
      mIat.setParameter("params", null);  
  
      // 设置识别引擎  
      mIat.setParameter("engine_type", "cloud");  //在线,  
      
      // 设置返回结果格式
      mIat.setParameter("result_type", "json");
  
      // Chinese recognition is the default; mIsSpeakChinese is cleared when English is saved
      // or chosen.
      if (!mIsSpeakChinese) {  
            mIat.setParameter("language", "en_us");   //英语
      }else {  
    	  
    	  // 设置语言  
          mIat.setParameter("language", "zh_cn");  
          // 设置语言区域  
          mIat.setParameter("accent", "en_us");  
      }  
      // Silence timeouts in milliseconds for the start and end of speech.
      mIat.setParameter("vad_bos", "5000"); 
      mIat.setParameter("vad_eos", "2000");
      mIat.setParameter("asr_ptt", "1.5");
      
   // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限  
      mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm"); 
      // Turns on dynamic correction results, which onResult recognizes by their "dwa" key and
      // skips.
      mIat.setParameter("asr_dwa", "1");
  }
    
    /**
     * Reads AppContext.grouptext rather than the event argument. The message text is characters 16
     * up to the last two, and characters 13–14 give a two-letter type; both depend on that fixed
     * layout.
     */
    @Subcriber(tag="getgroupmessage")
    private void GetGroupMessage(String str)
    {
    	
    	
    	String text = AppContext.grouptext;
    	String strs=text.substring(16,text.length()-2);
    	
    	String gettype=text.substring(13,15);
    	
    	// Any incoming message, whatever its type, records its arrival time for ChangeThread.
    	talktime=System.currentTimeMillis();
    	
    	// The "cl", "ex" and "ko" codes match the first two letters of the "[close]", "[exit]" and
    	// "[kong]" posts this class sends.
    	if (gettype.equals("cl")) {
			iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice3);
		}else if (gettype.equals("ex")) {
			
			// Marks that the host closed the meeting, so the reply to ExitMeetSync takes the
			// "meeting closed" branch in doAfterExit.
			ismyexit=false;
			
			new ExitMeetSync(meetid, AppContext.currentUser.uid, (AppContext)getApplicationContext()).execute("");
		}else if (gettype.equals("ko")) {
			
		}
    	else {
    		// Any type other than cl, ex or ko is taken as the speaker's language code and
    		// overwrites sourceLang, which this device also uses when it sends. A member gets the
    		// sentence in targetLang, the host in the other of zh and en.
    		sourceLang=gettype;
    		
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			Date	curDate = new 	Date(AppContext.grouptime);
			// A member translates into its chosen targetLang. The host translates English into
			// Chinese and anything else into English.
			if (!ismyself) {
				getNewStr(sourceLang, targetLang, strs, formatter.format(curDate), AppContext.grouptime, AppContext.sendGroupuid);
			}else if (sourceLang.equals("en")) {
				getNewStr(sourceLang, "zh", strs, formatter.format(curDate), AppContext.grouptime, AppContext.sendGroupuid);
			}else {
				getNewStr(sourceLang, "en", strs, formatter.format(curDate), AppContext.grouptime, AppContext.sendGroupuid);
			}
		}
    }
    
    
    @Subcriber(tag = "finishclosemeet")
    private void doAfterClose(String jsonstr) {
    	String status="";
    	try {
			JSONObject json=new JSONObject(jsonstr);
			if (json.has("data")) {
				json=json.getJSONObject("data");
				
				status=json.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// On success, the caller gets back the meetid with an empty name, and the screen finishes.
    	if (status.equals("0")) {//关闭会议
    		
    		
    		Intent intent=new Intent();
    		Bundle b=new Bundle();
    		b.putString("meetid", meetid);
    		b.putString("meetname", "");
    		intent.putExtras(b);
    		this.setResult(RESULT_OK, intent);
    		
    		ToastUtils.showToast(getApplicationContext(), getString(R.string.close_meet_success));
    		finish();
    	}else {
    		ToastUtils.showToast(getApplicationContext(), getString(R.string.close_meet_faild));
		}
    }
    
    @Subcriber(tag = "finishexitmeet")
	private void doAfterExit(String jsonstr) {
    	String status="";
    	try {
			JSONObject json=new JSONObject(jsonstr);
			
			if (json.has("data")) {
				json=json.getJSONObject("data");
				
				status=json.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	if (ismyexit) {
    		
        		if (status.equals("0")) {//退出会议
            		
            		Intent intent=new Intent();
            		Bundle b=new Bundle();
            		b.putString("meetid", meetid);
            		b.putString("meetname", "");
            		intent.putExtras(b);
            		this.setResult(RESULT_OK, intent);
            		
            		ToastUtils.showToast(getApplicationContext(), getString(R.string.exit_meet_success));
            		finish();
            	}else {
            		ToastUtils.showToast(getApplicationContext(), getString(R.string.exit_meet_faild));
        		}
    		
    		
    	}else {
    		ToastUtils.showToast(getApplicationContext(), getString(R.string.meetisclose));
    		
    		Intent intent=new Intent();
    		Bundle b=new Bundle();
    		b.putString("meetid", meetid);
    		b.putString("meetname", "");
    		intent.putExtras(b);
    		this.setResult(RESULT_OK, intent);
    		
    		finish();
		}
    }
    
    
    @Subcriber(tag = "finishsavemeet")
	private void doAfterSave(String jsonstr) {
    	String status="";
    	try {
			JSONObject json=new JSONObject(jsonstr);
			
			if (json.has("data")) {
				json=json.getJSONObject("data");
				
				status=json.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	if (status.equals("0")) {//保存会议
    		
    		ToastUtils.showToast(getApplicationContext(), getString(R.string.meet_collection_success));
    	}else if (status.equals("2")) {
    		ToastUtils.showToast(getApplicationContext(), getString(R.string.hasbeencollection));
		}else {
    		ToastUtils.showToast(getApplicationContext(), getString(R.string.meet_collection_faild));
		}
    }
    
    
    /**
     * Only the host can tap the mic button. A toast tells either role whether it may speak.
     */
    public void IsMySelfMeet(){
    	if (ismyself) {
			iv_voice.setEnabled(true);
			ToastUtils.showToast(getApplicationContext(), getString(R.string.openspeaktrue));
		}else {
			
			ToastUtils.showToast(getApplicationContext(), getString(R.string.openspeakfalse));
			iv_voice.setEnabled(false);
		}
    }
    
    /**
     * Blocking HTTP post of content to the meeting group; here it is only called from worker
     * threads. It returns result.desc, an empty string if that is missing or the post throws, or
     * the raw body if the body is not JSON. Callers treat anything but the success text as
     * failure.
     */
    private String sendGroupMessage(String content){
    	String returns="";
    	
        HashMap<String, Object> ps=new HashMap<String, Object>();
        ps.put("ajaxType",1);
        ps.put("msgType",1);
        ps.put("msgFromUserId",AppContext.currentUser.uid);
        ps.put("msgToGroupIds", meetid);
        ps.put("msgContent",content);
        
        try {
			returns = StringUtil.inputStream2String(NetEngine._post((AppContext) getApplicationContext(),URLs.GroupTalk,ps,null));
		
			JSONObject json=new JSONObject(returns);
			
			if (json.has("result")) {
				returns=json.getJSONObject("result").getString("desc");
			}else {
				returns = "";
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    	return returns;
    }
	
	
	/**
	 * Posts "[exit]" to the group off the main thread when the host closes the meeting, retrying
	 * once if the first reply is not the success text.
	 */
	public class CloseMeetThread extends Thread{
		
		@Override
		public void run() {
			
			
			if (!sendGroupMessage("[exit]").equals("操作成功!")) {
				sendGroupMessage("[exit]");	
			}
		}
	}
	
	
	/**
	 * Holds the views of one chat row. Rows are built fresh on each bind and tagged with their
	 * holder.
	 */
	class ViewHolder{
		RoundedImageView image;
		TextView timetv;
		TextView sourcetv;
		TextView targettv;
		LinearLayout layout;
		ImageView textline;
	}
	
	
	
	/**
	 * Converts dp to pixels using the display density, truncating the result. With density 2.0,
	 * 218 becomes 436; with 1.5 it becomes 327.
	 */
	public int getNum(int num) {//关于根据分辨率适配各像素尺寸
		
		WindowManager manager = getWindowManager();  
		DisplayMetrics dm = new DisplayMetrics();  
		Display display = manager.getDefaultDisplay();  
		display.getMetrics(dm);  
		
		int newnum=(int)(num*dm.density);  
		
		return newnum;  
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 0 comes from the exit screen. The host posts "[exit]" and closes the meeting on
		// the server, while a member only leaves; the replies arrive at doAfterClose or
		// doAfterExit.
		if (requestCode==0) {//关闭会议
			if (resultCode==RESULT_OK) {
				
				
				if (ismyself) {
					new CloseMeetThread().start();
					
					new CloseMeetSync(meetid, AppContext.currentUser.uid, (AppContext)getApplicationContext()).execute("");
				}else {
					
					new ExitMeetSync(meetid, AppContext.currentUser.uid, (AppContext)getApplicationContext()).execute("");
				}
				
				
			}
		}
		if (requestCode==1) {
			if (resultCode==RESULT_OK) {
				
				new CloseMeetSync(meetid, AppContext.currentUser.uid, (AppContext)getApplicationContext()).execute("");
						
				
			}
		}
		
		// The settings screen returns the new room name under "headname", and it replaces both the
		// title and meetname.
		if (requestCode==2) {//修改本人所在会议室（房间）名称
			if (resultCode==RESULT_OK) {
				headtv.setText(data.getStringExtra("headname"));
				meetname=data.getStringExtra("headname");
			}
		}
		
		// OK from the language screen means English and FIRST_USER means Chinese; a cancel keeps
		// the language. The host changes what it speaks, a member changes its target, and a
		// running recognizer restarts so the new language takes effect.
		if (requestCode==3) {//设置语言
			if (resultCode==RESULT_OK) {
				if (ismyself) {
					sourceLang="en";
				}else {
					targetLang="en";
				}
				mIsSpeakChinese=false;

			}else if (resultCode==RESULT_FIRST_USER) {
				if (ismyself) {
					sourceLang="zh";
				}else {
					targetLang="zh";
				}
				mIsSpeakChinese=true;
			}
			
			if (isSpeak) {
				stopSpeak();
				startSpeak();
			}
			
			// The user's saved language follows sourceLang after every return from the language
			// screen, including a cancel.
			AppContext.currentUser.setLang=sourceLang;
		}
		
	}
	
	
	/**
	 * One listener class serves every button and menu row, dispatching on the view id.
	 */
	private class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_voice:
				
				// Toggles listening. Stopping also posts "[close]" so other members can reset
				// their icons.
				if (!isSpeak) {
					startSpeak();
					iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice4);
				}else {
					stopSpeak();
					iv_voice.setBackgroundResource(R.drawable.icon_voicetranslate_voice3);
					
					new CloseSpeakThread().start();
				}
				
				break;
			// Back returns the meetid with the current, possibly renamed, meeting name.
			case R.id.back:
				{
					Intent intent=new Intent();
					Bundle b=new Bundle();
					b.putString("meetid", meetid);
					b.putString("meetname", meetname);
					intent.putExtras(b);
					setResult(RESULT_OK, intent);
					
					
					finish();
				}
				
				break;
			case R.id.right:
				
				// Members lose the settings row, and the popup shrinks from 218 dp to 184 dp. The
				// host sees "close meeting" in place of "exit meeting".
				if (!ismyself) {
					meetsetline.setVisibility(View.GONE);
					meetsetlayout.setVisibility(View.GONE);
					
					exitmeettv.setText(getResources().getString(R.string.exitmeet));
					
					pop.setHeight(getNum(184));
				}else {
					exitmeettv.setText(getResources().getString(R.string.closemeet));
					
					pop.setHeight(getNum(218));
				}
				
				if (pop.isShowing()) {
					pop.dismiss();
				}else {
					// Drops the menu below the header button, shifted 73 dp to the left.
					pop.showAsDropDown(v,-getNum(73), 0);
				}
				
				break;
			case R.id.invitemeetlayout:
				
				pop.dismiss();
				
				Intent intent1=new Intent(MeetInActivity.this,InviteWayActivity.class);
				Bundle b1=new Bundle();
				b1.putString("meetcode", meetcode);
				b1.putString("meetname", meetname);
				intent1.putExtras(b1);
				startActivity(intent1);
				
				break;
			case R.id.lookmeetpeoplelayout:
				
				pop.dismiss();
				
				Intent intent2=new Intent(MeetInActivity.this,ActivityMeetPeople.class);
				Bundle b2=new Bundle();
				b2.putBoolean("ismyself", ismyself);
				b2.putString("meetid", meetid);
				intent2.putExtras(b2);
				startActivity(intent2);
				
				break;
			case R.id.langsetlayout://设置语言
				
				pop.dismiss();
				
				Intent intent10=new Intent(MeetInActivity.this,ActivitySetLang.class);
				Bundle b10=new Bundle();
				// The language screen is told whether Chinese is current. Its result comes back as
				// request 3.
				b10.putBoolean("isZh", sourceLang.equals("zh"));
				intent10.putExtras(b10);
				startActivityForResult(intent10, 3);
				
				break;
			case R.id.meetsetlayout:
				
				pop.dismiss();
				
				Intent intent3=new Intent(MeetInActivity.this,ActivitySetMeet.class);
				Bundle b3=new Bundle();
				b3.putString("meetid", meetid);
				b3.putString("meetcode", meetcode);
				b3.putString("meetin", "meetin");
				intent3.putExtras(b3);
				startActivityForResult(intent3, 2);
				
				break;
			case R.id.premeetlayout://保存会议
				
				// Saving the meeting is confirmed by doAfterSave.
				new SaveMeetSync(meetid, AppContext.currentUser.uid, (AppContext)getApplicationContext()).execute("");
				
				pop.dismiss();
				
				break;
				
			case R.id.exitmeetlayout:
				
				Intent intent=new Intent(MeetInActivity.this,ExitMeetActivity.class);
				Bundle b=new Bundle();
				b.putBoolean("ismyself", ismyself);
				b.putString("meetid", meetid);
				intent.putExtras(b);
				// The exit screen confirms the choice, and its result comes back as request 0.
				startActivityForResult(intent, 0);
				
				pop.dismiss();
				
				break;
				
			default:
				break;
			}
		}
		
	}
	
	
	
	////////////////////////////////////自己的语言翻译////////////////////////////////////////////
	private Translator  mTranslator = null;
	
	private void getNewStrMy(String sourceLang,String targetLang,final MeetingPeople mp){
		
		// mppp is a single shared field; each async callback keeps its own reference to the
		// message that was current when its request started.
		mppp=new MeetingPeople();
		mppp=mp;
		
		// Posts the source text with both languages to the server's "controller" path. The reply
		// is parsed into ResponseTranslate.
		Request req=new Request(URLs.IP + "controller", new RequestTranslate(sourceLang,targetLang,mp.getSourcetext()));
		
		asyncExcutor.execute(req, new HttpModelHandler<ResponseTranslate>() {
			private final MeetingPeople mppp=mp;

			@Override
			protected void onFailure(HttpException e, Response res) {
				
				Log.v("onFailure", "e: "+e);
				// On failure the row is still shown and stored, with an empty translation.
				list.add(mppp);
				adapter.notifyDataSetChanged();
				helper.insert(mppp, meetid, AppContext.currentUser.uid);
				listview.setSelection(adapter.getCount());
			}

			@Override
			protected void onSuccess(ResponseTranslate responseTranslate, Response response) {
				
				// On success the row is added only when a first translated text exists; otherwise
				// it is neither shown nor stored.
				if (responseTranslate.translation.size()>0) {
					
					if (responseTranslate.translation.get(0).translated.size()>0) {
						mppp.setTargettext(responseTranslate.translation.get(0).translated.get(0).text);
						
						

						list.add(mppp);
						adapter.notifyDataSetChanged();
						
						helper.insert(mppp, meetid, AppContext.currentUser.uid);
						
						listview.setSelection(adapter.getCount());
					}
					
				}
			}
			
		});
		
		
	}
	
	////////////////////////////////////离线翻译监听///////////////////////////////////////////
	private OnEngineListener mTranslatorlaterListener = new OnEngineListener() {
		
		
		@Override
		public void onEngineStart() {
			
			
		}
		
		// Cleans the engine output and stores it as the translation of the row in the mppp field.
		// For example "HOOKhello!!;world" loses "HOOK" and "!!" and is cut at ";", leaving
		// "hello".
		@Override
		public void onEngineResult(List  listnew,int flag,String id) {

			if (listnew.size()>0) {
				
				
				String strs=listnew.get(0).toString();
				strs=strs.replace("HOOK", "");
				strs=strs.replace("!!", "");
				strs=strs.replace("！", "");
				if (strs.indexOf(";")!=-1) {
					strs=strs.substring(0,strs.indexOf(";"));
				}
				mppp.setTargettext(strs);
				
				list.add(mppp);
				adapter.notifyDataSetChanged();
				
				helper.insert(mppp, meetid, AppContext.currentUser.uid);
				
				listview.setSelection(adapter.getCount());
			}

		}

		@Override
		public void onEngineEnd() {
			
		}
		
	};
	
	/**
	 * Builds a row for someone else's sentence, stamped with the group message time and sender
	 * uid, then either shows it as is or translates it first.
	 */
	private void getNewStr(String sourceLang,String targetLang,String text,String time,long msl,String sendid){
    	
    	mppp=new MeetingPeople();
    	
		mppp.setMe(false);
		mppp.setSourcetext(text);
		mppp.setTimeMillis(msl);
		mppp.setTargettext("");
		mppp.setTime(time);
		mppp.setUid(sendid);
		
		// When source and target match, for example a member with target "zh" receiving "[zh]"
		// text, the text is its own translation and no request is made.
		if (sourceLang.equals(targetLang)) {// 已是目标语言，原样显示
			mppp.setTargettext(text);
			list.add(mppp);
			adapter.notifyDataSetChanged();
			helper.insert(mppp, meetid, AppContext.currentUser.uid);
			listview.setSelection(adapter.getCount());
			return;
		}

		Request req=new Request(URLs.IP + "controller", new RequestTranslate(sourceLang,targetLang,text));
		
		asyncExcutor.execute(req, new HttpModelHandler<ResponseTranslate>() {
			// Captures the row current when the request starts, so a later call replacing the
			// field does not change what this callback fills in.
			private final MeetingPeople mppp=MeetInActivity.this.mppp;

			@Override
			protected void onFailure(HttpException e, Response res) {
				
				Log.v("onFailure", "e: "+e);
				list.add(mppp);
				adapter.notifyDataSetChanged();
				helper.insert(mppp, meetid, AppContext.currentUser.uid);
				listview.setSelection(adapter.getCount());
			}

			@Override
			protected void onSuccess(ResponseTranslate responseTranslate, Response response) {
				
				if (responseTranslate.translation.size()>0) {
					
					if (responseTranslate.translation.get(0).translated.size()>0) {
						
						mppp.setTargettext(responseTranslate.translation.get(0).translated.get(0).text);
						
						list.add(mppp);
						adapter.notifyDataSetChanged();
						
						helper.insert(mppp, meetid, AppContext.currentUser.uid);
						
						listview.setSelection(adapter.getCount());
					}
					
				}
			}
			
		});
    	
    }
	
	/**
	 * The row most recently started by getNewStr or getNewStrMy. The offline engine listener
	 * writes into it.
	 */
	public MeetingPeople mppp=new MeetingPeople();
	
    /**
     * SQLite store of chat rows, keyed by meeting id and user id. It is created in onCreate before
     * history is loaded.
     */
    SQLiteHelper helper;
    
    @Subcriber(tag="finishjoinremeet")
    private void doAfterJoinReMeet(String str)
    {
    	try {
			// Expects body.data.result.code in the reply. A missing key throws JSONException,
			// which is only logged and shows no toast.
			JSONObject result=new JSONObject(str).getJSONObject("body").getJSONObject("data").getJSONObject("result");
			if (result==null || result.getInt("code")!=200) {
				ToastUtils.showToast(getApplicationContext(), getString(R.string.join_meet_faild_0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
}
