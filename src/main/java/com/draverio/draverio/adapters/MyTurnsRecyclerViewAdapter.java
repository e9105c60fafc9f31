/*
 * Shows the user's bookings as cards, taking each booking's turn setting, schedule date and bill
 * from parallel lists at the same position, so every list must hold an entry at each position
 * bound or clicked. onBindViewHolder fills a card in one of two ways: request-type bookings show
 * center name and request status, and other bookings show a reference or status label plus a time
 * converted into the base-info time zone. ViewHolder.bind then sets up the optional dynamic button
 * and sends card and more-button taps to the listener. Each position is its own view type, so a
 * holder is only reused for the position it was made for.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.TurnSetting;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.TimeZone;

import saman.zamani.persiandate.PersianDate;

public class MyTurnsRecyclerViewAdapter extends RecyclerView.Adapter<MyTurnsRecyclerViewAdapter.ViewHolder> {

    /**
     * Receives taps on the card body and on the more button, with the entries for that row from
     * all four lists.
     */
    private final OnItemClickListener listener;
    private SessionManager sessionManager;
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to these lists are seen on the
     * next bind.
     */
    private ArrayList<Book> booksArrayList;
    private ArrayList<TurnSetting> turnSettingArrayList;
    /**
     * May be empty; when it has entries, a non-empty entry replaces the computed date for that
     * row.
     */
    private ArrayList<String> scheduleDateList;
    private ArrayList<String> billList;
    /**
     * Reassigned on every non-request bind from the shared base info, so it always matches the
     * last row bound.
     */
    private TimeZone myTimeZone;

    /**
     * Callback with the booking and its matching turn setting, schedule date and bill for the
     * tapped row.
     */
    public interface OnItemClickListener {
        void onBtnMoreClick(Book book, TurnSetting turnSetting, String scheduleDate, String bill);
    }

    /**
     * The session manager is kept to load base info when the shared static copy is not yet set.
     */
    public MyTurnsRecyclerViewAdapter(Context context, ArrayList<Book> booksArrayList, ArrayList<TurnSetting> turnSettingArrayList, ArrayList<String> scheduleDateList, ArrayList<String> billList, OnItemClickListener listener) {
        this.context = context;
        this.booksArrayList = booksArrayList;
        this.turnSettingArrayList = turnSettingArrayList;
        this.scheduleDateList = scheduleDateList;
        this.billList = billList;
        this.listener = listener;
        sessionManager = new SessionManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent without attaching, so its root layout attributes
        // are resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_turn_recycler_view, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The booking picks the branch; both branches also read turnSettingArrayList at this
        // position.
        Book book = booksArrayList.get(position);

        // Request bookings have no booked time: the date view shows the center name and the label
        // shows request status.
        if (book.getBookType().equalsIgnoreCase("book_request")) {

            if (book.getDoctorName() != null && book.getDoctorFamily() != null) {
                // Any '{' or '}' characters are removed from the assembled name, so "{A} {B}"
                // becomes "A B" after the doctor prefix.
                String full_name = String.format("%s %s %s", context.getString(R.string.doctor), book.getDoctorName(), book.getDoctorFamily()).replaceAll("[{]", "").replaceAll("[}]", "");
                holder.doctorName.setText(full_name);
            }
            if (book.getCenterName() != null)
                holder.bookDateText.setText(book.getCenterName());
            else
                holder.bookDateText.setVisibility(View.INVISIBLE);
            if (book.getDoctorImage() != null && !book.getDoctorImage().equals("")) {
                Utility.loadWithGlide(context, Statics.IMAGE_PREFIX + book.getDoctorImage(), holder.doctorImage, null);
            }
            // Only the statuses requested, accepted and rejected set a label; any other status
            // leaves the label as the layout gives it. Text sizes are in sp.
            if (book.getBookStatus().equalsIgnoreCase("requested")) {
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("در حال بررسی درخواست");
                holder.refIdText.setTextColor(context.getResources().getColor(R.color.md_yellow_600));
                holder.refIdText.setTextSize(8);

            } else if (book.getBookStatus().equalsIgnoreCase("accepted")) {
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("تایید شده");
                holder.refIdText.setTextColor(context.getResources().getColor(R.color.gradient_light_green));

            } else if (book.getBookStatus().equalsIgnoreCase("rejected")) {
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("درخواست شما توسط بیمارستان رد شده");
                holder.refIdText.setTextSize(6);
                holder.refIdText.setTextColor(context.getResources().getColor(R.color.red));
            }

            // A missing family name formats as an empty second part, leaving a trailing space
            // after the first name.
            if (book.getPatientTempFamily() == null) {
                String patient_name = String.format("%s %s", book.getPatientTempName(), "");
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patient_name));
            } else {
                String patient_name = String.format("%s %s", book.getPatientTempName(), book.getPatientTempFamily());
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patient_name));
            }
            // A null first or family name is formatted by String.format as the text "null", which
            // this strips from the shown name.
            holder.patientName.setText(holder.patientName.getText().toString().replace("null", ""));

            // A turn setting value of "0" means no time was chosen for this booking, so the time
            // view is hidden.
            if (turnSettingArrayList.get(position).getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                holder.bookTimeText.setVisibility(View.INVISIBLE);
            }
        } else {

            // Unlike the request branch, names are not null-checked here, so a null part is shown
            // as "null".
            String full_name = String.format("%s %s %s", context.getString(R.string.doctor), book.getDoctorName(), book.getDoctorFamily()).replaceAll("[{]", "").replaceAll("[}]", "");
            holder.doctorName.setText(full_name);

            if (book.getDoctorImage() != null && !book.getDoctorImage().equals("")) {
                Utility.loadWithGlide(context, Statics.IMAGE_PREFIX + book.getDoctorImage(), holder.doctorImage, null);
            }

            // Checked in order: an active not_visited booking shows its reference id, a deleted
            // one is marked cancelled whatever its status, then expired and visited are checked;
            // other combinations leave the label unchanged.
            if (book.getBookDelete().equalsIgnoreCase("0") && book.getBookStatus().equals("not_visited")) {
                changeRefIdStyleToNormal(holder);
                holder.refIdText.setText(context.getResources().getString(R.string.patient_ref_id_string, book.getBookRefId()));
            } else if (book.getBookDelete().equalsIgnoreCase("1")) {
                changeRefIdStyleToExpired(holder);
                holder.refIdText.setText("لغو شده!");
            } else if (book.getBookStatus().equals("expired")) {
                changeRefIdStyleToExpired(holder);
                holder.refIdText.setText("منقضی!");
            } else if (book.getBookStatus().equals("visited")) {
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("ویزیت شده");
            }

            // bookFrom is given in seconds
            long bookFrom = Long.parseLong(book.getBookFrom());
            // Seconds become milliseconds, e.g. 90 becomes 90000; parseLong throws on a null or
            // non-numeric value.
            bookFrom *= 1000;
            PersianCalendar persianCalendarFirst = new PersianCalendar(bookFrom);

            // Base info is loaded from the session once and cached in the shared static field for
            // later binds.
            if (Statics.baseInfoItemData == null) {
                Statics.baseInfoItemData = sessionManager.getBaseInfo();
            }

            // TimeZone.getTimeZone falls back to GMT when the stored id is not recognised.
            myTimeZone = TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone);
            // The millis are shifted by the difference between the base-info zone and the default
            // zone, so PersianDate reads the hour and minute in the base-info zone without
            // changing the process-wide default zone.
            long bookMillis = persianCalendarFirst.getTimeInMillis();
            // Example: with the base-info zone at UTC+3:30 (12,600,000 ms) and the default zone at
            // UTC, 12,600,000 ms are added, so a time read as 06:00 in UTC is shown as 09:30.
            bookMillis += myTimeZone.getOffset(bookMillis) - TimeZone.getDefault().getOffset(bookMillis);

            PersianDate persianDate = new PersianDate(bookMillis);
            // Hour and minute are zero-padded to two digits, so 9 and 5 become "09:05".
            String bookTime = String.format("%02d:%02d", persianDate.getHour(), persianDate.getMinute());
            holder.bookTimeText.setText(context.getResources().getString(R.string.time_string, bookTime));
            // The Persian-calendar year, month and day are zero-padded into year/month/day form.
            String bookDate = String.format("%04d/%02d/%02d", persianDate.getShYear(), persianDate.getShMonth(), persianDate.getShDay());
            holder.bookDateText.setText(context.getResources().getString(R.string.date_string, bookDate));

            if (book.getPatientTempFamily() == null) {
                String patient_name = String.format("%s %s", book.getPatientTempName(), "");
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patient_name));
            } else {
                String patient_name = String.format("%s %s", book.getPatientTempName(), book.getPatientTempFamily());
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patient_name));
            }

            // The size check only guards an empty list; a non-empty list must still have an entry
            // at this position.
            if (scheduleDateList.size() > 0 && !scheduleDateList.get(position).equalsIgnoreCase("")) {
                holder.bookDateText.setText(context.getResources().getString(R.string.date_string, scheduleDateList.get(position)));
            }

            if (turnSettingArrayList.get(position).getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                holder.bookTimeText.setVisibility(View.INVISIBLE);
            }
        }


        // Called after the text is filled so the button and click handlers use the same booking.
        holder.bind(booksArrayList.get(position));

    }

    @Override
    public int getItemCount() {
        // The bookings list alone sets the row count; the parallel lists are not checked against
        // it.
        return booksArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a distinct view type, so holders are never pooled
        // across positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they match rows only while the list is not reordered.
        return position;
    }


    /**
     * Inner class so it can use the adapter's context, listener and parallel lists directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView doctorName, bookDateText, bookTimeText, patientName, refIdText;
        CircleImageView doctorImage;
        ImageView btnMore;
        CardView mainLayout;
        private Button seeChat;
        private Book book;

        /**
         * Views and fonts are looked up once per holder, not on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        /**
         * Called from onBindViewHolder; the click handlers keep the position current at bind time.
         */
        private void bind(Book book) {
            handleViews(book);
            setSeeChatClick(book);
            handleMainLytClick(getAdapterPosition());
        }

        private void handleViews(Book book) {
            // A book without a dynamic button shows no button. Otherwise its type must be non-null.
            // "action" gives an outlined profile button; any other type gives a filled chat button.
            seeChat.setVisibility(book.getDynamicButton() == null ? View.GONE : View.VISIBLE);
            if (book.getDynamicButton() == null) {
                return;
            }
            if (book.getDynamicButton().type.equalsIgnoreCase("action")) {
                seeChat.setBackground(ContextCompat.getDrawable(context, R.drawable.bk_border_with_corner_btn));
                seeChat.setTextColor(ContextCompat.getColor(context, R.color.md_green_A700));
                seeChat.setText("مشاهده پروفایل");
            } else {
                seeChat.setBackground(ContextCompat.getDrawable(context, R.drawable.bk_green_btn));
                seeChat.setTextColor(ContextCompat.getColor(context, R.color.white));
                seeChat.setText("مشاهده صفحه گفتگو");
            }
        }

        /**
         * Only reachable when the dynamic button is non-null, because handleViews hides the button
         * otherwise.
         */
        private void setSeeChatClick(Book book) {
            seeChat.setOnClickListener(v -> {
                book.getDynamicButton().onSimpleClickListener.onSimpleClick();
            });
        }

        /**
         * The more button reads the booking at the current adapter position but the other three
         * lists at the bound position; the card body uses the bound position for all four. The
         * schedule date and bill lists must have an entry here, with no size check.
         */
        private void handleMainLytClick(int position) {
            btnMore.setOnClickListener(v -> {
                listener.onBtnMoreClick(booksArrayList.get(getAdapterPosition()),
                        turnSettingArrayList.get(position),
                        scheduleDateList.get(position), billList.get(position));
            });

            // Tapping anywhere on the card reaches the same callback as the more button.
            mainLayout.setOnClickListener(v ->
                    listener.onBtnMoreClick(booksArrayList.get(position),
                            turnSettingArrayList.get(position),
                            scheduleDateList.get(position), billList.get(position))
            );
        }

        /**
         * All view ids come from item_my_turn_recycler_view, which onCreateViewHolder inflates.
         */
        private void initialElements(View itemView) {
            doctorName = itemView.findViewById(R.id.item_my_turn_doctor_name_text);
            bookDateText = itemView.findViewById(R.id.item_my_turn_date_text);
            bookTimeText = itemView.findViewById(R.id.item_my_turn_time_text);
            patientName = itemView.findViewById(R.id.item_my_turn_patient_name_text);
            refIdText = itemView.findViewById(R.id.item_my_turn_book_ref_id_text);
            btnMore = itemView.findViewById(R.id.more);
            doctorImage = itemView.findViewById(R.id.item_my_turn_doctor_image);
            mainLayout = itemView.findViewById(R.id.item_my_turn_main_layout);
            seeChat = itemView.findViewById(R.id.see_chat);

        }

        /**
         * Each holder loads its own three typefaces from assets.
         */
        private void initialFonts() {
            Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
            Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

            doctorName.setTypeface(bold);
            bookDateText.setTypeface(medium);
            bookTimeText.setTypeface(medium);
            patientName.setTypeface(light);
            refIdText.setTypeface(light);
            seeChat.setTypeface(medium);


        }


    }


    /**
     * Bold text in the error color, used for cancelled and expired bookings.
     */
    private void changeRefIdStyleToExpired(ViewHolder holder) {
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        holder.refIdText.setTypeface(fontBold);
        holder.refIdText.setTextColor(context.getResources().getColor(R.color.error_color));
    }

    /**
     * Light text in the secondary item color, used for a pending reference id.
     */
    private void changeRefIdStyleToNormal(ViewHolder holder) {
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
        holder.refIdText.setTypeface(fontLight);
        holder.refIdText.setTextColor(context.getResources().getColor(R.color.item_my_turn_second_color));
    }

    /**
     * Bold text in the tab color; the request branch calls it and then replaces the color for each
     * request status.
     */
    private void changeRefIdStyleToVisited(ViewHolder holder) {
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        holder.refIdText.setTypeface(fontBold);
        holder.refIdText.setTextColor(context.getResources().getColor(R.color.color_tab_2));
    }


}
