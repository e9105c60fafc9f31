/*
 * Robolectric tests for the doctor profile screen, opened the way search results open it and
 * checked against the shared test server's data. Each test starts through open, which builds a
 * doctor holding only its ids, lets Utility start the profile, and returns the live activity once
 * its name has loaded. The tests then read the shown text, select tabs, and tap the next, bookmark
 * and share buttons. For each tap they inspect the Intent or database row it produces, reading
 * nextStartedActivity right after the tap so the Intent checked is the one that tap started.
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
import android.view.View;
import android.widget.TextView;

import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.UserProfileBookmarkModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

    /**
     * Runs once before any test in the class, so the server the profiles load from is available
     * before open is first called.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** Opens the profile from the Intent the search results build (a doctor with only its ids). */
    static DoctorProfileActivity open(String doctorId, String serverId) {
        Doctor d = new Doctor();
        d.setId(doctorId);
        d.setServer_id(serverId);
        // Utility only starts the activity; the Intent is then taken back from the
        // started-activity queue and used to build the activity by hand with Robolectric.
        Utility.goToDoctorProfileActivity(RuntimeEnvironment.getApplication(), d);
        Intent intent = nextStartedActivity(2000);
        assertEquals(DoctorProfileActivity.class.getName(), intent.getComponent().getClassName());
        DoctorProfileActivity a = Robolectric.buildActivity(DoctorProfileActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.ac_doctor_profile_txt_name);
        // The name text fills only after the server answers, so a non-empty name marks that the
        // profile has finished loading; up to 20 s are allowed.
        assertTrue("profile loaded", idleUntil(() -> name.getText().length() > 0, 20000));
        return a;
    }

    @Test
    public void profileFromSearchShowsServerDoctorCentresAndHandsServicesToGetTurn() {
        DoctorProfileActivity a = open("201", "1");
        assertEquals("محمد رضایی", ((TextView) a.findViewById(R.id.ac_doctor_profile_txt_name)).getText().toString());
        // The centre names arrive after the name, so the test waits for both before reading the
        // rest of the shown text.
        assertTrue(idleUntil(() -> texts(a).contains("مطب دکتر رضایی") && texts(a).contains("بیمارستان امید"), 5000));
        String shown = texts(a);
        assertTrue(shown, shown.contains("قلب و عروق"));
        assertTrue(shown, shown.contains("متخصص قلب و عروق با ۱۵ سال سابقه"));
        assertTrue(shown, shown.contains("تهران، خیابان ولیعصر، پلاک ۱۲"));
        // A missing tab layout yields -1, so the assertion fails with a readable value instead of
        // a null or cast error; the profile is expected to open on the third tab.
        assertEquals(2, a.findViewById(R.id.doctor_profile_tablayout) == null ? -1
                : ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.doctor_profile_tablayout)).getSelectedTabPosition());

        ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.doctor_profile_tablayout)).getTabAt(0).select();
        // Selecting the first tab loads the comments, so the stored feedback text is polled rather
        // than read at once.
        assertTrue("comments tab lists the stored feedback", idleUntil(() -> texts(a).contains("بسیار دقیق و صبور"), 3000));

        a.findViewById(R.id.ac_doctor_profile_btn_next).performClick();
        Intent turn = nextStartedActivity(2000);
        assertNotNull("get turn opens", turn);
        assertEquals(GetTurnActivity.class.getName(), turn.getComponent().getClassName());
        // The doctor handed to GetTurnActivity must carry its centres and their services; service
        // ids 401 and 402 are gathered across all centres.
        Doctor handed = (Doctor) turn.getSerializableExtra("doctor");
        List<String> services = new ArrayList<>();
        for (Center c : handed.getCenters())
            for (Service s : c.getServices()) services.add(s.getId());
        assertTrue(services.toString(), services.contains("401") && services.contains("402"));
    }

    @Test
    public void bookmarkStoresTheDoctorAndUnbookmarkRemovesIt() {
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        // The bookmark row is removed first, so the first click below adds it rather than removing
        // one left over from an earlier run.
        app.getDb().deleteBookmark("202", "d");
        DoctorProfileActivity a = open("202", "1");
        // The first click stores the doctor, which is then found by id among all bookmarks, with
        // type d marking a doctor.
        a.findViewById(R.id.profile_image_bookmark).performClick();
        UserProfileBookmarkModel row = null;
        for (UserProfileBookmarkModel b : app.getDb().getAllBookmarks()) if ("202".equals(b.getMy_id())) row = b;
        assertNotNull("stored", row);
        assertEquals("سارا احمدی", row.getName());
        assertEquals("کودکان", row.getExpertise());
        assertEquals("d", row.getType());

        // A second click on the same button toggles the bookmark off again.
        a.findViewById(R.id.profile_image_bookmark).performClick();
        assertFalse(app.getDb().existBookmark("202", "d"));
    }

    @Test
    public void shareSendsTheDoctorsLinkThroughAChooser() {
        DoctorProfileActivity a = open("201", "1");
        a.findViewById(R.id.profile_img_share).performClick();
        Intent chooser = nextStartedActivity(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the end of the shared text is fixed: the link must finish with the doctor's path,
        // whatever base comes before it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/dr-mohammad-rezaei"));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("محمد"));
    }
}
