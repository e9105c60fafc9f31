/*
 * Robolectric tests of the bookmarks screen and the help slider. Each test runs against the shared
 * stub server. The first test bookmarks a doctor from its profile and a centre from its profile.
 * It then checks that BookmarksActivity lists both, opens the matching profile for each row, and
 * removes a bookmark from the app's database when the row's button is pressed. The second test
 * reads the slide image URLs the help screen loaded from the server.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.BookmarksActivity;
import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.HelpSlidersActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.models.Doctor;
import com.daimajia.slider.library.SliderLayout;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Starts the stub server once for the class, before any profile loads.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** The list row whose texts contain the name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name + " in\n" + texts(list));
    }

    @Test
    public void bookmarkedDoctorAndCentreAreListedAndOpenTheirProfiles() throws Exception {
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        // Registers the device before any profile is opened.
        AppTestSupport.registerDevice();
        DoctorProfileActivity doctor = DoctorProfileTest.open("201", "1");
        doctor.findViewById(R.id.profile_image_bookmark).performClick();

        CenterProfileActivity centre = Robolectric.buildActivity(CenterProfileActivity.class,
                new Intent(app, CenterProfileActivity.class).putExtra("center_id", "101")).setup().get();
        TextView centreName = centre.findViewById(R.id.ac_center_profile_txt_name);
        // A non-empty name shows the centre has loaded. Only then is the bookmark button pressed.
        assertTrue("centre loaded", idleUntil(() -> centreName.getText().length() > 0, 20000));
        centre.findViewById(R.id.center_profile_image_bookmark).performClick();

        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, new Intent(app, BookmarksActivity.class)).setup().get();
        RecyclerView list = bookmarks.findViewById(R.id.act_bookmarks_recycler_view);
        // Exactly two rows are expected: the doctor and the centre bookmarked above.
        assertTrue(idleUntil(() -> list.getChildCount() == 2, 3000));
        // With rows present, the empty-list message must be hidden.
        assertFalse(bookmarks.findViewById(R.id.act_bookmarks_message_text).isShown());
        String shown = texts(list);
        assertTrue(shown, shown.contains("محمد رضایی") && shown.contains("قلب و عروق"));
        assertTrue(shown, shown.contains("مطب دکتر رضایی") && shown.contains("تهران، خیابان ولیعصر، پلاک ۱۲"));

        row(list, "محمد رضایی").performClick();
        Intent open = nextStartedActivity(1000);
        assertEquals(DoctorProfileActivity.class.getName(), open.getComponent().getClassName());
        // The doctor handed to the profile carries both ids the profile needs to load it.
        Doctor handed = (Doctor) open.getSerializableExtra("doctor");
        assertEquals("201", handed.getId());
        assertEquals("1", handed.getServer_id());
        row(list, "مطب دکتر رضایی").performClick();
        open = nextStartedActivity(1000);
        assertEquals(CenterProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("center_id"));

        // The row's own bookmark button removes the doctor. The list drops to one row and only the
        // "d" entry for 201 leaves the database.
        row(list, "محمد رضایی").findViewById(R.id.item_my_bookmarks_btn_bookmark).performClick();
        assertTrue(idleUntil(() -> list.getChildCount() == 1, 2000));
        assertFalse(app.getDb().existBookmark("201", "d"));
        assertTrue(app.getDb().existBookmark("101", "c"));
    }

    @Test
    public void helpShowsTheServersGuideSlides() throws Exception {
        AppTestSupport.registerDevice();
        HelpSlidersActivity help = Robolectric.buildActivity(HelpSlidersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpSlidersActivity.class)).setup().get();
        // getCurrentSlider throws while the slider has no slides, so the exception counts as not
        // loaded yet.
        SliderLayout slider = help.findViewById(R.id.slider);
        assertTrue("slides loaded", idleUntil(() -> {
            try {
                return slider.getCurrentSlider() != null;
            } catch (RuntimeException noSlidesYet) {
                return false;
            }
        }, 10000));
        // A TreeSet drops repeats and sorts, so the comparison ignores how often and in what order
        // the slides came.
        Set<String> urls = new TreeSet<>();
        // Six moves without animation over three slides visit each slide twice, and the set keeps
        // each URL once.
        for (int i = 0; i < 6; i++, slider.moveNextPosition(false)) urls.add(slider.getCurrentSlider().getUrl());
        // The expected URLs are built from the stub server's host.
        String base = "http://" + AppTestSupport.server().host() + "/files/android/guide/";
        assertEquals(new TreeSet<>(List.of(base + "1.png", base + "2.png", base + "3.png")), urls);
    }
}
