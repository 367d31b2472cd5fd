/*
 * Stand-in for InitParam of the HCI cloud SDK (not served on Maven Central): the settings given
 * to HciCloudSys.hciInit.
 */
package com.velvalia.hcicloudsdk.common;

public class InitParam extends BaseParam {
}
