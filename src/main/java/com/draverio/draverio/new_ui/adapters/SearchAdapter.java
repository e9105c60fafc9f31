/*
 * Renders a mixed list of doctor and center search results in a RecyclerView, every row using the
 * single item_search_doctor layout and DoctorViewHolder. getItemViewType picks the branch by the
 * object's exact class, and onBindViewHolder fills the shared holder differently for doctors and
 * centers, loading pictures with Glide. Three typefaces are built once in the constructor and
 * reapplied to each bound row. Clicks on a row's card or button go to the MyAdapterListener given
 * at construction, and binding the last position signals OnBottomReachedListener, which must be
 * set through setOnBottomReachedListener before that row is bound.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draverio.draverio.R;

import java.util.List;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;

public class SearchAdapter extends RecyclerView.Adapter {


    /**
     * Mixed Doctor and Center items, kept as the caller's own list rather than a copy, so changes
     * to it show up once the adapter is notified.
     */
    private List<Object> objects;
    private Context mContext;
    private OnBottomReachedListener onBottomReachedListener;
    /**
     * Created once per adapter so each bind reuses them instead of reading the font assets again.
     */
    public Typeface custom_font , custom_font_ir_bold, custom_font_ir_light;
    /**
     * Listener of this adapter; each DoctorViewHolder created by this adapter receives it.
     */
    private MyAdapterListener onClickListener;


    public SearchAdapter(Context mContext, List<Object> objects ,  MyAdapterListener onClickListener) {
        this.objects = objects;
        this.mContext = mContext;
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        this.onClickListener = onClickListener;
    }

    /**
     * viewType is ignored; centers and doctors share the same layout and holder, and only
     * onBindViewHolder tells them apart.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout for each list row

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_doctor, parent, false);
        DoctorViewHolder doctorViewHolder = new DoctorViewHolder(view);
        // Set after construction; the holder's click handlers read this field only when clicked,
        // so a late assignment still takes effect.
        doctorViewHolder.onClickListener = onClickListener;
        return doctorViewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        // Compares exact classes, so a subclass of Doctor or Center matches neither test and gets
        // 0.
        if (objects.get(position).getClass() == Doctor.class) {
            return 0;
        }
        if (objects.get(position).getClass() == Center.class) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DoctorViewHolder doctorViewHolder = (DoctorViewHolder) holder;

        // Typefaces are set on every bind, not only in the holder, so a recycled row always gets
        // the same fonts whichever branch filled it before.
        doctorViewHolder.txtName.setTypeface(custom_font_ir_bold);
        doctorViewHolder.txtAddress.setTypeface(custom_font_ir_light);
        doctorViewHolder.txtCenterName.setTypeface(custom_font_ir_light);
        doctorViewHolder.txtViewCount.setTypeface(custom_font);
        doctorViewHolder.txtExpertise.setTypeface(custom_font);
        doctorViewHolder.item_search_doctor_btn_next.setTypeface(custom_font_ir_bold);
//        show the data based on item type doctor or center

        switch (getItemViewType(position)) {
            case 0:
                Doctor doctor = (Doctor)objects.get(position);

                // Joins name and family with a space before removeBracket, e.g. "Ali" and "Rezaei"
                // become "Ali Rezaei" minus any brackets.
                String docName = Statics.removeBracket(doctor.getName() + " " + doctor.getFamily());

                doctorViewHolder.txtName.setText(docName);

                // Takes the first center's address, so a doctor is expected to have at least one
                // center; an empty list makes get(0) throw.
                doctorViewHolder.txtAddress.setText(doctor.getCenters().get(0).getAddress());
                doctorViewHolder.txtViewCount.setText(doctor.getNumber_of_visits());
                // The expertise line needs a non-empty list whose first degree name differs from
                // R.string.unknown; e.g. degree "Specialist" with expertise "Cardiology" shows
                // "Specialist Cardiology", while an unknown degree hides the view.
                if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0 && !doctor.getExpertises().get(0).getDegree().getName().equals(mContext.getString(R.string.unknown))){
                    String expertiseText = doctor.getExpertises().get(0).getDegree().getName() + " " + doctor.getExpertises().get(0).getExpertise().getName();
                    expertiseText = Statics.removeBracket(expertiseText);
                    doctorViewHolder.txtExpertise.setText(expertiseText);
                    doctorViewHolder.txtExpertise.setVisibility(View.VISIBLE);

                }
                else{
                    // INVISIBLE keeps the line's space in the layout, unlike the GONE used for
                    // centers.
                    doctorViewHolder.txtExpertise.setVisibility(View.INVISIBLE);

                }

                // A null or empty image name clears iv_profile.
                if (doctor.getImage() != null && !doctor.getImage().equals("")) {
                    // Shows the placeholder while loading and rounds corners by a radius from
                    // Statics.getRadiusInDip for 15; waitForLayout makes Glide take the size from
                    // the laid-out view.
                    Glide.with(mContext)
                            .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder))
                            .load(Statics.IMAGE_PREFIX + doctor.getImage())
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, Statics.getRadiusInDip(mContext, 15), 0)))
                            .into(doctorViewHolder.iv_profile).waitForLayout();
                } else {
                    // Clearing cancels any pending load for this recycled view so it does not keep
                    // a previous row's picture.
                    Glide.with(mContext).clear(doctorViewHolder.iv_profile);
                }

                for (Center center : doctor.getCenters()) {
                    if (center.getCenter_type() != null) {
                        switch (center.getCenter_type()) {
                            case "1":
                                break;
                            case "2":
                                break;
                            case "3":
                                break;
                        }
                    }
                }

                break;
            case 1:
                // Center rows reuse the doctor holder; txtExpertise receives the doctor count but
                // is then set GONE, so that count is not visible.
                Center center = (Center)objects.get(position);
                doctorViewHolder.txtName.setText(center.getName());
                doctorViewHolder.txtAddress.setText(center.getAddress());
                doctorViewHolder.txtViewCount.setText(center.getNumber_of_visits());
                doctorViewHolder.txtExpertise.setText(center.getNumber_of_doctors());
                // Blanked here only; the doctor branch never writes txtCenterName, so it keeps
                // whatever it last held.
                doctorViewHolder.txtCenterName.setText("");
                doctorViewHolder.txtExpertise.setVisibility(View.GONE);
                if (center.getImage() != null && !center.getImage().equals("")) {
                    // Centers get a circular crop and no placeholder, unlike doctors' rounded
                    // corners.
                    Glide.with(mContext)
                            .load(Statics.IMAGE_PREFIX + center.getImage())
                            .apply(RequestOptions.circleCropTransform())
                            .into(doctorViewHolder.iv_profile)
                            .waitForLayout();
                } else {
                    Glide.with(mContext).clear(doctorViewHolder.iv_profile);
                }

                break;
            default:
                Doctor otherDoctor = (Doctor)objects.get(position);
                doctorViewHolder.txtName.setText(String.format("%s %s", otherDoctor.getName(), otherDoctor.getFamily()));
                if (otherDoctor.getExpertises() != null && otherDoctor.getExpertises().size() > 0) {
                    doctorViewHolder.txtExpertise.setText(String.format("%s %s",
                            otherDoctor.getExpertises().get(0).getDegree().getName(),
                            otherDoctor.getExpertises().get(0).getExpertise().getName()));
                }
                if (otherDoctor.getImage() != null) {
                    Glide.with(mContext)
                            .load(Statics.IMAGE_PREFIX + otherDoctor.getImage())
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, Statics.getRadiusInDip(mContext, 15), 0)).override(300, 300))
                            .into(doctorViewHolder.iv_profile).waitForLayout();
                }

                break;

        }


        // Fires on each bind of the final position, e.g. with 20 objects, binding position 19
        // calls onBottomReached(19), and again if that row is rebound.
        if (position == objects.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener{
        void onBottomReached(int position);
    }

    /**
     * Static, so it cannot reach the adapter's fields; the listener is handed to it through
     * onClickListener.
     */
    public static class DoctorViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtExpertise, txtAddress, txtViewCount, txtCenterName;
        ImageView iv_profile;
        CardView cv_root;
        Button item_search_doctor_btn_next;
        MyAdapterListener onClickListener;
        DoctorViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.item_search_doctor_txt_name);
            txtExpertise = (TextView) itemView.findViewById(R.id.item_search_doctor_txt_expert);
            iv_profile = (ImageView) itemView.findViewById(R.id.item_search_doctor_img);
            cv_root = (CardView) itemView.findViewById(R.id.item_search_root_doctor);
            txtAddress = (TextView) itemView.findViewById(R.id.item_search_doctor_txt_address);
            txtViewCount = (TextView) itemView.findViewById(R.id.item_search_doctor_txt_view);
            txtCenterName = (TextView) itemView.findViewById(R.id.item_search_doctor_txt_center_name);
            item_search_doctor_btn_next = (Button) itemView.findViewById(R.id.item_search_doctor_btn_next);

            // The button and the card both call openDoctorProfile with the holder's current
            // adapter position, for center rows as well as doctor rows.
            item_search_doctor_btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                    // pending, so listeners get that value in that case.
                    onClickListener.openDoctorProfile(view , getAdapterPosition());
                }
            });

            cv_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.openDoctorProfile(view , getAdapterPosition());
                }
            });

        }
    }

    /**
     * Each callback receives the clicked view and the row's adapter position within objects.
     */
    public interface MyAdapterListener {
        void openDoctorProfile(View view, int currentPosition);
        void openCenterProfile(View view, int currentPosition);
        void onGetTurnClicked(View view, int currentPosition);
    }
}
