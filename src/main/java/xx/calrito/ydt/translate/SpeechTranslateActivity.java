/*
 * Runs a speech translation screen built on iFlytek cloud dictation. A tap on a source or target
 * language button starts recognition in that language. Partial results build up in
 * recognizerResults and are shown as they arrive. A result without "dwa" stops recognition and
 * sends the text to the translation endpoint on a background thread; handler then shows the answer
 * on the UI thread. The language codes sourceEnglish and targetEnglish (0 Chinese, 1 English, 2
 * the user's language) and the isSource direction flag are shared by the click handlers,
 * startSpeak, setParam and the playback cases. A long press enters a picking mode, held in
 * isSourceState or isTargetState, in which the next tap chooses a language instead of recording.
 */
package xx.calrito.ydt.translate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.AccountInfo;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.RotateRelativeLayout;

import xx.calrito.ydt.common.MyRecognizerListener;
import xx.calrito.ydt.net.CollectionTranslateAsyn;
import xx.calrito.ydt.util.AudioUpdateUtils;
import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.util.Constant;
import xx.calrito.ydt.util.HttpConnect;

/**
 * 语音翻译
 */
public class SpeechTranslateActivity extends BaseActivity implements InitListener {
	/**
	 * Recording counter used in audio file names; setParam increments it before use, so starting
	 * at -1 makes the first file index 0.
	 */
	private int num = -1;
	/**
	 * Per-screen name prefix taken from AudioUpdateUtils in onCreate and used by setParam in every
	 * recording file name.
	 */
	private String timeName = "";
	/**
	 * Path of the latest recording, set by setParam and handed to AudioUpdateUtils when stopSpeak
	 * runs with isAdd true.
	 */
	private String fileURL = "";

	// 听写对象
	private SpeechRecognizer recognizer;
	// 听写结果内容
	private HashMap<String, String> recognizerResults;

	/**
	 * Container for the recognized text; startSpeak and the clear button hide it, and a non-empty
	 * result shows it.
	 */
	private View sourceLayout;
	private TextView sourceTv;
	private View resultLayout;
	private TextView resultTv;

	private RotateRelativeLayout rotateLayout;
	private ImageView collectionImv;
	private ImageView cleanImv;
	private TextView ch_en;
	private TextView ch_alabo;
	private TextView en_ch;
	private TextView en_alabo;

	private View source_chinese_layout;
	private ImageView source_chinese_img;
	private TextView source_chinese;
	private View source_english_layout;
	private ImageView source_english_img;
	private TextView source_english;
	private View target_english_layout;
	private ImageView target_english_img;
	private TextView target_english;
	private View target_chinese_layout;
	private ImageView target_chinese_img;
	private TextView target_chinese;
	private View target_arabic_layout;
	private TextView target_arabic;
	private ImageView target_arabic_img;

	/**
	 * Hint line that shows "speak now" while listening and the idle hint otherwise; onEndOfSpeech
	 * restores the idle text only while this view is visible.
	 */
	private TextView speech_hint_tv;

	/**
	 * Hint panel shown at start and hidden once languageState applies a preset language pair.
	 */
	private LinearLayout speech_hint;

	/**
	 * The same view as the target speak button, kept so it can be hidden and shown together with
	 * the result text.
	 */
	private Button image_laba;

	// 原语音：0 中文 1 英语
	private int sourceEnglish = 0;
	// 目标语音：0 中文 1 英语 2 用户语言
	private int targetEnglish;

	// 是否修改原语音
	private boolean isSourceState;
	// 是否修改目标语音
	private boolean isTargetState;
	// 是否是原语音
	private boolean isSource;

	/**
	 * Recognition and translation language codes ("zh", "en" or the user's language code), set in
	 * startSpeak and read by doTranslate and the collect action; speaking on the target side swaps
	 * them.
	 */
	private String translateFromLanguage;
	private String translateToLanguage;

