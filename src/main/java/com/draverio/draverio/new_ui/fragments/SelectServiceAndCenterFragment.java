/*
 * A step in the turn-booking flow where the user picks one of a doctor's centers and one of that
 * center's services, may have to accept the service's terms, and then moves on to the next screen.
 * onCreateView reads the "doctor" argument, binds and styles the views, fills the center list, and
 * preselects the first center and its first service. It then hides selectors that offer no choice
 * and wires the listeners. Each service selection sets the hasLaw and isRequestedService flags and
 * writes the "RequestBookDesc" and "is_book_requested" preferences. The next button combines those
 * flags with the stored "isLogin" preference to load the time, sub-user or phone-entry fragment,
 * and it updates static state on GetTurnActivity first.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import static classes.Statics.firebaseEventLogger;
import static classes.Statics.loadFromPref;
import static classes.Statics.saveToPref;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.GetTurnCenterCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.GetTurnServiceCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import models.Center;
import models.Doctor;
import models.Service;

public class SelectServiceAndCenterFragment extends Fragment {

    private Activity activity;
    private View rootView;

    private FragmentUtils fragmentUtils;
    private SelectTimeFragment selectTimeFragment;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private EnterPhoneFragment enterPhoneFragment;

    private ConstraintLayout btnNextStep;
    private TextView nextStepText;
    /**
     * True when the selected service's can_request value is "1"; it sends the next step to the
     * sub-user or login screens instead of time selection.
     */
    private boolean isRequestedService = false;
    /**
     * Mirrors the terms checkbox. It is cleared whenever a service is selected, so terms accepted
     * for one service never carry over to another.
     */
    private boolean isAccepted = false;
    /**
     * True when the selected service has non-empty terms. While it is true, the next button
     * requires isAccepted.
     */
    private boolean hasLaw = false;

    private Doctor doctor;
    private Service serviceItem;
    private Center centerItem;
    /**
     * Index into doctor.getCenters() of the center chosen in the dialog. The service dialog uses
     * it to resolve the picked service, so it must match the center whose services fill
     * serviceArrayList.
     */
    private int centerPosition = 0;
    private ArrayList<Center> centerArrayList;
    private ArrayList<Service> serviceArrayList;

    private TextView centerText;
    private TextView serviceText;
    private TextView centerNoteText;
    private TextView serviceNoteText;

    private ConstraintLayout frm_select_service_law_layout;
    private ConstraintLayout frm_select_service_law_acept_note_layout;
    private CheckBox frm_select_service_law_acept_note_check;
    private TextView frm_select_service_law_acept_note_txt_check;
    private TextView frm_select_service_law_note_text;
    private TextView frm_select_service_txt_law;

    private ConstraintLayout centerLayout;
    private ConstraintLayout serviceLayout;
    private ConstraintLayout btnCenter;
    private ConstraintLayout btnService;

    public SelectServiceAndCenterFragment() {

    }

    /**
     * The bundle is expected to carry a Serializable "doctor"; without it most setup steps do
     * nothing.
     */
    public static SelectServiceAndCenterFragment newInstance(Bundle bundle) {
        SelectServiceAndCenterFragment fragment = new SelectServiceAndCenterFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_service_and_center, container, false);

        // The steps below must run in this order. initialElements binds the views that the font,
        // list and visibility steps use. initialServiceList(0) sets centerItem and the flags that
        // handleViews reads to decide whether to skip this screen.
        fragmentUtils = new FragmentUtils(activity);

        getExtras();
        initialElements();
        initialFonts();
        initialCenterList();
        // Preselects the first center's first service, so centerItem and serviceItem are set
        // before the user touches either selector.
        initialServiceList(0);
        handleViews();
        setActionListener();

        return rootView;
    }


    private void getExtras() {
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
        }
    }

    /**
     * Requires centerItem to be set. The center id goes into the static GetTurnActivity.centerId
     * before the fragment is swapped in, and the flag string records which get-turn step is
     * showing.
     */
    private void insertSelectTimeFragment() {
        GetTurnActivity.centerId = centerItem.getId();

        Bundle bundle = new Bundle();
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", serviceItem);
        selectTimeFragment = SelectTimeFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectTimeFragment";
        fragmentUtils.loadFragmentForGetTurn(selectTimeFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }
    /**
     * Same hand-off as insertSelectTimeFragment, but the bundle also marks the turn as a requested
     * service with "isRequestedService" = "1".
     */
    private void insertChooseSubUserFragment() {
        GetTurnActivity.centerId = centerItem.getId();

        Bundle bundle = new Bundle();
        bundle.putString("isRequestedService", "1");
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", serviceItem);
        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    private void initialElements() {

        frm_select_service_law_acept_note_check = rootView.findViewById(R.id.frm_select_service_law_acept_note_check);
        frm_select_service_law_note_text = rootView.findViewById(R.id.frm_select_service_law_note_text);
        frm_select_service_law_acept_note_txt_check = rootView.findViewById(R.id.frm_select_service_law_acept_note_txt_check);
        frm_select_service_txt_law = rootView.findViewById(R.id.frm_select_service_txt_law);

        serviceNoteText = rootView.findViewById(R.id.frm_select_service_note_text);
        centerNoteText = rootView.findViewById(R.id.frm_select_center_note_text);
        nextStepText = rootView.findViewById(R.id.frm_select_service_and_center_next_btn_text);
        centerText = rootView.findViewById(R.id.frm_select_center_show_text);
        serviceText = rootView.findViewById(R.id.frm_select_service_show_text);

        frm_select_service_law_layout = rootView.findViewById(R.id.frm_select_service_law_layout);
        frm_select_service_law_acept_note_layout = rootView.findViewById(R.id.frm_select_service_law_acept_note_layout);

        centerLayout =rootView.findViewById(R.id.frm_select_center_layout);
        serviceLayout = rootView.findViewById(R.id.frm_select_service_layout);

        btnCenter = rootView.findViewById(R.id.frm_select_center_spinner_layout);
        btnService = rootView.findViewById(R.id.frm_select_service_spinner_layout);
        btnNextStep = rootView.findViewById(R.id.frm_select_service_and_center_next_btn);

    }

    /**
     * Both typefaces are loaded from the app's assets each time the view is created; bold goes to
     * the terms heading and the next button, regular to the rest.
     */
    private void initialFonts() {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        frm_select_service_law_note_text.setTypeface(tfb);
        frm_select_service_txt_law.setTypeface(tf);
        frm_select_service_law_acept_note_txt_check.setTypeface(tf);
        serviceNoteText.setTypeface(tf);
        centerNoteText.setTypeface(tf);
        centerText.setTypeface(tf);
        serviceText.setTypeface(tf);
        nextStepText.setTypeface(tfb);
    }

    /**
     * hiddenView counts the hidden selectors, from 0 to 2. With 2, the user has nothing to pick,
     * so the screen may be skipped entirely.
     */
    private void handleViews() {
        if (doctor != null) {
            int hiddenView = 0;

            // The center selector appears only when there are at least two centers; a single
            // center is already chosen by default.
            if (doctor.getCenters().size() > 1) {
                centerLayout.setVisibility(View.VISIBLE);
            } else {
                hiddenView++;
                centerLayout.setVisibility(View.GONE);
            }

            int requestedService = 0;

            // The service selector depends on every center, not just the selected one. For
            // example, with center A offering 1 service and center B offering 3, requestedService
            // is 1 and the selector stays visible.
            for (Center center : doctor.getCenters()) {
                if (center.getServices().size() > 1) {
                    requestedService++;
                }
            }

            if (requestedService > 0) {
                serviceLayout.setVisibility(View.VISIBLE);
            } else {
                hiddenView++;
                serviceLayout.setVisibility(View.GONE);
            }

            // Nothing to choose: go straight to time selection
            if (hiddenView == 2 && centerItem != null && !hasLaw && !isRequestedService) {
                firebaseEventLogger(getActivity(), "SelectTimeFragment_btn_Next", null);
                insertSelectTimeFragment();
            }
        }
    }

    private void setActionListener() {


        // setChecked(false) calls made elsewhere also reach this listener when they change the
        // state, which keeps isAccepted equal to the checkbox.
        frm_select_service_law_acept_note_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAccepted = isChecked;
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firebaseEventLogger(getActivity(), "SelectServiceAndCenterFragment_btn_Next", null);

                // Decision order: terms must be accepted first, then a requested service needs a
                // login, and everything else goes to time selection. For example, with hasLaw
                // true, isAccepted true, isRequestedService true and "isLogin" equal to "true",
                // the flow goes to sub-user selection. With hasLaw true and isAccepted false, only
                // the info toast is shown.
                if (hasLaw) {
                    if (isAccepted) {
                        if (isRequestedService) {
                            // Compares the stored "isLogin" preference against the literal "true";
                            // any other stored value sends the user to phone entry.
                            if (!loadFromPref(activity, "isLogin").equals("true")) {
                                enterLoginProcess();
                            } else {
                                // Only this branch, requested service with terms accepted, calls
                                // selectRequestBookStateConfig before loading the sub-user
                                // fragment.
                                GetTurnActivity.selectRequestBookStateConfig(activity);
                                insertChooseSubUserFragment();
                            }
                        } else {
                            insertSelectTimeFragment();
                        }
                    } else {
                        MDToast.makeText(activity, "موافقت خود را با قوانین اعلام نمایید", MDToast.LENGTH_LONG, MDToast.TYPE_INFO).show();
                    }
                } else {
                    if (isRequestedService) {
                        if (!loadFromPref(activity, "isLogin").equals("true")) {
                            enterLoginProcess();
                        } else {
                            insertChooseSubUserFragment();
                        }
                    } else {
                        insertSelectTimeFragment();
                    }
                }

            }
        });

        // Choosing a center rebuilds serviceArrayList for that center. That rebuild also reselects
        // its first service, which resets centerItem, serviceItem, the flags and the terms panel.
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTurnCenterCustomDialogClass spinnerAdapter = new GetTurnCenterCustomDialogClass(activity, "انتخاب مرکز درمانی", centerArrayList, new GetTurnCenterCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Center center, int position) {
                        centerPosition = position;
                        centerText.setText(center.getName());
                        initialServiceList(position);
                    }
                });
                spinnerAdapter.show();

            }
        });

        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTurnServiceCustomDialogClass spinnerAdapter = new GetTurnServiceCustomDialogClass(activity, "انتخاب خدمت", serviceArrayList, new GetTurnServiceCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Service service, int position) {
                        serviceText.setText(service.getAlias_title());
                        // The picked position indexes into the selected center's own services.
                        // This works because serviceArrayList was filled from that same center in
                        // the same order.
                        serviceItem = doctor.getCenters().get(centerPosition).getServices().get(position);
                        centerItem = doctor.getCenters().get(centerPosition);

                        // A new service invalidates any earlier acceptance, so the checkbox and
                        // the flag are cleared before the new terms are shown.
                        isAccepted = false;
                        frm_select_service_law_acept_note_check.setChecked(false);

                        // These three values drive the rest of this handler: terms decide hasLaw
                        // and the panel visibility, can_request decides isRequestedService, and
                        // request_desc is stored for later steps.
                        String terms_and_conditions = (serviceItem.getTerms_and_conditions());
                        String can_request = (serviceItem.getCan_request());
                        String request_desc = (serviceItem.getRequest_desc());

                        saveToPref(activity, "RequestBookDesc", request_desc);

                        // Terms count as absent when they are null, empty, or the text "null" in
                        // any letter case; in that case the terms panel is hidden and no
                        // acceptance is needed.
                        if (terms_and_conditions == null || terms_and_conditions.equalsIgnoreCase("") || terms_and_conditions.equalsIgnoreCase("null") || terms_and_conditions.equalsIgnoreCase(null)) {
                            hasLaw = false;
                            // Only can_request equal to "1" (case-insensitive) marks a requested
                            // service. The flag is also persisted as "is_book_requested", with "1"
                            // or "0", for screens outside this fragment.
                            if (can_request.equalsIgnoreCase("1")) {
                                isRequestedService = true;
                                saveToPref(activity, "is_book_requested", "1");
                            }
                            else
                            {
                                isRequestedService = false;
                                saveToPref(activity, "is_book_requested", "0");
                            }
                            frm_select_service_law_acept_note_check.setChecked(false);
                            // INVISIBLE rather than GONE hides the terms panels while keeping
                            // their space in the layout.
                            frm_select_service_law_acept_note_layout.setVisibility(View.INVISIBLE);
                            frm_select_service_law_layout.setVisibility(View.INVISIBLE);
                            frm_select_service_law_acept_note_layout.setVisibility(View.INVISIBLE);

                        } else {
                            hasLaw = true;
                            if (can_request.equalsIgnoreCase("1")) {
                                isRequestedService = true;
                                saveToPref(activity, "is_book_requested", "1");
                            }
                            else
                            {
                                isRequestedService = false;
                                saveToPref(activity, "is_book_requested", "0");
                            }

                            frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);
                            frm_select_service_law_layout.setVisibility(View.VISIBLE);
                            frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);

                            // From API 24 (N), fromHtml takes a mode flag, and compact mode is
                            // used there; older devices fall back to the one-argument form. The
                            // terms are rendered as HTML either way.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                frm_select_service_txt_law.setText(Html.fromHtml(serviceItem.getTerms_and_conditions(), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                frm_select_service_txt_law.setText(Html.fromHtml(serviceItem.getTerms_and_conditions()));
                            }
                        }

                    }
                });
                spinnerAdapter.show();
            }
        });
    }

    /**
     * Copies the doctor's centers into the list the center dialog shows and labels the selector
     * with the first center. With no doctor or no centers, the list stays empty and the label is
     * left unchanged.
     */
    private void initialCenterList() {
        centerArrayList = new ArrayList<>();
        if (doctor != null) {
            if (doctor.getCenters() != null && doctor.getCenters().size() > 0) {
                centerArrayList.addAll(doctor.getCenters());
                centerText.setText(doctor.getCenters().get(0).getName());
            }
        }
    }

    /**
     * position must be a valid index into doctor.getCenters(). It is 0 at startup and the dialog's
     * index after a center is chosen. The method rebuilds serviceArrayList from that center and
     * applies that center's first service exactly as a manual service pick would.
     */
    private void initialServiceList(int position) {
        serviceArrayList = new ArrayList<>();
        if (doctor != null) {
            if (doctor.getCenters() != null && doctor.getCenters().size() > 0) {
                if (doctor.getCenters().get(position).getServices() != null && doctor.getCenters().get(position).getServices().size() > 0) {
                    serviceArrayList.addAll(doctor.getCenters().get(position).getServices());

                    serviceText.setText(doctor.getCenters().get(position).getServices().get(0).getAlias_title());

                    isAccepted = false;
                    frm_select_service_law_acept_note_check.setChecked(false);

                    // These three values come from the first service of the center, which becomes
                    // the default selection below.
                    String terms_and_conditions = (doctor.getCenters().get(position).getServices().get(0).getTerms_and_conditions());
                    String can_request = (doctor.getCenters().get(position).getServices().get(0).getCan_request());
                    String request_desc = (doctor.getCenters().get(position).getServices().get(0).getRequest_desc());

                    saveToPref(activity, "RequestBookDesc", request_desc);

                    if (terms_and_conditions == null || terms_and_conditions.equalsIgnoreCase("") || terms_and_conditions.equalsIgnoreCase("null") || terms_and_conditions.equalsIgnoreCase(null)) {
                        hasLaw = false;
                        if (can_request.equalsIgnoreCase("1")) {
                            isRequestedService = true;
                            saveToPref(activity, "is_book_requested", "1");
                        }
                        else
                        {
                            isRequestedService = false;
                            saveToPref(activity, "is_book_requested", "0");
                        }
                        frm_select_service_law_acept_note_check.setChecked(false);
                        frm_select_service_law_acept_note_layout.setVisibility(View.INVISIBLE);
                        frm_select_service_law_layout.setVisibility(View.INVISIBLE);
                        frm_select_service_law_acept_note_layout.setVisibility(View.INVISIBLE);

                    } else {
                        hasLaw = true;
                        if (can_request.equalsIgnoreCase("1")) {
                            isRequestedService = true;
                            saveToPref(activity, "is_book_requested", "1");
                        }
                        else
                        {
                            isRequestedService = false;
                            saveToPref(activity, "is_book_requested", "0");
                        }

                        frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);
                        frm_select_service_law_layout.setVisibility(View.VISIBLE);
                        frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            frm_select_service_txt_law.setText(Html.fromHtml(doctor.getCenters().get(position).getServices().get(0).getTerms_and_conditions(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            frm_select_service_txt_law.setText(Html.fromHtml(doctor.getCenters().get(position).getServices().get(0).getTerms_and_conditions()));
                        }
                    }

                    // The default selection is stored last, after the flags and panels for it are
                    // set; the next button and handleViews read these fields.
                    serviceItem = doctor.getCenters().get(position).getServices().get(0);
                    centerItem = doctor.getCenters().get(position);
                } else {
                    // A center with no services leaves nothing to book, so an error dialog is
                    // shown, and its button closes the whole activity.
                    new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.doctor_null_services), new ErrorCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            activity.finish();
                        }
                    }).show();
                }

                // This runs whether or not the center had services. Any connection value other
                // than "1" shows a server-connection error whose button finishes the activity.
                if (!doctor.getCenters().get(position).getConnection().equals("1")) {
                    new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.connection_Failed_to_server), new ErrorCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            activity.finish();
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * Used when a requested service is chosen but the "isLogin" preference is not "true". It opens
     * phone entry with flag "RequestBook" and the current doctor, center and service, so the
     * booking can continue after login.
     */
    private void enterLoginProcess() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "RequestBook");
        bundle.putString("isRequestedService", "1");
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("service", serviceItem);

        enterPhoneFragment = EnterPhoneFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "enterPhoneFragment";
        fragmentUtils.loadFragmentForGetTurn(enterPhoneFragment, false);
        // Applies the same GetTurnActivity step state as time selection, while the flag string
        // records that phone entry is the active step.
        GetTurnActivity.selectTimeState(activity);
    }
}
