/*
 * Static text helpers that measure width with Chinese ideographs counted as two units, add line
 * breaks after separators, and mask phone numbers or email addresses for display.
 */
package com.example.voicetranslate.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.Patten_Util;

public class StringUtil {
	 /**
     * 判断字符串的长度，如果超过了参数>0的数字，则返回true,否在为false; 一个汉字为两个字符，一个半角字符为一个字符.
     * 
     * @param str
     *            , 传入的字符串
     * @param length
     *            ,限定的长度
     * @return
     */
    public static Boolean isOver(String str, int length) {
        int count = 0;
        // Ideographs in U+4E00 to U+9FA5 add two and other characters add one, and the method
        // returns true as soon as the sum passes length. For example, "中a" with length 2 reaches 3
        // and gives true, while an empty string gives false.
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);
            boolean ismatcher = Pattern.compile("[\u4e00-\u9fa5]?").matcher(s).matches();
            if (ismatcher) {
                count += 2;
            } else {
                count += 1;
            }
            if (count > length) {
                return true;
            }
        }
        return false;
    }

    public static String newline(String string, String... splits) {
        for (String spl : splits) {
            String need = spl + "\n";
            // Existing breaks are removed first so they stay single: "a,\nb," with "," becomes
            // "a,b," and then "a,\nb,\n".
            string = string.replace(need, spl);
            string = string.replace(spl, spl + "\n");
        }
        return string;
    }
	 public static String getName(String name){
			StringBuilder sb=new StringBuilder();
			if(Patten_Util.isPhone(name)){
	    		// The first and last three characters stay, and each character between them
	    		// becomes a star.
	    		String s1=name.substring(0, 3);
	    		String s2=name.substring(name.length()-3);
	    		sb.append(s1);
	    		for(int i=3;i<name.length()-3;i++){
	    			sb.append("*");
	    		}
	    		sb.append(s2);
	    	}else if(Patten_Util.isEmail(name)){
	    		int count=0;
	    		int index=name.indexOf("@");
	    		for(int i=0;i<name.length();i++){
	    			if(i > 2 && i<index){
	    				if(count<3){
	    					sb.append("*");
	    					count++;
	    				}
	    			}else{
	    				sb.append(name.charAt(i));
	    			}
	    		}
	    	}else{
	    		sb.append(name);
	    	}
			return sb.toString();
		}
	 }
