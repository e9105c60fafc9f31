/*
 * Robolectric tests for the card-style doctor profile and the feedback screen it leads to, run
 * against the shared test server. cardProfile opens the profile the way the chat screen does and
 * waits for the name. feedbackScreenController goes on through the comments card's button and
 * waits for the feedback list. The tests send a rating as a freshly signed-in user and check the
 * list and total, keep the rating sheet across recreation, and send a logged-out user to login.
 * signIn creates an account through the server and stores its certificate; count and toast turn
 * screen text into values to compare.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.DoctorProfileActivityNew;
import com.draverio.draverio.activities.FeedbackActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Runs once before the class's tests; signIn also reads the last issued code from this server.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** The card profile from its entry (as the chat screen opens it). */
    private static DoctorProfileActivityNew cardProfile(String doctorId, String serverId) {
        HeaderItemData doctor = new HeaderItemData();
        doctor.id = doctorId;
        doctor.serverId = serverId;
        // Given a HeaderItemData and the "both" argument, Utility is expected to start
        // DoctorProfileActivityNew, as the class check below asserts.
        Utility.goToDoctorProfileActivity(RuntimeEnvironment.getApplication(), doctor, "both");
        Intent intent = nextStartedActivity(2000);
        assertEquals(DoctorProfileActivityNew.class.getName(), intent.getComponent().getClassName());
        DoctorProfileActivityNew a = Robolectric.buildActivity(DoctorProfileActivityNew.class, intent).setup().get();
        TextView name = a.findViewById(R.id.doctor_name);
        // The name stays empty until the server answers, so a non-empty name marks the end of
        // loading; up to 20 s are allowed.
        assertTrue("profile loaded", idleUntil(() -> name.getText().length() > 0, 20000));
        return a;
    }

    /** The feedback screen, reached from the card profile's comments card. */
    private static FeedbackActivity feedbackScreen(String doctorId, String serverId) {
        return feedbackScreenController(doctorId, serverId).get();
    }

    private static ActivityController<FeedbackActivity> feedbackScreenController(String doctorId, String serverId) {
        DoctorProfileActivityNew profile = cardProfile(doctorId, serverId);
        RecyclerView cards = profile.findViewById(R.id.dynamic_items_recyclerview);
        View more = null;
        // Only laid-out children are searched, and a later visible more button overwrites an
        // earlier one, so the last visible card with that button is the one tapped.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View b = cards.getChildAt(i).findViewById(R.id.item_home_page_btn_more);
            if (b != null && b.isShown()) more = b;
        }
        assertNotNull("comments card with its button", more);
        more.performClick();
        Intent intent = nextStartedActivity(2000);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The controller itself is returned, not just the activity, so a test can recreate the
        // screen.
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        RecyclerView list = c.get().findViewById(R.id.feedback_comments_recyclerview);
        // An adapter being set marks that the feedback list has been filled.
        assertTrue("feedback listed", idleUntil(() -> list.getAdapter() != null, 20000));
        return c;
    }

    @Test
    public void cardProfileFromItsEntryShowsServerHeaderCardsAndGetTurnAction() {
        DoctorProfileActivityNew a = cardProfile("201", "1");
        assertTrue(idleUntil(() -> texts(a).contains("مطب دکتر رضایی"), 5000));
        String shown = texts(a);
        assertEquals("دکتر محمد رضایی", ((TextView) a.findViewById(R.id.doctor_name)).getText().toString());
        assertTrue(shown, shown.contains("قلب و عروق"));
        assertTrue(shown, shown.contains("4.6"));
        assertTrue(shown, shown.contains("متخصص قلب و عروق با ۱۵ سال سابقه"));
        assertTrue(shown, shown.contains("بسیار دقیق و صبور"));
        RecyclerView counts = a.findViewById(R.id.middle_items_recyclerview);
        assertTrue(texts(counts), texts(counts).contains("2300 بازدید"));
        // The action must show the booking label, and tapping its layout must open GetTurnActivity
        // for the same doctor.
        assertEquals("نوبت بگیرید", ((TextView) a.findViewById(R.id.get_turn_text)).getText().toString());

        a.findViewById(R.id.get_turn_layout).performClick();
        Intent turn = nextStartedActivity(2000);
        assertEquals(GetTurnActivity.class.getName(), turn.getComponent().getClassName());
        GetTurnActivity booking = Robolectric.buildActivity(GetTurnActivity.class, turn).setup().get();
        assertEquals("دکتر محمد رضایی", ((TextView) booking.findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text)).getText().toString());
        // The centre chooser exists only once the service step is laid out, so it is polled before
        // the click.
        assertTrue("service step", idleUntil(() -> booking.findViewById(R.id.frm_select_center_spinner_layout) != null, 5000));
        booking.findViewById(R.id.frm_select_center_spinner_layout).performClick();
        // BookingTest.pickInDialog picks the named centre in the dialog this click opens, showing
        // the profile handed its centres to the booking screen.
        BookingTest.pickInDialog("بیمارستان امید");
    }

    @Test
    public void loggedInUserSendsFeedbackThenSeesItInTheListAndTotals() throws Exception {
        signIn(RuntimeEnvironment.getApplication());
        FeedbackActivity f = feedbackScreen("205", "2");
        // The total is read before sending so the test can expect exactly one more afterwards.
        int before = count(f);

        f.findViewById(R.id.feedback_btn_set_comment).performClick();
        // The condition never holds, so this idles for 300 ms while the bottom sheet is committed
        // and shown.
        idleUntil(() -> false, 300);
        DialogFragment sheet = (DialogFragment) f.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment");
        assertNotNull("rating sheet", sheet);
        // The sheet's views are reached through its dialog window, since they are not part of the
        // activity's own view tree.
        View v = sheet.getDialog().getWindow().getDecorView();
        ((SimpleRatingBar) v.findViewById(R.id.feedback_quality_of_treatment_rate_star)).setRating(4);
        ((SimpleRatingBar) v.findViewById(R.id.feedback_economic_efficiency_rate_star)).setRating(2);
        ((SimpleRatingBar) v.findViewById(R.id.feedback_doctor_encounter_rate_star)).setRating(5);
        // Taps the not-suggest choice, so the sent feedback carries a recommendation answer along
        // with the three ratings.
        v.findViewById(R.id.btn_not_suggest_doctor).performClick();
        // The time suffix makes the comment unique, so finding it later proves this run's comment
        // was stored, not one from an earlier run.
        String comment = "نظر آزمون " + System.nanoTime();
        ((EditText) v.findViewById(R.id.comment_editText)).setText(comment);
        v.findViewById(R.id.feedback_btn_set_comment_layout).performClick();
        // Success is judged by the toast carrying the confirmation text, polled for up to 10 s.
        assertTrue("server's answer shown", idleUntil(() -> toast().contains("نظر شما ثبت شد"), 10000));

        // A fresh screen is opened through the profile again, so the list and total are loaded
        // anew.
        FeedbackActivity again = feedbackScreen("205", "2");
        assertTrue(idleUntil(() -> texts(again).contains(comment), 5000));
        assertEquals(before + 1, count(again));
    }

    @Test
    public void theRatingSheetStaysOpenWhenTheScreenTurns() throws Exception {
        signIn(RuntimeEnvironment.getApplication());
        ActivityController<FeedbackActivity> c = feedbackScreenController("201", "1");
        c.get().findViewById(R.id.feedback_btn_set_comment).performClick();
        idleUntil(() -> false, 300);
        // Recreating the activity, as a screen rotation does, must leave the sheet restored under
        // its tag in the new activity's fragment manager.
        c.recreate();
        assertNotNull("rating sheet", c.get().getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment"));
    }

    @Test
    public void withoutLoginSendingLeadsToLogin() {
        // No signIn happens here, so tapping send must route to LoginActivity, with a flag naming
        // the feedback screen as the origin.
        FeedbackActivity f = feedbackScreen("201", "1");
        f.findViewById(R.id.feedback_btn_set_comment).performClick();
        Intent next = nextStartedActivity(2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("feedback_activity", next.getStringExtra("flag"));
    }

    /** The number of feedback in the totals line. */
    private static int count(FeedbackActivity f) {
        // Everything except ASCII and Persian digits is dropped, so the words and spaces around
        // the number never reach the parse.
        String s = ((TextView) f.findViewById(R.id.feedback_number_text)).getText().toString().replaceAll("[^0-9۰-۹]", "");
        StringBuilder d = new StringBuilder();
        // Persian digits map to ASCII by their offset from the Persian zero, so a label reading
        // (۱۲) becomes 12; every digit is joined, so the label must hold a single number, and a
        // label with no digits gives 0.
        for (char c : s.toCharArray()) d.append(c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c);
        return d.length() == 0 ? 0 : Integer.parseInt(d.toString());
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view has its texts gathered from that view, one without a view
        // falls back to its plain text, and no toast gives an empty string, so polling just
        // retries.
        return t == null ? "" : t.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : texts(t.getView());
    }

    /** A new user logged in the way the login screens store it. */
    private static void signIn(Application app) throws Exception {
        // The device is registered first; the terminal id read from preferences is then passed to
        // both server calls.
        AppTestSupport.registerDevice();
        // LoginTest.newCell gives a fresh number, so each call creates a new account.
        String cell = LoginTest.newCell(), terminal = Statics.loadFromPref(app, "terminalId");
        AppTestSupport.post("register", "cell", cell, "terminal_id", terminal);
        // The password is the last code the test server issued for this number during register.
        JSONObject login = AppTestSupport.post("login", "username", cell, "password", AppTestSupport.server().lastCode(cell), "terminal_id", terminal);
        String cert = login.getString("certificate");
        SessionManager session = new SessionManager(app);
        // The certificate and login flag are written both to SessionManager and to preferences, so
        // code reading either store sees the user as logged in.
        session.setCertificate(cert);
        session.setIsLogin(true);
        Statics.saveToPref(app, "certificate", cert);
        Statics.saveToPref(app, "isLogin", "true");
    }
}
