/*
 * Robolectric tests of PackageSignature and CustomTabsConnection. sig builds a PackageInfo with
 * the given name, version and certificates and wraps it in a PackageSignature together with the
 * debuggable flag. The tests check the SHA-512 hashing, equality over every field with certificate
 * order ignored, and that a connection stores the session when bound and clears it when
 * disconnected, counting down its latch each time.
 */
package customtabs.connection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;
import androidx.browser.customtabs.CustomTabsClient;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsTest {
    /**
     * Two different certificate byte arrays; the tests rely only on their contents differing.
     */
    static final byte[] A = {1, 2, 3}, B = {4, 5};

    static PackageSignature sig(String pkg, String ver, boolean debuggable, byte[]... certs) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = ver;
        // One Signature per certificate, kept in the order given, which lets the equality test
        // swap that order.
        info.signatures = new Signature[certs.length];
        for (int i = 0; i < certs.length; i++) {
            info.signatures[i] = new Signature(certs[i]);
        }
        return new PackageSignature(info, debuggable);
    }

    @Test
    public void signaturesHashedWithSha512() throws Exception {
        String a = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(A));
        // A is passed twice yet only one URL-safe Base64 hash is expected, so identical
        // certificates collapse into one entry.
        assertEquals(Set.of(a), sig("p", "1", false, A, A).signatureHashes);
    }

    @Test
    public void equalOnlyWhenAllFieldsMatch() throws Exception {
        PackageSignature s = sig("p", "1", true, A, B);
        // The same certificates in reverse order still give equal objects and equal hash codes.
        assertEquals(s, sig("p", "1", true, B, A));
        assertEquals(s.hashCode(), sig("p", "1", true, B, A).hashCode());
        assertNotEquals(s, sig("q", "1", true, A, B));
        assertNotEquals(s, sig("p", "2", true, A, B));
        assertNotEquals(s, sig("p", "1", false, A, B));
        // Dropping certificate B is enough to make the signatures unequal.
        assertNotEquals(s, sig("p", "1", true, A));
    }

    // Bound through androidx.browser to a service that answers with a binder, then disconnected.
    @Test
    public void connectedStoresClientDisconnectedClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.browser", "Service");
        // Makes a bind to this component succeed and hand back the given Binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, new Binder());
        ConnectionHolder holder = new ConnectionHolder(app);
        assertTrue(CustomTabsClient.bindCustomTabsService(app, "com.browser", new CustomTabsConnection(holder)));
        // The connection callback is delivered through the main looper, so it only runs once the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(holder.session.get());
        assertEquals(0, holder.connectedLatch.getCount());

        ConnectionHolder other = new ConnectionHolder(app);
        // The session is copied in first, so the disconnect has a value to clear; the latch must
        // also reach zero on disconnect.
        other.session.set(holder.session.get());
        new CustomTabsConnection(other).onServiceDisconnected(name);
        assertNull(other.session.get());
        assertEquals(0, other.connectedLatch.getCount());
    }
}
