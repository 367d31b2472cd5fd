/*
 * Shows a profile summary of AppContext.currentUser and serves as the hub to the user's task
 * screens. initDatas hides both profile panels and then shows one of them. Users whose utype is
 * "1" get the translator panel with languages, experience, service type, price, rating and busy
 * state; all other users get the compact panel. initDatas runs in onCreate and again in every
 * onResume, so changes to the shared current user show when the screen returns. onClick opens task
 * lists, passing a taskType extra to several of them.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.util.UserInfoUtils;
import xx.calrito.ydt.slide.UserInformationActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class MyTaskActivity extends BaseActivity implements View.OnClickListener
{
	private MyTaskActivity INSTANCE;

	private ImageLoader imageLoader;
	private Button btnBack;

	private LinearLayout ll_com_information;

	private Button btnRight;

	private TextView tvText;// 标题
	private TextView tvMyUsername;
	private TextView tvMyLauguage;
	private TextView tvMyTranslateAge;
	private TextView tvMyTranslateType;
	private TextView tvMyPrice;
	private TextView tvMyUserStatus;
	private TextView tvComUsername;

	private ImageView ivPhoto;
	private ImageView ivGender;
	private ImageView ivComPhoto;
	private ImageView ivComGender;
	private RatingBar ratingbar;
	private LinearLayout llTaskDraft;
	private LinearLayout llTaskDraft2;
	private LinearLayout llProcessingTask;
	private LinearLayout llPayment;
	private LinearLayout llEvaluate;
	private LinearLayout ll_information;

	/**
	 * Maps language codes to display names; built once in initViews and read by initDatas for the
	 * translatable languages.
	 */
	private HashMap<String, String> lauguageMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytask);

		INSTANCE = this;
		imageLoader = ImageLoader.getInstance();

		initViews();
		initDatas();
	}
	
	/**
	 * Refreshes the panels from the shared current user each time the screen comes back, e.g.
	 * after editing the profile.
	 */
	@Override
	protected void onResume() {
		
		initDatas();
		
		super.onResume();
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.back);
		btnRight = (Button) findViewById(R.id.right);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundDrawable(null);
		btnRight.setText(R.string.release);

		tvText = (TextView) findViewById(R.id.title);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText("");
		
		lauguageMap = new UserInfoUtils(INSTANCE).getLauguageMap();
		
		tvMyUsername = (TextView) findViewById(R.id.tvUsername);
		tvMyLauguage = (TextView) findViewById(R.id.tvMyLauguage);
		tvMyTranslateAge = (TextView) findViewById(R.id.tvTranslateAge);
		tvMyTranslateType = (TextView) findViewById(R.id.tvTranslateType);
		tvMyPrice = (TextView) findViewById(R.id.tvPrice);
		tvMyUserStatus = (TextView) findViewById(R.id.tvUserStatus);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		ivGender = (ImageView) findViewById(R.id.ivGender);

		ratingbar = (RatingBar) findViewById(R.id.ratingbar);

		llTaskDraft = (LinearLayout) findViewById(R.id.llTaskDraft);
		llTaskDraft2 = (LinearLayout) findViewById(R.id.llTaskDraft2);
		llProcessingTask = (LinearLayout) findViewById(R.id.llProcessingTask);
		llPayment = (LinearLayout) findViewById(R.id.llPayment);
		llEvaluate = (LinearLayout) findViewById(R.id.llEvaluate);
		ll_information=(LinearLayout) findViewById(R.id.ll_information);
		
		ll_com_information=(LinearLayout) findViewById(R.id.ll_com_information);
		ivComPhoto=(ImageView) findViewById(R.id.ivComPhoto);
		ivComGender=(ImageView) findViewById(R.id.ivComGender);
		tvComUsername=(TextView) findViewById(R.id.tvComUsername);
		
		ll_com_information.setOnClickListener(this);
		llTaskDraft2.setOnClickListener(this);
		llTaskDraft.setOnClickListener(this);
		llProcessingTask.setOnClickListener(this);
		llPayment.setOnClickListener(this);
		llEvaluate.setOnClickListener(this);
		ll_information.setOnClickListener(this);
	}

	@Override
	public void initDatas() {

		// Both panels start hidden; when no user is signed in they stay hidden.
		ll_com_information.setVisibility(View.GONE);
		ll_information.setVisibility(View.GONE);
		
		if (AppContext.currentUser != null) {
			if ("1".equals(AppContext.currentUser.utype)) {	// 用户类型（1：译员）
				ll_information.setVisibility(View.VISIBLE);	
				tvMyUsername.setText(AppContext.currentUser.username);

				// Codes are split on commas and only codes found in the map are kept, each
				// followed by a full-width comma, and the last comma is then removed; codes "a,b"
				// with names X and Y give "X，Y". When no code maps, lauguage stays null and the
				// text is cleared.
				String lauguage = null;
				if (AppContext.currentUser.translatable_lan != null) {
					StringBuilder sb = new StringBuilder();
					String[] split = AppContext.currentUser.translatable_lan
							.split(",");
					for (int i = 0; i < split.length; i++) {
						if (lauguageMap.get(split[i]) != null) {
							sb.append(lauguageMap.get(split[i])
									+ "，");
						}
					}
					if (sb.length() > 0) {
						lauguage = ""
								+ sb.deleteCharAt(sb.length() - 1);
					}
					tvMyLauguage.setText(lauguage);

				} else {
					tvMyLauguage.setText(R.string.unknown);
				}

				// Sex "0" shows the male icon and "1" the female icon; any other value leaves the
				// icon unchanged.
				if ("0".equals(AppContext.currentUser.sex)) {
					ivGender.setImageResource(R.drawable.icon_male);
				}
				else if ("1".equals(AppContext.currentUser.sex)) {
					ivGender.setImageResource(R.drawable.icon_female);
				}

				String age_limit = AppContext.currentUser.age_limit;
				tvMyTranslateAge.setText(new UserInfoUtils(INSTANCE).getAgeLimitDesc(age_limit));

				// serve_class "1" shows written translation with its per-word price, "2" shows
				// interpreting with its hourly price, and any value containing both digits, such
				// as "1,2", shows both prices.
				if ("1".equals(AppContext.currentUser.serve_class)) {
					tvMyTranslateType.setText(R.string.serve_class2);
					if (StringUtils.isEmpty(AppContext.currentUser.written_translate_price)) {
						tvMyPrice.setText(R.string.unknown);
					} else{
						tvMyPrice.setText(AppContext.currentUser.written_translate_price+getString(R.string.yuan_kword));
					}
				} else if ("2".equals(AppContext.currentUser.serve_class)) {
					tvMyTranslateType.setText(R.string.serve_class3);
					if (StringUtils.isEmpty(AppContext.currentUser.oralin_interpret_price)) {
						tvMyPrice.setText(R.string.unknown);
					} else{
						tvMyPrice.setText(AppContext.currentUser.oralin_interpret_price+getString(R.string.yuan_hr));
					}
				} else if (AppContext.currentUser.serve_class!=null && 
						AppContext.currentUser.serve_class.contains("1") &&
						AppContext.currentUser.serve_class.contains("2")) {
					// The combined case falls back to unknown only when the written price is
					// empty.
					tvMyTranslateType.setText(R.string.serve_class23);
					if (StringUtils.isEmpty(AppContext.currentUser.written_translate_price)) {
						tvMyPrice.setText(R.string.unknown);
					} else{
						tvMyPrice.setText(AppContext.currentUser.oralin_interpret_price+getString(R.string.unit1)+AppContext.currentUser.written_translate_price+getString(R.string.unit2));
					}
				} else {
					tvMyTranslateType.setText(R.string.unknown);
					tvMyPrice.setText(R.string.unknown);
				}

				// Falls back to a one-star rating when the level is null or not a number, since
				// parseInt throws in both cases.
				int level = 1;
				try {
					level = Integer.parseInt(AppContext.currentUser.translator_comment_level);
				} catch (Exception e) {
				}
				ratingbar.setRating(level);
				
				if (AppContext.currentUser != null) {
					// Status "1" marks the translator busy; null or any other value shows idle.
					if (AppContext.currentUser.status != null && AppContext.currentUser.status.equals("1")) {
						tvMyUserStatus.setText(R.string.busy);
						tvMyUserStatus.setTextColor(getResources().getColor(R.color.stutas_busy));
					}else{
						tvMyUserStatus.setText(R.string.idle);
						tvMyUserStatus.setTextColor(getResources().getColor(R.color.stutas_free));
					}
				}
			} else {
				// Non-translator accounts only show username and gender.
				ll_com_information.setVisibility(View.VISIBLE);
				if (AppContext.currentUser.photo != null) {
				}
				tvComUsername.setText(AppContext.currentUser.username);
				if ("0".equals(AppContext.currentUser.sex)) {
					ivComGender.setImageResource(R.drawable.icon_male);
				}
				else if ("1".equals(AppContext.currentUser.sex)) {
					ivComGender.setImageResource(R.drawable.icon_female);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回上级页面
			finish();
			break;
		// The release cache is cleared before the release screen opens, so a new release starts
		// empty.
		case R.id.right:
			// 发布任务
			AppContext.clearTaskRealeaseCache();  // 清空任务发布缓存
			Intent taskReleaseIntent = new Intent(INSTANCE, TaskReleaseActivity.class);
			startActivity(taskReleaseIntent);
			break;
		case R.id.ll_com_information: // 个人信息
			// REORDER_TO_FRONT brings an existing profile screen forward instead of stacking a
			// second one.
			Intent intentInformation1 = new Intent(INSTANCE, UserInformationActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentInformation1);
			break;
		case R.id.llTaskDraft2:
			// 我的草稿
			Intent intent = new Intent(INSTANCE, MyTaskDraft2Activity.class);
			// Each list screen receives a fixed taskType code: 0 and 6 for the two draft screens,
			// 2 for awaiting payment and 3 for awaiting evaluation.
			intent.putExtra("taskType", 0);
			startActivity(intent);
			break;
		case R.id.llTaskDraft:
			// 我的草稿
			intent = new Intent(INSTANCE, MyTaskDraftActivity.class);
			intent.putExtra("taskType", 6);
			startActivity(intent);
			break;
		case R.id.llProcessingTask:
			// 进行中任务
			intent = new Intent(INSTANCE, MyTaskDisposeActivity.class);
			startActivity(intent);
			break;
		case R.id.llPayment:
			// 已完成任务，待付款
			intent = new Intent(INSTANCE, MyTaskFinishActivity.class);
			intent.putExtra("taskType", 2);
			startActivity(intent);
			break;
		case R.id.llEvaluate:
			// 待评价任务
			intent = new Intent(INSTANCE, MyTaskEvaluateActivity.class);
			intent.putExtra("taskType", 3);
			startActivity(intent);
			break;
		case R.id.ll_information: // 个人信息
			Intent intentInformation = new Intent(INSTANCE, UserInformationActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentInformation);
			break;
		default:
			break;
		}
	}
}
