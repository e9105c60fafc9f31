/*
 * Fetches one center's profile by the center id in the launching intent and shows it as a doctor
 * list under a parallax header with the center's image, name, phone, address and services. The
 * network callback stores the parsed profile in center and only then builds the adapter, because
 * header filling reads that field. A search box replaces doctorFiltered with the matching subset,
 * and binding, item count and clicks all read that field, so the list follows the query. Tapping a
 * doctor fetches that doctor's profile and opens the next screen with request code 1. When that
 * screen returns, this activity finishes.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.draverio.draverio.models.CenterProfile;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

import org.json.JSONException;

import com.draverio.draverio.parsers.DoctorProfileParser;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityCenterProfileParallax extends Activity {

    private RecyclerView mRecyclerView;
    private GlobalClass globalVariable;

    /**
     * Null until the center request succeeds; createAdapter dereferences it freely, so it must
     * only run after this is assigned.
     */
    private CenterProfile center;

    /**
     * The list currently shown. It is replaced with a new list on each search change, never edited
     * in place, and positions from binding and clicks index into it.
     */
    List<Doctor> doctorFiltered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parallax);

        mRecyclerView = findViewById(R.id.recycler);

        // From API 17 the configuration takes its layout direction from an English locale; below
        // that the decor view is set to RTL through ViewCompat instead.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection((ViewGroup) getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        }

        // Also read again in getDoctorProfile to choose which of the doctor's centers to pass on,
        // so the same extra drives both requests.
        String center_id = getIntent().getStringExtra("center_id");


        globalVariable = ((GlobalClass) getApplicationContext());
        // The progress dialog stays up until the callback dismisses it, whether the request
        // succeeded or failed.
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
        materialDesignDialog.showDialog();

        // Ion posts the stored terminal id and the center id as form fields, with the timeout from
        // Statics, and returns the body as a Gson JsonObject on the callback.
        Ion.with(getApplicationContext())
                .load(Statics.URL_GET_CENTER_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(this, "terminalId"))
                .setBodyParameter("center_id", center_id)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted (Exception e, JsonObject result) {
                materialDesignDialog.dismissDialog();
                // A transport error, a null body or a body without "status" goes to the shared
                // error handler. A body whose status is anything other than "1" only closes the
                // dialog.
                if (e == null && result != null && result.has("status")) {
                    if (result.get("status").getAsString().equals("1")) {


                        Gson gson = new Gson();
                        // The "result" object is turned back into text and bound by Gson onto
                        // CenterProfile, whose field names must match the JSON keys.
                        String json = result.get("result").getAsJsonObject().toString();
                        center = gson.fromJson(json, CenterProfile.class);

                        // Must follow the assignment of center, since createAdapter fills the
                        // header from it.
                        createAdapter(mRecyclerView, center.getDoctors());


                        // The list is built first, so it is already in place when a connection
                        // value other than "1" raises the failure dialog with the "finish"
                        // argument.
                        if (!center.getConnection().equals("1")) {
                            new MaterialDesignDialog(ActivityCenterProfileParallax.this, getString(R.string.connection_Failed_to_server), "finish").showDialog();
                        }
                    }
                } else {
                    Statics.doWhenErrorFired(e, "", ActivityCenterProfileParallax.this);
                }
            }
        });


    }

    /**
     * Builds the row adapter, the header views from center, the click and search handlers, and
     * attaches them all to the RecyclerView. data is kept as the unfiltered source that every
     * search starts from.
     */
    private void createAdapter(RecyclerView mRecyclerView, List<Doctor> data) {
        // A copy, so later reassignments of doctorFiltered never touch the source list.
        this.doctorFiltered = new ArrayList<>(data);

        final ParallaxRecyclerAdapter<Doctor> adapter = new ParallaxRecyclerAdapter<Doctor>(this.doctorFiltered) {

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<Doctor> adapter, int i) {
                final ViewHolder holder = (ViewHolder) viewHolder;


                // Read from the field rather than the adapter's own list, so a filtered result is
                // what gets bound.
                Doctor doctor = doctorFiltered.get(i);

                String name;
                // Braces are stripped from the joined text, so a name "{x}" with family "y" shows
                // as "x y".
                name = (doctor.getName() + " " + doctor.getFamily()).replaceAll("[{]", "").replaceAll("[}]", "");

                holder.txtName.setText(name);

                // Hidden on each bind, so a recycled row never shows this section.
                holder.ll_more.setVisibility(View.GONE);
                // The first expertise's alias title wins when it is non-null, non-empty and not
                // the literal text "null". Otherwise the degree and expertise names of that entry
                // are used, and only a null or empty list leaves the text empty.
                if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0 && doctor.getExpertises().get(0).getAlias_title() != null && !doctor.getExpertises().get(0).getAlias_title().equals("") && !doctor.getExpertises().get(0).getAlias_title().equals("null")) {
                    holder.txtExpertise.setText(doctor.getExpertises().get(0).getAlias_title());
                } else {
                    // With no expertises, txtExpertise is cleared.
                    if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0)
                    {
                        // Assumes getDegree() and getExpertise() are non-null for the first entry;
                        // braces are removed as in the name.
                        String degreeAndExpertise = (doctor.getExpertises().get(0).getDegree().getName() + " " + doctor.getExpertises().get(0).getExpertise().getName()).replaceAll("[{]", "").replaceAll("[}]", "");
                        holder.txtExpertise.setText(degreeAndExpertise);
                    } else {
                        holder.txtExpertise.setText("");
                    }
                }





                // The placeholder shows while loading, and corners are rounded with a 15-dip
                // radius from Statics.getRadiusInDip.
                if (doctor.getImage() != null && !doctor.getImage().equals("")) {

                    Glide.with(ActivityCenterProfileParallax.this)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .placeholder(R.drawable.placeholder)
                            ).load(doctor.getImage())
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ActivityCenterProfileParallax.this, Statics.getRadiusInDip(ActivityCenterProfileParallax.this, 15), 0)))
                            .into(holder.iv_profile);

                } else {
                    // Clearing cancels any pending Glide load for this recycled view, so an
                    // earlier row's image cannot land here after this one is bound without an
                    // image.
                    Glide.with(ActivityCenterProfileParallax.this).clear(holder.iv_profile);
                    holder.iv_profile.setImageDrawable(null);
                }
                holder.iv_profile.setScaleType(ImageView.ScaleType.FIT_XY);

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<Doctor> adapter, int i) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_search_result_doctor, viewGroup, false);
                return new ViewHolder(view);
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<Doctor> adapter) {
                // Tracks the filtered list, so after notifyDataSetChanged the row count matches
                // the current query.
                return doctorFiltered.size();
            }
        };

        adapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int i) {
                // i is a position in the filtered list, so the tapped row maps to the right doctor
                // even while a search is active.
                Doctor selectedDoctor = doctorFiltered.get(i);
                getDoctorProfile(selectedDoctor);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the RecyclerView for layout params but not attached; setParallaxHeader
        // below attaches it.
        final View header = getLayoutInflater().inflate(R.layout.header, mRecyclerView, false);

        TextView tv_name = header.findViewById(R.id.tv_doctor_name);
        TextView tv_degree = header.findViewById(R.id.tv_expertise_doctor);
        TextView tv_degree_alias = header.findViewById(R.id.tv_expertise_field);
        final TextView tv_services = header.findViewById(R.id.tv_services);
        TextView tv_tel = header.findViewById(R.id.tv_tel);
        TextView tv_address = header.findViewById(R.id.tv_address);
        ImageView iv_profile = header.findViewById(R.id.iv_profile);
        final CardView cv_2 = header.findViewById(R.id.cv_2);
        final CardView cv_3 = header.findViewById(R.id.cv_3);
        final CardView cv_4 = header.findViewById(R.id.cv_4);
        final LinearLayout ll_more_service = header.findViewById(R.id.ll_more_service);
        final LinearLayout ll_less_service = header.findViewById(R.id.ll_less_service);

        TextView tv_back = header.findViewById(R.id.tv_back);
        TextView tv_search = header.findViewById(R.id.tv_search);
        final EditText et_search = header.findViewById(R.id.et_search_top_bar);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // With no center image the header keeps whatever the layout defines; no placeholder or
        // clear is applied here.
        if (center.getImage() != null && !center.getImage().equals("")) {

            Glide.with(ActivityCenterProfileParallax.this).load(center.getImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getApplicationContext(), Statics.getRadiusInDip(getApplicationContext(), 15), 0)))
                    .into(iv_profile);

        }


        if (center.getName() != null && !center.getName().equals("")) {
            tv_name.setText(String.format("%s", center.getName()));
        } else {
            tv_name.setVisibility(View.GONE);
        }

        // The display number wins when usable and has its hyphens removed, so "021-555" shows as
        // "021555". Tell is the fallback, shown unchanged, and with neither the phone view is
        // hidden.
        if (center.getDisplay_number() != null && !center.getDisplay_number().equals("") && !center.getDisplay_number().equals("null")) {
            tv_tel.setText(String.format("%s", center.getDisplay_number().replaceAll("-", "")));
        } else {
            if (center.getTell() != null && !center.getTell().equals("") && !center.getTell().equals("null")) {
                tv_tel.setText(String.format("%s", center.getTell()));
            } else {
                tv_tel.setVisibility(View.GONE);
            }
        }

        // A missing, empty or literal "null" address hides the whole cv_4 card, not just the text
        // view.
        if (center.getAddress() != null && !center.getAddress().equals("") && !center.getAddress().equals("null")) {
            tv_address.setText(center.getAddress());
        } else {


            cv_4.setVisibility(View.GONE);
        }


        // Kept as a final builder so the expand and collapse handlers below can set the same text
        // again.
        final StringBuilder servicesStr = new StringBuilder();
        List<Service> services = center.getServices();
        if (services != null && services.size() > 0) {
            for (Service item : services) {
                // The item whose indexOf position is last gets no separator, so titles A, B, C
                // join as "A - B - C".
                if (services.indexOf(item) == services.size() - 1) {
                    servicesStr.append(item.getAlias_title());
                } else {
                    servicesStr.append(item.getAlias_title());
                    servicesStr.append(" - ");
                }
            }
            tv_services.setText(servicesStr.toString());

            // Collapse the services list to one line once it has been laid out
            tv_services.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = tv_services.getLineCount();
                    // The toggle appears only when the text needs more than one line; a one-line
                    // list keeps no toggle.
                    if (lineCount > 1) {
                        tv_services.setMaxLines(1);
                        ll_more_service.setVisibility(View.VISIBLE);

                        ll_more_service.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ll_more_service.setVisibility(View.GONE);

                                ll_less_service.setVisibility(View.VISIBLE);
                                // Expanding allows up to six lines; longer text is still cut at
                                // six.
                                tv_services.setMaxLines(6);
                                tv_services.setText(servicesStr.toString());

                                ll_less_service.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ll_more_service.setVisibility(View.VISIBLE);

                                        ll_less_service.setVisibility(View.GONE);
                                        tv_services.setMaxLines(1);
                                        tv_services.setText(servicesStr.toString());
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            // An empty or missing services list hides the whole services card.
            cv_2.setVisibility(View.GONE);
        }





        // The header is attached before the adapter is set on the view, so it is in place when the
        // first layout runs.
        adapter.setParallaxHeader(header, mRecyclerView);
        // The adapter also receives the unfiltered list, but binding and counting read
        // doctorFiltered through the overrides above.
        adapter.setData(data);
        mRecyclerView.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An empty query restores a fresh copy of the full list rather than reusing the
                // filtered one.
                if (charSequence.toString().equals("")) {

                    doctorFiltered = new ArrayList<>(data);
                    adapter.notifyDataSetChanged();
                } else {
                    List<Doctor> filteredList = new ArrayList<>();
                    for (Doctor row : data) {

                        // Matching uses case-sensitive contains on name, family and specified
                        // field, skipping any that are null.
                        if ((row.getName() != null && row.getName().contains(charSequence))
                                || (row.getFamily() != null && row.getFamily().contains(charSequence))
                                || (row.getSpecified_field() != null && row.getSpecified_field().contains(charSequence))
                                ) {
                            filteredList.add(row);
                        } else {
                            // Only for rows that missed the fields above: the query is searched
                            // for anywhere in the Gson JSON text of the expertises list, so text
                            // in any serialized field can match.
                            String expertiseJson = new Gson().toJson(row.getExpertises());
                            if (expertiseJson.contains(charSequence)) {
                                filteredList.add(row);
                            }
                        }

                    }
                    // Replaced as a new list before notifying, so bind, count and click all see
                    // the same snapshot.
                    doctorFiltered = new ArrayList<>(filteredList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Posts the doctor's id and server id with the terminal id, parses the full response with
     * DoctorProfileParser and starts the next screen with request code 1. The progress dialog
     * covers the wait and is dismissed on every outcome.
     */
    public void getDoctorProfile(Doctor doctor)
    {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
        materialDesignDialog.showDialog();


        Ion.with(this)
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(this, "terminalId"))
                .setBodyParameter("doctor_id", doctor.getId())
                .setBodyParameter("server_id", doctor.getServer_id())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        materialDesignDialog.dismissDialog();

                        // As with the center request, a status other than "1" only closes the
                        // dialog and starts nothing.
                        if (e == null && result != null && result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {


                                DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                                try {
                                    // The parsed doctor shadows the parameter, so everything below
                                    // uses the server's full profile, not the list row.
                                    Doctor doctor = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());


                                    Intent oIntent = new Intent(ActivityCenterProfileParallax.this, ActivityGetTurnInformationP24.class);

                                    oIntent.putExtra("doctor", doctor);
                                    // The center matching this screen's center id is passed on,
                                    // else the first; get throws if the centers list is empty.
                                    int centerIndex = 0;
                                    String viewedCenterId = getIntent().getStringExtra("center_id");
                                    // Ids are compared as strings, since the intent extra is a
                                    // String; if nothing matches, index 0 stays.
                                    for (int k = 0; k < doctor.getCenters().size(); k++) {
                                        if (String.valueOf(doctor.getCenters().get(k).getId()).equals(viewedCenterId)) {
                                            centerIndex = k;
                                            break;
                                        }
                                    }
                                    oIntent.putExtra("user_center_id", doctor.getCenters().get(centerIndex).getUser_center_id());
                                    oIntent.putExtra("center_id", doctor.getCenters().get(centerIndex).getId());
                                    oIntent.putExtra("center", doctor.getCenters().get(centerIndex));
                                    // Request code 1 ties the return to onActivityResult, which
                                    // closes this screen.
                                    startActivityForResult(oIntent, 1);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    // A parse failure is printed and then passed to the same error
                                    // handler as network errors.
                                    Statics.doWhenErrorFired(ex, "", ActivityCenterProfileParallax.this);
                                }
                            }
                        } else {
                            Statics.doWhenErrorFired(e, "", ActivityCenterProfileParallax.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1 ends this activity, whatever the result code, so going back
        // from the next screen skips this list.
        if (requestCode == 1) {
            finish();
        }
    }

    /**
     * Holds the row views looked up once from item_search_result_doctor, so binding only sets
     * their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView txtExpertise;

        public TextView txtRefId;
        public TextView txtTurnHour;
        public TextView txtPatientName;
        public TextView txtTurnDate;
        public TextView txtEditTurn;
        public TextView txtCancelTurn;
        public TextView txtMore;
        public LinearLayout ll_more;
        public ImageView iv_profile;
        public CardView cv_root;

        public ViewHolder(View v) {
            super(v);

            txtName = (TextView) v.findViewById(R.id.tv_doctor_name);
            txtExpertise = (TextView) v.findViewById(R.id.tv_expertise_doctor);
            txtMore = (TextView) v.findViewById(R.id.tv_more);
            ll_more = (LinearLayout) v.findViewById(R.id.ll_more);
            iv_profile = v.findViewById(R.id.iv_profile);
            cv_root = v.findViewById(R.id.cv_root);
        }
    }
}
