/*
 * Exercises the profile tab, the edit-profile screen and the sub-user screens reached from the
 * booking's patient step. Each change is checked both on screen and through the server's getUser
 * and listSubUser answers. signIn registers a device, logs in a fresh user with a fixed profile
 * and stores the session, and profileTab and patientStep then walk the UI to the screen under
 * test. Screens started by clicks are captured with nextStartedActivity and built by open, and
 * results are handed back with receiveResult so the calling screen reloads. The last test replaces
 * the session's certificate to see how the app shows the server's reply to it.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.AddSubUserActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.EditProfileActivityNew;
import com.draverio.draverio.activities.EditSubUserInfoActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.fragments.UserProfileFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** A new user with a completed profile, logged in and stored the way the login screens store it. */
    private static String signIn(Application app) throws Exception {
        // registerDevice must come first, because it stores the terminal id that is read back from
        // preferences on the next line.
        AppTestSupport.registerDevice();
        String cell = LoginTest.newCell(), terminal = Statics.loadFromPref(app, "terminalId");
        post("register", "cell", cell, "terminal_id", terminal);
        // The server's last one-time code for this cell serves as the login password.
        JSONObject login = post("login", "username", cell, "password", AppTestSupport.server().lastCode(cell), "terminal_id", terminal);
        String cert = login.getString("certificate");
        // The name, family and national code are fixed, so later assertions can look for these
        // exact values.
        JSONObject user = post("userUpdate", "certificate", cert, "name", "رضا", "family", "کریمی", "gender", "male",
                "national_code", "1234567891", "is_foreigner", "0", "province", "1").getJSONObject("result");
        // The certificate and user go into SessionManager and under the same preference keys that
        // MyTurnsTest.signIn writes.
        SessionManager session = new SessionManager(app);
        session.setCertificate(cert);
        session.setUser(user.toString());
        session.setIsLogin(true);
        Statics.saveToPref(app, "certificate", cert);
        Statics.saveToPref(app, "userJson", user.toString());
        Statics.saveToPref(app, "isLogin", "true");
        return cert;
    }

    private static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home")).setup().get();
        // A wait on a condition that never holds lets MainActivity run its startup work before the
        // tab button is clicked.
        idleUntil(() -> false, 300);
        main.findViewById(R.id.profile).performClick();
        // The tab counts as open only once the fragment in ac_main_fl is a UserProfileFragment;
        // otherwise the assertion fails after 5 seconds.
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.ac_main_fl) instanceof UserProfileFragment, 5000));
        return main;
    }

    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        // With no toast shown, the result is the empty string, so comparisons fail with a readable
        // mismatch rather than a NullPointerException.
        return t == null ? "" : AppTestSupport.texts(t.getView());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the captured intent exists and targets the expected screen, then builds that
        // screen from it with all its extras.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void editProfileSavesAndShowsAgainAfterReopening() throws Exception {
        String cert = signIn(RuntimeEnvironment.getApplication());
        MainActivity main = profileTab();
        TextView fullName = main.findViewById(R.id.frm_profile_user_fullName);
        // The profile fills in asynchronously, so the full name is awaited before the edit button
        // is clicked.
        assertTrue(idleUntil(() -> fullName.getText().toString().equals("رضا کریمی"), 10000));

        main.findViewById(R.id.frm_profile_edit_btn).performClick();
        Intent toEdit = nextStartedActivity(2000);
        EditProfileActivityNew edit = open(EditProfileActivityNew.class, toEdit);
        EditText name = edit.findViewById(R.id.ac_edit_user_info_firstName_editText);
        // The edit screen also fills its fields asynchronously, so the old name is awaited before
        // the new one is typed.
        assertTrue(idleUntil(() -> name.getText().toString().equals("رضا"), 10000));
        name.setText("حمید");
        edit.findViewById(R.id.ac_edit_user_info_birthday_layout).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker without moving it keeps its initial date, which the reopened screen
        // later shows as 1398/1/1.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the picker's button before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.ac_edit_user_info_province_text).performClick();
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.cd_province_recycler_view);
        assertTrue(idleUntil(() -> provinces.getChildCount() > 1, 3000));
        // Row 1 of the province dialog is saved as province_id 2 and shows as اصفهان after
        // reopening.
        provinces.getChildAt(1).performClick();
        edit.findViewById(R.id.ac_edit_user_info_next_btn).performClick();
        assertTrue("saved and closed", idleUntil(edit::isFinishing, 10000));

        JSONObject stored = post("getUser", "certificate", cert).getJSONObject("result");
        assertEquals("حمید", stored.getString("name"));
        assertEquals("2", stored.getString("province_id"));
        assertFalse(stored.optString("date_birth").isEmpty());

        // A cancelled result is enough: after receiveResult the profile tab reloads and shows the
        // new full name.
        shadowOf(main).receiveResult(toEdit, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(() -> fullName.getText().toString().equals("حمید کریمی"), 10000));
        EditProfileActivityNew again = open(EditProfileActivityNew.class, new Intent(main, EditProfileActivityNew.class));
        assertTrue(idleUntil(() -> ((TextView) again.findViewById(R.id.ac_edit_user_info_firstName_editText)).getText().toString().equals("حمید"), 10000));
        // The reopened screen reads back the saved birthday and province.
        assertEquals("1398/1/1", ((TextView) again.findViewById(R.id.ac_edit_user_info_birthday_editText)).getText().toString());
        assertEquals("اصفهان", ((TextView) again.findViewById(R.id.ac_edit_user_info_province_text)).getText().toString());
    }

    @Test
    public void emptyNameShowsTheScreensMessageAndSendsNothing() throws Exception {
        String cert = signIn(RuntimeEnvironment.getApplication());
        EditProfileActivityNew edit = open(EditProfileActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), EditProfileActivityNew.class));
        EditText name = edit.findViewById(R.id.ac_edit_user_info_firstName_editText);
        assertTrue(idleUntil(() -> name.getText().toString().equals("رضا"), 10000));
        // The first name is cleared and the last name changed, so any request that did get through
        // would alter the stored family name.
        name.setText("");
        ((EditText) edit.findViewById(R.id.ac_edit_user_info_lastName_editText)).setText("تغییر");
        edit.findViewById(R.id.ac_edit_user_info_next_btn).performClick();
        idleUntil(() -> false, 1000);
        // The screen's error_text string appears as a toast, the screen stays open, no server
        // dialog appears and the family name on the server is unchanged.
        assertEquals(edit.getString(R.string.error_text), toastText().trim());
        assertFalse(edit.isFinishing());
        assertNull("no server answer to show", ShadowDialog.getLatestDialog());
        assertEquals("کریمی", post("getUser", "certificate", cert).getJSONObject("result").getString("family"));
    }

    private static RecyclerView patients(GetTurnActivity a) {
        return a.findViewById(R.id.frm_choose_user_recycler_view);
    }

    private static boolean lists(GetTurnActivity a, int rows, String text) {
        RecyclerView r = patients(a);
        // The null checks let this be polled before the patient fragment and its adapter exist. A
        // null text means only the row count is checked.
        return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == rows
                && (text == null || AppTestSupport.texts(r).contains(text));
    }

    /** Books doctor 201 up to the patient step: profile, centre and terms, first free turn, a slot. */
    private static GetTurnActivity patientStep() {
        // Only the id and server id are set on the Doctor, so the name awaited below must come
        // from the server.
        Doctor d = new Doctor();
        d.setId("201");
        d.setServer_id("1");
        DoctorProfileActivity profile = open(DoctorProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), DoctorProfileActivity.class).putExtra("doctor", d));
        assertTrue(idleUntil(() -> AppTestSupport.texts(profile).contains("رضایی"), 15000));
        idleUntil(() -> false, 300);
        profile.findViewById(R.id.ac_doctor_profile_btn_next).performClick();
        GetTurnActivity a = open(GetTurnActivity.class, nextStartedActivity(3000));
        a.findViewById(R.id.frm_select_center_spinner_layout).performClick();
        // The centre list is a dialog, and every row containing the centre name is clicked.
        RecyclerView centers = ShadowDialog.getLatestDialog().findViewById(R.id.cd_get_turn_recycler_view);
        assertTrue(idleUntil(() -> AppTestSupport.texts(centers).contains("مطب دکتر رضایی"), 3000));
        for (int i = 0; i < centers.getChildCount(); i++)
            if (AppTestSupport.texts(centers.getChildAt(i)).contains("مطب دکتر رضایی")) centers.getChildAt(i).performClick();
        idleUntil(() -> false, 200);
        ((CheckBox) a.findViewById(R.id.frm_select_service_law_acept_note_check)).setChecked(true);
        a.findViewById(R.id.frm_select_service_and_center_next_btn).performClick();
        assertTrue(idleUntil(() -> a.findViewById(R.id.frm_select_time_layout) != null && a.findViewById(R.id.frm_select_time_layout).isShown(), 10000));
        // The free-turns option is chosen, then the days list is awaited until it has more than
        // one row. Row 1 is picked, and next leads to the patient step.
        a.findViewById(R.id.frm_select_time_free_turns_layout).performClick();
        a.findViewById(R.id.frm_select_time_next_btn).performClick();
        assertTrue(idleUntil(() -> a.findViewById(R.id.frm_select_free_days_recycler_view) != null
                && ((RecyclerView) a.findViewById(R.id.frm_select_free_days_recycler_view)).getChildCount() > 1, 10000));
        ((RecyclerView) a.findViewById(R.id.frm_select_free_days_recycler_view)).getChildAt(1).performClick();
        a.findViewById(R.id.frm_select_free_days_next_btn).performClick();
        return a;
    }

    @Test
    public void subUsersAreAddedEditedAndDeletedInTheBookingsPatientStep() throws Exception {
        String cert = signIn(RuntimeEnvironment.getApplication());
        GetTurnActivity getTurn = patientStep();
        // Before any sub-user is added, the patient list holds only the owner, whose row shows the
        // signed-in name.
        assertTrue("owner only", idleUntil(() -> lists(getTurn, 1, "رضا"), 10000));

        getTurn.findViewById(R.id.frm_choose_user_btn_add_sub_user).performClick();
        Intent toAdd = nextStartedActivity(2000);
        AddSubUserActivity add = open(AddSubUserActivity.class, toAdd);
        ((EditText) add.findViewById(R.id.ac_add_sub_user_firstName_editText)).setText("نرگس");
        ((EditText) add.findViewById(R.id.ac_add_sub_user_lastName_editText)).setText("کریمی");
        ((EditText) add.findViewById(R.id.ac_add_sub_user_nationalCode_editText)).setText("0012345679");
        ((EditText) add.findViewById(R.id.ac_add_sub_user_mobile_editText)).setText("09123334455");
        ((Spinner) add.findViewById(R.id.ac_add_sub_user_gender_spinner)).setSelection(2);
        // Idling lets the spinner's selection of item 2 reach the screen before next is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.ac_add_sub_user_next_btn).performClick();
        assertTrue("added and closed", idleUntil(add::isFinishing, 10000));
        // The result is handed back as cancelled, and the patient list still reloads with a second
        // row for the new family member.
        shadowOf(getTurn).receiveResult(toAdd, Activity.RESULT_CANCELED, null);
        assertTrue("family member is a patient choice", idleUntil(() -> lists(getTurn, 2, "نرگس کریمی"), 10000));

        // Row 1 is the sub-user. Its more icon opens an options dialog whose edit entry starts
        // EditSubUserInfoActivity, which uses the same field ids as the add screen.
        patients(getTurn).getChildAt(1).findViewById(R.id.item_sub_user_more_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_user_options_btn_edit_profile_layout).performClick();
        Intent toEdit = nextStartedActivity(2000);
        EditSubUserInfoActivity edit = open(EditSubUserInfoActivity.class, toEdit);
        EditText name = edit.findViewById(R.id.ac_add_sub_user_firstName_editText);
        // The edit screen opens with the stored name already filled in.
        assertEquals("نرگس", name.getText().toString());
        name.setText("نسرین");
        edit.findViewById(R.id.ac_add_sub_user_next_btn).performClick();
        assertTrue("edited and closed", idleUntil(edit::isFinishing, 10000));
        shadowOf(getTurn).receiveResult(toEdit, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(() -> lists(getTurn, 2, "نسرین کریمی"), 10000));
        JSONArray subs = post("listSubUser", "certificate", cert).getJSONArray("result");
        assertEquals("نسرین", subs.getJSONObject(0).getString("name"));
        // The server returns the cell without its leading zero, so the test adds it back before
        // comparing with the typed number.
        assertEquals("09123334455", "0" + subs.getJSONObject(0).getString("cell"));

        patients(getTurn).getChildAt(1).findViewById(R.id.item_sub_user_more_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_user_options_btn_delete_user_layout).performClick();
        // Deleting asks for confirmation in a dialog whose positive button has the cancel-turn
        // dialog's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_cancel_turn_btn_positive).performClick();
        assertTrue("deleted", idleUntil(() -> lists(getTurn, 1, null), 10000));
        // With the only sub-user removed, listSubUser answers with status 11.
        assertEquals("11", post("listSubUser", "certificate", cert).getString("status"));
    }

    @Test
    public void unknownCertificateShowsTheServerMessage() throws Exception {
        signIn(RuntimeEnvironment.getApplication());
        // The certificate is replaced only in SessionManager; the preference copy keeps the valid
        // one.
        new SessionManager(RuntimeEnvironment.getApplication()).setCertificate("expired-certificate");
        profileTab();
        assertTrue("status 7 shows the error dialog", idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorCustomDialogClass, 10000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.cd_error_text);
        // The dialog shows the server's message text unchanged.
        assertEquals("نشست شما منقضی شده است؛ دوباره وارد شوید", message.getText().toString());
    }
}
