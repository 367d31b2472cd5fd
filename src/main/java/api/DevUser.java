/*
 * Holds one fixed user identifier string as a public constant.
 */
package api;

public class DevUser {
	public static final String user = "ST2";
}
