/*
 * Callback that receives the task itself once it finishes, whatever the outcome.
 */
package tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task task);
}
