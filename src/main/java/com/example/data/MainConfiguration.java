/*
 * Keeps account settings in memory and keeps five of them (username, password, token, appkey,
 * switchboard) in step with a SharedPreferences store. The constructor registers this object as a
 * change listener and loads those five. Any later change to any key in the store reloads all five,
 * and savePrefs writes the in-memory values back. The other fields (API URLs, the phone-check
 * flag, name, code, boosip, SIP config) live only in memory. setKeyValue and getKeyValue give
 * direct string access to the same store.
 */
package com.example.data;

import android.content.SharedPreferences;
import android.util.Log;

import com.example.com.yunua.receiver.SipConfBean;

public class MainConfiguration  implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "MainConfiguration";
    private String username;
    private String password;
    /**
     * Starts as "" instead of null. apurl, name, code, boosip and sipConf are never loaded, so
     * they stay null until their setters run.
     */
    private String apiurl = "";
    /**
     * Public, so writes can bypass setToken. Any preference change overwrites it from the store
     * through loadPrefs.
     */
    public String token;
    private String appkey;
    private String apurl;
    /**
     * Not persisted, so every new instance starts at "0" whatever was set before.
     */
    private String checkphone = "0";//是否检测手机号合法0否1是
    private String name;//用户名称
    private String code;//用户账号
    private String switchboard;//交换机名称
    private String boosip;//boos号

    public String getSwitchboard() {
        return switchboard;
    }

    /**
     * Like the other four persisted setters, this only changes memory. If any key in the store
     * changes before savePrefs, the listener reloads the field and the unsaved value is lost.
     */
    public void setSwitchboard(String switchboard) {
        this.switchboard = switchboard;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SipConfBean getSipConf() {
        return sipConf;
    }

    public void setSipConf(SipConfBean sipConf) {
        this.sipConf = sipConf;
    }

    private SipConfBean sipConf;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCheckphone() {
        return checkphone;
    }

    public void setCheckphone(String checkphone) {
        this.checkphone = checkphone;
    }

    public String getApurl() {
        return apurl;
    }

    public void setApurl(String apurl) {
        this.apurl = apurl;
    }

    public String getApiurl() {
        return apiurl;
    }

    public void setApiurl(String apiurl) {
        this.apiurl = apiurl;
    }

    public String getBoosip() {
        return boosip;
    }

    public void setBoosip(String boosip) {
        this.boosip = boosip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * Not the same numbering as the MAKE_CALL_TYPE codes below: network is 1 here but 0 there, so
     * the two sets cannot be swapped for each other.
     */
    public final static int CALL_TYPE_NET = 1;
    public final static int CALL_TYPE_CALLBACK = 2;


    public final static int MAKE_CALL_TYPE_NET = 0;
    public final static int MAKE_CALL_TYPE_CALLBACK = 1;

    private final SharedPreferences prefs;

    public MainConfiguration(SharedPreferences _prefs) {
        prefs = _prefs;
        // The listener is registered before the first load, so a change made by another writer is
        // picked up from construction onward.
        prefs.registerOnSharedPreferenceChangeListener(this);
        loadPrefs(prefs);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setKeyValue(String key, String value) {
        // commit() writes synchronously and fires onSharedPreferenceChanged. If the key is one of
        // the five loaded keys, the matching field updates at once.
        prefs.edit().putString(key, value).commit();
    }

    public String getKeyValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    protected void finalize() {
        // Runs only when the garbage collector finalizes this object. Until then the store keeps
        // calling back into it.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences _prefs, String key) {
        Log.i(TAG, "onSharedPreferenceChanged(): " + key);
        // Reloads all five fields whatever the key was, so one change to an unrelated key also
        // discards unsaved edits to them.
        loadPrefs(_prefs);
    }

    SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
        // Stores the exact IEEE-754 bit pattern as a long. For example, 1.0 becomes
        // 0x3FF0000000000000, so no precision is lost, unlike going through a float.
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        // The contains check is needed because a missing key would otherwise decode the 0 fallback
        // to 0.0 instead of returning defaultValue. The prefs parameter shadows the field.
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0 /* never used */)) : defaultValue;
    }

    private void loadPrefs(SharedPreferences _prefs) {
        // Defaults of "" mean these five fields are non-null after a load, even when the store is
        // empty.
        username = _prefs.getString("account_USERNAME", "");
        password = _prefs.getString("account_PWD", "");
        token = _prefs.getString("account_token", "");
        appkey = _prefs.getString("appkey", "");
        switchboard = _prefs.getString("switchboard", "");

    }

    public void savePrefs() {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putString("account_USERNAME", username);
        mEditor.putString("account_PWD", password);
        mEditor.putString("account_token", token);
        mEditor.putString("appkey", appkey);
        mEditor.putString("switchboard", switchboard);

        // This commit fires the listener for each changed key, and each call reloads the values
        // just written, so memory ends up unchanged.
        mEditor.commit();

    }

    /**
     * Incoming-call priority codes, 0 and 1. These are separate from the 1/2 values described for
     * the DN-precedence endpoint in Constants.
     */
    public final static int INCOMING_CALL_PRIO_PHONE = 0;
    public final static int INCOMING_CALL_PRIO_TEL = 1;
}
