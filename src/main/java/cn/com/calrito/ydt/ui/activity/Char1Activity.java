/*
 * Chat screen launched by a URI. The URI's "targetId" and "title" query parameters name the peer
 * and the header text, and its last path segment names the conversation type. The header's right
 * button opens the messaging library's conversation settings for that type and target. A
 * conversation behavior listener opens rich-content messages in ActivityWeb and location messages
 * in LocationActivity.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;

import com.example.voicetranslate.utils.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

public class Char1Activity extends FragmentActivity {

	TextView tvText;
	Button btnBack,set;
	String targetId,title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a data URI; without one getData() returns null and this
		// line throws.
		targetId = getIntent().getData().getQueryParameter("targetId");
		title = getIntent().getData().getQueryParameter("title");
		setContentView(R.layout.activity_chat1);
		tvText = (TextView)findViewById(R.id.title);
		btnBack = (Button)findViewById(R.id.back);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Char1Activity.this.finish();
			}
		});
		
		set = (Button)findViewById(R.id.right);
		set.setVisibility(View.VISIBLE);
    	set.setText(getResources().getString(R.string.setting_footer));
    	// Colour 0 is fully transparent, so only the text of the button shows.
    	set.setBackgroundColor(0);
    	
    	set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (RongIM.getInstance() != null){
					// The path segment is upper-cased to match a ConversationType constant name;
					// valueOf throws IllegalArgumentException if none matches.
					RongIM.getInstance().startConversationSetting(Char1Activity.this, RongIMClient.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase()), targetId);
				}
			}
		});
		try {
			tvText.setText(StringUtil.getName(title));
			// A non-empty AppContext.title overrides the URI title and is then reset to "", so it
			// applies to one opening only.
			if (AppContext.title != null && !AppContext.title.equals("")) {
				tvText.setText(StringUtil.getName(AppContext.title));
				AppContext.title = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(RongIM.getInstance() != null){
			// Installed through a static setter and only when the IM instance exists; both
			// callbacks return false.
			RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
				@Override
				public boolean onClickUserPortrait(Context context,
						RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo) {
					return false;
				}
				@Override
				public boolean onClickMessage(Context context, RongIMClient.Message message) {
					RongIMClient.MessageContent content = message.getContent();
					Log.v("test", message.getObjectName()+"  "+content.toString());
					if(content instanceof RichContentMessage){
						RichContentMessage m = (RichContentMessage)content;
						Intent it = new Intent(getApplicationContext(), ActivityWeb.class);
						// The rich message's extra is passed on as the page url, and its title as
						// the page title.
						it.putExtra("url", m.getExtra());
						it.putExtra("title", m.getTitle());
						Log.v("test", "extra="+m.getExtra());
						startActivity(it);
					}else if(content instanceof LocationMessage){
						Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
						intent.putExtra("location", content);
						startActivity(intent);
					}
					return false;
				}
			});
		}
	}

}
