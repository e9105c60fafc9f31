/*
 * Feeds Google Places autocomplete predictions into a filterable list. The Filter's
 * performFiltering runs off the main thread and calls getAutocomplete, which queries GeoDataClient
 * with the current bounds and place filter and blocks on the task. publishResults then replaces
 * mResultList and refreshes the views on the main thread. getView draws each prediction's primary
 * and secondary text in a font from assets, and convertResultToString supplies the full text of a
 * chosen prediction.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.draverio.draverio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    /**
     * A Typeface.NORMAL span, so the primary and secondary text are not restyled.
     */
    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);
    private static final String TAG = "PlaceAutocompleteAdapter";
    Context context;
    private LatLngBounds mBounds;
    private GeoDataClient mGeoDataClient;
    private AutocompleteFilter mPlaceFilter;
    /**
     * Null until the first non-empty result arrives; getCount treats null as zero rows.
     */
    private ArrayList<AutocompletePrediction> mResultList;

    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.mGeoDataClient = geoDataClient;
        this.mBounds = bounds;
        this.mPlaceFilter = filter;
        this.context = context;
    }

    public void setBounds(LatLngBounds bounds) {
        this.mBounds = bounds;
    }

    public int getCount() {
        return this.mResultList == null ? 0 : this.mResultList.size();
    }

    public AutocompletePrediction getItem(int position) {
        return this.mResultList.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated from this adapter's own layout, not from the simple list item
            // passed to super.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_auto_complete_text_view, parent, false);
        }
        AutocompletePrediction item = getItem(position);
        // The font is loaded from assets on every getView call, recycled rows included.
        Typeface iranSansTypFace = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        TextView textView1 = (TextView) convertView.findViewById(R.id.address_primary);
        TextView textView2 = (TextView) convertView.findViewById(R.id.address_secondary);
        textView1.setTypeface(iranSansTypFace);
        textView2.setTypeface(iranSansTypFace);
        if (item != null) {
            textView1.setText(item.getPrimaryText(STYLE_NORMAL));
        }
        if (item != null) {
            textView2.setText(item.getSecondaryText(STYLE_NORMAL));
        }
        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();
                // A null constraint skips the query and yields an empty list with count 0.
                if (constraint != null) {
                    filterData = PlaceAutocompleteAdapter.this.getAutocomplete(constraint);
                }
                results.values = filterData;
                // getAutocomplete returns null when the query did not finish or failed; count 0
                // then marks the result as empty.
                if (filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Empty or failed results leave mResultList as it was and only invalidate the data
                // set, while non-empty results replace the list and report a change.
                if (results == null || results.count <= 0) {
                    PlaceAutocompleteAdapter.this.notifyDataSetInvalidated();
                    return;
                }
                PlaceAutocompleteAdapter.this.mResultList = (ArrayList) results.values;
                PlaceAutocompleteAdapter.this.notifyDataSetChanged();
            }

            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // Passing null asks for the full text without a style span;
                    // AutoCompleteTextView puts this text into the field when an item is picked.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        Log.i(TAG, "Starting autocomplete query for: " + constraint);
        // The query uses the bounds and filter current at call time; a later setBounds affects
        // only later queries.
        Task<AutocompletePredictionBufferResponse> results = this.mGeoDataClient.getAutocompletePredictions(constraint.toString(), this.mBounds, this.mPlaceFilter);
        try {
            // Blocks for up to 60 seconds, which is allowed off the main thread. Wait errors are
            // only printed; an unfinished query (timeout or interrupt) returns null, and a failed
            // task surfaces at getResult below.
            Tasks.await(results, 60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e2) {
            e2.printStackTrace();
        } catch (TimeoutException e3) {
            e3.printStackTrace();
        }
        // Completion is checked rather than success, so a task that ended with an error still
        // reaches getResult, which throws RuntimeExecutionException.
        if (!results.isComplete()) {
            return null;
        }
        try {
            AutocompletePredictionBufferResponse autocompletePredictions = results.getResult();
            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount() + " predictions.");
            // freezeAndClose copies the predictions into a plain list and releases the buffer, so
            // the returned list stays valid after the buffer is closed.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        } catch (RuntimeExecutionException e4) {
            Toast.makeText(getContext(), "Error contacting API: " + e4.toString(), Toast.LENGTH_SHORT).show();
            Log.d("Error getting autocomplete prediction API call", e4.getMessage());
            return null;
        }
    }
}
