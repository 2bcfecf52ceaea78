/*
 * One-shot result holder: it completes once, through setResult or setException, and a second
 * completion throws. Completion flips the state under the lock, then drains the callback queue
 * outside it so registered TaskCallbacks see the finished task. dispatchIfComplete lets a caller
 * drain callbacks that were enqueued after completion.
 */
package tasks;

import errors.TaskExecutionException;

public final class Task<ResultT> {
    public final CallbackQueue<ResultT> callbacks = new CallbackQueue<>();
    public boolean complete;
    public Exception exception;
    public final Object lock = new Object();
    public ResultT result;

    public final void dispatchIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.callbacks.drain(this);
    }

    public final ResultT getResult() {
        synchronized (this.lock) {
            if (this.complete) {
                Exception exc = this.exception;
                if (exc != null) {
                    // A stored exception makes getResult rethrow it wrapped in
                    // TaskExecutionException; calling before completion throws
                    // IllegalStateException instead.
                    throw new TaskExecutionException(exc);
                }
                return this.result;
            }
            throw new IllegalStateException("Task is not yet complete");
        }
    }

    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // True only when the task is complete with no stored exception; an unfinished task
            // reports false.
            if (!this.complete || this.exception != null) {
                return false;
            }
            return true;
        }
    }

    public final void setException(Exception exc) {
        synchronized (this.lock) {
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.exception = exc;
        }
        this.callbacks.drain(this);
    }

    public final void setResult(ResultT resultt) {
        synchronized (this.lock) {
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = resultt;
        }
        this.callbacks.drain(this);
    }
}
