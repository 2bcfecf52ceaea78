/*
 * Wraps the default SharedPreferences. saveSession sets the login flag and then copies the current
 * access token from AuthStateManager. onTokenRefreshed can also be called on its own to copy it
 * again after the auth state changes. clearSession turns the flag off and removes the token.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import session.AuthStateManager;

/**
 * The app's settings: the theme ("themeKey"), the login flag ("loggedinKey") and the access
 * token ("token") that the API calls send.
 */
public class AppPreferences {
    public final Context context;
    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getThemeMode() {
        // When nothing is stored, the theme falls back to "light".
        return preferences.getString("themeKey", "light");
    }

    public void saveSession() {
        // commit writes synchronously, so the flag is stored before the token copy runs.
        preferences.edit().putBoolean("loggedinKey", true).commit();
        onTokenRefreshed();
    }

    public void onTokenRefreshed() {
        String token = AuthStateManager.getInstance(context).getCurrent().getAccessToken();
        preferences.edit().putString("token", token).commit();
    }

    public void clearSession() {
        // The flag and the token removal go in one edit, so they are committed together.
        preferences.edit().putBoolean("loggedinKey", false).remove("token").commit();
    }
}
