package com.draverio.draverio.adapters;

import android.content.Context;

import com.draverio.draverio.models.SubItemIcons;

import java.util.ArrayList;
import java.util.List;

/** The sub-categories of a home category as tiles: icon over title. */
public class IconCategoryAdapter extends IconCategoryAdapterP24 {

    public IconCategoryAdapter(Context context, List<SubItemIcons> items) {
        super(context, new ArrayList<>(items));
    }
}
