/*
 * Declares an empty interface with no methods, so an implementer has nothing to provide.
 */
package customtabs.connection;

public interface SessionVerifier {
}
