/*
 * Wraps the recently used language names so Gson can store them as one JSON object.
 */
package com.example.voicetranslate;

import java.util.ArrayList;

public class UsedLanguage {

	public ArrayList<String> list = new ArrayList<String>();
}
