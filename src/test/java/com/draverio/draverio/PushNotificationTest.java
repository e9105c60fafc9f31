/*
 * Feeds data messages straight into MyFirebaseMessagingService and checks the notifications it
 * posts and where tapping them leads. deliver starts the service with one extra and reads back
 * everything NotificationManager holds. openActivity builds the notification_info JSON the service
 * reads, and tap sends a notification's PendingIntent and resolves the started intent to a
 * concrete screen. The tests cover a doctor profile target, a web page target, a newer message
 * replacing an older one, messages the service ignores, and a Parcel round trip of a notification
 * button.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import com.draverio.draverio.activities.DoctorProfileActivityNew;
import com.draverio.draverio.activities.DynamicHomeCardWebviewActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.draverio.draverio.models.notification.NotificationButtonDTO;
import com.draverio.draverio.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** Delivers a data message to the service as the push stand-in does; returns the notifications then shown. */
    private static List<Notification> deliver(String key, String value) {
        // The intent carries the messaging-event action and a single key/value extra, which the
        // service reads as a data message.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra(key, value);
        // create followed by startCommand runs the service's message handling for this one intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // Every notification posted so far is returned, not only this message's, so a second
        // deliver in the same test also counts the first.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String openActivity(String name, String parameters) {
        // parameters is inserted as raw JSON, so callers pass an object literal; the title and
        // body become the notification's title and text.
        return "{\"payload\":{\"notification\":{\"title\":\"نوبت جدید\",\"body\":\"دکتر نوبت خالی دارد\"},"
                + "\"android\":{\"type\":\"open_activity\",\"open_activity\":{\"activity_name\":\"" + name + "\",\"parameters\":" + parameters + "}}}}";
    }

    /** Taps the notification: sends its PendingIntent and returns the Intent, resolved to the screen that answers it. */
    private static Intent tap(Notification n) throws Exception {
        // Sending the content intent starts the screen it wraps, which is then taken from the
        // started-activity queue.
        n.contentIntent.send();
        Intent opened = nextStartedActivity(1000);
        assertNotNull(opened);
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveActivity(opened, 0);
        assertNotNull("an activity answers " + opened.getAction(), target);
        // A copy is given the class the package manager resolves, so tests can compare it and
        // build the activity from it.
        return new Intent(opened).setClassName(app, target.activityInfo.name);
    }

    @Test
    public void aMessageNamingADoctorProfilePostsANotificationThatOpensThatProfile() throws Exception {
        List<Notification> shown = deliver("notification_info", openActivity("doctor_profile", "{\"doctor_id\":\"201\",\"server_id\":\"1\"}"));
        assertEquals(1, shown.size());
        assertEquals("نوبت جدید", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("دکتر نوبت خالی دارد", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        Intent opened = tap(shown.get(0));
        assertEquals(DoctorProfileActivityNew.class.getName(), opened.getComponent().getClassName());
        DoctorProfileActivityNew profile = Robolectric.buildActivity(DoctorProfileActivityNew.class, opened).setup().get();
        // The profile loads doctor 201 from the server, so the test waits for the doctor's name to
        // appear in the window.
        assertTrue("profile of doctor 201", idleUntil(() -> showsText(profile.getWindow().getDecorView(), "محمد رضایی"), 15000));

        // Backing out of a profile opened from a notification starts MainActivity with the home
        // flag.
        profile.onBackPressed();
        Intent home = nextStartedActivity(1000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("flag"));
    }

    @Test
    public void aWebPageMessageOpensThePagePostingTheCertificate() throws Exception {
        // The stored certificate is what later appears in the web page's postData as
        // certificate=cert-push.
        new SessionManager(RuntimeEnvironment.getApplication()).setCertificate("cert-push");
        List<Notification> shown = deliver("notification_info", openActivity("web_view", "{\"url\":\"http://localhost/web/echo\"}"));
        Intent opened = tap(shown.get(0));
        assertEquals(DynamicHomeCardWebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/web/echo", opened.getStringExtra("url"));
        assertEquals("certificate=cert-push", opened.getStringExtra("postData"));
    }

    @Test
    public void aNewerMessageForAnotherDoctorOpensThatDoctor() throws Exception {
        deliver("notification_info", openActivity("doctor_profile", "{\"doctor_id\":\"201\",\"server_id\":\"1\"}"));
        List<Notification> shown = deliver("notification_info", openActivity("doctor_profile", "{\"doctor_id\":\"205\",\"server_id\":\"2\"}"));
        assertEquals(1, shown.size());
        // Only one notification remains after two messages, and tapping it carries the
        // HeaderItemData of doctor 205, so the newer message replaced the older one.
        assertEquals("205", ((HeaderItemData) tap(shown.get(0)).getSerializableExtra("doctor")).id);
    }

    @Test
    public void aDataMessageWithoutNotificationInfoShowsNothing() {
        // Without the notification_info key the service posts nothing.
        assertTrue(deliver("title", "نوبت جدید").isEmpty());
    }

    @Test
    public void thePushSdksOwnMessageShowsNothing() {
        // A message carrying only the brimevio key posts nothing.
        assertTrue(deliver("brimevio", "{\"t\":1}").isEmpty());
    }
    @Test
    public void aNotificationButtonWithoutActionOrFlagGoesThroughAParcel() {
        // Only the title is set, so the button has no action or flag. Writing it, rewinding to
        // position 0 and reading it back must give an equal object.
        NotificationButtonDTO button = new Gson().fromJson("{\"title\": \"نوبت من\"}", NotificationButtonDTO.class);
        Parcel parcel = Parcel.obtain();
        button.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(button, NotificationButtonDTO.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
