/*
 * Demo screen that drives a speech library's recognizer dialog, text translator and TTS player
 * from buttons, checkboxes and text fields. onCreate builds the three engines with listener
 * objects held in fields, binds the views and tunes the dialog. onClick then dispatches by view id
 * to start or stop recognition, switch translation direction, translate, speak text or replay
 * audio. The listener classes in this package write back into the package-private fields here
 * (result text, play stream, PCM buffer, stop flag), and recognizer view events reach the screen
 * through uiHandler as numbered messages.
 */
package test.testapi;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;

import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.recognizer.OnEngineListenerPlus;
import com.cyvomex.recognizer.interf.NewRecognizerViewListenerInterface;
import com.cyvomex.recognizer.speak.OnTTSPlayerListener;
import com.cyvomex.recognizer.speak.TTSPlayer;
import com.cyvomex.recognizerDialog.UnisayRecognizerDialog;
import com.cyvomex.translator.Translator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ApiTestActivity extends Activity implements View.OnClickListener
{
	Button					startButton					= null;
	private Button			stopButton					= null;
	private Button			playButton					= null;
	private Button			extraButton					= null;
	private Button			languageSwitchButton		= null;

	EditText				sourceEdit					= null;
	private Button			translateButton				= null;
	private Button			clearButton					= null;

	EditText				resultEdit					= null;
	private EditText		speedInput					= null;

	private Button			playFileButton				= null;

	TextView				statusText;

	UnisayRecognizerDialog	recognizerDialog			= null;

	private Translator		translator					= null;

	private TTSPlayer		ttsPlayer					= null;

	/**
	 * Flag handed to applyEngine; it starts true and mirrors engineCheckBox once that box changes.
	 */
	boolean					engineFlag					= true;

	/**
	 * Translation direction; flipped by the language switch button and read by applyEngine, the
	 * translate button and text playback.
	 */
	private boolean			isChineseToEnglish			= true;

	/**
	 * Set when the user presses stop and cleared on start; UiHandler reads it on record end so
	 * that a manual stop does not bring the fetching status back.
	 */
	boolean					stopped						= false;

	private CheckBox		continuousCheckBox;
	private CheckBox		engineCheckBox;
	private EditText		hostInput;

	private Toast			toast;

	/**
	 * Packs 16-bit samples into little-endian bytes, low byte first and two per sample: 0x1234
	 * becomes 0x34, 0x12 and -1 becomes 0xFF, 0xFF. Null or empty input returns null rather than
	 * an empty array.
	 */
	public static final byte[] shortsToBytes(short[] data) {

		if (data == null || data.length == 0)
			return null;
		byte[] buff = new byte[data.length * 2];
		int index = 0;
		for (int i = 0, n = data.length; i < n; i++) {
			short sv = data[i];
			buff[index++] = (byte) (sv & 0xff);
			buff[index++] = (byte) ((sv >> 8) & 0xff);
		}
		return buff;
	}

	/**
	 * Picks one of four dialog engines. A true flag selects the two-way CH2EN or EN2CH engine and
	 * false selects the single-language Chinese or English engine, each following
	 * isChineseToEnglish. It has to run again whenever either input changes, as
	 * ContinuousCheckListener and the language switch do.
	 */
	final void applyEngine(boolean continuous) {

		if (continuous) {
			if (isChineseToEnglish) {
				recognizerDialog.setToCH2ENEngine();
			} else {
				recognizerDialog.setToEN2CHEngine();
			}
		} else {
			if (isChineseToEnglish) {
				recognizerDialog.setToChineseEngine();
			} else {
				recognizerDialog.setToEnglishEngine();
			}
		}
	}

	/**
	 * These listeners are built in field initializers, so they already exist when onCreate passes
	 * them to the dialog, translator and player.
	 */
	private CompoundButton.OnCheckedChangeListener	checkedListener			= new ContinuousCheckListener(this);

	private OnEngineListener						engineListener			= new RecognizeResultListener(this);

	private OnTTSPlayerListener						ttsListener				= new TtsPlayListener(this);

	InputStream										playStream				= null;

	private OnEngineListenerPlus					recordingListener		= new RecordingListener(this);

	/**
	 * Collects recorded PCM as bytes from RecordingListener.onRecordData; 64 * 1024 is only the
	 * starting capacity. No code here resets it, so each dump in onEngineEnd holds everything
	 * recorded since the activity was created.
	 */
	ByteArrayOutputStream							pcmBuffer				= new ByteArrayOutputStream(
																					64 * 1024);

	private NewRecognizerViewListenerInterface		viewListener			= new RecognizerViewListener(
																					this);
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to that thread's looper and handleMessage runs there.
	 */
	Handler											uiHandler				= new UiHandler(this);

	/**
	 * One Toast is created on first use and reused, so each call changes the text of the same
	 * Toast; the duration is raised to long on every call.
	 */
	public final void showToast(String text) {

		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Exactly one of the two buttons is visible: stop while recognition runs, start otherwise.
	 */
	public final void toggleButtons(boolean started) {

		if (started) {
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// Play button: speaks the result field's text through the TTS player, with the
			// language and gender set by direction.
			case R.dimen.append_margin_top: {
				Editable editable = resultEdit.getEditableText();
				String text = editable.toString() + "";

				if (text.length() == 0) {
					text = resultEdit.getText().toString() + "";
				}

				// Non-Chinese text is played: English with gender 2 in Chinese-to-English mode,
				// otherwise Chinese with gender 1. A speed field value that is not a number is
				// ignored.
				if (text != null && text.length() > 0) {// 有数据可以播放
					String speed = speedInput.getText().toString();
					if (speed != null && speed.length() > 0) {
						try {
							ttsPlayer.setTTSVoiceSpeedLevel(Float
									.parseFloat(speed));
						} catch (NumberFormatException e) {
						}
					}
					if (isChineseToEnglish) {
						ttsPlayer.setLanguageToEnglish();
						ttsPlayer.setGender(2);
						ttsPlayer.play(text);
					} else {
						ttsPlayer.setLanguageToChinese();
						ttsPlayer.setGender(1);
						ttsPlayer.play(text);
					}
				}
			}
				break;
			// Start button: the host field goes to the dialog as bytes in the platform default
			// charset and to the TTS player, and the speed is applied as for playback. stopped is
			// cleared before the dialog opens.
			case R.dimen.PreferenceItemHeight: {
				String host = hostInput.getText().toString();
				recognizerDialog.setServer(host.getBytes());
				ttsPlayer.setTTSHost(host);

				String speed = speedInput.getText().toString();
				if (speed != null && speed.length() > 0) {
					try {
						ttsPlayer.setTTSVoiceSpeedLevel(Float.parseFloat(speed));
					} catch (NumberFormatException e) {
					}
				}

				this.stopped = false;
				this.toggleButtons(true);
				recognizerDialog.show();
			}
				break;
			// Stop button: stopped is set before the dialog closes, so a record-end message that
			// follows leaves the cleared status line alone.
			case R.dimen.SmallTextSize:
				if (recognizerDialog != null) {
					this.stopped = true;
					this.toggleButtons(false);
					recognizerDialog.close();
					statusText.setText("");
				}
				break;

			// Language switch: after the direction flips and the button is relabelled, the engine
			// is reapplied with the current engineFlag so that recognition follows the new
			// direction.
			case R.dimen.SmallerTextSize:
				isChineseToEnglish = !isChineseToEnglish;
				if (isChineseToEnglish) {
					languageSwitchButton.setText(R.string._8_year);
				} else {
					languageSwitchButton.setText(R.string._copyright_2012_2013);
				}
				applyEngine(this.engineFlag);

				break;

			case R.dimen.TitleTextSize: {// text translate
				// The result comes back through engineListener, which writes only the first
				// returned string into resultEdit.
				if (isChineseToEnglish) {
					translator.transCH2EN(sourceEdit.getText().toString(),
							false);
				} else {
					translator.transEN2CH(sourceEdit.getText().toString(),
							false);
				}
			}
				break;

			// Clear button: RecordingListener only appends to these fields, so without this,
			// recognized text keeps piling up.
			case R.dimen.body_margin:
				resultEdit.setText("");
				sourceEdit.setText("");
				break;
			// Play-file button: playStream stays null until the first recognition ends and
			// RecordingListener fills it from the dialog, so the click does nothing before then.
			case R.dimen.countSize:
				if (playStream != null) {
					ttsPlayer.play(playStream);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_bycomment);

		// The dialog reports engine results to recordingListener and view events to viewListener.
		recognizerDialog = new UnisayRecognizerDialog(ApiTestActivity.this,
				"", recordingListener, viewListener);

		recognizerDialog.setUserInfo("demo", 0, 0);

		translator = new Translator(this, engineListener, "");

		ttsPlayer = new TTSPlayer(this, ttsListener);

		// Views are looked up by R.dimen ids. Each id must match the case labels in onClick and
		// the ids checked in ContinuousCheckListener.
		playButton = (Button) findViewById(R.dimen.append_margin_top);
		statusText = (TextView) findViewById(R.dimen.LargestTextSize);
		sourceEdit = (EditText) findViewById(R.dimen.ConversationItemHeight);
		translateButton = (Button) findViewById(R.dimen.TitleTextSize);
		extraButton = (Button) findViewById(R.dimen.body_margin_buttonm);
		languageSwitchButton = (Button) findViewById(R.dimen.SmallerTextSize);
		clearButton = (Button) findViewById(R.dimen.body_margin);
		continuousCheckBox = (CheckBox) findViewById(R.dimen.LargeTextSize);
		engineCheckBox = (CheckBox) findViewById(R.dimen.actionbar_height);
		hostInput = (EditText) findViewById(R.dimen.ChattingContentMinHeight);
		hostInput.setText(URLs.HOST);

		speedInput = (EditText) findViewById(R.dimen.ChattingTextSize);
		resultEdit = (EditText) findViewById(R.dimen.activity_vertical_margin);
		playFileButton = (Button) findViewById(R.dimen.countSize);

		continuousCheckBox.setOnCheckedChangeListener(checkedListener);// 连续识别选择按钮
		// Setting a listener does not report the box's current state, so an initially checked box
		// is applied here by hand, using mode 2 rather than the 1 the listener uses.
		if (continuousCheckBox.isChecked()) {
			recognizerDialog.setToContinuous(2);
		}

		engineCheckBox.setOnCheckedChangeListener(checkedListener);
		if (engineCheckBox.isChecked()) {
			this.engineFlag = true;
			applyEngine(this.engineFlag);
		}

		startButton = (Button) findViewById(R.dimen.PreferenceItemHeight);
		stopButton = (Button) findViewById(R.dimen.SmallTextSize);

		playButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		translateButton.setOnClickListener(this);
		languageSwitchButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		playFileButton.setOnClickListener(this);

		// optional：http method use below param
		recognizerDialog.setHttpPort(80);
		recognizerDialog.setDebug(false);
		recognizerDialog.setPath("/speechtrans/servlet?");
		recognizerDialog.setAppID("YOUR_APP_ID");
		recognizerDialog.setCustomParam("csi=333");
		recognizerDialog.setCheckHeadSwitch(true);
		recognizerDialog.setMaxStallTime(800);
		// voice activity detection tuning
		recognizerDialog.setVADParam(5, 10);
		recognizerDialog.setVADParam(2, 400);
		recognizerDialog.setVADParam(1, 6000);
		recognizerDialog.setVADParam(4, 1500);
		recognizerDialog.setVADParam(3, 35);
		recognizerDialog.setReadTimeout(30 * 1000);
		recognizerDialog.setMinPostSize(1700);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}
}
