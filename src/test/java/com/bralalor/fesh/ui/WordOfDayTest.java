/*
 * Tests the word of the day under Robolectric. setUp prepares the shared state and then fetches
 * /api/fjalet/dita from the test server with the same bearer token, so expected values come from
 * the server rather than being fixed in the test. assertDayShown waits until the activity shows
 * that word, then checks the header and the description rows. The tests cover MainActivity with
 * pull to refresh, DrawerActivity's header user name, and a bogus stored token that sends the user
 * to login.
 */
package com.bralalor.fesh.ui;

import static com.bralalor.fesh.TestSupport.settle;
import static com.bralalor.fesh.ui.DictSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralalor.fesh.DrawerActivity;
import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.TestSupport;
import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.ui.home.HomeFragment;

import net.openid.appauth.AuthState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import state.AppState;

/** Word of the day on HomeFragment, pull to refresh, the drawer's user name, a 401 on load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WordOfDayTest {
    /**
     * Parsed reply of the word-of-day endpoint; its "fjala" field holds the word, and descriptions
     * derives the expected rows from it.
     */
    JSONObject day;

    @Before
    public void setUp() throws Exception {
        AuthState auth = start();
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.SERVER + "/api/fjalet/dita").openConnection();
        // Uses the access token of the AuthState that start returns, so the request is authorised
        // the same way as the app's own.
        c.setRequestProperty("Authorization", "Bearer " + auth.getAccessToken());
        try (InputStream in = c.getInputStream()) {
            // The whole body is decoded as UTF-8, because the words contain letters such as ë.
            day = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    void assertDayShown(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        // Loading is asynchronous, so this idles until the main text matches; optString gives an
        // empty string instead of throwing if "fjala" is missing.
        TestSupport.idleUntil(() -> day.optString("fjala").equals(text(v, R.id.maintext)));
        // For example, the word "Mal" requires a header ending in " mal." with a leading space and
        // a final full stop.
        assertTrue(text(v, R.id.headertext).endsWith(" " + day.getString("fjala").toLowerCase() + "."));
        assertEquals(descriptions(day), rows(v.findViewById(R.id.recyclerview), R.id.pershkrimi));
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    @Test
    public void mainActivityShowsWordOfDayAndPullReloadsIt() throws Exception {
        Activity a = TestSupport.launch(MainActivity.class).setup().get();
        assertDayShown(a);
        // Overwrites the shared view model's word, so only a real reload can bring the day's word
        // back for the second assertDayShown.
        AppState.sharedViewModel.fjala.setValue(new Fjala("vjetër", "emër"));
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        // Synthesises a vertical drag at x 300: DOWN at y 0, MOVE every 50 px, then UP at y 1000,
        // which is 21 events with times advancing in step with y.
        for (int y = 0; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN
                    : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames: end the spinner's animation, whose end calls the listener
        View circle = swipe.getChildAt(1);
        // Robolectric runs no animation frames, so the spinner's public onAnimationEnd is looked
        // up on its runtime class and called directly.
        Method end = circle.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        // Ending the animation fires the refresh listener, which reloads the word and stops the
        // spinner.
        end.invoke(circle);
        assertDayShown(a);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void drawerShowsWordOfDayAndUserName() throws Exception {
        DrawerActivity a = TestSupport.launch(DrawerActivity.class).setup().get();
        assertDayShown(a);
        // Header view 0 is the drawer header that holds the user name field.
        View header = a.binding.navView.getHeaderView(0);
        // The name arrives asynchronously, so this idles until the header shows it.
        TestSupport.idleUntil(() -> text(header, R.id.txt2).equals("Arta Hoxha"));
    }

    @Test
    public void unknownTokenSendsHomeToLogin() {
        // commit writes synchronously, so the bogus token is stored before the activity starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "bogus").commit();
        Activity a = TestSupport.launch(MainActivity.class).setup().get();
        settle();
        assertSentToLogin(a);
        // a reply that comes once the screen is detached is dropped
        HomeFragment home = (HomeFragment) ((AppCompatActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // Starts a load and then removes the fragment before settle lets the reply arrive; if no
        // further activity is started, the late reply was dropped.
        home.loadFjala();
        home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
