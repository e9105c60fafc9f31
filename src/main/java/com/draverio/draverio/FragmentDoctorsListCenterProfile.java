/*
 * Lists the doctors of a center passed in the arguments, narrows that list as the user types into
 * a search field, and loads a tapped doctor's profile from the server, opening the profile screen
 * only when that profile lists this center. doctorFiltered is the one list shared by the adapter,
 * the text watcher and serviceToSearch. Each filter replaces its contents in place and then
 * notifies the adapter. A filter saved under the "centerServiceFilter" preference is applied when
 * the view is created and again whenever the fragment becomes visible to the user, and any typing
 * in the search field clears that preference.
 */
package com.draverio.draverio;

import adapters.ProfileCenterDoctorsAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import classes.Assist;
import classes.GlobalClass;
import classes.RecyclerTouchListener;
import classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import models.Center;
import models.CenterProfile;
import models.Doctor;

import org.json.JSONException;

import parsers.DoctorProfileParser;

import views.MaterialDesignDialog;

public class FragmentDoctorsListCenterProfile extends Fragment {

    GlobalClass globalVariable;
    RecyclerView rv;
    EditText et_search;

    private Typeface custom_font, custom_font_ir_bold, custom_font_ir_light;
    /**
     * Last doctor the user tapped, kept so the retry dialog can repeat the profile request for the
     * same doctor.
     */
    private Doctor doctor;
    /**
     * Captured in onCreate and later used as the Intent context inside the network callback.
     */
    private Activity activity;
    ProfileCenterDoctorsAdapter adapter;
    /**
     * Read from the "center" argument in onCreateView. It stays null when that argument is
     * missing, and the filtering code assumes it is set.
     */
    CenterProfile center;
    /**
     * Working copy of the center's doctors. Its contents are replaced on every filter, but the
     * list object stays the same so the adapter keeps seeing it.
     */
    List<Doctor> doctorFiltered;

    public void onResume() {
        super.onResume();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragmnet_doctors_of_center, container, false);

        intialize_view(layout);

        globalVariable = (GlobalClass) getActivity().getApplication();

        if (getArguments() != null) {
            center = (CenterProfile) getArguments().getSerializable("center");
            if (center != null) {
                // Copying into a new ArrayList means clearing doctorFiltered later leaves the
                // center's own doctor list intact, so the full list can always be rebuilt from it.
                doctorFiltered = new ArrayList<>(center.getDoctors());
            }
        }

        // The adapter is handed doctorFiltered itself, so in-place changes show up after
        // notifyDataSetChanged. If there were no center argument, it receives null.
        adapter = new ProfileCenterDoctorsAdapter(getActivity(), doctorFiltered);

