/*
 * Holds two text halves, left and right, and renders them as one styled line; toString simply
 * joins them.
 */
package com.example.voicetranslate.beans;

import android.text.Html;
import android.text.Spanned;

public class VoiceTranslate {

    public String left;
    public String right;

    public VoiceTranslate() {
        left="";
        right="";
    }
    public void clear(){
        left="";
        right="";
    }

    @Override
    public String toString() {
        return left+right;
    }

    /**
     * Tidies left in place before rendering: it trims it and drops one leading punctuation mark
     * from the checked set when left is longer than two characters. It then shows left in dark
     * grey and right in blue italics.
     */
    public Spanned getSpaned() {

        try {
            left = left.trim();
            while (left.startsWith(" ")) {
                left = left.substring(1);
            }

            if ((left.startsWith(",") || left.startsWith(",") || left.startsWith("?") || left.startsWith("?"))) {
                if (left.length() > 2) {
                    left = left.substring(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Html.fromHtml("<font color=#313131>" + left + "</font> " + "<i><font color=#1111EE>" + right + "<</font></i>");
    }

    /**
     * Puts an HTML line break after every occurrence of each marker, first removing breaks already
     * there so repeated calls do not stack them.
     */
    public static String newline(String s, String... ts) {
        for (String t : ts) {
            s = s.replace(t + "<br/>", t);
            s = s.replace(t, t + "<br/>");
        }
        return s;
    }
}
