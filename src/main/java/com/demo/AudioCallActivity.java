/*
 * Drives one voice-call screen, either ringing for an incoming call or dialling out. onCreate sets
 * a current-call flag through LoginConfig and registers a receiver for dial-state, callback,
 * answer and timer broadcasts. It then either starts the ringtone or plays the dial tone, dials,
 * and announces the dial with an ACTION_DIAL broadcast. The receiver turns each broadcast into
 * status text from UIDfineAction's code map, stops tones, and schedules finish when the call ends.
 * finish clears the flag and onDestroy unregisters the receiver, undoing what onCreate set up.
 */
package com.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;

import com.demo.tools.LoginConfig;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.tools.CustomLog;

public class AudioCallActivity extends CallActivity {
    /**
     * True when opened for an incoming call; onCreate reads it once to choose ringing over
     * dialling.
     */
    public boolean inCall = false;
    private TextView text_call_state, text_call_time;
    private ImageView photoImv;
    private View endCallLayout;
    /**
     * Picks the calling label in onCreate and the tone-stop rule in the receiver; it stays 2
     * unless the intent carries "callType".
     */
    private int callType = 2;

    /**
     * No extras are passed, so a newly created instance keeps the defaults: outgoing, callType 2
     * and a null phoneNumber. REORDER_TO_FRONT brings an existing instance forward instead of
     * stacking a second one.
     */
    public static void startThisActivity(Context mContext) {
        Intent callIntent = new Intent(mContext, AudioCallActivity.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(callIntent);
    }

    /**
     * Stays null unless the intent has "phoneNumber"; it is both the dialled number and the
     * "result" extra of ACTION_DIAL.
     */
    public String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Marks a call in progress; finish writes 0 back, so every close that goes through finish
        // resets it.
        LoginConfig.saveCurrentCall(this, 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UIDfineAction.ACTION_DIAL_STATE);
        filter.addAction(UIDfineAction.ACTION_CALL_BACK);
        filter.addAction(UIDfineAction.ACTION_ANSWER);
        filter.addAction(UIDfineAction.ACTION_CALL_TIME);
        // Registered before dialling so that state broadcasts caused by the dial reach this
        // screen; onDestroy unregisters it.
        registerReceiver(receiver, filter);
        setContentView(R.layout.call_activity);
        photoImv = (ImageView) findViewById(R.id.translator_photo);
        AppContext app = (AppContext) getApplication();
        String photoUrl = getIntent().getStringExtra("photoUrl");
        app.imageLoader.displayImage(AppContext.photoBaseUrl + photoUrl, photoImv, app.cacheOptions);
        // 接听或者呼叫
        if (getIntent().hasExtra("callType")) {
            callType = getIntent().getIntExtra("callType", 2);
        }
        if (getIntent().hasExtra("inCall")) {
            inCall = getIntent().getBooleanExtra("inCall", false);
        }
        if (getIntent().hasExtra("phoneNumber")) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        }

        // 初始化控件
        initView();

