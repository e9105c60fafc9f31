/*
 * Lists a doctor's centers, one row each, with name, address, phone, insurances and description,
 * each value paired with a title label. Binding first makes all ten labels visible. It then hides
 * a value together with its title when the value is missing, so a recycled row does not keep a
 * hidden state left over from another center. A text field counts as missing when it is null or
 * the literal string "null" in any letter case. Insurances count as missing when the list is null
 * or empty.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.CenterInsurance;

import java.util.List;

import com.draverio.draverio.models.Center;

public class DoctorProfileCenterAdapter extends RecyclerView.Adapter<DoctorProfileCenterAdapter.MyViewHolder> {


    private List<Center> centers;
    private Context context;

    public DoctorProfileCenterAdapter(List<Center> centers, Context context) {
        this.centers = centers;
        this.context = context;
        // With stable ids off, the getItemId override below only delegates to the base, which
        // returns RecyclerView.NO_ID; the getItemViewType override likewise keeps a single view
        // type for every row.
        setHasStableIds(false);

    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // centers must be non-null; the adapter reads it directly and keeps no copy.
        return centers.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_profile_center, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Center center = centers.get(position);

        // Reset every label to visible before the checks below, since a recycled holder may carry
        // GONE from a center that lacked some fields.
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

        // A server value such as "NULL" is treated as absent and hides both the name and its
        // title; trimming applies only to text that is shown.
        if (center.getName() != null && !center.getName().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_center_name.setText(center.getName().trim());

        } else {
            holder.item_doctor_profile_center_name.setVisibility(View.GONE);
            holder.item_doctor_profile_center_name_title.setVisibility(View.GONE);
        }

        if (center.getAddress() != null && !center.getAddress().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_address_name.setText(center.getAddress().trim());
        } else {
            holder.item_doctor_profile_address_name.setVisibility(View.GONE);
            holder.item_doctor_profile_address_name_title.setVisibility(View.GONE);
        }
        if (center.getTell() != null && !center.getTell().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_center_tell.setText(center.getTell().trim());
        } else {
            holder.item_doctor_profile_center_tell.setVisibility(View.GONE);
            holder.item_doctor_profile_center_tell_title.setVisibility(View.GONE);
        }
        // Insurance names are joined with the Arabic comma plus a space. Null names are skipped
        // without adding a separator: names A, null, B give "A، B". If every name is null, the
        // list is still non-empty, so the title stays visible above an empty value.
        if (center.getInsurances() != null && center.getInsurances().size() > 0) {
            StringBuilder incurance = new StringBuilder();
            for (int i = 0; i < center.getInsurances().size(); i++) {
                if (center.getInsurances().get(i).getName() != null) {
                    if (incurance.length() > 0) {
                        incurance.append("\u060c ");
                    }
                    incurance.append(center.getInsurances().get(i).getName());
                }
            }
            holder.item_doctor_profile_center_incurance.setText(incurance);
        } else {
            holder.item_doctor_profile_center_incurance.setVisibility(View.GONE);
            holder.item_doctor_profile_center_incurance_title.setVisibility(View.GONE);
        }
        // getDesk supplies the description text.
        if (center.getDesk() != null && !center.getDesk().equalsIgnoreCase("null")) {
            holder.item_doctor_profile_center_description.setText(center.getDesk().trim());
        } else {
            holder.item_doctor_profile_center_description.setVisibility(View.GONE);
            holder.item_doctor_profile_center_description_title.setVisibility(View.GONE);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView item_doctor_profile_center_name, item_doctor_profile_center_name_title;
        private TextView item_doctor_profile_address_name, item_doctor_profile_address_name_title;
        private TextView item_doctor_profile_center_tell, item_doctor_profile_center_tell_title;
        private TextView item_doctor_profile_center_incurance, item_doctor_profile_center_incurance_title;
        private TextView item_doctor_profile_center_description, item_doctor_profile_center_description_title;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The font is read from assets each time a holder is created. If the file is missing
            // from assets, this call fails and the row cannot be built.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

            item_doctor_profile_center_name = itemView.findViewById(R.id.item_doctor_profile_center_name);
            item_doctor_profile_center_name_title = itemView.findViewById(R.id.item_doctor_profile_center_name_title);

            item_doctor_profile_address_name = itemView.findViewById(R.id.item_doctor_profile_address_name);
            item_doctor_profile_address_name_title = itemView.findViewById(R.id.item_doctor_profile_address_name_title);

            item_doctor_profile_center_tell = itemView.findViewById(R.id.item_doctor_profile_center_tell);
            item_doctor_profile_center_tell_title = itemView.findViewById(R.id.item_doctor_profile_center_tell_title);

            item_doctor_profile_center_incurance = itemView.findViewById(R.id.item_doctor_profile_center_incurance);
            item_doctor_profile_center_incurance_title = itemView.findViewById(R.id.item_doctor_profile_center_incurance_title);

            item_doctor_profile_center_description = itemView.findViewById(R.id.item_doctor_profile_center_description);
            item_doctor_profile_center_description_title = itemView.findViewById(R.id.item_doctor_profile_center_description_title);


            item_doctor_profile_center_name.setTypeface(typeface);
            item_doctor_profile_center_name_title.setTypeface(typeface);
            item_doctor_profile_address_name.setTypeface(typeface);
            item_doctor_profile_address_name_title.setTypeface(typeface);
            item_doctor_profile_center_tell.setTypeface(typeface);
            item_doctor_profile_center_tell_title.setTypeface(typeface);
            item_doctor_profile_center_incurance.setTypeface(typeface);
            item_doctor_profile_center_incurance_title.setTypeface(typeface);
            item_doctor_profile_center_description.setTypeface(typeface);
            item_doctor_profile_center_description_title.setTypeface(typeface);

        }
    }
}
