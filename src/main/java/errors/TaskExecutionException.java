package errors;

import tasks.TaskRuntimeException;

/**
 * Thrown by Task.getResult for a task that failed; the cause is the task's exception.
 */
public final class TaskExecutionException extends TaskRuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
