/*
 * Robolectric tests that drive GetTurnActivity's booking screens against the shared stub server
 * and then check the server's own records through the MyTurnsTest helpers (myBooks, freeSlots,
 * api). Each test chains the static screen steps in a fixed order: openGetTurn, then
 * chooseCenterAndGoOn, then the time or request step, then chooseMeAndRegister. Those steps are
 * package-visible so other test classes can reuse them. Most tests sign in first, and that changes
 * the JVM's default time zone, so the class puts the system zone back after its last test. Gallery
 * is registered as a content provider under the media authorities so that a picked document URI
 * resolves to a temporary file.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static com.draverio.draverio.MyTurnsTest.api;
import static com.draverio.draverio.MyTurnsTest.freeSlots;
import static com.draverio.draverio.MyTurnsTest.myBooks;
import static com.draverio.draverio.MyTurnsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.fragments.ChooseUserToGetTurnFragment;
import com.draverio.draverio.fragments.CompleteUserInfoFragment;
import com.draverio.draverio.fragments.VerifyOtpFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Starts the stub server once, before any test in the class. Every helper and API call below
     * depends on it.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * Runs once after the whole class. TimeZone.setDefault(null) restores the zone the JVM started
     * with, so later classes do not inherit the Tehran zone.
     */
    @AfterClass
    public static void systemZoneAgain() {
        java.util.TimeZone.setDefault(null); // signIn sets the region's zone
    }

    // ---- screen steps shared by the booking and payment tests ----

    /** Opens the doctor's profile, waits for it, and follows its booking button into GetTurnActivity. */
    static GetTurnActivity openGetTurn(String doctorId, String serverId, String family) {
        // Only the id and server id are set. The family name shows on the profile only after the
        // profile has loaded the doctor, and the idle wait below waits for exactly that.
        Doctor d = new Doctor();
        d.setId(doctorId);
        d.setServer_id(serverId);
        DoctorProfileActivity profile = Robolectric.buildActivity(DoctorProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorProfileActivity.class).putExtra("doctor", d)).setup().get();
        assertTrue("profile", idleUntil(() -> texts(profile).contains(family), 15000));
        // The condition never holds, so this just lets pending work run for 300 ms before the
        // booking button is pressed.
        idleUntil(() -> false, 300);
        profile.findViewById(R.id.ac_doctor_profile_btn_next).performClick();
        // The button only starts an Intent. The Intent is caught within 3 s and used to build a
        // real GetTurnActivity, so any extras the profile passes reach the booking screen
        // unchanged.
        Intent next = nextStartedActivity(3000);
        assertEquals(GetTurnActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GetTurnActivity.class, next).setup().get();
    }

    /** Waits for a list with more than min rows. */
    static RecyclerView rows(Activity a, int id, int min) {
        // The view is looked up again on every poll because the fragment holding it may not be
        // attached yet. min is exclusive: min 0 waits for one row, and min 3 waits for four.
        assertTrue("rows", idleUntil(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getChildCount() > min, 10000));
        return a.findViewById(id);
    }

    /**
     * Only laid-out children are searched, not every adapter item. The failure message lists every
     * text in the list so a miss shows what was on screen.
     */
    static View childWithText(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row with " + text + " in " + texts(rv));
    }

    /** Picks an item in the latest list dialog (centre, service, insurance). */
    static void pickInDialog(String text) {
        // Takes the most recent dialog, so the click that opens the list must come directly before
        // this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.cd_get_turn_recycler_view);
        assertTrue(idleUntil(() -> rv.getChildCount() > 0, 3000));
        childWithText(rv, text).performClick();
        // A short fixed idle so the pick is applied and the dialog closes before the next step.
        idleUntil(() -> false, 200);
    }

    /** Service step: optional centre, accept the terms, next. */
    static void chooseCenterAndGoOn(Activity a, String centerName) {
        // A null centre name skips the centre picker and keeps whatever the screen has already
        // chosen.
        if (centerName != null) {
            a.findViewById(R.id.frm_select_center_spinner_layout).performClick();
            pickInDialog(centerName);
        }
        ((CheckBox) a.findViewById(R.id.frm_select_service_law_acept_note_check)).setChecked(true);
        // The terms checkbox is ticked before next is pressed, so the step moves on to the time or
        // patient step.
        a.findViewById(R.id.frm_select_service_and_center_next_btn).performClick();
    }

    /** Patient step: yourself, then the confirmation dialog with a free insurance, register. */
    static void chooseMeAndRegister(Activity a) {
        // Waits for at least one patient row and takes the first, which is the user themself.
        rows(a, R.id.frm_choose_user_recycler_view, 0).getChildAt(0).performClick();
        a.findViewById(R.id.frm_choose_user_next_btn).performClick();
        // Next opens the confirmation dialog. The insurance is chosen in it before the turn is
        // registered.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cd_receipt_in_get_turn_insurance_name_layout).performClick();
        pickInDialog("آزاد");
        confirm.findViewById(R.id.cd_receipt_in_get_turn_btn_register_turn).performClick();
    }

    // ---- tests ----

    @Test
    public void bookingAFreeDayAndTimeShowsTheServersBillAndTakesTheSlot() {
        // The returned certificate identifies this user when the server's bookings are read back
        // below.
        String cert = signIn();
        // Doctor 201 on server 1, whose family name confirms the profile loaded.
        GetTurnActivity a = openGetTurn("201", "1", "رضایی");
        chooseCenterAndGoOn(a, "مطب دکتر رضایی");
        // The time step appears only after the centre and service step has moved on. This waits up
        // to 10 s.
        assertTrue("first free turn", idleUntil(() -> a.findViewById(R.id.frm_select_time_layout) != null
                && a.findViewById(R.id.frm_select_time_layout).isShown(), 10000));
        // Chooses the free-turns option. Next then leads to the list of free days and times.
        a.findViewById(R.id.frm_select_time_free_turns_layout).performClick();
        a.findViewById(R.id.frm_select_time_next_btn).performClick();

        // Needs more than one row because row 1 is clicked. Its trimmed text is kept and must show
        // up in the receipt.
        RecyclerView rv = rows(a, R.id.frm_select_free_days_recycler_view, 1);
        String time = texts(rv.getChildAt(1)).trim();
        rv.getChildAt(1).performClick();
        a.findViewById(R.id.frm_select_free_days_next_btn).performClick();
        chooseMeAndRegister(a);

        // A bill with more than three rows marks the receipt as shown. It also means the server
        // has stored the booking.
        rows(a, R.id.bill, 3);
        JsonArray books = myBooks(cert);
        // The fresh sign-in leaves the user with no other bookings, so the new one is the only
        // entry.
        assertEquals(1, books.size());
        JsonObject book = books.get(0).getAsJsonObject();
        String receipt = texts(a.findViewById(R.id.bill));
        assertTrue(receipt, receipt.contains(book.get("book_ref_id").getAsString()));
        assertTrue(receipt, receipt.contains("محمد رضایی") && receipt.contains("مطب دکتر رضایی") && receipt.contains(time));
        // The receipt must show the scheduleDate value the server stored under book_params.bill,
        // not a date the app worked out itself.
        assertTrue(receipt, receipt.contains(book.getAsJsonObject("book_params").getAsJsonObject("bill").getAsJsonObject("scheduleDate").get("value").getAsString()));
        // book_from is the slot's start. The trailing comma keeps a longer value that merely ends
        // in the same digits from counting, so its absence means the slot is taken.
        long from = book.get("book_from").getAsLong();
        assertFalse(freeSlots("401", "301", "101", from).contains(from + ","));
    }

    @Test
    public void backingOutOfTheTimeStepReleasesTheHold() {
        signIn();
        // The first day in getFreeDays' calendar, using the same centre, service and user-centre
        // ids that freeSlots is called with.
        long day = api("getFreeDays", "center_id", "101", "service_id", "401", "user_center_id", "301").getAsJsonObject("calendar")
                .getAsJsonArray("turns").get(0).getAsLong();
        // requestCode is static and outlives activities. Clearing it first means the wait below
        // only passes once this run's hold has set it.
        GetTurnActivity.requestCode = "";
        String free = freeSlots("401", "301", "101", day);
        // The held slot is the first entry of the comma-separated list. For
        // "1700000000,1700001800," it parses as 1700000000.
        long held = Long.parseLong(free.substring(0, free.indexOf(',')));
        GetTurnActivity a = openGetTurn("201", "1", "رضایی");
        chooseCenterAndGoOn(a, "مطب دکتر رضایی");
        // Reaching the time step puts a hold on the first slot, so the server stops listing it as
        // free.
        assertTrue("held", idleUntil(() -> !GetTurnActivity.requestCode.isEmpty()
                && a.findViewById(R.id.frm_select_time_layout).isShown(), 10000));
        assertFalse(freeSlots("401", "301", "101", held).contains(held + ","));

        // The toolbar back button must release the hold, finish the screen and clear requestCode.
        // All three are checked in turn.
        a.findViewById(R.id.toolbar_with_back_btn_back).performClick();
        assertTrue("released and closed", idleUntil(a::isFinishing, 5000));
        assertTrue(GetTurnActivity.requestCode.isEmpty());
        assertTrue(freeSlots("401", "301", "101", held).contains(held + ","));
    }

    /** The phone's gallery: a document with its name first, and the image's file path under its media id. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered. It becomes the _data column of the
         * returned row.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The media id 7 matches the document id "image:7" returned below. Any other requested
            // id finds no image.
            if (a != null && !a[0].equals("7")) return new MatrixCursor(new String[]{"_data"}); // no such image
            // Display name, document id and file path in one row, so a document lookup and a media
            // lookup both find the file.
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "document_id", "_data"});
            c.addRow(new Object[]{"scan.jpg", "image:7", path});
            return c;
        }
    }

    @Test
    public void aRequestTypeServiceSendsItsRequestWithAFile() throws Exception {
        String cert = signIn();
        // 2048 zero bytes are enough for the server to record a file_size above zero.
        File photo = File.createTempFile("scan", ".jpg");
        Files.write(photo.toPath(), new byte[2048]);
        Gallery.path = photo.getPath();
        // Registered under both authorities because the picked URI names the documents provider,
        // while its file path comes from the media provider.
        Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Storage permissions are granted up front so the screen can read the picked file without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // Doctor 203 on server 2, whose service leads to the request step instead of the time
        // step.
        GetTurnActivity a = openGetTurn("203", "2", "کریمی");
        chooseCenterAndGoOn(a, null);
        // Waits for the patient list but selects no row before pressing next.
        rows(a, R.id.frm_choose_user_recycler_view, 0);
        a.findViewById(R.id.frm_choose_user_next_btn).performClick();
        assertTrue(idleUntil(() -> a.findViewById(R.id.frm_request_book_edt_comment) != null, 3000));
        ((EditText) a.findViewById(R.id.frm_request_book_edt_comment)).setText("نوزاد دو ماهه، زردی");
        a.findViewById(R.id.frm_request_book_btn_add_file).performClick();
        idleUntil(() -> false, 300);
        // Add-file starts an activity for result. The document URI for image:7, percent-encoded,
        // is handed back as its result.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        a.findViewById(R.id.frm_request_book_register_book_request).performClick();

        assertTrue(texts(rows(a, R.id.bill, 3)).contains("حسین کریمی"));
        // The only booking for this user is the request, holding the comment and the uploaded
        // file's size.
        JsonObject req = myBooks(cert).get(0).getAsJsonObject();
        assertEquals("book_request", req.get("book_type").getAsString());
        assertEquals("نوزاد دو ماهه، زردی", req.get("comment").getAsString());
        assertTrue(req.get("file_size").getAsInt() > 0);
    }

    @Test
    public void aGuestLogsInInsideTheBookingAndComesBackToThePatientStep() throws Exception {
        // This test does not call signIn, so it sets the Tehran zone itself. systemZoneAgain
        // resets it after the class.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tehran"));
        AppTestSupport.registerDevice();
        // Marking the session as logged out makes the booking send the user through the phone,
        // code and profile steps.
        new SessionManager(RuntimeEnvironment.getApplication()).setIsLogin(false); // a guest
        GetTurnActivity a = openGetTurn("202", "1", "احمدی"); // a service no other test books
        chooseCenterAndGoOn(a, null);
        // From the time step, next moves on to the phone step without choosing a slot.
        assertTrue(idleUntil(() -> a.findViewById(R.id.frm_select_time_layout) != null && a.findViewById(R.id.frm_select_time_layout).isShown(), 10000));
        a.findViewById(R.id.frm_select_time_next_btn).performClick();
        // A new cell number, so the server treats the user as new and asks for the profile step.
        String cell = LoginTest.newCell();
        assertTrue("phone step", idleUntil(() -> a.findViewById(R.id.frm_enter_phone_editText) != null, 5000));
        ((EditText) a.findViewById(R.id.frm_enter_phone_editText)).setText(cell);
        a.findViewById(R.id.frm_enter_phone_next_btn).performClick();
        // step() returns the fragment currently in the booking container. Each wait below also
        // needs its view before fields are filled.
        assertTrue("code step", idleUntil(() -> step(a) instanceof VerifyOtpFragment && step(a).getView() != null, 10000));
        ((EditText) step(a).getView().findViewById(R.id.frm_verify_otp_editText)).setText(AppTestSupport.server().lastCode(cell));
        assertTrue("profile step", idleUntil(() -> step(a) instanceof CompleteUserInfoFragment && step(a).getView() != null, 10000));
        View form = step(a).getView();
        ((EditText) form.findViewById(R.id.frm_complete_user_info_firstName_editText)).setText("نیما");
        ((EditText) form.findViewById(R.id.frm_complete_user_info_lastName_editText)).setText("رستمی");
        ((EditText) form.findViewById(R.id.frm_complete_user_info_nationalCode_editText)).setText(MyTurnsTest.validNationalCode());
        ((Spinner) form.findViewById(R.id.frm_complete_user_info_gender_spinner)).setSelection(1);
        // The province comes from a dialog list, and its first entry is taken.
        form.findViewById(R.id.frm_complete_user_info_province_text).performClick();
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.cd_province_recycler_view);
        assertTrue(idleUntil(() -> provinces.getChildCount() > 0, 3000));
        provinces.getChildAt(0).performClick();
        form.findViewById(R.id.frm_complete_user_info_next_btn).performClick();
        assertTrue("patient step", idleUntil(() -> step(a) instanceof ChooseUserToGetTurnFragment && step(a).getView() != null, 10000));
        // After registration the booking returns to the patient step, which now lists the new
        // user's name.
        assertTrue(texts(rows(a, R.id.frm_choose_user_recycler_view, 0)).contains("نیما رستمی"));
        chooseMeAndRegister(a);
        assertTrue(texts(rows(a, R.id.bill, 3)).contains("نیما رستمی"));
        // The certificate comes from the session the login just stored, since this test never
        // called signIn.
        assertEquals(1, myBooks(new SessionManager(a).getCertificate()).size());
    }

    @Test
    public void aWebPagesTurnLinkForAnUnknownDoctorShowsAnErrorThatClosesTheScreen() {
        signIn();
        // Extras as a web page's turn link supplies them. The unknown doctor 999 makes the load
        // fail.
        GetTurnActivity a = Robolectric.buildActivity(GetTurnActivity.class, new Intent(RuntimeEnvironment.getApplication(), GetTurnActivity.class)
                .putExtra("flagFromSource", "dynamicWebView").putExtra("doctor_id", "999").putExtra("center_id", "101")).setup().get();
        // Passes only when the latest showing dialog has the generic error text, read from the
        // app's string resource.
        assertTrue("error shown", idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.volley_try_catch_error_message)), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_error_close_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDoctorWithoutCentresShowsTheNoServicesErrorThatClosesTheScreen() {
        // A doctor with an empty centre list. No server call or sign-in is needed to reach the
        // no-services error.
        Doctor doctor = new Doctor();
        doctor.setName("سارا");
        doctor.setFamily("نادری");
        doctor.setCenters(new java.util.ArrayList<>());
        GetTurnActivity a = Robolectric.buildActivity(GetTurnActivity.class, new Intent(RuntimeEnvironment.getApplication(), GetTurnActivity.class)
                .putExtra("doctor", doctor)).setup().get();
        assertTrue("error shown", idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.doctor_null_services)), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_error_close_btn).performClick();
        // Closing the error dialog must finish the activity, not just dismiss the dialog.
        assertTrue(a.isFinishing());
    }

    /**
     * The fragment in the booking container at this moment, used to tell which step the booking is
     * on.
     */
    private static androidx.fragment.app.Fragment step(GetTurnActivity a) { return a.getSupportFragmentManager().findFragmentById(R.id.get_turn_activity_fragment_layout); }
}
