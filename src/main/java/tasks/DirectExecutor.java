/*
 * Runs each runnable at once on the calling thread, with no queuing.
 */
package tasks;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
