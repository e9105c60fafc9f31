/*
 * Tests DynamicHomeCardWebviewActivity, the app's in-app web page, against the local server's /web
 * pages. http performs plain GET or form POST calls. logIn puts a signed-in user in the session as
 * the login screens do, and links pulls href values from the HTML. follow hands a URL to the
 * page's WebViewClient the way a tapped link would, and the tests check which screen it opens and
 * whether the page finishes. PostUrlShadow records the POST the page makes. The "Android"
 * JavaScript interface is called by reflection for search and microphone permission.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.DynamicHomeCardWebviewActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.ReceiptActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.PostUrlShadow.class)
public class WebPageTest {
    private static StubServer server;

    /** Records postUrl, which Robolectric's WebView shadow leaves a silent no-op. */
    @Implements(WebView.class)
    public static class PostUrlShadow extends ShadowWebView {
        /**
         * Both fields stay null until the page calls postUrl.
         */
        String postUrl;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postUrl = url;
            postData = data;
        }
    }

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    static String http(String url, String form) throws Exception {
        // Relative names go under /api/ on the server's host, while absolute URLs are used as
        // given.
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : "http://" + AppTestSupport.server().host() + "/api/" + url).openConnection();
        if (form != null) {
            // setDoOutput makes HttpURLConnection send a POST with the form as its body; without a
            // form the request is a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as UTF-8. getInputStream throws for error statuses, which fails the
        // test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs the user with this cell in on the server (registering it if new) and stores the session as the login screens do. */
    static String logIn(String cell) throws Exception {
        String terminal = AppTestSupport.registerDevice();
        // When register answers status "5", resetPassword is called with the same cell and
        // terminal. Either way, the login below uses the server's last code for the cell as the
        // password.
        if (new JSONObject(http("register", "cell=" + cell + "&terminal_id=" + terminal)).getString("status").equals("5"))
            http("resetPassword", "cell=" + cell + "&terminal_id=" + terminal);
        JSONObject login = new JSONObject(http("login", "username=" + cell + "&password=" + AppTestSupport.server().lastCode(cell) + "&terminal_id=" + terminal));
        String cert = login.getString("certificate");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setCertificate(cert);
        session.setUser(login.getJSONObject("result").toString());
        session.setIsLogin(true);
        // The certificate is stored in prefs as well as in the session.
        Statics.saveToPref(RuntimeEnvironment.getApplication(), "certificate", cert);
        return cert;
    }

    private static List<String> links(String html) {
        List<String> l = new ArrayList<>();
        // Captures double-quoted href values and turns &amp; back into &, so for example
        // "a?x=1&amp;y=2" becomes "a?x=1&y=2".
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) l.add(m.group(1).replace("&amp;", "&"));
        return l;
    }

    private static String link(List<String> links, String part) {
        // Returns the first link containing the part. Otherwise an AssertionError lists all links,
        // failing the test.
        for (String l : links) if (l.contains(part)) return l;
        throw new AssertionError(part + " not in " + links);
    }

    /** Runs the home card of the server's home page whose web page is opened with a POST. */
    private static Intent postCardIntent() throws Exception {
        // Matches the first flat card object for a POST web view in appHome's raw JSON. The match
        // ends at the first closing brace, so the card may hold no nested object.
        Matcher m = Pattern.compile("\\{\"activity_name\":\"open_webview\",\"type\":\"post\"[^}]*}").matcher(http("appHome", "terminal_id="));
        assertTrue("home has a POST web card", m.find());
        ActivityEntity card = new Gson().fromJson(m.group(), ActivityEntity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the card as the home page would from a bare host activity; the intent it starts is
        // what the test returns.
        Utility.checkActivity(host, card, new SessionManager(host), (GlobalClass) host.getApplication());
        return nextStartedActivity(1000);
    }

    private static DynamicHomeCardWebviewActivity open(Intent intent) {
        return Robolectric.buildActivity(DynamicHomeCardWebviewActivity.class, intent).setup().get();
    }

    private static boolean follow(DynamicHomeCardWebviewActivity a, String url) {
        WebView web = a.findViewById(R.id.home_dynamic_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the client handled the URL itself; false lets the WebView load it.
        return client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void homeCardPostsTheCertificateAndThePagesLinksOpenTheirScreens() throws Exception {
        // A fixed cell, so logIn may find it already registered.
        String cert = logIn("09121112233");
        Intent intent = postCardIntent();
        assertEquals(DynamicHomeCardWebviewActivity.class.getName(), intent.getComponent().getClassName());
        DynamicHomeCardWebviewActivity page = open(intent);
        // Shadow.extract returns the recording shadow because @Config installs it for WebView.
        PostUrlShadow posted = Shadow.extract(page.findViewById(R.id.home_dynamic_webview));
        assertTrue(posted.postUrl, posted.postUrl.startsWith("http://" + server.host() + "/web/echo?vc="));
        assertTrue(posted.postUrl, posted.postUrl.contains("&platform=android") && posted.postUrl.endsWith("&isWebView=1"));
        // The POST body is exactly the certificate as a form field.
        assertEquals("certificate=" + cert, new String(posted.postData, StandardCharsets.UTF_8));
        // Replays the recorded POST to the server to get the page it would show, which names the
        // logged-in user.
        String shown = http(posted.postUrl, new String(posted.postData, StandardCharsets.UTF_8));
        assertTrue(shown, shown.contains(cert) && shown.contains("علی محمدی"));

        List<String> links = links(http("http://" + server.host() + "/web/links", "certificate=" + cert));
        assertTrue(follow(page, link(links, "app-view/doctorProfile/")));
        Intent doctor = nextStartedActivity(1000);
        assertEquals(DoctorProfileActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("dynamicWebView", doctor.getStringExtra("flagFromSource"));
        assertEquals("201", doctor.getStringExtra("doctor_id"));
        assertEquals("1", doctor.getStringExtra("server_id"));
        // Opening a profile from the page also finishes the page.
        assertTrue(page.isFinishing());

        // A new page is built for each link, because the previous one has finished; the same
        // intent is reused.
        page = open(intent);
        assertTrue(follow(page, link(links, "app-view/appoFirstVc/")));
        Intent turn = nextStartedActivity(1000);
        assertEquals(GetTurnActivity.class.getName(), turn.getComponent().getClassName());
        assertEquals("101", turn.getStringExtra("center_id"));
        assertEquals("301", turn.getStringExtra("user_center_id"));
        assertEquals("401", turn.getStringExtra("service_id"));
        assertEquals("201", turn.getStringExtra("doctor_id"));

        page = open(intent);
        // This link comes from the echo page's own HTML, not from /web/links.
        assertTrue(follow(page, link(links(shown), "closeInAppWebView=1")));
        assertTrue(page.isFinishing());
    }

    @Test
    public void myselfLinkStoresTheCertificateAndKeepsThePage() throws Exception {
        // A guest in the app; the page's own log-in (a new user) hands its certificate back in a myself= link.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A random suffix gives a new user each run; for example, nanoTime % 8999999 = 234567
        // gives "09121234567".
        String webCert = logIn("0912" + (1000000 + (int) (System.nanoTime() % 8999999)));
        // Drops the app's session, so the app is a guest while the server knows this user.
        session.setCertificate("");
        session.setIsLogin(false);

        // The started intent is read back and used to build the page.
        Utility.gotToDynamicWebViewAc(RuntimeEnvironment.getApplication(), "http://" + server.host() + "/web/links");
        DynamicHomeCardWebviewActivity page = open(nextStartedActivity(1000));
        WebView web = page.findViewById(R.id.home_dynamic_webview);
        // The page loads the given URL with a vc query appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/web/links?vc="));
        String login = link(links(http("http://" + server.host() + "/web/links", "certificate=" + webCert)), "myself=");
        // false means the page stays and loads the link itself, while the certificate in it logs
        // the app in.
        assertFalse(follow(page, login));
        assertEquals(webCert, session.getCertificate());
        assertTrue(session.isLogin());
        assertFalse(page.isFinishing());
    }

    @Test
    public void centreReceiptBrowserAndSearchLinksOpenTheirScreens() throws Exception {
        String cert = logIn("0912" + (1000000 + (int) (System.nanoTime() % 8999999)));
        // Books a turn first so there is a receipt, whose book_id and book_ref_id are checked
        // later.
        JsonObject book = MyTurnsTest.bookByApi(cert, "403", "303", "102").getAsJsonObject("result");
        List<String> links = links(http("http://" + server.host() + "/web/links", "certificate=" + cert));
        Utility.gotToDynamicWebViewAc(RuntimeEnvironment.getApplication(), "http://" + server.host() + "/web/links");
        Intent intent = nextStartedActivity(1000);

        DynamicHomeCardWebviewActivity page = open(intent);
        assertTrue(follow(page, link(links, "app-view/centerProfile/")));
        Intent centre = nextStartedActivity(1000);
        assertEquals(CenterProfileActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("102", centre.getStringExtra("center_id"));
        assertEquals("1", centre.getStringExtra("server_id"));
        assertTrue(page.isFinishing());

        page = open(intent);
        // The bill link is on another host yet must still open ReceiptActivity for the centre and
        // booking.
        assertTrue(follow(page, link(links, "www.booking.example/app-view/book-bill")));
        Intent bill = nextStartedActivity(1000);
        assertEquals(ReceiptActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("102", bill.getStringExtra("center_id"));
        assertEquals(book.get("book_id").getAsString(), bill.getStringExtra("book_id"));
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, bill).setup().get();
        // The receipt screen fetches the booking and must show its reference and the confirmation
        // text.
        assertTrue(idleUntil(() -> texts(receipt).contains(book.get("book_ref_id").getAsString()) && texts(receipt).contains("نوبت شما ثبت شد"), 10000));

        page = open(intent);
        // An openInBrowser=1 link leaves the app with an ACTION_VIEW intent for that link and
        // keeps the page open.
        String browse = link(links, "openInBrowser=1");
        assertTrue(follow(page, browse));
        Intent browser = nextStartedActivity(1000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(browse));
        assertFalse(page.isFinishing());

        // Calls the page's bridge by reflection with a filter JSON and the "doctor" type, as the
        // page's script would.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.home_dynamic_webview)).getJavascriptInterface("Android");
        bridge.getClass().getMethod("openAppSearch", String.class, String.class).invoke(bridge, "{\"group_expertise\":[\"1\"]}", "doctor");
        Intent search = nextStartedActivity(1000);
        assertEquals("searchFromOutside", search.getStringExtra("flag"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        // The search opened from outside must apply the filter: one doctor shows and another does
        // not.
        assertTrue(idleUntil(() -> texts(main).contains("محمد رضایی"), 10000));
        assertFalse(texts(main).contains("سارا احمدی"));
    }
    @Test
    public void thePagesMicrophoneRequestAnswersWithTheUsersGrant() throws Exception {
        // Grants the microphone first, so the bridge's answer must be true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Utility.gotToDynamicWebViewAc(RuntimeEnvironment.getApplication(), "http://" + server.host() + "/web/links");
        DynamicHomeCardWebviewActivity page = open(nextStartedActivity(1000));
        Object bridge = shadowOf((WebView) page.findViewById(R.id.home_dynamic_webview)).getJavascriptInterface("Android");
        // Wraps the bridge call so its result can be read on the test thread once the other thread
        // has run it.
        FutureTask<Object> asked = new FutureTask<>(() -> bridge.getClass().getMethod("requestPermission").invoke(bridge));
        HandlerThread javaBridge = new HandlerThread("JavaBridge"); // the page calls in on a looper thread of its own
        javaBridge.setDaemon(true);
        javaBridge.start();
        new Handler(javaBridge.getLooper()).post(asked);
        // idleUntil keeps running the main looper while waiting, so any main-thread work the
        // bridge posts can complete within the 5000 ms.
        assertTrue("answered", idleUntil(asked::isDone, 5000));
        // requestPermission's result comes back boxed and must equal true.
        assertEquals(true, asked.get());
    }
}
