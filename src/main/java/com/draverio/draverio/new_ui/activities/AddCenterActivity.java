/*
 * Collects a new center's type, name, province, city, telephone and description in a form and
 * sends them to the server. The type, province and city pickers are dialogs. Each dialog's item
 * callback writes the chosen name into a text view and keeps the type or id in a string field. The
 * city picker needs a province id first, and choosing a province clears the city. The next button
 * checks the form and then calls addCenter, which posts it through Retrofit with a terminal id
 * read from preferences; a non-cancelable loading dialog stays up until a reply arrives, and a
 * success status closes the activity.
 */
package com.draverio.draverio.new_ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import classes.GetDataService;
import classes.RetrofitClientInstance;
import classes.Statics;
import classes.ToastClass;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.CenterTypeCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.CityCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ProvinceCustomDialogClass;

import models.Center;
import models.City;
import models.Province;

import responses.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCenterActivity extends AppCompatActivity {

    // get fonts
    Typeface custom_font, custom_font_ir_bold , custom_font_ir_light;

    // global variables
    TextView ac_add_center_text;
    ScrollView ac_edit_user_info_scrollView;
    ConstraintLayout ac_edit_user_info_next_btn,ac_edit_user_info_center_layout,ac_edit_user_info_province_layout,ac_edit_user_info_city_layout,
            ac_edit_user_info_firstName_layout,ac_edit_user_info_nationalCode_layout,ac_edit_user_info_lastName_layout;
    RelativeLayout toolbar_with_back_btn_back_layout;
    TextView toolbar_with_back_btn_back,ac_edit_user_info_next_btn_text,
            ac_edit_user_info_center_text,ac_edit_user_info_province_text,ac_edit_user_info_city_text;
    ProvinceCustomDialogClass provinceCustomDialogClass;
    CityCustomDialogClass cityCustomDialogClass;
    LoadingCustomDialogClass loadingCustomDialogClass;
    ToastClass toastClass;

    EditText ac_add_center_edt_name,ac_add_center_telephone,ac_add_center_comment;

    // variables
    String centerSelectedType = "",provinceSelectedId = "",citySelectedId = "";

    CenterTypeCustomDialogClass centerTypeCustomDialogClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before intialize_view, because findViewById only finds views in
        // the layout set here; before that call every lookup returns null.
        setContentView(R.layout.activity_add_center);

        // loading dialog and toast helper
        loadingCustomDialogClass = new LoadingCustomDialogClass(AddCenterActivity.this);
        toastClass = new ToastClass(AddCenterActivity.this);

        // initial view
        intialize_view();

        ac_edit_user_info_center_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap, and its listener dismisses it through this
                // field, which by then refers to the dialog just shown.
                centerTypeCustomDialogClass = new CenterTypeCustomDialogClass(AddCenterActivity.this,
                        new CenterTypeCustomDialogClass.OnItemClickListener() {
                            @Override
                            public void onItemClick(Center center) {
                                ac_edit_user_info_center_text.setText(center.getName());
                                // centerSelectedType starts as an empty string, meaning no type is
                                // chosen; the submit check tests this stored type code, while the
                                // user sees only the name.
                                centerSelectedType = center.getCenter_type();
                                centerTypeCustomDialogClass.dismiss();
                            }
                        });
                centerTypeCustomDialogClass.show();
            }
        });

        ac_edit_user_info_city_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // provinceSelectedId stays empty until a province is picked, so the city dialog,
                // which is given this id, can only open after that; otherwise just a toast is
                // shown.
                if (!provinceSelectedId.equalsIgnoreCase("")){
                    cityCustomDialogClass = new CityCustomDialogClass(AddCenterActivity.this, provinceSelectedId,
                            new CityCustomDialogClass.OnItemClickListener() {
                                @Override
                                public void onItemClick(City city) {
                                    ac_edit_user_info_city_text.setText(city.getName());
                                    // citySelectedId is recorded here, but the submit path sends
                                    // the city's displayed name rather than this id.
                                    citySelectedId = city.getId();
                                    cityCustomDialogClass.dismiss();
                                }
                            });
                    cityCustomDialogClass.show();
                }else{
                    toastClass.toastFunction("\u0627\u0628\u062a\u062f\u0627 \u0627\u0633\u062a\u0627\u0646 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f");
                }
            }
        });

        ac_edit_user_info_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provinceCustomDialogClass = new ProvinceCustomDialogClass(AddCenterActivity.this,
                        new ProvinceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(Province province) {
                        ac_edit_user_info_province_text.setText(province.getName());
                        // A city picked earlier is cleared, since it belongs to the
                        // previous province.
                        ac_edit_user_info_city_text.setText("");
                        citySelectedId = "";
                        ac_edit_user_info_city_text.setHint("\u0634\u0647\u0631");
                        // Setting the province id is what lets the city picker open for this
                        // province.
                        provinceSelectedId = province.getId();
                        provinceCustomDialogClass.dismiss();
                    }
                });
                provinceCustomDialogClass.show();
            }
        });

        ac_edit_user_info_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All six values must be non-empty. Province and city are judged by their
                // displayed text, and the province callback clears the city text, so after
                // changing the province a new city has to be picked before submitting.
                if (!ac_add_center_edt_name.getText().toString().equals("")
                        && !centerSelectedType.equals("")
                        && !ac_edit_user_info_province_text.getText().toString().equals("")
                        && !ac_edit_user_info_city_text.getText().toString().equals("")
                        && !ac_add_center_comment.getText().toString().equals("")
                        && !ac_add_center_telephone.getText().toString().equals("")){
                    // The displayed province and city names are passed, and the address argument
                    // is always an empty string.
                    addCenter(centerSelectedType,
                            ac_add_center_edt_name.getText().toString(),
                            ac_edit_user_info_province_text.getText().toString(),
                            ac_edit_user_info_city_text.getText().toString(),
                            ac_add_center_telephone.getText().toString(),
                            "",
                            ac_add_center_comment.getText().toString());
                }else {
                    // Only the first empty field among name, telephone and description is marked,
                    // in that order. For example, with the name filled and the telephone empty,
                    // only the layout passed for the telephone turns red. When only the type,
                    // province or city is missing, nothing is marked, but the toast still shows.
                    if (ac_add_center_edt_name.getText().toString().equalsIgnoreCase(""))
                        showErrorLayout(ac_edit_user_info_firstName_layout);
                    else if (ac_add_center_telephone.getText().toString().equalsIgnoreCase(""))
                        showErrorLayout(ac_edit_user_info_lastName_layout);
                    else if (ac_add_center_comment.getText().toString().equalsIgnoreCase(""))
                        showErrorLayout(ac_edit_user_info_nationalCode_layout);

                    toastClass.toastFunction("\u0644\u0637\u0641\u0627 \u062a\u0645\u0627\u0645\u06cc \u0641\u06cc\u0644\u062f\u0647\u0627 \u0631\u0627 \u062a\u06a9\u0645\u06cc\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f");
                    // After 500 ms the scroll view jumps back to its top.
                    ac_edit_user_info_scrollView.postDelayed(new Runnable() {
                        public void run() {
                            ac_edit_user_info_scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 500);
                }
            }
        });

        // The back layout closes the form without sending anything.
        toolbar_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Loads the typefaces from assets and binds the view fields; it must run after setContentView
     * and before onCreate attaches its listeners, since those use the bound fields.
     */
    private void intialize_view() {

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        // form field layouts
        ac_edit_user_info_firstName_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_firstName_layout);
        ac_edit_user_info_nationalCode_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_nationalCode_layout);
        ac_edit_user_info_lastName_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_lastName_layout);
        // scroll view
        ac_edit_user_info_scrollView = (ScrollView) findViewById(R.id.ac_edit_user_info_scrollView);
        ac_add_center_text = (TextView) findViewById(R.id.ac_add_center_text);
        ac_add_center_text.setTypeface(custom_font);

        // get other elements
        ac_edit_user_info_center_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_center_layout);
        ac_edit_user_info_next_btn = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_next_btn);
        // toolbar
        toolbar_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_with_back_btn_back_layout);
        ac_edit_user_info_province_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_province_layout);
        ac_edit_user_info_city_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_city_layout);

        ac_add_center_edt_name = (EditText) findViewById(R.id.ac_add_center_edt_name);
        ac_add_center_telephone = (EditText) findViewById(R.id.ac_add_center_telephone);
        ac_add_center_comment = (EditText) findViewById(R.id.ac_add_center_comment);

        // get text views
        ac_edit_user_info_next_btn_text = (TextView) findViewById(R.id.ac_edit_user_info_next_btn_text);

        ac_edit_user_info_center_text = (TextView) findViewById(R.id.ac_edit_user_info_center_text);

        ac_edit_user_info_province_text = (TextView) findViewById(R.id.ac_edit_user_info_province_text);
        ac_edit_user_info_city_text = (TextView) findViewById(R.id.ac_edit_user_info_city_text);
        toolbar_with_back_btn_back = (TextView) findViewById(R.id.toolbar_with_back_btn_back);
        toolbar_with_back_btn_back.setTypeface(custom_font);

        ac_edit_user_info_next_btn_text.setTypeface(custom_font_ir_bold);

    }

    private void addCenter(String centerType, String centerName, String province,
                           String city, String telephone, String address, String description) {

        // A service is created for each request from the shared Retrofit instance; the request
        // carries the terminal id stored in preferences under "terminalId", followed by the form
        // values in parameter order.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseModel> call = service.introducingDoctorAndCenter(Statics.loadFromPref(AddCenterActivity.this,"terminalId"),
                centerType,centerName,province,city,telephone,address,description);
        // enqueue runs the request in the background and calls back later, so the loading dialog
        // stays up until one of the two callbacks below dismisses it.
        showLoadingDialog();
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                dismissLoadingDialog();

                // Retrofit leaves the body null for a non-2xx reply, so only the HTTP status
                // message is shown and the status check below is skipped.
                if (response.body() == null) {
                    toastClass.toastFunction(response.message());
                    return;
                }

                toastClass.toastFunction(response.body().getMessage());

                // Status "1" closes the form; any other value keeps it open and passes the reply's
                // details to Statics.messageHandler.
                if (response.body().getStatus().equals("1")){
                    finish();
                }else {
                    Statics.messageHandler(null,AddCenterActivity.this,response.body().getDetails());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Network and conversion errors end up here; the loading dialog is closed first so
                // the form can be edited and sent again.
                dismissLoadingDialog();
                toastClass.toastFunction(t.getMessage());
            }
        });
    }

    private void showLoadingDialog() {
        // A non-cancelable dialog can't be dismissed with back while the request runs, and the
        // isShowing check avoids a second show if this is called again.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog(){
        // The isShowing check means a reply that arrives after the dialog is already closed
        // changes nothing.
        if (loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.dismiss();
        }
    }

    private void showErrorLayout(View view) {
        // Replaces the view's background with a red drawable to mark the field.
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }
}
