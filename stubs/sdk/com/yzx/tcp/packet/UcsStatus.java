/*
 * Stand-in for UcsStatus of the UCPaaS VoIP SDK (not served on Maven Central): a user's online
 * state, which the stand-in never reports.
 */
package com.yzx.tcp.packet;

public class UcsStatus {
}
