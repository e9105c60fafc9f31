/*
 * Hands a list of Province items to TextRowsAdapter; ItemText titles each one by its name.
 */
package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.Province;

import java.util.List;

/** Provinces by name. */
public class ProvincesListAdapter extends TextRowsAdapter {

    public ProvincesListAdapter(Context context, List<Province> items) {
        super(context, items);
    }
}
