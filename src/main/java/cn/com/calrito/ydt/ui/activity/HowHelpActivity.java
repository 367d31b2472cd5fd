/*
 * Shows one help topic, a title and an answer text, chosen by the integer "type" extra of the
 * launching Intent. onCreate reads the type before calling initView. initView picks the string
 * resources for that type in an if-else chain, sets the answer at once and keeps the title in a
 * field. A Runnable posted to the title view then ellipsizes that title to fit the measured width.
 * A tap on the back button or on the title closes the screen.
 */
package cn.com.calrito.ydt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

public class HowHelpActivity extends BaseActivity implements View.OnClickListener {
	
	/** 标題，1:如何成为译元 ,2 如何找回密码,3获取积分的方式,4 如何联系客服 ,5如何使用翻译  6客户什么时候会拍 7客户对我的评语有哪些 8如何更改个人信息  9为什么没有收到验证码  11状态显示相关  12 接听电话管理    13 如何找到翻译 */
	private int type;
	
	/**
	 * Set by initView for the matched type and read later by the posted Runnable, so it must be
	 * assigned before that Runnable runs.
	 */
	private String title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView because every branch there depends on it; a missing extra gives 0.
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.help_how_to_become_yiyuan);
		initView();
	}
	
	private void initView() {		
		//返回
		findViewById(R.id.help_back_imv).setOnClickListener(this);
		final TextView titleTv = (TextView)findViewById(R.id.help_title_tv);
		titleTv.setOnClickListener(this);
		//内容
		TextView answerTv = (TextView)findViewById(R.id.answerTv);
		
		if (type == 1) {
			title = getString(R.string.how_become_yiyuan);
			// Shows the title minus its last character for now; the posted Runnable below later
			// replaces it with the full title, ellipsized.
			titleTv.setText(title.substring(0, title.length() - 1));
			answerTv.setText(getString(R.string.how_become_yiyuan_0));
		} else if (type == 2) {
			title = getString(R.string.how_forgetPwd);
			// Multi-step answers join their resource strings with newlines, one step per line; for
			// example, type 3 yields four lines.
			String answer = getString(R.string.how_forget_pwd_1) + "\n"
					+ getString(R.string.how_forget_pwd_2) + "\n"
					+ getString(R.string.how_forget_pwd_3);
			answerTv.setText(answer);
		} else if (type == 3) {
			title = getString(R.string.gaining_credits);
			String answer = getString(R.string.gaining_credits_step1) + "\n"
							+ getString(R.string.gaining_credits_step2) + "\n"
							+ getString(R.string.gaining_credits_step3) + "\n"
							+ getString(R.string.gaining_credits_step4);
			answerTv.setText(answer);
		} else if (type == 4) {
			title = getString(R.string.how_customerservice);
			String answer = getString(R.string.customServiceQQ) + "\n"
					+ getString(R.string.customServiceTel);
			answerTv.setText(answer);
			
			
			//如何找到翻译 
		}else if (type == 13){
			title = getString(R.string.how_find_fanyi);
			String answer = getString(R.string.answer_find_fanyi);
			answerTv.setText(answer);
		}
		//如何使用翻译 
		else if (type == 5){
			title = getString(R.string.how_userapperro);
			String answer = getString(R.string.answer_userapperro_fanyi);
			answerTv.setText(answer);
		}
		//客户什么时候会拍  
		else if (type == 6){
			title = getString(R.string.how_cometoer);
			String answer = getString(R.string.answer_cometoer_fanyi);
			answerTv.setText(answer);
		}
		//客户对我的评语有哪些
		else if (type == 7){
			title = getString(R.string.how_gooder);
			String answer = getString(R.string.answer_gooder_fanyi);
			answerTv.setText(answer);
		}
		//如何更改个人信息 
		else if (type == 8){
			title = getString(R.string.how_updataimfor);
			String answer = getString(R.string.answer_updataimfor_fanyi);
			answerTv.setText(answer);
		}else if (type == 9){
			title = getString(R.string.how_phonecode);
			String answer = getString(R.string.answer_phonecode_fanyi);
			answerTv.setText(answer);
		}else if (type == 10){
			title = getString(R.string.how_shenhe);
			String answer = getString(R.string.answer_shenhe_fanyi);
			answerTv.setText(answer);
		}else if (type == 11){
			title = getString(R.string.how_zhuangtaier);
			String answer = getString(R.string.answer_zhuangtaier_fanyi);
			answerTv.setText(answer);
		}
		
		else if (type == 12){
			title = getString(R.string.how_phone_me);
			String answer = getString(R.string.answer_phoneme_fanyi);
			answerTv.setText(answer);
		}
			
		// Posted so it runs after layout, when getMeasuredWidth reports the real width; called
		// directly during onCreate, the width would still be 0.
		titleTv.post(new Runnable() {
			public void run() {
				// Fits the title into the measured width minus 10 pixels, ending in an ellipsis
				// when cut. For a view 300 pixels wide, the title must fit in 290 pixels.
				String ellipsizeStr = (String) TextUtils.ellipsize(title, titleTv.getPaint(), titleTv.getMeasuredWidth() - 10, TextUtils.TruncateAt.END);
				titleTv.setText(ellipsizeStr);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button and the title are registered, and both close the screen, so the
		// clicked view is not checked.
		finish();
	}
}
