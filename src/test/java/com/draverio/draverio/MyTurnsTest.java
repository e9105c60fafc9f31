package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.activities.EditTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.MyTurnsActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyTurnsTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** My turns as the receipt's "my turns" button opens it. */
    private static MyTurnsActivity openMyTurns() {
        return Robolectric.buildActivity(MyTurnsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTurnsActivity.class).putExtra("flag", "MyTurns")).setup().get();
    }

    private static RecyclerView rows(Activity a, int id) {
        assertTrue("rows", idleUntil(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getChildCount() > 0, 10000));
        return a.findViewById(id);
    }

    private static Dialog openReceipt(RecyclerView rv) {
        rv.getChildAt(0).findViewById(R.id.more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static JsonObject onlyBook(String cert) {
        return BookingTest.myBooks(cert).get(0).getAsJsonObject();
    }

    @Test
    public void theMyTurnsTabListsTheBookingAndItsReceiptOpens() {
        String cert = BookingTest.signIn();
        BookingTest.bookByApi(cert, "401", "301", "101");
        JsonObject book = onlyBook(cert);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "home")).setup().get();
        idleUntil(() -> false, 500);
        main.findViewById(R.id.my_turns).performClick();

        RecyclerView rv = rows(main, R.id.frm_my_turns_recycler_view);
        String row = texts(rv.getChildAt(0));
        String date = book.getAsJsonObject("book_params").getAsJsonObject("bill").getAsJsonObject("scheduleDate").get("value").getAsString();
        assertTrue(row, row.contains("محمد رضایی") && row.contains(date) && row.contains(book.get("book_ref_id").getAsString()));
        String receipt = texts(openReceipt(rv).getWindow().getDecorView());
        assertTrue(receipt, receipt.contains("مطب دکتر رضایی") && receipt.contains(book.get("book_ref_id").getAsString()));
    }

    @Test
    public void aUserWithNoBookingsSeesTheNoTurnsView() {
        BookingTest.signIn();
        MyTurnsActivity a = openMyTurns();
        assertTrue(idleUntil(() -> a.findViewById(R.id.act_my_turns_message_text).isShown(), 10000));
    }

    @Test
    public void cancellingATurnMarksItCancelledAndFreesTheSlot() {
        String cert = BookingTest.signIn();
        BookingTest.bookByApi(cert, "401", "301", "101");
        long from = onlyBook(cert).get("book_from").getAsLong();
        assertFalse(BookingTest.freeSlots("401", "301", "101", from).contains(from + ","));

        MyTurnsActivity a = openMyTurns();
        openReceipt(rows(a, R.id.act_my_turns_recycler_view)).findViewById(R.id.cd_receipt_btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_cancel_turn_btn_positive).performClick();

        assertTrue("cancelled", idleUntil(() -> texts(a.findViewById(R.id.act_my_turns_recycler_view)).contains("لغو شده"), 10000));
        assertEquals("1", onlyBook(cert).get("book_delete").getAsString());
        assertTrue(BookingTest.freeSlots("401", "301", "101", from).contains(from + ","));
    }

    @Test
    public void movingATurnToAnotherFreeTimeShowsTheNewTime() {
        String cert = BookingTest.signIn();
        BookingTest.bookByApi(cert, "401", "301", "101");
        long oldFrom = onlyBook(cert).get("book_from").getAsLong();

        MyTurnsActivity list = openMyTurns();
        openReceipt(rows(list, R.id.act_my_turns_recycler_view)).findViewById(R.id.cd_receipt_btn_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditTurnActivity.class.getName(), edit.getComponent().getClassName());
        EditTurnActivity e = Robolectric.buildActivity(EditTurnActivity.class, edit).setup().get();
        RecyclerView slots = rows(e, R.id.ac_edit_turn_recycler_view);
        View pick = slots.getChildAt(slots.getChildCount() - 1);
        String time = texts(pick).trim();
        pick.performClick();
        e.findViewById(R.id.ac_edit_turn_next_btn).performClick();
        assertTrue("moved", idleUntil(e::isFinishing, 10000));

        JsonObject moved = onlyBook(cert);
        assertNotEquals(oldFrom, moved.get("book_from").getAsLong());
        assertTrue(BookingTest.freeSlots("401", "301", "101", oldFrom).contains(oldFrom + ","));
        MyTurnsActivity again = openMyTurns();
        String row = texts(rows(again, R.id.act_my_turns_recycler_view).getChildAt(0));
        assertTrue(time + " / " + row, row.contains(time));
    }
}
