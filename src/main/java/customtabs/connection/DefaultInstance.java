/*
 * A single shared SessionVerifier, reached through the static INSTANCE field.
 */
package customtabs.connection;

public final class DefaultInstance implements SessionVerifier {
    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
