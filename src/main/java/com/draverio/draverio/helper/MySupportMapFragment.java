package com.draverio.draverio.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the map tab. Its view is wrapped in a TouchableWrapper, so a tap on the map
 * reaches the host activity's UpdateMapAfterUserInterection callback.
 */
public class MySupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        if (mapView == null || !(getActivity() instanceof TouchableWrapper.UpdateMapAfterUserInterection))
            return mapView;
        TouchableWrapper touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(mapView);
        return touchableWrapper;
    }
}
