/*
 * Static text helpers: trimming zeros and whitespace, formatting decimals with DecimalFormat
 * patterns built from a digit count, converting strings to int, BigDecimal or Date with fallback
 * values, regex checks for mobile numbers and e-mail, joining and splitting, and taking the user
 * part out of a SIP-style URI. No state is shared, and each method stands alone. Many of them
 * route their empty checks through isEmpty(String), and parseDouble2Str and formatNumericString
 * both delegate to formatDecimalString.
 */
package com.example.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 删除字符串左边的"0"
     *
     * @param input
     */
    public static String trimLeftZero(final String input) {
        // Leading zeros are stripped one at a time, and a string made only of zeros becomes empty
        // rather than "0": "00120" gives "120" and "000" gives "". Null and empty input are
        // returned unchanged.
        if (!StringUtil.isEmpty(input)) {
            String tmp = input;
            while (tmp.startsWith("0")) {
                if (tmp.length() > 1) {
                    tmp = tmp.substring(1);
                } else {
                    tmp = "";
                    break;
                }
            }
            return tmp;

        } else {
            return input;
        }
    }

    /**
     * 删除字符串的右边的"0"
     *
     * @param input
     */
    public static String trimRightZero(final String input) {
        // Uses the same loop from the right and ignores any decimal point, so "1.500" gives "1.5",
        // "100" gives "1" and "0" gives "".
        if (!StringUtil.isEmpty(input)) {
            String tmp = input;
            while (tmp.endsWith("0")) {
                if (tmp.length() > 1) {
                    tmp = tmp.substring(0, tmp.length() - 1);
                } else {
                    tmp = "";
                    break;
                }
            }
            return tmp;

        } else {
            return input;
        }
    }

    /**
     * Double转String
     * 整数不会显示小数点
     *
     * @param number     数字
     * @param fomatCount 小数位数
     * @return
     */
    public static String parseDouble2Str(Double number, int fomatCount) {
        if (number == null) {
            return "";
        }
        // new BigDecimal(Double) keeps the exact binary value of the double, so 0.1 becomes
        // 0.1000000000000000055…, which the pattern then rounds to fomatCount places.
        return formatDecimalString(new BigDecimal(number), fomatCount);
    }

    /**
     * @param num
     * @param fomatCount 小数位数
     * @return
     */
    public static String formatNumericString(String num, int fomatCount) {
        if (isEmpty((num))) {
            return "";
        }
        // Only null and "" map to ""; any other text that is not a valid decimal makes BigDecimal
        // throw NumberFormatException.
        return formatDecimalString(new BigDecimal(num), fomatCount);
    }

    /**
     * 格式化数值格式
     *
     * @param number     数值
     * @param fomatCount 小数位数
     * @return 整数不显示小数点
     */
    public static String formatDecimalString(BigDecimal number, int fomatCount) {
        if (number == null) {
            return "";
        }

        // Builds "##0" plus "." and one "#" per decimal place, so fomatCount 2 gives "##0.##".
        // With it, 3.10 prints "3.1", 5.00 prints "5" and 0.5 keeps its leading "0"; a zero or
        // negative count gives "##0", which rounds to an integer.
        String formatStr = "##0";
        String pointStr = "";
        if (fomatCount > 0) {
            pointStr += ".";
            for (int i = 0; i < fomatCount; i++) {
                pointStr += "#";
            }
        }
        formatStr += pointStr;
        DecimalFormat fnum = new DecimalFormat(formatStr);
        // DecimalFormat rounds HALF_EVEN by default, so 2.345 with two places prints "2.34".
        return fnum.format(number);
    }

    /**
     * 消费金额格式化
     * 形如 :1,234,567,890.23
     *
     * @param s
     * @param pricision [0, 1, 2, ...]
     * @return
     */
    public static String consumeFormat(String s, int pricision) {
        if (s == null || s.length() < 1) {
            return "";
        }
        String displayFormat = "";
        DecimalFormat formater = null;
        // Precision 0 gives grouped integers, so "1234567.89" prints "1,234,568". Otherwise
        // "###,##0." gets one "0" per place and the zeros are kept, so precision 2 turns "5" into
        // "5.00", unlike formatDecimalString.
        if (pricision == 0) {
            formater = new DecimalFormat("###,##0");// 显示为整数
        } else {
            StringBuffer buff = new StringBuffer();
            buff.append("###,##0.");
            for (int i = 0; i < pricision; i++) {
                buff.append("0");
                // The formatter is rebuilt on each pass, so only the final pattern, holding all
                // pricision zeros, is used.
                formater = new DecimalFormat(buff.toString());
            }
        }
        // A non-numeric s makes BigDecimal throw NumberFormatException.
        displayFormat = formater.format(new BigDecimal(s));
        return displayFormat;
    }

    /**
     * 处理数据库单引号问题
     *
     * @param oldStr
     * @return
     */
    public static String escapeDBChar(String oldStr) {
        if (TextUtils.isEmpty(oldStr)) {
            return "";
        }
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null and empty input give "".
        return oldStr.replaceAll("'", "''");
    }

    /**
     * 判断字符串是否为空或空串(空格)等字符
     *
     * @param input
     * @return
     */
    public static boolean isBlank(final String input) {
        if (input == null || "".equals(input)) {
            return true;
        }

        // Only space, tab, CR and LF count as blank, so any other character, including other
        // Unicode whitespace, makes the result false.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }

        return true;
    }

    /**
     * <p>
     * Checks if a String is <code>null</code> or of zero length.
     * </p>
     * <p>
     * <pre>
     * StringUtil.isEmpty(null)      = true
     * StringUtil.isEmpty("")        = true
     * StringUtil.isEmpty(" ")       = false
     * StringUtil.isEmpty("bob")     = false
     * StringUtil.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param str the String to check, may be null
     * @return true if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return (str == null || "".equals(str));
    }

    /**
     * 判断对象是否为空或空串
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(Object str) {
        // Compares the object's toString(), so any object whose text form is empty counts as
        // empty.
        return (str == null || "".equals(str.toString()));
    }

    /**
     * 得到分割后的字符串数组
     * 如splitStr[0]='123' splitStr[1]='345' = String.split(',')
     *
     * @param original
     * @param separator
     * @return
     */
    public static String[] split(String original, String separator) {
        // Splits on the literal separator, not a regex, and keeps empty pieces: split("a,,b,",
        // ",") gives ["a", "", "b", ""]. The result always holds at least the final remainder.
        Vector<String> nodes = new Vector<String>();
        // Parse nodes into vector
        int index = original.indexOf(separator);
        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length());
            index = original.indexOf(separator);
        }
        // Get the last node
        nodes.addElement(original);
        // Create splitted string array
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = nodes.elementAt(loop);
            }
        }
        return result;
    }

    /**
     * 指定编码格式是否超过指定的 bytes 数量
     * 暂使用GBK
     *
     * @param oriStr
     * @param allowMaxBytes
     * @return
     */
    public static boolean isOutofMaxBytes(String oriStr, int allowMaxBytes) {

        if (oriStr == null || oriStr.length() == 0) {
            return false;
        }

        try {
            // Counts bytes in GBK, where ASCII takes one byte and common Chinese characters take
            // two, so "ab中" is 4 bytes. Null or empty input is never over the limit, and an
            // unsupported charset is logged and reported as not over.
            byte[] oriStrCharset = oriStr.getBytes("GBK");
            if (oriStrCharset.length > allowMaxBytes) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 去除首尾的指定字符及半角空格
     *
     * @param str
     * @return
     */
    public static String trimFullSpace(String str) {

        String tmpStr = "";
        if (!isEmpty(str)) {
            // After Java trim() removes characters up to U+0020, the loops cut one character at a
            // time while the given two-character marker sits at either end, trimming again after
            // each cut.
            tmpStr = str.trim();// 去除2头的半角空格
            while (tmpStr.startsWith("\ufffd?")) {
                tmpStr = tmpStr.substring(1, tmpStr.length()).trim();
            }
            while (tmpStr.endsWith("\ufffd?")) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 1).trim();
            }
        } else {
            tmpStr = "";
        }
        return tmpStr;
    }

    public static boolean isNumeric(String str) {
        // The * lets the empty string match, so isNumeric("") is true, while signs, decimal points
        // and spaces make it false.
        return str.matches("\\d*");
    }

    /**
     * 字符串转int
     *
     * @param src
     * @return
     */
    public static int convertToInt(String src) {

        // Null, empty or unparsable input returns 0, with the exception logged. Unparsable input
        // includes "12a" and "3000000000", which overflows int, so a real 0 cannot be told from a
        // failure.
        int convertInt = 0;
        if (!isEmpty(src)) {
            try {
                convertInt = Integer.parseInt(src);
            } catch (NumberFormatException e) {
                LogUtil.e(e);
            }
        }
        return convertInt;
    }

    /**
     * @param cvString
     * @return
     */
    public static BigDecimal convertToBigDecimal(String cvString) {

        BigDecimal cvDouble;
        // Follows the same fallback rule as convertToInt(String): null, empty or invalid text
        // yields a BigDecimal of zero.
        if (isEmpty(cvString)) {
            cvDouble = BigDecimal.valueOf(0);
        } else {
            try {
                cvDouble = new BigDecimal(cvString);
            } catch (NumberFormatException e) {
                LogUtil.e(e);
                cvDouble = BigDecimal.valueOf(0);
            }
        }
        return cvDouble;
    }

    /**
     * 字符串转int
     *
     * @param convertInt
     * @return
     */
    public static Integer convertToInt(int defaultInt, String convertInt) {
        // Unlike convertToInt(String), only null or empty text falls back to defaultInt; text such
        // as "abc" throws NumberFormatException to the caller.
        return isEmpty(convertInt) ? defaultInt : Integer.parseInt(convertInt);
    }

    /**
     * 字符串转Date
     *
     * @param dateStr
     * @return Date date = new Date() 默认值
     */
    public static Date convertToDate(String dateStr) {
        final String dateFormat = "yyyy-MM-dd HH:mm:ss";
        // Uses the 24-hour pattern above; the fallback rules are those of the two-argument
        // overload.
        return convertToDate(dateStr, dateFormat);
    }

    public static Date convertToDate(String dateStr, String dateFormat) {

        Date date;
        // Null or empty text and text that fails to parse both return the current time, so bad
        // input cannot be told from now. SimpleDateFormat is lenient by default, so out-of-range
        // fields roll over instead of failing.
        if (isEmpty(dateStr)) {
            date = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        return date;
    }

    /**
     * 是否是正确的手机号
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        if (!isEmpty(mobileNumber)) {
            // Accepts exactly eleven ASCII digits starting with 1, with no spaces, signs or
            // country code.
            Pattern p = Pattern.compile("^(1)[0-9]{10}$");
            Matcher m = p.matcher(mobileNumber);
            return m.matches();
        } else {
            return false;
        }
    }

    /**
     * 联通号与11位手机号截取
     *
     * @return
     */
    public static String truncInValidMobileNumber(String phoneNo) {
        if (!isEmpty(phoneNo)) {
            // Matches an optional leading 0, then 13 plus any digit, 15 plus any digit except 4
            // ([^4,\\D] excludes 4, comma and non-digits), or 18 plus 0 or 5–9, followed by eight
            // more digits.
            Pattern p = Pattern.compile("^0{0,1}((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
            Matcher m = p.matcher(phoneNo);
            if (m.matches()) {
                // 去掉首位的"0"
                if (phoneNo.indexOf("0") == 0) {
                    // A matching number with a leading 0 loses it, so a 12-character input comes
                    // back as 11 digits; input that does not match is returned unchanged.
                    phoneNo = phoneNo.substring(1);
                }

                String[] rets = p.split(phoneNo, 1);
                if (rets != null && rets.length > 0) {
                    phoneNo = rets[0];
                }
            }
        }
        return phoneNo;
    }

    /**
     * 验证E-Mail是否有效 [昵称.pt@电邮地址.域].
     *
     * @return boolean 有效为true 无效为false
     */
    public static boolean isEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            Pattern p = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9_-]*(\\.)?[a-zA-Z0-9]+@[a-z0-9_-]+(\\.[a-z0-9_-]+)+$");
            Matcher m = p.matcher(email);
            return m.matches();
        }
        return false;
    }

    /**
     * 将List<String> 转换为String,以指定字符为分隔符 eg:["Hello","I'am","Here"],','->"Hello,I'am,Here"
     *
     * @param list
     * @return
     */
    public static String list2String(ArrayList<String> list, char splitter) {

        if (list == null || list.size() == 0) {
            return "";
        }

        // The splitter is appended after every element but the last, so ["a","b"] with ',' gives
        // "a,b"; a null element appears as "null".
        StringBuffer buf = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            buf.append(list.get(i)).append(splitter);
        }
        buf.append(list.get(size - 1));
        return buf.toString();
    }

    /**
     * 将String[]转换为String,以指定字符为分隔符 eg:["Hello","I'am","Here"],','->"Hello,I'am,Here"
     *
     * @param strs
     * @return
     */
    public static String list2String(String[] strs, char splitter) {

        if (strs == null || strs.length == 0) {
            return "";
        }

        // Joins with the same rule as the ArrayList overload.
        StringBuffer buf = new StringBuffer();
        int size = strs.length;
        for (int i = 0; i < size - 1; i++) {
            buf.append(strs[i]).append(splitter);
        }
        buf.append(strs[size - 1]);
        return buf.toString();
    }


    /**
     * "sip:10000@sip.example:5080  --> 10000
     *
     * @param caller
     * @return
     */
    public static String exportUserNumber4SipUri(String caller) {
        String ret = "";
        if (caller == null || caller.length() == 0) {
            return ret;
        }
        // i1 is the index just after the first ':' and i2 is the first '@'. A user part is
        // returned only when both exist and the colon comes first: "sip:10000@host:5080" gives
        // "10000", while "10000@host" and "sip:@host" give "".
        int i1 = caller.indexOf(":") + 1;
        int i2 = caller.indexOf("@");

        if ((i1 > 0) && (i2 > 0) && (i1 < i2)) {
            ret = caller.substring(i1, i2);
        }
        return ret;
    }

    /**
     * 去除":"之前的前缀
     *
     * @param str
     * @return
     * @example str:prefix:12345
     * @return 12345
     */
    public static String truncNumberPrefix(String str) {
        if (!isEmpty(str)) {
            // Splitting on every ':' and taking element 1 returns the text between the first and
            // second colons, so "a:b:c" gives "b" and ":x" gives "x". Text with no colon comes
            // back as is.
            Pattern p = Pattern.compile(":");
            String[] rets = p.split(str);
            if (rets != null && rets.length > 1) {
                str = rets[1];
            }
        }
        return str;
    }

}
