/*
 * Builds a booking receipt screen from the fragment's arguments and, each time the view is
 * created, shows one modal dialog that asks the user either to share the app or to leave a store
 * review. onCreateView inflates the layout and wires three action rows to onClick. It picks the
 * dialog from the "bazaarComment" preference, asks ActivityGetTurnInformationP24 to refresh its
 * timeline with "2", then fills the receipt either from a dynamic "bill" JSON or from the
 * serialized Receipt. onClick either returns to ActivityLandingP24 in a fresh task or shares the
 * receipt as plain text. The first-level dialog is kept in followUpDialog so that onDestroyView
 * can dismiss it.
 */
package com.draverio.draverio;

import com.draverio.draverio.classes.G;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import java.util.Iterator;

import com.draverio.draverio.models.Receipt;

import org.json.JSONException;
import org.json.JSONObject;

import com.draverio.draverio.views.CustomTV;

public class FragmentReceipt extends Fragment implements View.OnClickListener {
    private LinearLayout ll_right;
    private LinearLayout ll_left;
    private LinearLayout ll_close;
    private LinearLayout ll_share;
    private LinearLayout ll_main_page;
    private TextView tv_patient_name;
    private TextView tv_reference_code;
    private TextView tv_center_name;
    private TextView tv_center_address;
    private TextView tv_center_tell;
    private TextView tv_doctor_name;
    private TextView tv_turn_time;
    private TextView tv_close;
    private TextView tv_share;
    /**
     * Starts empty, then is replaced by the "fullName" argument; it feeds both tv_patient_name and
     * the shared text.
     */
    private String fullName = "";
    /**
     * Phone number picked in onCreateView: the display number with dashes stripped, or else the
     * center phone as given.
     */
    private String tell;
    /**
     * Receipt mode flag from the arguments; "1" selects the dynamic bill layout and any other
     * value selects the fixed fields.
     */
    private String hasbill;
    /**
     * Stays null when the fragment has no arguments; the share action in onClick then does nothing
     * beyond logging.
     */
    private Receipt receipt;
    /**
     * Container that receives the dynamically built bill rows; it is the view with id
     * ll_fragment_reciept.
     */
    private LinearLayout recipt_ll_bookInfo;
    /**
     * This row and the six below it hold the fixed receipt fields and are all hidden in bill mode.
     */
    private LinearLayout receipt_ll_name;
    private LinearLayout recipt_ll_time;
    private LinearLayout recipt_ll_refrence_code;
    private LinearLayout recipt_ll_doctor_name;
    private LinearLayout recipt_ll_center_name;
    private LinearLayout recipt_ll_address;
    private LinearLayout recipt_ll_tell;
    /**
     * Parsed form of the "bill" argument, set only in bill mode.
     */
    JSONObject jsonbill;
    /**
     * Application object cast to GlobalClass; it supplies the current user's name for the dialog
     * greeting.
     */
    private GlobalClass globalVariable;
    /**
     * Holds only the dialog created directly in onCreateView. Share dialogs opened later from the
     * review button are not stored here.
     */
    private Dialog followUpDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_reciept_p24, container, false);
        recipt_ll_bookInfo = (LinearLayout) view.findViewById(R.id.ll_fragment_reciept);
        ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        tv_patient_name = (TextView) view.findViewById(R.id.tv_patient_name);
        tv_reference_code = (TextView) view.findViewById(R.id.tv_reference_code);
        tv_center_name = (TextView) view.findViewById(R.id.tv_center_name);
        tv_center_address = (TextView) view.findViewById(R.id.tv_center_address);
        tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
        tv_center_tell = (TextView) view.findViewById(R.id.tv_center_tell);
        tv_turn_time = (TextView) view.findViewById(R.id.tv_turn_time);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        ll_main_page = (LinearLayout) view.findViewById(R.id.ll_main_page);
        // All three rows share this fragment's onClick, which dispatches on the clicked view's id.
        ll_close.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_main_page.setOnClickListener(this);

        // Row containers are looked up before the argument handling below, because bill mode hides
        // them.
        receipt_ll_name = (LinearLayout) view.findViewById(R.id.f_receipt_ll_name);
        recipt_ll_time = (LinearLayout) view.findViewById(R.id.f_receipt_ll_time);
        recipt_ll_refrence_code = (LinearLayout) view.findViewById(R.id.f_receipt_ll_refrence_code);
        recipt_ll_doctor_name = (LinearLayout) view.findViewById(R.id.f_receipt_ll_doctor_name);
        recipt_ll_center_name = (LinearLayout) view.findViewById(R.id.f_receipt_ll_center_name);
        recipt_ll_address = (LinearLayout) view.findViewById(R.id.f_receipt_ll_address);
        recipt_ll_tell = (LinearLayout) view.findViewById(R.id.f_receipt_ll_tell);




        // The preference becomes "true" once a store review page has been opened, and from then on
        // the share dialog replaces the review dialog. equals is called on the result directly, so
        // loadFromPref must return a non-null string here.
        final String bazarComment = Statics.loadFromPref(getActivity(), "bazaarComment");
        if(bazarComment.equals("true")) {
            final Dialog askToShareDialog = new Dialog(getActivity());
            followUpDialog = askToShareDialog;
            // Android requires requestWindowFeature before setContentView; calling it after
            // content is added throws.
            askToShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            askToShareDialog.setContentView(R.layout.dialog_share_app_after_get_turn);
            // Not cancelable, so the back key and outside touches do nothing; only the back,
            // reject and share views close it.
            askToShareDialog.setCancelable(false);
            Window window = askToShareDialog.getWindow();
            // getWindow can return null, so the full-width layout is applied only when a window
            // exists.
            if (window != null)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            askToShareDialog.show();

            this.globalVariable = (GlobalClass) getContext().getApplicationContext();

            CustomTV name = (CustomTV) askToShareDialog.findViewById(R.id.customTV);
            // Prefixes the user's name to the text already in the layout, separated by two spaces;
            // name "N" and layout text "T" give "N  T".
            String oldValue = name.getText().toString();
            name.setText(globalVariable.getUser_2().getName() + "  " + oldValue);

            final TextView backView = (TextView) askToShareDialog.findViewById(R.id.iv_back);
            final TextView shareView = (TextView) askToShareDialog.findViewById(R.id.tv_share);
            final TextView rejectView = (TextView) askToShareDialog.findViewById(R.id.tv_reject);

            // Back and reject behave the same: they close the dialog with no further action.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askToShareDialog.dismiss();
                }
            });
            rejectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askToShareDialog.dismiss();
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends share_text as plain text through a chooser with an empty title, so the
                    // user always picks the target app.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                    startActivity(Intent.createChooser(sharingIntent, ""));
                    askToShareDialog.dismiss();
                }
            });
        } else{
            // Review path, shown while the "bazaarComment" preference is anything but "true".
            final Dialog askToReviewDialog = new Dialog(getActivity());
            followUpDialog = askToReviewDialog;
            askToReviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            askToReviewDialog.setContentView(R.layout.dialog_after_get_turn_bazaar);
            askToReviewDialog.setCancelable(false);
            Window window = askToReviewDialog.getWindow();
            if (window != null)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            askToReviewDialog.show();

            this.globalVariable = (GlobalClass) getContext().getApplicationContext();

            CustomTV name = (CustomTV) askToReviewDialog.findViewById(R.id.customTV_bazaar);
            String oldValue = name.getText().toString();
            name.setText(globalVariable.getUser_2().getName() + "  " + oldValue);

            final TextView backView = (TextView) askToReviewDialog.findViewById(R.id.iv_back_bazaar);
            final TextView reviewView = (TextView) askToReviewDialog.findViewById(R.id.tv_bazaar);
            final TextView rejectView = (TextView) askToReviewDialog.findViewById(R.id.tv_reject_bazaar);

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askToReviewDialog.dismiss();
                }
            });
            rejectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askToReviewDialog.dismiss();
                }
            });
            reviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statics.isBazaar decides which store's review page is targeted; each store
                    // path falls back to a share dialog when its app is absent.
                    if (Statics.isBazaar) {

                        // The installed-package check comes first because the intent below is
                        // pinned with setPackage, and startActivity would throw
                        // ActivityNotFoundException if that package were missing.
                        boolean isCafeBazaarIInstalled = G.isPackageInstalled("com.farsitel.bazaar", getActivity().getPackageManager());

                        if( isCafeBazaarIInstalled ) {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=com.draverio.draverio"));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                            // Reached only after startActivity returns without throwing, so the
                            // flag is set only once the review page has been launched.
                            Statics.saveToPref(getActivity(), "bazaarComment" , "true");
                            askToReviewDialog.dismiss();
                        }
                       else{
                            // Store app is missing: offer plain sharing instead
                            final Dialog askToShareDialog = new Dialog(getActivity());
                            askToShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            askToShareDialog.setContentView(R.layout.dialog_share_app_after_get_turn);
                            askToShareDialog.setCancelable(false);
                            Window window = askToShareDialog.getWindow();
                            if (window != null)
                                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            askToShareDialog.show();

                            // The greeting in this fallback dialog joins the name and the layout
                            // text with no separator, unlike the outer dialogs.
                            globalVariable = (GlobalClass) getContext().getApplicationContext();

                            CustomTV name = (CustomTV) askToShareDialog.findViewById(R.id.customTV);
                            String oldValue = name.getText().toString();
                            name.setText(globalVariable.getUser_2().getName() + oldValue);

                            final TextView backView = (TextView) askToShareDialog.findViewById(R.id.iv_back);
                            final TextView shareView = (TextView) askToShareDialog.findViewById(R.id.tv_share);
                            final TextView rejectView = (TextView) askToShareDialog.findViewById(R.id.tv_reject);

                            backView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askToShareDialog.dismiss();
                                }
                            });
                            rejectView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askToShareDialog.dismiss();
                                }
                            });
                            shareView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                                    startActivity(Intent.createChooser(sharingIntent, ""));
                                    askToShareDialog.dismiss();
                                }
                            });
                        }
                    } else{

                        // This store's intent uses ACTION_VIEW with no setPackage, so any app that
                        // handles the URI scheme can receive it.
                        boolean isMyketInstalled = G.isPackageInstalled("ir.mservices.market", getActivity().getPackageManager());

                        if(isMyketInstalled) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("myket://comment?id=com.draverio.draverio"));
                            // Here the flag is saved before startActivity, and this branch does
                            // not dismiss the review dialog.
                            Statics.saveToPref(getActivity(), "bazaarComment" , "true");
                            startActivity(intent);
                        }
                        else{
                            // Store app is missing: offer plain sharing instead
                        final Dialog askToShareDialog = new Dialog(getActivity());
                        askToShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        askToShareDialog.setContentView(R.layout.dialog_share_app_after_get_turn);
                        askToShareDialog.setCancelable(false);
                        Window window = askToShareDialog.getWindow();
                        if (window != null)
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        askToShareDialog.show();

                        globalVariable = (GlobalClass) getContext().getApplicationContext();

                        CustomTV name = (CustomTV) askToShareDialog.findViewById(R.id.customTV);
                        String oldValue = name.getText().toString();
                        name.setText(globalVariable.getUser_2().getName() + oldValue);

                        final TextView backView = (TextView) askToShareDialog.findViewById(R.id.iv_back);
                        final TextView shareView = (TextView) askToShareDialog.findViewById(R.id.tv_share);
                        final TextView rejectView = (TextView) askToShareDialog.findViewById(R.id.tv_reject);

                        backView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                askToShareDialog.dismiss();
                            }
                        });
                        rejectView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                askToShareDialog.dismiss();
                            }
                        });
                        shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                                startActivity(Intent.createChooser(sharingIntent, ""));
                                askToShareDialog.dismiss();
                            }
                        });
                        }

                    }

                }
            });
        }
        // Runs on every view creation, after the dialog is shown and whether or not arguments
        // exist.
        ActivityGetTurnInformationP24.refreshTimeline(getActivity(), "2");
        Bundle bundle = getArguments();
        // Logs "true" when arguments are missing or empty.
        Log.d("logggg", (bundle == null || bundle.isEmpty()) + "");
        if (bundle != null) {
            // The Receipt is read in both modes; onClick shares it whenever it is non-null.
            receipt = (Receipt) bundle.getSerializable("receipt");
            fullName = bundle.getString("fullName");
            hasbill=bundle.getString("hasbill");
            // When arguments exist, "hasbill" must be present, because equalsIgnoreCase is called
            // on it directly.
            if(hasbill.equalsIgnoreCase("1")){
                receipt_ll_name.setVisibility(View.GONE);
                recipt_ll_time.setVisibility(View.GONE);
                recipt_ll_refrence_code.setVisibility(View.GONE);
                recipt_ll_doctor_name.setVisibility(View.GONE);
                recipt_ll_center_name.setVisibility(View.GONE);
                recipt_ll_address.setVisibility(View.GONE);
                recipt_ll_tell.setVisibility(View.GONE);

                // Expected shape: a JSON object whose values each describe one row with "title"
                // and "value"; {"k":{"title":"Fee","value":"100"}} adds the row "Fee   :   100".
                String jsonBil=bundle.getString("bill");
                try{
                    jsonbill=new JSONObject(jsonBil);
                    Log.i("p24","result for dynamic receipt is : "+jsonbill.toString());
                    Iterator<String> keys=jsonbill.keys();
                    while (keys.hasNext()){
                        String key=keys.next();
                        // Each value is converted to a string and parsed again, so it may be
                        // either a nested object or a string that holds JSON.
                        String tmp=jsonbill.get(key).toString();
                        JSONObject obj=new JSONObject(tmp);
                        // Rows with an empty title are skipped. A missing "title" or "value" makes
                        // get throw JSONException, which ends the loop, but rows already added
                        // stay on screen.
                        if(!obj.get("title").toString().equalsIgnoreCase("")) {
                            TextView tv = new TextView(getActivity());
                            tv.setText(obj.get("title").toString() + "   :   " + obj.get("value").toString());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margins in LayoutParams are raw pixels, not density-independent
                            // units.
                            params.bottomMargin = 5;
                            params.topMargin = 5;
                            params.leftMargin = 5;
                            params.rightMargin = 5;
                            recipt_ll_bookInfo.addView(tv, params);
                        }
                    }
                }catch (JSONException ex){
                    // On any parse failure the fixed rows remain hidden, and only rows added
                    // before the failure are shown.
                    ex.printStackTrace();
                }
            }
            else {
                // Formatting with %s turns a null getter result into the text "null" rather than
                // throwing.
                tv_reference_code.setText(String.format("%s", receipt.getReference_code()));
                tv_center_name.setText(String.format("%s", receipt.getDetails().getCenter_name()));
                tv_doctor_name.setText(String.format("%s", receipt.getDetails().getDoctor()));
                tv_center_address.setText(String.format("%s", receipt.getDetails().getCenter_address()));
                // The display number is preferred over the center phone, and the literal "null"
                // counts as absent in both. For example, "021-555-01" is shown as "02155501". If
                // neither is usable, tv_center_tell keeps its layout text and tell stays null.
                if (receipt.getDetails().getDisplay_number() != null && !receipt.getDetails().getDisplay_number().equals("") && !receipt.getDetails().getDisplay_number().equals("null")) {
                    tv_center_tell.setText(String.format("%s", receipt.getDetails().getDisplay_number().replaceAll("-", "")));
                    tell = receipt.getDetails().getDisplay_number().replaceAll("-", "");
                } else if (receipt.getDetails().getCenter_tell() != null && !receipt.getDetails().getCenter_tell().equals("") && !receipt.getDetails().getCenter_tell().equals("null")) {
                    tv_center_tell.setText(String.format("%s", receipt.getDetails().getCenter_tell()));
                    tell = receipt.getDetails().getCenter_tell();
                }
                // The turn time is shown exactly as getFrom returns it; no parsing or reformatting
                // is applied.
                tv_turn_time.setText(String.format("%s", receipt.getDetails().getFrom()));
                tv_patient_name.setText(fullName);
            }
        }
        return view;
    }

    /**
     * The landing intent is built before the switch and is used by close and main page, but not by
     * share.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), ActivityLandingP24.class);
        // NEW_TASK together with CLEAR_TASK starts ActivityLandingP24 in a fresh task and finishes
        // every activity of the current task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        switch (view.getId()) {
            case R.id.ll_close:
                // The extra is passed as the string "true" or "false", not as a boolean, so the
                // receiver must read it as a string.
                intent.putExtra("goToMyTurns", "true");
                startActivity(intent);
                break;
            case R.id.ll_share:
                // The event is logged before the null check, so it is recorded even when there is
                // no receipt to share.
                Statics.firebaseEventLogger(getActivity(), "clickShareButtonInReceipt", null);
                if (receipt != null) {
                    // The format has 18 placeholders that match the 18 arguments in order: the
                    // slogan and title, seven label/value pairs, then after a blank line the
                    // second slogan and the link. The phone comes from getCenter_tell, not the
                    // preferred display number shown on screen.
                    String text = String.format("%s\n%s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n\n%s\n%s",
                            getString(R.string.nabz_slogan),
                            getString(R.string.information_of_turn_reciept),
                            getString(R.string.patient_name),
                            fullName,
                            getString(R.string.doctor_name),
                            receipt.getDetails().getDoctor(),
                            getString(R.string.turn_time),
                            receipt.getDetails().getFrom(),
                            getString(R.string.reference_code),
                            receipt.getReference_code(),
                            getString(R.string.center_name),
                            receipt.getDetails().getCenter_name(),
                            getString(R.string.center_address),
                            receipt.getDetails().getCenter_address(),
                            getString(R.string.center_tell),
                            receipt.getDetails().getCenter_tell(),
                            getString(R.string.nabz_slogan2),
                            "http://www.booking.example/panel/user/myTurn/");


                    // No chooser is used, so when no app handles text/plain sends, startActivity
                    // throws ActivityNotFoundException and a toast is shown instead.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u06cc \u062c\u0647\u062a \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f!", Toast.LENGTH_SHORT).show();
                    }


                }
                break;
            case R.id.ll_main_page:
                Statics.firebaseEventLogger(getActivity(), "clickMainPageButtonInReceipt", null);
                // Same landing intent as close, but with "false" as the extra.
                intent.putExtra("goToMyTurns", "false");
                startActivity(intent);
                break;

        }
    }

    /**
     * Dismisses the stored dialog before the view is torn down, so its window does not outlive the
     * fragment's view, then drops the reference.
     */
    @Override
    public void onDestroyView() {
        if (followUpDialog != null && followUpDialog.isShowing()) {
            followUpDialog.dismiss();
        }
        followUpDialog = null;
        super.onDestroyView();
    }


    /**
     * Builds the same share dialog as the first branch of onCreateView, including the two-space
     * greeting, but does not store it in followUpDialog.
     */
    private void askToShare(){
        final Dialog askToShareDialog = new Dialog(getActivity());
        askToShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askToShareDialog.setContentView(R.layout.dialog_share_app_after_get_turn);
        askToShareDialog.setCancelable(false);
        Window window = askToShareDialog.getWindow();
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        askToShareDialog.show();

        this.globalVariable = (GlobalClass) getContext().getApplicationContext();

        CustomTV name = (CustomTV) askToShareDialog.findViewById(R.id.customTV);
        String oldValue = name.getText().toString();
        name.setText(globalVariable.getUser_2().getName() + "  " + oldValue);

        final TextView backView = (TextView) askToShareDialog.findViewById(R.id.iv_back);
        final TextView shareView = (TextView) askToShareDialog.findViewById(R.id.tv_share);
        final TextView rejectView = (TextView) askToShareDialog.findViewById(R.id.tv_reject);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askToShareDialog.dismiss();
            }
        });
        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askToShareDialog.dismiss();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                startActivity(Intent.createChooser(sharingIntent, ""));
                askToShareDialog.dismiss();
            }
        });
    }

}
