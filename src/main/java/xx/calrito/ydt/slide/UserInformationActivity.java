/*
 * Shows and edits the signed-in user's profile, which is held in AppContext.currentUser, and
 * closes at once when there is no user. onCreate runs initView, which binds the views and
 * registers a "finish" broadcast receiver and EventBus, and then initDatas, which fills the views
 * from currentUser. Every tap goes to onClick, including taps inside the dialogs this activity
 * builds. An edit updates currentUser and the views first, then reaches the server through
 * saveInfo (one ModifyUserInfoSyncTask at a time) or through dedicated async tasks and threads;
 * the @Subcriber methods react to EventBus results posted under their tags. A photo change chains
 * three activity results: pick or capture, then crop, then upload.
 */
package xx.calrito.ydt.slide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.bean.Trade;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.ModifyCityAsyn;
import cn.com.calrito.ydt.net.sync.ModifyFWLXAsyn;
import cn.com.calrito.ydt.net.sync.ModifyPortraitAsyn;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTask;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.EditPhoneNumberActivity;
import cn.com.calrito.ydt.ui.activity.ServerPriceActivity;
import cn.com.calrito.ydt.util.ImageUtils;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;
import cn.com.calrito.ydt.util.UserInfoUtils;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.orm.LiteOrm;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.translator.ChoiceCityActivity;
import xx.calrito.ydt.translator.MyTryTranslateActivity;

public class UserInformationActivity extends BaseActivity{
	/**
	 * Root directory for camera captures and crop output. getCameraTempFile and getUploadTempFile
	 * create it on demand, but only when external storage is mounted.
	 */
	private String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
			"/ZYYT/Portrait/";
	private Bitmap protraitBitmap;
	/**
	 * Path and file of the latest photo target, overwritten by both temp-file methods. The crop
	 * result (request 0) reads them to load the thumbnail and to upload.
	 */
	private String protraitPath;
	private File protraitFile;
	private Uri cropUri;

