/*
 * Failure callback; its single method receives an Exception.
 */
package tasks;

public interface OnFailureListener {
    void onFailure(Exception exc);
}
