/*
 * Lets the user pick a doctor's treatment center and one of its services, then sends them to the
 * next step of the booking flow. The doctor comes in through the fragment arguments. On view
 * creation the default center and service are chosen, and the page can skip ahead or close the
 * activity when there is nothing to choose. Several fields are shared between setup and the click
 * handlers: the selected center and service, the centerPosition index, and four flags (center
 * chosen, service is a request, service has terms, terms accepted). The next-step button reads
 * these flags to choose between time selection, login, profile completion and sub-user selection.
 * Each step is loaded through FragmentUtils after the static GetTurnActivity fields are set.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.draverio.draverio.R;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.GetTurnCenterCustomDialogClass;
import com.draverio.draverio.custom_dialogs.GetTurnServiceCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;

import com.draverio.draverio.models.Center;

/**
 * The selected center and service are always taken from doctor.getCenters() by index.
 * centerArrayList and serviceArrayList are copies of the same lists in the same order, so an index
 * the dialogs return lines up with the doctor's data.
 */
public class SelectServiceAndCenterFragment extends Fragment
{
    private View rootView;
    private ScrollView fr_select_s_c_scroll;
    private ConstraintLayout frm_select_service_law_layout, frm_select_service_dissable_layout, frm_select_service_law_acept_note_layout, centerLayout, serviceLayout, btnCenter, btnService, btnNextStep;
    private CheckBox frm_select_service_law_acept_note_check;
    private TextView txt_dissable_book, frm_select_service_law_note_text, frm_select_service_law_acept_note_txt_check, frm_select_service_txt_law, serviceNoteText, centerNoteText, nextStepText, centerText, serviceText;
    private FragmentUtils fragmentUtils;
    private ToastClass toastClass;
    private Activity activity;
    private SelectTimeFragment selectTimeFragment;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private EnterPhoneFragment enterPhoneFragment;
    private CompleteUserInfoFragment completeUserInfoFragment;
    private Doctor doctor;
    private Service serviceItem;
    private Center centerItem;
    private ArrayList<Center> centerArrayList;
    private ArrayList<Service> serviceArrayList;
    /**
     * True once a center counts as chosen: at setup when the doctor has zero or one center, or
     * when the user picks a center in the dialog. Both the next-step and the service buttons only
     * show a toast while it is false.
     */
    private boolean FlagSelectCenter = false;
    /**
     * Set from the current service's can_request value ("1" gives true). It decides whether
     * next-step goes to the login and sub-user path or straight to time selection.
     */
    private boolean isRequestedService = false;
    /**
     * Mirrors the terms checkbox. It is reset to false whenever a different service becomes
     * current, so accepting one service's terms never carries over to another.
     */
    private boolean isAccepted = false;
    /**
     * True when the current service has terms text that is neither empty nor the literal "null".
     * Only then does next-step require isAccepted.
     */
    private boolean hasLaw = false;
    /**
     * Index into doctor.getCenters(). It starts at 0, so with a single center the first one is
     * used without a dialog. It is also forwarded to SelectTimeFragment.
     */
    private int centerPosition = 0;
    private SessionManager sessionManager;
    /**
     * Wraps the given bundle as the fragment arguments. getExtras later reads the Serializable
     * "doctor" entry from it, so callers must put one there.
     */
    public static SelectServiceAndCenterFragment newInstance(Bundle extras)
    {
        SelectServiceAndCenterFragment fragment = new SelectServiceAndCenterFragment();
        fragment.setArguments(extras);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host activity is captured here so that the helpers, dialogs and listeners created in
        // onCreateView can all use the same reference.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The order below matters. getExtras must set doctor before anything reads it.
        // initialElements must bind the views before initialFonts and before initialServiceList
        // writes to them. initialCenterList must fill centerArrayList before handleViews reads its
        // size. handleViews may already load the next fragment or show a closing dialog before the
        // listeners are attached.
        rootView = inflater.inflate(R.layout.fragment_select_service_and_center, container, false);
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        sessionManager = new SessionManager(activity);
        getExtras();
        initialElements();
        initialFonts();
        initialCenterList();
        handleViews();
        handelViewForFirstCenter();
        setActionListener();
        return rootView;
    }

