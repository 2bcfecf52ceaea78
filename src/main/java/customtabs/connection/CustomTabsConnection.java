/*
 * Service-connection callbacks that publish into a shared ConnectionHolder. Connecting stores the
 * client and disconnecting clears it to null; both count down the holder's latch, so any waiter
 * wakes either way.
 */
package customtabs.connection;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import net.openid.appauth.internal.Logger;

public class CustomTabsConnection extends CustomTabsServiceConnection {
    public final ConnectionHolder connectionHolder;

    public CustomTabsConnection(ConnectionHolder connectionHolder) {
        this.connectionHolder = connectionHolder;
    }

    /**
     * Stores the connected client and releases the latch, so threads waiting on it can use it.
     */
    @Override // androidx.browser.customtabs.CustomTabsServiceConnection
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
        Logger.debug("CustomTabsService is connected");
        this.connectionHolder.session.set(client);
        this.connectionHolder.connectedLatch.countDown();
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.debug("CustomTabsService is disconnected");
        // The latch starts at one, so a disconnect that arrives first also releases waiters, who
        // then read a null client; later count-downs have no further effect.
        this.connectionHolder.session.set(null);
        this.connectionHolder.connectedLatch.countDown();
    }
}
