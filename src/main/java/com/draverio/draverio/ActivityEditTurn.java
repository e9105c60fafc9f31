/*
 * Hosts the turn-editing flow. onCreate copies the doctor, server, reference code and center ids
 * and the services list from the Intent into a Bundle. It places FragmentGetTurnInfoToEditTurn in
 * the frame layout with that Bundle as its arguments. The step header views are public static
 * fields, and all five start hidden. onResume reports a "get_turn_page" screen view through the
 * tracker obtained in onCreate.
 */
package com.draverio.draverio;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.List;

import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

public class ActivityEditTurn extends FragmentActivity {

    private String doctorId;
    private String serverId;
    private String referenceCode;
    private String centerId;

    /**
     * Static references to this activity's views that any code can read. They are reassigned each
     * time onCreate runs.
     */
    public static TextView tv_turn_info;
    public static TextView tv_patient_info;
    public static TextView tv_submit;
    public static View line1;
    public static View line2;
    private Tracker mTracker;
    private List<Service> services;
    private Doctor doctor;
    private GlobalClass globalVariable;



    @Override
    protected void onResume() {
        super.onResume();
        // mTracker is set in onCreate, which Android always runs before onResume.
        mTracker.setScreenName("get_turn_page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_information_p24);

        Log.d("a72 edit turn start","123");
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        globalVariable = (GlobalClass)getApplicationContext();
        mTracker = globalVariable.getDefaultTracker();

        doctorId = getIntent().getStringExtra("doctorId");
        serverId = getIntent().getStringExtra("serverId");
        referenceCode = getIntent().getStringExtra("referenceCode");
        centerId = getIntent().getStringExtra("centerId");
        // Unchecked cast of the "services" extra. It is null if the extra is missing and is passed
        // on unchanged.
        services = (List<Service>) getIntent().getSerializableExtra("services");


        tv_turn_info = (TextView)findViewById(R.id.tv_turn_info);
        tv_patient_info = (TextView) findViewById(R.id.tv_patient_info);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // The step lines and labels start hidden; nothing in this class makes them visible again.
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        tv_turn_info.setVisibility(View.GONE);
        tv_patient_info.setVisibility(View.GONE);
        tv_submit.setVisibility(View.GONE);


        Bundle bundle = new Bundle();
        bundle.putString("doctorId", doctorId);
        bundle.putString("serverId", serverId);
        bundle.putString("referenceCode", referenceCode);
        bundle.putString("centerId", centerId);
        bundle.putSerializable("services", (Serializable) services);
        Fragment getTurnInfoFragment = new FragmentGetTurnInfoToEditTurn();
        getTurnInfoFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The tag lets the fragment be found later by name. commit schedules the transaction
        // rather than applying it at once.
        fragmentTransaction.replace(R.id.frameLayout, getTurnInfoFragment, "fragmentGetTurnInfoToEditTurn");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
