package customtabs.connection;

import android.content.ComponentName;

import browser.CustomTabsServiceConnection;
import logging.Logger;

public class CustomTabsConnection extends CustomTabsServiceConnection {
    public final ConnectionHolder connectionHolder;

    public CustomTabsConnection(ConnectionHolder connectionHolder) {
        this.connectionHolder = connectionHolder;
    }

    /**
     * Clears the client and releases the latch, so threads waiting on it stop waiting even though
     * no connection exists.
     */
    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.log("CustomTabsService is disconnected");
        this.connectionHolder.session.set(null);
        this.connectionHolder.connectedLatch.countDown();
    }
}
