package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.Doctor;

import java.util.List;

/** A centre's doctors: name, expertise and photo. */
public class DoctorsInCenterProfileAdapter extends TextRowsAdapter {

    public DoctorsInCenterProfileAdapter(Context context, List<Doctor> items) {
        super(context, items);
    }
}
