/*
 * Shows centers as cards, each with paired title and value text views for name, address, phone,
 * insurances and desk text. Binding first makes all ten views visible, then hides each pair whose
 * value is missing, so a recycled card never keeps an earlier card's hidden state. A string value
 * counts as missing when it is null or the text "null" in any letter case, and present values are
 * trimmed before display. The insurance pair is hidden only for a null or empty list. Each holder
 * looks up all ten views and gives them the font from assets once, when the holder is built.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.List;

import models.Center;

public class DoctorProfileCenterAdapter extends RecyclerView.Adapter<DoctorProfileCenterAdapter.MyViewHolder> {
    private List<Center> centers;
    private Context context;

    public DoctorProfileCenterAdapter(List<Center> favoriteDoctorsGetSet, Context context) {
        this.centers = favoriteDoctorsGetSet;
        this.context = context;
        // With stable ids off, RecyclerView tracks rows by position only; the getItemId override
        // below keeps the base result.
        setHasStableIds(false);
    }

    /**
     * This delegates to the base class, which returns 0 for every position, so all rows share one
     * view type and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The base class returns RecyclerView.NO_ID for every position, which fits stable ids being
     * turned off in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return centers.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_profile_center, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Center centerGetSet = centers.get(position);

        // Every pair is reset to visible before the checks below, because a recycled holder may
        // still have pairs set to GONE by the previous center.
        holder.item_doctor_profile_center_name.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_name_title.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_address_name.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_address_name_title.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_tell.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_tell_title.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_incurance.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_incurance_title.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_description.setVisibility(View.VISIBLE);
        holder.item_doctor_profile_center_description_title.setVisibility(View.VISIBLE);

        // equalsIgnoreCase also treats "null" or "NULL" arriving as text as missing. For example,
        // a name of "NULL" hides both name views, while " Clinic " is shown as "Clinic".
        if (centerGetSet.getName() != null && !centerGetSet.getName().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_center_name.setText(centerGetSet.getName().trim());
        } else {
            holder.item_doctor_profile_center_name.setVisibility(View.GONE);
            holder.item_doctor_profile_center_name_title.setVisibility(View.GONE);
        }

        if (centerGetSet.getAddress() != null && !centerGetSet.getAddress().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_address_name.setText(centerGetSet.getAddress().trim());
        } else {
            // The title is hidden along with its value, so no label is left standing without a
            // value under it.
            holder.item_doctor_profile_address_name.setVisibility(View.GONE);
            holder.item_doctor_profile_address_name_title.setVisibility(View.GONE);
        }
        // The phone pair follows the same rule: it is shown trimmed when present and hidden as a
        // pair when the value is null or "null".
        if (centerGetSet.getTell() != null && !centerGetSet.getTell().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_center_tell.setText(centerGetSet.getTell().trim());
        } else {
            holder.item_doctor_profile_center_tell.setVisibility(View.GONE);
            holder.item_doctor_profile_center_tell_title.setVisibility(View.GONE);
        }

        // Unlike the string fields, this pair is hidden only for a null or empty list. A list
        // whose entries all have null names still shows the title, with empty text.
        if (centerGetSet.getInsurances() != null && centerGetSet.getInsurances().size() > 0) {

            // The text is cleared before appending, because a recycled holder would still show the
            // previous center's insurances. Named insurances are joined with " , ", and entries
            // with a null name are skipped. For example, A and B give "A , B".
            holder.item_doctor_profile_center_incurance.setText("");
            for (int i = 0; i < centerGetSet.getInsurances().size(); i++) {
                if (centerGetSet.getInsurances().get(i).getName() != null) {
                    if (holder.item_doctor_profile_center_incurance.length() > 0) {
                        holder.item_doctor_profile_center_incurance.append(" , ");
                    }
                    holder.item_doctor_profile_center_incurance.append(centerGetSet.getInsurances().get(i).getName());
                }
            }
        } else {
            holder.item_doctor_profile_center_incurance.setVisibility(View.GONE);
            holder.item_doctor_profile_center_incurance_title.setVisibility(View.GONE);
        }
        // The desk value fills the description pair, using the same null and "null" rule as the
        // other strings.
        if (centerGetSet.getDesk() != null && !centerGetSet.getDesk().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_center_description.setText(centerGetSet.getDesk().trim());
        } else {
            holder.item_doctor_profile_center_description.setVisibility(View.GONE);
            holder.item_doctor_profile_center_description_title.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the five title/value pairs. The fields are private, but the enclosing adapter can read
     * them because both share one top-level class.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_doctor_profile_center_name, item_doctor_profile_center_name_title;
        private TextView item_doctor_profile_address_name, item_doctor_profile_address_name_title;
        private TextView item_doctor_profile_center_tell, item_doctor_profile_center_tell_title;
        private TextView item_doctor_profile_center_incurance, item_doctor_profile_center_incurance_title;
        private TextView item_doctor_profile_center_description, item_doctor_profile_center_description_title;

        public MyViewHolder(View view) {
            super(view);
            // One typeface is created per holder from the adapter's context and shared by all ten
            // views, rather than being loaded on each bind.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

            item_doctor_profile_center_name = view.findViewById(R.id.item_doctor_profile_center_name);
            item_doctor_profile_center_name_title = view.findViewById(R.id.item_doctor_profile_center_name_title);

            item_doctor_profile_address_name = view.findViewById(R.id.item_doctor_profile_address_name);
            item_doctor_profile_address_name_title = view.findViewById(R.id.item_doctor_profile_address_name_title);

            item_doctor_profile_center_tell = view.findViewById(R.id.item_doctor_profile_center_tell);
            item_doctor_profile_center_tell_title = view.findViewById(R.id.item_doctor_profile_center_tell_title);

            item_doctor_profile_center_incurance = view.findViewById(R.id.item_doctor_profile_center_incurance);
            item_doctor_profile_center_incurance_title = view.findViewById(R.id.item_doctor_profile_center_incurance_title);

            item_doctor_profile_center_description = view.findViewById(R.id.item_doctor_profile_center_description);
            item_doctor_profile_center_description_title = view.findViewById(R.id.item_doctor_profile_center_description_title);

            item_doctor_profile_center_name.setTypeface(tf);
            item_doctor_profile_center_name_title.setTypeface(tf);

            item_doctor_profile_address_name.setTypeface(tf);
            item_doctor_profile_address_name_title.setTypeface(tf);

            item_doctor_profile_center_tell.setTypeface(tf);
            item_doctor_profile_center_tell_title.setTypeface(tf);

            item_doctor_profile_center_incurance.setTypeface(tf);
            item_doctor_profile_center_incurance_title.setTypeface(tf);

            item_doctor_profile_center_description.setTypeface(tf);
            item_doctor_profile_center_description_title.setTypeface(tf);
        }
    }
}
