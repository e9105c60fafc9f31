// Stand-in for the Places SDK PlaceAutocompleteFragment: a framework Fragment with a search field; the first place found for the query is selected.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Places;

public class PlaceAutocompleteFragment extends Fragment {
    private EditText input;
    private CharSequence hint;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        input.setHint(hint);
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, action, event) -> {
            search(v.getText().toString());
            return true;
        });
        return input;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) input.setHint(hint);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) { this.listener = listener; }

    private void search(String query) {
        GeoDataClient client = Places.getGeoDataClient(getActivity(), null);
        client.getAutocompletePredictions(query, null, null).addOnCompleteListener(t -> {
            if (listener == null) return;
            if (!t.isSuccessful() || t.getResult().getCount() == 0) {
                listener.onError(new Status(t.isSuccessful() ? CommonStatusCodes.ERROR : CommonStatusCodes.NETWORK_ERROR));
                return;
            }
            // If getPlaceById fails, neither onPlaceSelected nor onError is called in this stub,
            // whereas the real fragment reports failures through onError.
            client.getPlaceById(t.getResult().get(0).getPlaceId()).addOnSuccessListener(places -> listener.onPlaceSelected(places.get(0)));
        });
    }
}
