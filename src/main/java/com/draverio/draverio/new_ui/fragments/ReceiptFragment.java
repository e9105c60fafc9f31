/*
 * Shows the confirmation screen after an appointment is booked. It lists the booking's details,
 * lets the user share them as text, return to the turns list, or rate or share the app.
 * onCreateView runs the setup in a fixed order: arguments are read first, then views are bound,
 * then fonts are loaded, and only then are the note and rate button texts set and the detail rows
 * built. Both the receipt rows and the share text are built from the same dynamicParams JSON. A
 * stored preference flag, "bazaarComment", decides whether the bottom button rates the app in a
 * market or shares it; the click handler sets that flag and calls handleRateOrShare again to
 * refresh the labels.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;

import com.draverio.draverio.classes.G;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.MyTurnsActivity;

import java.util.Iterator;
import java.util.Random;

import com.draverio.draverio.models.Doctor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, fonts and the host activity are held in fields because the click listeners read them long
 * after onCreateView returns.
 */
public class ReceiptFragment extends Fragment {

    private View rootView;
    private Activity activity;
    private GlobalClass globalVariable;
    private ToastClass toastClass;
    private TextView noteText;
    private TextView shareText;
    private TextView returnHomeText;
    private TextView rateOrShareAppText;
    private ConstraintLayout btnRateOrShareApp;

    Typeface IRANSansMobile_Bold;
    Typeface IRANSansMobile;
    private CardView btnShare;
    private CardView btnReturnHome;
    private Doctor doctor;
    /**
     * A JSON object string. Each value is itself a JSON object with "title" and "value" keys; both
     * the receipt rows and the share text read it.
     */
    private String dynamicParams;
    /**
     * Set by getExtras and read only to choose between the request_book_success and rate_app_note
     * texts (with a smaller text size for the former).
     */
    private boolean isRequestedService = false;
    //rate in market
    boolean isRatedInMarket = false;

    boolean isSharedApp = false;
    /**
     * Values up to 50 select the vote flow; larger values select the market rating flow. It is
     * compared against 50 in both handleRateOrShare and the rate button listener.
     */
    int rndNumber;

    /**
     * The bundle is stored as fragment arguments so getExtras can read "doctor", "dynamicParams"
     * and "isRequestedService" from it.
     */
    public static ReceiptFragment newInstance(Bundle bundle) {
        ReceiptFragment receiptFragment = new ReceiptFragment();
        receiptFragment.setArguments(bundle);
        return receiptFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView and every listener use activity for resources, assets,
        // preferences and intents.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_receipt, container, false);
        // The application object is cast to GlobalClass so the current user's name, from
        // getUser_2, can be placed in the note texts.
        globalVariable = (GlobalClass) activity.getApplication();
        toastClass = new ToastClass(activity);
        // fixed value above 50: the market rating flow is always used
        rndNumber = 100;

        // getExtras must run before initialReceipt and handleRateOrShare, since both depend on
        // dynamicParams and isRequestedService.
        getExtras();

        initialElements();

        // Fonts must be loaded before initialReceipt, because the rows it creates take their
        // typefaces from these fields. If this ran later, the rows would get null typefaces.
        initialFonts();

        // Sets the note and button texts from the stored preference. It needs views bound,
        // globalVariable set and rndNumber assigned, which is why it comes after them.
        handleRateOrShare();

        initialReceipt();

        setActionListener();
        return rootView;
    }

    private void getExtras() {
        if (getArguments() != null) {
            // Only the key's presence matters: a bundle holding false under "isRequestedService"
            // still sets the flag to true.
            if (getArguments().containsKey("isRequestedService"))
                isRequestedService = true;

            doctor = (Doctor) getArguments().getSerializable("doctor");
            dynamicParams = getArguments().getString("dynamicParams");
        }
    }

