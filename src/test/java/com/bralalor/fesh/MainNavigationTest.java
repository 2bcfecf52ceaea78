/*
 * Drives MainActivity under Robolectric with a signed-in session, clicking views, letting the main
 * looper run and then reading the NavController's current destination, the top bar's height and
 * the views of the screen the nav host shows. The helpers click, destination, topHeight and
 * dashboard all read the activity and nav fields that start sets, so after the activity is
 * recreated those fields must be read again, as the theme test does. assertOpensSearch and
 * seenDuring record destination changes through a temporary listener, so a test can check that an
 * action navigated to the notifications destination or that it navigated nowhere.
 */
package com.bralalor.fesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** MainActivity's bottom navigation, top bar, search view and the dashboard screen. */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {
    /**
     * Set by start and replaced when a test restarts or the activity is recreated; until then they
     * point at the old activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    NavController nav;

    @Before
    public void setUp() throws Exception {
        // reset comes before signIn because reset drops the AuthStateManager singleton that signIn
        // stores the session in, and both run before start so MainActivity finds the session when
        // it is created.
        TestSupport.reset();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
        start();
    }

    void start() {
        // Launching through TestSupport records the controller, so tearDown's end destroys this
        // activity and a later test's night mode change cannot recreate it.
        controller = TestSupport.launch(MainActivity.class).setup();
        activity = controller.get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Waits until no API call runs and the main looper is idle, so the first screen's replies
        // are handled before a test looks at it.
        TestSupport.settle();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // A second of looper time lets the click's posted work and navigation run; settle then
        // waits out any API call the new screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.settle();
    }

    /**
     * Compared with menu item ids, which are the same ids as the graph's destinations in these
     * tests.
     */
    int destination() {
        return nav.getCurrentDestination().getId();
    }

    int topHeight() {
        // The height set on the layout params, in pixels, not the measured height.
        return activity.findViewById(R.id.topnav).getLayoutParams().height;
    }

    @Test
    public void bottomNavigationSwitchesDestinationsAndResizesTopBar() {
        click(R.id.navigation_dashboard);
        assertEquals(R.id.navigation_dashboard, destination());
        // The dashboard's top bar is a quarter of the screen height, using integer division: a
        // display 1920 pixels high gives 480.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 4, topHeight());
        click(R.id.navigation_home);
        assertEquals(R.id.navigation_home, destination());
        assertEquals(320, topHeight());
        // Going to notifications straight from the dashboard checks that the fixed 320 is set
        // again rather than the quarter height being kept.
        click(R.id.navigation_dashboard);
        click(R.id.navigation_notifications);
        assertEquals(R.id.navigation_notifications, destination());
        assertEquals(320, topHeight());
    }

    /**
     * Resets to home, runs the action, and requires that notifications was among the destinations
     * it visited and is the one left current.
     */
    void assertOpensSearch(Runnable action) {
        // home alone on the back stack, so that popping alone can't reach search
        nav.navigate(R.id.navigation_home, null, new NavOptions.Builder().setPopUpTo(R.id.mobile_navigation, true).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.id.navigation_home, destination());
        assertTrue(seenDuring(action).contains(R.id.navigation_notifications));
        assertEquals(R.id.navigation_notifications, destination());
    }

    List<Integer> seenDuring(Runnable action) {
        List<Integer> seen = new ArrayList<>();
        // The listener records the id of every destination the NavController reports while it is
        // attached.
        NavController.OnDestinationChangedListener listener = (c, d, b) -> seen.add(d.getId());
        nav.addOnDestinationChangedListener(listener);
        seen.clear(); // the listener is told the current destination at once
        action.run();
        // Navigation that the action posts runs here, while the listener is still attached;
        // afterwards it is removed so later navigation is not recorded, and an empty result means
        // the action navigated nowhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nav.removeOnDestinationChangedListener(listener);
        return seen;
    }

    @Test
    public void searchViewFocusClickAndTouchOpenSearch() {
        SearchView focused = activity.findViewById(R.id.search_view);
        // Outside touch mode requestFocus gives the search view focus, and gaining focus is what
        // navigates here.
        assertOpensSearch(focused::requestFocus);
        // losing the focus leaves the user where they are
        assertEquals(Collections.emptyList(), seenDuring(() -> focused.getOnFocusChangeListener().onFocusChange(focused, false)));
        // in touch mode, as on a phone, the search view is not focused along the way
        tearDown();
        // Touch mode has to be set before start so the new activity is built in it; the tearDown
        // call before it destroys the current activity so it is not left alive.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        start();
        SearchView search = activity.findViewById(R.id.search_view);
        // The framework's text field inside SearchView, looked up by its resource name; a click on
        // it has to navigate as well.
        assertOpensSearch(search.findViewById(search.getResources().getIdentifier("android:id/search_src_text", null, null))::performClick);
        assertOpensSearch(search::performClick);
        // One timestamp serves as both down time and event time for every event of the gesture.
        long t = SystemClock.uptimeMillis();
        // right end of the collapsed search view, outside its search button
        assertOpensSearch(() -> search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, search.getWidth() - 3, 3, 0)));
        // the rest of the gesture navigates no more
        assertEquals(Collections.emptyList(), seenDuring(() -> {
            // Same point as the ACTION_DOWN, so only the action differs between the events.
            search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, search.getWidth() - 3, 3, 0));
            search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, search.getWidth() - 3, 3, 0));
        }));
    }

    /**
     * Finds a view in the fragment the nav host currently shows; requireView throws if that
     * fragment has no view yet, so call it only after navigation has run.
     */
    View dashboard(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(id);
    }

    @Test
    public void dashboardOpensReportAndLicencePanels() {
        click(R.id.navigation_dashboard);
        dashboard(R.id.report).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // reportLayout and licenseLayout are static fields of MainActivity, read after a second of
        // looper time so that posted changes to alpha and visibility have run.
        assertEquals(1f, MainActivity.reportLayout.getAlpha(), 0f);
        assertEquals(View.VISIBLE, MainActivity.reportLayout.getVisibility());
        assertEquals(View.VISIBLE, dashboard(R.id.report_content).getVisibility());
        assertEquals(View.GONE, dashboard(R.id.menu).getVisibility());
        dashboard(R.id.licenca).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the licence panel hides the report panel, so the two panels are not visible
        // together.
        assertEquals(View.VISIBLE, MainActivity.licenseLayout.getVisibility());
        assertEquals(View.GONE, MainActivity.reportLayout.getVisibility());
        assertEquals(View.VISIBLE, dashboard(R.id.licenca_content).getVisibility());
    }

    @Test
    public void dashboardThemeRadiosStoreThemeAndSwitchNightMode() {
        // The default shared preferences belong to the process, so the values the dashboard writes
        // can be read here without going through the activity.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        click(R.id.navigation_dashboard);
        // The preference and the night mode are checked right after the click, before any idling,
        // so the click handler has to set both at once.
        dashboard(R.id.dark).performClick();
        assertEquals("dark", prefs.getString("themeKey", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the night mode change recreates the activity; the new dashboard restores the radio
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get now returns the recreated activity; activity and nav must be read again
        // or the helpers would use the destroyed one.
        activity = controller.get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Leaving and coming back builds a fresh dashboard view, so the radio check reads state
        // restored from the stored theme.
        click(R.id.navigation_home);
        click(R.id.navigation_dashboard);
        assertTrue(((RadioButton) dashboard(R.id.dark)).isChecked());
        dashboard(R.id.light).performClick();
        assertEquals("light", prefs.getString("themeKey", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Lets the second recreation finish inside the test, before tearDown ends the activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardRateSendsReviewIntentAndLogoutEndsSession() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        click(R.id.navigation_dashboard);
        dashboard(R.id.rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rate button sends exactly one broadcast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        dashboard(R.id.log_out).performClick();
        // With true as the default this check fails if the key is missing, so logout has to store
        // false rather than remove the key.
        assertFalse(prefs.getBoolean("loggedinKey", true));
        assertNull(prefs.getString("token", null));
        // Logout starts LoginActivity and finishes this activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
