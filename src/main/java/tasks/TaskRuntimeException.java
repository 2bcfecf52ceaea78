/*
 * Abstract unchecked exception base, built from either a message or a cause.
 */
package tasks;

public abstract class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(String str) {
        super(str);
    }

    public TaskRuntimeException(Throwable th) {
        super(th);
    }
}
