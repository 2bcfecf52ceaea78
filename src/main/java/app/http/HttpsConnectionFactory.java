/*
 * Opens the HTTP connections AppAuth asks for through the shared instance. openConnection rejects
 * a null URI or any scheme other than https. It then opens an HttpURLConnection with a 15 s
 * connect timeout, a 10 s read timeout and redirect following turned off, and returns it without
 * connecting.
 */
package app.http;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.Preconditions;
import net.openid.appauth.connectivity.ConnectionBuilder;

/**
 * Opens HTTPS connections with a {@link java.net.URLConnection}. Will not open HTTP connections.
 */
public final class HttpsConnectionFactory implements ConnectionBuilder {

    /**
     * Singleton instance of the HTTPS connection factory.
     */
    public static final HttpsConnectionFactory instance =
            new HttpsConnectionFactory();

    /**
     * 15 seconds in milliseconds, 15000, which fits an int without overflow; the read timeout
     * below works the same way and gives 10000.
     */
    public static final int CONNECT_TIMEOUT_MS =
            (int) TimeUnit.SECONDS.toMillis(15);

    public static final int READ_TIMEOUT_MS =
            (int) TimeUnit.SECONDS.toMillis(10);

    public HttpURLConnection openConnection(Uri url) throws IOException {
        Preconditions.checkNotNull(url, "url must not be null");

        // The comparison is exact and case-sensitive, so only a scheme written in lower case as
        // https passes; anything else makes the check throw before a connection is opened.
        Preconditions.checkArgument(
                "https".equals(url.getScheme()),
                "only https connections are permitted");

        URL urlObj = new URL(url.toString());
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        // A 3xx response reaches the caller as it is instead of being followed to another
        // location, which could use another scheme.
        conn.setInstanceFollowRedirects(false);

        return conn;
    }
}
