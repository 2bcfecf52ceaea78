/*
 * Checks, through AuthConfig.DEFAULT, that AppAuth's connection builder opens HTTPS connections
 * with a 15000 ms connect timeout and a 10000 ms read timeout. It also checks that a redirect
 * comes back to the caller unfollowed, and that a plain http address is refused.
 */
package app.http;

import static org.junit.Assert.*;

import android.net.Uri;
import auth.AuthConfig;
import java.net.HttpURLConnection;
import net.openid.appauth.connectivity.ConnectionBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpsConnectionFactoryTest {
    static final String TARGET = "https://sso.service.example/api/fjalet/random";

    // AppAuth's connection builder: timeouts set, the stand-in's redirect comes back unfollowed.
    @Test
    public void opensHttpsWithTimeoutsAndNoRedirects() throws Exception {
        ConnectionBuilder builder = AuthConfig.DEFAULT.getConnectionBuilder();
        HttpURLConnection conn = builder.openConnection(Uri.parse(
                "https://sso.service.example/connect/endsession?post_logout_redirect_uri=" + Uri.encode(TARGET)));
        assertEquals(15000, conn.getConnectTimeout());
        assertEquals(10000, conn.getReadTimeout());
        // Seeing the 302 itself, instead of TARGET's response, shows that redirects are not
        // followed.
        assertEquals(302, conn.getResponseCode());
        assertEquals(TARGET, conn.getHeaderField("Location"));
        conn.disconnect();
        // An http scheme throws IllegalArgumentException instead of opening a connection.
        assertThrows(IllegalArgumentException.class, () -> builder.openConnection(Uri.parse("http://sso.service.example/")));
    }
}
