/*
 * Hands a doctor's centres to TextRowsAdapter; ItemText maps each Center to its name and its
 * address.
 */
package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.Center;

import java.util.List;

/** A doctor's centres: name and address. */
public class CentersInDoctorProfileAdapter extends TextRowsAdapter {

    public CentersInDoctorProfileAdapter(Context context, List<Center> items) {
        super(context, items);
    }
}
