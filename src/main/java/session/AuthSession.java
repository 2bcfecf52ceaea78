package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import auth.AuthConfig;

/**
 * The sign-in session of the process: the client's registration, the server's endpoints, the
 * service that talks to them and the auth state of the last login, kept in its own store.
 */
public class AuthSession {
    public static AuthSession instance;
    public AuthState authState;
    public final Store store;
    public final AuthorizationServiceConfiguration serviceConfig = new AuthorizationServiceConfiguration(
            Uri.parse("https://sso.service.example/connect/authorize"),
            Uri.parse("https://sso.service.example/connect/token"),
            null,
            Uri.parse("https://sso.service.example/connect/endsession"));
    public final AuthorizationService authService;

    public AuthSession(Context context) {
        store = new Store(context);
        authService = new AuthorizationService(context, AuthConfig.DEFAULT);
    }

    public ClientInfo getClientInfo() {
        return new ClientInfo();
    }

    /** The values the login request is registered with. */
    public static class ClientInfo {
        public final String clientId = "YOUR_CLIENT_ID";
        public final String clientSecret = "myClientSecret";
        public final String redirectUri = "com.example.app://oauth2callback";
    }

    /** Writes the session's auth state as AppAuth JSON. */
    public static class Store {
        public final SharedPreferences preferences;

        public Store(Context context) {
            preferences = context.getSharedPreferences("AuthSession", Context.MODE_PRIVATE);
        }

        public void save(AuthState state) {
            preferences.edit().putString("state", state.jsonSerializeString()).apply();
        }
    }
}