	// 语音
	private AccountInfo accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_speech_translate);
		// Fixed for this screen, so files from one visit share a prefix and differ only by the
		// counter.
		timeName = AudioUpdateUtils.getInstance(this).timeName();
		initView();
	}

	private void initView() {
		recognizerResults = new LinkedHashMap<String, String>();

		// Registered so that collection() receives "collection" events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		accountInfo = AccountInfo.getInstance((AppContext) getApplication());
		// The activity is the init listener, so onInit is called once the recognizer is set up.
		recognizer = SpeechRecognizer.createRecognizer(this, this);

		// 前面的文字提示

		speech_hint = (LinearLayout) findViewById(R.id.speech_hint);
		speech_hint_tv = (TextView) findViewById(R.id.speech_hint_tv);
		speech_hint.setVisibility(View.VISIBLE);

		sourceLayout = findViewById(R.id.speech_source_layout);
		sourceTv = (TextView) findViewById(R.id.speech_source_tv);

		resultLayout = findViewById(R.id.speech_result_layout);
		resultTv = (TextView) findViewById(R.id.speech_result_tv);

		ch_en = (TextView) findViewById(R.id.ch_en);
		ch_alabo = (TextView) findViewById(R.id.ch_alabo);
		en_ch = (TextView) findViewById(R.id.en_ch);
		en_alabo = (TextView) findViewById(R.id.en_alabo);

		// Both pair labels end with the name of the user's language, taken from AppContext.
		ch_alabo.setText(getString(R.string.alabo11) + AppContext.langageinfo.getLangagename());
		en_alabo.setText(getString(R.string.alabo12) + AppContext.langageinfo.getLangagename());

		rotateLayout = (RotateRelativeLayout) findViewById(R.id.speech_rotate_layout);

		collectionImv = (ImageView) findViewById(R.id.speech_collection_imv);
		collectionImv.setOnClickListener(this);
		cleanImv = (ImageView) findViewById(R.id.speech_delete_imv);
		cleanImv.setOnClickListener(this);

		findViewById(R.id.speech_source_rotate_btn).setOnClickListener(this);// 旋转

		findViewById(R.id.speech_title_tv).setOnClickListener(this);// 顶部返回键

		findViewById(R.id.speech_source_speak).setOnClickListener(this);

		findViewById(R.id.speech_result_speak).setOnClickListener(this);

		// Button reference to the target speak view already wired as a click target above.
		image_laba = (Button) findViewById(R.id.speech_result_speak);

		source_chinese_layout = findViewById(R.id.source_chinese_layout);
		source_chinese_img = (ImageView) findViewById(R.id.source_chinese_img);

		source_chinese = (TextView) findViewById(R.id.source_chinese);
		source_chinese_layout.setOnClickListener(this);

		source_english_layout = findViewById(R.id.source_english_layout);
		source_english_img = (ImageView) findViewById(R.id.source_english_img);

		source_english = (TextView) findViewById(R.id.source_english);
		source_english_layout.setOnClickListener(this);

		target_english_layout = findViewById(R.id.target_english_layout);
		target_english_img = (ImageView) findViewById(R.id.target_english_img);

		target_english = (TextView) findViewById(R.id.target_english);
		target_english_layout.setOnClickListener(this);

		target_chinese_layout = findViewById(R.id.target_chinese_layout);
		target_chinese_img = (ImageView) findViewById(R.id.target_chinese_img);
		target_chinese = (TextView) findViewById(R.id.target_chinese);
		target_chinese_layout.setOnClickListener(this);

		target_arabic_layout = findViewById(R.id.target_arabic_layout);
		target_arabic = (TextView) findViewById(R.id.target_arabic);
		target_arabic_img = (ImageView) findViewById(R.id.target_arabic_img);

		// The third target option is labelled with the user's language name instead of fixed text.
		target_arabic.setText(AppContext.langageinfo.getLangagename());
		target_arabic_layout.setOnClickListener(this);

		ch_en.setOnClickListener(this);
		ch_alabo.setOnClickListener(this);
		en_ch.setOnClickListener(this);
		en_alabo.setOnClickListener(this);

		// Long press on the source Chinese option enters source picking mode, but only while no
		// recording is running on this option or on the Chinese or English target. Both source
		// options become visible, targets other than the current one are hidden, and buttonState
		// greys the source option that matches the current target.
		source_chinese_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!source_chinese_layout.isSelected() && !target_english_layout.isSelected()
						&& !target_chinese_layout.isSelected()) {
					isSourceState = true;
					source_english_layout.setVisibility(View.VISIBLE);
					source_chinese_layout.setVisibility(View.VISIBLE);
					setVisibilityr(targetEnglish);
					buttonState(true);
				}
				return true;
			}
		});

		// Same as the source Chinese long press, with the check made against the source English
		// option.
		source_english_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!source_english_layout.isSelected() && !target_english_layout.isSelected()
						&& !target_chinese_layout.isSelected()) {
					isSourceState = true;
					source_english_layout.setVisibility(View.VISIBLE);
					source_chinese_layout.setVisibility(View.VISIBLE);
					setVisibilityr(targetEnglish);
					buttonState(true);
				}
				return true;
			}
		});

		// Enters target picking mode when no source option is recording. All three targets become
		// visible, the unused source option is hidden, and the target matching the source is
		// greyed.
		target_english_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!target_english_layout.isSelected() && !source_chinese_layout.isSelected()
						&& !source_english_layout.isSelected()) {
					isTargetState = true;
					target_chinese_layout.setVisibility(View.VISIBLE);
					target_arabic_layout.setVisibility(View.VISIBLE);
					target_english_layout.setVisibility(View.VISIBLE);
					setVisibility(sourceEnglish);
					buttonState(false);
				}
				return true;
			}
		});

		target_chinese_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!target_chinese_layout.isSelected() && !source_chinese_layout.isSelected()
						&& !source_english_layout.isSelected()) {
					isTargetState = true;
					target_chinese_layout.setVisibility(View.VISIBLE);
					target_arabic_layout.setVisibility(View.VISIBLE);
					target_english_layout.setVisibility(View.VISIBLE);
					setVisibility(sourceEnglish);
					buttonState(false);
				}
				return true;
			}
		});

		// Unlike the other target options, this check does not look at this option's own selected
		// state, because it is never set to recording from a plain tap.
		target_arabic_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!source_chinese_layout.isSelected() && !source_english_layout.isSelected()) {

					isTargetState = true;
					target_chinese_layout.setVisibility(View.VISIBLE);
					target_arabic_layout.setVisibility(View.VISIBLE);
					target_english_layout.setVisibility(View.VISIBLE);
					setVisibility(sourceEnglish);
					buttonState(false);
				}
				return true;
			}
		});

	}

	/**
	 * Hides the source option that is not current. For example, flag 0 (Chinese) hides English and
	 * leaves Chinese.
	 */
	private void setVisibility(int flag) {
		if (flag == 0)
			source_english_layout.setVisibility(View.GONE);
		else
			source_chinese_layout.setVisibility(View.GONE);
	}

	/**
	 * Leaves only the current target option visible. Flag 0 keeps Chinese, 1 keeps English, and
	 * any other value (2) keeps the user-language option.
	 */
	private void setVisibilityr(int flag) {
		if (flag == 0) {
			target_arabic_layout.setVisibility(View.GONE);
			target_english_layout.setVisibility(View.GONE);
		} else if (flag == 1) {
			target_chinese_layout.setVisibility(View.GONE);
			target_arabic_layout.setVisibility(View.GONE);
		} else {
			target_chinese_layout.setVisibility(View.GONE);
			target_english_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler for every wired view. Language options act as pickers in picking mode and as
		// record/stop toggles outside it.
		switch (v.getId()) {
		case R.id.speech_back_imv:
		case R.id.speech_title_tv:
			finish();
			break;
		// Returns the screen to its idle hint and hides the text, playback and action icons; the
		// stored texts themselves are not cleared here.
		case R.id.speech_delete_imv:
			speech_hint_tv.setVisibility(View.VISIBLE);
			speech_hint_tv.setText(getString(R.string.speech_hint));
			sourceLayout.setVisibility(View.GONE);
			resultTv.setVisibility(View.GONE);
			image_laba.setVisibility(View.GONE);
			cleanImv.setVisibility(View.GONE);
			collectionImv.setVisibility(View.GONE);
			break;
		// 收藏
		case R.id.speech_collection_imv:
			String source = sourceTv.getText().toString().trim();
			String result = resultTv.getText().toString().trim();
			if (TextUtils.isEmpty(source) || TextUtils.isEmpty(result)) {
				// The empty-content message is shown in Chinese or English depending on the stored
				// preference.
				ToastUtils.showToast(this, SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh") ? "没有内容收藏" : "No content collection");
				return;
			}
			// Collecting requires a logged-in user, so without one the login screen opens and
			// nothing is saved.
			if (AppContext.currentUser == null) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// Saves the current source and translated texts with the language pair from the last
			// recording; on success a "collection" event is expected to reach collection() and
			// mark the icon.
			new CollectionTranslateAsyn(translateToLanguage, translateFromLanguage, null, source, result, (AppContext) getApplicationContext(), this, -1).execute("");

			break;
		// 旋转
		case R.id.speech_source_rotate_btn:
			Log.e("SpeechTranslateActivity", "旋转");
			rotateLayout.rotate();
			break;
		// 原语音播放
		case R.id.speech_source_speak:
			BaseActivity.sendTongji(this, 23);
			// Chooses the speech synthesis key for the source text, index 0 for Chinese and 1 for
			// English in translate_speak_key. When the user spoke on the source side the text is
			// in the source language, otherwise it was recognized in the target language. A target
			// of 2 in the else branch leaves the earlier key in place.
			if (isSource) {
				if (sourceEnglish == 1) {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[1];
					accountInfo.setCapKey(capKey);
				} else {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[0];
					accountInfo.setCapKey(capKey);
				}
			} else {
				if (targetEnglish == 1) {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[1];
					accountInfo.setCapKey(capKey);
				} else if (targetEnglish == 0) {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[0];
					accountInfo.setCapKey(capKey);
				}
			}
			// Reads the recognized text aloud with whichever key was set last.
			accountInfo.synth(sourceTv.getText().toString());
			break;
		// 目标语音播放
		case R.id.speech_result_speak:
			BaseActivity.sendTongji(this, 23);

			// Finds the index of the user's language in translate_language_code, keeping the last
			// match or 0 if none. This local shadows the file-name counter field, and the index is
			// reused in translate_speak_key, so both arrays must list languages in the same order.
			int num = 0;
			String[] string = getResources().getStringArray(R.array.translate_language_code);
			for (int i = 0; i < string.length; i++) {
				if (AppContext.langageinfo.getLangagecode().equals(string[i])) {
					num = i;
				}
			}

			// The translated text is in the target language when the user spoke on the source
			// side, and in the source language when they spoke on the target side.
			if (isSource) {
				if (targetEnglish == 1) {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[1];
					accountInfo.setCapKey(capKey);
				} else if (targetEnglish == 0) {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[0];
					accountInfo.setCapKey(capKey);
				} else {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[num];
					accountInfo.setCapKey(capKey);
				}
			} else {
				if (sourceEnglish == 1) {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[1];
					accountInfo.setCapKey(capKey);
				} else {
					String capKey = getResources().getStringArray(R.array.translate_speak_key)[0];
					accountInfo.setCapKey(capKey);
				}
			}
			accountInfo.synth(resultTv.getText().toString().trim());
			break;

		// 语音设置
		case R.id.source_english_layout:
			// In picking mode English is accepted only if the target is not already English, so
			// source and target never match. A rejected tap still returns and stays in picking
			// mode; an accepted one leaves picking mode and clears both texts.
			if (isSourceState) {
				if (targetEnglish != 1) {
					isSourceState = false;
					source_chinese_layout.setVisibility(View.GONE);
					source_chinese_img.setVisibility(View.GONE);
					source_english_layout.setVisibility(View.VISIBLE);
					source_english_img.setVisibility(View.VISIBLE);
					sourceEnglish = 1;
					sourceTv.setText("");
					resultTv.setText("");
				}
				return;
			}
			// Set before the toggle check, so a tap that stops a recording also makes English the
			// source.
			sourceEnglish = 1;

			isSource = true;
			BaseActivity.sendTongji(this, 25);

			// A selected option means recording is running, so the tap stops it; otherwise the
			// unused targets are hidden and recognition starts on the source side.
			if (source_english_layout.isSelected()) {
				stopSpeak(true);
				speech_hint_tv.setText(getString(R.string.speech_hint));
			} else {
				setVisibilityr(targetEnglish);
				startSpeak(true);
			}
			break;
		case R.id.source_chinese_layout:
			// Picking mode for Chinese as source, rejected when the target is already Chinese.
			if (isSourceState) {
				if (targetEnglish != 0) {
					isSourceState = false;
					source_chinese_layout.setVisibility(View.VISIBLE);
					source_chinese_img.setVisibility(View.VISIBLE);
					source_english_layout.setVisibility(View.GONE);
					source_english_img.setVisibility(View.GONE);
					sourceEnglish = 0;
					sourceTv.setText("");
					resultTv.setText("");
				}
				return;
			}
			isSource = true;
			BaseActivity.sendTongji(this, 25);

			if (source_chinese_layout.isSelected()) {
				stopSpeak(true);
				speech_hint_tv.setText(getString(R.string.speech_hint));
			} else {
				// Unlike the English case, the source becomes Chinese only when a new recording
				// starts.
				sourceEnglish = 0;
				setVisibilityr(targetEnglish);
				startSpeak(true);
			}
			break;
		case R.id.target_chinese_layout:
			// Picking mode for Chinese as target, rejected when the source is Chinese. The
			// user-language label returns to white because it is no longer the chosen target.
			if (isTargetState) {
				if (sourceEnglish != 0) {
					isTargetState = false;
					target_chinese_layout.setVisibility(View.VISIBLE);
					target_chinese_img.setVisibility(View.VISIBLE);
					target_arabic_layout.setVisibility(View.GONE);
					target_arabic_img.setVisibility(View.GONE);
					target_arabic.setTextColor(Color.WHITE);
					target_english_layout.setVisibility(View.GONE);
					target_english_img.setVisibility(View.GONE);
					targetEnglish = 0;
					sourceTv.setText("");
					resultTv.setText("");
				}
				return;
			}
			// Outside picking mode the target becomes Chinese before the toggle check, and
			// recording runs in the target language (isSource false).
			targetEnglish = 0;
			isSource = false;
			BaseActivity.sendTongji(this, 26);
			if (target_chinese_layout.isSelected()) {
				stopSpeak(true);
				speech_hint_tv.setText(getString(R.string.speech_hint));
			} else {
				setVisibility(sourceEnglish);
				startSpeak(false);
			}
			break;
		case R.id.target_english_layout:
			// Picking mode for English as target, rejected when the source is English.
			if (isTargetState) {
				if (sourceEnglish != 1) {
					isTargetState = false;
					target_chinese_layout.setVisibility(View.GONE);
					target_chinese_img.setVisibility(View.GONE);
					target_arabic_layout.setVisibility(View.GONE);
					target_arabic_img.setVisibility(View.GONE);
					target_arabic.setTextColor(Color.WHITE);
					target_english_layout.setVisibility(View.VISIBLE);
					target_english_img.setVisibility(View.VISIBLE);
					targetEnglish = 1;
					sourceTv.setText("");
					resultTv.setText("");
				}
				return;
			}
			isSource = false;
			BaseActivity.sendTongji(this, 26);
			if (target_english_layout.isSelected()) {
				stopSpeak(true);
				speech_hint_tv.setText(getString(R.string.speech_hint));
			} else {
				targetEnglish = 1;
				setVisibility(sourceEnglish);
				startSpeak(false);
			}
			break;
		// The user's language can never equal the Chinese or English source, so picking it always
		// succeeds; outside picking mode a tap here does nothing.
		case R.id.target_arabic_layout:
			if (isTargetState) {
				isTargetState = false;
				target_chinese_layout.setVisibility(View.GONE);
				target_chinese_img.setVisibility(View.GONE);
				target_arabic_layout.setVisibility(View.VISIBLE);
				target_arabic_img.setVisibility(View.VISIBLE);
				target_arabic.setTextColor(Color.GRAY);
				target_english_layout.setVisibility(View.GONE);
				target_english_img.setVisibility(View.GONE);
				targetEnglish = 2;
				sourceTv.setText("");
				resultTv.setText("");
			}
			break;

		// 语言设置
		case R.id.ch_en:

			// The four pair buttons set both language codes at once and then let languageState
			// redraw the options.
			sourceEnglish = 0;
			targetEnglish = 1;
			languageState();

			break;
		case R.id.ch_alabo:

			sourceEnglish = 0;
			targetEnglish = 2;
			languageState();

			break;
		case R.id.en_ch:

			sourceEnglish = 1;
			targetEnglish = 0;
			languageState();

			break;
		case R.id.en_alabo:

			sourceEnglish = 1;
			targetEnglish = 2;
			languageState();

			break;
		default:
			break;
		}
	}

	/**
	 * Greys the option that cannot be picked because it equals the other side. With kind true it
	 * works on the sources against targetEnglish, for example target 1 greys source English; with
	 * kind false it works on the targets against sourceEnglish and leaves the user-language label
	 * unchanged.
	 */
	private void buttonState(boolean kind) {
		if (kind) {
			if (targetEnglish == 0) {
				source_chinese.setTextColor(Color.GRAY);
				source_english.setTextColor(Color.WHITE);
			} else if (targetEnglish == 1) {
				source_chinese.setTextColor(Color.WHITE);
				source_english.setTextColor(Color.GRAY);
			} else {
				source_chinese.setTextColor(Color.WHITE);
				source_english.setTextColor(Color.WHITE);
			}
		} else {
			switch (sourceEnglish) {
			case 0:
				target_chinese.setTextColor(Color.GRAY);
				target_english.setTextColor(Color.WHITE);
				break;
			case 1:
				target_chinese.setTextColor(Color.WHITE);
				target_english.setTextColor(Color.GRAY);
				break;
			}
		}
	}

	/**
	 * Shows only the chosen source and target options, hides earlier results and swaps the hint
	 * panel for the text hint. The user-language label turns grey when it is the chosen target.
	 */
	private void languageState() {

		speech_hint.setVisibility(View.GONE);
		speech_hint_tv.setVisibility(View.VISIBLE);
		sourceLayout.setVisibility(View.GONE);
		resultTv.setVisibility(View.GONE);
		image_laba.setVisibility(View.GONE);

		if (sourceEnglish == 0) {
			source_chinese_layout.setVisibility(View.VISIBLE);
			source_chinese_img.setVisibility(View.VISIBLE);
			source_english_layout.setVisibility(View.GONE);
			source_english_img.setVisibility(View.GONE);
		} else {
			source_chinese_layout.setVisibility(View.GONE);
			source_chinese_img.setVisibility(View.GONE);
			source_english_layout.setVisibility(View.VISIBLE);
			source_english_img.setVisibility(View.VISIBLE);
		}

		if (targetEnglish == 0) {
			target_chinese_layout.setVisibility(View.VISIBLE);
			target_chinese_img.setVisibility(View.VISIBLE);
			target_arabic_layout.setVisibility(View.GONE);
			target_arabic_img.setVisibility(View.GONE);
			target_arabic.setTextColor(Color.WHITE);
			target_english_layout.setVisibility(View.GONE);
			target_english_img.setVisibility(View.GONE);
		} else if (targetEnglish == 1) {
			target_chinese_layout.setVisibility(View.GONE);
			target_chinese_img.setVisibility(View.GONE);
			target_arabic_layout.setVisibility(View.GONE);
			target_arabic_img.setVisibility(View.GONE);
			target_arabic.setTextColor(Color.WHITE);
			target_english_layout.setVisibility(View.VISIBLE);
			target_english_img.setVisibility(View.VISIBLE);
		} else {
			target_chinese_layout.setVisibility(View.GONE);
			target_chinese_img.setVisibility(View.GONE);
			target_arabic_layout.setVisibility(View.VISIBLE);
			target_arabic_img.setVisibility(View.VISIBLE);
			target_arabic.setTextColor(Color.GRAY);
			target_english_layout.setVisibility(View.GONE);
			target_english_img.setVisibility(View.GONE);
		}

	}

	/**
	 * Event handler for the "collection" tag; it switches the icon to the collected image, and
	 * startSpeak switches it back for the next recording.
	 */
	@Subcriber(tag = "collection")
	private void collection(String position) {
		collectionImv.setImageResource(R.drawable.new_translate_speech_collectioned);
	}

	/**
	 * 点击重新语音输入
	 */
	private void startSpeak(boolean state) {
		// Without a network nothing changes, because recognition and translation both run in the
		// cloud.
		if (!CommonUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.neterror));
			return;
		}
		collectionImv.setImageResource(R.drawable.new_translate_speech_collection);
		collectionImv.setVisibility(View.GONE);

		sourceLayout.setVisibility(View.GONE);
		resultTv.setVisibility(View.GONE);
		image_laba.setVisibility(View.GONE);
		sourceTv.setText("");
		resultTv.setText("");

		// Cancels any earlier session and clears old partial results without saving the audio,
		// before the new session's file path is set.
		stopSpeak(false);
		// 开始语音识别

		speech_hint_tv.setVisibility(View.VISIBLE);
		speech_hint_tv.setText(getString(R.string.speak_now));
		// Parameters, including the language and the new audio path, are set before startListening
		// so this session uses them.
		setParam(state);
		recognizer.startListening(new MyRecognizerListener(this));

		// On the source side the spoken language is the source and the translation goes to the
		// target, with the user's language code used for target 2. On the target side the roles
		// are swapped.
		if (state) {
			if (sourceEnglish == 0) {
				translateFromLanguage = "zh";

				// The opaque colour 0xFF514F88 and the selected state mark the option whose
				// microphone is active; that selected state is what the next tap checks to stop
				// recording.
				source_chinese.setTextColor(0xFF514F88);
				source_chinese_img.setImageResource(R.drawable.new_microphone_select);
				source_chinese_layout.setSelected(true);

				source_english.setTextColor(Color.WHITE);
				source_english_img.setImageResource(R.drawable.new_microphone_normal);
				source_english_layout.setSelected(false);
			} else {
				translateFromLanguage = "en";

				source_english.setTextColor(0xFF514F88);
				source_english_img.setImageResource(R.drawable.new_microphone_select);
				source_english_layout.setSelected(true);

				source_chinese.setTextColor(Color.WHITE);
				source_chinese_img.setImageResource(R.drawable.new_microphone_normal);
				source_chinese_layout.setSelected(false);
			}

			if (targetEnglish == 0) {
				translateToLanguage = "zh";
			} else if (targetEnglish == 1) {
				translateToLanguage = "en";
			} else {
				translateToLanguage = AppContext.langageinfo.getLangagecode();
			}
		} else {
			if (sourceEnglish == 0) {
				translateToLanguage = "zh";
			} else {
				translateToLanguage = "en";
			}
			if (targetEnglish == 0) {
				translateFromLanguage = "zh";

				target_chinese.setTextColor(0xFF514F88);
				target_chinese_img.setImageResource(R.drawable.new_microphone_select);
				target_chinese_layout.setSelected(true);

				target_english.setTextColor(Color.WHITE);
				target_english_img.setImageResource(R.drawable.new_microphone_normal);
				target_english_layout.setSelected(false);

				target_arabic.setTextColor(Color.WHITE);
				target_arabic_layout.setSelected(false);
			} else if (targetEnglish == 1) {
				translateFromLanguage = "en";

				target_english.setTextColor(0xFF514F88);
				target_english_img.setImageResource(R.drawable.new_microphone_select);
				target_english_layout.setSelected(true);

				target_chinese.setTextColor(Color.WHITE);
				target_chinese_img.setImageResource(R.drawable.new_microphone_normal);
				target_chinese_layout.setSelected(false);

				target_arabic.setTextColor(Color.WHITE);
				target_arabic_layout.setSelected(false);
			} else {
				// For the user's language only the label and selected state change; this branch
				// does not set translateFromLanguage.
				target_arabic.setTextColor(0xFF514F88);
				target_arabic_layout.setSelected(true);

				target_chinese.setTextColor(Color.WHITE);
				target_chinese_img.setImageResource(R.drawable.new_microphone_normal);
				target_chinese_layout.setSelected(false);

				target_english.setTextColor(Color.WHITE);
				target_english_img.setImageResource(R.drawable.new_microphone_normal);
				target_english_layout.setSelected(false);
			}
		}
	}

	@Override
	public void onInit(int arg0) {
	}

	@Override
	public void onEndOfSpeech() {
		// Ends the session and saves its audio; the idle hint comes back only if the hint line is
		// still shown, meaning no text was recognized.
		stopSpeak(true);
		if (speech_hint_tv.getVisibility() == View.VISIBLE)
			speech_hint_tv.setText(getText(R.string.speech_hint));
	}

	@Override
	public void onResultOfSpeech(RecognizerResult results) {

		// Each result is keyed by its "sn" value. If the JSON cannot be parsed, sn stays null and
		// the text is stored under a null key, which the LinkedHashMap accepts.
		String text = JsonParser.parseIatResult(results.getResultString());

		JSONObject resultJson = null;
		String sn = null;
		boolean hasdwr = false;
		try {
			resultJson = new JSONObject(results.getResultString());
			// A result containing "dwa" is treated as intermediate: it is shown but not
			// translated.
			hasdwr = resultJson.has("dwa");
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		recognizerResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// The map keeps insertion order, so several partial results are joined in the order
		// they arrived.
		for (String key : recognizerResults.keySet()) {
			resultBuffer.append(recognizerResults.get(key));
		}
		// Example: results with sn 1 "今天" and sn 2 "天气" join to "今天天气".
		String sendStr = resultBuffer.toString().trim();

		// Only one leading punctuation mark is removed, for example ",你好" becomes "你好", while
		// ",,你好" keeps one comma.
		if (sendStr != null && !"".equals(sendStr)) {
			// 去掉开头的标点符号
			if (sendStr.substring(0, 1).equals(".") || sendStr.substring(0, 1).equals(",") || sendStr.substring(0, 1).equals("?")
					|| sendStr.substring(0, 1).equals("！") || sendStr.substring(0, 1).equals("。") || sendStr.substring(0, 1).equals("，")
					|| sendStr.substring(0, 1).equals("？") || sendStr.substring(0, 1).equals("!") || sendStr.substring(0, 1).equals(";")
					|| sendStr.substring(0, 1).equals("；")) {
				sendStr = sendStr.substring(1);
			}
			Log.e("讯飞", "sendStr=" + sendStr);
			sourceTv.setText(sendStr);
			resultTv.setText("");
			speech_hint_tv.setVisibility(View.GONE);
			sourceLayout.setVisibility(View.VISIBLE);
			resultTv.setVisibility(View.VISIBLE);
			image_laba.setVisibility(View.VISIBLE);
			// The first result without "dwa" ends recognition, which clears the stored partial
			// results and saves the audio, and then the shown text is translated.
			if (!hasdwr) {
				stopSpeak(true);
				// 开始翻译
				doTranslate(sendStr);
			}
		} else {
			// An empty recognition result ends the session without translating.
			stopSpeak(true);
			if (speech_hint_tv.getVisibility() == View.VISIBLE)
				speech_hint_tv.setText(getText(R.string.speech_hint));
		}
	}

	/**
	 * Posts srcl, tgtl and text as form fields to the translation endpoint off the UI thread. The
	 * language fields are read when the thread runs, not when it is created. The raw response
	 * string is passed to handler with what 0.
	 */
	private void doTranslate(final String text) {
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("srcl", translateFromLanguage));
				params.add(new BasicNameValuePair("tgtl", translateToLanguage));
				params.add(new BasicNameValuePair("text", text));
				String result = HttpConnect.doPost(Constant.NEW_TRANSLATION, params);
				Message.obtain(handler, 0, result).sendToTarget();
			}
		}.start();
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				// Only errorCode 0 shows the translation and reveals the collect and clear icons.
				// Any other code, a missing field or unparsable text is caught and leaves the
				// result empty.
				JSONObject obj = new JSONObject((String) msg.obj);
				if (obj.getInt("errorCode") == 0) {
					String result = obj.getString("translation");
					resultTv.setText(result);
					collectionImv.setVisibility(View.VISIBLE);
					cleanImv.setVisibility(View.VISIBLE);

					resultTv.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads a parsed translation model and shows the first translated text of the first
	 * translation when both lists are non-empty; on failure it only closes the dialog.
	 */
	private HttpModelHandler<ResponseTranslate> httpHandler = new HttpModelHandler<ResponseTranslate>() {
		@Override
		protected void onSuccess(ResponseTranslate tran, Response response) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (tran.translation.size() > 0 && tran.translation.get(0).translated.size() > 0) {
				resultTv.setText(tran.translation.get(0).translated.get(0).text);
			}
		}

		@Override
		protected void onFailure(HttpException exce, Response response) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
		}
	};

	@Override
	public void onVolumeChangedOfSpeech(int arg0) {
	}

	/**
	 * 停止语音识别 停止语音播放
	 */
	private void stopSpeak(boolean isAdd) {
		// Clearing the partial results means the next session does not append to old text; cancel
		// stops recognition without waiting for more results.
		recognizerResults.clear();
		recognizer.cancel();

		source_chinese.setTextColor(Color.WHITE);
		source_english.setTextColor(Color.WHITE);
		target_english.setTextColor(Color.WHITE);
		target_chinese.setTextColor(Color.WHITE);
		// The user-language label stays grey while it is the chosen target, matching the colour
		// that languageState gives it.
		if (targetEnglish == 2) {
			target_arabic.setTextColor(Color.GRAY);
		} else {
			target_arabic.setTextColor(Color.WHITE);
		}

		source_chinese_img.setImageResource(R.drawable.new_microphone_normal);
		source_english_img.setImageResource(R.drawable.new_microphone_normal);
		target_english_img.setImageResource(R.drawable.new_microphone_normal);
		target_chinese_img.setImageResource(R.drawable.new_microphone_normal);

		source_chinese_layout.setSelected(false);
		source_english_layout.setSelected(false);

		target_english_layout.setSelected(false);
		target_chinese_layout.setSelected(false);
		target_arabic_layout.setSelected(false);

		// Only stopping calls with isAdd true hand the last recording path to AudioUpdateUtils.
		if (isAdd) {
			AudioUpdateUtils.getInstance(this).addAudio(fileURL, false, "0");
		}
	}

	/**
	 * 语音参数设置
	 */
	private void setParam(boolean isSourceState) {
		// Passing null to "params" clears earlier parameters before this session's values are set.
		recognizer.setParameter("params", null);
		// 设置为云端模式
		recognizer.setParameter("engine_type", "cloud");

		// 设置识别结果为json格式
		recognizer.setParameter("result_type", "json");

		String type = "";
		String typeFile = "";
		// The language comes from the side being spoken on: zh_cn with file tag "c" or en_us with
		// file tag "e". For target 2 on the target side neither branch matches and both stay
		// empty.
		if (isSourceState) {
			if (sourceEnglish == 0) {
				type = "zh_cn";
				typeFile = "c";
			} else {
				type = "en_us";
				typeFile = "e";
			}
		} else {
			if (targetEnglish == 0) {
				type = "zh_cn";
				typeFile = "c";
			} else if (targetEnglish == 1) {
				type = "en_us";
				typeFile = "e";
			}
		}
		recognizer.setParameter("language", type);
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		recognizer.setParameter("vad_eos", "2000");
		// 设置标点符号
		recognizer.setParameter("asr_ptt", "1.5");
		// 设置音频保存路径
		num++;
		// Example: with a timeName of "T" the first call builds "T_0_<device id>.pcm" before
		// createFileName applies the file tag.
		String fileName = timeName + "_" + num + "_" + AudioUpdateUtils.getDEVICE_ID(this) + ".pcm";
		fileName = AudioUpdateUtils.getInstance(this).createFileName(fileName, typeFile);
		// The recognizer writes the recording to this path on external storage, and stopSpeak
		// later hands the same path to AudioUpdateUtils.
		fileURL = Environment.getExternalStorageDirectory() + "/iflytek/" + fileName;
		recognizer.setParameter("asr_audio_path", fileURL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the event bus, matching the register call in initView, and cancels the
		// recognizer before destroying it so no session is left running.
		EventBus.getDefault().unregister(this);
		recognizer.cancel();
		recognizer.destroy();
	}

}
