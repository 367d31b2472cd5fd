/*
 * Request parameters for a translation call; implementing litesuits HttpParam lets the library
 * send lang and data as parameters.
 */
package com.example.voicetranslate.beans;

import com.litesuits.http.request.param.HttpParam;

public class RequestZDTranslate implements HttpParam {
    public String lang;
    public String data;

    public RequestZDTranslate(String lang, String data) {
        this.lang = lang;
        this.data = data;
    }
}
