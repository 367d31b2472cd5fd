/*
 * Lists help topics and opens HowHelpActivity for the tapped one. initViews registers this
 * activity as the click listener for the back button, the title and every topic row. onClick maps
 * each row's id to an integer "type" extra, which HowHelpActivity reads to choose its title and
 * answer. The back button and the title both just finish the screen.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrito.ydt.R;

public class HelpActivity extends BaseActivity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_help);
		// Listeners are attached after setContentView because findViewById needs the inflated
		// layout.
		initViews();
		
		
	}

	/**
	 * Each view registered here needs a matching case in onClick; an id without one falls to
	 * default and does nothing.
	 */
	@Override
	public void initViews() {
		//返回
		findViewById(R.id.help_back_imv).setOnClickListener(this);
		//标题
		findViewById(R.id.help_title_tv).setOnClickListener(this);
		//忘记密码 
		findViewById(R.id.help_forget_password_layout).setOnClickListener(this);
		//赚取积分的方式
		findViewById(R.id.help_gaining_credits_layout).setOnClickListener(this);
		
		//如何找翻译  
		findViewById(R.id.help_finder_layout).setOnClickListener(this);
		//如何使用翻译 
		findViewById(R.id.help_userapperro_layout).setOnClickListener(this);
		//客户什么时候会拍 
		findViewById(R.id.help_cometoer_layout).setOnClickListener(this);
		//客户对我的评语有哪些 
		findViewById(R.id.help_gooder_layout).setOnClickListener(this);
		//如何更改用户信息 
		findViewById(R.id.help_updataimfor_layout).setOnClickListener(this);
		//为什么没有收到验证码 
		findViewById(R.id.help_phonecode_layout).setOnClickListener(this);
		//账户管理相关 
		findViewById(R.id.help_shenhe_layout).setOnClickListener(this);
		//状态显示相关 
		findViewById(R.id.help_zhuangtaier_layout).setOnClickListener(this);
		//接听电话管理 
		findViewById(R.id.help_phoneme_layout).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// The type codes do not follow row order. For example, the forget-password row sends 2,
		// the credits row sends 3 and the find-translator row sends 13. Values 1 and 4 are never
		// sent from this screen.
		switch (v.getId()) {
		case R.id.help_back_imv:
		// Tapping the title behaves the same as the back button.
		case R.id.help_title_tv:
			finish();
			break;
			
			
			
			//帮助我找翻译
		case R.id.help_finder_layout:
			
			
				Intent intent13 = new Intent(this, HowHelpActivity.class);		
				// HowHelpActivity reads this under the key "type" with a default of 0, so the key
				// string must match on both sides.
				intent13.putExtra("type", 13);		
				startActivity(intent13);
			break;
			
			
			//如何使用翻译 
		case R.id.help_userapperro_layout:
			
			
				Intent intent5 = new Intent(this, HowHelpActivity.class);		
				intent5.putExtra("type", 5);		
				startActivity(intent5);
			break;
			
			
			//客户什么时候会拍
		case R.id.help_cometoer_layout:
			
			
				Intent intent6 = new Intent(this, HowHelpActivity.class);		
				intent6.putExtra("type", 6);		
				startActivity(intent6);
			break;
			
			
			//客户对我的评论
		case R.id.help_gooder_layout:
			
			
				Intent intent7 = new Intent(this, HowHelpActivity.class);		
				intent7.putExtra("type", 7);		
				startActivity(intent7);
			break;
			
			//如何更改个人信息
		case R.id.help_updataimfor_layout:
			
			
				Intent intent8 = new Intent(this, HowHelpActivity.class);		
				intent8.putExtra("type", 8);		
				startActivity(intent8);
			break;
			
			
			//为什么收不到验证码
		case R.id.help_phonecode_layout:
				Intent intent9 = new Intent(this, HowHelpActivity.class);		
				intent9.putExtra("type", 9);		
				startActivity(intent9);
			break;
			
		case R.id.help_forget_password_layout:
			
			
			Intent intent2 = new Intent(this, HowHelpActivity.class);		
			intent2.putExtra("type", 2);		
			startActivity(intent2);
		break;
		
		
		case R.id.help_shenhe_layout:
			Intent intent10 = new Intent(this, HowHelpActivity.class);
			intent10.putExtra("type", 10);
			startActivity(intent10);
			break;
			
			
			
		case R.id.help_zhuangtaier_layout:
			Intent intent11 = new Intent(this, HowHelpActivity.class);
			intent11.putExtra("type", 11);
			startActivity(intent11);
			break;

		case R.id.help_gaining_credits_layout:
			
			
			Intent intent3 = new Intent(this, HowHelpActivity.class);		
			intent3.putExtra("type", 3);		
			startActivity(intent3);
			
			break; 
			
		case R.id.help_phoneme_layout:
			
			
			Intent intent12 = new Intent(this, HowHelpActivity.class);		
			intent12.putExtra("type", 12);		
			startActivity(intent12);
			
			break; 
		default:
			break;
			
		}
		
	}

}
