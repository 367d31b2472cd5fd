/*
 * Runs the text-translation page. The chosen language pair and the input are posted on a worker
 * thread, and the reply comes back through handler, which shows the translation and stores it in
 * the local translate.db. History is read from that database into historyData, newest first, and
 * the result area, the list adapter and currentIndex all point into that list, so every reload
 * resets currentIndex. Collecting goes through CollectionTranslateAsyn and returns as a
 * "collection" EventBus event carrying the row position. EventBus is registered in onCreateView
 * and unregistered in onDestroyView, where mView is cleared so late replies and events return
 * early.
 */
package xx.calrito.ydt.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.AccountInfo;
import com.example.voicetranslate.ActivityZoomUp;
import com.example.voicetranslate.beans.TranslateCollection;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.entity.TranslateBean;
import xx.calrito.ydt.net.CollectionTranslateAsyn;
import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.util.Constant;
import xx.calrito.ydt.util.HttpConnect;
import xx.calrito.ydt.view.TranslatePopupView;

/**
 * 主界面的翻译页: 文字翻译 (选择语言, 输入, 翻译, 朗读/复制/收藏/放大/分享译文), 最近的翻译记录,
 * 以及语音翻译、拍照翻译、涂抹翻译的入口 (右下角的多功能按钮)
 */
