/*
 * Lets the user submit a new center. A type, a province and a city are picked from dialogs, and a
 * name, a telephone and a comment are typed in. The next button checks that all of them are filled
 * before addCenter posts them through Retrofit. The chosen type and ids live in string fields,
 * where an empty string means nothing is chosen yet. A province must be chosen before the city
 * dialog opens, and choosing a province clears the city. On success the screen closes; otherwise
 * the server's message is shown and the form stays open.
 */
package com.draverio.draverio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.CenterTypeCustomDialogClass;
import com.draverio.draverio.custom_dialogs.CityCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.responses.ResponseModel;

import com.draverio.draverio.models.Center;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCenterActivity extends AppCompatActivity {

    ConstraintLayout ac_edit_user_info_center_layout, ac_edit_user_info_city_layout,
            ac_edit_user_info_province_layout,ac_edit_user_info_next_btn;
    TextView ac_edit_user_info_center_text,ac_edit_user_info_city_text,
            ac_edit_user_info_province_text,ac_edit_user_info_next_btn_text,ac_add_center_text,toolbar_with_back_btn_back;
    Typeface custom_font;
    ProvinceCustomDialogClass provinceCustomDialogClass;
    CityCustomDialogClass cityCustomDialogClass;
    CenterTypeCustomDialogClass centerTypeCustomDialogClass;
    /**
     * An empty string means no selection. The city click handler checks provinceSelectedId, and
     * the submit handler checks centerSelectedType, before going on.
     */
    String centerSelectedType = "",provinceSelectedId = "",citySelectedId= "";
    RelativeLayout toolbar_with_back_btn_back_layout,loadingLayout;
    ToastClass toastClass;
    /**
     * showErrorLayout turns these red: the first for an empty name, the second for an empty
     * telephone, the third for an empty comment.
     */
    ConstraintLayout ac_edit_user_info_firstName_layout,ac_edit_user_info_lastName_layout, ac_edit_user_info_nationalCode_layout;
    EditText ac_add_center_edt_name,ac_add_center_telephone,ac_add_center_comment;
    Typeface custom_font_ir_bold, custom_font_ir_light;
    ScrollView ac_edit_user_info_scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_center);
        // toastClass is created before any listener is attached, since the validation and request
        // paths below all report through it.
        toastClass = new ToastClass(AddCenterActivity.this);
        intialize_view();

        ac_edit_user_info_center_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, and the field holds it so that the item
                // callback can dismiss the dialog that is currently shown.
                centerTypeCustomDialogClass = new CenterTypeCustomDialogClass(
                        AddCenterActivity.this,
                        new CenterTypeCustomDialogClass.OnItemClickListener() {
                            @Override
                            public void onItemClick(Center center) {

                                // The label shows the center's name, while the value kept for the
                                // request is its center_type.
                                ac_edit_user_info_center_text.setText(center.getName());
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

                // While no province is chosen, provinceSelectedId is still empty, so a toast asks
                // for the province instead of opening the city dialog, which needs that id.
                if (!provinceSelectedId.equalsIgnoreCase("")) {
                    cityCustomDialogClass = new CityCustomDialogClass(
                            AddCenterActivity.this,
                            provinceSelectedId,
                            new CityCustomDialogClass.OnItemClickListener() {
                                @Override
                                public void onItemClick(City city) {

                                    ac_edit_user_info_city_text.setText(city.getName());
                                    citySelectedId = city.getId();
                                    cityCustomDialogClass.dismiss();
                                }
                            });
                    cityCustomDialogClass.show();
                } else
                    toastClass.toastFunction("ابتدا استان را انتخاب کنید");

            }
        });

        ac_edit_user_info_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provinceCustomDialogClass = new ProvinceCustomDialogClass(
                        AddCenterActivity.this,
                        new ProvinceCustomDialogClass.OnItemClickListener() {
                            @Override
                            public void onItemClick(Province province) {

                                ac_edit_user_info_province_text.setText(province.getName());
                                // A city picked earlier is cleared, since it belongs to the
                                // previous province.
                                ac_edit_user_info_city_text.setText("");
                                citySelectedId = "";
                                // Restoring the hint lets the emptied city field show its label
                                // again.
                                ac_edit_user_info_city_text.setHint("شهر");
                                provinceSelectedId = province.getId();
                                provinceCustomDialogClass.dismiss();
                            }
                        });
                provinceCustomDialogClass.show();
            }
        });

        ac_edit_user_info_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field must be non-empty. Province and city are checked through their
                // displayed text and the type through centerSelectedType. Text made only of spaces
                // counts as filled, since nothing is trimmed.
                if (!ac_add_center_edt_name.getText().toString().equals("") && !centerSelectedType.equals("") &&
                        !ac_edit_user_info_province_text.getText().toString().equals("") &&
                        !ac_edit_user_info_city_text.getText().toString().equals("") &&
                        !ac_add_center_comment.getText().toString().equals("") &&
                        !ac_add_center_telephone.getText().toString().equals("")) {

                    // Arguments follow addCenter's order: type, name, province name, city name,
                    // telephone, an empty address, and the comment as the intro.
                    addCenter(centerSelectedType, ac_add_center_edt_name.getText().toString(),
                            ac_edit_user_info_province_text.getText().toString(),
                            ac_edit_user_info_city_text.getText().toString(),
                            ac_add_center_telephone.getText().toString(),
                            "",
                            ac_add_center_comment.getText().toString());


                } else {
                    // Only the first empty typed field, checked in the order name, telephone,
                    // comment, is marked red. An empty type, province or city gets only the toast.
                    if (ac_add_center_edt_name.getText().toString().equalsIgnoreCase(""))
                        showErrorLayout(ac_edit_user_info_firstName_layout);
                    else if (ac_add_center_telephone.getText().toString().equalsIgnoreCase(""))
                        showErrorLayout(ac_edit_user_info_lastName_layout);
                    else if (ac_add_center_comment.getText().toString().equalsIgnoreCase(""))
                        showErrorLayout(ac_edit_user_info_nationalCode_layout);


                    toastClass.toastFunction("لطفا تمامی فیلدها را تکمیل نمایید");
                    // postDelayed queues the scroll on the view's thread, so after 500 ms the form
                    // jumps to its top, once the current click handling has finished.
                    ac_edit_user_info_scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ac_edit_user_info_scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 500);
                }
            }
        });

        toolbar_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }


    /**
     * Loads three font weights from assets and binds every view the listeners use. onCreate must
     * call it before attaching them, or those fields would still be null.
     */
    private void intialize_view() {

                custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
                custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
                custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
                ac_edit_user_info_firstName_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_firstName_layout);
                ac_edit_user_info_nationalCode_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_nationalCode_layout);
                ac_edit_user_info_lastName_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_lastName_layout);
                ac_edit_user_info_scrollView = (ScrollView) findViewById(R.id.ac_edit_user_info_scrollView);

        ac_add_center_text = (TextView) findViewById(R.id.ac_add_center_text);
        ac_add_center_text.setTypeface(custom_font);

                ac_edit_user_info_center_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_center_layout);
                ac_edit_user_info_next_btn = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_next_btn);
                toolbar_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_with_back_btn_back_layout);
                ac_edit_user_info_province_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_province_layout);
                ac_edit_user_info_city_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_city_layout);
                ac_add_center_edt_name = (EditText) findViewById(R.id.ac_add_center_edt_name);
        ac_add_center_telephone = (EditText) findViewById(R.id.ac_add_center_telephone);
        ac_add_center_comment = (EditText) findViewById(R.id.ac_add_center_comment);

                ac_edit_user_info_next_btn_text = (TextView) findViewById(R.id.ac_edit_user_info_next_btn_text);
                ac_edit_user_info_center_text = (TextView) findViewById(R.id.ac_edit_user_info_center_text);
                ac_edit_user_info_province_text = (TextView) findViewById(R.id.ac_edit_user_info_province_text);
                ac_edit_user_info_city_text = (TextView) findViewById(R.id.ac_edit_user_info_city_text);

                toolbar_with_back_btn_back = (TextView) findViewById(R.id.toolbar_with_back_btn_back);

                toolbar_with_back_btn_back.setTypeface(custom_font);
                ac_edit_user_info_next_btn_text.setTypeface(custom_font_ir_bold);
                // loadingLayout is passed to Utility's progress helpers together with the scroll
                // view around each request.
                loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    /**
     * Builds the request with the stored terminalId preference as its first argument and enqueues
     * it, so the result arrives later in a callback. The progress helper runs before the request
     * starts, and both callbacks call the hide helper first, so every finished request undoes it
     * whether it succeeds or fails.
     */
    private void addCenter(String type,String cname,String province,String city,String telephone,String address,String intro) {

        final GetDataService get_data_service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseModel> call = get_data_service.introducingDoctorAndCenter(Statics.loadFromPref(AddCenterActivity.this, "terminalId"),type,cname,province,city,telephone,address,intro);
        Utility.showProgressBar(loadingLayout, ac_edit_user_info_scrollView);

        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                Utility.hideProgressBar(loadingLayout, ac_edit_user_info_scrollView);

                // Retrofit gives a null body for a non-2xx response, so the HTTP status message is
                // toasted and nothing else happens.
                if (response.body() == null) {
                    toastClass.toastFunction(response.message());
                    return;
                }

                // The server's message is toasted in both outcomes. Status "1" means success and
                // closes the screen. Any other status passes its details to Statics.messageHandler
                // with no view.
                toastClass.toastFunction(response.body().getMessage());

                if (response.body().getStatus().equals("1")) {

                    finish();

                } else {
                    Statics.messageHandler(null, AddCenterActivity.this, response.body().getDetails());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable throwable) {
                // Network errors, and errors while building the request or reading the response,
                // arrive here; the form stays open so the user can submit again.
                Utility.hideProgressBar(loadingLayout, ac_edit_user_info_scrollView);

                toastClass.toastFunction(throwable.getMessage());
            }
        });
    }

    /**
     * The wrapper's background is replaced with the red shape. Nothing resets it, so the mark
     * remains after the field is filled.
     */
    private void showErrorLayout(View errorLayout) {
        errorLayout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }
}
