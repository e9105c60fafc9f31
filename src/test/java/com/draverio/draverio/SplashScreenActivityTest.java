/*
 * Tests what SplashScreenActivity does at start against the local server. On a new install it
 * registers the device, stores the terminal id, push token and base info, then offers register or
 * later. Later opens a province dialog and then home. A changed push token on a known install
 * registers again and goes straight home without the choice. A server minimum version above the
 * app's shows a forced-update dialog and stops there. The server's minimum version is shared by
 * all tests, so openGate resets it to 0 after each one.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.helper.SessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @After
    public void openGate() {
        // Sets the version gate back to 0 after every test, so the forced-update test cannot block
        // the ones after it.
        server.setMinVersion(0);
    }

    private SplashScreenActivity launch() {
        // setup runs create, start and resume; the splash's network work continues on the looper,
        // which idleUntil drives.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    @Test
    public void newInstallRegistersStoresBaseInfoAndHandsOver() {
        SplashScreenActivity splash = launch();
        View register = splash.findViewById(R.id.register_layout);
        assertTrue("register/later choice", idleUntil(register::isShown, 20000));

        // The stored terminal id must be non-empty and known to the server, with the same push
        // token recorded there as in the session.
        String terminalId = Statics.loadFromPref(splash, "terminalId");
        assertFalse(terminalId.isEmpty());
        assertTrue(server.hasTerminal(terminalId));
        String token = new SessionManager(splash).getFirebaseToken();
        assertFalse(token.isEmpty());
        assertEquals(token, server.terminalField(terminalId, "firebase_token"));
        // Base info must arrive with provinces, since the later path offers them.
        assertFalse(new SessionManager(splash).getBaseInfo().provincesList.isEmpty());

        splash.findViewById(R.id.btn_register).performClick();
        Intent next = nextStartedActivity(2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterPicksAProvinceThenOpensHome() {
        SplashScreenActivity splash = launch();
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        splash.findViewById(R.id.btn_register_later_text).performClick();
        // No wait is needed: the province dialog is expected as soon as later is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView provinces = dialog.findViewById(R.id.cd_province_recycler_view);
        // Province rows exist only after the dialog's list has laid out.
        assertTrue(idleUntil(() -> provinces.getChildCount() > 0, 3000));
        provinces.getChildAt(0).performClick();

        Intent next = nextStartedActivity(2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("flag"));
        // Choosing a province stores its id under filter_province_id.
        assertFalse(Statics.loadFromPref(splash, "filter_province_id").isEmpty());
    }

    @Test
    public void aChangedPushTokenRegistersOnceAndGoesStraightHome() {
        SplashScreenActivity first = launch();
        assertTrue(idleUntil(() -> first.findViewById(R.id.register_layout).isShown(), 20000));
        // Changes the stored token and terminal id, so the second launch finds a token that
        // differs from the current one.
        new SessionManager(first).setFirebaseToken("an older token");
        Statics.saveToPref(first, "terminalId", "T-old");

        SplashScreenActivity splash = launch();
        // This time home should start without the register/later choice, within 20000 ms.
        Intent next = nextStartedActivity(20000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse("a second registration offered a returning user to register", splash.findViewById(R.id.register_layout).isShown());
        String terminalId = Statics.loadFromPref(splash, "terminalId");
        // Whatever terminal id the second launch left, the server must hold the session's current
        // token for it.
        assertEquals(new SessionManager(splash).getFirebaseToken(), server.terminalField(terminalId, "firebase_token"));
        // The first intent was already taken, so any further start within 3000 ms means home
        // opened twice.
        assertNull("home opened twice", nextStartedActivity(3000));
    }

    @Test
    public void serverUsableVersionAboveTheAppsShowsForcedUpdateAndGoesNowhere() {
        // A minimum version the app's own version is below.
        server.setMinVersion(1000);
        SplashScreenActivity splash = launch();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        // The forced-update dialog is the one holding tv_accept.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept));
        // Half a second more on the looper, then no activity may have started and the register
        // choice must stay hidden.
        idleUntil(() -> false, 500);
        assertNull(RuntimeEnvironment.getApplication() == null ? null
                : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.findViewById(R.id.register_layout).isShown());
    }
}
