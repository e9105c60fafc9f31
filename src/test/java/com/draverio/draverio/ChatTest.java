/*
 * Robolectric tests of the chats: the rooms list in ChatMainActivity, a room in
 * ChatMessagesActivity, and the ChatQuestionsListAdapter on its own. The screen tests talk to the
 * shared stub server, which echoes and pushes messages through ChatMainActivity's static socket.
 * Because that socket outlives screens, each test starts by disconnecting it and ends by pressing
 * back on whatever it opened. openRooms logs in, passes through the splash and home screens and
 * opens the rooms list. openRoom builds on it by opening the seeded room and waiting for its
 * history. Both fill the main and chat fields that leave uses. The two adapter tests need no
 * server and bind rows by hand.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.ChatMainActivity;
import com.draverio.draverio.activities.ChatMessagesActivity;
import com.draverio.draverio.activities.ImagePreviewActivity;
import com.draverio.draverio.activities.LoupeImageViewer;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.adapters.ChatQuestionsListAdapter;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.ChatMerva.ChatQuestion;
import com.draverio.draverio.services.NetworkChangeReceiver;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Kept so tests can push doctor messages and build file URLs from the host.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * Set only by openRooms and openRoom. They stay null when a test never opens the screen, which
     * leave() checks.
     */
    private ChatMainActivity main;
    private ActivityController<ChatMainActivity> mainCtl;
    private ChatMessagesActivity chat;
    private ActivityController<ChatMessagesActivity> chatCtl;

    /** A chat screen another test left open keeps the shared socket connected (so no new "connect" would come). */
    @Before
    public void noChatOpen() {
        if (ChatMainActivity.mSocket != null) ChatMainActivity.mSocket.disconnect();
    }

    /** Leaves both screens with back, as the user does; back disconnects the shared socket. */
    @After
    public void leave() {
        // The room is left before the list, in the order a user backs out.
        if (chat != null) chat.onBackPressed();
        if (main != null) main.onBackPressed();
    }

    /** The seeded user starts the app and opens the chats with the home page's messages button; the list is shown and its socket connected. */
    private void openRooms() throws Exception {
        openRooms("09121112233");
    }

    /** The same for the user of that cell. */
    private void openRooms(String cell) throws Exception {
        // Logs in as the given cell. The splash screen then sends this user straight to the home
        // screen.
        WebPageTest.logIn(cell);
        Statics.saveToPref(RuntimeEnvironment.getApplication(), "isFirstOpen", "false"); // a returning user
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash screen starts the home screen within 20 s.
        Intent home = nextStartedActivity(20000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity start = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue("messages button", idleUntil(() -> start.findViewById(R.id.frm_home_btn_messages) != null
                && start.findViewById(R.id.frm_home_btn_messages).isShown(), 10000));
        start.findViewById(R.id.frm_home_btn_messages).performClick();
        Intent chats = nextStartedActivity(1000);
        assertEquals(ChatMainActivity.class.getName(), chats.getComponent().getClassName());
        mainCtl = Robolectric.buildActivity(ChatMainActivity.class, chats).setup();
        main = mainCtl.get();
        // Passes once the seeded room is listed and the shared socket is connected.
        assertTrue("active rooms listed", idleUntil(() -> roomRow() != null && ChatMainActivity.mSocket != null && ChatMainActivity.mSocket.connected(), 20000));
        // The condition never holds, so this just idles for 500 ms.
        idleUntil(() -> false, 500); // the unread counts asked for on connecting come back
    }

    /** The row of the seeded chat booking's room in the list of active rooms (null when not shown). */
    private View roomRow() {
        // Only the fragment whose "type" argument is "active" is searched, and only while it has a
        // view.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getView() != null && "active".equals(f.getArguments().getString("type"))) {
                RecyclerView rooms = f.getView().findViewById(R.id.chats_recyclerview);
                for (int i = 0; i < rooms.getChildCount(); i++) if (texts(rooms.getChildAt(i)).contains("مریم حسینی")) return rooms.getChildAt(i);
            }
        return null;
    }

    /** Opens the room of the seeded chat booking from the list and waits for its history. */
    private ChatMessagesActivity openRoom() throws Exception {
        openRooms();
        roomRow().performClick();
        Intent room = nextStartedActivity(1000);
        assertEquals(ChatMessagesActivity.class.getName(), room.getComponent().getClassName());
        // The seeded booking's room is r5001, which the server pushes messages to below.
        assertEquals("r5001", room.getStringExtra("room_id"));
        chatCtl = Robolectric.buildActivity(ChatMessagesActivity.class, room).setup();
        chat = chatCtl.get();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        // Waits up to 20 s for at least two items in the room's history.
        assertTrue("history", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 20000));
        // The oldest message is looked for after scrolling to the last adapter position. The list
        // is then scrolled back to position 0 for the tests that follow.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue("oldest message", idleUntil(() -> texts(list).contains("سلام، پرسش خود را بنویسید."), 3000));
        list.scrollToPosition(0);
        return chat;
    }

    /** Taps attach and hands the file back from the picker it opened; returns the picker's Intent. */
    private static Intent attach(ChatMessagesActivity chat, Uri picked) {
        // Attach opens a picker for result. The picked URI is delivered back as its result.
        chat.findViewById(R.id.ac_chat_message_btn_attach).performClick();
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        return chooser;
    }

    /** A file manager's documents, each named with the folder it lies in. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return "application/pdf"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A single row whose name is the last path segment under Download. For report.pdf the
            // name is "Download/report.pdf".
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"Download/" + u.getLastPathSegment()});
            return c;
        }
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
        // nanoTime makes the text unique, so an earlier run's message cannot satisfy the wait.
        String text = "پیام آزمایشی " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.ac_chat_message_editText)).setText(text);
        chat.findViewById(R.id.ac_chat_message_btn_send).performClick();
        // The check icon appears once the server has echoed the message back.
        assertTrue("echoed by the server", idleUntil(() -> rowIcon(list, text) == R.drawable.ic_check_section_border_color, 10000));
        String reply = "پاسخ پزشک " + System.nanoTime();
        // The server pushes a doctor's message into the room, and it must show up in the list.
        server.doctorSays("r5001", reply);
        assertTrue("pushed by the server", idleUntil(() -> texts(list).contains(reply), 10000));
    }

    @Test
    public void aFileChosenInTheRoomIsUploadedAndShown() throws Exception {
        ChatMessagesActivity chat = openRoom();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A documents provider under com.example.files, and the PDF's bytes registered for its URI
        // below.
        Robolectric.setupContentProvider(Documents.class, "com.example.files");
        Uri pdf = Uri.parse("content://com.example.files/report.pdf");
        byte[] content = ("%PDF-1.4 test " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        shadowOf(chat.getContentResolver()).registerInputStream(pdf, new ByteArrayInputStream(content));
        // A non-image file goes through a chooser Intent.
        assertEquals(Intent.ACTION_CHOOSER, attach(chat, pdf).getAction());
        String[] key = new String[1];
        assertTrue("uploaded and shown", idleUntil(() -> {
            // Looks for digits, an underscore and a name like file5.pdf in the list's text. For
            // "1234_file5.pdf" the key becomes "1234/file5.pdf", the file's path under /files/ on
            // the server.
            Matcher shown = Pattern.compile("(\\d+)_(file\\d+\\.pdf)").matcher(texts(list));
            if (shown.find()) key[0] = shown.group(1) + "/" + shown.group(2);
            return key[0] != null;
        }, 15000));
        // The bytes served back must equal the bytes that were sent.
        assertEquals(new String(content, StandardCharsets.UTF_8), WebPageTest.http("http://" + server.host() + "/files/" + key[0], null));

        // A 512-byte mp3 in the cache is attached next. Its row must show a voice file name with a
        // visible download button.
        File mp3 = new File(chat.getCacheDir(), "note.mp3");
        Files.write(mp3.toPath(), new byte[512]);
        attach(chat, Uri.fromFile(mp3));
        assertTrue("voice row with its player", idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAt(i).findViewById(R.id.chat_voice_file_name) != null && list.getChildAt(i).findViewById(R.id.chat_btn_download).isShown()) return true;
            return false;
        }, 15000));
    }

    /** The image row showing its picture from the device, not the placeholder (null when none shows). */
    private static View imageRow(RecyclerView list) {
        // A row counts only when its download layout is not visible and its picture is not the
        // placeholder resource.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView picture = list.getChildAt(i).findViewById(R.id.chat_image_placeholder);
            if (picture != null && list.getChildAt(i).findViewById(R.id.download_layout).getVisibility() != View.VISIBLE && picture.getDrawable() != null
                    && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_chat_image) return list.getChildAt(i);
        }
        return null;
    }

    /** Clicks the item showing text in the open pop-up menu (a list in a window of its own). */
    @SuppressWarnings("unchecked")
    private static boolean clickMenuItem(String text) {
        // Reads WindowManagerGlobal's mViews by reflection to reach every window's root view,
        // including the pop-up menu's own window.
        ArrayDeque<View> todo;
        try {
            Object wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = wm.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            todo = new ArrayDeque<>(new ArrayList<>((List<View>) views.get(wm)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Breadth-first search for a ListView. Its matching child is clicked with i as both
        // position and id.
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof ListView)
                for (int i = 0; i < ((ListView) v).getChildCount(); i++)
                    if (texts(((ListView) v).getChildAt(i)).contains(text)) return ((ListView) v).performItemClick(((ListView) v).getChildAt(i), i, i);
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
        }
        // Returns false when no menu item matches, so the caller's wait keeps trying.
        return false;
    }

    @Test
    public void anImageIsPreviewedUploadedShownOpenedAndDeleted() throws Exception {
        ChatMessagesActivity chat = openRoom();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = new File(chat.getCacheDir(), "photo.png");
        // A PNG downloaded from the server under a unique name is saved to the cache, then
        // attached.
        try (InputStream in = new URL("http://" + server.host() + "/img/photo" + System.nanoTime() + ".png").openStream()) {
            Files.write(png.toPath(), in.readAllBytes());
        }
        attach(chat, Uri.fromFile(png));
        // An image starts ImagePreviewActivity for result instead of uploading at once. Its send
        // result is fed back to the chat.
        ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        assertTrue(((ImageView) shown.findViewById(R.id.imageView)).getDrawable() != null);
        shown.findViewById(R.id.btn_send).performClick();
        shadowOf(chat).receiveResult(preview.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertTrue("uploaded and shown", idleUntil(() -> imageRow(list) != null, 15000));
        imageRow(list).findViewById(R.id.chat_image_placeholder).performClick();
        Intent viewer = nextStartedActivity(1000);
        assertEquals(LoupeImageViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer's file must hold the same bytes as the picked image.
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(viewer.getStringExtra("path")).toPath()));
        chatCtl.pause().resume(); // back from the viewer
        imageRow(list).findViewById(R.id.btn_more).performClick();
        assertTrue("delete in the menu", idleUntil(() -> clickMenuItem("حذف پیام"), 3000));
        // After the delete, the picture row is gone and the deleted-message text is shown in its
        // place.
        assertTrue("deleted through the socket", idleUntil(() -> imageRow(list) == null && texts(list).contains("این پیام حذف شد"), 10000));
    }

    @Test
    public void theFirstTextInANewEmptyRoomIsShown() throws Exception {
        // A seven-digit suffix from 1000000 up. A remainder of 2345678 gives 09123345678.
        String cell = "0912" + (1000000 + (int) (System.nanoTime() % 8999999));
        MyTurnsTest.bookByApi(WebPageTest.logIn(cell), "405", "305", "103"); // a chat service: the server opens its room with no history
        openRooms(cell);
        roomRow().performClick();
        // The room is built from the Intent the row click started.
        chat = Robolectric.buildActivity(ChatMessagesActivity.class, nextStartedActivity(1000)).setup().get();
        RecyclerView list = chat.findViewById(R.id.ac_chat_message_recyclerview);
        // An adapter appearing marks the empty history as loaded. There are no items to count.
        assertTrue("the empty history shown", idleUntil(() -> list.getAdapter() != null, 20000));
        String text = "نخستین پیام " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.ac_chat_message_editText)).setText(text);
        chat.findViewById(R.id.ac_chat_message_btn_send).performClick();
        assertTrue("shown in the room", idleUntil(() -> texts(list).contains(text), 3000));
    }

    @Test
    public void aMessagePushedToARoomMarksItNewInTheList() throws Exception {
        openRooms();
        roomRow().performClick(); // the user opens the room and comes back: it is no longer marked
        assertEquals(ChatMessagesActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        // No "جدید" label on the row after returning, within 2 s.
        assertTrue(idleUntil(() -> !texts(roomRow()).contains("جدید"), 2000));
        server.doctorSays("r5001", "پیام تازه " + System.nanoTime());
        // A message pushed to the room must bring the label back within 10 s.
        assertTrue("marked new", idleUntil(() -> texts(roomRow()).contains("جدید"), 10000));
    }
    /**
     * A question with only an id and a room id derived from it. "q1" gets room "r-q1".
     */
    private static ChatQuestion question(String id) {
        ChatQuestion q = new ChatQuestion();
        q.setId(id);
        q.setRoomId("r-" + id);
        return q;
    }

    @Test
    public void theQuestionListRebindsAFetchedAgainListInPlaceAndOpensAQuestionWithoutBookInfo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<>();
        // The callback records "questionId/expertise". For a question without book info, the
        // expertise comes through as an empty string, giving "q1/".
        ChatQuestionsListAdapter adapter = new ChatQuestionsListAdapter(host,
                (questionId, roomId, name, doctorId, serverId, image, expertise, slug, activities) -> opened.add(questionId + "/" + expertise));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new GridLayoutManager(host, 1));
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.submitList(Arrays.asList(question("q1"), question("q2")));
        assertTrue(idleUntil(() -> list.getChildCount() == 2, 3000));
        List<String> updates = new ArrayList<>();
        // The observer is registered after the first list has shown, so it counts only the updates
        // from submitting equal questions again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count, Object payload) { updates.add("changed " + count); }
            @Override public void onItemRangeInserted(int start, int count) { updates.add("inserted " + count); }
            @Override public void onItemRangeRemoved(int start, int count) { updates.add("removed " + count); }
        });
        adapter.submitList(Arrays.asList(question("q1"), question("q2"))); // the same questions, fetched again
        assertTrue(idleUntil(() -> !updates.isEmpty(), 3000));
        // Equal questions must rebind as one change of two rows, not as a removal plus an
        // insertion.
        assertEquals(Arrays.asList("changed 2"), updates);
        list.getChildAt(0).findViewById(R.id.root).performClick();
        assertEquals(Arrays.asList("q1/"), opened);
    }

    @Test
    public void aRecycledQuestionRowKeepsNothingOfTheQuestionBefore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatQuestionsListAdapter adapter = new ChatQuestionsListAdapter(host,
                (questionId, roomId, name, doctorId, serverId, image, expertise, slug, activities) -> { });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new GridLayoutManager(host, 1));
        ChatQuestion answered = new Gson().fromJson("{\"id\": \"q1\", \"room_id\": \"r1\", \"book_info\": {\"doctor_display_name\": \"دکتر مریم حسینی\"},"
                + " \"last_message\": {\"text\": \"سلام\", \"owner\": {\"id\": \"u1\"}}}", ChatQuestion.class);
        adapter.submitList(Arrays.asList(answered, question("q2")));
        // One holder bound first to position 0 and then to position 1 acts as a recycled row. The
        // second bind must clear the name and last-message text.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // the row is recycled for a question with no book info or message yet
        for (int id : new int[]{R.id.item_chat_question_name, R.id.item_chat_question_last_message_text})
            assertEquals("", ((TextView) row.itemView.findViewById(id)).getText().toString());
    }

    @Test
    public void leavingTheChatsReleasesTheirNetworkReceiver() throws Exception {
        openRooms();
        // Runs the list screen through pause, stop and destroy. main is cleared so leave() does
        // not press back on a destroyed activity.
        mainCtl.pause().stop().destroy();
        main = null;
        // No NetworkChangeReceiver may still be registered for connectivity changes after the
        // screen is destroyed.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)))
            assertFalse(receiver instanceof NetworkChangeReceiver);
    }
}
