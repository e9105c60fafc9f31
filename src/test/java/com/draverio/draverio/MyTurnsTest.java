/*
 * Drives the app's "my turns" screens under Robolectric against the shared stub server, and holds
 * the server-side helpers that other test classes reuse. signIn creates a terminal, registers and
 * logs in a fresh user, completes the profile and writes the result into SessionManager and
 * preferences. It must run before any screen or helper that reads the certificate or terminal id.
 * bookByApi, freeSlots and myBooks then call the server directly. The tests open MainActivity,
 * MyTurnsActivity or EditTurnActivity and check both the rows shown and the server's record of the
 * booking and its slot.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.EditTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.MyTurnsActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.helper.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MyTurnsTest {
    /**
     * One unseeded Random shared by all helpers, so each run draws new terminal ids, phone numbers
     * and national codes, and repeated sign-ins against one server are unlikely to collide.
     */
    private static final Random RND = new Random();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * Runs once after every test in the class; passing null to setDefault puts back the JVM's own
     * default zone.
     */
    @AfterClass
    public static void systemZoneAgain() {
        java.util.TimeZone.setDefault(null); // signIn sets the region's zone
    }

    // ---- server-side helpers shared by the booking, payment and my-turns tests ----

    /** Calls the server the way the app does (form POST to /api/name). */
    static JsonObject api(String name, String... kv) {
        // The reply body is parsed as a JSON object; a reply that is not an object makes
        // getAsJsonObject throw, which fails the calling test.
        return JsonParser.parseString(AppTestSupport.call(name, kv)).getAsJsonObject();
    }

    /**
     * Builds a ten-digit code whose last digit is a checksum of the first nine. Digit i (counting
     * from 0) is weighted 10 - i, and the sum is taken mod 11. A remainder of 0 or 1 is used as
     * the check digit; any other remainder r gives 11 - r. For 100000000 the sum is 10 and 10 % 11
     * = 10, so the check digit is 1 and the code is 1000000001.
     */
    static String validNationalCode() {
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int d = RND.nextInt(10);
            sum += d * (10 - i);
            sb.append(d);
        }
        return sb.append(sum % 11 < 2 ? sum % 11 : 11 - sum % 11).toString();
    }

    /** A new user with a complete profile, logged in as the app stores it (terminal, base info, session). */
    static String signIn() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tehran")); // a phone set to the region's time
        Context ctx = RuntimeEnvironment.getApplication();
        // The terminal comes first because every later call passes its id, and the base info
        // stored in the session is fetched for that terminal.
        String terminal = api("setTerminal", "terminal_id", "dev-" + RND.nextInt(1_000_000)).get("id").getAsString();
        Statics.saveToPref(ctx, "terminalId", terminal);
        SessionManager session = new SessionManager(ctx);
        session.setBaseInfo(api("getBaseInfoV2", "terminal_id", terminal).get("result").toString());
        // The suffix lies in 1000000..9999999, so it always has seven digits and the number is
        // eleven digits starting 0912.
        String cell = "0912" + (1_000_000 + RND.nextInt(9_000_000));
        api("register", "cell", cell, "terminal_id", terminal);
        // The one-time code that register made the server issue is read back from the stub server
        // and used as the password.
        String cert = api("login", "username", cell, "password", AppTestSupport.server().lastCode(cell), "terminal_id", terminal).get("certificate").getAsString();
        JsonObject user = api("userUpdate", "certificate", cert, "name", "مینا", "family", "کاظمی", "gender", "2",
                "national_code", validNationalCode(), "province", "1").getAsJsonObject("result");
        // Both SessionManager and the plain preference keys are filled, so screens find the same
        // certificate and user whichever store they read.
        session.setCertificate(cert);
        session.setUser(user.toString());
        session.setIsLogin(true);
        Statics.saveToPref(ctx, "certificate", cert);
        Statics.saveToPref(ctx, "userJson", user.toString());
        Statics.saveToPref(ctx, "isLogin", "true");
        return cert;
    }

    /** Books the first free turn of a service through the API; returns the book answer. */
    static JsonObject bookByApi(String cert, String serviceId, String linkId, String centerId) {
        // The terminal id is read from the preference that signIn saved, so this helper needs
        // signIn to have run first.
        String terminal = Statics.loadFromPref(RuntimeEnvironment.getApplication(), "terminalId");
        // getFreeTurn answers with a request_code for the first free turn, and book consumes that
        // code for the named patient.
        String code = api("getFreeTurn", "terminal_id", terminal, "center_id", centerId, "service_id", serviceId, "user_center_id", linkId)
                .getAsJsonObject("result").get("request_code").getAsString();
        return api("book", "certificate", cert, "request_code", code, "name", "مینا کاظمی", "first_name", "مینا", "last_name", "کاظمی", "gender", "female");
    }

    /** The free slots (from, epoch seconds) of the day that holds the given time. */
    static String freeSlots(String serviceId, String linkId, String centerId, long anyTimeThatDay) {
        JsonObject r = api("getFreeTurns", "center_id", centerId, "service_id", serviceId, "user_center_id", linkId, "date", String.valueOf(anyTimeThatDay));
        StringBuilder sb = new StringBuilder();
        // Each start is written with a trailing comma, which lets callers test for one slot with
        // contains(from + ","). A reply with no result key gives the empty string.
        if (r.has("result")) for (JsonElement e : r.getAsJsonArray("result")) sb.append(e.getAsJsonObject().get("from").getAsLong()).append(',');
        return sb.toString();
    }

    static JsonArray myBooks(String cert) {
        JsonObject r = api("getBooks", "certificate", cert, "type", "book_request");
        // A reply without a result key becomes an empty array, so callers can read size 0 as no
        // bookings.
        return r.has("result") ? r.getAsJsonArray("result") : new JsonArray();
    }

    /** My turns as the receipt's "my turns" button opens it. */
    private static MyTurnsActivity openMyTurns() {
        return Robolectric.buildActivity(MyTurnsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTurnsActivity.class).putExtra("flag", "MyTurns")).setup().get();
    }

    private static Dialog openReceipt(RecyclerView rv) {
        // Opens the receipt of the first visible row through its more button. The receipt is a
        // dialog, not an activity, so it is taken from ShadowDialog.
        rv.getChildAt(0).findViewById(R.id.more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static JsonObject onlyBook(String cert) {
        // Takes element 0, so at least one booking must exist on the server; an empty list makes
        // get throw.
        return myBooks(cert).get(0).getAsJsonObject();
    }

    @Test
    public void theMyTurnsTabListsTheBookingAndItsReceiptOpens() {
        String cert = signIn();
        bookByApi(cert, "401", "301", "101");
        JsonObject book = onlyBook(cert);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home")).setup().get();
        // Waits on a condition that never holds, so only the 500 limit ends the wait, letting
        // queued main-thread work run before the tab is clicked.
        idleUntil(() -> false, 500);
        main.findViewById(R.id.my_turns).performClick();

        RecyclerView rv = BookingTest.rows(main, R.id.frm_my_turns_recycler_view, 0);
        String row = texts(rv.getChildAt(0));
        // The date the row must show is the one the server stored in the booking's bill
        // parameters, so the check holds whatever day the free turn fell on.
        String date = book.getAsJsonObject("book_params").getAsJsonObject("bill").getAsJsonObject("scheduleDate").get("value").getAsString();
        assertTrue(row, row.contains("محمد رضایی") && row.contains(date) && row.contains(book.get("book_ref_id").getAsString()));
        String receipt = texts(openReceipt(rv).getWindow().getDecorView());
        assertTrue(receipt, receipt.contains("مطب دکتر رضایی") && receipt.contains(book.get("book_ref_id").getAsString()));
    }

    @Test
    public void theMyTurnsTabListsACancelledBookingWithNoButtonBesideTheOthers() {
        String cert = signIn();
        // Two bookings of the same service are made and only the second is cancelled, giving one
        // cancelled row and one live row to compare.
        String kept = bookByApi(cert, "407", "306", "104").getAsJsonObject("result").get("book_ref_id").getAsString();
        String cancelled = bookByApi(cert, "407", "306", "104").getAsJsonObject("result").get("book_ref_id").getAsString();
        api("deleteBook", "certificate", cert, "reference_code", cancelled); // the server sends a cancelled booking no dynamic button
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home")).setup().get();
        idleUntil(() -> false, 500);
        main.findViewById(R.id.my_turns).performClick();

        RecyclerView rv = BookingTest.rows(main, R.id.frm_my_turns_recycler_view, 1);
        // Rows are found by their text: the cancelled one by its cancelled label, the other by its
        // reference id. Only the live row shows the see_chat button.
        assertFalse(BookingTest.childWithText(rv, "لغو شده").findViewById(R.id.see_chat).isShown());
        assertTrue(BookingTest.childWithText(rv, kept).findViewById(R.id.see_chat).isShown());
    }

    @Test
    public void aUserWithNoBookingsSeesTheNoTurnsView() {
        signIn();
        MyTurnsActivity a = openMyTurns();
        // A new user has no bookings, so the message text view is expected to become visible.
        assertTrue(idleUntil(() -> a.findViewById(R.id.act_my_turns_message_text).isShown(), 10000));
    }

    @Test
    public void cancellingATurnMarksItCancelledAndFreesTheSlot() {
        String cert = signIn();
        bookByApi(cert, "401", "301", "101");
        long from = onlyBook(cert).get("book_from").getAsLong();
        // Before cancelling, the booked start must be absent from that day's free slots.
        assertFalse(freeSlots("401", "301", "101", from).contains(from + ","));

        MyTurnsActivity a = openMyTurns();
        // Cancelling takes two clicks: the receipt's cancel button, then the positive button of
        // the confirmation dialog it opens.
        openReceipt(BookingTest.rows(a, R.id.act_my_turns_recycler_view, 0)).findViewById(R.id.cd_receipt_btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_cancel_turn_btn_positive).performClick();

        assertTrue("cancelled", idleUntil(() -> texts(a.findViewById(R.id.act_my_turns_recycler_view)).contains("لغو شده"), 10000));
        // After the UI action the server marks the booking with book_delete 1 and offers its start
        // again as a free slot.
        assertEquals("1", onlyBook(cert).get("book_delete").getAsString());
        assertTrue(freeSlots("401", "301", "101", from).contains(from + ","));
    }

    @Test
    public void movingATurnToAnotherFreeTimeShowsTheNewTime() {
        String cert = signIn();
        bookByApi(cert, "401", "301", "101");
        long oldFrom = onlyBook(cert).get("book_from").getAsLong();

        MyTurnsActivity list = openMyTurns();
        openReceipt(BookingTest.rows(list, R.id.act_my_turns_recycler_view, 0)).findViewById(R.id.cd_receipt_btn_edit).performClick();
        // The edit button starts EditTurnActivity rather than changing the booking in place; the
        // captured intent builds that activity with the same extras.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditTurnActivity.class.getName(), edit.getComponent().getClassName());
        EditTurnActivity e = Robolectric.buildActivity(EditTurnActivity.class, edit).setup().get();
        RecyclerView slots = BookingTest.rows(e, R.id.ac_edit_turn_recycler_view, 0);
        // Picks the last slot row and keeps its visible text as the time the list must show later.
        View pick = slots.getChildAt(slots.getChildCount() - 1);
        String time = texts(pick).trim();
        pick.performClick();
        e.findViewById(R.id.ac_edit_turn_next_btn).performClick();
        // The edit screen finishes itself once the move has gone through.
        assertTrue("moved", idleUntil(e::isFinishing, 10000));

        JsonObject moved = onlyBook(cert);
        // The move changes book_from on the server, returns the old start to the free slots, and a
        // freshly opened list shows the picked time.
        assertNotEquals(oldFrom, moved.get("book_from").getAsLong());
        assertTrue(freeSlots("401", "301", "101", oldFrom).contains(oldFrom + ","));
        MyTurnsActivity again = openMyTurns();
        String row = texts(BookingTest.rows(again, R.id.act_my_turns_recycler_view, 0).getChildAt(0));
        assertTrue(time + " / " + row, row.contains(time));
    }
}
