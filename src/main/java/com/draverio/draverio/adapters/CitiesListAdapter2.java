package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.City;

import java.util.List;

/** Cities by name, for the province-then-city pickers. */
public class CitiesListAdapter2 extends TextRowsAdapter {

    public CitiesListAdapter2(Context context, List<City> items) {
        super(context, items);
    }
}
