package com.draverio.draverio.adapters;

import android.content.Context;

import java.util.ArrayList;

/** Cities, or other named items (degrees, expertises), by name. */
public class CitiesListAdapter extends TextRowsAdapter {

    public CitiesListAdapter(Context context, ArrayList<?> items) {
        super(context, items);
    }
}
