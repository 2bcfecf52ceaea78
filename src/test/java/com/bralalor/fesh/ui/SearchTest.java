/*
 * Tests NotificationsFragment inside MainActivity under Robolectric. setUp prepares the shared
 * test state, launches the activity and navigates to the notifications destination. It then keeps
 * the fragment's root view, and shown and every text lookup search under that view. Queries go
 * through either the fragment's static SearchView or MainActivity's, and settle follows each step
 * so type-ahead results, detail lookups and navigation are done before asserting. The tests cover
 * the random word, prefix listing, word details, the unknown-word suggestion flow and a token the
 * server rejects.
 */
package com.bralalor.fesh.ui;

import static com.bralalor.fesh.TestSupport.settle;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.bralalor.fesh.ui.DictSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.navigation.Navigation;

import com.bralalor.fesh.MainActivity;
import com.bralalor.fesh.R;
import com.bralalor.fesh.TestSupport;
import com.bralalor.fesh.ui.notifications.NotificationsFragment;

import net.openid.appauth.AuthState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import session.AuthStateManager;

/** NotificationsFragment in MainActivity: random word, type-ahead, details, suggestions, a 401. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SearchTest {
    /**
     * A new activity is launched for each test in setUp, and each test ends through tearDown.
     */
    MainActivity a;
    /**
     * Root of the fragment's layout, taken as the parent of the static searchView; every
     * visibility and text check looks up its view ids below it.
     */
    View f;

    @Before
    public void setUp() throws Exception {
        start();
        a = TestSupport.launch(MainActivity.class).setup().get();
        // Navigation happens before settle, so the fragment's view, and with it the static
        // searchView, exist by the time f is read.
        Navigation.findNavController(a, R.id.nav_host_fragment).navigate(R.id.navigation_notifications);
        settle();
        f = (View) NotificationsFragment.searchView.getParent();
    }

    /** Types the word, then submits it once the type-ahead list came (the list cancels a lookup). */
    static void submit(SearchView v, String word) {
        // With false, setQuery only changes the text, which starts the type-ahead; the later call
        // with true submits the same word.
        v.setQuery(word, false);
        settle();
        v.setQuery(word, true);
        settle();
    }

    /**
     * Returns the View visibility constant of a child of f, compared against VISIBLE or GONE.
     */
    int shown(int id) {
        return f.findViewById(id).getVisibility();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    @Test
    public void randomWordIsShownWithCategoryAndDescriptions() throws Exception {
        assertEquals(VISIBLE, shown(R.id.random_main));
        // The displayed random word is passed to word, and assertShown checks the shown category
        // and descriptions against what word returns.
        assertShown(word(text(f, R.id.random_main)), text(f, R.id.random_category), text(f, R.id.random_details_details));
    }

    @Test
    public void typingListsTheWordsWithThatPrefix() {
        NotificationsFragment.searchView.setQuery("mal", false);
        settle();
        // assertEquals on lists also checks order, so the five "mal" words must appear exactly in
        // this sequence.
        assertEquals(Arrays.asList("mal", "mall", "malor", "malësi", "malësor"), rows(NotificationsFragment.recyclerView, R.id.word_name));
        // The query goes through MainActivity's SearchView this time, yet the fragment's list must
        // still follow it.
        MainActivity.searchView.setQuery("buk", false);
        settle();
        assertEquals(Arrays.asList("bukur", "bukuri", "bukë"), rows(NotificationsFragment.recyclerView, R.id.word_name));
    }

    /**
     * A word's details replace the type-ahead list, so the details pane must be visible and the
     * list gone.
     */
    void assertDetails(String name) throws Exception {
        assertEquals(VISIBLE, shown(R.id.word_details));
        assertEquals(GONE, shown(R.id.recyclerview));
        assertEquals(name, text(f, R.id.main));
        assertShown(word(name), text(f, R.id.category), text(f, R.id.details));
    }

    @Test
    public void submittingOrTappingAWordShowsItsDetails() throws Exception {
        submit(NotificationsFragment.searchView, "malësi");
        assertDetails("malësi");
        // A word submitted from the activity's search view must fill the same details pane in the
        // fragment.
        submit(MainActivity.searchView, "bukur");
        assertDetails("bukur");
        NotificationsFragment.searchView.setQuery("shk", false);
        settle();
        rows(NotificationsFragment.recyclerView, R.id.word_name);
        // The first row for the prefix "shk" is tapped; the expected details are for "shkoj", so
        // that word must head the list.
        NotificationsFragment.recyclerView.getChildAt(0).performClick();
        settle();
        assertDetails("shkoj");
    }

    @Test
    public void unknownWordShowsSuggestionPrompt() {
        // The test expects this word to have no entry, so a submit shows the suggestion prompt
        // instead of details.
        submit(NotificationsFragment.searchView, "fjalëzë");
        assertEquals(VISIBLE, shown(R.id.sugjerolin));
        assertEquals(GONE, shown(R.id.word_details));
        // Tapping the suggest button hides the prompt.
        f.findViewById(R.id.btnsugjero).performClick();
        assertEquals(GONE, shown(R.id.sugjerolin));
        // Searching the same unknown word again from the activity brings the prompt back and keeps
        // the list hidden.
        submit(MainActivity.searchView, "fjalëzë");
        assertEquals(VISIBLE, shown(R.id.sugjerolin));
        assertEquals(GONE, shown(R.id.recyclerview));
    }

    @Test
    public void suggestionFormThanksForAWordAndKeepsAnEmptyOne() {
        f.findViewById(R.id.btnsugjero).performClick();
        assertEquals(VISIBLE, shown(R.id.addsuggest));
        ((EditText) f.findViewById(R.id.mesazhi)).setText("Mungon.");
        // Only the message is filled and the word field is empty, so the form must stay and no
        // thanks appear.
        f.findViewById(R.id.btnaddsuggest).performClick();
        settle();
        assertEquals(VISIBLE, shown(R.id.addsuggest));
        assertEquals(GONE, shown(R.id.thanklay));
        ((EditText) f.findViewById(R.id.fjala_txt)).setText("fjalëzë");
        f.findViewById(R.id.btnaddsuggest).performClick();
        settle();
        // With a word entered, the thanks panel replaces the form.
        assertEquals(VISIBLE, shown(R.id.thanklay));
        assertEquals(GONE, shown(R.id.addsuggest));
        f.findViewById(R.id.addanother).performClick();
        assertEquals(VISIBLE, shown(R.id.addsuggest));
        assertEquals(GONE, shown(R.id.thanklay));
        // The close button must hide all four panels, whichever one was open.
        f.findViewById(R.id.mbyll).performClick();
        for (int id : new int[] {R.id.addsuggest, R.id.thanklay, R.id.sugjerolin, R.id.word_details}) {
            assertEquals(GONE, shown(id));
        }
    }

    @Test
    public void unknownTokenSendsSearchToLogin() {
        // A new AuthState carries no access token, so the type-ahead request made by the next
        // query is expected to come back as the 401 that sends the user to login.
        AuthStateManager.getInstance(a).replace(new AuthState());
        NotificationsFragment.searchView.setQuery("mal", false);
        settle();
        assertSentToLogin(a);
    }
}
