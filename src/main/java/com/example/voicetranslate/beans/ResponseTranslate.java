/*
 * Gson target for a translation response: an error code and message plus translation entries, each
 * holding ranked candidate texts with scores.
 */
package com.example.voicetranslate.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseTranslate {

    /**
     * These defaults remain when the JSON omits the fields.
     */
    public int errorCode = 0;
    public String errorMessage = "OK";

    public ArrayList<translation> translation = new ArrayList<>();

    public class translation {
        public String translationId;
        public ArrayList<translated> translated = new ArrayList<>();
    }

    public class translated {
        public double score;
        public int rank;
        public String text;
        /**
         * Maps the hyphenated JSON key, which is not a legal Java identifier.
         */
        @SerializedName("src-tokenized")
        public String src_tokenized;
    }
}