    /**
     * Binds every view the other methods touch. Any later call that uses these fields depends on
     * this having run.
     */
    private void initialElements() {
        noteText = rootView.findViewById(R.id.frm_receipt_note_text);
        shareText = rootView.findViewById(R.id.frm_receipt_btn_share_text);
        returnHomeText = rootView.findViewById(R.id.frm_receipt_btn_return_home_text);
        rateOrShareAppText = rootView.findViewById(R.id.frm_receipt_next_btn_text);
        btnShare = rootView.findViewById(R.id.frm_receipt_btn_share);
        btnReturnHome = rootView.findViewById(R.id.frm_receipt_btn_return_home);
        btnRateOrShareApp = rootView.findViewById(R.id.frm_receipt_next_btn);

    }

    /**
     * Regular weight is used for the share and home labels; bold is used for the note and rate
     * button labels.
     */
    private void initialFonts() {
        IRANSansMobile = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        IRANSansMobile_Bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(IRANSansMobile_Bold);
        shareText.setTypeface(IRANSansMobile);
        returnHomeText.setTypeface(IRANSansMobile);
        rateOrShareAppText.setTypeface(IRANSansMobile_Bold);
    }

    /**
     * Registers click behaviour for the three buttons. The rate/share button's behaviour depends
     * on isRatedInMarket and Statics.marketName at the moment of the click, not when it was
     * registered.
     */
    private void setActionListener() {
        btnReturnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the turns list with flag "MyTurns" and finishes the host activity, so
                // pressing Back does not return to this receipt.
                Intent intent = new Intent(activity, MyTurnsActivity.class);
                intent.putExtra("flag", "MyTurns");
                startActivity(intent);
                activity.finish();
            }

        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text ACTION_SEND is started directly, with no chooser. If no app can
                // handle it, the catch below shows a toast instead.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                StringBuilder shareBody = new StringBuilder();
                shareBody.append(activity.getResources().getString(R.string.nabz_slogan)).append("\n");
                shareBody.append(activity.getResources().getString(R.string.information_of_turn_reciept)).append("\n");
                shareBody.append(activity.getResources().getString(R.string.status)).append(" : ").append("ویزیت نشده").append("\n");

