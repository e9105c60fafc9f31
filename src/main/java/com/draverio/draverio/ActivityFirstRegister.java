/*
 * Shows the first-run screen, where the user either picks a province and goes straight to the
 * landing screen, or goes to login. onCreate builds the connection-error popup before it probes
 * the network, because the offline path shows that popup. The popup's retry button probes again
 * and then either shows the popup again or closes it. isOnline makes a blocking HTTP request on
 * the calling thread, which here is the UI thread. A chosen province is stored both in the
 * application-wide GlobalClass and in preferences before this activity finishes.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.google.gson.Gson;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.draverio.draverio.models.Province;

public class ActivityFirstRegister extends Activity {

    private ProvinceCustomDialogClass provinceCustomDialogClass;
    private PopupWindow popupErrorConnect;
    /**
     * The application object cast to GlobalClass; the cast throws ClassCastException if the
     * running application is of another class.
     */
    private GlobalClass globalVariable;

    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;
    public static final String KEY_BOOLEAN_REGISTER_FIRST_RUN_APP = "key_Register_run_app";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register);

        //make GlobalClass class accessible
         globalVariable = (GlobalClass) getApplicationContext();

        Button btn_signup_later = (Button) findViewById(R.id.actRegisterFirst_btnSignUpLater);
        Typeface myFont = Typeface.createFromAsset(getAssets(),"fonts/IRANYekanRegularMobile(FaNum).ttf");
        btn_signup_later.setTypeface(myFont);
        // Writes the first-open key as the string "false" each time this screen is created.
        Statics.saveToPref(getApplicationContext(),"isFirstOpen","false");

        //check connect to internet
        showPopupNotConnectToInternet();
        // isOnline blocks until the probe answers or times out, so onCreate waits on the network
        // here.
        if (!isOnline()){
            if (!isFinishing()) {
                // Posting to the root layout delays showAtLocation until the layout is attached,
                // because a PopupWindow needs the window's token. The inner runOnUiThread runs at
                // once, since post already delivers on the UI thread.
                try {
                    findViewById(R.id.actFirstRegister_consLayout).post(new Runnable() { //For lounch popup from UIThread
                        public void run() {
                            ActivityFirstRegister.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    popupErrorConnect.showAtLocation(popupErrorConnect.getContentView(), Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    });
                } catch (NullPointerException npe){
                    // Reached when the layout id is not in the content view, so findViewById
                    // returns null; the user then gets a toast instead of the popup.
                    Assist.showToastShort(this, getResources().getString(R.string.error_connection_tryAgin_text));

                }
            }
        }
    }


    /**
     * Opens the province dialog, and the listener does all the work once a province is picked.
     * Nothing is stored or started if the dialog closes without a pick.
     */
    public void  startActivityLandingP24(View view){
        // showing the pop up
        provinceCustomDialogClass = new ProvinceCustomDialogClass(this, new ProvinceCustomDialogClass.OnItemClickListener() {
            @Override
            public void onItemClick(Province province) {
                // Writing to JSON and parsing back builds a new Province from the picked one's
                // serialized fields. The object stored below is therefore separate from the one
                // the dialog handed over.
                Gson gson = new Gson();
                String json = gson.toJson(province);
                Province province24 = new Province();
                Province obj = gson.fromJson(json, province24.getClass());

                globalVariable.setProvince(obj);
                // The province id and an active flag of "1" go to preferences, so the choice
                // outlives the in-memory GlobalClass value.
                Statics.saveToPref(ActivityFirstRegister.this,"filter_province_id",obj.getId());
                Statics.saveToPref(ActivityFirstRegister.this,"filter_province_id_active","1");
                // Calling finish before startActivity takes this screen off the back stack, so
                // Back from the landing screen does not return here; the new activity still
                // starts.
                finish();
                Intent i = new Intent(ActivityFirstRegister.this, ActivityLandingP24.class);
                i.putExtra("flag","home");
                startActivity(i);
            }
        });

        provinceCustomDialogClass.show();
    }

    /**
     * Same finish-then-start order as the province path, going to login with the same "home" flag.
     */
    public void startRegisterActivity(View v){
        finish();
        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra("flag","home");
        startActivity(i);
    }


    /*************************************************      check internet    ************************************************************************/
    private void showPopupNotConnectToInternet(){
        // instantiate the popup.xml layout file
        popupErrorConnect = new PopupWindow(this);
        // Only builds the popup and shows nothing. The full-screen size and transparent background
        // let the error layout cover the whole activity.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popup_error_connection,null);
        customView.setBackgroundColor(getResources().getColor(R.color.transparent));
        Assist.overrideFonts(this,customView,"fonts/IRANYekanRegularMobile(FaNum).ttf");

        popupErrorConnect.setContentView(customView);

        // Set content width and height
        popupErrorConnect.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupErrorConnect.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Closes the popup window when touch outside of it - when looses focus
        popupErrorConnect.setFocusable(true);


        // Try again probes once more. If still offline, it dismisses the popup and posts it again,
        // so it reappears; if online, it only dismisses it.
        Button btn_tryAgin = (Button) customView.findViewById(R.id.popupConnect_btnTryAgin);
        btn_tryAgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnline()){

                    popupErrorConnect.dismiss();

                    if (!isFinishing()) {
                        try {
                            findViewById(R.id.actFirstRegister_consLayout).post(new Runnable() { //For lounch popup from UIThread
                                public void run() {
                                    ActivityFirstRegister.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            popupErrorConnect.showAtLocation(popupErrorConnect.getContentView(), Gravity.CENTER, 0, 0);
                                        }
                                    });
                                }
                            });}
                        catch (NullPointerException npe){
                            Assist.showToastShort(ActivityFirstRegister.this,getResources().getString(R.string.error_connection_tryAgin_text));
                        }
                    }

                }else {
                    popupErrorConnect.dismiss();
                }
            }
        });


    }

    /**
     * Returns true only when a GET-style connect to Statics.URL_IS_ONLINE answers with status 200.
     * With a slow server, the connect and read limits add up to 3000 ms.
     */
    private boolean  isOnline() {
        boolean statusIsOnline = false;
        HttpURLConnection urlc = null;

        try {
            // permitAll lifts StrictMode's checks for this thread. Without it, the request below
            // would trip the network-on-main-thread check when called from the UI thread.
            StrictMode.ThreadPolicy policy = new   StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(Statics.URL_IS_ONLINE);
            urlc = (HttpURLConnection) url.openConnection();
            // 1500 ms bounds the connect step and reading the status line.
            urlc.setConnectTimeout(1500);
            urlc.setReadTimeout(1500);
            urlc.connect();

            // Any status other than 200 counts as offline, and an IOException skips this and
            // leaves the default false.
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                statusIsOnline =  true;
            } else {
                statusIsOnline = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlc != null) {
                // Runs in finally so the connection is released after success and failure alike.
                urlc.disconnect();
            }
        }


        return statusIsOnline;
    }


    /************************************************* end check internet    ************************************************************************/
}