        // Orientation 1 is LinearLayoutManager.VERTICAL, with items not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position refers to the filtered list, so the doctor is taken from
                // doctorFiltered rather than from the center's full list. With the filter "card",
                // for example, position 0 is the first match, not the first doctor.
                getDoctorProfile(doctorFiltered.get(position));
                doctor = doctorFiltered.get(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Runs after the adapter is attached, because it calls notifyDataSetChanged. It also runs
        // before the text watcher is added, so its setText does not fire the watcher or clear the
        // saved filter on this first pass.
        serviceToSearch(getActivity());

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the saved filter, so it is not applied again the next time the
                // fragment becomes visible.
                Statics.saveToPref(getActivity(), "centerServiceFilter", "");

                // Empty text restores every doctor of the center.
                if (s.toString().equals("")) {
                    doctorFiltered.clear();
                    doctorFiltered.addAll(center.getDoctors());
                    adapter.notifyDataSetChanged();
                } else {
                    List<Doctor> doctorsItems = new ArrayList<>();
                    for (Doctor doctor : center.getDoctors()) {
                        // && binds tighter than ||, so each field is null-checked before its
                        // case-sensitive substring test. For example, "card" matches a
                        // specified_field of "cardiology" but not "Cardiology".
                        if (doctor.getName() != null && doctor.getName().contains(s) ||
                                doctor.getFamily() != null && doctor.getFamily().contains(s) ||
                                doctor.getSpecified_field() != null && doctor.getSpecified_field().contains(s)) {
                            doctorsItems.add(doctor);
                        } else {
                            // If no text field matches, the expertises are turned into JSON and
                            // searched as one string, so a match can hit a JSON key as well as a
                            // value. Gson writes a null list as "null".
                            String expertises = new Gson().toJson(doctor.getExpertises());
                            if (expertises.contains(s)) {
                                doctorsItems.add(doctor);
                            }
                        }
                    }
                    doctorFiltered.clear();
                    doctorFiltered.addAll(doctorsItems);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return layout;
    }

    /**
     * Must run before anything touches rv or et_search. Three typefaces are loaded, but only
     * custom_font is applied here.
     */
    public void intialize_view(View layout) {
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        rv = (RecyclerView) layout.findViewById(R.id.rv);

        et_search = (EditText) layout.findViewById(R.id.et_search_top_bar);
        et_search.setTypeface(custom_font);
    }

    /**
     * Not cancelable, so the only way out is the positive button, which repeats getDoctorProfile
     * for the stored doctor.
     */
    private void initializeMaterialDialogConnection(final Context context, String strTitle) {
        new MaterialDialog.Builder(context)
                .content(strTitle)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getDoctorProfile(doctor);
                    }
                }).build().show();
    }

    /**
     * Posts the terminal id from preferences and the doctor's id and server_id, with a progress
     * dialog shown until the callback runs.
     */
    public void getDoctorProfile(final Doctor item) {
        if (!Assist.isNetworkConnected(getActivity()) && getActivity() != null) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text));
            return;
        }

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("doctor_id", item.getId())
                .setBodyParameter("server_id", item.getServer_id())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        materialDesignDialog.dismissDialog();
                        // Only status "1" leads anywhere, and any other status is ignored. An
                        // exception, a null result or a missing status goes to
                        // Statics.doWhenErrorFired.
                        if (e == null && result != null && result.has("status")) {
                            String status = result.get("status").getAsString();
                            switch (status) {
                                case "1":
                                    DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                                    try {
                                        Doctor doctor = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());

                                        // open the profile only if the doctor works in this center
                                        for (Center center : doctor.getCenters()) {
                                            // The qualified this reaches the fragment's
                                            // CenterProfile, because the loop variable shadows the
                                            // field. The break stops after the first match, so at
                                            // most one activity is started.
                                            if (center.getId().equals(FragmentDoctorsListCenterProfile.this.center.getId())) {
                                                Intent i = new Intent(activity, com.draverio.draverio.new_ui.activities.DoctorProfileActivity.class);
                                                i.putExtra("doctor", doctor);
                                                startActivity(i);
                                                break;
                                            }
                                        }

                                    } catch (JSONException e2) {
                                        // A parse failure is only printed, and the user sees
                                        // nothing further.
                                        e2.printStackTrace();
                                    }
                                    break;
                            }
                        } else
                            Statics.doWhenErrorFired(e, "", getActivity());
                    }
                });
    }

    /**
     * Applies the same matching rules as the text watcher, but uses the saved filter. An empty
     * saved filter leaves the list as it is.
     */
    public void serviceToSearch(final Context context) {
        if (!Statics.loadFromPref(context, "centerServiceFilter").equals("")) {
            String filterText = Statics.loadFromPref(context, "centerServiceFilter");
            // Shows the saved filter in the search field. When this runs after the watcher is
            // attached, the watcher also filters and clears the saved preference.
            et_search.setText(filterText);
            List<Doctor> doctorsItems = new ArrayList<>();
            for (Doctor doctor : center.getDoctors()) {
                if (doctor.getName() != null && doctor.getName().contains(filterText) ||
                        doctor.getFamily() != null && doctor.getFamily().contains(filterText) ||
                        doctor.getSpecified_field() != null && doctor.getSpecified_field().contains(filterText)) {
                    doctorsItems.add(doctor);
                } else {
                    String expertises = new Gson().toJson(doctor.getExpertises());
                    if (expertises.contains(filterText)) {
                        doctorsItems.add(doctor);
                    }
                }
            }
            doctorFiltered.clear();
            doctorFiltered.addAll(doctorsItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser) {
            serviceToSearch(getActivity());
        }
    }
}
