/*
 * Robolectric tests that drive the main screen's drawer against the shared stub server. They cover
 * opening the add-center form, filling and sending it, and the drawer's share, rate and support
 * entries. Each test registers a new device and builds MainActivity with its drawer open.
 * Robolectric only records started activities, so the tests capture each Intent and build the next
 * activity themselves. The stub server is started before any test so that the app reads its
 * address when its classes load.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.ActivitySupportWeb;
import com.draverio.draverio.activities.AddCenterActivity;
import com.draverio.draverio.activities.MainActivity;
import com.google.gson.JsonObject;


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
public class AddCenterTest {
    /**
     * One server is shared by all tests. Its introduced() lists what it stored from add-center
     * requests, and the tests read those rows back.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // This must run before app classes load, because the server's address reaches the app
        // through a system property.
        server = AppTestSupport.server();
    }

    /** Clicks the nearest clickable view holding a text view that shows text. */
    static boolean clickText(View v, String text) {
        // When a text view matches, the loop climbs its ancestors to the first one with a click
        // listener, because rows often put the listener on a container rather than on the text. If
        // no ancestor has a listener, the match counts as false and the search moves on.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static MainActivity mainWithOpenDrawer() throws Exception {
        AppTestSupport.registerDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home")).setup().get();
        main.mDrawer.openDrawer();
        // The condition never holds, so this simply runs the looper for 300 ms of real time,
        // letting the drawer finish opening before its rows are searched.
        idleUntil(() -> false, 300);
        return main;
    }

    /** Opens the form from the main screen's drawer ("are you a doctor or secretary?"). */
    private static AddCenterActivity openFromDrawer() throws Exception {
        MainActivity main = mainWithOpenDrawer();
        assertTrue(clickText(main.mDrawer.getDrawerLayout(), "پزشک/منشی هستید؟"));
        // The form is built from this captured Intent because Robolectric records the start
        // instead of launching the activity.
        Intent next = nextStartedActivity(1000);
        assertEquals(AddCenterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddCenterActivity.class, next).setup().get();
    }

    /** Opens one of the form's pickers and picks the row showing text. */
    private static void pick(AddCenterActivity form, int layout, String text) {
        form.findViewById(layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Every picker dialog uses the same recycler view id, so one helper serves the type,
        // province and city pickers.
        RecyclerView list = d.findViewById(R.id.cd_province_recycler_view);
        // Rows can appear after the dialog does, so the test waits up to 2 s for the first child.
        assertTrue(idleUntil(() -> list.getChildCount() > 0, 2000));
        // The failure message lists the rows that were shown, which makes a missing choice easy to
        // see.
        assertTrue(text + " in " + texts(list), clickText(list, text));
        // Picking a row must also close the dialog.
        assertFalse(d.isShowing());
    }

    private static void fill(AddCenterActivity form, String name, String tell) {
        // The pickers run in the form's order: center type, then province, then city.
        pick(form, R.id.ac_edit_user_info_center_layout, "مطب");
        pick(form, R.id.ac_edit_user_info_province_layout, "اصفهان");
        pick(form, R.id.ac_edit_user_info_city_layout, "کاشان");
        ((EditText) form.findViewById(R.id.ac_add_center_edt_name)).setText(name);
        ((EditText) form.findViewById(R.id.ac_add_center_telephone)).setText(tell);
        ((EditText) form.findViewById(R.id.ac_add_center_comment)).setText("مطب دندانپزشکی، طبقه دوم");
        // The next button sends the form; each test then polls for the outcome it expects.
        form.findViewById(R.id.ac_edit_user_info_next_btn).performClick();
    }

    private static JsonObject stored(String name) {
        // This is a linear search by name. The server keeps rows from every test, so the
        // timestamped names are what make each row unique.
        for (JsonObject o : server.introduced()) if (o.get("name").getAsString().equals(name)) return o;
        return null;
    }

    @Test
    public void aCompleteIntroductionIsSentStoredAndClosesTheForm() throws Exception {
        AddCenterActivity form = openFromDrawer();
        // The System.nanoTime suffix keeps this name unique on the shared server.
        String name = "مطب دکتر آزمون " + System.nanoTime();
        fill(form, name, "03155512345");
        // The form finishing is the sign that the send succeeded; 10 s covers the round trip to
        // the server.
        assertTrue("sent", idleUntil(form::isFinishing, 10000));
        JsonObject row = stored(name);
        // The office-type row picked in fill is stored under the code office.
        assertEquals("office", row.get("type").getAsString());
        assertEquals("اصفهان", row.get("province").getAsString());
        assertEquals("کاشان", row.get("city").getAsString());
        assertEquals("03155512345", row.get("tell").getAsString());
        assertEquals("مطب دندانپزشکی، طبقه دوم", row.get("description").getAsString());
        // The app shows a custom toast view, so the text is read from that view's text id.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text_in_my_toast);
        assertEquals("اطلاعات شما ثبت شد و پس از بررسی افزوده می‌شود", toast.getText().toString());
    }

    @Test
    public void aBlankNameIsRefusedWithTheServersMessageForThatField() throws Exception {
        AddCenterActivity form = openFromDrawer();
        // The count is taken first so that the end of the test can show nothing was stored.
        int before = server.introduced().size();
        fill(form, "   ", "03155512345");
        // The wait requires the error text view and not just any dialog, because until the error
        // dialog appears the latest dialog is still the last picker.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cd_error_text) != null, 10000));
        assertEquals("نام پزشک یا مرکز را وارد کنید",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cd_error_text)).getText().toString());
        assertFalse(form.isFinishing());
        // An unchanged count shows that the server stored nothing for the blank name.
        assertEquals(before, server.introduced().size());
    }

    @Test
    public void drawerSharesTheAppRatesItInTheStoreAndOpensSupport() throws Exception {
        MainActivity main = mainWithOpenDrawer();
        // Drawer item 0 is share: it must start a chooser that wraps a send intent carrying the
        // app link as text.
        main.mDrawer.setSelection(main.mDrawer.getDrawerItems().get(0), true);
        Intent share = nextStartedActivity(1000);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.booking-app.example/app", send.getStringExtra(Intent.EXTRA_TEXT));

        // A store package is installed on the shadow package manager so that the rate item has a
        // target. The test then expects the intent to name that package and use its details scheme
        // with the app id.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.farsitel.bazaar";
        shadowOf(main.getPackageManager()).installPackage(store);
        main.mDrawer.setSelection(main.mDrawer.getDrawerItems().get(1), true);
        Intent rate = nextStartedActivity(1000);
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertEquals("bazaar://details?id=com.draverio.draverio", rate.getDataString());

        // The drawer is reopened and given 300 ms to settle before the support row is clicked by
        // its text.
        main.mDrawer.openDrawer();
        idleUntil(() -> false, 300);
        assertTrue(clickText(main.mDrawer.getDrawerLayout(), "پشتیبانی"));
        Intent support = nextStartedActivity(1000);
        assertEquals(ActivitySupportWeb.class.getName(), support.getComponent().getClassName());
        ActivitySupportWeb page = Robolectric.buildActivity(ActivitySupportWeb.class, support).setup().get();
        // The shadow WebView reports the last URL it was asked to load, which must be the support
        // form page.
        assertEquals("https://www.booking.example/home/support-form/", shadowOf((WebView) page.findViewById(R.id.webview_support)).getLastLoadedUrl());
    }
}
