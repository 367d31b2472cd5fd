/*
 * Stand-in for the parameter base class of the HCI cloud SDK (its jar is not served on Maven
 * Central): named settings, written as the SDK's config string "key=value,key=value".
 */
package com.velvalia.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseParam {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	public String getStringConfig() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
