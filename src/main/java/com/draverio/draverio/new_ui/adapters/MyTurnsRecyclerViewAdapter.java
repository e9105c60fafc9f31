/*
 * Shows a user's bookings as cards, and styles each card by the booking's type and status. Four
 * parallel lists share one index: the Book, its TurnSetting, a schedule date string and a bill
 * string. The bind step handles type book_request (center name, request status) and type book
 * (reference id status, time and date worked out from a seconds timestamp). It leaves a row of any
 * other type as inflated. Both the more button and the whole card send the four entries at the
 * row's index to OnItemClickListener.onBtnMoreClick.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Statics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.TimeZone;

import models.Book;
import models.TurnSetting;

import saman.zamani.persiandate.PersianDate;

public class MyTurnsRecyclerViewAdapter extends RecyclerView.Adapter<MyTurnsRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Book> booksArrayList;
    /**
     * Indexed like booksArrayList: each bind reads the entry at the row's position, so it must
     * have at least as many entries.
     */
    private ArrayList<TurnSetting> turnSettingArrayList;
    /**
     * May be empty for the date text, which is then left as computed, but a click reads it at the
     * row's position regardless.
     */
    private ArrayList<String> scheduleDateList;
    private ArrayList<String> billList;
    private final OnItemClickListener listener;
    /**
     * Reassigned on each bind of a book row from the saved timezone preference;
     * TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
     */
    private TimeZone myTimeZone;

    public MyTurnsRecyclerViewAdapter(Context context, ArrayList<Book> booksArrayList, ArrayList<TurnSetting> turnSetting, ArrayList<String> scheduleDateList, ArrayList<String> billList, OnItemClickListener listener) {
        this.context = context;
        this.booksArrayList = booksArrayList;
        this.turnSettingArrayList = turnSetting;
        this.scheduleDateList = scheduleDateList;
        this.billList = billList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_turn_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Book book = booksArrayList.get(position);
        if(book.getType().equalsIgnoreCase("book_request")) {
            String doctorName;
            if((book.getDoctorName() != null) && (book.getDoctorFamily() != null)) {
                // The braces are stripped after formatting, so a name stored as {A} shows as A
                // after the doctor prefix.
                doctorName = String.format("%s %s %s", context.getString(R.string.doctor), book.getDoctorName(), book.getDoctorFamily()).replaceAll("[{]", "").replaceAll("[}]", "");
                holder.doctorName.setText(doctorName);
            }

            if(book.getCenterName() != null) {
                holder.bookDateText.setText(book.getCenterName());
            } else
                holder.bookDateText.setVisibility(View.INVISIBLE);

            // With a null or empty image path no load is started, and the image view keeps
            // whatever the layout gave it.
            if (book.getDoctorImage() != null && !book.getDoctorImage().equals("")) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.placeholder);
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Statics.IMAGE_PREFIX + book.getDoctorImage())
                        .into(holder.doctorImage);
            }

            // All three request statuses start from the visited style (bold font) and then
            // override its colour; setTextSize takes scaled pixels. Any other status leaves the
            // reference text as inflated.
            if (book.getBookStatus().equalsIgnoreCase("requested")) {
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("در حال بررسی درخواست");
                holder.refIdText.setTextColor(context.getResources().getColor(R.color.md_yellow_600));
                holder.refIdText.setTextSize(8);
            } else if (book.getBookStatus().equalsIgnoreCase("accepted")){
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("تایید شده");
                holder.refIdText.setTextColor(context.getResources().getColor(R.color.gradient_light_green));
            } else if (book.getBookStatus().equalsIgnoreCase("rejected")) {
                changeRefIdStyleToVisited(holder);
                holder.refIdText.setText("درخواست شما توسط بیمارستان رد شده");
                holder.refIdText.setTextSize(6);
                holder.refIdText.setTextColor(context.getResources().getColor(R.color.red));
            }

            String patientName;
            if (book.getPatientTempFamily() == null) {
                // With no family name the second slot is empty, so the name ends in a trailing
                // space, for example "A ".
                patientName = String.format("%s %s", book.getPatientTempName(), "");
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patientName));
            } else {
                patientName = String.format("%s %s", book.getPatientTempName(), book.getPatientTempFamily());
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patientName));
            }
            // A null first name is formatted by String.format as the text null, so this strips it;
            // for example, null and family B give "null B", which becomes " B" inside the
            // template.
            holder.patientName.setText(holder.patientName.getText().toString().replace("null" , ""));

            // A flag of "0" hides the time text; in this branch the time text is not otherwise
            // set.
            if(turnSettingArrayList.get(position).getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0"))
                holder.bookTimeText.setVisibility(View.INVISIBLE);

            holder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnMoreClick(
                            booksArrayList.get(position) ,
                            turnSettingArrayList.get(position) ,
                            scheduleDateList.get(position),
                            billList.get(position));
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnMoreClick(
                            booksArrayList.get(position) ,
                            turnSettingArrayList.get(position) ,
                            scheduleDateList.get(position),
                            billList.get(position));
                }
            });
        }
        else if(book.getType().equalsIgnoreCase("book")) {
            String doctorName = String.format("%s %s %s", context.getString(R.string.doctor), book.getDoctorName(), book.getDoctorFamily()).replaceAll("[{]", "").replaceAll("[}]", "");
            holder.doctorName.setText(doctorName);

            if (book.getDoctorImage() != null && !book.getDoctorImage().equals("")) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.placeholder);
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(Statics.IMAGE_PREFIX + book.getDoctorImage())
                        .into(holder.doctorImage);
            }

            // Checked in order: an undeleted not_visited booking shows its reference id; any
            // deleted one shows as cancelled whatever its status; then come expired and visited.
            // For example, delete "1" with status visited shows as cancelled. Status is matched
            // here with exact case.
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

            // getBookFrom holds seconds since the epoch; a value that is not a number makes
            // parseLong throw NumberFormatException.
            long timestamp = Long.parseLong(book.getBookFrom());
            PersianCalendar persianCalendar = new PersianCalendar(timestamp * 1000);
            myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(context, "timezone"));
            // The millis are shifted by the difference between the saved zone and the default
            // zone, so the PersianDate below shows the wall time of the saved zone.
            long bookMillis = persianCalendar.getTimeInMillis();
            // Example: with a saved zone of UTC+3:30 (12600000 ms) and a device on UTC (0 ms), 3.5
            // hours are added, so a booking at 10:00 UTC shows as 13:30.
            bookMillis += myTimeZone.getOffset(bookMillis) - TimeZone.getDefault().getOffset(bookMillis);
            PersianDate pdate = new PersianDate(bookMillis);
            // Hour and minute are zero-padded, so 9 and 5 give 09:05.
            String bookTime = String.format("%02d:%02d", pdate.getHour(), pdate.getMinute());
            holder.bookTimeText.setText(context.getResources().getString(R.string.time_string, bookTime));

            // The Persian-calendar year is padded to four digits, and the month and day to two
            // each.
            String bookDate = String.format("%04d/%02d/%02d", pdate.getShYear(), pdate.getShMonth(), pdate.getShDay());
            holder.bookDateText.setText(context.getResources().getString(R.string.date_string, bookDate));

            String patientName;
            if (book.getPatientTempFamily() == null) {
                patientName = String.format("%s %s", book.getPatientTempName(), "");
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patientName));
            } else {
                patientName = String.format("%s %s", book.getPatientTempName(), book.getPatientTempFamily());
                holder.patientName.setText(context.getResources().getString(R.string.patient_name_string, patientName));
            }

            // A non-empty schedule entry for this row replaces the date computed from the
            // timestamp; the size check lets an empty list keep the computed date.
            if(scheduleDateList.size() > 0) {
                if(!scheduleDateList.get(position).equalsIgnoreCase(""))
                    holder.bookDateText.setText(context.getResources().getString(R.string.date_string , scheduleDateList.get(position)));
            }

            if(turnSettingArrayList.get(position).getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0"))
                holder.bookTimeText.setVisibility(View.INVISIBLE);

            holder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnMoreClick(
                            booksArrayList.get(position) ,
                            turnSettingArrayList.get(position) ,
                            scheduleDateList.get(position),
                            billList.get(position));
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnMoreClick(
                            booksArrayList.get(position) ,
                            turnSettingArrayList.get(position) ,
                            scheduleDateList.get(position),
                            billList.get(position));
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return booksArrayList.size();
    }

    /**
     * Each style helper loads its font asset again on every call, and sets only the typeface and
     * colour of refIdText.
     */
    private void changeRefIdStyleToExpired(ViewHolder viewHolder) {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        viewHolder.refIdText.setTypeface(face);
        viewHolder.refIdText.setTextColor(context.getResources().getColor(R.color.error_color));
    }

    private void changeRefIdStyleToNormal(ViewHolder viewHolder) {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
        viewHolder.refIdText.setTypeface(face);
        viewHolder.refIdText.setTextColor(context.getResources().getColor(R.color.item_my_turn_second_color));
    }

    private void changeRefIdStyleToVisited(ViewHolder viewHolder) {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        viewHolder.refIdText.setTypeface(face);
        viewHolder.refIdText.setTextColor(context.getResources().getColor(R.color.color_tab_2));
    }


    public interface OnItemClickListener {
        /**
         * Receives the entries at one index of the four parallel lists.
         */
        void onBtnMoreClick(Book row , TurnSetting turnSetting , String scheduleDate , String billString);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is its position.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so RecyclerView only rebinds a holder to the same
        // position. Views that an earlier bind hid or restyled therefore never show up on another
        // row.
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView btnMore;
        TextView doctorName;
        TextView bookDateText;
        TextView bookTimeText;
        TextView patientName;
        TextView refIdText;
        CircleImageView doctorImage;
        CardView mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            doctorName = view.findViewById(R.id.item_my_turn_doctor_name_text);
            bookDateText = view.findViewById(R.id.item_my_turn_date_text);
            bookTimeText = view.findViewById(R.id.item_my_turn_time_text);
            patientName = view.findViewById(R.id.item_my_turn_patient_name_text);
            refIdText = view.findViewById(R.id.item_my_turn_book_ref_id_text);
            btnMore = view.findViewById(R.id.item_my_turn_btn_more);
            doctorImage = view.findViewById(R.id.item_my_turn_doctor_image);
            mainLayout = view.findViewById(R.id.item_my_turn_main_layout);
        }

        private void initialFonts() {
            // Three typefaces are loaded per created holder. The reference text starts light and
            // is restyled per status on bind.
            Typeface fontMedium = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            Typeface fontBold= Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
            Typeface fontLight= Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

            doctorName.setTypeface(fontBold);
            bookDateText.setTypeface(fontMedium);
            bookTimeText.setTypeface(fontMedium);
            patientName.setTypeface(fontLight);
            refIdText.setTypeface(fontLight);
        }
    }
}