                // Each entry's value is turned to a string and parsed again, so it works both for
                // a nested object and for a string holding JSON. Example:
                // {"a":{"title":"Clinic","value":"North"},"b":{"title":"","value":"x"},"c":{"title":"Room","value":null}}
                // adds the lines "Clinic : North" and "Room : -", and skips b.
                try {
                    JSONObject jObject = new JSONObject(dynamicParams);
                    Iterator<?> keys = jObject.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jObject.get(key).toString();
                        JSONObject param_meta = new JSONObject(value);
                        // Entries with an empty title are left out of the shared text, matching
                        // the rows that initialReceipt skips.
                        if (!param_meta.get("title").toString().equalsIgnoreCase("")) {
                            // A JSON null comes back as JSONObject.NULL, whose string form is
                            // "null", so it is shown as "-". A missing "title" or "value" key
                            // makes get throw, which ends the loop.
                            if (param_meta.get("value") != null && !param_meta.get("value").toString().equalsIgnoreCase("null")) {
                                shareBody.append(param_meta.get("title").toString()).append(" : ").append(param_meta.get("value").toString());
                                shareBody.append("\n");
                            } else {
                                shareBody.append(param_meta.get("title").toString()).append(" : ").append("-");
                                shareBody.append("\n");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs even after a JSONException. The share still goes out, holding only the
                // lines appended before the failure.
                shareBody.append(activity.getResources().getString(R.string.nabz_slogan2)).append("\n");
                shareBody.append("http://www.clinic-booking.example/panel/user/myTurn/").append("\n");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody.toString());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
                }
            }
        });

        btnRateOrShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRatedInMarket is set by handleRateOrShare from the stored flag. Once it is
                // true, this button only offers the app's share text through a chooser.
                if (isRatedInMarket) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                    startActivity(Intent.createChooser(intent, ""));

                } else {

                    // Each branch depends on Statics.marketName. A value matching no case makes
                    // the click do nothing.
                    switch (Statics.marketName) {
                        case "google_play":
                            if (rndNumber <= 50) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.URL_IWMF));
                                startActivity(intent);
                            } else {
                                // With rndNumber above 50, tapping under Google Play only rewrites
                                // the note. It sends no intent and stores no flag, so the button
                                // stays in rating mode.
                                if (isRequestedService) {
                                    noteText.setText(getString(R.string.request_book_success, globalVariable.getUser_2().getName(), "گوگل پلی"));
                                    noteText.setTextSize(11f);
                                } else {
                                    noteText.setText(getString(R.string.rate_app_note, globalVariable.getUser_2().getName(), "گوگل پلی"));
                                }
                            }

                            break;
                        case "bazaar":

                            // If the market app is missing, the rating intent could not be
                            // resolved. A toast is shown instead, and the flag is stored anyway.
                            if (G.isPackageInstalled("com.farsitel.bazaar", activity.getPackageManager())) {

                                if (rndNumber <= 50) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.URL_IWMF));
                                    startActivity(intent);
                                } else {
                                    // Opens the app's details page in the market app. setPackage
                                    // limits resolution to that single package.
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setData(Uri.parse("bazaar://details?id=com.draverio.draverio"));
                                    intent.setPackage("com.farsitel.bazaar");
                                    startActivity(intent);
                                    //click bazaar
                                    Statics.saveToPref(activity, "bazaarComment", "true");
                                    // Called again right after the flag is saved, so the button
                                    // label and note switch to share mode at once, without
                                    // recreating the fragment.
                                    handleRateOrShare();
                                }
                            } else {
                                toastClass.toastFunction("بازار بر روی گوشی شما نصب نیست!");
                                Statics.saveToPref(activity, "bazaarComment", "true");
                                // Storing the flag here as well means that, on a device without
                                // the market app, the next tap shares the app instead of showing
                                // the toast again.
                                handleRateOrShare();
                            }
                            break;

                        case "myket":
                            // The installed-package check decides between launching the market
                            // intent below and showing the toast with the flag stored.
                            if (G.isPackageInstalled("ir.mservices.market", activity.getPackageManager())) {

                                if (rndNumber <= 50) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.URL_IWMF));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setData(Uri.parse("bazaar://details?id=com.draverio.draverio"));
                                    intent.setPackage("com.farsitel.bazaar");
                                    startActivity(intent);
                                    Statics.saveToPref(activity, "bazaarComment", "true");
                                    handleRateOrShare();
                                }
                            } else {
                                toastClass.toastFunction("مایکت بر روی گوشی شما نصب نیست!");
                                Statics.saveToPref(activity, "bazaarComment", "true");
                                handleRateOrShare();
                            }
                            break;
                    }

                }
            }
        });
    }

    private int getRandomNumber(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Adds one horizontal row to frm_receipt_text_layout for each dynamicParams entry that has a
     * non-empty title. A JSONException stops the loop, and rows added before it remain on screen.
     */
    private void initialReceipt() {
        try {

            JSONObject jObject = new JSONObject(dynamicParams);

            Iterator<?> keys = jObject.keys();
            // 8dp, converted to pixels by Statics. It is used as the side and bottom padding of
            // every value and title cell.
            int padding8 = (int) Statics.convertDpToPixel(8, activity);

            LinearLayout textLayout = rootView.findViewById(R.id.frm_receipt_text_layout);
            LinearLayout.LayoutParams linearLayoutParams_row_wrapcontent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Widths are 0 with weights 0.6 and 0.4 over a weight sum of 1, so the value takes 60%
            // of each row and the title takes 40%, whatever the text length.
            LinearLayout.LayoutParams linearLayoutParams_value = new LinearLayout.LayoutParams(0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, 0.6f);
            LinearLayout.LayoutParams linearLayoutParams_title = new LinearLayout.LayoutParams(0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, 0.4f);

            while (keys.hasNext()) {

                String key = (String) keys.next();
                String value = jObject.get(key).toString();
                JSONObject param_meta = new JSONObject(value);
                // Same skip rule as the share text: an entry with an empty title produces no row.
                if (!param_meta.get("title").toString().equalsIgnoreCase("")) {
                    LinearLayout llRow = new LinearLayout(activity);
                    llRow.setLayoutParams(linearLayoutParams_row_wrapcontent);
                    llRow.setOrientation(LinearLayout.HORIZONTAL);
                    llRow.setWeightSum(1f);

                    TextView tvValue = new TextView(activity);
                    tvValue.setLayoutParams(linearLayoutParams_value);
                    tvValue.setPadding(padding8, 0, padding8, padding8);
                    tvValue.setGravity(Gravity.LEFT);
                    tvValue.setTextColor(activity.getResources().getColor(R.color.gray900));
                    tvValue.setTextSize(12f);
                    tvValue.setTypeface(IRANSansMobile);

                    // A null value or the literal "null" shows "-", so the row keeps its height
                    // and stays aligned.
                    if (param_meta.get("value") != null && !param_meta.get("value").toString().equalsIgnoreCase("null")) {
                        tvValue.setText(param_meta.get("value").toString());
                    } else {
                        tvValue.setText("-");
                    }

                    TextView tvTitle = new TextView(activity);
                    tvTitle.setLayoutParams(linearLayoutParams_title);
                    tvTitle.setPadding(padding8, 0, padding8, padding8);
                    tvTitle.setGravity(Gravity.RIGHT);
                    tvTitle.setTextColor(activity.getResources().getColor(R.color.gray900));
                    tvTitle.setTextSize(12f);
                    tvTitle.setTypeface(IRANSansMobile_Bold);
                    tvTitle.setText(param_meta.get("title").toString() + ":");

                    // The value view is added before the title view; the gravities put the value
                    // text to the left of its cell and the title text to the right of its cell.
                    llRow.addView(tvValue);
                    llRow.addView(tvTitle);

                    textLayout.addView(llRow);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the note text and button label from the stored "bazaarComment" flag and rndNumber. It
     * is called at setup and again after each market click that stores the flag.
     */
    private void handleRateOrShare() {
        // Once the flag has been stored as "true", share mode takes precedence over every market
        // and random-number branch.
        if (Statics.loadFromPref(activity, "bazaarComment").equals("true")) {
            isRatedInMarket = true;
            rateOrShareAppText.setText("معرفی");
            noteText.setText(getString(R.string.share_app_note, globalVariable.getUser_2().getName()));

        } else {
            // With rndNumber set to 100 in onCreateView, this vote branch is not taken, and
            // execution goes to the market branch below.
            if (rndNumber <= 50) {
                noteText.setText(globalVariable.getUser_2().getName() + " عزیز نوبت شما با موفقیت ثبت شد. با ثبت رای خود در جشنواره وب و موبایل، حامی معنوی نوبت‌یار باشید.");
                rateOrShareAppText.setText("ثبت رای");
            } else {
                // Reset to false explicitly, so the click listener uses the market rating path
                // until the flag is stored.
                isRatedInMarket = false;
                rateOrShareAppText.setText("ثبت نظر");

                // The market's display name is passed as the second format argument of the note
                // string. An unknown marketName leaves the note as it was in the layout.
                switch (Statics.marketName) {
                    case "google_play":
                        if (isRequestedService) {
                            noteText.setText(getString(R.string.request_book_success, globalVariable.getUser_2().getName(), "گوگل پلی"));
                            noteText.setTextSize(11f);
                        } else {
                            noteText.setText(getString(R.string.rate_app_note, globalVariable.getUser_2().getName(), "گوگل پلی"));

                        }
                        break;
                    case "bazaar":
                        if (isRequestedService) {
                            noteText.setText(getString(R.string.request_book_success, globalVariable.getUser_2().getName(), "کافه بازار"));
                            noteText.setTextSize(11f);
                        } else {
                            noteText.setText(getString(R.string.rate_app_note, globalVariable.getUser_2().getName(), "کافه بازار"));

                        }
                        break;
                    case "myket":
                        if (isRequestedService) {
                            noteText.setText(getString(R.string.request_book_success, globalVariable.getUser_2().getName(), "مایکت"));
                            noteText.setTextSize(11f);
                        } else {
                            noteText.setText(getString(R.string.rate_app_note, globalVariable.getUser_2().getName(), "مایکت"));

                        }
                        break;
                }
            }
        }
    }
}
