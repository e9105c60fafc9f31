/*
 * Shows a center's doctors in a vertical list that the search box filters, and opens the doctor
 * profile screen when a row is tapped. onCreateView reads the serialized center from the arguments
 * and copies its doctors into doctorFiltered, which the adapter displays. The text watcher and
 * serviceToSearch both refill that same list in place and then notify the adapter. serviceToSearch
 * applies a filter string stored in preferences under "centerServiceFilter", and any typing clears
 * that stored value. getDoctorProfile fetches a doctor's full profile over the network and opens
 * it only if the doctor lists this center.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.adapters.ProfileCenterDoctorsAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.models.CenterProfile;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.parsers.DoctorProfileParser;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.Center;

import org.json.JSONException;

public class FragmentDoctorsListCenterProfile extends Fragment {


    /**
     * Captured in onCreate and used as the Intent context, including from the asynchronous network
     * callback.
     */
    private Activity activity;

    RecyclerView rv;

    EditText et_search;

    private Typeface custom_font, custom_font_ir_bold, custom_font_ir_light;
    private Doctor doctor;

    ProfileCenterDoctorsAdapter adapter;
    GlobalClass globalVariable;
    CenterProfile center;
    /**
     * The filtering code clears and refills this list and then calls notifyDataSetChanged, rather
     * than assigning a new list. It stays null when no center argument was supplied.
     */
    List<Doctor> doctorFiltered;
    public FragmentDoctorsListCenterProfile() {
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmnet_doctors_of_center, container, false);

        intialize_view(rootView);

        globalVariable = ((GlobalClass) getActivity().getApplication());

        // When the "center" argument is absent, center and doctorFiltered both stay null. The
        // click listener, the text watcher and serviceToSearch all read them.
        if (getArguments() != null) {
            center = (CenterProfile) getArguments().getSerializable("center");
            if (center != null) {
                // Filtering works on a separate copy, so clearing doctorFiltered never empties the
                // center's own doctor list, which is the source for every refilter.
                doctorFiltered = new ArrayList<>(center.getDoctors());
            }
        }

        //adapter
        adapter = new ProfileCenterDoctorsAdapter(getActivity(), doctorFiltered);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // On item click
        rv.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the filtered list, so the tapped row maps to the doctor
                // currently shown at that row.
                doctor = doctorFiltered.get(position);
                Intent go_to_doctor_profile_ac = new Intent(activity, DoctorProfileActivity.class);
                go_to_doctor_profile_ac.putExtra("doctor", doctor);
                startActivity(go_to_doctor_profile_ac);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // This runs before the watcher is attached, so the setText inside serviceToSearch does not
        // fire onTextChanged, which would otherwise wipe the stored filter.
        serviceToSearch(getActivity());
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit discards the stored filter, so a later serviceToSearch does not
                // overwrite what the user typed.
                Statics.saveToPref(getActivity(),"centerServiceFilter","");
                // Empty text restores every doctor of the center.
                if (s.toString().equals("")) {
                    doctorFiltered.clear();
                    doctorFiltered.addAll(center.getDoctors());
                    adapter.notifyDataSetChanged();
                } else {
                    List<Doctor> dctorFilter = new ArrayList<>();
                    for (Doctor doc : center.getDoctors()) {
                        // Matching is a case-sensitive substring test against name, family and
                        // specified_field. For example, with doctors "Ali" and "Sara", typing "li"
                        // keeps only Ali, and "Li" keeps neither unless another field contains it.
                        // A doctor that fails those three fields is tested against the Gson JSON
                        // of its expertises, so the match covers everything Gson serializes there.
                        if ((doc.getName() != null && doc.getName().contains(s)) ||
                                (doc.getFamily() != null && doc.getFamily().contains(s)) ||
                                (doc.getSpecified_field() != null && doc.getSpecified_field().contains(s))) {
                            dctorFilter.add(doc);
                        } else {
                            String expertises = new Gson().toJson(doc.getExpertises());
                            if (expertises.contains(s)) {
                                dctorFilter.add(doc);
                            }
                        }
                    }
                    doctorFiltered.clear();
                    doctorFiltered.addAll(dctorFilter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }


    /**
     * Must run before rv or et_search is used; onCreateView calls it first. Three typefaces are
     * loaded, but only the regular one is applied here.
     */
    public void intialize_view(View rootView) {
        // Typeface
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");


        // RecyclerView
        rv = (RecyclerView) rootView.findViewById(R.id.rv);


        // EditViews
        et_search = (EditText) rootView.findViewById(R.id.et_search_top_bar);

        //set typeface
        et_search.setTypeface(custom_font);

    }


    // Service to get doctor profile
    public void getDoctorProfile(final Doctor mdoctor) {
        // When offline, a retry dialog is shown whose button calls this method again with the same
        // doctor. This repeats until a connection is available.
        if (!Utility.isNetworkConnected(getActivity()) && getActivity() != null) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(getActivity(), getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getDoctorProfile(mdoctor);
                }
            });
            tryAgainCustomDialogClass.show();
        } else {
            // Sends a POST with the terminal id from preferences plus the doctor's id and server
            // id, and reads the reply as a JSON object.
            Ion.with(getActivity())
                    .load(Statics.URL_DOCTOR_PROFILE)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                    .setBodyParameter("doctor_id", mdoctor.getId())
                    .setBodyParameter("server_id", mdoctor.getServer_id())
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // Only a reply with no exception and a "status" of "1" is used. Any other
                    // status value is ignored silently. An exception, a null result or a missing
                    // "status" goes to doWhenErrorFired.
                    if (e == null && result != null && result.has("status")) {
                        String status = result.get("status").getAsString();
                        if (status.equals("1")) {
                            DoctorProfileParser parser = new DoctorProfileParser();
                            try {
                                Doctor doctor = parser.doctorProfileParser(result.getAsJsonObject().toString());
                                // The profile opens only if one of the doctor's centers has this
                                // fragment's center id. The break stops after the first match, so
                                // at most one activity starts, and none starts when nothing
                                // matches.
                                for (Center cnt : doctor.getCenters()) {
                                    if (cnt.getId().equals(center.getId())) {
                                        Intent go_to_doctor_profile_ac = new Intent(activity, DoctorProfileActivity.class);
                                        go_to_doctor_profile_ac.putExtra("doctor", doctor);
                                        startActivity(go_to_doctor_profile_ac);
                                        break;
                                    }
                                }
                            } catch (JSONException e1) {
                                // A parse failure is only logged, and no screen opens.
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        Statics.doWhenErrorFired(e, "", getActivity());
                    }
                }
            });
        }
    }

    /**
     * Uses the same matching rules as the text watcher, but with the stored string. An empty
     * stored value leaves the list untouched. When called after the watcher is attached, setText
     * fires onTextChanged, which clears the stored value and refilters with the same text, giving
     * the same list.
     */
    public void serviceToSearch(Context context){
        if(!Statics.loadFromPref(context,"centerServiceFilter").equals("")){
            String search = Statics.loadFromPref(context,"centerServiceFilter");
            et_search.setText(search);
            List<Doctor> dctorFilter = new ArrayList<>();
            for (Doctor doc : center.getDoctors()) {
                if ((doc.getName() != null && doc.getName().contains(search)) ||
                        (doc.getFamily() != null && doc.getFamily().contains(search)) ||
                        (doc.getSpecified_field() != null && doc.getSpecified_field().contains(search))) {
                    dctorFilter.add(doc);
                } else {
                    String expertises = new Gson().toJson(doc.getExpertises());
                    if (expertises.contains(search)) {
                        dctorFilter.add(doc);
                    }
                }
            }
            doctorFiltered.clear();
            doctorFiltered.addAll(dctorFilter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is false until the fragment is added and its view exists. This skips calls
        // that arrive before onCreateView has set rv, et_search and center.
        if (this.isVisible()) {
            if (isVisibleToUser) {
                serviceToSearch(getActivity());
            }
        }
    }
}
