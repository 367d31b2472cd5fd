/*
 * Holds the TAG_TCP string constant used to tag TCP messages.
 */
package com.demo.tools;

public class DfineAction {

	public static final String TAG_TCP = "TCP";// tcp消息tag
}
