/*
 * Constants holding the endpoint addresses that translation requests are sent to.
 */
package com.example.voicetranslate.beans;

public class Uri {
    public static final String Translate = "http://203.0.113.10:8200/controller";
    public static final String ZiDongTranslate = "http://video.translate.example:83/translate.ashx";
}
