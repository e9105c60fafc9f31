/*
 * Shows a booking receipt: the fragment arguments supply a doctor, a JSON array of bill rows and
 * server-driven DynamicValues. The rows are listed in a RecyclerView, and four buttons plus a
 * rules text are set up from DynamicValues. onViewCreated runs the setup steps in a fixed order:
 * arguments are read first, then widgets are found, and only then are fonts, texts and listeners
 * applied. A click goes to a local action, a URL web view, or a web view posted with the session
 * certificate, depending on the button's type. The saved "bazaarComment" preference turns the
 * rate-or-share button from rating the app into sharing it.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.activities.MyTurnsActivity;
import com.draverio.draverio.adapters.BillListAdapter;
import com.draverio.draverio.classes.G;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.DynamicButton;
import com.draverio.draverio.models.DynamicValues;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptFragment2 extends Fragment {

    /**
     * Captured in onCreate and used as the Context for the session, fonts, toasts and preferences;
     * onCreateView already relies on it, so it must be set before the view is built.
     */
    private Activity activity;

    // widgets
    private TextView message;

    private RecyclerView billRV;
    private TextView rules;
    private Button myTurnBtn;
    private Button shareBtn;
    private Button seeConvBtn;
    private Button rateOrShareBtn;

    /**
     * Pairs parsed from dynamicParams in getExtras; if parsing throws, this stays null and is
     * handed to the adapter unchanged.
     */
    private List<Pair<String, String>> bill;
    private DynamicValues dynamicValues;
    private Doctor doctor;

    //variables
    private String dynamicParams;
    private SessionManager sessionManager;
    /**
     * Becomes true when the arguments merely contain the key, whatever its value; it selects the
     * request_book_success wording in handleRateOrShare.
     */
    private boolean isRequestedService = false;
    /**
     * Form body "certificate=<value>", sent by the POST web-view branch of every button listener.
     */
    private String postData;

    /**
     * Created lazily in adjustBtnWidth, so the ConstraintSet is cloned from the layout only once
     * and later calls add to the same set.
     */
    private ConstraintLayout constraintLayout;
    private ConstraintSet constraintSet;

    private View rootView;


    Typeface IRANSansMobile;
    Typeface IRANSansMobile_Bold;

    private ToastClass toastClass;
    private GlobalClass globalVariable;
    private int voteOrRateSelector;
    private String shareData;

    /**
     * Taken from dynamicButtons indexes 0 to 3, in that order, for myTurn, share, seeConv and
     * rateOrShare; the listeners read type and urlOrAction from these.
     */
    private DynamicButton mMyTurnBtn, mShareBtn, mRateOrShareBtn, mSeeConvBtn;

    /**
     * Set by handleRateOrShare from the stored preference; rateOrShareApp uses it to choose
     * between sharing and opening a market rating page.
     */
    boolean isRatedInMarket = false;
    boolean isSharedApp = false;

    /**
     * Expected argument keys are "doctor", "dynamicParams", "dynamicValues" and, optionally,
     * "isRequestedService".
     */
    public static ReceiptFragment2 newInstance(Bundle args) {
        ReceiptFragment2 fragment = new ReceiptFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receipt2, container, false);
        sessionManager = new SessionManager(activity);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getExtras must come first, because the later steps read bill and dynamicValues.
        // initialElements must come before everything that touches the widgets or sessionManager.
        getExtras();
        initialElements();
        initialFonts();
        setUpBillRV(bill);
        setBtnTextAndVisibility();
        setRules();
        handleRateOrShare();
        setActionListener();
    }

    private void getExtras() {
        // With no arguments every extra stays at its default, and no parsing or logging happens.
        if (getArguments() != null) {
            if (getArguments().containsKey("isRequestedService")) {
                isRequestedService = true;
            }
            doctor = (Doctor) getArguments().getSerializable("doctor");
            dynamicParams = getArguments().getString("dynamicParams");
            // dynamicParams is a JSON array of objects with "title" and "value"; a JSONException
            // is only printed, so the screen still loads without bill rows.
            try {
                bill = Utility.parseJsonArrayToPairs(new JSONArray(dynamicParams));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dynamicValues = (DynamicValues) getArguments().getSerializable("dynamicValues");
            Utility.logInfo(ReceiptFragment2.class, "dynamicParams: " + dynamicParams);
            Utility.logInfo(ReceiptFragment2.class, "dynamicValues: " + dynamicValues);
            Utility.logInfo(ReceiptFragment2.class, "bill : " + bill);
            Log.i("Receipt", "dynamicaValues:" + dynamicValues);
        }
    }

    private void initialElements() {
        message = rootView.findViewById(R.id.message);
        billRV = rootView.findViewById(R.id.bill);
        rules = rootView.findViewById(R.id.rules);
        rules.setMovementMethod(new ScrollingMovementMethod());
        rules.setMovementMethod(LinkMovementMethod.getInstance());
        myTurnBtn = rootView.findViewById(R.id.my_turn);
        shareBtn = rootView.findViewById(R.id.share);
        seeConvBtn = rootView.findViewById(R.id.see_cnvs);
        rateOrShareBtn = rootView.findViewById(R.id.rate_or_share);
        postData = "certificate=" + sessionManager.getCertificate();
        globalVariable = (GlobalClass) activity.getApplication();
        toastClass = new ToastClass(activity);
        // Compared against 50 in handleRateOrShare and rateOrShareApp. At 100 the
        // market-specific rating branches are taken.
        voteOrRateSelector = 100;
    }

    private void initialFonts() {
        IRANSansMobile = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        IRANSansMobile_Bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        message.setTypeface(IRANSansMobile_Bold);
        shareBtn.setTypeface(IRANSansMobile);
        myTurnBtn.setTypeface(IRANSansMobile);
        rateOrShareBtn.setTypeface(IRANSansMobile_Bold);
        seeConvBtn.setTypeface(IRANSansMobile);
    }

    private void setUpBillRV(List<Pair<String, String>> billList) {
        billRV.setLayoutManager(new LinearLayoutManager(activity));
        BillListAdapter billListAdapter = new BillListAdapter(activity);
        billListAdapter.submitList(billList);
        billRV.setAdapter(billListAdapter);
    }

    /**
     * Drops the first and last characters (the brackets of the array text) and wraps the rest as
     * the "scheduleDate" value. For example, [{"t":"x"}] becomes {"scheduleDate":{"t":"x"}}. Input
     * shorter than two characters makes substring throw.
     */
    private String prepareShareData(String dynamicParams) {
        String tempSection = dynamicParams.substring(1, dynamicParams.length() - 1);

        return "{\"scheduleDate\":" + tempSection + "}";
    }

    /**
     * A null dynamicValues leaves the rules visible with whatever text the layout holds. An
     * inactive rule uses INVISIBLE, so it keeps its space in the layout.
     */
    private void setRules() {
        if (dynamicValues != null) {
            if (dynamicValues.rule.isActive) {
                rules.setVisibility(View.VISIBLE);
                String rulesText = Utility.htmlDecode(dynamicValues.rule.content);
                rules.setText(rulesText);
            } else
                rules.setVisibility(View.INVISIBLE);
        } else
            rules.setVisibility(View.VISIBLE);

    }

    /**
     * Stretches the remaining button to 92% of the parent width once its partner is hidden. Any
     * value other than "myTurn" targets shareBtn, so setBtnTextAndVisibility passes "share" when
     * myTurn is inactive.
     */
    private void adjustBtnWidth(String btnType) {

        if (constraintLayout == null) {
            constraintLayout = (ConstraintLayout) rootView;
            constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
        }

        if (btnType.equals("myTurn")) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
            marginParams.setMargins(10, 15, 10, 0);
            constraintSet.constrainPercentWidth(myTurnBtn.getId(), 0.92f);
            constraintSet.constrainPercentHeight(myTurnBtn.getId(), 0.08f);
            myTurnBtn.setLayoutParams(layoutParams);
            // Connecting both sides to the parent, together with MATCH_CONSTRAINT, lets the
            // percent width take effect and centres the button.
            constraintSet.connect(myTurnBtn.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT);
            constraintSet.connect(myTurnBtn.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT);
            constraintSet.constrainWidth(myTurnBtn.getId(), ConstraintSet.MATCH_CONSTRAINT);
        } else {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
            marginParams.setMargins(10, 15, 10, 0);
            constraintSet.constrainPercentWidth(shareBtn.getId(), 0.92f);
            constraintSet.constrainPercentHeight(shareBtn.getId(), 0.08f);
            shareBtn.setLayoutParams(layoutParams);
            constraintSet.connect(shareBtn.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT);
            constraintSet.connect(shareBtn.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT);
            constraintSet.constrainWidth(shareBtn.getId(), ConstraintSet.MATCH_CONSTRAINT);
        }
        // Applies every constraint gathered in the cached set, including those added by an earlier
        // call in the same setup.
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Assumes dynamicValues is non-null and holds at least four buttons.
     */
    private void setBtnTextAndVisibility() {
        // get buttons from dynamic values
        mMyTurnBtn = dynamicValues.dynamicButtons.get(0);
        mShareBtn = dynamicValues.dynamicButtons.get(1);
        mSeeConvBtn = dynamicValues.dynamicButtons.get(2);
        mRateOrShareBtn = dynamicValues.dynamicButtons.get(3);

        // set text and visibility for my turn and share buttons
        if (!mMyTurnBtn.isActive && !mShareBtn.isActive) {
            myTurnBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
        } else {
            if (!mMyTurnBtn.isActive) {
                myTurnBtn.setVisibility(View.INVISIBLE);
                adjustBtnWidth("share");
            } else
                myTurnBtn.setText(mMyTurnBtn.title);

            if (!mShareBtn.isActive) {
                shareBtn.setVisibility(View.INVISIBLE);
                adjustBtnWidth("myTurn");
            } else
                shareBtn.setText(mShareBtn.title);

        }

        if (!mSeeConvBtn.isActive) {
            seeConvBtn.setVisibility(View.GONE);
        } else
            seeConvBtn.setText(mSeeConvBtn.title);

        if (!mRateOrShareBtn.isActive) {
            rateOrShareBtn.setVisibility(View.GONE);
        } else
            rateOrShareBtn.setText(mRateOrShareBtn.title);
    }

    private void setActionListener() {


        myTurnBtn.setOnClickListener(view -> {
            // The type decides the click: "action" runs local code, "url" opens a GET web view,
            // and any other value opens a web view that POSTs postData.
            if (mMyTurnBtn.type.equals("action"))
                openMyTurns();
            else if (mMyTurnBtn.type.equals("url"))
                Utility.gotToDynamicWebViewAc(getActivity(), mMyTurnBtn.urlOrAction);
            else
                Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), mMyTurnBtn.urlOrAction, postData);
        });

        shareBtn.setOnClickListener(view -> {
            if (mShareBtn.type.equals("action"))
                shareReceipt();
            else if (mShareBtn.type.equals("url"))
                Utility.gotToDynamicWebViewAc(getActivity(), mShareBtn.urlOrAction);
            else
                Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), mShareBtn.urlOrAction, postData);

        });

        seeConvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An "action" type on this button does nothing, because it has no local handler.
                if (mSeeConvBtn.type.equals("action"))
                    // no action is handled for this button
                    return;
                else if (mSeeConvBtn.type.equals("url"))
                    Utility.gotToDynamicWebViewAc(getActivity(), mSeeConvBtn.urlOrAction);
                else
                    Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), mSeeConvBtn.urlOrAction, postData);

            }
        });

        rateOrShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRateOrShareBtn.type.equals("action"))
                    rateOrShareApp();
                else if (mRateOrShareBtn.type.equals("url"))
                    Utility.gotToDynamicWebViewAc(getActivity(), mRateOrShareBtn.urlOrAction);
                else
                    Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), mRateOrShareBtn.urlOrAction, postData);

            }
        });

    }

    /**
     * Finishing the host activity removes the receipt from the back stack, so Back from the turns
     * list does not return here.
     */
    private void openMyTurns() {
        Intent intent = new Intent(activity, MyTurnsActivity.class);
        intent.putExtra("flag", "MyTurns");
        startActivity(intent);
        activity.finish();
    }

    private void shareReceipt() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        StringBuilder stringBuilder = new StringBuilder();

        // The shared text is built in order: the slogan, the receipt heading, a fixed status line,
        // one line per bill row, then the closing slogan and the site address.
        stringBuilder.append(activity.getResources().getString(R.string.nabz_slogan))
                .append("\n")
                .append(activity.getResources().getString(R.string.information_of_turn_reciept)).append("\n")
                .append(activity.getResources().getString(R.string.status)).append(" : ").append("ویزیت نشده").append("\n");
        try {
            JSONArray jsonArray = new JSONArray(dynamicParams);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Rows with an empty title are skipped. A JSON null or the text "null" is shown as
                // "-", so {"title":"Time","value":null} yields "Time : -". A missing key throws,
                // which ends the loop but keeps the lines already appended.
                if (!jsonObject.get("title").toString().equalsIgnoreCase("")) {
                    if (jsonObject.get("value") != null && !jsonObject.get("value").toString().equalsIgnoreCase("null")) {
                        stringBuilder.append(jsonObject.get("title").toString()).append(" : ").append(jsonObject.get("value").toString()).append("\n");
                    } else {
                        stringBuilder.append(jsonObject.get("title").toString()).append(" : ").append("-").append("\n");
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("TAG", "setShareClick: " + e.getMessage());
        }
        stringBuilder
                .append(activity.getResources().getString(R.string.nabz_slogan2)).append("\n")
                .append("https://www.booking-portal.example/").append("\n");

        sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        sendIntent.setType("text/plain");
        // ActivityNotFoundException means no installed app handles ACTION_SEND; the user gets a
        // toast instead of a crash.
        try {
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException anfe) {
            toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
        }
    }

    /**
     * Once isRatedInMarket is true, this only offers a share chooser. Otherwise it branches on
     * Statics.marketName, and an unmatched name does nothing. Because voteOrRateSelector is fixed
     * at 100, the URL_IWMF branches are never reached.
     */
    private void rateOrShareApp() {
        if (isRatedInMarket) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, ""));
        } else {

            switch (Statics.marketName) {
                case "bazaar":
                    if (G.isPackageInstalled("com.farsitel.bazaar", activity.getPackageManager())) {
                        if (voteOrRateSelector <= 50) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.URL_IWMF)));
                        } else {
                            // After opening the market's comment editor, the flag is saved and
                            // handleRateOrShare runs again, so the next tap shares instead of
                            // rating.
                            Intent i = new Intent(Intent.ACTION_EDIT);
                            i.setData(Uri.parse("bazaar://details?id=com.draverio.draverio"));
                            i.setPackage("com.farsitel.bazaar");
                            startActivity(i);
                            Statics.saveToPref(activity, "bazaarComment", "true");
                            handleRateOrShare();
                        }
                    } else {
                        toastClass.toastFunction("بازار بر روی گوشی شما نصب نیست!");
                        Statics.saveToPref(activity, "bazaarComment", "true");
                        handleRateOrShare();
                    }
                    break;

                case "myket":
                    if (G.isPackageInstalled("ir.mservices.market", activity.getPackageManager())) {
                        if (voteOrRateSelector <= 50) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.URL_IWMF)));
                        } else {
                            // This branch opens the comment page without saving the flag, so the
                            // button stays in rating mode.
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("myket://comment?id=com.draverio.draverio"));
                            startActivity(i);
                        }
                    } else {
                        // Saves the same "bazaarComment" key the first market uses; this key is
                        // the only flag handleRateOrShare reads.
                        toastClass.toastFunction("مایکت بر روی گوشی شما نصب نیست!");
                        Statics.saveToPref(activity, "bazaarComment", "true");
                        handleRateOrShare();
                    }
                    break;

                case "google_play":
                    if (voteOrRateSelector <= 50) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.URL_IWMF)));
                    } else {
                        // The message is updated before the rating page opens, and no flag is
                        // saved, so later taps open the rating page again.
                        message.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "گوگل پلی"));
                        Utility.openGooglePlayAppRating(activity);
                    }
                    break;
            }

        }
    }

    /**
     * Runs during setup and again after the flag is saved. It sets isRatedInMarket, the button
     * label and the message; the user's name always comes from sessionManager.
     */
    private void handleRateOrShare() {
        if (Statics.loadFromPref(activity, "bazaarComment").equals("true")) {
            isRatedInMarket = true;
            rateOrShareBtn.setText("معرفی");
            message.setText(getString(R.string.share_app_note, sessionManager.getUser().getName()));
        } else {
            if (voteOrRateSelector <= 50) {
                message.setText(sessionManager.getUser().getName() + " عزیز نوبت شما با موفقیت ثبت شد. با ثبت رای خود در جشنواره وب و موبایل، حامی معنوی پذیرش۲۴ باشید.");
                rateOrShareBtn.setText("ثبت رای");
            } else {
                isRatedInMarket = false;
                rateOrShareBtn.setText("ثبت نظر");
                // An unmatched marketName keeps the message from the layout but still sets the
                // rating label.
                switch (Statics.marketName) {
                    case "bazaar":
                        if (isRequestedService) {
                            message.setText(getString(R.string.request_book_success, sessionManager.getUser().getName(), "کافه بازار"));
                            // TextView.setTextSize takes scaled pixels, so the longer request
                            // message is shown at 11sp.
                            message.setTextSize(11);
                        } else
                            message.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "کافه بازار"));
                        break;
                    case "myket":
                        if (isRequestedService) {
                            message.setText(getString(R.string.request_book_success, sessionManager.getUser().getName(), "مایکت"));
                            message.setTextSize(11);
                        } else
                            message.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "مایکت"));

                        break;
                    case "google_play":
                        if (isRequestedService) {
                            message.setText(getString(R.string.request_book_success, sessionManager.getUser().getName(), "گوگل پلی"));
                            message.setTextSize(11);
                        } else
                            message.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "گوگل پلی"));

                        break;
                }
            }
        }
    }

}
