/*
 * Shows a center's doctors as cards with full name, an expertise line and a rounded profile image.
 * The expertise line uses the first expertise's alias title when it has one, and otherwise that
 * expertise's degree name followed by its expertise name. Fonts are reloaded from assets on each
 * bind, and images load through Glide with a shimmer placeholder.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.Doctor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Raw adapter type, so onBindViewHolder casts the generic holder to this class's ViewHolder.
 */
public class ProfileCenterDoctorsAdapter extends RecyclerView.Adapter {
    private List<Doctor> doctors;
    private Context mContext;
    /**
     * Public and reset on every bind, so they always hold the last fonts loaded.
     */
    public  Typeface custom_font,custom_font_ir_bold, custom_font_ir_light;

    public ProfileCenterDoctorsAdapter(Context mContext , List<Doctor> doctors) {
        this.doctors = doctors;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_center_doctors, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // All three typefaces are loaded from assets on each bind; only the regular one is applied
        // here.
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.txtExpertise.setTypeface(custom_font);
        viewHolder.txtName.setTypeface(custom_font);
        viewHolder.btn_get_turn.setTypeface(custom_font);

        Doctor doctor = doctors.get(position);
        String firstName = doctor.getName();
        String lastName = doctor.getFamily();
        // A null part is concatenated as "null", and any braces are removed from the name.
        String fullName = (firstName + " " + lastName).replaceAll("[{]", "").replaceAll("[}]", "");
        viewHolder.txtName.setText(fullName);

        // The alias is used only when it is non-null, non-empty and not the text "null".
        if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0
                && doctor.getExpertises().get(0).getAlias_title() != null && !doctor.getExpertises().get(0).getAlias_title().equals("") && !doctor.getExpertises().get(0).getAlias_title().equals("null")) {
            viewHolder.txtExpertise.setText(doctor.getExpertises().get(0).getAlias_title());
            viewHolder.txtExpertise.setText(doctor.getExpertises().get(0).getAlias_title());
        } else {
            // When the doctor has no expertises the expertise view keeps its previous text; the
            // fallback expects the first expertise to have a degree and an expertise.
            if (doctor.getExpertises() != null) {
                if (doctor.getExpertises().size() > 0) {
                    String degreeTitle = doctor.getExpertises().get(0).getDegree().getName();
                    String expertiseTitle = doctor.getExpertises().get(0).getExpertise().getName();
                    String exDegreeTitle = (degreeTitle + " " + expertiseTitle).replaceAll("[{]", "").replaceAll("[}]", "");
                    viewHolder.txtExpertise.setText(exDegreeTitle);
                }
            }
        }
        // No image is requested for a null or empty path, so the view keeps whatever it shows.
        if (doctor.getImage() != null && !doctor.getImage().equals("")) {
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_shimmer))
                    .load(Statics.IMAGE_PREFIX + doctor.getImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, Statics.getRadiusInDip(mContext, 0), 0)))
                    .into(viewHolder.iv_profile);
        }
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are not pooled across rows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Static holder that only looks up views; the button and root card get no click listeners in
     * this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtName;
        TextView txtExpertise;
        Button btn_get_turn;
        CircleImageView iv_profile;
        CardView cv_root;
        public ViewHolder(View v)
        {
            super(v);

            txtName =  v.findViewById(R.id.item_tv_doctor_name);
            txtExpertise =  v.findViewById(R.id.item_tv_expertise_doctor);
            btn_get_turn = v.findViewById(R.id.btn_get_turn);
            iv_profile = v.findViewById(R.id.item_iv_profile);
            cv_root = v.findViewById(R.id.item_cv_root);


        }
    }
}
