/*
 * Exercises MainActivity under Robolectric against the shared stub server. It covers the home
 * sections and their clicks, tab routing to search and to login, the home slider after the
 * activity is destroyed, the Utility.checkActivity action dispatcher, drawer log-out, and the
 * rebinding of recycled home and text rows. homeIntentFromSplash walks a fresh install through the
 * splash screen's "register later" path. logIn signs the seeded user in by calling the server
 * directly and writing the session. clickText taps a view by its shown text. Activities that get
 * started are not run but read back as Intents and checked for target class and extras.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.ChatMainActivity;
import com.draverio.draverio.activities.DoctorProfileActivityNew;
import com.draverio.draverio.activities.DynamicHomeCardWebviewActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.adapters.HomeRecyclerViewAdapter;
import com.draverio.draverio.adapters.TextListAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.fragments.SearchFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.CardText;
import com.draverio.draverio.models.home_page.HomeItemData;
import com.google.gson.Gson;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test and set once in startServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /** The Intent the splash screen hands over with on a new install (register later, first province). */
    private static Intent homeIntentFromSplash() {
        // Starts a fresh splash screen, as on a new install.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        // "Register later" opens the province dialog. Picking a row is what makes the splash hand
        // over to the main screen.
        splash.findViewById(R.id.btn_register_later_text).performClick();
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.cd_province_recycler_view);
        // Province rows bind asynchronously, so the first one is clicked only after it exists.
        assertTrue(idleUntil(() -> provinces.getChildCount() > 0, 3000));
        provinces.getChildAt(0).performClick();
        // Returns null if the splash starts nothing within 2 seconds.
        return nextStartedActivity(2000);
    }

    /**
     * Builds the activity through resume with the given Intent, so its flag extra selects the
     * starting tab.
     */
    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Clicks the nearest clickable view around the text view showing text. */
    private static boolean clickText(View v, String text) {
        // Matches the trimmed text exactly. The search is depth-first in child order, so the first
        // match in that order is the one clicked.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            // Walks up from the matching view to the first ancestor with a click listener. The
            // walk stops once a parent is not a View, at the root.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        }
        // If this view did not match, or nothing around it was clickable, the search goes on into
        // the children. The result is false if nothing anywhere was clicked.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Logs the seeded user in on the server and stores the session the way VerifyOtpFragment does. */
    private static SessionManager logIn() throws Exception {
        // Registers a terminal and keeps the id the server returns for it.
        String terminal = AppTestSupport.post("setTerminal", "terminal_id", "main-test").getString("id");
        // Makes the server issue a code for the seeded number. The next call reads that code back
        // and uses it as the password.
        AppTestSupport.post("resetPassword", "cell", "09121112233", "terminal_id", terminal);
        JSONObject login = AppTestSupport.post("login", "username", "09121112233", "password", server.lastCode("09121112233"),
                "terminal_id", terminal, "remember", "1");
        // Writes the certificate, the login flag and the user JSON, so an activity built
        // afterwards starts as a logged-in user.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setCertificate(login.getString("certificate"));
        session.setIsLogin(true);
        session.setUser(login.getJSONObject("result").toString());
        return session;
    }

    @Test
    public void homeShowsTheServersCardsAndADoctorCardOpensItsProfile() {
        MainActivity main = launch(homeIntentFromSplash());
        RecyclerView home = main.findViewById(R.id.frm_home_recycler_view);
        // The seeded home feed has exactly four sections. The wait allows 15 seconds for the
        // request and the adapter.
        assertTrue("home sections", idleUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 4, 15000));
        // RecyclerView binds only visible rows, so section 2 is scrolled in before its texts are
        // searched.
        home.scrollToPosition(2);
        assertTrue(idleUntil(() -> showsText(home, "پزشکان پربازدید") && showsText(home, "دکتر محمد رضایی"), 3000));

        // The button text on the doctor card. clickText taps its nearest clickable ancestor.
        assertTrue(clickText(home, "نوبت بگیرید"));
        Intent next = nextStartedActivity(2000);
        assertEquals(DoctorProfileActivityNew.class.getName(), next.getComponent().getClassName());
        // The card hands over doctor 201 on server 1 as a serialized HeaderItemData.
        HeaderItemData doctor = (HeaderItemData) next.getSerializableExtra("doctor");
        assertEquals("201", doctor.id);
        assertEquals("1", doctor.serverId);

        main.findViewById(R.id.search).performClick();
        // The search tab swaps the fragment in place instead of starting an activity.
        assertTrue("search tab", idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.ac_main_fl) instanceof SearchFragment, 3000));
        // With no user logged in, the turns tab starts LoginActivity with flag "MyTurns" instead
        // of opening the tab.
        main.findViewById(R.id.my_turns).performClick();
        Intent login = nextStartedActivity(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MyTurns", login.getStringExtra("flag"));
    }

    @Test
    public void theHomeSliderStopsWhenTheHomePageCloses() {
        // The controller is kept so the test can drive the lifecycle to destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, homeIntentFromSplash()).setup();
        RecyclerView home = main.get().findViewById(R.id.frm_home_recycler_view);
        assertTrue(idleUntil(() -> home.findViewById(R.id.item_home_page_slider) != null, 15000));
        ViewPager2 slider = home.findViewById(R.id.item_home_page_slider);
        // Records the page showing at the moment of destroy.
        int shown = slider.getCurrentItem();
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4000)); // the seed's switch time
        // Had the slider's timer kept running after destroy, the current page would have moved
        // during the idle period.
        assertEquals(shown, slider.getCurrentItem());
    }

    /**
     * Builds an ActivityEntity from name/value pairs by setting its public fields through
     * reflection. An unknown or non-public field name throws NoSuchFieldException and fails the
     * test. An odd count leaves the last value missing and throws.
     */
    private static ActivityEntity action(String name, String... fields) throws Exception {
        ActivityEntity e = new ActivityEntity();
        e.activityName = name;
        for (int i = 0; i < fields.length; i += 2) ActivityEntity.class.getField(fields[i]).set(e, fields[i + 1]);
        return e;
    }

    /**
     * Runs the dispatcher for one action and returns the next activity it started, or null when it
     * started none.
     */
    private static Intent dispatch(Activity host, ActivityEntity e) {
        SessionManager session = new SessionManager(host);
        Utility.checkActivity(host, e, session, (GlobalClass) host.getApplication());
        // Each call consumes one started Intent, so results never carry over between dispatches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Intent i, Class<?> target, String... extras) {
        assertNotNull(target.getSimpleName(), i);
        assertEquals(target.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k], extras[k + 1], String.valueOf(i.getExtras().get(extras[k])));
    }

    @Test
    public void checkActivityOpensTheTargetOfEachActionName() throws Exception {
        MainActivity host = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home"));
        new SessionManager(host).setCertificate("cert-1");
        // Lets the host's startup settle, then drops the activities it started, so the first
        // dispatch reads only its own Intent.
        idleUntil(() -> false, 300);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A search action restarts MainActivity with flag searchFromOutside. It also writes its
        // filters into GlobalClass, as the next two lines check.
        assertOpens(dispatch(host, action("search", "expertiseGroupFilter", "1", "returnTypeFilter", "doctor")), MainActivity.class, "flag", "searchFromOutside");
        GlobalClass g = (GlobalClass) host.getApplication();
        assertEquals("1", g.getFilters().getJSONArray("group_expertise").getString(0));
        assertEquals("doctor", g.getReturnType().getValue());
        // The doctor profile Intent carries both the page type extra and a HeaderItemData with the
        // doctor's id.
        Intent profile = dispatch(host, action("doctor_profile", "doctorId", "204", "serverId", "2", "pageType", "consult"));
        assertOpens(profile, DoctorProfileActivityNew.class, "page_type", "consult");
        assertEquals("204", ((HeaderItemData) profile.getSerializableExtra("doctor")).id);
        assertOpens(dispatch(host, action("center_profile", "centerId", "101")), CenterProfileActivity.class, "center_id", "101");
        // A "url" webview carries no postData extra.
        assertOpens(dispatch(host, action("open_webview", "type", "url", "url", "http://x/a")), DynamicHomeCardWebviewActivity.class, "url", "http://x/a", "postData", "null");
        // A "post" webview sends the stored certificate as form data.
        assertOpens(dispatch(host, action("open_webview", "type", "post", "url", "http://x/b")), DynamicHomeCardWebviewActivity.class, "postData", "certificate=cert-1");
        assertOpens(dispatch(host, action("expertise_group")), MainActivity.class, "flag", "groupExpertiseFromOutside");
        assertOpens(dispatch(host, action("my_turn")), MainActivity.class, "flag", "myTurnFromOutside");
        assertOpens(dispatch(host, action("consult_expertises")), MainActivity.class, "flag", "consultExpertiseFromOutside");
        assertOpens(dispatch(host, action("messages")), ChatMainActivity.class);
        assertOpens(dispatch(host, action("get_turn", "doctorId", "201", "centerId", "101")), GetTurnActivity.class,
                "flagFromSource", "dynamicWebView", "doctor_id", "201", "center_id", "101");
        // A call action opens the dialer with a tel: URI rather than placing the call.
        Intent dial = dispatch(host, action("call", "value", "02112345678"));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02112345678", dial.getDataString());
        // This action starts nothing in the test environment; it shows the app's custom toast
        // instead.
        assertNull(dispatch(host, action("app_comment")));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text_in_my_toast);
        assertEquals("بازار روی گوشی شما نصب نیست", toast.getText().toString());
        // An unknown action name starts nothing.
        assertNull(dispatch(host, action("no_such_action")));
    }

    /** Opens the drawer from home's menu button, taps "log out" and confirms. */
    private static void tapLogOut(MainActivity main) {
        // The menu button opens the drawer.
        main.findViewById(R.id.frm_home_btn_menu_layout).performClick();
        // An off-screen bitmap of any size serves as the drawing target on each poll.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The drawer slides in as frames are drawn.
        assertTrue("drawer opens", idleUntil(() -> {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            return main.mDrawer.isDrawerOpen();
        }, 3000));
        RecyclerView items = main.mDrawer.getRecyclerView();
        // The log-out item is the last row. Rows exist only once bound, so the list is scrolled to
        // the end first.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        idleUntil(() -> false, 300);
        assertTrue(clickText(main.mDrawer.getDrawerLayout(), "خروج از حساب کاربری"));
        // Confirms through the positive button of the dialog that opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_cancel_turn_btn_positive).performClick();
    }

    @Test
    public void drawerLogOutClearsTheSessionAndRestartsAtHome() throws Exception {
        SessionManager session = logIn();
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home"));
        tapLogOut(main);

        // Log-out empties the certificate, clears the login flag and removes the stored user.
        assertEquals("", session.getCertificate());
        assertFalse(session.isLogin());
        assertNull(session.getUser());
        // The screen restarts as MainActivity on the home flag and finishes itself.
        Intent restart = nextStartedActivity(2000);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("home", restart.getStringExtra("flag"));
        assertTrue(main.isFinishing());

        MainActivity again = launch(restart);
        // Once logged out, the profile tab sends to LoginActivity with flag "UserProfile".
        again.findViewById(R.id.profile).performClick();
        Intent login = nextStartedActivity(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("UserProfile", login.getStringExtra("flag"));

        // Logging out again with no session shows the custom toast, starts nothing, and leaves the
        // activity running.
        tapLogOut(again);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text_in_my_toast);
        assertEquals("هنوز وارد حساب کاربری خود نشده اید!", toast.getText().toString());
        assertNull(nextStartedActivity(500));
        assertFalse(again.isFinishing());
    }
    @Test
    public void aRecycledHomeRowShowsOnlyItsNewSection() {
        // A bare Activity is enough here, since the adapters only need a context and a parent to
        // inflate into.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        Gson gson = new Gson();
        // The tail shared by both sections: two columns with two images, closing the JSON object.
        // Each section string supplies its own head.
        String images = "\"col\": 2, \"body\": {\"ratio\": \"2:1\", \"images\": [{\"image\": \"a.png\"}, {\"image\": \"b.png\"}]}}";
        ArrayList<HomeItemData> sections = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"view\": \"image\", \"type\": \"banner\", " + images, HomeItemData.class),
                gson.fromJson("{\"view\": \"image\", \"type\": \"banner\", \"title\": \"ویژه\", " + images, HomeItemData.class)));
        HomeRecyclerViewAdapter home = new HomeRecyclerViewAdapter(host, sections, null);
        RecyclerView.ViewHolder row = home.onCreateViewHolder(parent, home.getItemViewType(0));
        home.onBindViewHolder(row, 0);
        // Binding the same holder twice mimics recycling. The banner container must then hold only
        // the second section's two images, not four, and the content layout must be visible for
        // it.
        home.onBindViewHolder(row, 1); // the row is recycled for the next banner
        assertEquals(2, ((ViewGroup) row.itemView.findViewById(R.id.item_home_page_banner_container)).getChildCount());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_home_container_1_content_layout).getVisibility());

        TextListAdapter texts = new TextListAdapter(host);
        // The first card limits itself to three lines. The second gives no max_line.
        texts.submitList(Arrays.asList(gson.fromJson("{\"type\": \"text\", \"text\": \"سه سطر\", \"max_line\": 3}", CardText.class),
                gson.fromJson("{\"type\": \"text\", \"text\": \"یک سطر\"}", CardText.class)));
        RecyclerView.ViewHolder card = texts.onCreateViewHolder(parent, texts.getItemViewType(0));
        texts.onBindViewHolder(card, 0);
        // After rebinding to the card with no max_line, the text falls back to one line and the
        // hover view shows, instead of keeping the first card's three lines.
        texts.onBindViewHolder(card, 1);
        assertEquals(1, ((TextView) card.itemView.findViewById(R.id._text)).getMaxLines());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id._hover).getVisibility());
    }
}
