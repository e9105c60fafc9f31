package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.fragments.ConsultExpertiseFragment;
import com.draverio.draverio.fragments.FragmentIconP24;
import com.draverio.draverio.fragments.SearchFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertiseTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @After
    public void settle() {
        idleUntil(() -> !Statics.isSearchLoading, 5000);
    }

    /** After the splash has stored base info, MainActivity opened as the app's "expertise_group" / "consult_expertises" actions open it. */
    private static MainActivity mainWith(String flag) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        return Robolectric.buildActivity(MainActivity.class, new Intent(splash, MainActivity.class).putExtra("flag", flag)).setup().get();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.ac_main_fl);
    }

    @Test
    public void aGroupTapShowsTheSearchResultsOfThatGroupOnly() {
        MainActivity main = mainWith("groupExpertiseFromOutside");
        assertTrue(String.valueOf(shown(main)), idleUntil(() -> shown(main) instanceof FragmentIconP24
                && main.findViewById(R.id.rv) != null && ((RecyclerView) main.findViewById(R.id.rv)).getChildCount() == 4, 5000));
        RecyclerView grid = main.findViewById(R.id.rv);
        String groups = texts(grid);
        for (String g : new String[]{"قلب و عروق", "کودکان", "پوست و مو", "دندانپزشکی"}) assertTrue(groups, groups.contains(g));

        SearchTest.clickText(grid, "کودکان");
        assertTrue(idleUntil(() -> shown(main) instanceof SearchFragment && !Statics.isSearchLoading && !SearchTest.names(main).isEmpty(), 10000));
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
        assertTrue(shown, shown.contains("قلب و عروق") && shown.contains("پوست و مو") && shown.contains("1 پزشک آنلاین"));
        String comments = texts(main.findViewById(R.id.fr_consult_expertise_comments_recycler_view));
        assertTrue(comments, comments.contains("بدون رفت‌وآمد جوابم را گرفتم"));

        SearchTest.clickText(groups, "پوست و مو");
        assertTrue(idleUntil(() -> shown(main) instanceof SearchFragment && !Statics.isSearchLoading && !SearchTest.names(main).isEmpty(), 10000));
        assertEquals(Arrays.asList("دکتر مریم حسینی", "درمانگاه سینا"), SearchTest.names(main));
    }
}