        if (inCall) {
            try {
                // 播放来电铃声
                endCallLayout.setVisibility(View.INVISIBLE);
                UCSCall.setSpeakerphone(true);
                UCSCall.startRinging(true);

            } catch (Exception e) {
            }
        } else {
            try {
                // Exceptions from the tone and dial calls are swallowed, so a failed dial leaves
                // the screen open with its calling label.
                UCSCall.startCallRinging("dialling_tone.pcm");
                Log.v("TCP", "phoneNumber=" + phoneNumber);
                UCSCall.dial(this, CallType.DIRECT, phoneNumber);

            } catch (Exception e) {
            }

            // 根据呼叫类型显示不同文字
            if (callType == 1) {
                text_call_state.setText(UIDfineAction.getHM(getApplicationContext()).get(500003));
            } else if (callType == 0) {
                text_call_state.setText(UIDfineAction.getHM(getApplicationContext()).get(500004));
            } else if (callType == 5) {
                text_call_state.setText(UIDfineAction.getHM(getApplicationContext()).get(500005));
            } else {
                text_call_state.setText(UIDfineAction.getHM(getApplicationContext()).get(500006));
            }
            // The from and to numbers are copied only when the launching intent had them; the
            // dialled number goes under "result" and the call type under "type".
            Intent dialIntent = new Intent(UIDfineAction.ACTION_DIAL);
            if (getIntent().hasExtra(UIDfineAction.FROM_NUM_KEY)) {
                dialIntent.putExtra(UIDfineAction.FROM_NUM_KEY, getIntent().getStringExtra(UIDfineAction.FROM_NUM_KEY));
            }
            if (getIntent().hasExtra(UIDfineAction.TO_NUM_KEY)) {
                dialIntent.putExtra(UIDfineAction.TO_NUM_KEY, getIntent().getStringExtra(UIDfineAction.TO_NUM_KEY));
            }
            sendBroadcast(dialIntent.putExtra("result", phoneNumber).putExtra("type", callType));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AudioCallActivity", "receiver Broadcast action=" + intent.getAction());
            if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_STATE)) {
                // A missing "state" extra gives 0, which has no map entry and matches none of the
                // checks below, so nothing changes.
                final int state = intent.getIntExtra("state", 0);

                CustomLog.i("TCP", "AUDIO_CALL_STATE:" + state);
                // Any code with a map entry shows its text directly. getHM runs on each broadcast,
                // so a language change applies from the next state.
                if (UIDfineAction.getHM(context).keySet().contains(state)) {
                    text_call_state.setText(UIDfineAction.getHM(context).get(state));
                } else if (state >= 300233 && state <= 300243) {
                    switch (state) {
                        case 300211:
                            text_call_state.setText(UIDfineAction.getHM(context).get(300211));
                            break;
                        case 300219:
                            text_call_state.setText(UIDfineAction.getHM(context).get(300219));
                            break;
                        case 300233:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300234:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300235:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300236:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300237:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300238:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300239:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300240:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300241:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300242:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        case 300243:
                            text_call_state.setText(UIDfineAction.getHM(context).get(state));
                            break;
                        default:
                            text_call_state.setText(UIDfineAction.getHM(context).get(300243));
                            break;
                    }
                }

                // && binds tighter than ||, so tones stop for callType 0 with 300247 or for
                // callType 5 with 300222; callType 2 with 300247 keeps them playing.
                if (callType == 0 && state == 300247 || callType == 5 && state == 300222) {
                    UCSCall.stopCallRinging();
                    UCSCall.stopRinging();
                }

                // These four codes end the call: ringing stops and the screen closes 1.5 s later,
                // so the status text just set stays visible until then.
                if (state == 300213
                        || state == 300225
                        || state == 300226
                        || state == 300248) {
                    UCSCall.stopRinging();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }

            } else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_BACK)) {
                // A callback result always stops both tones and closes the screen after the same
                // 1.5 s delay.
                text_call_state.setText(UIDfineAction.getHM(context).get(500001));
                UCSCall.stopCallRinging();
                UCSCall.stopRinging();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else if (intent.getAction().equals(UIDfineAction.ACTION_ANSWER)) {
                // Shows the hang-up control hidden for incoming calls and stops only the outgoing
                // dial tone.
                text_call_state.setText(UIDfineAction.getHM(context).get(500002));
                endCallLayout.setVisibility(View.VISIBLE);
                UCSCall.stopCallRinging();

            } else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {
                // The timer text arrives already formatted; the null check covers a layout that
                // has no time view.
                String timer = intent.getStringExtra("timer");
                if (text_call_time != null) {
                    text_call_time.setText(timer);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. stopRinging here also ends the ringtone when the
        // screen is destroyed without passing through a receiver path.
        unregisterReceiver(receiver);
        UCSCall.stopRinging();

        System.out.println("CallActivity.this.onDestroy() ... ");
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every delayed close passes through here and clears the flag set in onCreate.
        LoginConfig.saveCurrentCall(this, 0);
        super.finish();
    }

    /**
     * Binds the views the receiver writes to; it must run after setContentView, or findViewById
     * returns null.
     */
    public void initView() {
        text_call_state = (TextView) findViewById(R.id.text_call_state);
        text_call_time = (TextView) findViewById(R.id.text_call_time);
        endCallLayout = findViewById(R.id.translator_endcall_layout);
        endCallLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops ringing and turns the speaker off before hanging up, then closes the
                // screen after 1 s.
                UCSCall.stopRinging();
                UCSCall.setSpeakerphone(false);
                UCSCall.hangUp("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
    }
}
