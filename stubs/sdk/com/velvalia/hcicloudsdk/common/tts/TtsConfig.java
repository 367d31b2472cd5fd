/*
 * Stand-in for TtsConfig of the HCI cloud SDK (not served on Maven Central): the settings of one
 * synthesis (voice, speed, audio format).
 */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.BaseParam;

public class TtsConfig extends BaseParam {
}
