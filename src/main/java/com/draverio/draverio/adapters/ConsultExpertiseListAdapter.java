/*
 * Binds expertise items into RecyclerView rows. Each row shows an icon loaded by URL, a name, a
 * count, a label shared by all rows, up to three doctor images and an optional free-text badge.
 * Items arrive through ListAdapter, and DIFF_CALLBACK decides which old and new items match. Each
 * holder sets its fonts once from the application's GlobalClass when it is created. On each bind,
 * bindTo fills the views and setActionListener attaches a click handler that reports the item and
 * the row's current position to the caller's listener.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.consult_expertise.ConsultExpertiseItemData;

public class ConsultExpertiseListAdapter extends ListAdapter<ConsultExpertiseItemData, ConsultExpertiseListAdapter.ViewHolder> {


    private Activity activity;
    private String groupExpertiseLabel;
    private OnItemClickListener listener;
    private GlobalClass globalVariable;

    public ConsultExpertiseListAdapter(Activity activity, String groupExpertiseLabel, OnItemClickListener listener) {
        super(DIFF_CALLBACK);

        this.activity = activity;
        this.listener = listener;
        this.groupExpertiseLabel = groupExpertiseLabel;
        // The activity's Application is cast to GlobalClass, so the app must run with that
        // Application class or this cast throws ClassCastException.
        this.globalVariable = (GlobalClass) activity.getApplication();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without attaching it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_expertise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        ConsultExpertiseItemData item = getItem(i);
        holder.bindTo(item);
        // The click handler is set again on every bind so it captures the item now shown in this
        // row; otherwise a recycled row would report the item it held before.
        holder.setActionListener(item);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView freeText;
        TextView titleText;
        TextView numberOfDoctorsText;
        TextView infoText;
        ImageView icon;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ConstraintLayout root;
        RelativeLayout numberOfDoctorLayout;

        /**
         * Views are looked up and fonts applied once per holder, not per bind, because a holder is
         * reused for many positions.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();

        }

        private void initialElements(View view) {
            root = view.findViewById(R.id.item_consult_expertise_root);
            freeText = view.findViewById(R.id.item_consult_expertise_free_text);
            titleText = view.findViewById(R.id.item_consult_expertise_title);
            numberOfDoctorsText = view.findViewById(R.id.item_consult_expertise_number_of_doctors);
            infoText = view.findViewById(R.id.item_consult_expertise_info_text);
            icon = view.findViewById(R.id.item_consult_expertise_icon);
            img1 = view.findViewById(R.id.item_consult_expertise_doctor_img_1);
            img2 = view.findViewById(R.id.item_consult_expertise_doctor_img_2);
            img3 = view.findViewById(R.id.item_consult_expertise_doctor_img_3);
            numberOfDoctorLayout = view.findViewById(R.id.item_consult_expertise_number_of_doctors_layout);
        }

        private void initialFonts() {
            freeText.setTypeface(globalVariable.getTypefaceLight());
            titleText.setTypeface(globalVariable.getTypefaceMedium());
            numberOfDoctorsText.setTypeface(globalVariable.getTypefaceMedium());
            infoText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(ConsultExpertiseItemData item) {
            // The position is read when the click happens, so it can be RecyclerView.NO_POSITION
            // (-1) if the row is being removed or the data changed before the next layout.
            root.setOnClickListener(view -> listener.onItemClick(item, getAdapterPosition()));
        }

        private void bindTo(ConsultExpertiseItemData item) {

            // The icon is a path appended to Statics.IMAGE_PREFIX; a null icon would produce the
            // prefix followed by the text "null".
            String urlIcon = Statics.IMAGE_PREFIX + item.icon;
            Utility.loadWithGlide(activity.getApplicationContext(), urlIcon, icon, null);
            titleText.setText(item.name);
            numberOfDoctorsText.setText(item.count);
            infoText.setText(groupExpertiseLabel);

            // All three images and the count layout are made visible first, because an earlier
            // bind of this recycled row may have hidden some of them. The size branches below then
            // hide the unused ones: for example, two doctors leave img1 and img2 shown and img3
            // gone.
            if (item.doctors != null && item.doctors.size() != 0) {
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                numberOfDoctorLayout.setVisibility(View.VISIBLE);

                if (item.doctors.size() == 1) {
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    numberOfDoctorLayout.setVisibility(View.VISIBLE);
                    String urlImg1 = Statics.IMAGE_PREFIX + item.doctors.get(0).image;
                    Utility.loadWithGlide(activity.getApplicationContext(), urlImg1, img1, null);
                } else if (item.doctors.size() == 2) {
                    img3.setVisibility(View.GONE);
                    numberOfDoctorLayout.setVisibility(View.VISIBLE);
                    String urlImg1 = Statics.IMAGE_PREFIX + item.doctors.get(0).image;
                    String urlImg2 = Statics.IMAGE_PREFIX + item.doctors.get(1).image;
                    Utility.loadWithGlide(activity.getApplicationContext(), urlImg1, img1, null);
                    Utility.loadWithGlide(activity.getApplicationContext(), urlImg2, img2, null);
                } else {
                    String urlImg1 = Statics.IMAGE_PREFIX + item.doctors.get(0).image;
                    String urlImg2 = Statics.IMAGE_PREFIX + item.doctors.get(1).image;
                    String urlImg3 = Statics.IMAGE_PREFIX + item.doctors.get(2).image;
                    Utility.loadWithGlide(activity.getApplicationContext(), urlImg1, img1, null);
                    Utility.loadWithGlide(activity.getApplicationContext(), urlImg2, img2, null);
                    Utility.loadWithGlide(activity.getApplicationContext(), urlImg3, img3, null);
                }
            } else {
                // A null or empty doctors list hides all avatars and the count layout.
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                numberOfDoctorLayout.setVisibility(View.GONE);
            }

            // Both branches are needed. Without the GONE branch, a recycled row would keep showing
            // the label of the item it showed before.
            if (item.label != null && !item.label.isEmpty()) {
                freeText.setVisibility(View.VISIBLE);
                freeText.setText(item.label);
            } else {
                freeText.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ConsultExpertiseItemData item, int position);
    }

    public final static DiffUtil.ItemCallback<ConsultExpertiseItemData> DIFF_CALLBACK = new DiffUtil.ItemCallback<ConsultExpertiseItemData>() {
        @Override
        public boolean areItemsTheSame(@NonNull ConsultExpertiseItemData oldItem, @NonNull ConsultExpertiseItemData newItem) {
            // Returning false here makes DiffUtil treat every old and new item as different
            // entries, so each submitted list removes and re-inserts every row instead of updating
            // rows in place.
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ConsultExpertiseItemData oldItem, @NonNull ConsultExpertiseItemData newItem) {
            // DiffUtil asks about contents only for items judged the same, which never happens
            // with the check above.
            return false;
        }
    };
}
