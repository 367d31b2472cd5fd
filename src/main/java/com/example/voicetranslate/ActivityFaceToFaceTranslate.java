/*
 * Runs a two-panel spoken translation screen: a speak button picks Chinese or English, the speech
 * recognizer streams partial text into the mTvCn panel, and each result lacking a "dwa" field is
 * posted to a translation endpoint whose first translated text fills mTvEn. Recognized text goes
 * to mTvCn and translations to mTvEn whichever language is spoken. Both panels are backed by
 * VoiceTranslate objects whose left part holds committed text and whose right part holds the live
 * phrase. doSave moves right into left, and the speak buttons, startSpeak and stopSpeak all call
 * it, so a finished utterance is kept before a new one begins. mIsSpeakChinese is the direction
 * flag read by setParam, the request languages, the translator listener and the toasts, so it must
 * be set before startSpeak. The text pair can be spoken aloud, cleared or saved as a collection,
 * and an EventBus "collection" event marks the save icon until the Chinese text changes.
 */
package com.example.voicetranslate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.CollectionAsyn;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.beans.RequestTranslate;
import com.example.voicetranslate.beans.ResponseTranslate;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.beans.VoiceTranslate;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.DensityUtil;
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

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.CirclingLayout;
import view.Network;
import view.RotateRelativeLayout;

