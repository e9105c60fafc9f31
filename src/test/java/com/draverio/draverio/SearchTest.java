/*
 * Tests the search tab of MainActivity against the shared local server. searchTab goes through the
 * splash so base info is stored, opens MainActivity with the home flag, taps search and waits for
 * results. names then reads what every adapter position would show, including rows not laid out.
 * find and clickText locate views by their exact trimmed text. The tests share static flags in
 * Statics: isSearchLoading is polled everywhere, and settle waits for it and clears the province
 * filter flags after each test. The paging tests add 35 doctors and remove them in finally, so
 * other tests still see the 12 base results.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.FiltersActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.adapters.SearchRecyclerViewAdapter;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.search.SearchItemData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Kept so the paging tests can add and remove doctors on the server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        // Waits out a search still in flight so it cannot finish inside the next test. Statics
        // fields survive between tests in the same JVM.
        idleUntil(() -> !Statics.isSearchLoading, 5000);
        Statics.isProvinceFilterCleared = Statics.isProvinceFilterSelected = false; // as a new process starts
    }

    /** The splash registers the device and stores base info; then the home screen as the splash opens it, and its search tab. */
    static MainActivity searchTab(ActivityController<MainActivity>[] holder) {
        // Waiting for register_layout means the splash has finished registering and storing base
        // info.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        // Builds home directly with the same "home" extra the splash's later path sends, rather
        // than following the splash's intent.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(splash, MainActivity.class).putExtra("flag", "home")).setup();
        // The holder gives the caller the controller so it can pause and resume home; null means
        // it is not needed.
        if (holder != null) holder[0] = c;
        MainActivity main = c.get();
        idleUntil(() -> false, 300);
        main.findViewById(R.id.search).performClick();
        // Checking the names too keeps this from returning before the first results are bound,
        // even if the flag is already false.
        assertTrue(idleUntil(() -> !Statics.isSearchLoading && !names(main).isEmpty(), 10000));
        return main;
    }

    /** The names the result list's rows show, in order (each row bound as the list binds it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> names(MainActivity main) {
        List<String> l = new ArrayList<>();
        RecyclerView rv = main.findViewById(R.id.fr_search_recyclerview);
        // An empty list is returned when the list is hidden, so a not-found state counts as no
        // results.
        if (rv == null || !rv.isShown() || rv.getAdapter() == null) return l;
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Creating and binding a holder for each position runs the adapter's own binding for
            // every row, not just those on screen. Rows without item_search_name are skipped.
            RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(vh, i);
            TextView t = vh.itemView.findViewById(R.id.item_search_name);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    /** Clicks the nearest clickable parent of the view showing exactly that text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first, parent before children. The first match wins, and trim ignores surrounding
        // whitespace.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static void searchFor(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.fr_search_edt)).setText(text);
        main.findViewById(R.id.fr_search_img_search).performClick();
        idleUntil(() -> !Statics.isSearchLoading, 10000);
    }

    @Test
    public void filtersPickedOnTheFiltersScreenNarrowTheResultsAndRemovingOneWidensThem() {
        // Java cannot create a generic array, so a raw array is made and the unchecked warning
        // suppressed.
        @SuppressWarnings("unchecked") ActivityController<MainActivity>[] c = new ActivityController[1];
        MainActivity main = searchTab(c);
        // 12 is the unfiltered result count for the server's base data.
        assertEquals(12, names(main).size());

        main.findViewById(R.id.fr_search_btn_all_filter).performClick();
        Intent intent = nextStartedActivity(2000);
        assertEquals(FiltersActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused while the filters screen is in front and resumed after it finishes, as
        // the activity stack would do. The narrowed results are only awaited after the resume.
        c[0].pause();
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        idleUntil(() -> filters.findViewById(R.id.fr_all_filters_gender_btn_female) != null, 2000);
        filters.findViewById(R.id.fr_all_filters_gender_btn_female).performClick();
        filters.findViewById(R.id.fr_all_filters_province_btn).performClick();
        assertTrue(idleUntil(() -> filters.findViewById(R.id.fr_filter_items_recycler_view) != null
                && ((RecyclerView) filters.findViewById(R.id.fr_filter_items_recycler_view)).getChildCount() > 0, 3000));
        // Picks the province row by its shown text in the filter items list.
        clickText(filters.findViewById(R.id.fr_filter_items_recycler_view), "اصفهان");
        // The first button confirms the province list and brings back the all-filters view. The
        // second applies every pick and finishes the screen.
        filters.findViewById(R.id.fr_filter_items_btn_set_filter_text).performClick();
        assertTrue(idleUntil(() -> filters.findViewById(R.id.fr_all_filters_btn_set_filter_text) != null, 3000));
        filters.findViewById(R.id.fr_all_filters_btn_set_filter_text).performClick();
        assertTrue(filters.isFinishing());

        c[0].resume();
        List<String> isfahanWomen = Arrays.asList("دکتر مریم حسینی", "دکتر نرگس صادقی", "درمانگاه سینا");
        // The message shows the current names on failure. The exact list also checks the order of
        // the three rows.
        assertTrue(names(main).toString(), idleUntil(() -> names(main).equals(isfahanWomen), 10000));

        // the province chip's close icon drops that filter: women doctors of every province
        RecyclerView chips = main.findViewById(R.id.fr_search_all_filters_recyclerview);
        View provinceChip = find(chips, "اصفهان");
        assertTrue(AppTestSupport.texts(chips), provinceChip != null);
        while (provinceChip.getId() != R.id.item_filter_root) provinceChip = (View) provinceChip.getParent();
        provinceChip.findViewById(R.id.item_filter_icon).performClick();
        // Seven rows: the women doctors and centres of all provinces, in order.
        List<String> women = Arrays.asList("دکتر سارا احمدی", "دکتر مریم حسینی", "دکتر زهرا نوری", "دکتر نرگس صادقی",
                "بیمارستان امید", "درمانگاه سینا", "کلینیک پارس");
        assertTrue(names(main).toString(), idleUntil(() -> names(main).equals(women), 10000));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // addDoctors returns the new ids so finally can remove exactly these.
        List<String> ids = server.addDoctors(35, "آزمایشی");
        try {
            MainActivity main = searchTab(null);
            searchFor(main, "آزمایشی");
            RecyclerView rv = main.findViewById(R.id.fr_search_recyclerview);
            // At least 30 rows means the first page has arrived; 35 matches exist, so the rest
            // come on a second page.
            assertTrue(idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 30, 5000));
            assertEquals("دکتر پزشک 1 آزمایشی", names(main).get(0));

            // scrollToPosition brings the first page's last row into view, and scrollBy then moves
            // the list 10 px so a scroll callback runs with the end reached.
            rv.scrollToPosition(29);
            rv.scrollBy(0, 10);
            assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 35 && names(main).size() == 35, 10000));
            assertEquals("دکتر پزشک 35 آزمایشی", names(main).get(34));
        } finally {
            server.removeDoctors(ids);
        }
    }

    @Test
    public void removingAChipAfterPagingSearchesAgainFromTheFirstResult() {
        List<String> ids = server.addDoctors(35, "آزمایشی");
        try {
            // Stores province "1" before the search tab opens, so searches start filtered to it
            // and its chip is shown.
            Statics.saveToPref(org.robolectric.RuntimeEnvironment.getApplication(), "filter_province_id", "1");
            MainActivity main = searchTab(null);
            searchFor(main, "آزمایشی");
            RecyclerView rv = main.findViewById(R.id.fr_search_recyclerview);
            assertTrue(idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 30, 5000));
            rv.scrollToPosition(29);
            rv.scrollBy(0, 10);
            assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 35 && names(main).size() == 35, 10000));

            // the province chip's close icon: the same text again, over every province, from its first page
            View chip = find(main.findViewById(R.id.fr_search_all_filters_recyclerview), "تهران");
            while (chip.getId() != R.id.item_filter_root) chip = (View) chip.getParent();
            chip.findViewById(R.id.item_filter_icon).performClick();
            // Back to 30 rows, with the first result on top, shows the search restarted from page
            // one rather than appending to the 35 already loaded.
            assertTrue(idleUntil(() -> names(main).size() == 30, 10000));
            assertEquals("دکتر پزشک 1 آزمایشی", names(main).get(0));
        } finally {
            server.removeDoctors(ids);
        }
    }

    @Test
    public void aDoctorsSecondSpecialtyFindsHimAndHisRowButtonOpensHisProfile() {
        MainActivity main = searchTab(null);
        searchFor(main, "اینترونشنال قلب");
        assertTrue(names(main).toString(), idleUntil(() -> names(main).equals(Arrays.asList("دکتر محمد رضایی")), 5000));
        RecyclerView rv = main.findViewById(R.id.fr_search_recyclerview);
        // getChildAt(0) is the first laid-out row, here the only one.
        rv.getChildAt(0).findViewById(R.id.item_search_btn_get_turn).performClick();
        Intent profile = nextStartedActivity(2000);
        assertEquals(DoctorProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the Doctor object itself, and its id must be the doctor
        // matched by the second specialty.
        assertEquals("201", ((Doctor) profile.getSerializableExtra("doctor")).getId());
    }

    @Test
    public void aQueryMatchingNothingShowsNotFoundAndClearingBringsResultsBack() {
        MainActivity main = searchTab(null);
        searchFor(main, "هیچ‌پزشکی‌با‌این‌نام");
        // The not-found layout replaces the list, which names treats as empty.
        assertTrue(idleUntil(() -> main.findViewById(R.id.not_found_layout).isShown(), 5000));
        assertTrue(names(main).isEmpty());

        main.findViewById(R.id.not_found_btn_clear_filters).performClick();
        assertTrue(idleUntil(() -> names(main).size() == 12, 10000));
        // The clear button also empties the query field, so the 12 base results return.
        assertEquals("", ((EditText) main.findViewById(R.id.fr_search_edt)).getText().toString());
    }
    @Test
    public void aConsultCentreCardShowsTheMarkupOfItsTopTitleRendered() {
        // A bare Activity hosts the adapter, so one card can be bound with no server or search
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The action's top_title carries bold HTML markup, and the row must show its text without
        // tags.
        SearchItemData card = new Gson().fromJson("{\"card_type\": \"consult_center\", \"name\": \"درمانگاه سینا\", \"label\": \"\", \"star\": \"4\", \"number_of_visit\": \"12\","
                + " \"middle_items\": [{\"title\": \"پزشک\", \"value\": \"3\"}, {\"title\": \"پاسخ\", \"value\": \"۱ ساعت\"}],"
                + " \"actions\": [{\"top_title\": \"<b>امروز</b> آزاد\", \"button_style\": \"blue\", \"button\": {\"title\": \"مشاوره\"}}]}", SearchItemData.class);
        SearchRecyclerViewAdapter adapter = new SearchRecyclerViewAdapter(host, new ArrayList<>(Arrays.asList(card)), null);
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        // A RecyclerView with a layout manager serves as the parent passed to onCreateViewHolder
        // when inflating the row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("امروز آزاد", ((TextView) row.itemView.findViewById(R.id.item_search_first_free_turn_text)).getText().toString());
    }
}
