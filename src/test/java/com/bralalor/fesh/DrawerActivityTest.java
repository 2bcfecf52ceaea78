/*
 * Drives DrawerActivity under Robolectric after TestSupport resets state and signs in. It checks
 * the menu and close buttons, navigation from the drawer items, both outcomes of Up, the theme
 * radios with night mode, the FAB's snackbar, and how outside touches clear focus. Helpers advance
 * the main looper, step the drawer's slide, look up the NavController, and search the view tree
 * for visible text.
 */
package com.bralalor.fesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ui.listeners.ClickAction;

/** DrawerActivity's drawer, its destinations, Up, theme radios, FAB and outside touches. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    ActivityController<DrawerActivity> controller;
    DrawerActivity activity;
    DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
        // setup runs create, start and resume, so the views exist before the fields below are
        // read.
        controller = TestSupport.launch(DrawerActivity.class).setup();
        activity = controller.get();
        drawer = activity.findViewById(R.id.drawer_layout);
        TestSupport.settle();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    static void idle() {
        // Advances the main looper by one second, so messages posted or delayed within that span
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.settle();
    }

    // Robolectric draws no frames, so the drawer's per-frame slide step is run here
    boolean drawerOpenAfterSlide() {
        // 40 steps of 20 ms give 800 ms of looper time, and each computeScroll call moves the
        // drawer one step along its slide.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    NavController nav() {
        // Looked up again on each call, so it follows the current activity field after a
        // recreation.
        return Navigation.findNavController(activity, R.id.nav_host_fragment_content_drawer);
    }

    void select(int item) {
        // performIdentifierAction fires the item through the menu's listeners, as a tap would.
        activity.binding.navView.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static boolean shows(View view, String text) {
        // Matches only a TextView whose text equals the string and which isShown, meaning it and
        // all its ancestors are visible and attached.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        // Recurses through a ViewGroup's children and stops at the first subtree that matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void menuButtonOpensDrawerAndCloseClosesIt() {
        activity.findViewById(R.id.menu_button).performClick();
        assertTrue(drawerOpenAfterSlide());
        activity.findViewById(R.id.close).performClick();
        assertFalse(drawerOpenAfterSlide());
    }

    @Test
    public void drawerItemsNavigateAndUpOpensDrawerOrGoesBack() {
        select(R.id.nav_gallery);
        assertEquals("Galeria", ((TextView) activity.findViewById(R.id.text_gallery)).getText().toString());
        // From gallery, Up pops back to home, returns true, and leaves the drawer closed.
        assertTrue(activity.onSupportNavigateUp());
        idle();
        assertEquals(R.id.nav_home, nav().getCurrentDestination().getId());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // At home, the top-level destination, there is nothing to pop, so Up opens the drawer
        // instead and still returns true.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(drawerOpenAfterSlide());

        select(R.id.nav_licence);
        assertTrue(shows(activity.getWindow().getDecorView(), "Licenca e përdorimit të fjalorit."));
        select(R.id.nav_steps);
        // The steps item starts StepsActivity instead of changing the destination in place.
        assertEquals(StepsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upAloneOnBackStackRestartsTaskAtParent() {
        // Popping the graph inclusively leaves gallery as the only back stack entry, so Up has no
        // parent in the stack.
        nav().navigate(R.id.nav_gallery, null, new NavOptions.Builder().setPopUpTo(R.id.drawer_navigation, true).build());
        idle();
        // With nothing to pop, Up relaunches DrawerActivity with deep link ids for the parent
        // chain and finishes the current instance.
        assertTrue(activity.onSupportNavigateUp());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getIntArrayExtra("android-support-nav:controller:deepLinkIds"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeRadiosStoreThemeAndSwitchNightMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.findViewById(R.id.dark).performClick();
        assertEquals("dark", prefs.getString("themeKey", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the night mode change recreates the activity, which checks the stored theme's radio
        idle();
        // The old reference is the activity that was destroyed, so the recreated one is read from
        // the controller.
        activity = controller.get();
        assertTrue(activity.darkRadio.isChecked());
        activity.findViewById(R.id.light).performClick();
        assertEquals("light", prefs.getString("themeKey", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Idling lets the second recreation run inside the test.
        idle();
    }

    @Test
    public void fabShowsSnackbarAndOutsideTouchClearsFocus() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Replace with your own action"));
        // a view with no CoordinatorLayout or FrameLayout above it has nowhere to show one
        assertThrows(IllegalArgumentException.class, () -> ClickAction.SHOW_SNACKBAR.onClick(new View(activity)));

        EditText input = new EditText(activity);
        ((ViewGroup) activity.findViewById(R.id.app_bar)).addView(input);
        // Idling lets the added input be attached before it requests focus.
        idle();
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input); // Robolectric's getCurrentFocus is set by hand
        long t = SystemClock.uptimeMillis();
        // Both events are ACTION_DOWN and go through dispatchTouchEvent: the one at (5, 5) must
        // leave focus on the input, and the one at (300, 400) must clear it.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(input.hasFocus());
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertFalse(input.hasFocus());
    }
}
