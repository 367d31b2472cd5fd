/*
 * A fragment that translates typed text between a source and a target language and keeps a local
 * database history of past translations. A tap on translate sends the text to a server through an
 * async HTTP executor. The first translated string is shown in the result panel, stored as a new
 * history row, and setHistoryAdapter then reloads the list. Language choices arrive from other
 * screens through event-bus subscribers tagged "from" and "to", which change mLanguageFrom and
 * mLanguageTo in place. The field index follows the history position of the result on screen and
 * is passed along when that result is collected.
 */
package com.example.voicetranslate;

import adapter.TranslateCollectionAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.CollectionAsyn;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.util.ShareUtil;

import com.example.voicetranslate.beans.Language;
import com.example.voicetranslate.beans.RequestTranslate;
import com.example.voicetranslate.beans.ResponseTranslate;
import com.example.voicetranslate.beans.TranslateCollection;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.translator.Translator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.SwipeDismissListView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FragmentTranslate extends BaseFragment implements
		View.OnClickListener {

	private TextView mTvResult;
	private Button mBtnFrom, mBtnTo;
	private Button mBtnTranslate;
	private ImageView mBtnExchange;
	private Button mBtnVoiceContent;
	private RelativeLayout mRlResultVoice,mRlResultCopy,mRlResultCollection,mRlResultZoom,mRlResultShare;

	private LiteHttpClient client;
	private HttpAsyncExecutor asyncExcutor;
	/**
	 * Both languages start as Chinese to English. changeFrom, changeTo and exchange change these
	 * two objects' fields rather than replacing them, so any code holding them sees the current
	 * choice.
	 */
	private Language mLanguageFrom=new Language("中文","zh"),mLanguageTo=new Language("English","en");
	/**
	 * Created on the first translation and reused after that. The engine listener also dismisses
	 * it.
	 */
	ProgressDialog mDialog=null;
	private ProgressDialog pdLogingDialog;
	
	private Button mBtnBack,mBtnClose,mBtnSpeak,mBtnPhoto;
	private LinearLayout mLlSpeakPhoto,mLlResult;
	private RelativeLayout mRlTitle;
	private EditText mEtContent;
	private SwipeDismissListView mLvHistory;
	private TranslateCollectionAdapter mAdapter;

	/**
	 * Opened in onCreateView on the database file translate.db. It holds the TranslateCollection
	 * history rows.
	 */
	DataBase db;
	/**
	 * Replaced with a new query result each time setHistoryAdapter runs. Every list position used
	 * in this class indexes into the current list.
	 */
	private ArrayList<TranslateCollection> mCollectionData;
	private ImageView mIvAd,mIvLogo;
	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreateView, so the @Subcriber methods stop receiving
		// events for this instance. TTS is released after super.onDestroy.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		TTS.destory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pdLogingDialog = new ProgressDialog(mActivity,
				R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.string_logining));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		db = LiteOrm.newInstance(mActivity, "translate.db");
		// Registration lets the @Subcriber methods below receive the "from", "to", "collection"
		// and "goHost" events.
		EventBus.getDefault().register(this);
		client = LiteHttpClient.newApacheHttpClient(mActivity);
		asyncExcutor = HttpAsyncExecutor.newInstance(client);
		View v = inflater.inflate(R.layout.fragment_translate, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		// mTranslatorlaterListener is a field initializer, so it is already set when initView runs
		// after construction.
		mTranslator = new Translator(mActivity, mTranslatorlaterListener, "");
		mTvResult = (TextView) ViewFinder.findViewById(v, R.id.tv_result);
		mBtnFrom = (Button) ViewFinder.findViewById(v, R.id.btn_from);
		mBtnTo = (Button) ViewFinder.findViewById(v, R.id.btn_to);
		mBtnTo.setEnabled(false);
		
		mBtnTranslate = (Button) ViewFinder.findViewById(v, R.id.btn_translate);
		mBtnExchange = (ImageView) ViewFinder.findViewById(v, R.id.btn_exchange);
		mBtnVoiceContent = (Button) ViewFinder.findViewById(v, R.id.btn_voice_content);
		mRlResultVoice= (RelativeLayout) ViewFinder.findViewById(v, R.id.rl_result_voice);
		mRlResultCopy= (RelativeLayout) ViewFinder.findViewById(v, R.id.rl_result_copy);
		mRlResultCollection= (RelativeLayout) ViewFinder.findViewById(v, R.id.rl_result_collection);
		mRlResultZoom= (RelativeLayout) ViewFinder.findViewById(v, R.id.rl_result_zoom);
		mRlResultShare= (RelativeLayout) ViewFinder.findViewById(v, R.id.rl_result_share);
		mIvAd= (ImageView) ViewFinder.findViewById(v, R.id.iv_ad);
		mIvLogo= (ImageView) ViewFinder.findViewById(v, R.id.iv_logo);
		mBtnBack= (Button) ViewFinder.findViewById(v, R.id.back);
		mBtnClose= (Button) ViewFinder.findViewById(v, R.id.btn_close);
		mBtnSpeak= (Button) ViewFinder.findViewById(v, R.id.btn_speak);
		mBtnPhoto= (Button) ViewFinder.findViewById(v, R.id.btn_photo);
		mEtContent= (EditText) ViewFinder.findViewById(v, R.id.et_content);
		mLlSpeakPhoto= (LinearLayout) ViewFinder.findViewById(v, R.id.ll_speak_photo);
		mLlResult= (LinearLayout) ViewFinder.findViewById(v, R.id.ll_result);

		// Chooses the ad image by comparing the localized hot_city string with a fixed literal.
		// Any other text for that string selects icon_ad_en.
		if(!getString(R.string.hot_city).equals("热门城市"))
		{
			mIvAd.setImageResource(R.drawable.icon_ad_en);
		}else
		{
			mIvAd.setImageResource(R.drawable.icon_ad);

		}
		ViewFinder.bindClickListener(
				this, 
				mBtnBack,
				mBtnFrom,
				mBtnTo,
				mBtnTranslate, 
				mBtnExchange,
				mBtnVoiceContent,
				mRlResultVoice,
				mRlResultCopy,
				mRlResultCollection,
				mRlResultZoom,
				mRlResultShare,
				mBtnClose,
				mBtnSpeak,
				mBtnPhoto,
				mIvAd);
		
		// ACTION_UP switches to the editing layout. Returning false lets the EditText still handle
		// the touch, for example focus and cursor placement.
		mEtContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if(ev.getAction()==MotionEvent.ACTION_UP)
					hideLogo(true);
				return false;
			}
		});
		mEtContent.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text hides the clear and speak buttons and deselects translate. Any text
				// shows them again, including the translate button that doTranslate hid.
				if(s.length()==0){
					mBtnClose.setVisibility(View.INVISIBLE);
					mBtnVoiceContent.setVisibility(View.INVISIBLE);
					mBtnTranslate.setSelected(false);
				}
				else
				{
					mBtnTranslate.setSelected(true);
					mBtnClose.setVisibility(View.VISIBLE);
					mBtnVoiceContent.setVisibility(View.VISIBLE);
					mBtnTranslate.setVisibility(View.VISIBLE);
				}
				// At 100 characters or more, a toast appears on every edit. The text itself is not
				// shortened.
				if(s.length()>=100){
					ToastUtils.showToast(mActivity, getString(R.string.inputmaxtip));
					return;
				}
			}
		});
		TextView tvTitle = (TextView) ViewFinder.findViewById(v, R.id.title);
		tvTitle.setText(getString(R.string.texttranslation));
		ViewFinder.findViewById(v,R.id.right).setVisibility(View.INVISIBLE);
		
		ViewFinder.bindDarkTouchListener(mBtnBack,mBtnClose,mBtnVoiceContent);

		mRlTitle= (RelativeLayout) ViewFinder.findViewById(v, R.id.rl_title);
		// The title bar stays hidden until hideLogo(true) shows it.
		mRlTitle.setVisibility(View.INVISIBLE);
		mLvHistory=(SwipeDismissListView) ViewFinder.findViewById(v, R.id.lv);
		mCollectionData=new ArrayList<TranslateCollection>();
		setHistoryAdapter();
		// Deletes the row at the swiped position and then reloads the list, so positions match the
		// database again after the removal.
		mLvHistory.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
			
			@Override
			public void onDismiss(int dismissPosition) {
				db.delete(mCollectionData.get(dismissPosition));
				setHistoryAdapter();
			}
		});
		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped position, so a later collect action on the result panel
				// refers to this history row.
				index=position;
				mEtContent.setText(mAdapter.getItem(position).getFrom());
				SoftInputUtil.hintKbTwo(mActivity);
				mTvResult.setText(mAdapter.getItem(position).getTo());
				mLlResult.setVisibility(View.VISIBLE);
				mBtnVoiceContent.setVisibility(View.VISIBLE);
				
			}
		});
		// Paired with TTS.destory in onDestroy.
		TTS.init(mActivity);
	}
	
	/**
	 * Sets the source to the received language, then forces the target: English when the source
	 * code is "zh", Chinese otherwise. For example, picking "en" as the source makes the target
	 * "zh", so one side is always Chinese.
	 */
	@Subcriber(tag = "from")
	private void changeFrom(Language l){
		mLanguageFrom.name=l.name;
		mLanguageFrom.py=l.py;
		mBtnFrom.setText(mLanguageFrom.name);
		if(mLanguageFrom.py.equals("zh"))
		{
			mLanguageTo.name="English";
			mLanguageTo.py="en";
			mBtnTo.setText(mLanguageTo.name);
		}
		else
		{
			mLanguageTo.name="中文";
			mLanguageTo.py="zh";
			mBtnTo.setText(mLanguageTo.name);
		}
	}
	/**
	 * Changes only the target. The source is left as it is.
	 */
	@Subcriber(tag = "to")
	private void changeTo(Language l){
		mLanguageTo.name=l.name;
		mLanguageTo.py=l.py;
		mBtnTo.setText(mLanguageTo.name);
	}

	/**
	 * Hides the keyboard, restores the start layout and clears both texts. The "goHost" event also
	 * runs this.
	 */
	private void goBack(){
		SoftInputUtil.hintKbTwo(mActivity);
		hideLogo(false);
		mEtContent.setText("");
		mTvResult.setText("");
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_from:
			IntentUtils.startActivity(mActivity,ActivitySelectLanguage.class,mLanguageFrom.name,"from");
			break;
		case R.id.btn_exchange:
			exchange();
			break;
		case R.id.btn_to:
			// The target picker is blocked while the source button shows the chinese1 string,
			// because changeFrom has already fixed the target to English for a Chinese source.
			if(mBtnFrom.getText().toString().equals(mActivity.getString(R.string.chinese1)))
			{
				ToastUtils.showToast(mActivity, mActivity.getString(R.string.chinesecanonlytranslatetoenglish));
				return;
			}
				IntentUtils.startActivity(mActivity,ActivitySelectLanguage.class,mLanguageTo.name,"to");
			break;
		case R.id.btn_voice_content:
			TTS.speak(mEtContent.getText().toString());
			break;
		case R.id.btn_close:
			mEtContent.setText("");
			mTvResult.setText("");
			mLlResult.setVisibility(View.GONE);
			mLvHistory.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_speak:
			IntentUtils.startActivity(mActivity,ActivityFaceToFaceTranslate.class);
			break;
		case R.id.btn_photo:
			IntentUtils.startActivity(mActivity,DialogSelectPhotoTranslate.class);
			break;
		case R.id.btn_translate:
			// The button is hidden before the request. hideLogo(true), or new text in the input,
			// shows it again.
			mBtnTranslate.setVisibility(View.GONE);
			doTranslate();
			break;
		case R.id.rl_result_voice:
			TTS.speak(mTvResult.getText().toString());
			break;
		case R.id.rl_result_copy:
			ClipboardUtil.copy(mTvResult.getText().toString().trim(), mActivity);
			break;
		case R.id.rl_result_collection:
			// With no logged-in user, the login screen opens and nothing is collected.
			if(AppContext.currentUser==null)
			{
				startActivity(new Intent(mActivity,LoginActivity.class));
				return;		
			}
			// The task takes the target code before the source code. index is the history position
			// of the result on screen.
			new CollectionAsyn(mLanguageTo.py, mLanguageFrom.py,null, mEtContent.getText().toString(), mTvResult.getText().toString(),(AppContext)mActivity.getApplicationContext(),mActivity,index).execute("");
			break;
		case R.id.rl_result_zoom:
			IntentUtils.startActivity(mActivity,ActivityZoomUp.class, mTvResult.getText().toString());
			break;
		case R.id.rl_result_share:
			ShareUtil.share(mActivity, new StringBuilder(
					mTvResult.getText().toString().trim()).toString());
			break;
		case R.id.iv_ad:
			Intent it=new Intent(mActivity,ActivityWeb.class);
			it.putExtra("url", "http://www.adsite.example/");
			mActivity.startActivity(it);
			break;
		case R.id.back:
			goBack();
			break;
		case R.id.collection:
			if(AppContext.currentUser==null)
			{
				startActivity(new Intent(mActivity,LoginActivity.class));
				return;		
			}
			// The view's tag must be an Integer position into mCollectionData. Any other tag type
			// fails this cast.
			int position=(Integer)v.getTag();
			new CollectionAsyn(mLanguageTo.py, mLanguageFrom.py, null,mCollectionData.get(position).getFrom(),  mCollectionData.get(position).getTo(), 
					(AppContext)mActivity.getApplicationContext(),mActivity,position).execute("");
		break;
		default:
			break;
		}
	}
	/**
	 * Parses the position sent with the event, for example "3" for row 3. A non-numeric string
	 * throws NumberFormatException. The row is updated and the list reloaded only if it was not
	 * already collected.
	 */
	@Subcriber(tag = "collection")
	private void collection(String position){
		int p=Integer.parseInt(position);
		if(!mCollectionData.get(p).getCollection())
		{
			mCollectionData.get(p).setCollection(true);
			db.update(mCollectionData.get(p));
			setHistoryAdapter();
		}
	}
	/**
	 * Returns without a request when the input is empty. Otherwise it clears and hides the old
	 * result before sending.
	 */
	private void doTranslate() {
		final String content = mEtContent.getText().toString();
		if (content.length() == 0) {
			return;
		}
		mTvResult.setText("");
		mLlResult.setVisibility(View.GONE);

		SoftInputUtil.hintKbTwo(mActivity);

		if(mDialog==null)
		{
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage(mActivity.getString(R.string.translating));
		}
		mDialog.show();
		// The request goes to URLs.IP plus "controller" and carries the source code, the target
		// code and the text.
		Request req = new Request(URLs.IP + "controller", new RequestTranslate(
				mLanguageFrom.py, mLanguageTo.py, content));
		asyncExcutor
				.execute(
						req,
						new HttpModelHandler<ResponseTranslate>() {

							@Override
							protected void onFailure(HttpException e,
									Response res) {
								// Both callbacks dismiss the dialog. On failure the error is only
								// logged and the result panel stays hidden.
								if (mDialog.isShowing())
									 mDialog.dismiss();
								Log.v("onFailure", "e: " + e);
							}

							@Override
							protected void onSuccess(ResponseTranslate arg0,
									Response arg1) {
								if (mDialog.isShowing())
									 mDialog.dismiss();
								// Only the first translated text of the first translation is used.
								// If either list is empty, nothing is shown or saved.
								if (arg0.translation.size() > 0) {
									if (arg0.translation.get(0).translated
											.size() > 0) {
										mTvResult
												.setText(arg0.translation.get(0).translated
														.get(0).text);
										mLlResult
												.setVisibility(View.VISIBLE);
										mBtnVoiceContent.setVisibility(View.VISIBLE);
										
										TranslateCollection tc=new TranslateCollection(content, 
												arg0.translation.get(0).translated
												.get(0).text, false);
										db.insert(tc);
										setHistoryAdapter();
										// setHistoryAdapter lists rows oldest first, so the row
										// just inserted is last and index becomes size minus one.
										index=mCollectionData.size()-1;		
									}
								}
							}
						});
	}
	/**
	 * Swaps names and codes through temporaries, because both objects are changed in place. It
	 * translates again if the input is not empty.
	 */
	private void exchange(){
		String languageFrom=mLanguageFrom.name;
		String languageFromPy=mLanguageFrom.py;
		mLanguageFrom.name=mLanguageTo.name;
		mLanguageFrom.py=mLanguageTo.py;
		mLanguageTo.name=languageFrom;
		mLanguageTo.py=languageFromPy;
		mBtnFrom.setText(mLanguageFrom.name);
		mBtnTo.setText(mLanguageTo.name);
		if(mEtContent.getText().toString().length()>0)
			doTranslate();
	}

	/**
	 * true switches to the editing layout: title, translate button and history shown; logo, ad and
	 * speak/photo bar hidden. false restores the start layout and also hides the result panel.
	 */
	private void hideLogo(Boolean b) {
		if (b) {
			mRlTitle.setVisibility(View.VISIBLE);
			mBtnTranslate.setVisibility(View.VISIBLE);
			mLvHistory.setVisibility(View.VISIBLE);
			mLlSpeakPhoto.setVisibility(View.GONE);
			mIvLogo.setVisibility(View.GONE);
			mIvAd.setVisibility(View.GONE);
		} else {
			mRlTitle.setVisibility(View.INVISIBLE);
			mBtnTranslate.setVisibility(View.GONE);
			mLvHistory.setVisibility(View.INVISIBLE);
			mLlSpeakPhoto.setVisibility(View.VISIBLE);
			mIvLogo.setVisibility(View.VISIBLE);
			mIvAd.setVisibility(View.VISIBLE);
			mLlResult.setVisibility(View.GONE);
			mLlSpeakPhoto.setVisibility(View.VISIBLE);
		}
	}
	/**翻译引擎*/
	private Translator mTranslator = null;
	/**
	 * Position in mCollectionData of the result on screen. Set by a history item click and after
	 * each saved translation.
	 */
	int index=0;
	/**
	 * Receives results from the Translator created in initView. onEngineEnd dismisses the progress
	 * dialog.
	 */
	private OnEngineListener mTranslatorlaterListener = new OnEngineListener() {
		@Override
		public void onEngineStart() {

		}

		@Override
		public void onEngineEnd() {

			if (mDialog.isShowing())
				 mDialog.dismiss();
		}

		@Override
		public void onEngineResult(@SuppressWarnings("rawtypes") List listnew,
				int flag, String id) {
			// Only the first result is used. The marker text and exclamation marks are removed,
			// and only the text before the first semicolon is kept, so "cat; feline" becomes
			// "cat".
			if (listnew.size() > 0) {
				String strs = listnew.get(0).toString().replace("HOOK", "").replace("!!", "").replace("！", "");
				if (strs.indexOf(";") != -1) {
					strs = strs.substring(0, strs.indexOf(";"));
				}
				// For non-Chinese input with no space, that is a single word, the result is cut at
				// the first ASCII or full-width comma, so "big, large" becomes "big".
				if (mEtContent.getText().toString().trim().indexOf(" ") == -1 && !mLanguageFrom.py.equals("zh")) {
					if (strs.indexOf(",") != -1) {
						strs = strs.substring(0, strs.indexOf(","));
					}
					if (strs.indexOf("，") != -1) {
						strs = strs.substring(0, strs.indexOf("，"));
					}
				}
				// For a one-character Chinese input, the result is cut at the first period.
				if (mEtContent.getText().toString().trim().length() == 1
						&& mLanguageFrom.py.equals("zh")
						&& strs.indexOf(".") != -1) {
					strs = strs.substring(0, strs.indexOf("."));
				}
				mTvResult.setText(strs);
					mLlResult.setVisibility(View.VISIBLE);
					mBtnVoiceContent.setVisibility(View.VISIBLE);
					// Saved and reloaded the same way as in the HTTP path, and index then points
					// at the new last row.
					TranslateCollection tc=new TranslateCollection(mEtContent.getText().toString(), strs, false);
					db.insert(tc);
					setHistoryAdapter();
					index=mCollectionData.size()-1;
			}
		}
	};

	public void setHistoryAdapter() {
		// Loads the newest 50 rows, oldest first. Every insert, delete or update calls this
		// method, so mCollectionData and the adapter are rebuilt each time, and list positions
		// always refer to this fresh list.
		QueryBuilder qb = new QueryBuilder(TranslateCollection.class).limit((int) Math.max(0, db.queryCount(TranslateCollection.class) - 50),50);
		mCollectionData = db.query(qb);
		mAdapter = new TranslateCollectionAdapter(mActivity, mCollectionData,this);
		mLvHistory.setAdapter(mAdapter);
	}
	@Subcriber(tag = "goHost")
	private void goHost(String s){
		goBack() ;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while the history list is visible and already has rows. An empty or hidden
		// list is not queried again here.
		if(mLvHistory.getVisibility()==View.VISIBLE&&mCollectionData.size()>0)
			setHistoryAdapter();
	}
}
