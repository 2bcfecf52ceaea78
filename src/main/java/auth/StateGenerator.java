package auth;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Random URL-safe values for the state parameter of a request.
 */
public final class StateGenerator {
    public static final SecureRandom random = new SecureRandom();

    public static String generate() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
