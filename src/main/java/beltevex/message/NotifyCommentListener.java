/*
 * Callback through which an activity asks its comment list to reload.
 */
package beltevex.message;

public interface NotifyCommentListener {
   public void notifyReFetch();
}
