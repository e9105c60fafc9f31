/*
 * Robolectric tests of the centre profile against the shared stub server, on a phone-sized screen.
 * open goes through Utility.goToCenterProfileActivity as search results do. It then builds the
 * started activity and waits until the centre's name has loaded. One test checks the centre's
 * address and doctors, then taps a doctor row with touch events and follows the Intent into
 * DoctorProfileActivity. The other toggles the centre's bookmark and checks the app's database
 * after each toggle.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.UserProfileBookmarkModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the doctors list gets room below the centre's header
public class CenterProfileTest {

    @BeforeClass
    public static void startServer() {
        // Starts the stub server once, before any centre loads.
        AppTestSupport.server();
    }

    /** Opens the centre from the Intent the search results build. */
    private static CenterProfileActivity open(String centerId) {
        // The application context is passed, so the started Intent is read from the application's
        // queue within 2 s.
        Utility.goToCenterProfileActivity(RuntimeEnvironment.getApplication(), centerId);
        Intent intent = nextStartedActivity(2000);
        assertEquals(CenterProfileActivity.class.getName(), intent.getComponent().getClassName());
        CenterProfileActivity a = Robolectric.buildActivity(CenterProfileActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.ac_center_profile_txt_name);
        // A non-empty name means the centre has loaded, allowing up to 20 s.
        assertTrue("centre loaded", idleUntil(() -> name.getText().length() > 0, 20000));
        return a;
    }

    /** A finger tap on a row of a list (the list reads taps through its touch listener). */
    private static void tap(View row) {
        // The events go to the parent list at the row's centre. For a row at left 0 with width
        // 360, x is 180. Down and then up 50 ms later form a tap.
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void centreFromSearchShowsServerCentreAndDoctorsAndADoctorTapOpensThatDoctor() {
        CenterProfileActivity a = open("102");
        assertEquals("بیمارستان امید", ((TextView) a.findViewById(R.id.ac_center_profile_txt_name)).getText().toString());
        assertTrue(texts(a), idleUntil(() -> texts(a).contains("سارا احمدی"), 5000));
        String shown = texts(a);
        assertTrue(shown, shown.contains("تهران، تجریش، میدان قدس"));
        assertTrue(shown, shown.contains("محمد رضایی") && shown.contains("متخصص کودکان"));
        RecyclerView doctors = a.findViewById(R.id.rv);
        // The adapter holds all three doctors even when fewer rows are laid out.
        assertEquals("the centre's three doctors", 3, doctors.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < doctors.getChildCount(); i++)
            if (texts(doctors.getChildAt(i)).contains("سارا احمدی")) row = doctors.getChildAt(i);
        assertNotNull(row);
        tap(row);
        Intent next = nextStartedActivity(2000);
        assertNotNull("doctor tap opens a screen", next);
        assertEquals(DoctorProfileActivity.class.getName(), next.getComponent().getClassName());
        // The row for سارا احمدی opens doctor 202.
        assertEquals("202", ((Doctor) next.getSerializableExtra("doctor")).getId());

        DoctorProfileActivity profile = Robolectric.buildActivity(DoctorProfileActivity.class, next).setup().get();
        TextView name = profile.findViewById(R.id.ac_doctor_profile_txt_name);
        // The doctor profile built from that Intent must load the same doctor's name.
        assertTrue(idleUntil(() -> "سارا احمدی".equals(name.getText().toString()), 20000));
    }

    @Test
    public void bookmarkStoresTheCentreAndUnbookmarkRemovesIt() {
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        // Removing any earlier bookmark first makes the first click always add one.
        app.getDb().deleteBookmark("103", "c");
        CenterProfileActivity a = open("103");
        a.findViewById(R.id.center_profile_image_bookmark).performClick();
        UserProfileBookmarkModel row = null;
        // Scans every stored bookmark for centre 103 of type "c" and keeps the last match.
        for (UserProfileBookmarkModel b : app.getDb().getAllBookmarks())
            if ("103".equals(b.getMy_id()) && "c".equals(b.getType())) row = b;
        assertNotNull("stored", row);
        assertEquals("درمانگاه سینا", row.getName());

        // A second click on the same button removes the bookmark again.
        a.findViewById(R.id.center_profile_image_bookmark).performClick();
        assertFalse(app.getDb().existBookmark("103", "c"));
    }
}
