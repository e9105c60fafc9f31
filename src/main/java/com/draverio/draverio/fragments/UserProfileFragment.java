/*
 * Shows the signed-in user's profile screen. onCreateView binds the views, sets fonts, hooks up
 * the collapsing app bar and the click handlers, and then fetches the user from the server.
 * getUserInfo posts the session certificate, stores the returned user JSON in SessionManager and
 * fills both name labels. onActivityResult runs it again, so edits made in another screen show up
 * on return. onOffsetChanged shrinks the avatar and fades in the toolbar name as the app bar
 * collapses. Logout can be reached from a button or from the avatar's dialog; it clears the
 * session and opens MainActivity.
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

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.BookmarksActivity;
import com.draverio.draverio.activities.EditProfileActivityNew;
import com.draverio.draverio.activities.HelpSlidersActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.MyTurnsActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.custom_dialogs.UserInfoCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Collapse percentage at or above which the avatar scales down to zero; below it the avatar
     * scales back to full size.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 10;

    private CircleImageView mProfileImage;
    /**
     * Records the avatar's last animated state, so each scale animation starts once per crossing
     * of the threshold and not again on every offset callback.
     */
    private boolean mIsAvatarShown = true;
    /**
     * Total scroll range of the app bar, used as the divisor in onOffsetChanged; it is read in
     * initialAppBarLayout and read again on an offset callback while it is still zero.
     */
    private int mMaxScrollSize;
    /**
     * Collapse percentage above which the toolbar name fades to fully opaque; at or below it, the
     * name fades to transparent.
     */
    private static final int PERCENTAGE_TO_ANIMATE_TOOLBAR_TEXT = 80;
    private GlobalClass globalVariable;
    private RelativeLayout loadingLayout;
    private TextView userFullName, bookmarksTitle, myTurnsTitle, guideTitle, messagesTitle, messageNoteText, userFullNameInToolbar;
    private RelativeLayout btnBookmarks, btnMyTurns, btnHelp;
    private ImageView btnMenu, btnEditProfile, btnLogout;
    private SessionManager sessionManager;
    private ToastClass toastClass;
    private View rootView;
    /**
     * Host activity captured in onCreate; it is the Context for views, dialogs, intents and the
     * request queue.
     */
    private Activity activity;
    private CoordinatorLayout mainLayout;

    public UserProfileFragment() {
    }

    /**
     * Factory that passes the given Bundle to setArguments before returning the new instance.
     */
    public static UserProfileFragment newInstance(Bundle args) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView and the later network callbacks use this field, and
        // onCreateView depends on it being set.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_user_profile_new_ui, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        toastClass = new ToastClass(activity);

        // Order matters here. initialElements must bind the views before fonts and listeners touch
        // them. initialAppBarLayout assigns mProfileImage before setActionListener gives it a
        // click handler. getUserInfo runs last because it uses loadingLayout, mainLayout and the
        // name labels.
        initialElements();
        initialFonts();
        initialAppBarLayout();
        setActionListener();
        getUserInfo();

        return rootView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // getTotalScrollRange can be zero before the app bar has been laid out, so the value
        // captured at setup is refreshed here.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Integer percentage of the collapse; offset is zero or negative while collapsing. With a
        // range of 200, an offset of -30 gives 30*100/200 = 15, past the avatar threshold of 10.
        // An offset of -170 gives 85, past the toolbar threshold of 80.
        int percentage = (Math.abs(offset)) * 100 / mMaxScrollSize;

        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
            mProfileImage.animate()
                    .scaleY(0).scaleX(0)
                    .setDuration(200)
                    .start();
        }

        if (percentage < PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            mProfileImage.animate()
                    .scaleY(1).scaleX(1)
                    .start();
        }

        // Above 80% the toolbar copy of the name fades in over 200 ms; at 80% or less it fades
        // out. This animation restarts on every callback, unlike the avatar's.
        if (percentage > PERCENTAGE_TO_ANIMATE_TOOLBAR_TEXT)
            userFullNameInToolbar.animate().alpha(1f).setDuration(200).start();
        if (percentage <= PERCENTAGE_TO_ANIMATE_TOOLBAR_TEXT)
            userFullNameInToolbar.animate().alpha(0f).start();
    }//end of onOffsetChanged


    private void initialAppBarLayout() {
        AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(R.id.frm_profile_appbar);

        mProfileImage = rootView.findViewById(R.id.frm_profile_user_image);
        // Starts visible, matching mIsAvatarShown being true while the app bar is expanded.
        mProfileImage.setVisibility(View.VISIBLE);


        // Because this fragment is the listener, onOffsetChanged receives every scroll change of
        // this app bar.
        appbarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
    }//end of initialAppBarLayout


    private void initialElements() {
        userFullName = (TextView) rootView.findViewById(R.id.frm_profile_user_fullName);
        bookmarksTitle = (TextView) rootView.findViewById(R.id.frm_profile_bookmarks_text);
        myTurnsTitle = (TextView) rootView.findViewById(R.id.frm_profile_my_turns_text);
        guideTitle = (TextView) rootView.findViewById(R.id.frm_profile_guide_text);
        messagesTitle = (TextView) rootView.findViewById(R.id.frm_profile_messages_title);
        messageNoteText = (TextView) rootView.findViewById(R.id.frm_profile_messages_note);
        userFullNameInToolbar = (TextView) rootView.findViewById(R.id.frm_profile_user_fullName_toolbar);

        btnBookmarks = (RelativeLayout) rootView.findViewById(R.id.frm_profile_bookmarks_layout);
        btnMyTurns = (RelativeLayout) rootView.findViewById(R.id.frm_profile_my_turns_layout);
        btnHelp = (RelativeLayout) rootView.findViewById(R.id.frm_profile_guide_layout);

        loadingLayout = rootView.findViewById(R.id.loading_layout);

        btnMenu = rootView.findViewById(R.id.frm_profile_menu_btn);
        btnEditProfile = rootView.findViewById(R.id.frm_profile_edit_btn);
        btnLogout = rootView.findViewById(R.id.frm_profile_logout_btn);
        mainLayout = rootView.findViewById(R.id.coordinator);
    }//end of initialElements


    private void initialFonts() {
        // The number-variant font goes to the note text and the bold font to the titles and both
        // name labels; both are loaded from the app's assets each time the view is created.
        Typeface typefaceNumber = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        userFullName.setTypeface(typefaceBold);
        bookmarksTitle.setTypeface(typefaceBold);
        myTurnsTitle.setTypeface(typefaceBold);
        guideTitle.setTypeface(typefaceBold);
        messagesTitle.setTypeface(typefaceBold);
        messageNoteText.setTypeface(typefaceNumber);
        userFullNameInToolbar.setTypeface(typefaceBold);

    }//end of initialFonts

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the user again after any returning activity, whatever the request code or
        // result. This covers the edit screen, which is started with request code 1.
        getUserInfo();
    }

    private void setActionListener() {
        // The menu handler casts the host to MainActivity to open its drawer, so this fragment
        // must be hosted by MainActivity.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).mDrawer.openDrawer();
            }
        });
        //edit user profile information
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditProfileActivityNew.class);
                // Started for a result so that onActivityResult refreshes the shown name after
                // editing.
                startActivityForResult(intent, 1);
            }
        });

        //logout from user profile
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the confirm callback logs out, and the cancel
                // callback does nothing here.
                new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnCancelTurnClick() {
                        logout();
                    }

                    @Override
                    public void onBtnCancelClick() {

                    }
                }, "آیا از خروج از حساب کاربری خود اطمینان دارید؟", "خارج میشم!", "خیر", "deleteSubUser")
                        .show();
            }
        });

        //show user info dialog with edit and logout options
        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the user stored in SessionManager, which getUserInfo overwrites
                // on each successful fetch. Until that fetch returns, the dialog shows whatever
                // the session held before.
                new UserInfoCustomDialogClass(activity, sessionManager.getUser(), new UserInfoCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnEditProfile() {
                        Intent intent = new Intent(activity, EditProfileActivityNew.class);
                        startActivityForResult(intent, 1);
                    }


                    @Override
                    public void onBtnLogout() {
                        // Same confirmation flow as the logout button, opened from inside the info
                        // dialog.
                        new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                            @Override
                            public void onBtnCancelTurnClick() {
                                logout();
                            }

                            @Override
                            public void onBtnCancelClick() {

                            }
                        }, "آیا از خروج از حساب کاربری خود اطمینان دارید؟", "خارج میشم!", "خیر", "deleteSubUser")
                                .show();
                    }
                }).show();
            }
        });

        //show my turns list
        btnMyTurns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyTurnsActivity.class);
                startActivity(intent);
            }
        });

        //show bookmarks list
        btnBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BookmarksActivity.class);
                startActivity(intent);
            }
        });

        //show slider help
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HelpSlidersActivity.class);
                startActivity(intent);
            }
        });
    }//end of setActionListener


    private void logout() {
        // The session is cleared first, then MainActivity is started with the extra flag set to
        // home. The host activity is then finished, so the back button does not return to this
        // profile.
        sessionManager.logout();
        toastClass.toastFunction(getString(R.string.exit_profile_success));
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("flag", "home");
        startActivity(intent);
        activity.finish();
    }


    private void getUserInfo() {
        // When offline, no request is sent; the retry dialog calls this method again, which checks
        // connectivity again before trying.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getUserInfo();
                }
            }).show();
        } else {
            // The loading overlay shown here is hidden in onResponse, or in the error listener
            // while the fragment is still attached.
            Utility.showProgressBar(loadingLayout, mainLayout);
            // Each call creates a new queue; the finished listener below stops it once its request
            // completes.
            final RequestQueue queue = Volley.newRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_USER,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when status is missing; the catch
                                // below handles it and shows the generic error dialog.
                                String status = jsonObject.getString("status");
                                String message = null;
                                if (jsonObject.has("message"))
                                    message = jsonObject.getString("message");

                                // Only a status of 1, compared case-insensitively, counts as
                                // success. A success without a result key changes nothing except
                                // hiding the overlay.
                                if (status.equalsIgnoreCase("1")) {

                                    if (jsonObject.has("result")) {
                                        // get followed by toString turns the result object back
                                        // into JSON text, which is both stored and parsed by Gson.
                                        String result = jsonObject.get("result").toString();
                                        // The raw result JSON is saved to the session before it is
                                        // parsed into a User for display.
                                        sessionManager.setUser(result);
                                        User userInfo = new Gson().fromJson(result, User.class);
                                        // Shows getCell() when name or family is null or name is
                                        // empty. An empty family with a non-empty name still takes
                                        // the full-name branch, so the label ends with a trailing
                                        // space.
                                        if (userInfo.getName() == null || userInfo.getFamily() == null || userInfo.getName().equals("")) {
                                            userFullName.setText(userInfo.getCell());
                                            userFullNameInToolbar.setText(userInfo.getCell());
                                        } else {
                                            userFullName.setText(String.format("%s %s", userInfo.getName(), userInfo.getFamily()));
                                            userFullNameInToolbar.setText(String.format("%s %s", userInfo.getName(), userInfo.getFamily()));
                                        }

                                    }

                                } else {
                                    // message is read here with getString, so a failure response
                                    // without a message key throws at this point. The catch then
                                    // shows the generic error instead of the server message.
                                    Log.i("p24", "getUserInfo message is : " + jsonObject.getString("message"));
                                    // The dialog is shown only while the fragment is still
                                    // attached; if it was detached while the request was in
                                    // flight, nothing is shown.
                                    if (isAdded() && getActivity() != null)
                                        new ErrorCustomDialogClass(activity, message).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (isAdded() && getActivity() != null)
                                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "getUserInfo error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Returns before touching any views once the fragment is detached, so
                            // in that case the overlay is not hidden here.
                            if (!isAdded() || getActivity() == null)
                                return;

                            error.getMessage();
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The session certificate is the only POST parameter; Volley calls getParams
                    // when it builds the request body, so the value current at send time is used.
                    params.put("certificate", sessionManager.getCertificate());
                    return params;
                }
            };
            // Timeout comes from Statics.TIME_OUT, with one retry and a backoff multiplier of 1.0.
            // Volley adds the current timeout times the multiplier, so the single retry waits
            // twice the initial timeout.
            postRequest.setRetryPolicy(
                    new DefaultRetryPolicy(Statics.TIME_OUT,
                            1,
                            1.0f));
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    queue.stop();
                }
            });
            queue.add(postRequest);
        }
    }
}
