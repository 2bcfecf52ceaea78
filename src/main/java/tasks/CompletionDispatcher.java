/*
 * A TaskCallback that filters a finished task by outcome and, if the task passes, hands a
 * ListenerRunnable for this dispatcher and the task to the chosen executor. The constructor used
 * sets kind, which picks the filter: 0 for complete listeners, which fire on any outcome; 1 for
 * failure listeners, which fire only when the task is not successful; 2 for success listeners,
 * which fire only on success.
 */
package tasks;

import java.util.concurrent.Executor;

import dispatch.ListenerRunnable;

public final class CompletionDispatcher<ResultT> implements TaskCallback<ResultT> {
    public final int kind;
    public final Object lock;
    public final Executor executor;
    public final Object listener;

    public CompletionDispatcher(Executor executor, OnFailureListener onFailureListener) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = onFailureListener;
    }

    public CompletionDispatcher(Executor executor, OnSuccessListener onSuccessListener) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    public CompletionDispatcher(Executor executor, OnCompleteListener onCompleteListener) {
        this.kind = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    @Override
    public final void deliver(Task task) {
        switch (this.kind) {
            case 0:
                // In every branch the lock guards only the null check on the listener. A null
                // listener skips dispatch, and the listener itself runs later on the executor,
                // outside the lock.
                synchronized (this.lock) {
                    if (this.listener == null) {
                        return;
                    }
                }
                this.executor.execute(new ListenerRunnable(this, task));
                return;
            case 1:
                if (!task.isSuccessful()) {
                    synchronized (this.lock) {
                        if (this.listener == null) {
                            return;
                        }
                    }
                    this.executor.execute(new ListenerRunnable(this, task));
                }
                return;
            default:
                if (task.isSuccessful()) {
                    synchronized (this.lock) {
                        if (this.listener == null) {
                            return;
                        }
                    }
                    this.executor.execute(new ListenerRunnable(this, task));
                }
                return;
        }
    }
}
