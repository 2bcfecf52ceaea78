/*
 * Creates one manager lazily, bound to the application context, so the static field does not keep
 * an activity alive. getCurrent loads the stored JSON on first use and caches it. If nothing is
 * stored, or the JSON fails to parse, it uses an empty AuthState instead. replace writes a new
 * state and then swaps the cache. getCurrent and replace share the instance lock, so a reader
 * never sees the cache midway through a replacement.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/**
 * Keeps the one AuthState of the process, cached in memory and written to its own
 * SharedPreferences as AppAuth JSON.
 */
public class AuthStateManager {
    public static AuthStateManager instance;
    public final SharedPreferences preferences;
    public AuthState current;

    public AuthStateManager(Context context) {
        preferences = context.getSharedPreferences("AuthState", Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized AuthState getCurrent() {
        if (current == null) {
            String json = preferences.getString("state", null);
            try {
                // A null string means no state has been saved yet.
                current = json == null ? new AuthState() : AuthState.jsonDeserialize(json);
            } catch (JSONException e) {
                current = new AuthState();
            }
        }
        return current;
    }

    public synchronized AuthState replace(AuthState state) {
        // The state is written before the cache is assigned, and commit blocks until it is stored,
        // so the next process start reads the same state the cache now holds.
        preferences.edit().putString("state", state.jsonSerializeString()).commit();
        current = state;
        return state;
    }
}