public class TranslateFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private TextView fromLanguageTv, toLanguageTv, resultTv, historyNoneTv;
	private EditText inputEt;
	private ImageView clearImv, translateImv;
	private View resultLayout;
	private ListView historyLv;
	private FrameLayout popupContainer;
	private TranslatePopupView popupView;

	/**
	 * Language codes loaded from resources. Positions here must match translate_language_normal
	 * for choosing languages and translate_speak_key for reading aloud.
	 */
	private String[] languageCode;
	/**
	 * Default pair is zh to en. These codes change only through choiceLanguage and
	 * exchangeLanguage, which also update the labels.
	 */
	private String translateFromLanguage = "zh";
	private String translateToLanguage = "en";

	private DataBase db;
	/** 翻译记录, 最新的在前 */
	private ArrayList<TranslateBean> historyData = new ArrayList<TranslateBean>();
	private TranslateHistoryAdapter historyAdapter;
	/** 结果区显示的译文在记录中的位置, 没有时为 -1 */
	private int currentIndex = -1;
	private AccountInfo accountInfo;

	/** what 0: 翻译服务器的回复 (原文在 data 的 "text" 中) */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If the view has been destroyed while the request was running, the reply is dropped
			// without touching views.
			if (getActivity() == null || mView == null) {
				return;
			}
			// Re-enabled before the outcome is checked, so after any failure the user can
			// translate again.
			translateImv.setEnabled(true);
			String text = msg.getData().getString("text");
			String reply = (String) msg.obj;
			if (reply == null) {
				ToastUtils.showToast(getActivity(), R.string.neterror);
				return;
			}
			try {
				JSONObject obj = new JSONObject(reply);
				// errorCode 0 means success. A non-zero code or unparsable JSON both fall through
				// to the server-failure toast.
				if (obj.getInt("errorCode") == 0) {
					showResult(text, obj.getString("translation"));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtils.showToast(getActivity(), R.string.translate_server_fail);
		}
	};

	/**
	 * 打不开相机 (没有权限) 时的提示; 确定后关闭拍照/涂抹翻译界面
	 */
	public static void showPermissionConfirmDialog(final Activity activity) {
		// Nothing is shown for a missing or finishing activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Not cancelable, so the only way out is the button, which also finishes the activity.
		new AlertDialog.Builder(activity).setMessage(R.string.nocamera_message).setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.new_fragment_translate, container, false);
		// The database is opened here, so loadHistory below and every later history read and write
		// depend on onCreateView having run.
		db = LiteOrm.newInstance(getActivity(), "translate.db");
		EventBus.getDefault().register(this);
		initView(mView);
		// Must follow initView because it fills historyAdapter and toggles the list and empty
		// views.
		loadHistory();
		return mView;
	}

	private void initView(View v) {
		languageCode = getResources().getStringArray(R.array.translate_language_code);
		fromLanguageTv = (TextView) v.findViewById(R.id.translate_from_language_tv);
		toLanguageTv = (TextView) v.findViewById(R.id.translate_to_language_tv);
		inputEt = (EditText) v.findViewById(R.id.translate_input_et);
		clearImv = (ImageView) v.findViewById(R.id.translate_clear_imv);
		translateImv = (ImageView) v.findViewById(R.id.translate_do_imv);
		resultLayout = v.findViewById(R.id.translate_result_layout);
		resultTv = (TextView) v.findViewById(R.id.translate_result_tv);
		historyLv = (ListView) v.findViewById(R.id.translate_history_lv);
		historyNoneTv = (TextView) v.findViewById(R.id.translate_history_none_tv);
		popupContainer = (FrameLayout) v.findViewById(R.id.translate_popup_container);

		v.findViewById(R.id.translate_slide_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_change_language_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_multi_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_result_read_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_result_copy_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_result_collection_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_result_enlarge_imv).setOnClickListener(this);
		v.findViewById(R.id.translate_result_share_imv).setOnClickListener(this);
		fromLanguageTv.setOnClickListener(this);
		toLanguageTv.setOnClickListener(this);
		clearImv.setOnClickListener(this);
		translateImv.setOnClickListener(this);

		inputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearImv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
			}
		});

		// This fragment is passed as the click listener, so the collection icons in history rows
		// arrive in onClick under R.id.collection_imv, with their position as the tag.
		historyAdapter = new TranslateHistoryAdapter(getActivity(), historyData, this);
		historyLv.setAdapter(historyAdapter);
		historyLv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row fills both texts and sets currentIndex, so the collection button
				// and icon act on that row. The language labels are left as they are.
				TranslateBean bean = historyData.get(position);
				inputEt.setText(bean.from);
				resultTv.setText(bean.to);
				resultLayout.setVisibility(View.VISIBLE);
				currentIndex = position;
				updateCollectionIcon();
			}
		});

		// The popup also reports clicks to onClick (close, speech, camera, graffiti and the tab
		// jump). It stays hidden until the multi icon is tapped.
		popupView = new TranslatePopupView(getActivity(), this);
		popupContainer.addView(popupView);
		popupContainer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.translate_slide_imv: // 打开侧边菜单
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).openDrawerLayout();
			}
			break;
		case R.id.translate_from_language_tv:
			choiceLanguage(1);
			break;
		case R.id.translate_to_language_tv:
			choiceLanguage(2);
			break;
		case R.id.translate_change_language_imv:
			exchangeLanguage();
			break;
		case R.id.translate_clear_imv:
			inputEt.setText("");
			resultTv.setText("");
			resultLayout.setVisibility(View.GONE);
			// With currentIndex at -1, the result's collection button does nothing until a new
			// translation or row is chosen.
			currentIndex = -1;
			break;
		case R.id.translate_do_imv:
			doTranslate();
			break;
		case R.id.translate_result_read_imv: // 朗读译文
			speak(resultTv.getText().toString().trim());
			break;
		case R.id.translate_result_copy_imv:
			ClipboardUtil.copy(resultTv.getText().toString().trim(), getActivity());
			break;
		case R.id.translate_result_collection_imv:
			if (currentIndex >= 0 && currentIndex < historyData.size()) {
				collect(currentIndex);
			}
			break;
		case R.id.translate_result_enlarge_imv:
			IntentUtils.startActivity(getActivity(), ActivityZoomUp.class, resultTv.getText().toString());
			break;
		case R.id.translate_result_share_imv: {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Shares the original text and the translation on two lines.
			send.putExtra(Intent.EXTRA_TEXT, inputEt.getText().toString().trim() + "\n" + resultTv.getText().toString().trim());
			startActivity(Intent.createChooser(send, getString(R.string.share_to)));
			break;
		}
		case R.id.collection_imv: // 记录中的收藏图标, tag 为位置
			collect((Integer) v.getTag());
			break;
		case R.id.translate_multi_imv:
			popupContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.popup_close_imv:
			popupContainer.setVisibility(View.GONE);
			break;
		case R.id.popup_speech_imv:
			popupContainer.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), SpeechTranslateActivity.class));
			break;
		case R.id.popup_camera_imv:
			popupContainer.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), CameraTranslateActivity.class));
			break;
		case R.id.popup_graffito_imv:
			popupContainer.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), GraffitiTranslateActivity.class));
			break;
		case R.id.popup_yihu_imv: // 译呼: 到找译员页
			popupContainer.setVisibility(View.GONE);
			// Switches the host activity's tab host to index 2, if the activity has one.
			FragmentTabHost tabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
			if (tabHost != null) {
				tabHost.setCurrentTab(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops on empty trimmed input or no network. Otherwise it hides the keyboard and disables the
	 * translate button until the handler receives the reply.
	 */
	private void doTranslate() {
		final String text = inputEt.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtils.showToast(getActivity(), R.string.pleaseinputwords);
			return;
		}
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToast(getActivity(), R.string.neterror);
			return;
		}
		SoftInputUtil.hintKbTwo(getActivity());
		translateImv.setEnabled(false);
		// The pair is copied at call time, so changing languages while a request runs does not
		// alter that request.
		final String from = translateFromLanguage;
		final String to = translateToLanguage;
		new Thread() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("srcl", from));
				params.add(new BasicNameValuePair("tgtl", to));
				params.add(new BasicNameValuePair("text", text));
				String result = HttpConnect.doPost(Constant.NEW_TRANSLATION, params);
				Message msg = Message.obtain(handler, 0, result);
				// The sent text travels with the reply, so the handler records what was actually
				// translated, even if the input has since changed.
				msg.getData().putString("text", text);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * 显示译文并记入翻译记录 (translate.db); 同一原文的旧记录移到最前, 译文不变时保留收藏标记
	 */
	private void showResult(String text, String translation) {
		resultTv.setText(translation);
		resultLayout.setVisibility(View.VISIBLE);
		boolean collected = false;
		// Only the first entry with the same source text is replaced. Its collection mark survives
		// only if the new translation equals the old one. For example, a collected "A" to "x"
		// translated again as "x" stays collected, but as "y" it does not.
		for (TranslateBean bean : historyData) {
			if (bean.from.equals(text)) {
				collected = bean.collection && bean.to.equals(translation);
				db.delete(new TranslateCollection(bean.from, bean.to, bean.collection));
				break;
			}
		}
		// After the old row is removed and the new one inserted, loadHistory puts the newest row
		// first, which is why currentIndex becomes 0.
		db.insert(new TranslateCollection(text, translation, collected));
		loadHistory();
		currentIndex = 0;
		updateCollectionIcon();
	}

	/** 从 translate.db 读出翻译记录, 最新的在前 */
	private void loadHistory() {
		ArrayList<TranslateCollection> rows = db.query(new QueryBuilder(TranslateCollection.class));
		historyData.clear();
		// Walks the query result backwards so the last row returned comes first. A null collection
		// value counts as not collected.
		for (int i = rows.size() - 1; i >= 0; i--) {
			TranslateCollection row = rows.get(i);
			historyData.add(new TranslateBean(row.getFrom(), row.getTo(),
					row.getCollection() != null && row.getCollection()));
		}
		historyAdapter.updateTranslateHistory(historyData);
		historyNoneTv.setVisibility(historyData.isEmpty() ? View.VISIBLE : View.GONE);
		historyLv.setVisibility(historyData.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** 收藏一条记录; 未登录时去登录 */
	private void collect(int position) {
		// Without a logged-in user, it opens the login screen and collects nothing.
		if (AppContext.currentUser == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		TranslateBean bean = historyData.get(position);
		// Passes the current language pair, the record's two texts and the row position. The
		// position comes back in the "collection" event.
		new CollectionTranslateAsyn(translateToLanguage, translateFromLanguage, null, bean.from, bean.to,
				(AppContext) getActivity().getApplicationContext(), getActivity(), position).execute("");
	}

	/**
	 * 收藏成功 (或早已收藏): data 为 "位置-收藏编号"; 别的界面收藏时位置为空, 这里不管
	 */
	@Subcriber(tag = "collection")
	private void collection(String data) {
		// The event data looks like "3-17", giving position 3. No dash, or a dash at index 0,
		// means no position, so the event is ignored, as it is after the view is gone.
		int dash = data.indexOf('-');
		if (dash <= 0 || mView == null) {
			return;
		}
		int position = Integer.parseInt(data.substring(0, dash));
		// Ignored if the list has since shrunk and the position no longer exists.
		if (position >= historyData.size()) {
			return;
		}
		TranslateBean bean = historyData.get(position);
		bean.collection = true;
		// Writes the flag to translate.db as well, so it survives the next loadHistory.
		db.update(new TranslateCollection(bean.from, bean.to, true));
		historyAdapter.updateTranslateHistory(historyData);
		updateCollectionIcon();
	}

	private void updateCollectionIcon() {
		// An out-of-range currentIndex, such as -1 after clearing, shows the not-collected icon.
		boolean collected = currentIndex >= 0 && currentIndex < historyData.size()
				&& historyData.get(currentIndex).collection;
		((ImageView) mView.findViewById(R.id.translate_result_collection_imv))
				.setImageResource(collected ? R.drawable.new_yellow_collection : R.drawable.new_translate_result_collection);
	}

	/** 朗读: 按目标语言选发音人, 用灵云语音合成 (AccountInfo) */
	private void speak(String text) {
		if (TextUtils.isEmpty(text)) {
			ToastUtils.showToast(getActivity(), R.string.nocontenttospeak);
			return;
		}
		// AccountInfo is fetched on the first read-aloud and then reused.
		if (accountInfo == null) {
			accountInfo = AccountInfo.getInstance((AppContext) getActivity().getApplication());
		}
		// Falls back to index 0 when the target code is not in languageCode. The index picks the
		// voice key from translate_speak_key.
		int position = 0;
		for (int i = 0; i < languageCode.length; i++) {
			if (languageCode[i].equals(translateToLanguage)) {
				position = i;
				break;
			}
		}
		accountInfo.setCapKey(getResources().getStringArray(R.array.translate_speak_key)[position]);
		accountInfo.synth(text);
	}

	/**
	 * type 1 选源语言, 2 选目标语言 (R.array.translate_language_normal 与 translate_language_code 一一对应);
	 * 选了另一边的语言时两边互换
	 */
	private void choiceLanguage(final int type) {
		final String[] names = getResources().getStringArray(R.array.translate_language_normal);
		final ChoiceItemDialog dialog = new ChoiceItemDialog(getActivity(), getString(R.string.select_language), names);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				dialog.dismiss();
				// A negative position means nothing was picked.
				if (position < 0) {
					return;
				}
				String code = languageCode[position];
				if (type == 1) {
					// Picking the language already on the other side swaps the two instead of
					// making them equal. For example, with zh to en, choosing en as the source
					// gives en to zh.
					if (code.equals(translateToLanguage)) {
						exchangeLanguage();
					} else {
						translateFromLanguage = code;
						fromLanguageTv.setText(content);
					}
				} else {
					if (code.equals(translateFromLanguage)) {
						exchangeLanguage();
					} else {
						translateToLanguage = code;
						toLanguageTv.setText(content);
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Swaps codes and labels together so each label keeps naming its code.
	 */
	private void exchangeLanguage() {
		String code = translateFromLanguage;
		translateFromLanguage = translateToLanguage;
		translateToLanguage = code;
		CharSequence name = fromLanguageTv.getText();
		fromLanguageTv.setText(toLanguageTv.getText());
		toLanguageTv.setText(name);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 收藏界面删除收藏后, 记录的收藏标记要重新读出
		if (MainActivity.needRefreshHistory) {
			// The static flag is cleared before reloading, so one change triggers exactly one
			// refresh.
			MainActivity.needRefreshHistory = false;
			loadHistory();
			updateCollectionIcon();
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// Cleared so the handler and the "collection" subscriber stop touching views of this
		// fragment.
		mView = null;
		super.onDestroyView();
	}
}
