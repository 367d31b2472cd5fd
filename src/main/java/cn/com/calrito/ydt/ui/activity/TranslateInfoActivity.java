/*
 * Shows the profile of a nearby user passed in through the "nearByUser" intent extra, and lets the
 * viewer phone that user. onCreate inflates the layout and a toast view. It then calls initViews,
 * which binds the widgets and click handlers, before initDatas fills them. The order matters
 * because initDatas writes into those views. The photo is fetched on a background thread and
 * handed back through a Handler: code 1 carries the Bitmap and -1 carries an error text that is
 * shown as a toast. Lookup maps from UserInfoUtils turn the stored working-life and language codes
 * into display labels.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;
import cn.com.calrito.ydt.util.UserInfoUtils;

import java.util.HashMap;

public class TranslateInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous Handler and Thread below can use it as a Context.
     */
    private TranslateInfoActivity INSTANCE;
	Button btnBack;
	Button btnCall;
	/** 
	 * 附近用户 
	 */
	NearByUser nearByUser;
	
	AppContext appContext;
	LinearLayout llTabLetterLine;

    private HashMap<String, String> lauguageMap;
    private HashMap<String, String> ageLimitMap;

    private Button btnOnLine;
    private Button btnOffLine;
    private Button btnModify;



    private View toastRoot;


    private ImageView ivPhoto;
    private ImageView ivLevel;

    private LinearLayout llInterpretPrice;
    private LinearLayout llWritPrice;

    private TextView tvUsername;
    private TextView tvGender;
    private TextView tvRealname;
    private TextView tvMobile;
    private TextView tvEmail;
    private TextView tvAgeLimit;
    private TextView tvTranslatType;
    private TextView tvMonterLau;
    private TextView tvTransLau;
    private TextView tvInterpretPrice;
    private TextView tvWritePrice;
    private TextView tvStatus;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_translator_info);
        INSTANCE = this;

        appContext = (AppContext) getApplicationContext();
        // initDatas reads this object's fields without a null check, so the activity must be
        // started with a "nearByUser" extra.
        this.nearByUser = (NearByUser) getIntent()
                .getSerializableExtra("nearByUser");
        // Inflated once with no parent and reused as the custom view for every Toaster message in
        // this screen.
        toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);

        // initViews must run before initDatas, because initDatas writes into the views bound here.
        initViews();
        initDatas();

    }

	@Override
	public void initViews() {

        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        ivPhoto = (ImageView)findViewById(R.id.ivPhoto);
        ivLevel = (ImageView)findViewById(R.id.ivLevel);

        llWritPrice = (LinearLayout)findViewById(R.id.llWritPrice);
        llInterpretPrice = (LinearLayout)findViewById(R.id.llInterpretPrice);

        tvUsername = (TextView)findViewById(R.id.tvUsername);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvGender = (TextView)findViewById(R.id.tvGender);
        tvRealname = (TextView)findViewById(R.id.tvRealname);
        tvMobile = (TextView)findViewById(R.id.tvMobile);
        tvEmail = (TextView)findViewById(R.id.tvEmail);
        tvAgeLimit = (TextView)findViewById(R.id.tvAgeLimit);
        tvTranslatType = (TextView)findViewById(R.id.tvTranslatType);
        tvMonterLau = (TextView)findViewById(R.id.tvMonterLau);
        tvTransLau = (TextView)findViewById(R.id.tvTransLau);
        tvInterpretPrice = (TextView)findViewById(R.id.tvInterpretPrice);
        tvWritePrice = (TextView)findViewById(R.id.tvWritePrice);


        btnCall = (Button)findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
        //语种名称
        lauguageMap = new UserInfoUtils(INSTANCE).getLauguageMap();
        // Maps working-life codes to labels. A code missing from the map gives null, which
        // TextView.setText shows as empty text.
        ageLimitMap = new UserInfoUtils(INSTANCE).getAgeLimitMap();

        if (!StringUtil.isEmpty(nearByUser.photo)) {
            final String uri = nearByUser.photo;
            // Created on the main thread, so it is bound to the main looper and handleMessage runs
            // on the UI thread, where touching ivPhoto is allowed.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            if (bitmap != null && ivPhoto != null) {
                                ivPhoto.setImageBitmap((Bitmap) msg.obj);
                            }
                        }
                        break;
                        case -1:
                            String info = (String) msg.obj;
                            // Shows the text produced from the AppException on the worker thread,
                            // using the shared toast view.
                            Toaster.toast(INSTANCE, info, 0, toastRoot);
                            break;


                    }
                    super.handleMessage(msg);
                }

            };
            Thread thread = new Thread() {
                public void run() {
                    // Taken from the handler so sendMessage delivers it there. what is set to 1
                    // only after getNetBitmap returns without throwing.
                    Message msg = handler.obtainMessage();
                    try {
                        Bitmap result = NetEngine.getNetBitmap(uri);
                        msg.obj = result;

                        msg.what = 1;
                    } catch (AppException e) {
                        e.printStackTrace();
                        // 处理异常
                        msg.what = -1;
                        // Turns the exception into displayable text using the activity as Context.
                        msg.obj = e.getText(INSTANCE);
                    }
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }


        tvUsername.setText(nearByUser.username);
        // Only "1" selects choose_gender2; any other value, null included, shows choose_gender3.
        if ("1".equals(nearByUser.sex)) {
            tvGender.setText(R.string.choose_gender2);
        } else {
            tvGender.setText(R.string.choose_gender3);
        }
        tvRealname.setText(nearByUser.nickname);
        tvMobile.setText(nearByUser.mobile);
        tvEmail.setText(nearByUser.email);

        tvAgeLimit.setText(ageLimitMap.get(nearByUser.workingLife));

        // serve_class "1" shows only the interpretation price row. Anything else, for example "2",
        // shows serve_class3 and only the written price row.
        if("1".equals(nearByUser.serve_class)){
            tvTranslatType.setText(R.string.serve_class2);
            llInterpretPrice.setVisibility(View.VISIBLE);
            llWritPrice.setVisibility(View.GONE);
        }else{
            tvTranslatType.setText(R.string.serve_class3);
            llInterpretPrice.setVisibility(View.GONE);
            llWritPrice.setVisibility(View.VISIBLE);
        }

        tvMonterLau.setText(lauguageMap.get(nearByUser.mothertongue));
        tvTransLau.setText(lauguageMap.get(nearByUser.translatable_lan));
        // Both price texts are filled in, whichever row is visible. Each is the raw value followed
        // by its unit string.
        tvInterpretPrice.setText(nearByUser.interpretPrice + getString(R.string.yuan_hr));
        tvWritePrice.setText(nearByUser.written_translate_price + getString(R.string.yuan_kword));

        // Null, empty or "0" shows pending, "1" shows checked and "2" shows unchecked. Any other
        // value leaves tvStatus as the layout set it.
        if(StringUtil.isEmpty(nearByUser.type) || "0".equals(nearByUser.type)){
            tvStatus.setText(R.string.check_pending);
        }else if("1".equals(nearByUser.type)){
            tvStatus.setText(R.string.checked);
        }else if("2".equals(nearByUser.type)){
            tvStatus.setText(R.string.unchecked);
        }

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
            case R.id.btnCall:
                // Takes the number from the displayed text, trimmed, so it is whatever
                // nearByUser.mobile put there.
                String phoneNum = tvMobile.getText().toString().trim();
                boolean isMobile = PhoneNumberUtils.isGlobalPhoneNumber(phoneNum);
                if(isMobile){
                    // ACTION_CALL places the call directly, without going through the dialer, and
                    // needs the CALL_PHONE permission.
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_CALL, Uri
                            .parse("tel://" + phoneNum));
                    startActivity(intent);
                }else{
                    Toaster.toast(INSTANCE, R.string.phone_num_is_wrong_format, 0, toastRoot);
                }
                break;
            default:
                break;
		
		}

	}
}
