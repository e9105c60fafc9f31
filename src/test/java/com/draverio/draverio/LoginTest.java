/*
 * Drives the login flow end to end under Robolectric against the shared stub server, covering the
 * phone step, the code step, and then either the profile form or the hand-over to MainActivity.
 * Each test opens a LoginActivity from one of three places: directly, from the splash screen, or
 * from the main screen's profile tab. It then types a number, reads back the code the server
 * issued with server.lastCode, and supplies that code by typing it or by broadcasting an SMS. The
 * assertions check the visible fragment, what SessionManager stored and, where it matters, what
 * the server recorded.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.post;
import static com.draverio.draverio.AppTestSupport.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.fragments.CompleteUserInfoFragment;
import com.draverio.draverio.fragments.UserProfileFragment;
import com.draverio.draverio.fragments.VerifyOtpFragment;
import com.draverio.draverio.helper.SessionManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set once in startServer before any test runs, and shared by every test in the class.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * Builds an eleven-digit number from 0912 and the current microsecond count modulo ten
     * million, zero-padded to seven digits. For example, nanoTime 123456789012345 gives
     * 123456789012 µs, which yields 6789012 and so "09126789012". Tests use it to avoid reusing a
     * number whose codes another test already drew.
     */
    static String newCell() {
        return "0912" + String.format("%07d", (System.nanoTime() / 1000) % 10_000_000);
    }

    /**
     * Returns the fragment currently in the login container, or null before the first commit.
     * Callers test it with instanceof, which is false for null.
     */
    private static Fragment current(LoginActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.login_activity_fragment_layout);
    }

    /**
     * Returns the empty string when no toast exists, so the contains checks fail quietly instead
     * of throwing.
     */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : AppTestSupport.texts(t.getView());
    }

    /**
     * setup() takes the activity through create, start and resume, so its first fragment is in
     * place on return.
     */
    private static LoginActivity loginFrom(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** A registered device's login screen, opened from home. */
    private static LoginActivity loginFromHome() throws Exception {
        // The device is registered before the activity is built, so the screen starts with that
        // registration already done.
        registerDevice();
        // The "flag" extra tells LoginActivity where it was opened from. Here that is home.
        return loginFrom(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", "home"));
    }

    /** Types the number on the phone step and waits for the code step. */
    private static void enterPhone(LoginActivity login, String cell) {
        ((EditText) login.findViewById(R.id.frm_enter_phone_editText)).setText(cell);
        // Tapping next starts the code request. The wait below covers both the fragment swap and
        // the creation of its view.
        login.findViewById(R.id.frm_enter_phone_next_btn).performClick();
        // The fragment can exist before its view does, and enterCode reads that view directly. For
        // that reason both conditions must hold before this returns.
        assertTrue("code step", idleUntil(() -> current(login) instanceof VerifyOtpFragment && current(login).getView() != null, 10000));
    }

    /**
     * Needs the code step's view, so call it only after enterPhone. No button is pressed: the
     * tests rely on the code step acting on the typed text alone.
     */
    private static void enterCode(LoginActivity login, String code) {
        ((EditText) current(login).getView().findViewById(R.id.frm_verify_otp_editText)).setText(code);
    }

    @Test
    public void newUserLogsInFromTheSplashAndCompletesTheProfile() throws Exception {
        // A fresh splash screen, as on a new install.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The register layout only shows once the splash has finished its startup work. The wait
        // allows up to 20 seconds.
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        splash.findViewById(R.id.btn_register).performClick();
        // The Intent the splash started is fed into a real LoginActivity, so the flag the splash
        // passes is the one under test.
        LoginActivity login = loginFrom(nextStartedActivity(2000));

        String cell = newCell();
        enterPhone(login, cell);
        // The code comes from the server's record of the last code sent to this number.
        enterCode(login, server.lastCode(cell));
        // An unknown number goes on to the profile form rather than to MainActivity.
        assertTrue("profile step", idleUntil(() -> current(login) instanceof CompleteUserInfoFragment && current(login).getView() != null, 10000));
        SessionManager session = new SessionManager(login);
        // The certificate is already stored once the code is accepted, before the profile is
        // completed. It is kept here to check later that submitting the profile does not replace
        // it.
        String certificate = session.getCertificate();
        assertFalse(certificate.isEmpty());

        android.view.View form = current(login).getView();
        ((EditText) form.findViewById(R.id.frm_complete_user_info_firstName_editText)).setText("سارا");
        ((EditText) form.findViewById(R.id.frm_complete_user_info_lastName_editText)).setText("احمدی");
        ((EditText) form.findViewById(R.id.frm_complete_user_info_nationalCode_editText)).setText("1234567891");
        ((Spinner) form.findViewById(R.id.frm_complete_user_info_gender_spinner)).setSelection(2);
        // Opens the province dialog. Its rows bind asynchronously, hence the wait before the first
        // row is clicked.
        form.findViewById(R.id.frm_complete_user_info_province_text).performClick();
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.cd_province_recycler_view);
        assertTrue(idleUntil(() -> provinces.getChildCount() > 0, 3000));
        provinces.getChildAt(0).performClick();
        // Lets the dialog's selection reach the form before next is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.frm_complete_user_info_next_btn).performClick();

        // Waits up to 10 seconds for the hand-over that follows a successful profile submit.
        Intent next = nextStartedActivity(10000);
        assertNotNull("handed over after the profile", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("flag"));
        assertEquals(certificate, session.getCertificate());
        assertTrue(session.isLogin());
        assertEquals("سارا", session.getUser().getName());
        // Reading the user back from the server with the certificate proves the form was sent, not
        // only saved locally.
        JSONObject stored = post("getUser", "certificate", certificate).getJSONObject("result");
        assertEquals("احمدی", stored.getString("family"));
        assertEquals("female", stored.getString("gender"));
        assertEquals("1", stored.getString("province_id"));
    }

    @Test
    public void numberNotStartingWith09IsRefusedWithTheScreensMessage() throws Exception {
        LoginActivity login = loginFromHome();
        ((EditText) login.findViewById(R.id.frm_enter_phone_editText)).setText("19121234567");
        login.findViewById(R.id.frm_enter_phone_next_btn).performClick();
        // A condition that is never true just runs the looper for a full second, so any request or
        // delayed UI has time to happen.
        idleUntil(() -> false, 1000);
        assertEquals(login.getString(R.string.mobile_error_text), ((TextView) login.findViewById(R.id.frm_enter_phone_note_text)).getText().toString());
        assertTrue(toastText().contains("09xxxxxxxxx"));
        assertFalse(current(login) instanceof VerifyOtpFragment);
        // No code exists even for the 09-form of the number, so the refusal happened before any
        // request reached the server.
        assertNull(server.lastCode("09121234567"));
    }

    @Test
    public void wrongCodeShowsTheWrongCodeMessageAndResendGetsANewCode() throws Exception {
        LoginActivity login = loginFromHome();
        String cell = newCell();
        enterPhone(login, cell);
        String code = server.lastCode(cell);
        // Adds one to the issued code, wrapping at 10000 and padding to four digits. So 0042
        // becomes 0043 and 9999 becomes 0000. The result is always a different four-digit code.
        enterCode(login, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        TextView note = current(login).getView().findViewById(R.id.frm_verify_otp_note_text);
        assertTrue(idleUntil(() -> note.getText().toString().equals(login.getString(R.string.password_error_text)), 10000));
        // A rejected code must leave no certificate behind.
        assertTrue(new SessionManager(login).getCertificate().isEmpty());

        // Moves the main looper's clock forward 60 seconds, so any wait the code step puts on
        // resending has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        current(login).getView().findViewById(R.id.frm_verify_otp_resend_btn).performClick();
        // The toast is the sign that the resend request was answered.
        assertTrue("resend acknowledged", idleUntil(() -> toastText().contains("پیامک"), 10000));
        // After the resend, lastCode returns the newer code, which is accepted.
        enterCode(login, server.lastCode(cell));
        assertTrue(idleUntil(() -> current(login) instanceof CompleteUserInfoFragment, 10000));
        assertFalse(new SessionManager(login).getCertificate().isEmpty());
    }

    /** An SMS as the phone's radio delivers it: a GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static void receiveSms(String from, String body) {
        // The octets follow the SMS-DELIVER order: service centre length, first octet, sender,
        // protocol identifier, coding scheme, timestamp, then user data length and data.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The sender length counts digits, not octets.
        pdu.write(from.length());
        // 0x81 is the GSM type-of-address octet for a number of unknown type in the telephone
        // numbering plan.
        pdu.write(0x81);
        // An odd digit count is padded with F to fill the last octet.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        // Each pair of digits is swapped into one octet. For example, "10004346" becomes 0x01,
        // 0x00, 0x34 and 0x64, and "12F" padding gives 0xF2 at the end.
        for (int i = 0; i < digits.length(); i += 2) pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x42, 0x21, 0x61, 0, 0, 0, 0}); // 2024-12-16 00:00:00
        // With UCS-2 the length counts octets, two per character of the body. It is written as a
        // single octet.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        // Sent with the platform's SMS received action and a "pdus" array, the same form in which
        // a registered receiver gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        // Runs the receivers on the main looper before returning, so the caller can check their
        // effect immediately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeSmsFromTheServiceNumberFillsTheCodeAndGoesOn() throws Exception {
        LoginActivity login = loginFromHome();
        String cell = newCell();
        enterPhone(login, cell);
        // The body is the message text followed by the issued code. Both SMS below carry the same
        // body, so only the sender differs.
        String issued = server.lastCode(cell), sms = "کد ورود شما " + issued;
        // A message from an ordinary mobile number must be ignored.
        receiveSms("09350001122", sms);
        EditText code = current(login).getView().findViewById(R.id.frm_verify_otp_editText);
        assertEquals("", code.getText().toString());
        // The same body from the service number fills the field, and verification goes on without
        // any typing.
        receiveSms("10004346", sms);
        assertEquals(issued, code.getText().toString());
        assertTrue(idleUntil(() -> current(login) instanceof CompleteUserInfoFragment, 10000));
        assertFalse(new SessionManager(login).getCertificate().isEmpty());
    }

    @Test
    public void knownUserFromTheProfileTabGetsACodeByResetAndLandsOnTheProfile() throws Exception {
        registerDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home")).setup().get();
        // Gives the main screen half a second for its startup work before the tab is tapped.
        idleUntil(() -> false, 500);
        main.findViewById(R.id.profile).performClick();
        Intent toLogin = nextStartedActivity(3000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = loginFrom(toLogin);

        // A number the stub server already knows. For it the phone step gets its code through the
        // reset request, and the toast is that request's acknowledgement.
        String known = "09121112233";
        enterPhone(login, known);
        assertTrue("status 5 asks resetPassword for a code", idleUntil(() -> toastText().contains("پیامک"), 10000));
        enterCode(login, server.lastCode(known));
        // A known user skips the profile form and is handed straight to MainActivity.
        Intent next = nextStartedActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored user comes from the server's record for this number.
        assertEquals("علی", new SessionManager(login).getUser().getName());

        // Launching the hand-over Intent checks that it selects the profile tab.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue("lands on the profile tab", idleUntil(() -> back.getSupportFragmentManager()
                .findFragmentById(R.id.ac_main_fl) instanceof UserProfileFragment, 5000));
    }
}
