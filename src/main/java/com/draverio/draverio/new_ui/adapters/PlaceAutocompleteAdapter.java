package com.draverio.draverio.new_ui.adapters;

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

/**
 * An {@link ArrayAdapter} that handles Place Autocomplete
 * suggestions.
 */
public class PlaceAutocompleteAdapter
        extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "PlaceAutocompleteAdapter";

    // Style applied to the matched parts of the suggestions
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.NORMAL);

    /**
     * Filled only by publishResults, and only when a query returns at least one prediction; an
     * empty or failed query keeps the previous list.
     */
    private ArrayList<AutocompletePrediction> mResultList;

    private GeoDataClient mGeoDataClient;

    private LatLngBounds mBounds;

    private AutocompleteFilter mPlaceFilter;

    Context context;
    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        // ArrayAdapter is given a stock two-line layout, but getView below inflates
        // item_auto_complete_text_view, so the stock layout does not affect these rows.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGeoDataClient = geoDataClient;
        mBounds = bounds;
        mPlaceFilter = filter;

        this.context = context;
    }

    /**
     * Takes effect on the next query, because getAutocomplete reads mBounds each time it runs.
     */
    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_auto_complete_text_view, parent, false);
        }

        // Both texts are set only for a non-null item; otherwise a recycled row keeps its previous
        // text.
        final AutocompletePrediction item = getItem(position);
        // Sets the primary and secondary text for a row.
        // Note that getPrimaryText() and getSecondaryText() return a CharSequence that may contain
        // styling based on the given CharacterStyle.


        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        TextView textView1 = (TextView) row.findViewById(R.id.address_primary);
        TextView textView2 = (TextView) row.findViewById(R.id.address_secondary);

        textView1.setTypeface(custom_font);
        textView2.setTypeface(custom_font);

        if(item != null)
            textView1.setText(item.getPrimaryText(STYLE_BOLD));

        if(item != null)
            textView2.setText(item.getSecondaryText(STYLE_BOLD));

        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this on a worker thread, which is what allows getAutocomplete to
                // block here. A null constraint skips the query and yields an empty list with
                // count 0.
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                ArrayList<AutocompletePrediction> resultList = new ArrayList<>();
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    resultList = getAutocomplete(constraint);
                }

                results.values = resultList;
                // getAutocomplete returns null when the API call fails, so a null list is reported
                // as zero results.
                if (resultList != null) {
                    results.count = resultList.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any zero count (null constraint, no predictions or a failed query) keeps the old
                // mResultList and only invalidates the view.
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {

                // Show the full text of a prediction once it is selected
                if (resultValue instanceof AutocompletePrediction) {
                    AutocompletePrediction obj = (AutocompletePrediction) resultValue;
                    // Passing null returns the full text without the bold spans used in the rows.
                    return obj.getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }
    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as frozen AutocompletePrediction objects, ready to be cached.
     * Returns null if the query did not complete successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     * @see GeoDataClient#getAutocompletePredictions(String, LatLngBounds, AutocompleteFilter)
     * @see AutocompletePrediction#freeze()
     */

    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {

        Log.i(TAG, "Starting autocomplete query for: " + constraint);

        // Submit the query to the autocomplete API and retrieve a Task that will
        // contain the results when the query completes.
        Task<AutocompletePredictionBufferResponse> results =
                mGeoDataClient.getAutocompletePredictions(constraint.toString(), mBounds,
                        mPlaceFilter);
        // This method should have been called off the main UI thread. Block and wait for at most 60s
        // for a result from the API.
        try {
            // Waits at most 60 seconds. Failures here are only printed; a query that has not
            // finished (timeout or interrupt) is reported as unsuccessful, a failed task is read below.
            Tasks.await(results, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
            if (!results.isComplete()) {
                return null;
            }
        }

        try {
            // getResult throws RuntimeExecutionException when the task failed, which the catch
            // below handles.
            AutocompletePredictionBufferResponse autocompletePredictions = results.getResult();

            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            // Freeze the results immutable representation that can be stored safely.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        } catch (RuntimeExecutionException e) {
            // If the Places Geo Data API is down or the network is not available when the API call is
            // executed, we'll land here.
            Toast.makeText(getContext(), "Error contacting API: " + e.toString(),
                    Toast.LENGTH_SHORT).show();
            Log.d("Error getting autocomplete prediction API call", e.getMessage());
            // Null tells performFiltering to publish a count of 0.
            return null;
        }
    }

}
