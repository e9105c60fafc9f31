/*
 * Shows a "no booking" screen: a message and one action, both read from the fragment arguments.
 * Tapping the action dispatches on the button's activity name. It can open a search, a doctor
 * profile, a center profile or a web view, and then it finishes the host activity. The arguments
 * are read in onCreateView before any view is filled. So the view, the click handler and the
 * dispatch all rely on the same dynamicButton field.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.draverio.draverio.R;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.HomeDynamicButton;
import com.draverio.draverio.utils.FragmentUtils;

public class NotGetBookActiveFragment extends Fragment {

    private View rootView;
    private TextView txt_not_get_book;
    private TextView frm_not_get_book_btn_goto_search;
    private ConstraintLayout frm_not_get_book_btn_inform_first_free_turn;
    private Activity activity;
    /**
     * Defaults to empty, but getString returns null when the "message" key is absent, so the field
     * can still end up null.
     */
    private String message = "";
    /**
     * Stays null when no arguments are set; onCreateView reads its title right away, so callers
     * must always pass "dynamic_button".
     */
    private HomeDynamicButton dynamicButton;
    private FragmentUtils fragmentUtils;
    private SessionManager sessionManager;
    private GlobalClass globalVariable;
    /**
     * These four values are matched against ActivityEntity.activityName in checkActivity; any
     * other name falls through the switch with no navigation.
     */
    private final String SEARCH = "search";
    private final String DOCTOR_PROFILE = "doctor_profile";
    private final String CENTER_PROFILE = "center_profile";
    private final String OPEN_WEBVIEW = "open_webview";
    private static final String TAG = NotGetBookActiveFragment.class.getSimpleName();
    private String postData;

    /**
     * The bundle is expected to carry a "message" string and a serializable HomeDynamicButton
     * under "dynamic_button".
     */
    public static NotGetBookActiveFragment newInstance(Bundle bundle) {
        NotGetBookActiveFragment fragment = new NotGetBookActiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and reused for the application, assets, helpers and every navigation
        // call below.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_not_get_book_active, container, false);

        globalVariable = (GlobalClass) activity.getApplication();
        fragmentUtils = new FragmentUtils(activity);
        sessionManager = new SessionManager(activity);

        // Order matters: extras must be read before the texts are set, and views must be found
        // before fonts and listeners are applied to them.
        getExtras();
        initialElements();
        initialFonts();
        setActionListener();
        txt_not_get_book.setText(message);
        frm_not_get_book_btn_goto_search.setText(dynamicButton.title);
        return rootView;
    }

    private void getExtras() {
        if (getArguments() != null) {
            message = getArguments().getString("message");
            dynamicButton = (HomeDynamicButton) getArguments().getSerializable("dynamic_button");
        }
    }

    private void initialElements() {
        txt_not_get_book = rootView.findViewById(R.id.txt_not_get_book);
        frm_not_get_book_btn_inform_first_free_turn = rootView.findViewById(R.id.frm_not_get_book_btn_inform_first_free_turn);
        frm_not_get_book_btn_goto_search = rootView.findViewById(R.id.frm_not_get_book_btn_goto_search);
    }

    private void initialFonts() {
        // Both typefaces are loaded from assets each time the view is created.
        Typeface typeface_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        txt_not_get_book.setTypeface(typeface_bold);
        frm_not_get_book_btn_goto_search.setTypeface(typeface_regular);
    }

    private void setActionListener() {
        // The click listener sits on the constraint layout, not on the text view showing the
        // button title.
        frm_not_get_book_btn_inform_first_free_turn.setOnClickListener(v -> {
            checkActivity(dynamicButton.activity);
            // finish runs after startActivity, so the new screen is already started when the host
            // closes; for an unmatched name the host simply closes.
            activity.finish();
        });
    }

    private void checkActivity(ActivityEntity activityEntity) {
        // Set before the switch, so it stays true even when no case matches; a null activityName
        // would throw when switched on.
        Statics.isFromDynamicButton = true;
        switch (activityEntity.activityName) {
            case SEARCH:
                Log.d(TAG, "checkActivity: search " + activityEntity.toString());
                Utility.setFilters(this.activity, activityEntity, globalVariable, sessionManager);
                Statics.isFromNotFoundTurn = true;
                // Written after Utility.setFilters, so this province value is the last one stored
                // under that key.
                Statics.saveToPref(this.activity, "filter_province_id_active", "0");
                Intent intent = new Intent(this.activity, MainActivity.class);
                intent.putExtra("flag", "fromCenterProfile-Search");
                this.activity.startActivity(intent);
                break;
            case DOCTOR_PROFILE:
                Log.d(TAG, "checkActivity: doctor profile " + activityEntity.toString());
                // Only the id and server id are filled; the profile screen receives a Doctor with
                // no other fields.
                Doctor doctor = new Doctor();
                doctor.setId(activityEntity.doctorId);
                doctor.setServer_id(activityEntity.serverId);
                Utility.goToDoctorProfileActivity(this.activity, doctor);
                break;
            case CENTER_PROFILE:
                Log.d(TAG, "checkActivity: center profile " + activityEntity.toString());
                Utility.goToCenterProfileActivity(this.activity, activityEntity.centerId);
                break;
            case OPEN_WEBVIEW:
                Log.d(TAG, "checkActivity: open webview " + activityEntity.toString());
                // Only the exact string "url" opens the link directly; every other type posts the
                // session certificate instead, e.g. certificate X yields postData "certificate=X".
                if (activityEntity.type.equals("url")) {
                    Utility.gotToDynamicWebViewAc(getActivity(), activityEntity.url);
                } else {
                    postData = "certificate=" + sessionManager.getCertificate();
                    Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), activityEntity.url, postData);
                }
                break;
        }
    }


}
