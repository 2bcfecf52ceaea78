/*
 * Shared state for one Custom Tabs service binding: a weak reference to the context, the connected
 * client in an atomic slot, and a one-shot latch that callers can wait on until the first connect
 * or disconnect callback.
 */
package customtabs.connection;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

public class ConnectionHolder {
    public final WeakReference<Context> context;
    public CustomTabsServiceConnection connection;
    public final CountDownLatch connectedLatch;
    public final AtomicReference<CustomTabsClient> session;

    public ConnectionHolder(Context context) {
        this.context = new WeakReference<>(context);
        this.session = new AtomicReference<>();
        this.connectedLatch = new CountDownLatch(1);
    }
}
