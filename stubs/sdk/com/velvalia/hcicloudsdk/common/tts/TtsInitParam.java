/*
 * Stand-in for TtsInitParam of the HCI cloud SDK (not served on Maven Central): the settings given
 * to the TTS player's init.
 */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.BaseParam;

public class TtsInitParam extends BaseParam {
}
