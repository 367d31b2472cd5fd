/*
 * Asks for a nickname and returns it to the caller through setResult, with the text carried as the
 * Intent's action. Close clears the field, cancel finishes with no result, and sure validates the
 * characters and weighted length first.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.CheckEditTextUtil;
import com.example.voicetranslate.utils.ToastUtils;

import ioc.ContentView;
import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

@ContentView(R.layout.addnickname)
public class AddNickname extends Activity {

	@ViewInject(R.id.cancel) Button cancel;
	@ViewInject(R.id.sure) Button sure;
	@ViewInject(R.id.et) EditText et;
	@ViewInject(R.id.close) Button close;

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.close, R.id.cancel, R.id.sure })
	public void clickBtnInvoked(View view) {
		switch (view.getId()) {
		case R.id.close:
			et.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.sure:

			// Validation continues only when CheckEditTextUtil.checkEditText returns false.
			if(!CheckEditTextUtil.checkEditText(this, et)){
				
				// Scoring uses the trimmed text, but the untrimmed field text is what gets
				// returned at setResult.
				String nickname = et.getText().toString().trim();
				int nameendlen = 0;
				boolean havemust = true;
				
				for (int i = 0; i < nickname.length(); i++) {
					boolean havemust1 = true;
					boolean havemust2 = true;
					
					// Each single character is scored: one in the range 一 to 龥 counts 2, and a
					// letter, digit, underscore or hyphen counts 1. Any other character stops the
					// loop with havemust false. For example, "张三ab" scores 2+2+1+1 = 6.
					Pattern pa = Pattern.compile("[一-龥]?");
			        Matcher ma = pa.matcher(nickname.substring(i, i+1));
			        if(ma.matches())
			        {
			            havemust1 = true;
			            nameendlen = nameendlen + 2;
			        }else{
			        	havemust1 = false;
			        }
		            
		            Pattern pa1 = Pattern.compile("[a-zA-Z0-9_-]?");
			        Matcher ma1 = pa1.matcher(nickname.substring(i, i+1));
			        if(ma1.matches())
			        {
			            havemust2 =true;
			            nameendlen++;
			        }else{
			        	havemust2 = false;
			        }
		            
		            if(!havemust2 && !havemust1){
		            	havemust = false;
		            	break;
		            }
		        }
				
				// 含有不允许的字符时不做任何处理
				if(havemust){
					// The allowed score is 4 to 30 inclusive. "abc" scores 3 and shows the tip,
					// while "张三" scores 4 and is accepted.
					if(nameendlen < 4 || nameendlen > 30){
						
						ToastUtils.showToast(this, getString(R.string.nicknametip));
						
					}else{
						// The caller reads the nickname from getAction() on the returned Intent.
						setResult(Activity.RESULT_OK, new Intent().setAction(et.getText().toString()));
						finish();
					}
				}
				
			}
			
			
			
			
			break;
		default:
			break;
		}
	}
	

}
