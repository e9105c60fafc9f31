/*
 * Binds bookings to rows of item_old_book by reading three lists at the same position: the
 * bookings, the centres' turn settings and preformatted schedule dates. Taps on the buttons and on
 * the row go back through MyAdapterListener with the holder's current adapter position.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.TurnSetting;

import java.util.ArrayList;
import java.util.List;

import saman.zamani.persiandate.PersianDate;

/**
 * My turns: doctor, centre and date of each booking. The edit and cancel buttons show only where
 * the booking's centre allows it ("1" in its settings) and the booking isn't cancelled already;
 * tapping a row opens the booking.
 */
public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.Holder> {

    /**
     * Each callback gets the tapped view and the row's position at tap time, which the caller uses
     * to index its own booking list.
     */
    public interface MyAdapterListener {
        void onEditTurn(View v, int position);

        void openTurn(View v, int position);

        void onCancelTurn(View v, int position);
    }

    private final Context context;
    private final List<Book> books;
    /**
     * Matched to books by index; if this list is shorter, the later rows get neither an edit nor a
     * cancel button.
     */
    private final ArrayList<TurnSetting> settings;
    /**
     * Also indexed like books; a missing or empty entry falls back to formatting the booking's
     * start time.
     */
    private final ArrayList<String> scheduleDates;
    private final MyAdapterListener listener;

    public BooksAdapter(Context context, List<Book> books, ArrayList<TurnSetting> settings, ArrayList<String> scheduleDates, MyAdapterListener listener) {
        this.context = context;
        this.books = books;
        this.settings = settings;
        this.scheduleDates = scheduleDates;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView doctor, center, date, edit, cancel;

        Holder(View view) {
            super(view);
            doctor = view.findViewById(R.id.tv_title);
            center = view.findViewById(R.id.tv_subtitle);
            date = view.findViewById(R.id.tv_date);
            edit = view.findViewById(R.id.tv_edit);
            cancel = view.findViewById(R.id.tv_delete);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_old_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Book book = books.get(position);
        holder.doctor.setText(ItemText.text(book.getDoctorName()) + " " + ItemText.text(book.getDoctorFamily()));
        holder.center.setText(ItemText.text(book.getCenterName()));
        String schedule = position < scheduleDates.size() ? scheduleDates.get(position) : "";
        holder.date.setText(schedule.isEmpty() ? date(book.getBookFrom()) : schedule);
        // A booking counts as cancelled only when its delete flag is exactly "1"; null or any
        // other value keeps it active.
        boolean active = !"1".equals(book.getBookDelete());
        TurnSetting setting = position < settings.size() ? settings.get(position) : null;
        // Each button needs all three conditions: an active booking, a setting at this position
        // and its own flag equal to "1". Visibility is set on every bind because holders are
        // recycled.
        holder.edit.setVisibility(active && setting != null && "1".equals(setting.getBooking_active_non_presence_change_book()) ? View.VISIBLE : View.GONE);
        holder.cancel.setVisibility(active && setting != null && "1".equals(setting.getBooking_active_non_presence_remove_book()) ? View.VISIBLE : View.GONE);
        // The position is read at click time rather than taken from the bind argument, so it stays
        // correct when items move without a rebind.
        holder.edit.setOnClickListener(v -> listener.onEditTurn(v, holder.getAdapterPosition()));
        holder.cancel.setOnClickListener(v -> listener.onCancelTurn(v, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> listener.openTurn(v, holder.getAdapterPosition()));
    }

    /** "1402/5/7 14:30" from epoch seconds; the text as it is when it isn't a number. */
    private static String date(String epochSeconds) {
        try {
            // The seconds are multiplied by 1000 because PersianDate takes milliseconds; for
            // example, "1690000000" becomes 1690000000000.
            PersianDate d = new PersianDate(Long.parseLong(epochSeconds) * 1000);
            // Only the minute is zero-padded, so a time shows as "9:05" and the month and day have
            // no leading zero.
            return d.getShYear() + "/" + d.getShMonth() + "/" + d.getShDay() + " " + d.getHour() + ":" + String.format("%02d", d.getMinute());
        } catch (NumberFormatException e) {
            return ItemText.text(epochSeconds);
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }
}
