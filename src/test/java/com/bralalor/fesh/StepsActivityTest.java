/*
 * Taps the onboarding button of StepsActivity three times at 440dpi. After each of the first two
 * taps the test checks which dot has the active drawable and width. After the third it checks that
 * finishedsteppersKey is stored, that MainActivity is started and that the activity finishes.
 */
package com.bralalor.fesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The onboarding steps: the active dot moves with each tap and the third tap finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "440dpi")
public class StepsActivityTest {
    /**
     * A dot is checked by both its drawable resource id and its layout width in pixels, so a dot
     * with the right image but the wrong size fails.
     */
    static void assertDot(StepsActivity activity, int id, boolean active) {
        ImageView dot = activity.findViewById(id);
        assertEquals(active ? R.drawable.dotactive : R.drawable.dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
        // 26 dp and 12 dp at density 2.75, rounded
        assertEquals(active ? 72 : 33, dot.getLayoutParams().width);
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    @Test
    public void threeTapsMoveTheDotAndOpenMain() {
        // reset runs inside the test because the class has no @Before.
        TestSupport.reset();
        StepsActivity activity = TestSupport.launch(StepsActivity.class).setup().get();
        activity.findViewById(R.id.btn).performClick();
        assertDot(activity, R.id.dot1, false);
        assertDot(activity, R.id.dot2, true);
        activity.findViewById(R.id.btn).performClick();
        assertDot(activity, R.id.dot2, false);
        assertDot(activity, R.id.dot3, true);
        // Until the third tap the key is absent, not stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("finishedsteppersKey"));
        activity.findViewById(R.id.btn).performClick();
        // Reading with a default of false means the key has to exist and be true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("finishedsteppersKey", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