	/**
	 * Camera output URI, read back when the camera result (request 1) arrives so that exact file
	 * is the one sent to the crop step.
	 */
	private Uri origUri;
	/**
	 * Edge length in pixels both for the square crop output and for the thumbnail loaded after
	 * cropping, so a crop yields a 200 by 200 image.
	 */
	private int CROP = 200;
	private ImageView backImg;
	private ImageView photoImv, priceShowIcon;
	private TextView phoneTv, areaTv, statusTv, labelView ,
			typeTv, priceTv, quedingTv, phoneHintTv, exitTv, nicknameTv, sexTv,
			experienceTv, workLanguageTv, motherLanguageTv;
	/**
	 * sex holds the last chosen gender code, Newidentity the status code read by changeStatus, and
	 * identity the serve_class code picked in showTranslatorType.
	 */
	private String sex, Newidentity, infoType, identity, trade_id;
	private ProgressDialog pdLogingDialog;
	private LinearLayout moreInformationLayout;
	private View toastRoot;
	private AppContext appContext;
	/**
	 * Slot for the save task in flight. saveInfo claims it with compareAndSet(null, task) and
	 * saveUserInfoListener releases it, so at most one ModifyUserInfoSyncTask from this activity
	 * runs at a time.
	 */
	private AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	/**
	 * Set together with the slot. While it is true, saveInfo returns without doing anything, so an
	 * edit made during a save is never sent rather than queued.
	 */
	private boolean isReg = false;
	private ModifyUserInfoSyncTask modifyUserInfoSyncTask;
	/**
	 * The area and label launches pass the literals 11 and 13, which equal RC_AREA and RC_LABEL,
	 * so their results land in the matching cases. The photo chain uses 0, 1 and 2 instead.
	 */
	private final int RC_PHONE = 10, RC_AREA = 11, RC_PRICE = 12, RC_LABEL = 13;
	/**
	 * Latest image-source dialog; onClick dismisses it after the gallery or camera button starts
	 * its intent.
	 */
	Dialog choiceImageDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_user_information);
		// initView must run first because initDatas writes into the views it binds. Both finish
		// the activity and stop when currentUser is null.
		initView();
		initDatas();
	}

	private  void initView(){
		// Finishing before anything is registered leaves receiver null, and onDestroy uses that to
		// skip both unregister calls.
		if(AppContext.currentUser == null){
			finish();
			return;
		}
		receiver = new ExitReceiver();
		IntentFilter filter = new IntentFilter("finish");
		registerReceiver(receiver, filter);
		// Registration lets the @Subcriber methods below receive results; onDestroy undoes it.
		EventBus.getDefault().register(this);
		findViewById(R.id.info_back_imv).setOnClickListener(this);
		findViewById(R.id.info_title_tv).setOnClickListener(this);
		findViewById(R.id.info_photo_layout).setOnClickListener(this);

		backImg = (ImageView) findViewById(R.id.info_back_imv);
		photoImv = (ImageView) findViewById(R.id.info_photo_imv);
		phoneTv = (TextView) findViewById(R.id.info_phone_tv);
		nicknameTv = (TextView) findViewById(R.id.info_nickname_tv);
		sexTv = (TextView) findViewById(R.id.info_sex_tv);
		areaTv = (TextView) findViewById(R.id.info_area_tv);
		moreInformationLayout = (LinearLayout) findViewById(R.id.info_more_information_layout);
		statusTv = (TextView) findViewById(R.id.info_status_tv);
		labelView = (TextView)findViewById(R.id.info_label_tv);
		experienceTv = (TextView)findViewById(R.id.info_experience_tv);
		workLanguageTv = (TextView)findViewById(R.id.info_work_language_tv);
		motherLanguageTv = (TextView)findViewById(R.id.info_mother_language_tv);
		typeTv = (TextView) findViewById(R.id.info_type_tv);
		priceTv = (TextView) findViewById(R.id.info_price_tv);
		exitTv = (TextView) findViewById(R.id.info_exit_tv);
		quedingTv = (TextView) findViewById(R.id.info_queding_tv);
		phoneHintTv = (TextView) findViewById(R.id.info_phone_hint);
		priceShowIcon = (ImageView) findViewById(R.id.info_price_show);
		// infotype "1" shows the exit and confirm buttons and hides back. A missing or empty value
		// becomes "0", so onBackPressed always has a value to compare.
		infoType = getIntent().getStringExtra("infotype");
		if (infoType == null || infoType.equals("")) {
			infoType = "0";
		} else if (infoType.equals("1")) {
			exitTv.setVisibility(View.VISIBLE);
			quedingTv.setVisibility(View.VISIBLE);
			backImg.setVisibility(View.GONE);
		}

		findViewById(R.id.info_sex_layout).setOnClickListener(this);
		findViewById(R.id.info_area_layout).setOnClickListener(this);
		findViewById(R.id.info_status_layout).setOnClickListener(this);
		findViewById(R.id.info_label_layout).setOnClickListener(this);
		findViewById(R.id.info_price_layout).setOnClickListener(this);
		findViewById(R.id.info_nickname_layout).setOnClickListener(this);
		findViewById(R.id.info_phone_layout).setOnClickListener(this);
		findViewById(R.id.info_show_layout).setOnClickListener(this);
		findViewById(R.id.info_password_layout).setOnClickListener(this);
		findViewById(R.id.info_exit_tv).setOnClickListener(this);
		findViewById(R.id.info_queding_tv).setOnClickListener(this);
		// utype "1" shows the extra-information block and "0" hides it; any other value leaves the
		// layout's default visibility.
		if("0".equals(AppContext.currentUser.utype)){
			moreInformationLayout.setVisibility(View.GONE);
		}else if("1".equals(AppContext.currentUser.utype)){
			moreInformationLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void initDatas() {
		if(AppContext.currentUser == null){
			finish();
			return;
		}
		appContext = (AppContext) getApplicationContext();
		// Maps sex "1" to choose_gender2 and "0" to choose_gender3, and any other value to blank.
		// showGenderList saves with the same codes.
		if("1".equals(AppContext.currentUser.sex)){
			sexTv.setText(R.string.choose_gender2);
		}else if("0".equals(AppContext.currentUser.sex)){
			sexTv.setText(R.string.choose_gender3);
		}else{
			sexTv.setText("");
		}
		// Concatenating with "" means a null mothertongue shows as the text "null".
		motherLanguageTv.setText(""+AppContext.currentUser.mothertongue);
		// A known photo URL is loaded through the shared imageLoader. Otherwise the view is tagged
		// with the uid and handed to GetImageByIdSync together with that uid.
		if(!TextUtils.isEmpty(AppContext.currentUser.photo)){
			appContext.imageLoader.displayImage(AppContext.currentUser.photo, photoImv, appContext.cacheOptions);
		}else{
			photoImv.setTag(R.id.action_settings, AppContext.currentUser.uid);
			new GetImageByIdSync(AppContext.currentUser.uid, (AppContext)getApplicationContext(), photoImv, AppContext.currentUser.photo).execute("");
		}
		// Both null and the literal string "null" are normalized to empty, so the nickname view
		// never shows "null".
		if(AppContext.currentUser.username ==null||AppContext.currentUser.username.equals("null")){
			AppContext.currentUser.username = "";
		}
		if(AppContext.currentUser.nickname ==null||AppContext.currentUser.nickname.equals("null")){
			AppContext.currentUser.nickname = "";
		}

		nicknameTv.setText(AppContext.currentUser.nickname);
		// An empty mobile, or "null" in any case, counts as unbound and only switches the hint
		// text. The confirm and password cases in onClick use the same test.
		if (TextUtils.isEmpty(AppContext.currentUser.mobile)
				||AppContext.currentUser.mobile.equalsIgnoreCase("null")) {
			phoneHintTv.setText(R.string.mine_phone);
		} else {
			phoneTv.setText(AppContext.currentUser.mobile);
			phoneHintTv.setText(R.string.update_phone);
		}
		// Joins the names with commas and then drops the trailing one: ["English","French"] builds
		// "English,French," and becomes "English,French". An empty list leaves the view untouched.
		if(AppContext.currentUser.languageNameList.size() > 0){
			String str = "";
			for(int i = 0; i < AppContext.currentUser.languageNameList.size(); i++){
				str = str + AppContext.currentUser.languageNameList.get(i)+",";
			}
			if(str.length() > 0){
				str = str.substring(0, str.length() - 1);
			}
			workLanguageTv.setText(str);
		}
		if(AppContext.currentUser.serviceTypeNameList.size() > 0){
			String string = "";
			for(int i = 0; i <AppContext.currentUser.serviceTypeNameList.size(); i++){
				string = string+AppContext.currentUser.serviceTypeNameList.get(i)+",";
			}
			if(string.length() > 0){
				string = string.substring(0, string.length() - 1);
			}
			typeTv.setText(string);
		}
		// Without language pairs the price icon is hidden, and a tap on the price row then does
		// nothing either.
		if(AppContext.currentUser.languagePairList.size() == 0){
			priceShowIcon.setVisibility(View.GONE);
		}
		String age_limit = new UserInfoUtils(this).getAgeLimitDesc(AppContext.currentUser.age_limit);
		experienceTv.setText(age_limit);
		// Status "1" shows busy and anything else shows idle, matching the codes showMyStateList
		// assigns.
		if("1".equals(AppContext.currentUser.status)){
			statusTv.setText(R.string.busy);
		}else{
			statusTv.setText(R.string.idle);
		}
		areaTv.setText(AppContext.currentUser.city);
		if(!TextUtils.isEmpty(AppContext.currentUser.lableName)){
			labelView.setText(AppContext.currentUser.lableName);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Ids from the nickname and image dialogs arrive here too, because the activity is their
		// click listener. The cases after default still match by id, since order inside a switch
		// does not matter.
		switch (v.getId()) {
		case R.id.info_back_imv:
			finish();
			break;
		// Logs out: clears the HuiHuaMessage table, disconnects RongIM if an instance exists, sets
		// auto-land type to -1, clears the user's memoryCache entry, nulls currentUser and
		// finishes. onBackPressed repeats these steps for infotype "1".
		case R.id.info_exit_tv:
			LiteOrm liteOrm = LiteOrm.newInstance(this, "HuiHuaMessage.db");
			liteOrm.delete(PrivateLetterActivity.HuiHuaMessage.class);
			if(RongIM.getInstance() != null){
				RongIM.getInstance().disconnect();
			}
			SharedPreferenceUtil.setAutoLandType(-1,this);
			// This must come before currentUser is nulled, because the cache key is read from it.
			AppContext.memoryCache.put(AppContext.currentUser.uid, null);
			AppContext.currentUser = null;
			finish();
			break;
		case R.id.info_queding_tv:
			// Confirm leaves only when mobile, a sex of "0" or "1", and a city are all set. They
			// are checked in that order and only the first gap is reported, e.g. mobile set but
			// sex "2" gives the sex toast.
			if(StringUtil.isEmpty(AppContext.currentUser.mobile)
					||AppContext.currentUser.mobile.equalsIgnoreCase("null")){
				ToastUtils.showToast(this, getString(R.string.set_userinfo_phone));
			}else if(StringUtil.isEmpty(AppContext.currentUser.sex)
					||((!AppContext.currentUser.sex.equals("0"))&&(!AppContext.currentUser.sex.equals("1")))){
				ToastUtils.showToast(this, getString(R.string.set_userinfo_sex));
			}else if(StringUtil.isEmpty(AppContext.currentUser.city)
					||AppContext.currentUser.city.equalsIgnoreCase("null")){
				ToastUtils.showToast(this, getString(R.string.set_userinfo_city));
			}else{
				finish();
			}
			break;
		// First step of the photo chain: a dialog offering album or camera.
		case R.id.info_photo_layout:
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.info_phone_layout:
			Intent intentModPhoneNum = new Intent(this, EditPhoneNumberActivity.class);
			startActivityForResult(intentModPhoneNum,RC_PHONE);
			break;
		case R.id.info_nickname_layout:
			showInputNickNameDialog();
			break;
		case R.id.info_sex_layout:
			showGenderList();
			break;
		case R.id.info_area_layout:
			intent = new Intent(this,ChoiceCityActivity.class);
			startActivityForResult(intent, 11 );
			break;
		case R.id.info_password_layout:
			// Changing the password requires a bound mobile, tested as in initDatas.
			if(TextUtils.isEmpty(AppContext.currentUser.mobile)
					||AppContext.currentUser.mobile.equalsIgnoreCase("null")){
				ToastUtils.showToast(this,R.string.binding_phone_notice);
			}else{
				intent = new Intent(this,ChangePasswordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.info_label_layout:
			intent = new Intent(this, LabelActivity.class);
			startActivityForResult(intent, 13);
			break;
		case R.id.info_status_layout:
			showMyStateList();
			break;
		case R.id.info_type_layout:
			showTranslatorType();
			break;
		case R.id.info_price_layout:
			// The price screen opens only with at least one language pair and receives the whole
			// currentUser as the "User" extra.
			if(AppContext.currentUser.languagePairList.size() > 0){
				Intent intentPrice = new Intent(this, TranslatorPriceActivity.class);
				intentPrice.putExtra("User", AppContext.currentUser);
				startActivity(intentPrice);
			}
			break;
		case R.id.info_show_layout:
			intent = new Intent(this,MyTryTranslateActivity.class);
			startActivity(intent);
			break;
		default:
			break;
			case R.id.dialog_gallery:
				startImagePick();
				choiceImageDialog.dismiss();
				break;
			case R.id.dialog_camera:
				startActionCamera();
				choiceImageDialog.dismiss();
				break;
			case R.id.input_clean_btn:
				editNickNameEd.setText("");
				break;
			case R.id.input_cancel_tv:
				editNickNameDialog.dismiss();
				break;
			case R.id.input_submit_tv:
				// The trimmed text must be at least 4 characters: "  abc " trims to "abc" (length
				// 3) and only shows the tip. An accepted name is shown at once and sent through
				// saveInfo as type 8.
				if(editNickNameEd.getText().toString().trim().length()<4){
					ToastUtils.showToast(this,R.string.nicknametip);
				}else{
					AppContext.currentUser.nickname = editNickNameEd.getText().toString().trim();
					nicknameTv.setText(AppContext.currentUser.nickname);
					saveInfo(AppContext.currentUser.nickname, 8);
					editNickNameDialog.dismiss();
				}
				break;
		}
	}

	Dialog editNickNameDialog;
	EditText editNickNameEd;
	/**
	 * Builds a new dialog on each call and overwrites the fields, so the onClick dialog cases
	 * always act on the newest one.
	 */
	private void showInputNickNameDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_dialog_input_nickname, null);
		editNickNameEd = (EditText) view.findViewById(R.id.input_content_ed);
		view.findViewById(R.id.input_clean_btn).setOnClickListener(this);
		view.findViewById(R.id.input_cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.input_submit_tv).setOnClickListener(this);
		editNickNameDialog = new Dialog(this, R.style.myDialogThemeNoneAnim);
		editNickNameDialog.setContentView(view);
		editNickNameDialog.show();
	}

	private void editPrice(){
		if(StringUtil.isEmpty(AppContext.currentUser.serve_class)){
			Toaster.toast(this, R.string.select_translate_type, 0, toastRoot);
		}else {
			Intent intent = new Intent(UserInformationActivity.this , ServerPriceActivity.class);
				intent.putExtra("uid", AppContext.currentUser.uid);
			if("1".equals(AppContext.currentUser.serve_class)){
				intent.putExtra("server_class", "1");
			}else if("2".equals(AppContext.currentUser.serve_class)){
				intent.putExtra("server_class", "2");
				intent.putExtra("price2", AppContext.currentUser.written_translate_price);
			}else if(AppContext.currentUser.serve_class != null && AppContext.currentUser.serve_class.contains("1")
					&& AppContext.currentUser.serve_class.contains("2")){
				intent.putExtra("server_class", "1,2");
			}
			intent.putExtra("price1", AppContext.currentUser.oralin_interpret_price);
			intent.putExtra("price2", AppContext.currentUser.written_translate_price);
			this.startActivityForResult(intent, 12);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled or failed results are ignored for every request code, including crop and the
		// image picker.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case RC_PHONE:
				// Reads nothing from the result intent; shows whatever mobile currentUser holds
				// after the phone screen returns.
				phoneTv.setText(AppContext.currentUser.mobile);
				break;
			case RC_AREA:
				// The picked city id and name go to ModifyCityAsyn. currentUser changes only
				// later, in setCity, once the modify_city result arrives.
				String cityName = intent.getStringExtra("city");
				String cityId = intent.getStringExtra("cityId");
				new ModifyCityAsyn(AppContext.currentUser.uid, cityId, cityName , appContext).execute("");
				showProgressDialg(getString(R.string.loading));
				break;
			case RC_PRICE:
				// Stores both returned prices on currentUser and formats priceTv according to
				// serve_class, falling back to the unknown text when the price it needs is null.
				String price1 = intent.getStringExtra("price1");
				String price2 = intent.getStringExtra("price2");
				AppContext.currentUser.oralin_interpret_price = price1;
				AppContext.currentUser.written_translate_price = price2;

				if("2".equals(AppContext.currentUser.serve_class)){
					if(price1 == null){
						priceTv.setText(getString(R.string.unknown));
					}else{
						priceTv.setText(price1 + getString(R.string.yuan_per_house));
					}
				}else if("1".equals(AppContext.currentUser.serve_class)){
					if(price2 == null){
						priceTv.setText(getString(R.string.unknown));
					}else{
						priceTv.setText(price2 + getString(R.string.yuan_per_thouthand));
					}
				}else if(AppContext.currentUser.serve_class != null	&& AppContext.currentUser.serve_class.contains("1")
						&& AppContext.currentUser.serve_class.contains("2")){
					if(price1 == null && price2 == null){
						priceTv.setText(getString(R.string.unknown));
					}else{
						priceTv.setText("" + price1 + getString(R.string.yuan_per_house) + price2 + getString(R.string.yuan_per_thouthand));
					}
				}
				break;
			case RC_LABEL:
				labelView.setText(AppContext.currentUser.lableName);
				break;
			case  0:
				// Request 0 is the crop result. protraitPath was set by getUploadTempFile before
				// the crop started; the cropped file is loaded as a CROP by CROP thumbnail, shown
				// and uploaded. A missing path or file only shows a toast.
				if (!StringUtil.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP,CROP);
					photoImv.setImageBitmap(protraitBitmap);
					uploadNewPhoto();
				}else {
					Toaster.toast(this, R.string.picture_isnot_exists,0, toastRoot);
				}
				break;
			case  1:
				// Request 1 is the camera. The image was written to origUri from
				// getCameraTempFile, so cropping starts from that file.
				startActionCrop(origUri);
				break;
			case  2:
				// Request 2 is the gallery chooser, whose picked URI comes back as the result
				// data.
				Uri u = intent.getData();
				startActionCrop(u);
				break;
			case 102:
				// Takes the returned Trade's id into good_at and, when the trade has a name, sends
				// it through saveInfo as type 3.
				String result = null;
				if (intent != null) {
					Trade trade = (Trade)intent.getSerializableExtra("trade");
					String strId = null;
					strId = "" + trade.getTradeId();
					result = trade.getTradeName();
					if(StringUtil.isEmpty(strId)){
						trade_id = "-1";
					} else {
						trade_id = strId;
					}
					AppContext.currentUser.good_at = trade_id;
				}
				if (result != null) {
					AppContext.currentUser.good_at = trade_id;
					saveInfo(trade_id, 3);
				}
				break;
			default:
				break;
		}
	}

	public void imageChooseItem(CharSequence[] items) {
		View view = LayoutInflater.from(this).inflate(R.layout.new_dialog_choice_image, null);
		// Both buttons route to onClick, which starts the picker or the camera and then dismisses
		// this dialog.
		view.findViewById(R.id.dialog_gallery).setOnClickListener(this);
		view.findViewById(R.id.dialog_camera).setOnClickListener(this);
		choiceImageDialog = new Dialog(this, R.style.myDialogThemeNoneAnim);
		choiceImageDialog.setContentView(view);
		choiceImageDialog.show();
	}



	private void startImagePick() {
		// Asks for any openable image through a chooser; the pick returns under request 2.
		Intent KitKatIntent = new Intent(Intent.ACTION_GET_CONTENT);
		KitKatIntent.addCategory(Intent.CATEGORY_OPENABLE);
		KitKatIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(KitKatIntent,  getString(R.string.select_picture)), 2);
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to the file from getCameraTempFile. Its result is read
		// through origUri under request 1 rather than from the returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * Names the file by second, e.g. calrito_camera_20240101120000.jpg, and saves it as both cropUri
	 * and origUri so the crop step can read it after the camera returns.
	 */
	private Uri getCameraTempFile() {
		// Shadows the field. Both the field and origUri are assigned only when storage is mounted;
		// otherwise an error dialog is shown and null is returned.
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// Timestamps have one-second resolution, so two captures in the same second get the
			// same file name.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "calrito_camera_" + timeStamp
					+ ".jpg";
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
			origUri = cropUri;
		} else {
			showRegErrorDialog(getString(R.string.no_sd), 2);
		}
		return cropUri;
	}

	private void showRegErrorDialog(String msg, int pos) {
		// Shows a modal error dialog with a single OK button; setCancelable(false) means back
		// cannot close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.modify_user_info_error);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.advanced_search_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Subcriber(tag = "modifyphoto")
	private void setPhoto(String result) {
		// A non-empty result is taken as the new photo value. It caches the cropped bitmap under
		// that value, persists it through SharedPreferenceUtil, copies the stored value back into
		// currentUser, posts the photo reward and passes uid, nickname and photo to
		// AppContext.setUsers. An empty result only shows a failure toast.
		if (!result.equals("")) {
			AppContext.memoryCache.put(result, protraitBitmap);
			ToastUtils.showToast(this, getString(R.string.modifysuccess));
			SharedPreferenceUtil.setPhoto(result, appContext);
			AppContext.currentUser.setPhoto(SharedPreferenceUtil.getPhoto(this));
			NetRequestController.postReward(this,NetRequestController.REWARD_TYPE_PHOTO);
			AppContext.setUsers(AppContext.currentUser.uid,
					AppContext.currentUser.nickname, AppContext.currentUser.photo);
		} else {
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
		}
	}



	private void uploadNewPhoto() {
		if(pdLogingDialog != null){
			pdLogingDialog.show();
		}
	    // utype "1" uploads only the file through ModifyPortraitAsyn. Other users resend the whole
	    // profile with the file attached, via appContext.modifyUserInfo on a worker thread.
	    if(AppContext.currentUser.utype.equals("1")){
	    	Log.e("UserInformationActivity", "头像路径:"+protraitFile);
	    	new ModifyPortraitAsyn(protraitFile,
	                AppContext.currentUser.uid, appContext).execute("");
	    }else{

			new Thread() {
				public void run() {
					try {
						ModifyUserInfoSyncTaskBean modifyUserInfoSyncTaskBean = new ModifyUserInfoSyncTaskBean();
						modifyUserInfoSyncTaskBean.setUid(AppContext.currentUser.uid);

						modifyUserInfoSyncTaskBean.setFile(protraitFile);
						modifyUserInfoSyncTaskBean.setEmail(AppContext.currentUser.email);
						modifyUserInfoSyncTaskBean.setMobile(AppContext.currentUser.mobile);
						modifyUserInfoSyncTaskBean.setGender(AppContext.currentUser.sex);
						modifyUserInfoSyncTaskBean.setCity(AppContext.currentUser.city_code);
						modifyUserInfoSyncTaskBean.setNickname(AppContext.currentUser.nickname);
						Log.v("test", "开始上传头像");
						// A blocking call kept off the main thread. Toasts and currentUser updates
						// are posted through runOnUiThread, and a reply containing "success"
						// counts as success. An AppException is only printed and produces no
						// toast.
						final String result = appContext.modifyUserInfo(modifyUserInfoSyncTaskBean);
						if (pdLogingDialog != null && pdLogingDialog.isShowing())
							pdLogingDialog.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (result.contains("success")) {
									ToastUtils.showToast(AppContext.appContext,
											getString(R.string.modifysuccess));

									NetRequestController.postReward(UserInformationActivity.this,NetRequestController.REWARD_TYPE_PHOTO);

									try {
										AppContext.currentUser.setPhoto(SharedPreferenceUtil.getPhoto(UserInformationActivity.this));
										AppContext.setUsers(AppContext.currentUser.uid,
												AppContext.currentUser.nickname, AppContext.currentUser.photo);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
								Toaster.toast(AppContext.appContext, getString(R.string.modifyfaild), 0,toastRoot);
							}
								}
						});
					} catch (AppException e) {
						e.printStackTrace();
					}
					super.run();
				}
			}.start();
		}
	}

	private void startActionCrop(Uri data) {
		// Crop request with a 1:1 aspect, CROP by CROP output and scaling allowed. The result goes
		// to the URI from getUploadTempFile and returns as request 0.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Replaces protraitPath, protraitFile and cropUri with a fresh "osc_crop_" target, so request
	 * 0 reads the cropped output rather than the source image. Returns null after an error dialog
	 * when storage is not mounted.
	 */
	private Uri getUploadTempFile(Uri uri) {
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showRegErrorDialog(getString(R.string.no_sd), 2);
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		if (StringUtil.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String cropFileName = "osc_crop_" + timeStamp
				+ ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		this.cropUri = cropUri;
		return this.cropUri;
	}
	private  void showMyStateList(){
		// Position 0 (busy) maps to "1" and position 1 (idle) to "0"; -1 only dismisses. The
		// status is set on currentUser and in the view before changeStatus contacts the server.
		final String[] items = { getString(R.string.busy), getString(R.string.idle),  };
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this,
				getString(R.string.mine_status1), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

			@Override
			public void onItemClick(int position, String content) {
				if (position == -1) {
					dialog.dismiss();
				} else {
					if (position == 0) {
						Newidentity = "1";
					} else if (position == 1) {
						Newidentity = "0";
					}
					statusTv.setText(items[position]);
					AppContext.currentUser.status = Newidentity;
					changeStatus();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@Subcriber(tag = "modify_fwlx")
	private void finishModifyFWLX(String result) {
		// A reply such as {"data":{"result":"true"}} is success. data is read as a string and
		// parsed again, so it may be a nested object or JSON text. Any missing key or parse error
		// ends in the failure toast.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		try {
			JSONObject object = new JSONObject(result);
			object = new JSONObject(object.get("data").toString());
			if (object.get("result").toString().equals("true")) {
				ToastUtils.showToast(this, getString(R.string.modifysuccess));
				
			} else {
				
				ToastUtils.showToast(this, getString(R.string.modifyfaild));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
		}

	}
	private void showTranslatorType() {
		// Positions 0, 1 and 2 map to serve_class "1", "2" and "1,2", and priceTv shows the
		// matching price or the unknown text. serve_class is set on currentUser before the server
		// answers.
		final String[] items = { getString(R.string.wtranslate), getString(R.string.interpret),
		getString(R.string.serve_class23) };
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this,
				getString(R.string.typeoftranslation1), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

			@Override
			public void onItemClick(int position, String content) {
				if (position == -1) {
					dialog.dismiss();
				} else {
					if (position == 0) {
						identity = "1";
						if(AppContext.currentUser.written_translate_price == null){
							priceTv.setText(getString(R.string.unknown));
						}else{
							priceTv.setText(AppContext.currentUser.written_translate_price + getString(R.string.yuan_kword));
						}
						new ModifyFWLXAsyn(AppContext.currentUser.uid, identity, "笔译", appContext, UserInformationActivity.this).execute("");
					} else if (position == 1) {
						identity = "2";
						if(AppContext.currentUser.oralin_interpret_price == null){
							priceTv.setText(getString(R.string.unknown));
						}else{
							priceTv.setText(AppContext.currentUser.oralin_interpret_price + getString(R.string.yuan_hr));
						}
						new ModifyFWLXAsyn(AppContext.currentUser.uid, identity, "口译", appContext, UserInformationActivity.this).execute("");
					}else if(position == 2){
						identity = "1,2";
						if(AppContext.currentUser.oralin_interpret_price == null && AppContext.currentUser.written_translate_price == null){
							priceTv.setText(getString(R.string.unknown));
						}else{
							priceTv.setText("" + AppContext.currentUser.oralin_interpret_price + getString(R.string.yuan_hr) +","
									+ AppContext.currentUser.written_translate_price + getString(R.string.yuan_kword));
						}
						new ModifyFWLXAsyn(AppContext.currentUser.uid, identity, "笔译,口译", appContext, UserInformationActivity.this).execute("");
					}
					showProgressDialg(getString(R.string.loading));
					typeTv.setText(items[position]);
					AppContext.currentUser.serve_class = identity;
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	/**
	 * TypeID chooses which bean field takes infos: 2, 4, 5 and 6 set serve_class, 3 the trade id,
	 * 7 gender and 8 nickname. Every other field comes from currentUser, so each save resends the
	 * whole profile.
	 */
	private void saveInfo(String infos, int TypeID) {
		if(!isReg){
			SyncTaskInfo info = new SyncTaskInfo(null);
			ModifyUserInfoSyncTaskBean bean = new ModifyUserInfoSyncTaskBean();
			bean.setUid(AppContext.currentUser.uid);
			bean.setCity(AppContext.currentUser.city_code);
			bean.setGender(AppContext.currentUser.sex);
			bean.setEmail(AppContext.currentUser.email);
			bean.setMobile(AppContext.currentUser.mobile);
			bean.setNickname(AppContext.currentUser.nickname);
			if (TypeID == 2) {
				bean.setServe_class(infos);
			} else if (TypeID == 3) {
				bean.setTradeId(infos);
			} else if (TypeID == 4) {
				bean.setServe_class(infos);
			} else if (TypeID == 5) {
				 bean.setServe_class(infos);
			} else if (TypeID == 6) {
				 bean.setServe_class(infos);
			} else if (TypeID == 7) {
				bean.setGender(infos);
			} else if (TypeID == 8) {
				bean.setNickname(infos);
			}
			bean.setJpg("jpg");
			bean.setMobile(AppContext.currentUser.mobile);
			info.setData(bean);
			modifyUserInfoSyncTask = new ModifyUserInfoSyncTask(appContext, saveUserInfoListener);
			// The task runs only if the slot was empty; if another save holds it, this task is
			// never executed.
			if (mSyncThread.compareAndSet(null, modifyUserInfoSyncTask)) {
				isReg = true;
				showProgressDialg(getString(R.string.loading));
				modifyUserInfoSyncTask.execute(info);
			}
		}
	}
	ISyncListener saveUserInfoListener = new ISyncListener() {
		public void onSyncProgress(int step, int cur, int amount) {
		}

		// Frees the guard first so the next edit can save. Success is shown only when the reply
		// contains the resultCode marker. With null data, an AppException result shows its own
		// toast; any other outcome is silent.
		public void onSyncEnd(SyncTaskBackInfo info) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isReg = false;
			mSyncThread.compareAndSet(modifyUserInfoSyncTask, null);
			if (info.getData() != null) {
				try {
					if(((String) info
							.getData()).contains("\"resultCode\":\"000000\"")){
						ToastUtils.showToast(UserInformationActivity.this, getString(R.string.modifysuccess));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (info.getResult() instanceof AppException) {
					((AppException) info.getResult()).makeToast(UserInformationActivity.this);
				}
			}
		}

		// Cancellation also frees the guard, then reports that the save was cancelled.
		public void onSyncCancelled() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isReg = false;
			mSyncThread.compareAndSet(modifyUserInfoSyncTask, null);
			ToastUtils.showToast(UserInformationActivity.this, R.string.save_cancil);
		}
	};

	@Subcriber(tag = "sign")
	private void sign(String s) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (s.contains("\"status\":\"0\"")) {
			ToastUtils.showToast(this, getString(R.string.modifysuccess));
		} else {
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
		}

	}

	private void changeStatus() {
		showProgressDialg(getString(R.string.loading));
		// Runs on a worker thread: code "1" (busy) calls signOff and anything else calls signOn,
		// each with the current longitude and latitude. Exceptions are only printed.
		new Thread() {
			public void run() {
				try {
					if (Newidentity.equals("1")) {
						appContext.signOff(AppContext.currentUser.uid,
								AppContext.curLon, AppContext.curLat);
					} else {
						appContext.signOn(AppContext.currentUser.uid,
								AppContext.curLon, AppContext.curLat);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	
	@Subcriber(tag = "modify_sex")
	private void setSex(String sex) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (sex.equals("")) {
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
			sexTv.setText("");
		} else {
			ToastUtils.showToast(this, getString(R.string.modifysuccess));
			AppContext.currentUser.sex = sex;
			sexTv.setText(AppContext.currentUser.sex.equals("1") ? getString(R.string.man) : getString(R.string.women));
		}
	}

	@Subcriber(tag = "modify_nickname")
	private void modify_nickname(String sex) {
		if (pdLogingDialog!=null &&pdLogingDialog.isShowing()&&pdLogingDialog.isShowing()) {
			try {
				pdLogingDialog.dismiss();
			} catch (Exception e) {
			}
		}
		if (sex.equals("")) {
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
		} else {
			ToastUtils.showToast(this, getString(R.string.modifysuccess));
			AppContext.currentUser.nickname = sex;
			nicknameTv.setText(AppContext.currentUser.nickname);
		}
	}
	
	@Subcriber(tag = "modify_city")
	private void setCity(CityBean c) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (c.getId().equals("") || c.getName().equals("")) {
			ToastUtils.showToast(this, getString(R.string.modifyfaild));
			areaTv.setText("");
		} else {
			ToastUtils.showToast(this, getString(R.string.modifysuccess));
			AppContext.currentUser.city_code = c.getId();
			AppContext.currentUser.city = c.getName();
			areaTv.setText(c.getName());	
		}
	}
	private void showGenderList(){
		// Uses the same codes as initDatas, sets sex locally and saves it as type 7. Any other
		// position only dismisses the dialog.
		final String[] items = {getString(R.string.choose_gender2),getString(R.string.choose_gender3)};
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.choose_gender), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				if(position == 0){
					sex="1";
					AppContext.currentUser.sex = sex;
					sexTv.setText(items[position]);
					saveInfo(sex, 7);
				}else if(position == 1){
					sex = "0";
					AppContext.currentUser.sex = sex;
					sexTv.setText(items[position]) ;
					saveInfo(sex, 7);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// With infotype "1", back logs out exactly like the exit button before the default back
		// handling runs.
		if (infoType.equals("1")) {
			LiteOrm liteOrm = LiteOrm.newInstance(this, "HuiHuaMessage.db");
			liteOrm.delete(PrivateLetterActivity.HuiHuaMessage.class);
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().disconnect();
			}
			SharedPreferenceUtil.setAutoLandType(-1, this);
			AppContext.memoryCache.put(AppContext.currentUser.uid, null);
			AppContext.currentUser = null;
		}
		super.onBackPressed();
	}
	ExitReceiver receiver;
	/**
	 * Finishes this screen whenever a broadcast with action "finish" arrives.
	 */
	private class ExitReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// receiver is non-null only when initView got past the user check, which is also when
		// EventBus was registered, so both registrations are undone together.
		if (receiver != null) {
			unregisterReceiver(receiver);
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
