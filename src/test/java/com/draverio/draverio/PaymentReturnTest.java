/*
 * Tests the round trip through payment. A booking that needs payment sends the user to the stub
 * server's pay page, and the redirect that page answers with is opened as a link, which the
 * manifest routes to ReceiptActivity. The server's payment gateway setting decides whether that
 * redirect reports success. Unpaid returns go home with no booking kept, paid returns show the
 * bill, and links for unknown bookings show the server's message. The gateway is set back to
 * unpaid after each test, so a paid setting does not carry over.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.ReceiptActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentReturnTest {
    /**
     * The shared stub server, kept so tests can read its host and switch its payment gateway.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @AfterClass
    public static void systemZoneAgain() {
        java.util.TimeZone.setDefault(null); // signIn sets the region's zone
    }

    @After
    public void unpaidAgain() {
        // The gateway lambda receives an id and answers whether it is paid; answering false for
        // all ids puts back the unpaid behaviour before the next test.
        server.setPaymentGateway(id -> false);
    }

    /** Follows the billing page as a browser would, up to the link back into the app. */
    private static String returnLink(String paymentUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(paymentUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the link back into the
        // app, can be read directly.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** The app screen the system opens for a link (the manifest's intent filters decide). */
    private static ReceiptActivity openLink(String link) {
        // The BROWSABLE category makes resolution go through the same intent filters a browser tap
        // would hit. The test fails if no screen answers or if one other than ReceiptActivity
        // does.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no screen handles " + link, target);
        assertEquals(ReceiptActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set explicitly, so Robolectric builds the activity with the
        // original data URI intact.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, view).setup().get();
        idleUntil(() -> texts(receipt).contains("نوبت شما ثبت شد"), 10000); // its user reply, so none lands in the next test
        return receipt;
    }

    @Test
    public void aPaidServiceOpensThePaymentPageAndTheUnpaidReturnGoesHome() throws Exception {
        String cert = MyTurnsTest.signIn();
        GetTurnActivity a = BookingTest.openGetTurn("201", "1", "رضایی");
        BookingTest.chooseCenterAndGoOn(a, "بیمارستان امید");
        // requestCode is static on GetTurnActivity and becomes non-empty once the first free turn
        // is held. The time layout must also be showing before next is clicked.
        assertTrue("first free turn held", idleUntil(() -> !GetTurnActivity.requestCode.isEmpty()
                && a.findViewById(R.id.frm_select_time_layout).isShown(), 10000));
        a.findViewById(R.id.frm_select_time_next_btn).performClick();
        BookingTest.chooseMeAndRegister(a);

        // For a paid service, registering opens the pay page through an ACTION_VIEW intent on the
        // stub server's /pay/ path and finishes the booking screen.
        Intent browser = nextStartedActivity(10000);
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String pay = browser.getDataString();
        assertTrue(pay, pay.startsWith("http://" + server.host() + "/pay/"));
        assertTrue(a.isFinishing());

        String back = returnLink(pay);
        // With the gateway unpaid, the link carries success=false. Opening it starts MainActivity
        // with the home flag, closes the receipt and leaves no booking on the server.
        assertTrue(back, back.contains("success=false"));
        ReceiptActivity receipt = openLink(back);
        Intent home = nextStartedActivity(3000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("flag"));
        assertTrue(receipt.isFinishing());
        assertEquals(0, MyTurnsTest.myBooks(cert).size());
    }

    @Test
    public void thePaidReturnShowsThatBookingsBillFromTheServer() throws Exception {
        String cert = MyTurnsTest.signIn();
        JsonObject booked = MyTurnsTest.bookByApi(cert, "402", "302", "102");
        // This service's booking answers with status 33, and the answer carries the payment
        // redirect_url followed below.
        assertEquals("33", booked.get("status").getAsString());
        // Switched to paid before the pay page is followed, so its redirect reports success=true.
        server.setPaymentGateway(id -> true);

        String back = returnLink(booked.getAsJsonObject("payment").get("redirect_url").getAsString());
        assertTrue(back, back.contains("success=true"));
        ReceiptActivity receipt = openLink(back);
        String ref = MyTurnsTest.myBooks(cert).get(0).getAsJsonObject().get("book_ref_id").getAsString();
        // The bill arrives from the server after the screen opens, so the test waits until the
        // booking's reference id appears in the receipt text layout.
        assertTrue("bill", idleUntil(() -> texts(receipt.findViewById(R.id.ac_receipt_text_layout)).contains(ref), 10000));
        String bill = texts(receipt.findViewById(R.id.ac_receipt_text_layout));
        assertTrue(bill, bill.contains("بیمارستان امید") && bill.contains("محمد رضایی") && bill.contains("پرداخت شده"));
    }

    @Test
    public void aReturnLinkForAnUnknownBookingShowsTheServersMessageAndStillShares() {
        MyTurnsTest.signIn();
        // Booking id 999999 does not exist on the server, so the receipt screen shows the server's
        // message in a dialog. Its share button still starts an ACTION_SEND intent.
        ReceiptActivity receipt = openLink("https://www.booking.example/app-view/book-bill?success=true&center_id=101&book_id=999999");
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("نوبت یافت نشد"), 10000));
        receipt.findViewById(R.id.ac_receipt_btn_share).performClick();
        assertEquals(Intent.ACTION_SEND, nextStartedActivity(1000).getAction());
    }

    @Test
    public void aReturnLinkWithoutSuccessAsksForTheBill() {
        MyTurnsTest.signIn();
        // Without a success parameter the screen still requests the bill, as the same not-found
        // message shows.
        openLink("https://www.booking.example/app-view/book-bill?center_id=101&book_id=999999");
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("نوبت یافت نشد"), 10000));
    }
}
