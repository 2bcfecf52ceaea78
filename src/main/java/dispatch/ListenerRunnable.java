package dispatch;

import tasks.CompletionDispatcher;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.Task;

/**
 * Delivers a finished task to the dispatcher's listener: kind 0 onComplete, kind 1 onFailure
 * with the task's exception; success listeners declare no callback.
 */
public final class ListenerRunnable implements Runnable {
    public final CompletionDispatcher<?> dispatcher;
    public final Task task;

    public ListenerRunnable(CompletionDispatcher<?> dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        if (dispatcher.kind == 0) {
            ((OnCompleteListener<?>) dispatcher.listener).onComplete(task);
        } else if (dispatcher.kind == 1) {
            ((OnFailureListener) dispatcher.listener).onFailure(task.exception);
        }
    }
}
