/*
 * Holds the broadcast action names and extra keys shared by the call screen and the senders of
 * call events, plus two tables from numeric call codes to status text, one in Chinese and one in
 * English. The static initializer fills both tables once, when the class loads. getHM picks one
 * table on each call, by the language saved in preferences. AudioCallActivity looks up the 300xxx
 * codes from the "state" extra of dial-state broadcasts. It looks up 500001 to 500006 by literal
 * for callback success, answered, and its four calling labels.
 */
package com.demo;

import android.content.Context;

import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.util.HashMap;

public class UIDfineAction {
    public static final String ACTION_TCP_LOGIN_RESPONSE = "com.yzx.tcp_login_response";
    /**
     * 定义依附TCP 下的呼叫时的 广播
     **/
    // 发起通话 和拨打电话

    public static final String ACTION_DIAL = "com.yzx.dial";
    // 呼叫错误码

    public static final String ACTION_DIAL_STATE = "com.yzx.dial.state";
    // 回拨呼叫 返回值 可以了解回拨信息
    public static final String ACTION_CALL_BACK = "com.yzx.callback";

    // 接听消息
    public static final String ACTION_ANSWER = "com.yzx.answer";
    /**
     * 参数 result(String value):呼叫号码 参数 type(int):本次呼叫的类型
     **/

    public static final String RESULT_KEY = "result";
    public static final String REASON_KEY = "reason";
    /**
     * The activity copies these from its launching intent onto ACTION_DIAL, and only when they are
     * present.
     */
    public static final String FROM_NUM_KEY = "fromsernum";
    public static final String TO_NUM_KEY = "tosernum";

    // 通话计时
    public static final String ACTION_CALL_TIME = "com.yzx.call_time";
    // 登录提示
    public static final String ACTION_LOGIN = "com.yzx.login";

    /**
     * Both maps get the same set of keys, so a code found in one table is also found in the other.
     */
    public static final HashMap<Integer, String> dialState = new HashMap<Integer, String>();
    public static final HashMap<Integer, String> dialState_en = new HashMap<Integer, String>();

    // 定义的一些关键词
    public static final int LOCATION = 10;
    public static final int FILE = 20;
    public static final String ACTION_SEND_FILE_PROGRESS = "com.yzx.send_file";
    public static final String ACTION_LOGOUT = "com.yzx.logout";

    static {

        // 回拨的情况

        dialState.put(300211, "余额不足");
        dialState.put(300212, "对方正忙");
        dialState.put(300213, "对方拒绝");
        dialState.put(300214, "被叫号码不在线");
        dialState.put(300217, "被号账户被冻结");
        dialState.put(300216, "账户被冻结");
        dialState.put(300218, "主号账户过期");
        dialState.put(300219, "不能拨打自己绑定号码");
        dialState.put(300220, "呼叫请求超时");
        dialState.put(300221, "对方无人应答");
        dialState.put(300222, "被叫不在线,转直拨");
        dialState.put(300247, "对方正在响铃");
        dialState.put(300223, "鉴权失败(TCP未认证)");
        dialState.put(300210, "服务器错误");
        // 300221 was put earlier with other text; a HashMap keeps only the later value, so this
        // text is the one shown.
        dialState.put(300221, "被叫方没有应答");
        dialState.put(300225, "自己挂断电话");
        dialState.put(300226, "对方挂断电话");
        // Replaces the earlier text for 300213 in the same way; the repeat for 300211 below puts
        // the same text again.
        dialState.put(300213, "对方拒绝接听"); // 拒绝接听
        dialState.put(300211, "余额不足"); // 余额不足
        dialState.put(300248, "自己拒绝接听");
        dialState.put(300249, "该设备不支持视频通话");

        // 300233 to 300243 form the continuous range that the call screen's receiver tests.
        dialState.put(300233, "回拨主叫没有绑定手机号码");
        dialState.put(300234, "回拨绑定手机号码异常");
        dialState.put(300235, "回拨鉴权错误");
        dialState.put(300236, "回拨IO错误");
        dialState.put(300237, "回拨请求成功但反回JSON错误");
        dialState.put(300238, "回拨请求超时");
        dialState.put(300239, "回拨服务器繁忙");
        dialState.put(300240, "回拨服务器内部错误");
        dialState.put(300241, "回拨被叫号码错误");
        dialState.put(300242, "充值后才可以拨打国际电话");
        dialState.put(300243, "回拨未知错误");

        // The activity uses 500001 on a callback result and 500002 on answer. It uses 500003 to
        // 500006 as calling labels for callType 1, 0, 5 and any other value.
        dialState.put(500001, "回拨成功");
        dialState.put(500002, "正在通话中");

        dialState.put(500003, "免费电话呼叫中");
        dialState.put(500004, "直拨电话呼叫中");
        dialState.put(500005, "智能电话呼叫中");
        dialState.put(500006, "回拨呼叫中");

        /**
         * 英文版
         **/
        // 回拨的情况

        dialState_en.put(300211, "Not sufficient funds");
        dialState_en.put(300212, "The other party is busy");
        dialState_en.put(300213, "The other refused");
        dialState_en.put(300214, "Called number is not online");
        dialState_en.put(300217, "Was frozen the number of accounts");
        dialState_en.put(300216, "Accounts frozen");
        dialState_en.put(300218, "The main account expired");
        dialState_en.put(300219, "Can not dial their own binding number");
        dialState_en.put(300220, "Call request timeout");
        dialState_en.put(300221, "The other no one answer");
        dialState_en.put(300222, "Called online, turn the dial");
        dialState_en.put(300247, "The other is the bell");
        dialState_en.put(300223, "Authentication failure (TCP)");
        dialState_en.put(300210, "Server error");
        // The English table repeats the Chinese one's duplicates, so here too the later text for
        // 300221 is kept.
        dialState_en.put(300221, "Called no answer");
        dialState_en.put(300225, "Hang up on your phone");
        dialState_en.put(300226, "The other hang up the phone");
        // Replaces the earlier English text for 300213; the 300211 repeat puts the same value
        // again.
        dialState_en.put(300213, "The other refused to answer"); // 拒绝接听
        dialState_en.put(300211, "Not sufficient funds"); // 余额不足
        dialState_en.put(300248, "I refuse to answer");
        dialState_en.put(300249, "The device does not support video calls");

        dialState_en.put(300233, "Callback caller is not binding mobile phone number");
        dialState_en.put(300234, "Callback bound phone number exception");
        dialState_en.put(300235, "Return to power error");
        dialState_en.put(300236, "Callback IO error");
        dialState_en.put(300237, "Return the request to succeed but back JSON error");
        dialState_en.put(300238, "Callback request timeout");
        dialState_en.put(300239, "Callback server busy");
        dialState_en.put(300240, "Error back server internal");
        dialState_en.put(300241, "Callback called number error");
        dialState_en.put(300242, "After recharge can call the international phone");
        dialState_en.put(300243, "Callback unknown error");

        dialState_en.put(500001, "Callback success");
        dialState_en.put(500002, "Talking");

        dialState_en.put(500003, "Free phone calls");
        dialState_en.put(500004, "Direct dial telephone call");
        dialState_en.put(500005, "Intelligent telephone call");
        dialState_en.put(500006, "Call back");
    }

    /**
     * Reads the stored language on every call. Only the exact value "en" selects the English map,
     * and any other value selects the Chinese one. The static map itself is returned, so callers
     * share one instance.
     */
    public static HashMap<Integer, String> getHM(Context mContext) {
        String language = SharedPreferenceUtil.getHashMap(mContext);
        if (language.equals("en")) {
            return dialState_en;
        }
        return dialState;
    }
}
