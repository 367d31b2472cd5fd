/*
 * Stand-in for UcsMessage of the UCPaaS VoIP SDK (not served on Maven Central): an instant
 * message, which the stand-in never sends or receives.
 */
package com.yzx.tcp.packet;

public class UcsMessage {
}
