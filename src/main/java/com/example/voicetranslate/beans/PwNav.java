/*
 * Pairs a message string with a uid in two public fields.
 */
package com.example.voicetranslate.beans;

public class PwNav {
    public String message;
    public String uid;

    public PwNav(String message, String uid) {
        this.message = message;
        this.uid = uid;
    }
}
