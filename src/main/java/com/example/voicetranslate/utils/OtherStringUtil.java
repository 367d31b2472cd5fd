/*
 * String helpers for display: measuring length with Chinese characters counted double, adding line
 * breaks after markers, and masking or shortening phone-number and email user names.
 */
package com.example.voicetranslate.utils;

import cn.com.calrito.ydt.bean.NearByUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.Patten_Util;

public class OtherStringUtil {
    /**
     * Counts each character in the CJK range as 2 and any other as 1, returning true as soon as
     * the total exceeds overInt. For example, "中ab" with overInt 3 reaches 2, 3 and 4 and returns
     * true; an empty string returns false.
     */
    public static Boolean isOver(String str,int overInt) {
        Boolean isOver = false;
        int count = 0;
        for (int i = 0; i < str.length(); i++) {

            Pattern p = Pattern.compile("[\u4E00-\u9FA5]?");
            Matcher m = p.matcher(str.substring(i, i + 1));
            if (m.matches()) {
                count += 2;
            } else {
                count += 1;
            }
            if (count > overInt) {

                isOver = true;
                break;
            }
        }
        return isOver;
    }
    /**
     * Appends "\n" after each marker, first collapsing existing ones, so "a,b," with "," gives
     * "a,\nb,\n" however often it is applied.
     */
    public static String newline(String s, String... ts) {
        for (String t : ts) {
            s = s.replace(t + "\n", t);
            s = s.replace(t, t + "\n");
        }
        return s;
    }

    public static String getName(String name) {
        StringBuilder sb = new StringBuilder();
        if (Patten_Util.isPhone(name)) {
            String qianshu = name.substring(0, 3);
            String houshu = name.substring(name.length() - 3);
            String first = name.substring(3, 4);
            sb.append(qianshu);
            for (int i = 3; i < name.length() - 3; i++) {
                sb.append("*");
            }
            sb.append(houshu);
        } else if (Patten_Util.isEmail(name)) {
            int index = name.indexOf("@");
            int shuliang = 0;
            int max = 3;
            for (int i = 0; i < name.length(); i++) {
                if (i > 2 && i < index) {
                    if (shuliang < max) {
                        sb.append("*");
                        shuliang++;
                    }
                } else {
                    sb.append(name.charAt(i));
                }
            }
        } else {
            sb.append(name);
        }
        return sb.toString();
    }

    public static String getNickName(NearByUser user) {
        if (Patten_Util.isPhone(user.username) || Patten_Util.isPhone(user.username.split("@")[0])) {
            if (user.nickname != null && user.nickname.length() > 0) {
                if (user.username.length() == user.nickname.length()) {
                    String username = user.username.substring(0, 3);
                    String nickname = user.nickname.substring(0, 3);
                    if (!username.equals(nickname)) {
                        return user.nickname;
                    } else {
                        return user.nickname;
                    }
                } else {
                    return user.nickname;
                }
            } else {
                return user.nickname;
            }
        }

        return user.nickname;
    }

    // 判断一个字符串是否都为数字
    public static boolean isNumeric(String str) {
        // Matches at least three characters, all digits except that the last may be "@";
        // getNickName applies it to exactly three characters.
        Pattern pattern = Pattern.compile("[0-9][0-9][0-9]*[0-9@]");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * A name of 11 or more characters whose first three pass isNumeric becomes "user<", then
     * characters 3 to 6, then ">", e.g. "12345678901" gives "user<4567>". Null and shorter names
     * are returned as they are.
     */
    public static String getNickName(String username) {
        String nickname = username;
        // 判断是否是手机
        if (nickname != null && nickname.length() >= 11 && isNumeric(nickname.substring(0, 3))) {
            nickname = "user<" + nickname.substring(3, 7) + ">";
        }
        return nickname;
    }


}
