/*
 * Shows the signed-in user's profile screen: it fills a name header from a server call, collapses
 * the avatar and fades in a toolbar name as the app bar scrolls, and links to bookmarks, turns,
 * help, edit-profile and logout. onCreate keeps the host activity; onCreateView then finds the
 * views, sets fonts, hooks the app bar and the click listeners, and starts getUserInfo.
 * getUserInfo posts the stored certificate with one lazily made Volley queue, saves the returned
 * user JSON to preferences and writes the name into both text views. Returning from any activity
 * started for a result calls getUserInfo again, and onDestroy stops and drops the queue.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.BookmarksActivity;
import com.draverio.draverio.new_ui.activities.EditProfileActivityNew;
import com.draverio.draverio.new_ui.activities.HelpSlidersActivity;
import com.draverio.draverio.new_ui.activities.MyTurnsActivity;
import com.draverio.draverio.new_ui.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.UserInfoCustomDialogClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Scroll percentage of the app bar at or above which the avatar shrinks away; below it the
     * avatar grows back.
     */
    private final static int PERCENTAGE_TO_ANIMATE_AVATAR = 10;
    /**
     * The toolbar name becomes visible only when the scroll percentage is strictly above this
     * value.
     */
    private final static int PERCENTAGE_TO_ANIMATE_TOOLBAR_TEXT = 80;

    /**
     * Tracks the avatar's current state so each shrink or grow animation starts once per crossing,
     * not on every offset callback.
     */
    private boolean mIsAvatarShown = true;
    /**
     * Total scroll range of the app bar, the divisor in onOffsetChanged; zero means it has not
     * been read yet.
     */
    private int mMaxScrollSize;

    private CircleImageView mProfileImage;
    private TextView userFullName;
    private TextView userFullNameInToolbar;
    private TextView bookmarksTitle;
    private TextView myTurnsTitle;
    private TextView guideTitle;
    private TextView messagesTitle;
    private TextView messageNoteText;
    private RelativeLayout btnBookmarks;
    private RelativeLayout btnMyTurns;
    private RelativeLayout btnHelp;
    private ImageView btnMenu;
    private ImageView btnEditProfile;
    private ImageView btnLogout;

    private LoadingCustomDialogClass loadingCustomDialogClass;
    private ToastClass toastClass;

    private View rootView;
    private Activity activity;
    private GlobalClass globalVariable;
    /**
     * Created on the first getUserInfo call and reused; onDestroy stops it and sets it back to
     * null.
     */
    private RequestQueue requestQueue;

    /**
     * Puts the given bundle in the fragment's arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static UserProfileFragment newInstance(Bundle args) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because onCreateView and every listener use this activity for dialogs,
        // intents, assets and preferences.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_profile_new_ui, container, false);

        // The application object is cast to GlobalClass; the profile-image dialog reads the user
        // from it.
        globalVariable = ((GlobalClass) activity.getApplication());
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        toastClass = new ToastClass(activity);

        // Order matters: initialFonts and setActionListener use the views found by
        // initialElements, and the avatar listener needs mProfileImage, which initialAppBarLayout
        // sets.
        initialElements();
        initialFonts();
        initialAppBarLayout();
        setActionListener();

        //Get User Info
        getUserInfo();

        return rootView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The range read in initialAppBarLayout comes before the view is laid out and can be zero,
        // so it is read again on the first callback that finds it zero.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // The offset is zero or negative as the bar collapses, so its absolute value is used; for
        // example a range of 400 and offset -40 gives 10 percent, which hides the avatar.
        int currentScrollPercentage = (Math.abs(i)) * 100
                / mMaxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR) {
            if (mIsAvatarShown) {
                mIsAvatarShown = false;

                mProfileImage.animate()
                        .scaleY(0).scaleX(0)
                        .setDuration(200)
                        .start();
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_ANIMATE_AVATAR) {
            if (!mIsAvatarShown) {
                mIsAvatarShown = true;

                mProfileImage.animate()
                        .scaleY(1).scaleX(1)
                        .start();
            }
        }

        // With a range of 400, an offset of -324 gives 81 percent and fades the name in; -320
        // gives exactly 80 and keeps it faded out.
        if (currentScrollPercentage > PERCENTAGE_TO_ANIMATE_TOOLBAR_TEXT) {
            userFullNameInToolbar.animate().alpha(1).setDuration(200).start();
        }

        if (currentScrollPercentage <= PERCENTAGE_TO_ANIMATE_TOOLBAR_TEXT) {
            userFullNameInToolbar.animate().alpha(0).start();
        }
    }

    private void initialAppBarLayout() {
        // Registers this fragment for offset callbacks and makes sure the avatar starts visible,
        // matching mIsAvatarShown.
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.frm_profile_appbar);
        mProfileImage = (CircleImageView) rootView.findViewById(R.id.frm_profile_user_image);
        mProfileImage.setVisibility(View.VISIBLE);

        appBarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appBarLayout.getTotalScrollRange();
    }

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
        btnMenu = (ImageView) rootView.findViewById(R.id.frm_profile_menu_btn);
        btnEditProfile = (ImageView) rootView.findViewById(R.id.frm_profile_edit_btn);
        btnLogout = (ImageView) rootView.findViewById(R.id.frm_profile_logout_btn);
    }

    private void initialFonts() {
        // Regular face for the note text, bold face for every title and both name views.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface faceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        userFullName.setTypeface(faceBold);
        bookmarksTitle.setTypeface(faceBold);
        myTurnsTitle.setTypeface(faceBold);
        guideTitle.setTypeface(faceBold);
        messagesTitle.setTypeface(faceBold);
        messageNoteText.setTypeface(face);
        userFullNameInToolbar.setTypeface(faceBold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getUserInfo();
    }

    private void setActionListener() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer through a static field on the landing activity, so that
                // activity must already have set it.
                ActivityLandingP24.mDrawer.openDrawer();
            }
        });

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditProfileActivityNew.class);
                startActivityForResult(intent, 1);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog: only the confirm button logs out; the other button does
                // nothing and the dialog just closes.
                new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnCancelTurnClick() {
                        logout();
                    }

                    @Override
                    public void onBtnCancelClick() {

                    }
                }, "آیا از خروج از حساب کاربری خود اطمینان دارید؟", "خارج میشم!", "خیر", "deleteSubUser").show();
            }
        });

        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the user held by GlobalClass, not the JSON just fetched, with buttons that
                // lead to editing the profile or to the same logout confirmation as the logout
                // icon.
                new UserInfoCustomDialogClass(activity, globalVariable.getUser_2(), new UserInfoCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnEditProfile() {
                        Intent intent = new Intent(activity, EditProfileActivityNew.class);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onBtnLogout() {
                        new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                            @Override
                            public void onBtnCancelTurnClick() {
                                logout();
                            }

                            @Override
                            public void onBtnCancelClick() {

                            }
                        }, "آیا از خروج از حساب کاربری خود اطمینان دارید؟", "خارج میشم!", "خیر", "deleteSubUser").show();
                    }
                }).show();
            }
        });

        btnMyTurns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyTurnsActivity.class);
                startActivity(intent);
            }
        });

        btnBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BookmarksActivity.class);
                startActivity(intent);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HelpSlidersActivity.class);
                startActivity(intent);
            }
        });
    }

    private void logout() {
        // Logging out clears both preference values to empty strings, then opens the landing
        // screen with the "home" flag and finishes the current activity so back does not return
        // here.
        Statics.saveToPref(activity, "isLogin", "");
        Statics.saveToPref(activity, "certificate", "");

        toastClass.toastFunction(getString(R.string.exit_profile_success));
        Intent i = new Intent(activity, ActivityLandingP24.class);
        i.putExtra("flag", "home");
        startActivity(i);
        activity.finish();
    }

    private void showLoadingDialog() {
        // Made non-cancelable so the user cannot dismiss it while the request is running; the
        // isShowing check keeps repeated calls from showing it twice.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * When offline, shows a retry dialog whose button calls this method again. When online, POSTs
     * the stored certificate to Statics.URL_GET_USER. One RequestQueue is created on the first call and reused.
     */
    private void getUserInfo() {
        if (!Assist.isNetworkConnected(activity)) {
            // Each tap on the retry button calls getUserInfo again, which checks the connection
            // afresh and may show another retry dialog.
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getUserInfo();
                }
            }).show();
        } else {
            showLoadingDialog();

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity);
            String url = Statics.URL_GET_USER;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The loading dialog is closed before parsing, so it goes away on
                            // success, on a non-success status and on malformed JSON alike.
                            dismissLoadingDialog();

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String message = null;

                                if (jsonObject.has("message"))
                                    message = jsonObject.getString("message");

                                // Only a status of "1", compared without case, counts as success;
                                // a success reply without a "result" key changes nothing on
                                // screen.
                                if (status.equalsIgnoreCase("1")) {

                                    if (jsonObject.has("result")) {
                                        String userJsonString = jsonObject.get("result").toString();
                                        // The raw result JSON is stored under "userJson" before it
                                        // is parsed, so the preference holds the same text the
                                        // screen was built from.
                                        Statics.saveToPref(activity, "userJson", userJsonString);
                                        User user = new Gson().fromJson(userJsonString, User.class);

                                        //Set User Name
                                        if (user.getName() != null && user.getFamily() != null && !user.getName().equals("")) {
                                            userFullName.setText(String.format("%s %s", user.getName(), user.getFamily()));
                                            userFullNameInToolbar.setText(String.format("%s %s", user.getName(), user.getFamily()));
                                        } else {
                                            userFullName.setText(user.getCell());
                                            userFullNameInToolbar.setText(user.getCell());
                                        }
                                    }

                                } else {
                                    // getString throws when "message" is missing, so a failed
                                    // reply without a message ends in the catch block with the
                                    // generic error dialog instead of this one.
                                    Log.i("p24", "getUserInfo message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed or unexpected JSON shows a generic error dialog built
                                // from a string resource.
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "getUserInfo error is : " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Skips the UI work when the fragment is no longer attached, since the dialog
                    // and toast need a live activity.
                    if (!isAdded() || getActivity() == null)
                        return;

                    error.getMessage();
                    dismissLoadingDialog();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("certificate", Statics.loadFromPref(activity, "certificate"));
                    return params;
                }
            };
            // Uses the app's own timeout with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }
}
