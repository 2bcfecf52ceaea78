package com.bralalor.fesh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bralalor.fesh.LoginActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.TestSupport;

import net.openid.appauth.AuthState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Steps shared by the dictionary tests. */
final class DictSteps {
    /** reset() and sign-in, then a window as launched by a tap. */
    static AuthState start() throws Exception {
        TestSupport.reset();
        AuthState auth = TestSupport.signIn(RuntimeEnvironment.getApplication());
        // in touch mode, as on a device, no view takes focus (and so navigates) by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return auth;
    }

    /** The word of stubs/words.json with this spelling. */
    static JSONObject word(CharSequence name) throws Exception {
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/words.json")), "UTF-8"))
                .getJSONArray("fjalet");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("fjala").contentEquals(name)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("not in the data: " + name);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asserts the texts show the word's category and every description. */
    static void assertShown(JSONObject word, String category, String details) throws Exception {
        assertEquals(word.getString("kategoria"), category);
        for (String d : descriptions(word)) {
            assertTrue(details, details.contains(d));
        }
    }

    static List<String> descriptions(JSONObject word) throws Exception {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < word.getJSONArray("pershkrimet").length(); i++) {
            all.add(word.getJSONArray("pershkrimet").getString(i));
        }
        return all;
    }

    /** The texts of the rows the list shows, after a layout pass. */
    static List<String> rows(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), id));
        }
        return rows;
    }

    static void assertSentToLogin(Activity a) {
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