    /**
     * Looks only at the first center's disable_booking flag. It needs doctor set; a doctor without
     * centers has nothing to check.
     */
    private void handelViewForFirstCenter() {
        // A disable_booking value of "1" on the first center means online booking is off. The next
        // button is hidden, and the dialog's button finishes the whole activity rather than just
        // dismissing.
        if (!doctor.getCenters().isEmpty() && doctor.getCenters().get(0).getSettings().getDisable_booking().equalsIgnoreCase("1")) {
            btnNextStep.setVisibility(View.GONE);
            new ErrorCustomDialogClass(activity, getString(R.string.dissable_booking_online), () -> {
                activity.finish();
            }).show();
        }
    }

    private void getExtras()
    {
        // Without arguments, doctor stays null and the later steps that check for null skip their
        // work.
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
        }
    }

    private void insertSelectTimeFragment()
    {
        // The chosen center id is published to the activity's static field before the next
        // fragment loads, so code outside this fragment can read it.
        GetTurnActivity.centerId = centerItem.getId();
        Bundle bundle = new Bundle();
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", serviceItem);
        // centerPosition is sent as well as the Center object, so the receiver can also index into
        // the doctor's center list.
        bundle.putInt("centerPosition", centerPosition);
        selectTimeFragment = SelectTimeFragment.newInstance(bundle);
        // The activity's static flag records which step is showing. loadFragmentForGetTurn then
        // swaps the fragment, and selectTimeState updates the activity for that step.
        GetTurnActivity.getTurnFragmentsFlag = "selectTimeFragment";
        fragmentUtils.loadFragmentForGetTurn(selectTimeFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }
    private void insertChooseSubUserFragment()
    {
        GetTurnActivity.centerId = centerItem.getId();
        Bundle bundle = new Bundle();
        // Sent as the string "1" rather than from the field, since this method is only reached on
        // paths where isRequestedService is true.
        bundle.putString("isRequestedService", "1");
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", serviceItem);
        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }
    /**
     * Binds every view field from the inflated layout. All later setup methods and listeners rely
     * on these references being non-null.
     */
    private void initialElements()
    {
        fr_select_s_c_scroll = rootView.findViewById(R.id.fr_select_s_c_scroll);
        frm_select_service_law_acept_note_check = rootView.findViewById(R.id.frm_select_service_law_acept_note_check);
        txt_dissable_book = rootView.findViewById(R.id.txt_dissable_book);
        frm_select_service_law_note_text = rootView.findViewById(R.id.frm_select_service_law_note_text);
        frm_select_service_law_acept_note_txt_check = rootView.findViewById(R.id.frm_select_service_law_acept_note_txt_check);
        frm_select_service_txt_law = rootView.findViewById(R.id.frm_select_service_txt_law);
        serviceNoteText = rootView.findViewById(R.id.frm_select_service_note_text);
        centerNoteText = rootView.findViewById(R.id.frm_select_center_note_text);
        nextStepText = rootView.findViewById(R.id.frm_select_service_and_center_next_btn_text);
        centerText = rootView.findViewById(R.id.frm_select_center_show_text);
        serviceText = rootView.findViewById(R.id.frm_select_service_show_text);
        frm_select_service_dissable_layout = rootView.findViewById(R.id.frm_select_service_dissable_layout);
        frm_select_service_law_layout = rootView.findViewById(R.id.frm_select_service_law_layout);
        frm_select_service_law_acept_note_layout = rootView.findViewById(R.id.frm_select_service_law_acept_note_layout);
        centerLayout = rootView.findViewById(R.id.frm_select_center_layout);
        serviceLayout = rootView.findViewById(R.id.frm_select_service_layout);
        btnCenter = rootView.findViewById(R.id.frm_select_center_spinner_layout);
        btnService = rootView.findViewById(R.id.frm_select_service_spinner_layout);
        btnNextStep = rootView.findViewById(R.id.frm_select_service_and_center_next_btn);
    }
    private void initialFonts()
    {
        // Both typefaces are loaded from the app's assets each time the view is created. Bold is
        // used for the terms heading and the next-step label, and normal for the rest.
        Typeface mFont_Normal = Typeface.createFromAsset(activity.getAssets(),  "fonts/IRANSansMobile(FaNum).ttf");
        Typeface mFont_Bold =  Typeface.createFromAsset(activity.getAssets(),  "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        frm_select_service_law_note_text.setTypeface(mFont_Bold);
        frm_select_service_txt_law.setTypeface(mFont_Normal);
        frm_select_service_law_acept_note_txt_check.setTypeface(mFont_Normal);
        txt_dissable_book.setTypeface(mFont_Normal);
        serviceNoteText.setTypeface(mFont_Normal);
        centerNoteText.setTypeface(mFont_Normal);
        centerText.setTypeface(mFont_Normal);
        serviceText.setTypeface(mFont_Normal);
        nextStepText.setTypeface(mFont_Bold);
    }
    private void handleViews()
    {
        // Counts how many of the two sections (center, service) end up hidden. A value of 2 means
        // there is nothing to choose at all.
        int GoneServiceCenter = 0;
        if (doctor != null)
        {
            if (doctor.getCenters().size() > 1)
            {
                centerLayout.setVisibility(View.VISIBLE);
            }
            else if (doctor.getCenters().size() == 1)
            {
                // With exactly one center the choice is implied. Its first service is preselected
                // through initialServiceList(0), and FlagSelectCenter lets next-step proceed
                // without a dialog.
                centerLayout.setVisibility(View.VISIBLE);
                initialServiceList(0);
                FlagSelectCenter = true;
            }
            else
            {
                // With no centers, initialServiceList(0) passes over its body because the list is
                // empty. centerItem and serviceItem therefore stay null, and the center section is
                // counted as hidden.
                centerLayout.setVisibility(View.GONE);
                GoneServiceCenter++;
                FlagSelectCenter = true;
                initialServiceList(0);
            }

            // Counts over every center, not only the selected one. For example, two centers where
            // only the second has 3 services gives 1, so the service section stays visible even
            // though the first center has none.
            int centersWithServices = 0;
            for (int i = 0; i < doctor.getCenters().size(); i++) {
                if (doctor.getCenters().get(i).getServices().size() >= 1) {
                    centersWithServices++;
                }
            }
            if (centersWithServices > 0) {
                serviceLayout.setVisibility(View.VISIBLE);
            } else {
                GoneServiceCenter++;
                serviceLayout.setVisibility(View.GONE);
            }

            // Neither a center nor a service to choose: go straight to time selection. Time
            // selection needs a center, so without one the no-services dialog closes the activity.
            if (GoneServiceCenter == 2)
            {
                Statics.firebaseEventLogger(getActivity(), "SelectTimeFragment_btn_Next", null);
                if (centerItem == null) {
                    new ErrorCustomDialogClass(activity, getString(R.string.doctor_null_services), () -> activity.finish()).show();
                    return;
                }
                insertSelectTimeFragment();
            }

            // centerArrayList is a copy of doctor.getCenters(), so its size matches. With several
            // centers only a hint is shown until the user picks one. With one center its name is
            // filled in directly.
            if (centerArrayList.size() > 1)
            {
                centerText.setHint("انتخاب مرکز درمانی");
                Log.i("log", "doctor have more than one center");
            }
            else if (doctor.getCenters() != null && doctor.getCenters().size() > 0)
            {
                centerText.setText(doctor.getCenters().get(0).getName());
            }
            // centerPosition is still 0 at this point, so this checks the first center's services
            // to decide whether to show the service hint.
            if (doctor.getCenters().get(centerPosition).getServices().size() > 0)
            {
                serviceText.setHint("انتخاب خدمت مورد نظر");
            }
        }
    }

    private void setActionListener()
    {
        frm_select_service_law_acept_note_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the user's tap is recorded here. Changing the service clears both this flag
                // and the checkbox.
                isAccepted = isChecked;
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The decision goes like this: is a center chosen, then do terms exist, then are
                // they accepted, then is this a request service, then login and profile state. A
                // plain (non-request) service always ends in time selection once any terms are
                // accepted.
                if (FlagSelectCenter)
                {
                    Statics.firebaseEventLogger(getActivity(), "SelectServiceAndCenterFragment_btn_Next", null);
                    if (hasLaw)
                    {
                        if (isAccepted)
                        {
                            if (isRequestedService)
                            {
                                // A request service needs a logged-in user. Without a session, or
                                // with a session but no stored user, the phone-entry step is
                                // loaded instead.
                                if (!sessionManager.isLogin())
                                {
                                    enterLoginProcess();
                                }
                                else
                                {
                                    if (sessionManager.getUser() == null)
                                    {
                                        Log.i("error","sessionManager.getUser() is null" );
                                        enterLoginProcess();
                                    }
                                    else
                                    {
                                        // Counts the profile as complete only when name, family,
                                        // gender and national code are all non-null and non-empty.
                                        // A complete profile goes on to choosing which user the
                                        // turn is for.
                                        if (sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().isEmpty() &&
                                                sessionManager.getUser().getFamily() != null && !sessionManager.getUser().getFamily().isEmpty()  &&
                                                sessionManager.getUser().getGender() != null && !sessionManager.getUser().getGender().isEmpty() &&
                                                sessionManager.getUser().getNationalCode() != null && !sessionManager.getUser().getNationalCode().isEmpty())
                                        {

                                            GetTurnActivity.selectRequestBookStateConfig(activity);
                                            insertChooseSubUserFragment();
                                        }
                                        else
                                        {
                                            // For an incomplete profile, a user with a national
                                            // code who is not marked as a foreigner ("1") is sent
                                            // to complete the profile. Any other user still goes
                                            // to sub-user selection.
                                            if (sessionManager.getUser().getNationalCode() != null && !sessionManager.getUser().getIs_foreigner().equalsIgnoreCase("1"))
                                            {
                                               enterCompleteUserInfoProcess();
                                            }
                                            else
                                            {
                                                GetTurnActivity.selectRequestBookStateConfig(activity);
                                                insertChooseSubUserFragment();
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                insertSelectTimeFragment();
                            }
                        }
                        else
                        {
                            // The terms exist but are not accepted. Besides the toast, the scroll
                            // view jumps to its bottom.
                            toastClass.toastFunction("موافقت خود را با قوانین اعلام نمایید");
                            fr_select_s_c_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                    else
                    {
                        // Without terms, a request service checks login only. Unlike the terms
                        // branch, this path does not check the profile fields and does not call
                        // selectRequestBookStateConfig before showing sub-user selection.
                        if (isRequestedService)
                        {
                            if (!sessionManager.isLogin())
                            {
                                enterLoginProcess();
                            }
                            else
                            {
                                insertChooseSubUserFragment();
                            }

                        }
                        else
                        {
                            insertSelectTimeFragment();
                        }
                    }
                }
                else
                {
                    toastClass.toastFunction("لطفا یکی از مراکز درمانی را انتخاب کنید");
                }
            }
        });

        btnCenter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new GetTurnCenterCustomDialogClass(activity, "انتخاب مرکز درمانی", centerArrayList, new GetTurnCenterCustomDialogClass.OnTextChangeListener()
                {
                    @Override
                    public void onItemClick(Center item, int position)
                    {
                        // Picking any center marks one as chosen and moves the index. The center's
                        // first service then becomes the default through initialServiceList, which
                        // also overwrites serviceItem, centerItem and the terms state.
                        FlagSelectCenter = true;
                        centerPosition = position;
                        centerText.setText(item.getName());
                        // This is the same disable_booking check as for the first center at setup.
                        // The service list is still loaded in this branch, but the dialog's button
                        // closes the activity.
                        if (doctor.getCenters().get(centerPosition).getSettings().getDisable_booking().equalsIgnoreCase("1")) {
                            // disable_book;
                            Log.i("p24", "this center is disable");
                            Log.i("p24", "this center disable book value is : " + doctor.getCenters().get(centerPosition).getSettings().getDisable_booking());
                            btnNextStep.setVisibility(View.GONE);
                            new ErrorCustomDialogClass(activity, getString(R.string.dissable_booking_online), () -> {
                                activity.finish();
                            }).show();

                            initialServiceList(position);
                        } else {
                            // enable_book;
                            btnNextStep.setVisibility(View.VISIBLE);
                            initialServiceList(position);
                            Log.i("p24", "this center disable book value is : " + doctor.getCenters().get(centerPosition).getSettings().getDisable_booking());
                        }
                    }
                }).show();
            }
        });

        btnService.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Services are only offered once a center is chosen, because serviceArrayList is
                // filled per center by initialServiceList.
                if (FlagSelectCenter)
                {
                    new GetTurnServiceCustomDialogClass(activity, "انتخاب خدمت", serviceArrayList, new GetTurnServiceCustomDialogClass.OnTextChangeListener() {
                        @Override
                        public void onItemClick(Service item, int position) {
                            serviceText.setText(item.getAlias_title());
                            // The dialog position is used to index the current center's service
                            // list. It matches because serviceArrayList was copied from that same
                            // list.
                            serviceItem = doctor.getCenters().get(centerPosition).getServices().get(position);
                            centerItem = doctor.getCenters().get(centerPosition);
                            // Any earlier acceptance is cleared in both the field and the
                            // checkbox, so the new service's terms must be accepted again.
                            isAccepted = false;
                            frm_select_service_law_acept_note_check.setChecked(false);
                            String law = serviceItem.getTerms_and_conditions();
                            String Request_Book = serviceItem.getCan_request();
                            String Request_Book_Desc = serviceItem.getRequest_desc();
                            // The request description and the is_book_requested flag are stored in
                            // preferences. Both branches below write the flag, so it always
                            // matches isRequestedService.
                            Statics.saveToPref(activity, "RequestBookDesc", Request_Book_Desc);
                            // Terms count as present unless they are empty or the literal text
                            // "null", compared without regard to case. For example, the value
                            // "NULL" hides the terms section and sets hasLaw to false.
                            if (!(law.equalsIgnoreCase("")) && !(law.equalsIgnoreCase("null")))
                            {
                                hasLaw = true;
                                if (Request_Book.equalsIgnoreCase("1")) {
                                    isRequestedService = true;
                                    Statics.saveToPref(activity, "is_book_requested", "1");
                                }
                                else {
                                    isRequestedService = false;
                                    Statics.saveToPref(activity, "is_book_requested", "0");
                                }
                                frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);
                                frm_select_service_law_layout.setVisibility(View.VISIBLE);
                                frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);
                                // From API 24 on, Html.fromHtml takes a mode flag, and compact
                                // mode is used there. Older versions use the single-argument
                                // overload.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    frm_select_service_txt_law.setText((Html.fromHtml(serviceItem.getTerms_and_conditions(), Html.FROM_HTML_MODE_COMPACT)));
                                } else {
                                    frm_select_service_txt_law.setText(Html.fromHtml(serviceItem.getTerms_and_conditions()));
                                }
                            }
                            else
                            {
                                hasLaw = false;

                                if (Request_Book.equalsIgnoreCase("1")) {
                                    isRequestedService = true;
                                    Statics.saveToPref(activity, "is_book_requested", "1");
                                }
                                else {
                                    isRequestedService = false;
                                    Statics.saveToPref(activity, "is_book_requested", "0");
                                }
                                // With no terms the checkbox is cleared as well, so a later
                                // service that has terms starts unaccepted.
                                frm_select_service_law_acept_note_check.setChecked(false);
                                frm_select_service_law_acept_note_layout.setVisibility(View.GONE);
                                frm_select_service_law_layout.setVisibility(View.GONE);
                                frm_select_service_law_acept_note_layout.setVisibility(View.GONE);
                            }
                        }
                    }).show();
                }
                else
                {
                    toastClass.toastFunction("لطفا یکی از مراکز درمانی را انتخاب کنید");
                }
            }
        });
    }
    private void initialCenterList()
    {
        // Always starts from a new empty list, so a doctor that is null or has no centers leaves
        // it empty rather than null. handleViews depends on it being non-null.
        centerArrayList = new ArrayList<>();
        if (doctor != null)
        {
            if (doctor.getCenters() != null && doctor.getCenters().size() > 0)
            {
                centerArrayList.addAll(doctor.getCenters());
            }
        }
    }
    private void initialServiceList(int position)
    {
        // Replaced on every call, so the service dialog only ever lists the services of the center
        // at the given position.
        serviceArrayList = new ArrayList<>();
        if (doctor != null)
        {
            if (doctor.getCenters() != null && doctor.getCenters().size() > 0)
            {
                if (doctor.getCenters().get(position).getServices() != null && doctor.getCenters().get(position).getServices().size() > 0)
                {
                    // The center's first service becomes the default. Its title, terms and request
                    // flags drive the view and the preferences exactly as if the user had picked
                    // it in the service dialog.
                    serviceArrayList.addAll(doctor.getCenters().get(position).getServices());
                    serviceText.setText(doctor.getCenters().get(position).getServices().get(0).getAlias_title());
                    isAccepted = false;
                    frm_select_service_law_acept_note_check.setChecked(false);
                    String law = doctor.getCenters().get(position).getServices().get(0).getTerms_and_conditions();
                    String Request_Book = doctor.getCenters().get(position).getServices().get(0).getCan_request();
                    String Request_Book_Desc = doctor.getCenters().get(position).getServices().get(0).getRequest_desc();
                    Statics.saveToPref(activity, "RequestBookDesc", Request_Book_Desc);
                    if (!(law.equalsIgnoreCase("")) && !(law.equalsIgnoreCase("null")))
                    {
                        hasLaw = true;
                        if (Request_Book.equalsIgnoreCase("1")) {
                            isRequestedService = true;
                            Statics.saveToPref(activity, "is_book_requested", "1");
                        }
                        else {
                            isRequestedService = false;
                            Statics.saveToPref(activity, "is_book_requested", "0");
                        }
                        frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);
                        frm_select_service_law_layout.setVisibility(View.VISIBLE);
                        frm_select_service_law_acept_note_layout.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            frm_select_service_txt_law.setText((Html.fromHtml(doctor.getCenters().get(position).getServices().get(0).getTerms_and_conditions(), Html.FROM_HTML_MODE_COMPACT)));
                        } else {
                            frm_select_service_txt_law.setText(Html.fromHtml(doctor.getCenters().get(position).getServices().get(0).getTerms_and_conditions()));
                        }
                    }
                    else
                    {
                        hasLaw = false;
                        if (Request_Book.equalsIgnoreCase("1")) {
                            isRequestedService = true;
                            Statics.saveToPref(activity, "is_book_requested", "1");
                        }
                        else {
                            isRequestedService = false;
                            Statics.saveToPref(activity, "is_book_requested", "0");
                        }
                        frm_select_service_law_acept_note_check.setChecked(false);
                        frm_select_service_law_acept_note_layout.setVisibility(View.GONE);
                        frm_select_service_law_layout.setVisibility(View.GONE);
                        frm_select_service_law_acept_note_layout.setVisibility(View.GONE);
                    }
                    // The defaults are set only when the center has services. Otherwise
                    // serviceItem and centerItem keep whatever values they held before.
                    serviceItem = doctor.getCenters().get(position).getServices().get(0);
                    centerItem = doctor.getCenters().get(position);
                }
                else
                {
                    // A center with no services cannot be booked, so the dialog's button finishes
                    // the activity.
                    new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.doctor_null_services), new ErrorCustomDialogClass.OnBtnClickListener()
                    {
                        @Override
                        public void onBtnClick()
                        {
                            activity.finish();
                        }
                    }).show();
                }
                // This runs whether or not the center has services. Any connection value other
                // than "1" shows a server-connection error that also finishes the activity, so two
                // dialogs can appear for the same center.
                if (!doctor.getCenters().get(position).getConnection().equals("1"))
                {
                    new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.connection_Failed_to_server), new ErrorCustomDialogClass.OnBtnClickListener()
                    {
                        @Override
                        public void onBtnClick()
                        {
                            activity.finish();
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * Used for request services when no logged-in user is available. The "RequestBook" flag and
     * the current doctor, center and service are passed on, so the phone-entry step has the whole
     * selection.
     */
    private void enterLoginProcess()
    {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "RequestBook");
        bundle.putString("isRequestedService", "1");
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("service", serviceItem);
        enterPhoneFragment = EnterPhoneFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "enterPhoneFragment";
        fragmentUtils.loadFragmentForGetTurn(enterPhoneFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }
    /**
     * Used when a logged-in user's profile lacks required fields. It passes the same bundle keys
     * as the login step and sets the activity's state and step flag the same way.
     */
    private void enterCompleteUserInfoProcess()
    {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "RequestBook");
        bundle.putString("isRequestedService", "1");
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("service", serviceItem);
        completeUserInfoFragment = CompleteUserInfoFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "completeUserInfoFragment";
        fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }
}