public class ActivityFaceToFaceTranslate extends Activity implements
		View.OnClickListener {
	/**
	 * Direction flag: true means Chinese is recognized and translated to English, false means the
	 * reverse.
	 */
	private Boolean mIsSpeakChinese = true;
	private ImageView mIvVoice;
	private TextView mTvEn;
	private TextView mTvCn;
	/**
	 * Model behind mTvCn: left holds committed text and right holds the phrase currently being
	 * recognized; getSpaned supplies what the panel displays.
	 */
	private VoiceTranslate mVtCn = new VoiceTranslate();
	/**
	 * Model behind mTvEn; doSave and the clear button move or reset its fields, while translations
	 * are written straight into mTvEn.
	 */
	private VoiceTranslate mVtEn = new VoiceTranslate();

	private Button mBtnCloseCn;
	private Button mBtnCloseEn;
	private Button mBtnSpeakCn;
	private Button mBtnSpeakEn;
	private Button mBtnRotate;
	private Button mBtnBack,mBtnCollection;
	private Button btn_TTS_en, btn_TTS_cn;
	private TextView mTvTitle;
	private CirclingLayout mCirclinglayout;
	private RotateRelativeLayout mRl;
	private ScrollView mSvCn;
	private ScrollView mSvEn;

	// 语音听写对象
	private SpeechRecognizer mIat;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Logs the recognizer's init code; a nonzero code is only logged, so the return value of
	 * startListening is the later failure check.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.v("讯飞", "初始化" + code);
			if (code != 0) {
				Log.v("讯飞", "初始化失败，错误码：" + code);
			}
		}
	};
	/**
	 * Built in onCreate; the executor sends the translation requests created in onResult.
	 */
	private LiteHttpClient client;
	private HttpAsyncExecutor asyncExcutor;
	protected Request req;
	private String strStr ="";
	private Translator mTranslator = null;
	private boolean isonresult = false;
	/**
	 * Unregisters from EventBus, then cancels and destroys the recognizer and shuts down TTS; mIat
	 * must not be used after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mIat.cancel();
		mIat.destroy();
		TTS.destory();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rotate:
			mRl.rotate();
			break;

		// Clears both models and both panels, so the next utterance starts with no committed text.
		case R.id.btn_close_cn:
			mVtCn.clear();
			mVtEn.clear();
			mTvCn.setText("");
			mTvEn.setText("");
			break;
		case R.id.btn_TTS_cn:
			// Speaks the displayed text only when Afinal.isTipNoNetWork returns false.
			if (!Afinal.isTipNoNetWork(this)) {
				TTS.speak(mTvCn.getText().toString());
			}
			break;
		case R.id.btn_close_en:
			mTvEn.setText("");
			mTvEn.setText("");
			break;
		case R.id.btn_TTS_en:
			if (!Afinal.isTipNoNetWork(this)) {
				TTS.speak(mTvEn.getText().toString());
			}
			break;
		case R.id.speakCn:
			if (!Afinal.isTipNoNetWork(this)) {
				// Commits the previous live phrase before the direction changes.
				doSave();
				// If the panel has text that does not end in "<br/>", committed text on both sides
				// is dropped and the new utterance starts a fresh pair; otherwise the earlier text
				// stays.
				if (mTvCn.getText().toString().length() > 0&&!mTvCn.getText().toString().endsWith("<br/>")) {
					mVtCn.left = "";
					mVtEn.left = "";
				}
				mTvCn.setText(mVtCn.getSpaned());
				mTvEn.setText(mVtEn.getSpaned());
				// The direction is set before the network check, so the toast below uses the
				// language of the button pressed.
				mIsSpeakChinese = true;
				if (!Network.isAvailable(getApplicationContext())) {
					ToastUtils.showToast(getApplicationContext(), mIsSpeakChinese ? "网络不可用":"The network is not available");
					return;
				}
				startSpeak();
			}
			break;
		case R.id.iv_voice:
			stopSpeak();
			ToastUtils.showToast(getApplicationContext(), mIsSpeakChinese ? "停止说话" :"Stop talking");
			break;
		case R.id.speakEn:
			if (!Afinal.isTipNoNetWork(this)) {
				doSave();
				if (mTvEn.getText().toString().length() > 0&&!mTvEn.getText().toString().endsWith("<br/>")) {
					mVtCn.left = "";
					mVtEn.left = "";
				}
				mTvCn.setText(mVtCn.getSpaned());
				mTvEn.setText(mVtEn.getSpaned());
				mIsSpeakChinese = false;
				if (!Network.isAvailable(getApplicationContext())) {
					ToastUtils.showToast(getApplicationContext(), mIsSpeakChinese ? "网络不可用":"The network is not available");
					return;
				}
				startSpeak();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right:
			// 收藏
			if (!Afinal.isTipNoNetWork(this)) {
					// Both panels must hold text; the warning's language depends on whether
					// SharedPreferenceUtil.getHashMap equals "zh".
					if (mTvCn.getText().toString().trim().equals("")||mTvEn.getText().toString().trim().equals("")) {
						ToastUtils.showToast(this, SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")?"没有内容收藏":"No content collection");
						return;
					}else{
						// With no logged-in user the login screen opens and nothing is saved.
						if (AppContext.currentUser==null) {
							startActivity(new Intent(this, LoginActivity.class));
							return;
						}else{
							// Source and target follow the last direction; CollectionAsyn receives
							// the target code before the source, then the dialog, the mTvCn text
							// and the mTvEn text.
							String formstr = mIsSpeakChinese ? "zh": "en";
							String tostr = mIsSpeakChinese?"en": "zh";
							 new CollectionAsyn(tostr,formstr, dialog, mTvCn.getText().toString(),
									 mTvEn.getText().toString(), (AppContext)
									 getApplicationContext(),
									 this, -1).execute("");
							break;
						}
					}
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Created in onCreate and handed to CollectionAsyn when a collection is saved.
	 */
	public ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facetoface);
		// Registration enables the "collection" subscriber below; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// The translator reports to mTranslatorlaterListener, which writes cleaned results into
		// mTvEn.
		mTranslator = new Translator(this, mTranslatorlaterListener, "");
		dialog = new ProgressDialog(this, R.style.loadingDialog);
		dialog.setTitle(getString(R.string.collecting));
		dialog.setCanceledOnTouchOutside(false);
		client = LiteHttpClient.newApacheHttpClient(this);
		asyncExcutor = HttpAsyncExecutor.newInstance(client);
		mTvTitle = ViewFinder.findViewById(this, R.id.title);
		mBtnBack = ViewFinder.findViewById(this, R.id.back);
		mTvTitle.setText(getString(R.string.speech_dialogue));
		mTvCn = ViewFinder.findViewById(this, R.id.tv_cn);
		mTvEn = ViewFinder.findViewById(this, R.id.tv_en);
        mSvCn = ViewFinder.findViewById(this, R.id.sv_cn);
		mSvEn = ViewFinder.findViewById(this, R.id.sv_en);
        btn_TTS_en = ViewFinder.findViewById(this, R.id.btn_TTS_en);
		btn_TTS_cn = ViewFinder.findViewById(this, R.id.btn_TTS_cn);
		mBtnSpeakCn = ViewFinder.findViewById(this, R.id.speakCn);
		mBtnSpeakEn = ViewFinder.findViewById(this, R.id.speakEn);
		mBtnCollection = ViewFinder.findViewById(this, R.id.right);
		mBtnCollection.setVisibility(View.VISIBLE);
		mIvVoice = ViewFinder.findViewById(this, R.id.iv_voice);
		mBtnCloseCn = ViewFinder.findViewById(this, R.id.btn_close_cn);
		mBtnCloseEn = ViewFinder.findViewById(this, R.id.btn_close_en);
		mBtnRotate = ViewFinder.findViewById(this, R.id.btn_rotate);
		mRl = ViewFinder.findViewById(this, R.id.rl);
		mCirclinglayout = ViewFinder.findViewById(this, R.id.ll_circlinglayout);
		ViewFinder.bindClickListener(this, mBtnSpeakCn, mBtnSpeakEn, mIvVoice,
				mBtnBack, mBtnCloseCn, mBtnCloseEn, mBtnRotate,mBtnCollection, btn_TTS_en,
				btn_TTS_cn);
		ViewFinder.bindDarkTouchListener(mBtnBack, mBtnSpeakCn, mBtnCloseEn,
				mBtnRotate,mBtnCollection);
		// 最后设置 圆盘的位置和大小
		mIvVoice.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Runs on every layout pass, keeping the circle centred on mIvVoice: x is
						// the rect's centre and y is its centre minus the status bar height. For
						// example, a button spanning 100 to 300 across gives x 200 and a minimum
						// radius of 100.
						Rect r = new Rect();
						mIvVoice.getGlobalVisibleRect(r);
						mCirclinglayout.setPositon((r.right - r.width() / 2),
								(r.bottom - r.height() / 2) - DensityUtil
										.getStatusBarHeight(ActivityFaceToFaceTranslate.this));
						mCirclinglayout.setMinRadio(r.width() / 2);
					}
				});
		mTvCn.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Aims at the bottom using heights from the last measure; ScrollView clamps a
				// negative difference to the top.
				mSvCn.scrollTo(0, mTvCn.getMeasuredHeight() - mSvCn.getMeasuredHeight());
				// Any change to the Chinese text resets the save icon to unsaved; the collection
				// event below sets it back to saved.
				mBtnCollection.setBackgroundResource(R.drawable.icon_collection);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mTvEn.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mSvEn.scrollTo(0, mTvEn.getMeasuredHeight() - mSvEn.getMeasuredHeight());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The recognizer and TTS are created after the views that stopSpeak and the listeners
		// touch.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		TTS.init(getApplicationContext());
	}
	/**
	 * Invoked by EventBus for events tagged "collection"; the String argument is not used.
	 */
	@Subcriber(tag = "collection")
	private void collection(String position) {
			Log.v("test", "mBtnCollection collection");
			mBtnCollection.setBackgroundResource(R.drawable.collection_selected);
	}
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			Log.d("讯飞", "开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			// An error ends the session the same way as end of speech, committing the live phrase.
			stopSpeak();
			Log.d("讯飞", "error.getPlainDescription(true)" + error);

		}

		@Override
		public void onEndOfSpeech() {
			Log.e("讯飞", "结束说话");
			stopSpeak();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.e("讯飞", results.getResultString());
			String text = JsonParser.parseIatResult(results.getResultString());
			String sn = null;
			boolean hasdwr=false;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				// Whether the result has a "dwa" field decides below whether a translation request
				// is sent.
				hasdwr=resultJson.has("dwa");
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each partial text is stored under its "sn" value. The LinkedHashMap keeps
			// first-insertion order, so a repeated sn replaces its text in place and concatenation
			// yields the utterance so far. If JSON parsing failed, sn stays null and the text goes
			// under the null key.
			mIatResults.put(sn, text);
			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			String sendStr = resultBuffer.toString().trim();

			// Drops one leading ASCII or full-width punctuation mark, so "，你好" becomes "你好"; only
			// the first character is checked.
			if (!sendStr.isEmpty() && (sendStr.substring(0,1).equals(".")||sendStr.substring(0,1).equals(",")
					||sendStr.substring(0,1).equals("?")||sendStr.substring(0,1).equals("！")
					||sendStr.substring(0,1).equals("。")||sendStr.substring(0,1).equals("，")
					||sendStr.substring(0,1).equals("？")||sendStr.substring(0,1).equals("!")
					||sendStr.substring(0,1).equals(";")||sendStr.substring(0,1).equals("；"))){
				sendStr = sendStr.substring(1, sendStr.length());
			}

			Log.e("讯飞", "sendStr=" + sendStr);
			// 实时显示识别的中文
			mVtCn.right = sendStr;
			mTvCn.setText(mVtCn.getSpaned());
			// A request goes out only when the result lacks "dwa"; the source sent is the whole
			// mTvCn text, committed part included.
			if (!hasdwr) {
				try {
					Request req = new Request(URLs.IP + "controller",
							new RequestTranslate(
									mIsSpeakChinese ? "zh" : "en",
									mIsSpeakChinese ? "en" : "zh", mTvCn
											.getText().toString()));
					asyncExcutor
							.execute(req, new HttpModelHandler<ResponseTranslate>() {

								@Override
								protected void onSuccess(ResponseTranslate result, Response res) {
									// Only the first translated text of the first translation is
									// shown, and empty lists leave mTvEn unchanged; failures do
									// nothing.
									if (result.translation.size() > 0) {
										if (result.translation.get(0).translated.size() > 0) {
											Log.e("讯飞", "ResponseTranslate="+result.translation.get(0).translated.get(0).text);
											mTvEn.setText(result.translation.get(0).translated.get(0).text);
										}
									}
								}

								@Override
								protected void onFailure(HttpException e, Response res) {}
							});
				} catch (Exception e) {
					// Exceptions while building or sending the request are only logged, so mTvEn
					// keeps its last translation.
					Log.e("asdf", e.getMessage());
				}
			}
			
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Recognizer volume drives the circle animation.
			mCirclinglayout.setVoice(volume);
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

	};

    private OnEngineListener mTranslatorlaterListener = new OnEngineListener() {
        @Override
        public void onEngineStart() {
        }

        @Override
        public void onEngineEnd() {
        }

        @Override
        public void onEngineResult(List listnew, int flag, String id) {
        	if(listnew!=null){
        		if(listnew.size() >0){
        			// Only the first item is used, with every "HOOK", "!!" and full-width "！"
        			// removed from its string.
        			String strs=listnew.get(0).toString().replace("HOOK", "").replace("!!", "").replace("！", "");
        			// When translating Chinese to English, only the text before the first ';' is
        			// kept, so "apple;fruit" gives "apple".
        			if (mIsSpeakChinese&&strs.indexOf(";")!=-1) {
        				strs=strs.substring(0,strs.indexOf(";"));
        			}
        			// When speaking English with no space in the source text, the result is cut at
        			// the first ASCII or full-width comma, so "苹果，水果" gives "苹果".
        			if (mTvCn.getText().toString().trim().indexOf(" ")==-1&&!mIsSpeakChinese) {
        				if (strs.indexOf(",")!=-1) {
               				 strs=strs.substring(0,strs.indexOf(","));
               			 }
        				if (strs.indexOf("，")!=-1) {
               				 strs=strs.substring(0,strs.indexOf("，"));
               			 }
        			}
        			// A one-character Chinese source keeps only the text before the first '.'.
        			if (mTvCn.getText().toString().trim().length()==1&&mIsSpeakChinese) {
        				if (strs.indexOf(".")!=-1) {
              				 strs=strs.substring(0,strs.indexOf("."));
              			 }
        			}
        			mTvEn.setText(strs);
        		}
        	}
        }
    };


	/**
	 * 开始讯飞听写，并切换按钮状态和圆盘动画
	 */
	public void startSpeak() {
		 strStr ="";
		 isonresult = false;
		// Stopping first commits any live phrase and clears the per-sn results; cancel then drops
		// any running session before the new parameters apply.
		stopSpeak();
		mIat.cancel();
		setParam();
		// Zero means listening started; any other code is logged and reported in a toast.
		ret = mIat.startListening(recognizerListener);
		if (ret != 0) {
			Log.d("讯飞", "听写失败,错误码：" + ret);
			ToastUtils.showToast(getApplicationContext(), getString(R.string.recong_faild));
		} else {
			ToastUtils.showToast(getApplicationContext(), mIsSpeakChinese ? "开始说话" :"Speak now");
		}

		// Only the button for the current direction shows as selected; stopSpeak clears both.
		mBtnSpeakCn.setSelected(mIsSpeakChinese);
		mBtnSpeakEn.setSelected(!mIsSpeakChinese);
		mCirclinglayout.setmShouldDoAnimation(true);
	}

	/**
	 * Holds the last return code of startListening.
	 */
	int ret = 0;

	/**
	 * 把加平的部分，加到整句中，把右边部分清空
	 */
	public void doSave() {
		// Appends the live phrase to the committed text and empties it on both sides; a second
		// call adds nothing because right is then empty.
		mVtCn.left += mVtCn.right;
		mVtCn.right = "";
		mVtEn.left += mVtEn.right;
		mVtEn.right = "";
	}

	/**
	 * 停止讯飞的监听，停止平移动画改变gif状态
	 */
	public void stopSpeak() {
		// Clearing the sn map keeps the next session's results from joining this one's.
		mIatResults.clear();
		doSave();
		mTvCn.setText(mVtCn.getSpaned());
		mIat.stopListening();
		mCirclinglayout.setmShouldDoAnimation(false);

		mBtnSpeakCn.setSelected(false);
		mBtnSpeakEn.setSelected(false);
	}

	/**
	 * 设置讯飞参数，中文、英文
	 */
	public void setParam() {
		// Passing null for "params" resets earlier settings before the cloud engine, JSON results
		// and language are set.
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		if (!mIsSpeakChinese) {
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "2000");
		mIat.setParameter("asr_ptt", "1.5");
		// 设置音频保存路径
		String url = getExternalFilesDir("file").getPath() + "/iflytek/wavaudio"
				+ System.currentTimeMillis() + ".pcm";
		// Each session records to a new .pcm file named with the current milliseconds, under the
		// app's external "file" directory.
		mIat.setParameter("asr_audio_path", url);
	}
}
