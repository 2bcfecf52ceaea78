/*
 * Drives MainActivity's error report form under Robolectric. With only a name filled in, sending
 * leaves the form up. Once a message is added, sending swaps the form for a confirmation panel,
 * and that panel's finish button brings the form back. DictSteps.start runs before launch, and
 * settle runs after each click so the queued work finishes before visibility is checked.
 */
package com.bralalor.fesh.ui;

import static com.bralalor.fesh.TestSupport.settle;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.bralalor.fesh.ui.DictSteps.*;
import static org.junit.Assert.assertEquals;

import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The error report form of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ReportTest {
    @After
    public void tearDown() {
        // As an @After method this runs after every test, including a failed one, so each test
        // launches against freshly prepared state.
        TestSupport.end();
    }

    @Test
    public void reportIsConfirmedAndAnEmptyMessageKeepsTheForm() throws Exception {
        start();
        MainActivity a = TestSupport.launch(MainActivity.class).setup().get();
        settle();
        a.nameInput.setText("Arta Hoxha");
        // Only the name is set at this point, so this click is the empty-message case: the form
        // must stay visible and no confirmation may appear.
        a.findViewById(R.id.btndergoReport).performClick();
        settle();
        assertEquals(VISIBLE, a.findViewById(R.id.report_form).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.report_confirm).getVisibility());
        a.messageInput.setText("Fjala mal ka një gabim.");
        a.findViewById(R.id.btndergoReport).performClick();
        settle();
        assertEquals(GONE, a.findViewById(R.id.report_form).getVisibility());
        assertEquals(VISIBLE, a.findViewById(R.id.report_confirm).getVisibility());
        // The finish button resets the screen, so the form shows again and the confirmation is
        // hidden.
        a.findViewById(R.id.btnperfundoreport).performClick();
        settle();
        assertEquals(VISIBLE, a.findViewById(R.id.report_form).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.report_confirm).getVisibility());
    }
}
