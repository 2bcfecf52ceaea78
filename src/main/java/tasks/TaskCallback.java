/*
 * Single-method hook that the callback queue calls with the finished task.
 */
package tasks;

public interface TaskCallback<ResultT> {
    void deliver(Task task);
}
