/*
 * Per-task FIFO of callbacks, guarded by one lock. enqueue appends, and drain delivers queued
 * callbacks one at a time outside the lock. The running flag lets only one thread drain at a time:
 * a drain that starts while another is active returns at once, and the active loop picks up
 * whatever was added meanwhile.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

public final class CallbackQueue<ResultT> {
    public final Object lock = new Object();
    public Queue<TaskCallback<ResultT>> listeners;
    public boolean running;

    public final void enqueue(TaskCallback<ResultT> taskCallback) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<>();
            }
            this.listeners.add(taskCallback);
        }
    }

    public final void drain(Task task) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                return;
            }
            if (this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            TaskCallback<ResultT> poll;
            synchronized (this.lock) {
                poll = this.listeners.poll();
                if (poll == null) {
                    this.running = false;
                    return;
                }
            }
            poll.deliver(task);
        }
    }
}
