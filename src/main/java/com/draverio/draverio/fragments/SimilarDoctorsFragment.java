/*
 * Fetches doctors similar to a given doctor from the server and shows them one at a time, with
 * previous and next arrows to step through the list. onCreateView reads the arguments, binds the
 * views and fonts, then posts a request carrying the terminal id and the given doctor's id,
 * showing a loading layout in place of the doctor layout while it runs. The response is parsed
 * into SimilarDoctor objects kept in similarDoctors, and currentPosition indexes the one on
 * screen; the arrow handlers, the arrow icons and the profile button all read that pair. A static
 * cancel flag, cleared when the view is built and set by the cancel button, makes late responses
 * be ignored.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;
import com.draverio.draverio.models.SimilarDoctor;
import com.draverio.draverio.utils.FragmentUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarDoctorsFragment extends Fragment {

    private View rootView;
    private Activity activity;
    private TextView loadingNoteText,cancelLoadingText,errorNoteText,similarDoctorTitle,doctorNameText,doctorExpertiseText,showDoctorProfileText,informFirstFreeTurnText,similar_txt_not_found;
    private ImageView btnPreviousDoctor,btnNextDoctor;
    private CircleImageView doctorImage;
    private CardView btnCancelLoading;
    private ConstraintLayout loadingLayout,similarDoctorLayout,frm_similar_doctors_info_layout,btnInformFirstFreeTurn,btnShowDoctorProfile,cl_similar_doctors;
    private RelativeLayout frm_similar_doctors_info_not_found;
    /**
     * Doctor whose similar doctors are requested; getParams reads its id, so it must be set by
     * getExtras before the request is built.
     */
    private Doctor doctor;
    /**
     * Stays null until a successful response contains a "result" key, and each such response
     * replaces it with a new list.
     */
    private ArrayList<SimilarDoctor> similarDoctors;
    private AskForReserveTurnFragment askForReserveTurnFragment;
    private FragmentUtils fragmentUtils;
    /**
     * Created on first use in getSimilarDoctors and stopped in onDestroy so that queued requests
     * are no longer dispatched once the fragment is gone.
     */
    private RequestQueue requestQueue;
    /**
     * Text from the "message" argument, written into errorNoteText each time a doctor is loaded
     * onto the screen.
     */
    String errorMessage;
    /**
     * Index into similarDoctors of the doctor on screen; the arrow handlers keep it between 0 and
     * size - 1.
     */
    int currentPosition = 0 ;

    /**
     * Expects a Serializable "doctor" and may carry a "message" string, both read back in
     * getExtras.
     */
    public static SimilarDoctorsFragment newInstance(Bundle args) {

        SimilarDoctorsFragment fragment = new SimilarDoctorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here; every later view, font, Glide, dialog and intent call goes through this
        // reference.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // The queue is still null when getSimilarDoctors only ever took the no-network branch.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_similar_doctors, container, false);

        fragmentUtils = new FragmentUtils(activity);
        // The flag is static and shared, so it is cleared here to stop a cancel from an earlier
        // screen from silencing this screen's response.
        Statics.isCancelled = false;
        // Order matters: getExtras sets doctor before the request reads it, and initialElements
        // binds the views that the font, request and listener steps use.
        getExtras();
        initialElements();
        initialFonts();
        getSimilarDoctors();
        // Listeners are attached after the request is queued; Volley delivers the response later
        // on the main thread, so they are in place before it arrives.
        setActionListener();

        return rootView;
    }

    /**
     * Without arguments doctor and errorMessage both stay null.
     */
    private void getExtras() {
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
            errorMessage =getArguments().getString("message");
        }
    }

    private void initialElements() {
        similar_txt_not_found = rootView.findViewById(R.id.similar_txt_not_found);
        loadingLayout = rootView.findViewById(R.id.frm_similar_doctors_loading_layout);
        cl_similar_doctors=rootView.findViewById(R.id.cl_similar_doctors);
        frm_similar_doctors_info_not_found = rootView.findViewById(R.id.frm_similar_doctors_info_not_found);
        frm_similar_doctors_info_layout = rootView.findViewById(R.id.frm_similar_doctors_info_layout);
        similarDoctorLayout = rootView.findViewById(R.id.frm_similar_doctors_layout);
        btnInformFirstFreeTurn = rootView.findViewById(R.id.frm_similar_doctors_btn_inform_first_free_turn);
        btnShowDoctorProfile = rootView.findViewById(R.id.frm_similar_doctors_btn_show_dr_profile);

        loadingNoteText = rootView.findViewById(R.id.frm_similar_doctors_loading_note_text);
        cancelLoadingText = rootView.findViewById(R.id.frm_similar_doctors_btn_cancel_loading_text);
        errorNoteText = rootView.findViewById(R.id.frm_similar_doctors_error_note_text);
        similarDoctorTitle = rootView.findViewById(R.id.frm_similar_doctors_title_text);
        doctorNameText = rootView.findViewById(R.id.frm_similar_doctors_dr_name_text);
        doctorExpertiseText = rootView.findViewById(R.id.frm_similar_doctors_dr_expertise_text);
        showDoctorProfileText = rootView.findViewById(R.id.frm_similar_doctors_show_dr_profile_text);
        informFirstFreeTurnText = rootView.findViewById(R.id.frm_similar_doctors_btn_inform_first_free_turn_text);

        btnPreviousDoctor = rootView.findViewById(R.id.frm_similar_doctors_btn_previous_doctor);
        btnNextDoctor = rootView.findViewById(R.id.frm_similar_doctors_btn_next_doctor);
        doctorImage = rootView.findViewById(R.id.frm_similar_doctors_dr_image);
        btnCancelLoading = rootView.findViewById(R.id.frm_similar_doctors_btn_cancel_loading);

    }

    private void initialFonts() {
        Typeface defaultFont = Typeface
                .createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface defaultFontBold = Typeface
                .createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        loadingNoteText.setTypeface(defaultFontBold);
        cancelLoadingText.setTypeface(defaultFontBold);
        errorNoteText.setTypeface(defaultFont);
        similarDoctorTitle.setTypeface(defaultFontBold);
        doctorNameText.setTypeface(defaultFontBold);
        doctorExpertiseText.setTypeface(defaultFont);
        showDoctorProfileText.setTypeface(defaultFontBold);
        informFirstFreeTurnText.setTypeface(defaultFontBold);
    }

    private void setActionListener() {
        btnNextDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With three doctors the positions are 0, 1 and 2; at 2 the test 2 < 2 fails and
                // the click does nothing.
                if (similarDoctors != null && currentPosition < (similarDoctors.size() - 1)) {
                    currentPosition++;
                   loadDoctorsDataIntoElements(similarDoctors, currentPosition);
                }
            }
        });
        btnPreviousDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lower bound is tested; currentPosition can rise above 0 only through
                // the next handler, which needs a loaded list.
                if (currentPosition > 0) {
                    currentPosition--;
                    loadDoctorsDataIntoElements(similarDoctors, currentPosition);
                }
            }
        });
        btnShowDoctorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new Doctor carries only the id and server id of the similar doctor on
                // screen; the host activity is finished so that going back does not return here.
                Intent intent = new Intent(activity, DoctorProfileActivity.class);
                Doctor doctor = new Doctor();
                doctor.setId(similarDoctors.get(currentPosition).getId());
                doctor.setServer_id(similarDoctors.get(currentPosition).getServerId());
                intent.putExtra("doctor", doctor);
                startActivity(intent);
                activity.finish();
            }
        });
        btnInformFirstFreeTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity and leaves no further state behind.
                activity.finish();
            }
        });
        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before going back so that a response arriving afterwards returns
                // early in its listener.
                Statics.isCancelled = true;
                activity.onBackPressed();
            }
        });
    }

    /**
     * Swaps in AskForReserveTurnFragment for the same doctor, records its name in
     * GetTurnActivity's static flag, then lets GetTurnActivity update its state for the activity.
     */
    private void insertAskForReserveFragment() {
        // Insert ask for reserve turn layout :
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        askForReserveTurnFragment = AskForReserveTurnFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "askForReserveTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(askForReserveTurnFragment, true);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Exactly one of the loading and doctor layouts is visible at a time; hideLoading is the
     * reverse.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        similarDoctorLayout.setVisibility(View.GONE);
    }
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        similarDoctorLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Gray500 icons mark an arrow that cannot move and gray900 ones mark one that can; with a
     * single doctor at position 0, both arrows turn gray500. Needs similarDoctors to be non-null.
     */
    private void handleNextAndPreviousButtons() {
        if (currentPosition >= (similarDoctors.size() - 1)) {
            btnNextDoctor.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next_day_gray500));
        } else {
            btnNextDoctor.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next_day_gray900));
        }
        if (currentPosition <= 0) {
            btnPreviousDoctor.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_previous_day_gray500));
        } else {
            btnPreviousDoctor.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_previous_day_gray900));
        }
    }


    /**
     * Without a network, a try-again dialog calls this method again; with one, a POST is queued on
     * the shared queue.
     */
    private void getSimilarDoctors() {

        if (Utility.isNetworkConnected(activity)) {

            showLoading();

            // One queue is created on the first call and reused by each retry.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,Statics.URL_SIMILAR_DOCTORS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loading layout is hidden before the cancel check, so it is removed even
                    // when the result is then ignored.
                    hideLoading();
                    if (Statics.isCancelled){
                        return;
                    }
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // A missing "status" throws JSONException and ends in the catch block's
                        // error dialog; success is the string "1", compared ignoring case.
                        String status = jObj.getString("status");
                        String message = null;
                        if (jObj.has("message"))
                            message = jObj.getString("message");
                        if (status.equalsIgnoreCase("1")) {

                            if (jObj.has("result")) {
                                // The list is replaced only when "result" is present; a success
                                // without it only hides the loading layout.
                                similarDoctors = new ArrayList<>();
                                JSONArray result = jObj.getJSONArray("result");
                                // An empty array shows the not-found panel with the server's
                                // message, which stays null when the response has no "message".
                                if(result.length()>0){
                                for (int i = 0; i < result.length(); i++) {
                                    SimilarDoctor similarDoctor = new SimilarDoctor();
                                    JSONObject doctor = result.getJSONObject(i);
                                    if (doctor.has("id")) {
                                        similarDoctor.setId(doctor.getString("id"));
                                    }
                                    if (doctor.has("name")){
                                        similarDoctor.setName(doctor.getString("name"));
                                    }
                                    if (doctor.has("server_id")){
                                        similarDoctor.setServerId(doctor.getString("server_id"));
                                    }
                                    if (doctor.has("expertises")){
                                        JSONArray expertisesJSONArray = doctor.getJSONArray("expertises");
                                        ArrayList<Expertise> expertises = new ArrayList<>();
                                        for (int j = 0; j < expertisesJSONArray.length(); j++) {
                                            JSONObject expertiseJSONObj = expertisesJSONArray.getJSONObject(j);
                                            // Each expertise object is turned back into a JSON
                                            // string and mapped onto Expertise by Gson field
                                            // names.
                                            Expertise expertise = new Gson().fromJson(String.valueOf(expertiseJSONObj) , Expertise.class);
                                            expertises.add(expertise);
                                        }
                                        similarDoctor.setExpertiseList(expertises);
                                    }
                                    if (doctor.has("image")) {
                                        similarDoctor.setImage(doctor.getString("image"));
                                    }
                                    similarDoctors.add(similarDoctor);
                                    // Each pass reloads position 0, so after the loop the first
                                    // doctor is on screen and currentPosition is 0.
                                    loadDoctorsDataIntoElements(similarDoctors,0);
                                }
                                }else{
                                    similar_txt_not_found.setText(message);
                                    frm_similar_doctors_info_not_found.setVisibility(View.VISIBLE);
                                    Log.i("p24", "similar not found ... " + message);

                                }
                            }
                        } else {
                            // Any status other than "1" shows the server's message in an error
                            // dialog.
                            new ErrorCustomDialogClass(activity,message).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // getString needs the fragment to be attached, hence the isAdded check
                        // before building the dialog.
                        if (isAdded()) new ErrorCustomDialogClass(activity, getString(R.string.no_turn_getFreeDays)).show();
                        Log.i("p24", "freedays error is : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Statics.isCancelled){
                        return;
                    }
                    // A network error only swaps the loading layout back out, and only while the
                    // fragment is still attached; no dialog is shown.
                    if (isAdded() && getActivity()!=null) {
                        error.getMessage();
                        hideLoading();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as form fields in the POST body; the terminal id comes
                    // from stored preferences.
                    Map<String, String> params = new HashMap<>();
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    params.put("doctor_id", doctor.getId());
                    Log.i("p24","id for similar : "+doctor.getId());
                    Log.i("p24", "doctor id for similar : " + doctor.getId());
                    return params;
                }
            };
            // Each attempt waits Statics.TIME_OUT milliseconds, with Volley's default retry count
            // and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);

        } else {
            // The retry callback re-enters this method, so it checks the network again and may
            // show this dialog once more.
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            getSimilarDoctors();
                        }
                    }).show();
        }
    }

    /**
     * Sets currentPosition, refreshes the arrow icons, then fills in the name, the first expertise
     * as degree name followed by expertise name, and the image loaded by Glide from IMAGE_PREFIX
     * plus the stored path, with a shimmer placeholder. Each doctor shown needs at least one
     * expertise entry.
     */
    private void loadDoctorsDataIntoElements(ArrayList<SimilarDoctor>  doctors, int position) {
        currentPosition = position;
        handleNextAndPreviousButtons();
        errorNoteText.setText(errorMessage);
        doctorNameText.setText(doctors.get(position).getName());
        doctorExpertiseText.setText(doctors.get(position).getExpertiseList().get(0).getDegree().getName() + " " + doctors.get(position).getExpertiseList().get(0).getExpertise().getName());
        String image = doctors.get(position).getImage();
        Glide.with(activity).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_shimmer)).load(
                Statics.IMAGE_PREFIX + image)
                .into(doctorImage);
    }

}
