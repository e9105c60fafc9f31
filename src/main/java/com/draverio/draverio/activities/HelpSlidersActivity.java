/*
 * Fetches help image paths from the server with one Volley POST and shows them in an auto-cycling
 * image slider. A loading overlay covers the slider until a response or an error arrives. The
 * request sends the stored terminal id and a fixed folder name. The response is read as JSON whose
 * "images" array holds host-relative paths, which are turned into full URLs and added as slides in
 * array order. The queue is stopped when the activity is destroyed.
 */
package com.draverio.draverio.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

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
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;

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
    private RelativeLayout loadingLayout;

    /**
     * Indexes here match the file_maps keys, since the list starts empty and only the single
     * response adds to it.
     */
    List<String> images = new ArrayList<>();
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_sliders);

        intialize_view();

        download_sliders();

    }

    private void intialize_view() {
        slider = (SliderLayout) findViewById(R.id.slider);
        slider.setDuration(5000);
        slider.setPresetTransformer(SliderLayout.Transformer.RotateDown);
        slider.movePrevPosition(false);
        // Auto-cycling starts after a 1000 ms delay and then moves every 5000 ms.
        slider.startAutoCycle(1000, 5000, false);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    private void download_sliders() {
        Utility.showProgressBar(loadingLayout, slider);
        requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Statics.URL_GET_FILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressBar(loadingLayout, slider);
                Log.i("p24", "help response is : " + response);
                // A null body or the literal text "null" adds no slides; the overlay is already
                // hidden, so an empty slider stays on screen.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    Log.i("p24", "help response is : " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("images")) {
                            JSONArray array = jsonObject.getJSONArray("images");
                            HashMap<String, String> file_maps;
                            // LinkedHashMap keeps insertion order, so keys "0", "1", … are walked
                            // below in the array's order.
                            file_maps = new LinkedHashMap<>();
                            for (int i = 0; i < array.length(); i++) {
                                images.add(Statics.scheme + "://" + Statics.hostName
                                        + array.getString(i));
                                file_maps.put(i + "", images.get(i));
                                Log.i("p24", "images is : " + images.get(i));
                            }

                            for (String name : file_maps.keySet()) {
                                TextSliderView textSliderView = new TextSliderView(HelpSlidersActivity.this);
                                textSliderView
                                        .description("")
                                        .image(file_maps.get(name))
                                        .setScaleType(BaseSliderView.ScaleType.Fit);

                                slider.addSlider(textSliderView);
                            }
                        }
                    } catch (JSONException e) {
                        Log.i("p24", "parse json slider images error is : " + e.getMessage());
                        e.printStackTrace();
                        HelpSlidersActivity.this.finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the overlay; the activity stays open with no slides.
                Utility.hideProgressBar(loadingLayout, slider);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These fields are sent as the form body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("terminal_id", Statics.loadFromPref(HelpSlidersActivity.this, "terminalId"));
                params.put("folder", "android/guide");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatching for any request still pending when the activity
        // ends.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
