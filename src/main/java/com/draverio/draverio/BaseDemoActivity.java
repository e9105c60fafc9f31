/*
 * Builds the activity's only view in code: a FrameLayout with a generated id that holds a
 * SupportMapFragment. It then asks for the map asynchronously, and subclasses act in startDemo and
 * read the map through getMap.
 */
package com.draverio.draverio;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Hosts a full-screen map. Subclasses get startDemo once the map first becomes ready and read the
 * map through getMap (the activity form of BaseDemoFragment).
 */
public abstract class BaseDemoActivity extends FragmentActivity implements OnMapReadyCallback {

    private static final String KEY_CONTAINER_ID = "map_container_id";

    private GoogleMap mMap;
    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id is saved in onSaveInstanceState and reused after recreation, so findFragmentById
        // can find the fragment the framework restored into that container.
        mContainerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        container.setId(mContainerId);
        setContentView(container);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(mContainerId);
        // A new fragment is added only on first creation; commitNow attaches it synchronously,
        // before getMapAsync is called.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().add(container.getId(), mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Ignores later callbacks, so startDemo runs once per activity instance.
        if (mMap != null) return;
        mMap = googleMap;
        startDemo();
    }

    protected abstract void startDemo();

    protected GoogleMap getMap() {
        return mMap;
    }
}
