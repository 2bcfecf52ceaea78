/*
 * Tests Task completion and listener dispatch. A listener is queued as a CompletionDispatcher
 * paired with an executor, and dispatchIfComplete delivers nothing while the task is pending. The
 * main-thread executor defers delivery until the main looper idles, while directExecutor delivers
 * in place as soon as the task completes. A task completes at most once, failure listeners hear
 * only about failures, and getResult throws before completion and after a failure.
 */
package tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import errors.TaskExecutionException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import util.Utils;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Collects what listeners receive: the task itself for OnCompleteListener, or the exception
     * for OnFailureListener.
     */
    final List<Object> got = new ArrayList<>();

    // As DashboardFragment's rate click: completed task, listener delivered once via the main looper.
    @Test
    public void completedTaskDeliversOnMainLooper() {
        Task<String> task = Utils.completedTask("r");
        task.callbacks.enqueue(new CompletionDispatcher<>(TaskExecutors.mainThreadExecutor, (OnCompleteListener<String>) got::add));
        task.dispatchIfComplete();
        // Nothing has arrived yet because delivery is posted to the main looper, and it only
        // happens once that looper idles.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(task), got);
        assertEquals("r", task.getResult());
    }

    @Test
    public void completesOnlyOnce() {
        Task<String> task = Utils.completedTask("a");
        // A second completion, whether a result or an exception, throws and leaves the first
        // result in place.
        assertThrows(IllegalStateException.class, () -> task.setResult("b"));
        assertThrows(IllegalStateException.class, () -> task.setException(new Exception()));
        assertTrue(task.isSuccessful());
        assertEquals("a", task.getResult());
    }

    @Test
    public void queuedListenersDeliveredOnceOnCompletion() {
        Task<String> task = new Task<>();
        for (int i = 0; i < 2; i++) {
            task.callbacks.enqueue(new CompletionDispatcher<>(TaskExecutors.directExecutor, (OnCompleteListener<String>) got::add));
        }
        task.dispatchIfComplete();
        assertTrue(got.isEmpty());
        task.setResult("r");
        // setResult delivers each of the two queued listeners once, in place through
        // directExecutor.
        assertEquals(List.of(task, task), got);
        // Dispatching again after completion must not deliver to any listener a second time.
        task.dispatchIfComplete();
        assertEquals(2, got.size());
    }

    @Test
    public void failureListenerOnlyForFailedTask() {
        Exception e = new Exception("x");
        Task<String> ok = new Task<>(), failed = new Task<>();
        // The cast picks the failure path, so a successful task never calls this listener.
        ok.callbacks.enqueue(new CompletionDispatcher<String>(TaskExecutors.directExecutor, (OnFailureListener) got::add));
        failed.callbacks.enqueue(new CompletionDispatcher<String>(TaskExecutors.directExecutor, (OnFailureListener) got::add));
        ok.setResult("r");
        assertTrue(got.isEmpty());
        failed.setException(e);
        assertEquals(List.of(e), got);
    }

    @Test
    public void getResultBeforeCompletionOrAfterFailureThrows() {
        Task<String> task = new Task<>();
        assertThrows(IllegalStateException.class, task::getResult);
        Exception e = new Exception("x");
        task.setException(e);
        assertFalse(task.isSuccessful());
        // After a failure, getResult wraps the stored exception as the cause of a
        // TaskExecutionException.
        assertSame(e, assertThrows(TaskExecutionException.class, task::getResult).getCause());
    }
}
