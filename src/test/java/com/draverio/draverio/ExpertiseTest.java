/*
 * Robolectric tests for the expertise group pages inside MainActivity, reached after the splash
 * screen has done its start-up work. afterSplash runs the splash until its register layout shows,
 * then returns a MainActivity Intent whose flag picks the page the activity opens; shown reads the
 * fragment in the main container. The tests tap a group and check the SearchFragment's doctor
 * list, pause and resume the consult page's slider, and point ApiClient at a silent socket to
 * leave the page while its request hangs. Statics.isSearchLoading is static and shared between
 * tests, so settle waits for it to clear after each one.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.fragments.ConsultExpertiseFragment;
import com.draverio.draverio.fragments.FragmentIconP24;
import com.draverio.draverio.fragments.SearchFragment;
import com.draverio.draverio.rest.ApiClient;
import java.net.ServerSocket;
import java.time.Duration;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExpertiseTest {

    /**
     * Runs once before the class's tests, so the splash, group and search requests below have a
     * server to reach.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @After
    public void settle() {
        // A search started by one test could still be loading when the next test starts; the wait
        // is capped at 5 s.
        idleUntil(() -> !Statics.isSearchLoading, 5000);
    }

    /** After the splash has stored base info, MainActivity opened as the app's "expertise_group" / "consult_expertises" actions open it. */
    private static MainActivity mainWith(String flag) {
        return Robolectric.buildActivity(MainActivity.class, afterSplash(flag)).setup().get();
    }

    private static Intent afterSplash(String flag) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The register layout shows only once the splash has finished its start-up work, which is
        // taken as the point from which MainActivity can be opened.
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        return new Intent(splash, MainActivity.class).putExtra("flag", flag);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.ac_main_fl);
    }

    @Test
    public void aGroupTapShowsTheSearchResultsOfThatGroupOnly() {
        MainActivity main = mainWith("groupExpertiseFromOutside");
        // The grid is polled until the group page is in place and all four groups are laid out as
        // children.
        assertTrue(String.valueOf(shown(main)), idleUntil(() -> shown(main) instanceof FragmentIconP24
                && main.findViewById(R.id.rv) != null && ((RecyclerView) main.findViewById(R.id.rv)).getChildCount() == 4, 5000));
        RecyclerView grid = main.findViewById(R.id.rv);
        String groups = texts(grid);
        for (String g : new String[]{"قلب و عروق", "کودکان", "پوست و مو", "دندانپزشکی"}) assertTrue(groups, groups.contains(g));

        // SearchTest.clickText taps the row holding the given text; a search then runs, so the
        // test waits for loading to stop and for names to appear.
        SearchTest.clickText(grid, "کودکان");
        assertTrue(idleUntil(() -> shown(main) instanceof SearchFragment && !Statics.isSearchLoading && !SearchTest.names(main).isEmpty(), 10000));
        // The list must hold only the three doctors of the tapped group, in this exact order.
        assertEquals(Arrays.asList("دکتر سارا احمدی", "دکتر حسین کریمی", "دکتر نرگس صادقی"), SearchTest.names(main));
    }

    @Test
    public void theConsultPageShowsTheServersGroupsAndAGroupOpensItsConsultSearch() {
        MainActivity main = mainWith("consultExpertiseFromOutside");
        assertTrue(idleUntil(() -> shown(main) instanceof ConsultExpertiseFragment
                && main.findViewById(R.id.fr_consult_expertise_expertise_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.fr_consult_expertise_expertise_recycler_view)).getChildCount() == 2, 10000));
        RecyclerView groups = main.findViewById(R.id.fr_consult_expertise_expertise_recycler_view);
        String shown = texts(groups);
        // Besides both group names, a group card must also show the online doctor count.
        assertTrue(shown, shown.contains("قلب و عروق") && shown.contains("پوست و مو") && shown.contains("1 پزشک آنلاین"));
        String comments = texts(main.findViewById(R.id.fr_consult_expertise_comments_recycler_view));
        assertTrue(comments, comments.contains("بدون رفت‌وآمد جوابم را گرفتم"));

        SearchTest.clickText(groups, "پوست و مو");
        assertTrue(idleUntil(() -> shown(main) instanceof SearchFragment && !Statics.isSearchLoading && !SearchTest.names(main).isEmpty(), 10000));
        assertEquals(Arrays.asList("دکتر مریم حسینی", "درمانگاه سینا"), SearchTest.names(main));
    }
    @Test
    public void theConsultSliderHoldsStillWhilePausedAndGoesOnAfterResuming() {
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, afterSplash("consultExpertiseFromOutside")).setup();
        // A one-element array lets the polling lambda keep the slider it finds, since a lambda
        // cannot assign a local variable.
        ViewPager2[] slider = new ViewPager2[1];
        assertTrue("slid to the first slide", idleUntil(() -> (slider[0] = ctl.get().findViewById(R.id.viewPagerImageSlider)) != null
                && slider[0].getAdapter() != null && slider[0].getAdapter().getItemCount() == 2 && slider[0].getCurrentItem() == 0, 10000));
        // With the activity paused, the slider must not move even after the looper runs past the
        // switch time.
        ctl.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // longer than the server's 4 s switch time
        assertEquals(0, slider[0].getCurrentItem());
        ctl.resume();
        // After resuming, the slider must move on to its second slide within 5 s.
        assertTrue("jumps back after resuming", idleUntil(() -> slider[0].getCurrentItem() == 1, 5000));
    }

    @Test
    public void leavingTheConsultPageBeforeItsRequestFailsLeavesNoCrashBehind() throws Exception {
        // The splash runs before BASE_URL changes, so its own requests still reach the real
        // server.
        Intent consult = afterSplash("consultExpertiseFromOutside");
        String base = ApiClient.BASE_URL;
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection and answers nothing until closed
            // Requests built from BASE_URL now go to the silent socket; the finally block restores
            // the old value so later tests reach the server again.
            ApiClient.BASE_URL = "http://localhost:" + silent.getLocalPort() + "/";
            MainActivity main = Robolectric.buildActivity(MainActivity.class, consult).setup().get();
            assertTrue(idleUntil(() -> shown(main) instanceof ConsultExpertiseFragment && shown(main).getView() != null, 5000));
            Fragment page = shown(main);
            main.findViewById(R.id.search).performClick(); // the user moves to the search tab
            // The page is held in a local so its detached state can still be checked once the
            // search tab replaces it.
            assertTrue("left", idleUntil(() -> !page.isAdded(), 5000));
            // Closing the socket drops the pending connection, so the request fails only after the
            // page has already been left.
            silent.close();
            idleUntil(() -> false, 1000); // the failed request comes back to the page that was left
            // The activity must still be alive, showing that the failure reaching a detached
            // fragment did not crash it.
            assertTrue(!main.isFinishing());
        } finally {
            ApiClient.BASE_URL = base;
        }
    }
}
