/*
 * Lets the current user apply to become a translator through a form of text fields and pickers.
 * onCreate starts two background tasks and registers for EventBus posts. The mother-tongue and
 * specialty pickers read their ids and labels from AppContext lists, the type picker writes
 * serve_class on AppContext.currentUser, and the label and price screens return through
 * onActivityResult. submit runs valid and, if it passes, starts ToBeTranslatorSync. The reply
 * arrives on the "finishtobetranslator" tag, where success posts a reward, refreshes the profile
 * on a worker thread and opens a success screen whose OK result finishes this one; the type must
 * be picked before the price screen will open.
 */
package xx.calrito.ydt.slide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.LanguagePair;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.GetMotherTongueSync;
import cn.com.calrito.ydt.net.sync.GetSpecialSync;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.net.sync.ToBeTranslatorSync;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.ServerPriceActivity;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.ToBeSuccessActivity;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.common.ChoiceItemDialog;

/**
 * 成为译员界面
 *
 */
public class ToBeTranslatorActivity extends BaseActivity {

    /**
     * Free text read by valid: the name goes to the submit task, while the experience goes only
     * into currentUser.age_limit.
     */
    private EditText nameEd, experienceEd;

    private TextView translateTypeTv, priceTv, begoodTv, labelView;
    private TextView motherLanguageT;
    /**
     * Set by the type picker to "1", "2" or "1,2" and passed to the submit task as its identity
     * argument.
     */
    private String identity = "";
    /**
     * These ids come from AppContext.speciallist and AppContext.motherTonguelist, and each stays
     * empty until its picker is used.
     */
    String expertisedomainid = "";
    String mothertongueid = "";
    /**
     * True from a passing submit until the finishtobetranslator reply arrives.
     */
    boolean isget = false;
    ToBeTranslatorSync toBeTranslatorSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_tobe_translator);
        // Each task runs once per creation of the screen, but the pickers read
        // AppContext.speciallist and motherTonguelist only when they are opened.
        new GetSpecialSync((AppContext) this.getApplicationContext()).execute("");
        new GetMotherTongueSync((AppContext) this.getApplicationContext()).execute("");
        initView();
    }

    private void initView() {
        // Registering here lets the @Subcriber methods yanzheng and tobetranslator receive posts,
        // and onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        findViewById(R.id.tobe_tranlsator_back_imv).setOnClickListener(this);
        findViewById(R.id.tobe_tranlsator_title_tv).setOnClickListener(this);

        nameEd = (EditText) findViewById(R.id.name_ed);
        motherLanguageT = (TextView) findViewById(R.id.mother_language_tv);
        experienceEd = (EditText) findViewById(R.id.experience_ed);
        translateTypeTv = (TextView) findViewById(R.id.type_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        labelView = (TextView) findViewById(R.id.label_tv);
        begoodTv = (TextView) findViewById(R.id.begood_tv);

        findViewById(R.id.mother_language_layout).setOnClickListener(this);
        findViewById(R.id.type_layout).setOnClickListener(this);
        findViewById(R.id.price_layout).setOnClickListener(this);
        findViewById(R.id.label_layout).setOnClickListener(this);
        findViewById(R.id.begood_layout).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view id. Back and title hide the soft keyboard before closing, and
     * commit hides it before submitting.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tobe_tranlsator_back_imv:
            case R.id.tobe_tranlsator_title_tv:
                SoftInputUtil.hintKbTwo(ToBeTranslatorActivity.this);
                finish();
                break;
            case R.id.mother_language_layout:
                showMotherTongue();
                break;
            case R.id.type_layout:
                showTranslatorType();
                break;
            case R.id.price_layout:
                inputPrice();
                break;
            case R.id.label_layout:
                // The chosen label comes back on request 1000 in the "label" extra.
                Intent it = new Intent(ToBeTranslatorActivity.this, LabelActivity.class);
                it.putExtra("type", "tobeTranslator");
                startActivityForResult(it, 1000);
                break;
            case R.id.begood_layout:
                showSpecial();
                break;
            case R.id.commit:
                SoftInputUtil.hintKbTwo(ToBeTranslatorActivity.this);
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Refuses to open the price screen until serve_class is set, which the type picker does. A
     * serve_class of "1" or "2" is passed on as is, and any other value holding both digits, such
     * as "1,2", is sent as "1,2"; a value with neither digit sends no server_class extra. The
     * current oral and written prices go along, and the reply comes back on request 103.
     */
    private void inputPrice() {
        if (StringUtil.isEmpty(AppContext.currentUser.serve_class)) {
            Toaster.toast(ToBeTranslatorActivity.this, R.string.select_translate_type, Toast.LENGTH_SHORT,
                    getLayoutInflater().inflate(R.layout.toast_style, null));
        } else {
            Intent intent = new Intent(ToBeTranslatorActivity.this, ServerPriceActivity.class);
            intent.putExtra("uid", AppContext.currentUser.uid);
            if ("1".equals(AppContext.currentUser.serve_class)) {
                intent.putExtra("server_class", "1");
            } else if ("2".equals(AppContext.currentUser.serve_class)) {
                intent.putExtra("server_class", "2");
            } else if (AppContext.currentUser.serve_class != null && AppContext.currentUser.serve_class.contains("1") && AppContext.currentUser.serve_class.contains("2")) {
                intent.putExtra("server_class", "1,2");
            }
            intent.putExtra("price1", AppContext.currentUser.oralin_interpret_price);
            intent.putExtra("price2", AppContext.currentUser.written_translate_price);
            intent.putExtra("type", "tobeTranslator");
            startActivityForResult(intent, 103);
        }
    }

    /**
     * The reply's "data" field is itself a JSON string holding "code". For
     * {"data":"{\"code\":\"1\"}"} this reruns submit. Any other code, or a parse failure that
     * leaves code empty, shows the failure toast.
     */
    @Subcriber(tag = "yanzheng")
    private void yanzheng(String json) {
        String code = "";

        try {
            code = new JSONObject(new JSONObject(json).getString("data")).getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (code != null && code.equals("1")) {
            submit();
        } else {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.landfail_14));
            return;
        }

    }

    /**
     * Positions 0, 1 and 2 map to identity "1", "2" and "1,2", and position -1 only closes the
     * dialog. The same identity is written to currentUser.serve_class, which inputPrice and the
     * price result read.
     */
    private void showTranslatorType() {
        final String[] items = {getString(R.string.wtranslate), getString(R.string.interpret), getString(R.string.serve_class23)};
        final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.typeoftranslation1), items);
        dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

            @Override
            public void onItemClick(int position, String content) {
                if (position == -1) {
                    dialog.dismiss();
                } else {
                    if (position == 0) {
                        identity = "1";
                    } else if (position == 1) {
                        identity = "2";
                    } else if (position == 2) {
                        identity = "1,2";
                    }
                    translateTypeTv.setText(items[position]);
                    AppContext.currentUser.serve_class = identity;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the labels by looking up each id of motherTonguelist in motherTonguehm, so items[i]
     * and motherTonguelist.get(i) name the same entry and one picked position yields both. With an
     * empty list, the dialog has no items.
     */
    private void showMotherTongue() {
        final String[] items = new String[AppContext.motherTonguelist.size()];
        int i = 0;
        while (i < AppContext.motherTonguelist.size()) {
            items[i] = AppContext.motherTonguehm.get(AppContext.motherTonguelist.get(i));
            i++;
        }
        final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.nativetongue), items);
        dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

            @Override
            public void onItemClick(int position, String content) {
                if (position == -1) {
                    dialog.dismiss();
                } else {
                    // Only the id is kept for submit, while valid checks the label text shown
                    // here.
                    mothertongueid = AppContext.motherTonguelist.get(position);
                    motherLanguageT.setText(items[position]);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses the same scheme as showMotherTongue, over speciallist and specialhm.
     */
    private void showSpecial() {
        final String[] items = new String[AppContext.speciallist.size()];
        int i = 0;
        while (i < AppContext.speciallist.size()) {
            items[i] = AppContext.specialhm.get(AppContext.speciallist.get(i));
            i++;
        }
        final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.begood), items);
        dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

            @Override
            public void onItemClick(int position, String content) {
                if (position == -1) {
                    dialog.dismiss();
                } else {
                    // The id sent on submit comes from speciallist; the label is only shown.
                    expertisedomainid = AppContext.speciallist.get(position);
                    begoodTv.setText(items[position]);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Filled by valid and read by submit, so valid must run before these are used.
     */
    String name, experince, label;

    /**
     * Writes currentUser.age_limit before any check, so the experience text is kept even when
     * validation fails. Checks run in form order, and the first empty field shows its toast and
     * returns false. The label is read but not required, and the mother tongue, type, price and
     * specialty are judged by their shown text rather than by the stored ids.
     */
    Boolean valid() {
        Boolean b;
        name = nameEd.getText().toString().trim();
        experince = experienceEd.getText().toString().trim();
        label = labelView.getText().toString();
        AppContext.currentUser.age_limit = experince;
        if (name.equals("")) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.xingnotnull));
            b = false;
        } else if (motherLanguageT.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.task_mothertongue_isnull));
            b = false;
        } else if (experince.equals("")) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.task_years_isnull));
            b = false;
        } else if (translateTypeTv.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.select_translate_type));
            b = false;
        } else if (priceTv.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.task_price_isnull));
            b = false;

        } else if (begoodTv.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.task_special_businesses_isnull));
            b = false;
        }  else if (Afinal.isTipNoNetWork(ToBeTranslatorActivity.this)) {
            b = false;

        } else {
            b = true;

        }
        return b;
    }

    /**
     * The progress dialog opened here is closed in tobetranslator. The task receives the label,
     * mother tongue id, name, an empty string, specialty id and identity, in that order.
     */
    public void submit() {
        if (valid()) {
            showProgressDialg(getString(R.string.commiting));
            isget = true;

            toBeTranslatorSync = new ToBeTranslatorSync(label, mothertongueid, name, "", expertisedomainid, identity,
                    (AppContext) this.getApplication());
            toBeTranslatorSync.execute("");

        }

    }

    /**
     * Handles the submit reply. The outer "data" string is parsed, and its inner "data" object
     * holds "state": "0" means success, "1" failure and "2" that the user is already a translator.
     * Any other state does nothing beyond closing the progress dialog, and a parse error shows the
     * failure toast.
     */
    @Subcriber(tag = "finishtobetranslator")
    private void tobetranslator(String json) {
        isget = false;
        // Closed before parsing, so the dialog goes away whatever the reply holds.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        String result = "";
        JSONObject data = null;
        try {
            data = new JSONObject(new JSONObject(json).getString("data")).getJSONObject("data");
            result = data.getString("state");

            if (result.equals("0")) {
            	// 补贴
            	NetRequestController.postReward(this, NetRequestController.REWARD_TYPE_TRANSLATOR);
            	
                // Stores the submitted label locally before the profile refresh may replace it.
                AppContext.currentUser.lableName = label;
                // The profile request carries the user id and the language map from preferences.
                // makeParamMap builds the final map, and the map is declared final so the worker
                // thread can read it.
                HashMap<String, Object> ps = new HashMap<String, Object>();
                ps.put("userid",AppContext.currentUser.uid);
                ps.put("i18nlang", SharedPreferenceUtil.getHashMap(getApplicationContext()));
                final HashMap<String, Object> map = Parser.makeParamMap((AppContext)getApplicationContext(),ps);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The POST runs on a worker thread. Any failure here is caught and printed,
                            // and the success screen opens meanwhile.
                            String result1 =StringUtil.inputStream2String(NetEngine._post((AppContext)getApplicationContext(), URLs.GET_YY, map, null) );
                            // The reply must hold a "data" string whose "result" is an array of
                            // exactly one object. Only when that object has a non-empty string
                            // userId are the profile fields copied and utype set to "1".
                            JSONObject data = new JSONObject(result1);
                            if (data.has("data")) {
                                JSONObject DataObj = new JSONObject(data.getString("data"));
                                if (DataObj.has("result")) {
                                    if (DataObj.get("result") instanceof JSONArray) {
                                        JSONArray results = DataObj.getJSONArray("result");
                                        if (results.length() == 1) {
                                            data = results.getJSONObject(0);
                                            if (data.has("userId") && !data.isNull("userId") && data.get("userId") instanceof String && !data.getString("userId").equals("")) {
                                                AppContext.currentUser.utype = "1";
                                                MainActivity.LOGD("utype == 1");

                                                // Each field is read by key with JS2String.get and
                                                // overwrites what currentUser held.
                                                AppContext.currentUser.username = JS2String.get(data, "userName");
                                                AppContext.currentUser.email = JS2String.get(data, "email");
                                                AppContext.currentUser.photo = JS2String.get(data, "portraitIdUrl");
                                                AppContext.currentUser.sex = JS2String.get(data, "sex");
                                                // The nickname is kept unless the reply carries a
                                                // non-empty one.
                                                if (JS2String.get(data, "nickname") != null && !"".equals(JS2String.get(data, "nickname"))) {
                                                    AppContext.currentUser.nickname = JS2String.get(data, "nickname");
                                                }

                                                AppContext.currentUser.mothertongue = JS2String.get(data, "motherTongueName");
                                                AppContext.currentUser.mobile = JS2String.get(data, "mobilePhone");
                                                AppContext.currentUser.city = JS2String.get(data, "cnCityNameCN");
                                                AppContext.currentUser.city_code = JS2String.get(data, "cnCity");
                                                AppContext.currentUser.state = JS2String.get(data, "province");
                                                AppContext.currentUser.age_limit = JS2String.get(data, "workingLife");
                                                String label = JS2String.get(data, "lableName");
                                                // A missing, empty or literal "null" label leaves
                                                // lableName as an empty string.
                                                if (label != null && !label.isEmpty() && !label.equals("null")) {
                                                    AppContext.currentUser.lableName = label;
                                                } else {
                                                    AppContext.currentUser.lableName = "";
                                                }

                                                // Each pair is appended to
                                                // currentUser.languagePairList, and nothing here
                                                // clears the list first, so earlier entries remain.
                                                // optString fills absent keys with an empty string.
                                                if (data.has("languagePair") && !data.isNull("languagePair") && data.get("languagePair") instanceof JSONArray) {
                                                    JSONArray languagePairArray = data.getJSONArray("languagePair");
                                                    for (int i = 0; i < languagePairArray.length(); i++) {
                                                        JSONObject languagePair = languagePairArray.getJSONObject(i);
                                                        LanguagePair pair = new LanguagePair();
                                                        pair.duadId = languagePair.optString("duadId");
                                                        pair.referencePrice = languagePair.optString("referencePrice");
                                                        pair.sourceLanguage = languagePair.optString("sourceLanguage");
                                                        pair.sourceLanguageName = languagePair.optString("sourceLanguageName");
                                                        pair.targetLanguage = languagePair.optString("targetLanguage");
                                                        pair.targetLanguageName = languagePair.optString("targetLanguageName");
                                                        pair.translationType = languagePair.optString("translationType");
                                                        pair.translationTypeNameCn = languagePair.optString("translationTypeNameCn");
                                                        pair.translationTypeNameEn = languagePair.optString("translationTypeNameEn");
                                                        AppContext.currentUser.languagePairList.add(pair);
                                                    }
                                                }


                                                // Names are appended the same way, and only when the
                                                // key holds an array.
                                                if (data.has("languagePairName") && !data.isNull("languagePairName") && data.get("languagePairName") instanceof JSONArray) {
                                                    JSONArray languagePairNameArray = data.getJSONArray("languagePairName");
                                                    for (int i = 0; i < languagePairNameArray.length(); i++) {
                                                        String name = languagePairNameArray.getString(i);
                                                        AppContext.currentUser.languageNameList.add(name);
                                                    }

                                                }

                                                if (data.has("serviceTypePairName") && !data.isNull("serviceTypePairName") && data.get("serviceTypePairName") instanceof JSONArray) {

                                                    JSONArray serviceTypePairNameArray = data.getJSONArray("serviceTypePairName");
                                                    for (int i = 0; i < serviceTypePairNameArray.length(); i++) {
                                                        String name = serviceTypePairNameArray.getString(i);
                                                        AppContext.currentUser.serviceTypeNameList.add(name);
                                                    }
                                                }
                                            }


                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // Opened at once, without waiting for the worker thread. A RESULT_OK on request 0
                // then finishes this screen.
                Intent intent = new Intent(ToBeTranslatorActivity.this, ToBeSuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("alltext", getString(R.string.tobetranslatorsuccess));
                bundle.putBoolean("istwo", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            } else if (result.equals("1")) {

                ToastUtils.showToast(getApplicationContext(), getString(R.string.tobetranslatorfaild));
            } else if (result.equals("2")) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.translatorexist));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), getString(R.string.tobetranslatorfaild));
        }

    }

    /**
     * Only RESULT_OK is handled. Request 1000 shows the returned label, and request 103 stores
     * both prices on currentUser and formats them for the chosen type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data2) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        finish();
                        break;
                    case 1000:

                        labelView.setText(data2.getStringExtra("label"));
                        break;
                    case 103:
                        String price1 = data2.getStringExtra("price1");
                        String price2 = data2.getStringExtra("price2");
                        AppContext.currentUser.oralin_interpret_price = price1;
                        AppContext.currentUser.written_translate_price = price2;
                        // Type "2" shows only price1, and type "1" shows only price2. With
                        // serve_class "1,2", price1 "100" and price2 "50", the text is 100 with
                        // the yuan_per_house text, followed by 50 with the yuan_per_thouthand
                        // text.
                        if ("2".equals(AppContext.currentUser.serve_class)) {
                            if (price1 == null) {
                                priceTv.setText("");
                            } else {
                                priceTv.setText(price1 + getString(R.string.yuan_per_house));
                            }
                        } else if ("1".equals(AppContext.currentUser.serve_class)) {
                            // A missing price2 shows the unknown text, while a missing price1 in
                            // the branch above shows nothing.
                            if (price2 == null) {
                                priceTv.setText(getString(R.string.unknown));
                            } else {
                                priceTv.setText(price2 + getString(R.string.yuan_per_thouthand));
                            }
                        } else if (AppContext.currentUser.serve_class != null && AppContext.currentUser.serve_class.contains("1") && AppContext.currentUser.serve_class.contains("2")) {
                            if (price1 == null && price2 == null) {
                                priceTv.setText("");
                            } else {
                                priceTv.setText(price1 + getString(R.string.yuan_per_house) + price2 + getString(R.string.yuan_per_thouthand));
                            }
                        }
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Matches the whole string: an optional leading 0, a 1, one character from the bracketed
     * class, then exactly nine digits. So "13912345678" (11 characters) and "013912345678" match,
     * while "12912345678" does not.
     */
    public boolean isMobileNo(String mobiles) {
        Pattern p = Pattern.compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Unregisters before the base teardown, matching the register call in initView.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
