/*
 * Empty public class in the message package with no members.
 */
package beltevex.message;

public class MessageUrl {
}
