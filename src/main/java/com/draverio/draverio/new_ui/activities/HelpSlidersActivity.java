/*
 * Downloads a list of image paths from the server and shows them as an auto-cycling slideshow.
 * onCreate configures the slider, then download_sliders shows a non-cancelable loading dialog and
 * posts terminal_id and folder as form fields. The response handler closes the dialog, turns each
 * relative path into a full URL and adds one slide per image. The images list and the request
 * queue are fields shared by the callbacks and onDestroy, which stops the queue.
 */
package com.draverio.draverio.new_ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import classes.Statics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpSlidersActivity extends AppCompatActivity {
    private SliderLayout slider;
    /**
     * Holds absolute image URLs in server order; the loop reads images.get(i) right after adding,
     * which matches index i only while the list starts empty.
     */
    List<String> images = new ArrayList<>();
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_sliders);
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        intialize_view();
        download_sliders();
    }

    private void intialize_view() {
        slider = (SliderLayout)findViewById(R.id.slider);
        slider.setDuration(5000);
        slider.setPresetTransformer(SliderLayout.Transformer.RotateDown);
        slider.movePrevPosition(false);
        slider.startAutoCycle(1000, 5000, false);
    }

    private void download_sliders() {
        showLoadingDialog();
        // A new queue is made per download and kept in the field so onDestroy can stop it.
        queue = Volley.newRequestQueue(getApplicationContext());
        String url = Statics.URL_GET_FILE;
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before any check, so it goes away even when the body is
                // empty, the text null, or not valid JSON.
                dismissLoadingDialog();
                Log.i("p24", "help response is : " + response);
                // A body of null or the string null in any letter case is ignored, leaving the
                // slider empty while the screen stays open.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    Log.i("p24", "help response is : " + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("images")) {
                            JSONArray images_array = obj.getJSONArray("images");
                            HashMap<String, String> url_maps = new LinkedHashMap<String, String>();
                            for (int i = 0; i < images_array.length(); i++) {
                                images.add(Statics.scheme + "://" + Statics.hostName + images_array.getString(i));
                                // Keys are the loop index as text (0, 1, 2 and so on), so they
                                // never collide and every image gets its own slide.
                                url_maps.put("" + i, images.get(i));
                                Log.i("p24", "images is : " + images.get(i));
                            }
                            // LinkedHashMap keeps insertion order, so slides appear in the same
                            // order as the server array.
                            for (String name : url_maps.keySet()) {
                                TextSliderView textSliderView = new TextSliderView(HelpSlidersActivity.this);
                                textSliderView
                                        .description("")
                                        .image(url_maps.get(name))
                                        .setScaleType(BaseSliderView.ScaleType.Fit);
                                slider.addSlider(textSliderView);
                            }
                        }
                    } catch (JSONException e) {
                        Log.i("p24", "parse json slider images error is : " + e.getMessage());
                        e.printStackTrace();
                        // Malformed JSON closes the activity, while a valid body lacking an images
                        // key leaves it open with no slides.
                        finish();
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors only close the dialog; the screen stays open
                        // with no slides.
                        dismissLoadingDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("terminal_id", Statics.loadFromPref(HelpSlidersActivity.this, "terminalId"));
                params.put("folder", "android/guide");
                return params;
            }
        };
        queue.add(sr);
    }

    @Override
    protected void onDestroy() {
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    private void showLoadingDialog() {
        // Not cancelable, so a back press cannot close the dialog before the response or error
        // callback does.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.show();
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.dismiss();
    }
}
