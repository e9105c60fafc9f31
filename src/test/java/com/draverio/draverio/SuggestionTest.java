/*
 * Tests AutoSuggestionSearchActivity, reached from the home page's search box. openSuggestions
 * goes through the splash so base info is stored, builds MainActivity with the home flag, taps the
 * search layout and builds the suggestion screen from the started intent. The test types a query
 * and checks which names the suggestions show. It then picks one, which opens a profile, clears
 * the text and expects that pick in the recent searches.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.draverio.draverio.activities.AutoSuggestionSearchActivity;
import com.draverio.draverio.activities.DoctorProfileActivityNew;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    @BeforeClass
    public static void startServer() {
        // Only needs the server running; the instance is not kept.
        AppTestSupport.server();
    }

    /** The home page's search box, after the splash has stored base info (its dynamic search is on). */
    private static AutoSuggestionSearchActivity openSuggestions() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(splash, MainActivity.class).putExtra("flag", "home")).setup().get();
        // The home layout's search box appears only after the page has loaded.
        assertTrue(idleUntil(() -> main.findViewById(R.id.frm_home_search_layout) != null, 5000));
        main.findViewById(R.id.frm_home_search_layout).performClick();
        Intent intent = nextStartedActivity(2000);
        assertEquals(AutoSuggestionSearchActivity.class.getName(), intent.getComponent().getClassName());
        AutoSuggestionSearchActivity a = Robolectric.buildActivity(AutoSuggestionSearchActivity.class, intent).setup().get();
        // A condition that is never true runs the main looper for 1500 ms, so the screen's first
        // loading can finish.
        idleUntil(() -> false, 1500);
        return a;
    }

    @Test
    public void typedTextShowsTheServersSuggestionsAndAPickedOneOpensAndJoinsRecentSearches() {
        AutoSuggestionSearchActivity a = openSuggestions();
        View suggestions = a.findViewById(R.id.suggestions_recycler_view), recent = a.findViewById(R.id.recent_search_recycler_view);
        ((EditText) a.findViewById(R.id.search_input)).setText("رضا");
        assertTrue(idleUntil(() -> texts(suggestions).contains("دکتر رضا موسوی"), 10000));
        String shown = texts(suggestions);
        // Rows whose names merely contain the query must appear, and a doctor whose name lacks it
        // must not.
        assertTrue(shown, shown.contains("دکتر محمد رضایی") && shown.contains("مطب دکتر رضایی") && !shown.contains("دکتر سارا احمدی"));
        assertFalse(texts(recent).contains("دکتر رضا موسوی"));

        // The tap goes to the row's clickable parent, as SearchTest.clickText finds it.
        SearchTest.clickText(suggestions, "دکتر رضا موسوی");
        Intent profile = nextStartedActivity(3000);
        assertEquals(DoctorProfileActivityNew.class.getName(), profile.getComponent().getClassName());
        // The profile receives the picked suggestion's HeaderItemData; 205 is that doctor's id.
        assertEquals("205", ((HeaderItemData) profile.getSerializableExtra("doctor")).id);

        // Clearing the text brings back the recent list, which must now hold the pick and no
        // longer show suggestions.
        a.findViewById(R.id.btn_clear_text).performClick();
        assertTrue(idleUntil(() -> recent.isShown() && texts(recent).contains("دکتر رضا موسوی"), 10000));
        assertFalse(texts(suggestions).contains("دکتر محمد رضایی"));
    }
}
