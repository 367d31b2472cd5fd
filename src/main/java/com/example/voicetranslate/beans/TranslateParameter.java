/*
 * Holds the data and lang values passed as an HttpParam to a translation request.
 */
package com.example.voicetranslate.beans;

import com.litesuits.http.request.param.HttpParam;

public class TranslateParameter implements HttpParam {
    public String data;
    public String lang;
    public TranslateParameter(String data, String lang) {
        this.data = data;
        this.lang = lang;
    }
}
