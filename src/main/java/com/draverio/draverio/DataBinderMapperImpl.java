/*
 * Turns a layout resource ID and its root view into the binding object for one of four layouts. An
 * ID is first mapped to a small local number through INTERNAL_LAYOUT_ID_LOOKUP. The root view's
 * tag is then checked against the expected "layout/<name>_0" string before the matching binding
 * implementation is built. getLayoutId goes the other way, from tag to resource ID, and
 * convertBrIdToString maps binding variable IDs to names. collectDependencies returns the mappers
 * of two libraries as dependencies.
 */
package com.draverio.draverio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draverio.draverio.databinding.ActivityAutoSuggestionSearchBindingImpl;
import com.draverio.draverio.databinding.FragmentNewSearchBindingImpl;
import com.draverio.draverio.databinding.ItemSuggestionBlockBindingImpl;
import com.draverio.draverio.databinding.PartialAutoSuggestionLoadingLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * stand for "not one of these layouts".
     */
    private static final int LAYOUT_ACTIVITYAUTOSUGGESTIONSEARCH = 1;

    private static final int LAYOUT_FRAGMENTNEWSEARCH = 2;

    private static final int LAYOUT_ITEMSUGGESTIONBLOCK = 3;

    private static final int LAYOUT_PARTIALAUTOSUGGESTIONLOADINGLAYOUT = 4;

    /**
     * Keyed by R.layout resource ID and holding the local numbers above; the initial capacity of 4
     * matches the four entries put in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_suggestion_search, LAYOUT_ACTIVITYAUTOSUGGESTIONSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_search, LAYOUT_FRAGMENTNEWSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_suggestion_block, LAYOUT_ITEMSUGGESTIONBLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_auto_suggestion_loading_layout, LAYOUT_PARTIALAUTOSUGGESTIONLOADINGLAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layoutId looks up as 0, skips the whole block and ends in return null rather
        // than an exception.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root view has no tag throws instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYAUTOSUGGESTIONSEARCH: {
                    // Only the "_0" tag variant is accepted; any other tag on a known layout
                    // throws IllegalArgumentException with the received tag in the message.
                    if ("layout/activity_auto_suggestion_search_0".equals(tag)) {
                        return new ActivityAutoSuggestionSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_auto_suggestion_search is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNEWSEARCH: {
                    if ("layout/fragment_new_search_0".equals(tag)) {
                        return new FragmentNewSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_new_search is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMSUGGESTIONBLOCK: {
                    if ("layout/item_suggestion_block_0".equals(tag)) {
                        return new ItemSuggestionBlockBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_suggestion_block is invalid. Received: " + tag);
                }
                case  LAYOUT_PARTIALAUTOSUGGESTIONLOADINGLAYOUT: {
                    if ("layout/partial_auto_suggestion_loading_layout_0".equals(tag)) {
                        return new PartialAutoSuggestionLoadingLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for partial_auto_suggestion_loading_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty input returns null before any lookup, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read; with no cases in the switch, every call that
            // passes the tag check returns null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Both a null tag and an unknown tag yield 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, mapping to "_all"; SparseArray.get returns null for every other
        // id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.github.islamkhsh.DataBinderMapperImpl());
        return result;
    }

    /**
     * Java initializes a nested class on first use, so this map is filled only when
     * convertBrIdToString first reads sKeys.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP: maps each tag string that getDataBinder accepts to its
     * R.layout ID. It is filled lazily on the first getLayoutId call.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/activity_auto_suggestion_search_0", R.layout.activity_auto_suggestion_search);
            sKeys.put("layout/fragment_new_search_0", R.layout.fragment_new_search);
            sKeys.put("layout/item_suggestion_block_0", R.layout.item_suggestion_block);
            sKeys.put("layout/partial_auto_suggestion_loading_layout_0", R.layout.partial_auto_suggestion_loading_layout);
        }
    }
}
