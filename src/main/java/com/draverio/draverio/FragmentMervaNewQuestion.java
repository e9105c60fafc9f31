/*
 * Sends a typed question to the server. On each tap of the next button, a Volley POST goes to the
 * sendQuestion path under Statics.main_merva, and a non-cancelable progress dialog stays up until
 * the response or an error arrives. The certificate is read once when the view is created; the
 * question text is read when Volley builds the request. A new request queue is made for each view
 * and stopped in onDestroyView.
 */
package com.draverio.draverio;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draverio.draverio.classes.Statics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class FragmentMervaNewQuestion extends Fragment {

    private Button merva_new_btn_next;

    private Button merva_new_edt_question;

    /**
     * Replaced with a new dialog on every tap, so it always refers to the most recent request's
     * dialog.
     */
    ProgressDialog pd;

    RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fragment_merva_new_question, container, false);

        merva_new_btn_next = (Button) rootView.findViewById(R.id.merva_new_btn_next);
        merva_new_edt_question = (Button) rootView.findViewById(R.id.merva_new_edt_question);

        // The queue is tied to this view's lifetime; onDestroyView stops it and the next
        // onCreateView makes a new one.
        queue = Volley.newRequestQueue(rootView.getContext());

        // Read once and captured by the click listener, so a certificate saved later is not picked
        // up until the view is recreated.
        final String certificate = Statics.loadFromPref(getActivity(), "certificate");

        merva_new_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringRequest str = new StringRequest(Request.Method.POST, Statics.main_merva + "sendQuestion", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("p24", "response of sendQuestion is :" + response);
                        pd.cancel();
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("p24", "sendQuestion failed", error);
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("certificate", certificate);
                        map.put("question", merva_new_edt_question.getText().toString().trim());
                        return map;
                    }
                };

                queue.add(str);
                // The dialog is assigned after the request is queued, but Volley delivers
                // responses on the main thread, which only runs them after this click handler
                // returns. By then pd is already set.
                pd = new ProgressDialog(getContext());
                pd.setCancelable(false);
                pd.show();

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
}
