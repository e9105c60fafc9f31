package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.Service;

import java.util.List;

/** The services of a centre profile: name and price. */
public class ServicesInCenterProfileAdapter extends TextRowsAdapter {

    public ServicesInCenterProfileAdapter(Context context, List<Service> items) {
        super(context, items);
    }
}
