/*
 * Shows one doctor's profile as a list of that doctor's centers under a parallax header. onCreate
 * posts the terminal id and doctor ids to the profile endpoint through Ion while a progress dialog
 * is shown. When the response status is "1", the JSON is parsed into the doctor field.
 * createAdapter then fills the header from that doctor and its first center, and binds one row per
 * center. Tapping a row opens the turn screen with request code 1, and onActivityResult closes
 * this screen when that screen returns. getDoctorProfile sends the same request but goes straight
 * to the turn screen for the first center, keeping no state here.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.List;
import java.util.Locale;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;
import com.draverio.draverio.models.Service;

import org.json.JSONException;

import com.draverio.draverio.parsers.DoctorProfileParser;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityDoctorProfileParallax extends Activity {

    /**
     * Gets its adapter only in createAdapter, which runs after a successful profile response, so
     * the list stays empty until then.
     */
    private RecyclerView mRecyclerView;
    private GlobalClass globalVariable;
    /**
     * Set from the parsed response in the request callback; the header code and the row click
     * handler both read it, so they only work after that parse succeeded.
     */
    private Doctor doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parallax);

        mRecyclerView = findViewById(R.id.recycler);



        // On API 17 and later the resource configuration takes its layout direction from an
        // English locale, which is left to right; on older versions the decor view is set to
        // right-to-left instead.
        Configuration config = getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        else
        {
            ViewCompat.setLayoutDirection(getWindow().getDecorView(),
                    ViewCompat.LAYOUT_DIRECTION_RTL);
        }


        // The cast only succeeds if the manifest declares GlobalClass as the application class;
        // otherwise it throws ClassCastException.
        globalVariable = (GlobalClass) getApplicationContext();


        Intent intent = getIntent();
        // Callers pass either a serialized Doctor under "doctor" or the plain "id" and "server_id"
        // strings; the ternaries below prefer the Doctor's ids whenever it is present.
        Doctor intentDoctor = (Doctor) intent.getSerializableExtra("doctor");
        String doctorId = intent.getStringExtra("id");
        String doctorServerId = intent.getStringExtra("server_id");

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(ActivityDoctorProfileParallax.this);
        // Shown before the request starts and dismissed at the end of the callback, after
        // whichever branch ran.
        materialDesignDialog.showDialog();

        Ion.with(getApplicationContext())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(ActivityDoctorProfileParallax.this, "terminalId"))
                .setBodyParameter("doctor_id", intentDoctor != null ? intentDoctor.getId() : doctorId)
                .setBodyParameter("server_id", intentDoctor != null ? intentDoctor.getServer_id() : doctorServerId)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                // Three outcomes: an exception, null result or missing status goes to the shared
                // error handler; a status other than "1" only dismisses the dialog; status "1" is
                // parsed and the list is built.
                if (e == null && result != null && result.has("status")) {
                    if (result.get("status").getAsString().equals("1")) {
                        DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                        try {
                            // The Gson object is turned back into text because the parser reads a
                            // string and reports failures as org.json JSONException.
                            doctor = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());
                            createAdapter(mRecyclerView, doctor.getCenters());

                        } catch (JSONException tr) {
                            tr.printStackTrace();
                            Statics.doWhenErrorFired(tr, "", ActivityDoctorProfileParallax.this);
                        }

                    }
                } else
                    Statics.doWhenErrorFired(e, "", ActivityDoctorProfileParallax.this);


                // Sits after the if/else, so the dialog closes on success, on a rejected status
                // and on a caught parse error alike.
                materialDesignDialog.dismissDialog();

            }
        });

    }

    /**
     * Builds the adapter over the given centers and a freshly inflated header filled from the
     * doctor field. The header reads getCenters().get(0) for phone, address and services, so the
     * doctor must already be parsed when this is called.
     */
    private void createAdapter(RecyclerView rv, List<Center> content) {
        ParallaxRecyclerAdapter<Center> mAdapter = new ParallaxRecyclerAdapter<Center>(content) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<Center> adapter, int i) {

                // When called from onCreate, content is doctor.getCenters(), so index i here names
                // the same center the click handler looks up by position.
                Center centerTemp = content.get(i);

                ActivityDoctorProfileParallax.ViewHolder holder = (ActivityDoctorProfileParallax.ViewHolder) viewHolder;


                // set strings

                holder.txtName.setText(Statics.removeBracket(centerTemp.getName()));
                // Made visible again first because a recycled holder may still be GONE from an
                // earlier row that had no number.
                holder.txtTel.setVisibility(View.VISIBLE);
                // Display number wins over tell, and the literal string "null" counts as missing
                // just like null or "". Example: display "" and tell "123" shows the tel label
                // followed by "123"; both missing hides the line.
                if (centerTemp.getDisplay_number() != null && !centerTemp.getDisplay_number().equals("") && !centerTemp.getDisplay_number().equals("null")) {

                    holder.txtTel.setText(String.format("%s%s", getString(R.string.tel), centerTemp.getDisplay_number()));

                } else if (centerTemp.getTell() != null && !centerTemp.getTell().equals("") && !centerTemp.getTell().equals("null")) {

                    holder.txtTel.setText(String.format("%s%s", getString(R.string.tel), centerTemp.getTell()));

                } else {
                    holder.txtTel.setVisibility(View.GONE);
                }




                // Hidden on every bind, so no row on this screen shows that section.
                holder.ll_more.setVisibility(View.GONE);

                // A non-empty image path loads with 15dip rounded corners. Otherwise the view is
                // cleared, so a recycled row does not keep the previous center's picture.
                if (centerTemp.getImage() != null && !centerTemp.getImage().equals(""))
                    Glide.with(ActivityDoctorProfileParallax.this.getApplicationContext())
                            .load(Statics.IMAGE_PREFIX + centerTemp.getImage())
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ActivityDoctorProfileParallax.this.getApplicationContext(), Statics.getRadiusInDip(ActivityDoctorProfileParallax.this.getApplicationContext(),15), 0)))
                            .into(holder.iv_profile)
                            .waitForLayout();
                else
                    Glide.with(ActivityDoctorProfileParallax.this.getApplicationContext()).clear(holder.iv_profile);

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<Center> adapter, int i) {
                // attachToRoot is false because RecyclerView attaches the item view itself.
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_result_center, viewGroup, false);
                return new ActivityDoctorProfileParallax.ViewHolder(itemView);
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<Center> adapter) {
                return content.size();
            }
        };

        // The position picks from doctor.getCenters(). The whole doctor, the chosen center and its
        // two ids are passed on, and request code 1 is what onActivityResult checks.
        mAdapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {

                Intent intent = new Intent(ActivityDoctorProfileParallax.this, ActivityGetTurnInformationP24.class);

                intent.putExtra("doctor", ActivityDoctorProfileParallax.this.doctor);
                intent.putExtra("user_center_id", ActivityDoctorProfileParallax.this.doctor.getCenters().get(position).getUser_center_id());
                intent.putExtra("center_id", ActivityDoctorProfileParallax.this.doctor.getCenters().get(position).getId());
                intent.putExtra("center", ActivityDoctorProfileParallax.this.doctor.getCenters().get(position));
                startActivityForResult(intent, 1);


            }
        });



        rv.setLayoutManager(new LinearLayoutManager(this));

        // Inflated against rv only for layout params and not attached; setParallaxHeader attaches
        // it later.
        View header = getLayoutInflater().inflate(R.layout.header_doctor_profile, rv, false);

        TextView tv_doctor_name = header.findViewById(R.id.tv_doctor_name);
        TextView tv_expertise = header.findViewById(R.id.tv_expertise_doctor);
        TextView tv_expertise_field = header.findViewById(R.id.tv_expertise_field);
        ImageView iv_icon_3 = header.findViewById(R.id.iv_icon_3);
        TextView tv_services = header.findViewById(R.id.tv_services);
        TextView tv_tel = header.findViewById(R.id.tv_tel);
        TextView tv_address = header.findViewById(R.id.tv_address);
        ImageView iv_profile = header.findViewById(R.id.iv_profile);
        ConstraintLayout rootView = header.findViewById(R.id.rootView);
        ProgressBar pb = header.findViewById(R.id.pb);
        LinearLayout ll_expertise = header.findViewById(R.id.ll_expertise);
        TextView tv_get_turn = header.findViewById(R.id.tv_get_turn);
        CardView cv_2 = header.findViewById(R.id.cv_2);
        CardView cv_3 = header.findViewById(R.id.cv_3);
        CardView cv_4 = header.findViewById(R.id.cv_4);
        TextView tv_back = header.findViewById(R.id.tv_back);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With no image path the header image is left as the layout defines it, since the header
        // is new on each call.
        if (doctor.getImage() != null && !doctor.getImage().equals("")) {

            Glide.with(this).load(Statics.IMAGE_PREFIX + doctor.getImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this.getApplicationContext(), Statics.getRadiusInDip(this.getApplicationContext(), 15), 0)))
                    .into(iv_profile);

        }

        // Visibility depends on the first name only; the family name is appended as-is, even when
        // empty.
        if (doctor.getName() != null && !doctor.getName().equals("")) {
            tv_doctor_name.setText(String.format("%s %s", doctor.getName(), doctor.getFamily()));

        } else {
            tv_doctor_name.setVisibility(View.GONE);
        }


        // Same display-number-then-tell rule as the rows, applied to the first center. When
        // neither is usable the whole phone card cv_3 is hidden rather than just the text.
        if (doctor.getCenters().get(0).getDisplay_number() != null && !doctor.getCenters().get(0).getDisplay_number().equals("") && !doctor.getCenters().get(0).getDisplay_number().equals("null")) {

            tv_tel.setText(doctor.getCenters().get(0).getDisplay_number());

        } else if (doctor.getCenters().get(0).getTell() != null && !doctor.getCenters().get(0).getTell().equals("") && !doctor.getCenters().get(0).getTell().equals("null")) {

            tv_tel.setText(doctor.getCenters().get(0).getTell());

        } else {
            cv_3.setVisibility(View.GONE);
        }


        // The address uses the same null, empty and "null" checks; failing them hides the address
        // card cv_4.
        if (doctor.getCenters().get(0).getAddress() != null && !doctor.getCenters().get(0).getAddress().equals("") && !doctor.getCenters().get(0).getAddress().equals("null")) {

            tv_address.setText(doctor.getCenters().get(0).getAddress());

        } else {
            cv_4.setVisibility(View.GONE);
        }


        // Titles are joined with " - " and no separator after the last, e.g. A, B, C gives "A - B
        // - C". A null or empty list hides the services card cv_2.
        StringBuilder builder = new StringBuilder();
        List<Service> services = doctor.getCenters().get(0).getServices();
        if (services != null && services.size() > 0) {
            for (Service service : services) {
                if (services.indexOf(service) == services.size() - 1)
                    builder.append(service.getAlias_title());
                else {
                    builder.append(service.getAlias_title());
                    builder.append(" - ");
                }
            }

            tv_services.setText(builder.toString());
        } else {
            cv_2.setVisibility(View.GONE);
        }


        // The specialty text and its icon are hidden together so the icon never stands alone.
        if (doctor.getSpecified_field() != null && !doctor.getSpecified_field().equals("") && !doctor.getSpecified_field().equals("null")) {
            tv_expertise_field.setText(doctor.getSpecified_field());

        } else {
            iv_icon_3.setVisibility(View.GONE);
            tv_expertise_field.setVisibility(View.GONE);
        }


        // Adds one inflated row per expertise to ll_expertise. The header is built anew on each
        // createAdapter call, so rows are not added twice to the same header.
        for (Expertise expertise : doctor.getExpertises()) {

            View view = LayoutInflater.from(ActivityDoctorProfileParallax.this).inflate(R.layout.item_expertise_doc_profile, null, false);

            TextView tv_expertise_doctor_1 = view.findViewById(R.id.tv_expertise_doctor_1);
            TextView tv_expertise_doctor_2 = view.findViewById(R.id.tv_expertise_doctor_2);

            // The alias title is used unless it is null or the string "null"; an empty alias is
            // still used. Otherwise the first text shows the degree name plus a colon and the
            // second shows the expertise name.
            if (expertise.getAlias_title() != null && !expertise.getAlias_title().equals("null")) {

                tv_expertise_doctor_1.setText(String.format("%s", expertise.getAlias_title()));
            } else {
                tv_expertise_doctor_1.setText(String.format("%s:", expertise.getDegree().getName()));
                tv_expertise_doctor_2.setText(expertise.getExpertise().getName());

            }


            ll_expertise.addView(view);

        }


        // Revealed only after every header field above has been set or hidden.
        rootView.setVisibility(View.VISIBLE);


        // The header is attached, then the data is set, and only then is the adapter given to rv.
        mAdapter.setParallaxHeader(header, rv);
        mAdapter.setData(content);
        rv.setAdapter(mAdapter);
    }

    /**
     * Fetches the full profile for the given doctor and, on status "1", opens the turn screen for
     * the first center without changing this activity's fields or list.
     */
    public void getDoctorProfile(Doctor doctor) {

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(ActivityDoctorProfileParallax.this);
        materialDesignDialog.showDialog();

        Ion.with(getApplicationContext())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(ActivityDoctorProfileParallax.this, "terminalId"))
                .setBodyParameter("doctor_id", doctor.getId())
                .setBodyParameter("server_id", doctor.getServer_id())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                // Dismissed before the result is examined, unlike the request in onCreate, so no
                // branch below needs to close it.
                materialDesignDialog.dismissDialog();


                if (e == null && result != null && result.has("status")) {
                    if (result.get("status").getAsString().equals("1")) {
                        DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                        try {
                            Doctor doc = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());
                            Intent intent = new Intent(ActivityDoctorProfileParallax.this, ActivityGetTurnInformationP24.class);
                            intent.putExtra("doctor", doc);
                            // Always uses the first center of the parsed doctor, matching the
                            // header's choice in createAdapter.
                            intent.putExtra("user_center_id", doc.getCenters().get(0).getUser_center_id());
                            intent.putExtra("center_id", doc.getCenters().get(0).getId());
                            intent.putExtra("center", doc.getCenters().get(0));
                            // Plain startActivity with no request code, so onActivityResult does
                            // not fire and this screen stays open.
                            startActivity(intent);

                        } catch (JSONException tr) {
                            tr.printStackTrace();
                            Statics.doWhenErrorFired(tr, "", ActivityDoctorProfileParallax.this);
                        }

                    }
                } else
                    Statics.doWhenErrorFired(e, "", ActivityDoctorProfileParallax.this);


            }
        });

    }

    /**
     * Any result code for request 1 finishes this screen, so returning from a turn screen opened
     * by a row click also closes the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            finish();
        }
    }

    /**
     * Holds views for one center row; onBindViewHolderImpl casts to this type, so holders must
     * come from onCreateViewHolderImpl.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView iv_profile;
        TextView txtTel;
        public LinearLayout ll_more;
        CardView cv_root;
        TextView tv_ic_type;

        ViewHolder(View view) {
            super(view);

            txtName = (TextView) view.findViewById(R.id.tv_center_name);
            iv_profile = (ImageView) view.findViewById(R.id.iv_profile);
            txtTel = (TextView) view.findViewById(R.id.tv_tel);
            cv_root = (CardView) view.findViewById(R.id.cv_root);
            tv_ic_type = view.findViewById(R.id.tv_ic_type);

            // Public, unlike the other fields; the bind code hides it on every row.
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);

        }

    }
}
