/*
 * Hands a centre's services to TextRowsAdapter; ItemText titles each by its alias title, with the
 * free price as its detail.
 */
package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.Service;

import java.util.List;

/** A centre's services by name. */
public class ServiceTypesAdapter extends TextRowsAdapter {

    public ServiceTypesAdapter(Context context, List<Service> items) {
        super(context, items);
    }
}
