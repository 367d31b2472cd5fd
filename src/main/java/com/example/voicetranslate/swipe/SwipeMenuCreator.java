/*
 * Callback interface whose create method fills the SwipeMenu it is given.
 */
package com.example.voicetranslate.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
