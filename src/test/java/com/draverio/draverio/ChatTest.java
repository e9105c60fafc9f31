package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.ChatMainActivity;
import com.draverio.draverio.activities.ChatMessagesActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.home_page.ActivityEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    private ChatMainActivity main;
    private ChatMessagesActivity chat;

    /** A chat screen another test left open keeps the shared socket connected (so no new "connect" would come). */
    @Before
    public void noChatOpen() {
        if (ChatMainActivity.mSocket != null) ChatMainActivity.mSocket.disconnect();
    }

    /** Leaves both screens with back, as the user does; back disconnects the shared socket. */
    @After
    public void leave() {
        if (chat != null) chat.onBackPressed();
        if (main != null) main.onBackPressed();
    }

    /** The seeded user opens the chats through the app's "messages" action, then the room of their chat booking. */
    private ChatMessagesActivity openRoom() throws Exception {
        WebPageTest.logIn("09121112233");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityEntity messages = new ActivityEntity();
        messages.activityName = "messages";
        Utility.checkActivity(host, messages, new SessionManager(host), (GlobalClass) host.getApplication());
        Intent chats = nextStartedActivity(1000);
        assertEquals(ChatMainActivity.class.getName(), chats.getComponent().getClassName());
        main = Robolectric.buildActivity(ChatMainActivity.class, chats).setup().get();
        RecyclerView[] rooms = new RecyclerView[1];
        assertTrue("active rooms listed", idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f.getView() != null && "active".equals(f.getArguments().getString("type")))
                    rooms[0] = f.getView().findViewById(R.id.chats_recyclerview);
            return rooms[0] != null && texts(rooms[0]).contains("مریم حسینی");
        }, 20000));
        View row = null;
        for (int i = 0; i < rooms[0].getChildCount(); i++) if (texts(rooms[0].getChildAt(i)).contains("مریم حسینی")) row = rooms[0].getChildAt(i);
        row.performClick();
        Intent room = nextStartedActivity(1000);
        assertEquals(ChatMessagesActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r5001", room.getStringExtra("room_id"));
        chat = Robolectric.buildActivity(ChatMessagesActivity.class, room).setup().get();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        assertTrue("history", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 20000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue("oldest message", idleUntil(() -> texts(list).contains("سلام، پرسش خود را بنویسید."), 3000));
        list.scrollToPosition(0);
        return chat;
    }

    /** The resource of the send-state icon on the row showing text (0 when none). */
    private static int rowIcon(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) {
                ImageView icon = list.getChildAt(i).findViewById(R.id.read_status_icon);
                return icon == null || icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
            }
        return 0;
    }

    @Test
    public void aTextSentInTheRoomComesBackThroughTheSocket() throws Exception {
        ChatMessagesActivity chat = openRoom();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        String text = "پیام آزمایشی " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.ac_chat_message_editText)).setText(text);
        chat.findViewById(R.id.ac_chat_message_btn_send).performClick();
        assertTrue("echoed by the server", idleUntil(() -> rowIcon(list, text) == R.drawable.ic_check_section_border_color, 10000));
        String reply = "پاسخ پزشک " + System.nanoTime();
        server.doctorSays("r5001", reply);
        assertTrue("pushed by the server", idleUntil(() -> texts(list).contains(reply), 10000));
    }

    @Test
    public void aFileChosenInTheRoomIsUploadedAndShown() throws Exception {
        ChatMessagesActivity chat = openRoom();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.ac_chat_message_btn_attach).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File pdf = new File(chat.getCacheDir(), "report.pdf");
        byte[] content = ("%PDF-1.4 test " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Files.write(pdf.toPath(), content);
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        String[] key = new String[1];
        assertTrue("uploaded and shown", idleUntil(() -> {
            Matcher shown = Pattern.compile("(\\d+)_(file\\d+\\.pdf)").matcher(texts(list));
            if (shown.find()) key[0] = shown.group(1) + "/" + shown.group(2);
            return key[0] != null;
        }, 15000));
        assertEquals(new String(content, StandardCharsets.UTF_8), WebPageTest.http("http://" + server.host() + "/files/" + key[0], null));
    }
}
