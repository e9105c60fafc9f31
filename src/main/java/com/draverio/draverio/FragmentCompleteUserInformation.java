/*
 * Shows the signup form for completing the current user's profile, filling it from the server and
 * saving it back. On creation it reads the arguments and posts the stored certificate to the
 * get-user endpoint. A success fills the fields from the returned user, which is also stored in
 * preferences and in the application-wide GlobalClass. Tapping the share view snapshots the form
 * into fields, validates it and posts an update. A successful update stores the returned user the
 * same way and swaps in FragmentChooseSubUserToGetTurn with the same arguments. book reads the
 * snapshot fields, so it only has a full request after at least one tap.
 */
package com.draverio.draverio;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Receipt;
import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentCompleteUserInformation extends Fragment {

    /**
     * Filled from the arguments in onCreateView and forwarded unchanged to the next fragment. A
     * missing key yields "" (doctor yields null), and all stay null when no arguments bundle was
     * set.
     */
    String myFrom;
    String requestCode;
    ProgressBar pb;
    GlobalClass globalVariable;
    Doctor doctor;
    String mobile;
    View view;

    /**
     * Snapshot of the form taken on each tap of the share view, and read again by book. They stay
     * null until the first tap.
     */
    String cell;
    String name;
    String family;
    String melliCode;
    String fullName;
    String certificate;
    /**
     * Set only when a radio button is checked, so with neither checked it keeps its earlier value.
     * That value is null before any assignment, which the submit check rejects.
     */
    String gender;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_signup, container, false);
        pb = view.findViewById(R.id.pb);
        EditText et_phone = view.findViewById(R.id.et_phone);
        EditText et_name = view.findViewById(R.id.et_name);
        EditText et_family = view.findViewById(R.id.et_family);
        EditText et_melli_code = view.findViewById(R.id.et_melli_code);
        RadioButton rb_male = view.findViewById(R.id.rb_male);
        RadioButton rb_female = view.findViewById(R.id.rb_female);
        TextView tvShare = view.findViewById(R.id.tv_share);

        // The application object is the shared holder for the current User that both callbacks
        // below replace.
        globalVariable = (GlobalClass) getActivity().getApplication();
        ActivityGetTurnInformationP24.refreshTimeline(getActivity(), "1");

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            mobile = arguments.getString("mobile", "");
            myFrom = arguments.getString("myfrom", "");
            requestCode = arguments.getString("requestCode", "");
            doctor = (Doctor) arguments.getSerializable("doctor");

            // Prefill from the caller. It is overwritten by the server's username when the profile
            // fetch below succeeds.
            et_phone.setText(mobile);
        }


        // Shown before the request and dismissed at the end of the callback, after both the
        // success and error branches.
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        // The certificate is taken from preferences, so the request goes out with whatever value
        // is saved there now.
        Ion.with(getActivity())
                .load(Statics.URL_GET_USER)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate" , Statics.loadFromPref(getContext() , "certificate"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Only status "1" fills the form. A missing or different status leaves the
                        // fields as they are, apart from the prefilled phone.
                        if (e == null) {
                            if (result.has("status"))
                                if (result.get("status").getAsString().equals("1")) {
                                    // The "result" object is reserialized so the same JSON is both
                                    // persisted under "userJson" and parsed into the User stored
                                    // globally. The fields below read it back through getUser_2.
                                    String user_json = result.get("result").getAsJsonObject().toString();
                                    Statics.saveToPref(getActivity() , "userJson" , user_json);
                                    Gson gson = new Gson();
                                    globalVariable.setUser(gson.fromJson(user_json, User.class));
                                    et_name.setText(globalVariable.getUser_2().getName());
                                    et_family.setText(globalVariable.getUser_2().getFamily());
                                    et_phone.setText(globalVariable.getUser_2().getUsername());
                                    et_melli_code.setText(globalVariable.getUser_2().getNationalCode());
                                    // Only the exact strings "male" and "female", the values the
                                    // update sends, check a button. Null or any other value leaves
                                    // both unchecked.
                                    if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("male"))
                                        rb_male.setChecked(true);
                                    else if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("female"))
                                        rb_female.setChecked(true);
                                }
                        } else {
                            // Reached on transport failures such as the TIME_OUT timeout. The JSON
                            // result is not inspected here.
                            Statics.doWhenErrorFired(e, "", getActivity());
                        }
                        materialDesignDialog.dismissDialog();
                    }
                });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell = et_phone.getText().toString();
                name = et_name.getText().toString();
                family = et_family.getText().toString();
                melliCode = et_melli_code.getText().toString();
                // Built only for book. For example, name "A" and family "B" give "A B".
                fullName = name + " " + family;
                // Read again at click time, so a certificate saved after creation is used.
                certificate = Statics.loadFromPref(getActivity(), "certificate");
                if (rb_male.isChecked())
                    gender = "male";
                else if (rb_female.isChecked())
                    gender = "female";

                // Every field, including a gender choice, must be non-empty. Otherwise nothing is
                // sent and only the toast appears.
                if (gender != null && !gender.equals("") && cell != null && !cell.equals("") && !name.equals("") && !family.equals("") && !melliCode.equals("")) {
                            final MaterialDesignDialog dialog = new MaterialDesignDialog(getActivity());
                            dialog.showDialog();
                            // The phone number is not part of the update. Only the certificate,
                            // national code, name, family and gender are posted.
                            Ion.with(getActivity())
                                    .load(Statics.URL_USER_UPDATE)
                                    .setTimeout(Statics.TIME_OUT)
                                    .setBodyParameter("certificate", certificate)
                                    .setBodyParameter("national_code", melliCode)
                                    .setBodyParameter("name", name)
                                    .setBodyParameter("family", family)
                                    .setBodyParameter("gender", gender)
                                    .asJsonObject()
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            if (e == null) {
                                                if (result.has("status")) {
                                                    if (result.get("status").getAsString().equals("1")) {
                                                        Gson gson = new Gson();
                                                        // The server's copy replaces the global user and is
                                                        // persisted as "userJson", keeping both stores equal
                                                        // to what the server returned.
                                                        globalVariable.setUser(gson.fromJson(result.get("result").getAsJsonObject().toString() , User.class));
                                                        Statics.saveToPref(getActivity() , "userJson" , result.get("result").getAsJsonObject().toString());
                                                        FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("mobile", mobile);
                                                        bundle.putString("myfrom", myFrom);
                                                        bundle.putString("requestCode", requestCode);
                                                        bundle.putSerializable("doctor", doctor);
                                                        fragmentChooseSubUserToGetTurn.setArguments(bundle);

                                                        // Both pops are issued before the replace, so two
                                                        // back-stack entries are removed and then the
                                                        // chooser is added as one new entry.
                                                        getActivity().getSupportFragmentManager().popBackStack();
                                                        getActivity().getSupportFragmentManager().popBackStack();
                                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn").addToBackStack(null).commit();
                                                    } else {
                                                        // Any non-"1" status is passed whole to
                                                        // messageHandler along with this fragment's view.
                                                        Statics.messageHandler(view, getActivity(), result);
                                                }
                                                }
                                            } else {
                                                Statics.doWhenErrorFired(e, "", getActivity());
                                            }
                                            // Runs on every path through the callback, so the
                                            // dialog never outlives the request.
                                            dialog.dismissDialog();
                                        }
                                    });
                } else {
                    Statics.showToast(getActivity(), view, getString(R.string.all_fields_required));
                }
            }
        });

        return view;
    }

    /**
     * Posts a booking built from the snapshot fields, requestCode and the doctor's server id, so
     * doctor must be non-null. It dismisses the application-wide dialog and the progress bar,
     * whoever showed them.
     */
    public void book(final View view) {
        Ion.with(getActivity())
                .load(Statics.URL_BOOK)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", certificate)
                .setBodyParameter("request_code", requestCode)
                .setBodyParameter("national_code", melliCode)
                .setBodyParameter("cell", cell)
                .setBodyParameter("name", fullName)
                .setBodyParameter("gender", gender)
                .setBodyParameter("server_id", doctor.getServer_id())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Cleanup happens first, before the outcome is checked, so it also runs on
                        // errors.
                        globalVariable.dismissMaterialDialog();
                        pb.setVisibility(View.GONE);
                        if (e == null) {
                            if (result.has("status")) {
                                if (result.get("status").getAsString().equals("1")) {
                                    // The server message is shown as given before moving to the
                                    // receipt.
                                    Statics.showToast(getActivity(), view, result.get("message").getAsString());
                                    FragmentReceipt fragmentReceipt = new FragmentReceipt();
                                    // The whole response, not just a "result" member, is
                                    // deserialized into the Receipt.
                                    Receipt r = new Gson().fromJson(result.toString(), Receipt.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("receipt", r);
                                    bundle.putString("fullName", fullName);
                                    fragmentReceipt.setArguments(bundle);
                                    // Not added to the back stack, so Back cannot undo this
                                    // replace.
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentReceipt, "fragmentReceipt").commit();
                                } else {
                                    Statics.messageHandler(view, getActivity(), result);
                                }
                            }
                        } else {
                            Statics.doWhenErrorFired(e, "", getActivity());
                        }
                    }
                });
    }
}
