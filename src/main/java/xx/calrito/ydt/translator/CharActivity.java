/*
 * A chat screen opened through a URI whose query holds the peer's targetId and title and whose
 * last path segment names the conversation type. It shows the title masked by StringUtil.getName.
 * A listener on the shared RongIM instance sends clicks on rich-content messages to a web page and
 * clicks on location messages to a location screen. The back button and title close the screen,
 * and the settings button opens the conversation settings.
 */
package xx.calrito.ydt.translator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.activity.LocationActivity;

import com.example.voicetranslate.utils.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

public class CharActivity extends FragmentActivity implements View.OnClickListener {

    TextView translatorNameTv;
    String title;
    String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry a data URI, or these reads throw.
        targetId = getIntent().getData().getQueryParameter("targetId");
        title = getIntent().getData().getQueryParameter("title");
        setContentView(R.layout.new_activity_translator_chat);
        translatorNameTv = (TextView) findViewById(R.id.char_title_tv);
        findViewById(R.id.char_back_imv).setOnClickListener(this);
        findViewById(R.id.char_setting_imv).setOnClickListener(this);
        findViewById(R.id.char_title_tv).setOnClickListener(this);
        // A failure while masking only prints a stack trace and leaves the title view as laid out.
        try {
            translatorNameTv.setText(StringUtil.getName(title));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
                @Override
                public boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo) {
                    return false;
                }

                @Override
                public boolean onClickMessage(Context context, RongIMClient.Message message) {
                    RongIMClient.MessageContent content = message.getContent();
                    Log.v("test", message.getObjectName() + "  " + content.toString());
                    if (content instanceof RichContentMessage) {
                        RichContentMessage render = (RichContentMessage) content;
                        Intent it = new Intent(getApplicationContext(), ActivityWeb.class);
                        // The message's extra field is passed as the page URL and its title as the
                        // page title.
                        it.putExtra("url", render.getExtra());
                        it.putExtra("title", render.getTitle());
                        Log.v("test", "extra=" + render.getExtra());
                        startActivity(it);
                    } else if (content instanceof LocationMessage) {
                        Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
                        intent.putExtra("location", content);
                        startActivity(intent);
                    }
                    return false;
                }

            });
        }

    }

    @Override
    public void onClick(View v) {
        // Tapping the title closes the screen just like the back button.
        if (v.getId() == R.id.char_back_imv || v.getId() == R.id.char_title_tv) {
            finish();
        } else {
            // The path segment is uppercased to match a ConversationType constant, so a URI ending
            // in "private" gives PRIVATE, and a segment naming no constant makes valueOf throw.
            if (RongIM.getInstance() != null)
                RongIM.getInstance().startConversationSetting(this, RongIMClient.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase()), targetId);
        }
    }
}
