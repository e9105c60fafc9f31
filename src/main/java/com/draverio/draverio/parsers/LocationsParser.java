/*
 * Converts the JSON text of a location search response into a list of Location objects, with
 * positions as Google Maps LatLng values. Each element of the "result" array is read according to
 * its "type". Offices get doctor details such as expertise and gender, while hospitals and clinics
 * get a doctor count. Elements of any other type, or with no type, are skipped. A LatLng is set
 * only when both lat and lon are given, and parse errors propagate to the caller.
 */
package com.draverio.draverio.parsers;

import com.google.android.gms.maps.model.LatLng;
import com.draverio.draverio.models.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsParser {

    public List<Location> locationParser(String response) throws JSONException {
        // The response must be the text of a JSON object; otherwise JSONException is thrown.
        JSONObject result = new JSONObject(response);
        // Stays empty, not null, when "result" is missing or holds no recognized types.
        List<Location> locations = new ArrayList<>();
        if (result.has("result")) {
            // "result" must be an array here; an object would throw JSONException.
            JSONArray jsonArray = result.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Elements without a "type" key are skipped, so the returned list can be shorter
                // than the array.
                if (jsonObject.has("type")) {
                    Location location;
                    // Matching is exact and case-sensitive, so a type such as "Office" or "lab"
                    // falls through every case and adds nothing.
                    switch (jsonObject.getString("type")) {
                        case "office":
                            location = new Location();
                            if (jsonObject.has("id"))
                                location.setId(jsonObject.getString("id"));
                            if (jsonObject.has("name"))
                                location.setName(jsonObject.getString("name"));
                            if(jsonObject.has("server_id"))
                                location.setServer_id(jsonObject.getString("server_id"));
                            // The type string is copied onto the Location so callers can tell
                            // offices apart from hospitals and clinics later.
                            if(jsonObject.has("type"))
                                location.setType(jsonObject.getString("type"));
                            if (jsonObject.has("image"))
                                location.setImage(jsonObject.getString("image"));
                            if (jsonObject.has("expertise"))
                                location.setExpertise(jsonObject.getString("expertise"));
                            // Both coordinates are read as strings and parsed with
                            // Double.parseDouble, so "35.7" and "51.4" become LatLng(35.7, 51.4).
                            // A non-numeric value throws NumberFormatException, which is not a
                            // JSONException and is not caught here.
                            if(jsonObject.has("lat") && jsonObject.has("lon"))
                                location.setPosition(new LatLng(Double.parseDouble(jsonObject.getString("lat")),Double.parseDouble(jsonObject.getString("lon"))));
                            if(jsonObject.has("expertise_alias"))
                                location.setExpertise_alias(jsonObject.getString("expertise_alias"));
                            if(jsonObject.has("tell"))
                                location.setTell(jsonObject.getString("tell"));
                            if(jsonObject.has("address"))
                                location.setAddress(jsonObject.getString("address"));
                            if(jsonObject.has("gender"))
                                location.setGender(jsonObject.getString("gender"));


                            // Surviving locations keep the server's order, because each is added
                            // at its turn in the loop.
                            locations.add(location);
                            break;

                        // Hospitals carry number_of_doctors but none of the office-only fields
                        // such as expertise, expertise_alias or gender.
                        case "hospital":
                            location = new Location();
                            if (jsonObject.has("id"))
                                location.setId(jsonObject.getString("id"));
                            if (jsonObject.has("name"))
                                location.setName(jsonObject.getString("name"));
                            if(jsonObject.has("tell"))
                                location.setTell(jsonObject.getString("tell"));
                            if (jsonObject.has("address"))
                                location.setAddress(jsonObject.getString("address"));
                            if (jsonObject.has("image"))
                                location.setImage(jsonObject.getString("image"));
                            if(jsonObject.has("lat") && jsonObject.has("lon"))
                                location.setPosition(new LatLng(Double.parseDouble(jsonObject.getString("lat")),Double.parseDouble(jsonObject.getString("lon"))));

                            if (jsonObject.has("server_id"))
                                location.setServer_id(jsonObject.getString("server_id"));
                            if (jsonObject.has("type"))
                                location.setType(jsonObject.getString("type"));
                            if (jsonObject.has("number_of_doctors"))
                                location.setNumber_of_doctors(jsonObject.getString("number_of_doctors"));
                            locations.add(location);
                            break;

                        // Clinics read exactly the same keys as hospitals.
                        case "clinic":
                            location = new Location();
                            if (jsonObject.has("id"))
                                location.setId(jsonObject.getString("id"));
                            if (jsonObject.has("name"))
                                location.setName(jsonObject.getString("name"));
                            if(jsonObject.has("tell"))
                                location.setTell(jsonObject.getString("tell"));
                            if (jsonObject.has("address"))
                                location.setAddress(jsonObject.getString("address"));
                            if (jsonObject.has("image"))
                                location.setImage(jsonObject.getString("image"));

                            // Position is left unset if either coordinate is missing, so callers
                            // must handle a Location without a LatLng.
                            if(jsonObject.has("lat") && jsonObject.has("lon"))
                                location.setPosition(new LatLng(Double.parseDouble(jsonObject.getString("lat")),Double.parseDouble(jsonObject.getString("lon"))));
                            if (jsonObject.has("server_id"))
                                location.setServer_id(jsonObject.getString("server_id"));
                            if (jsonObject.has("type"))
                                location.setType(jsonObject.getString("type"));
                            if (jsonObject.has("number_of_doctors"))
                                location.setNumber_of_doctors(jsonObject.getString("number_of_doctors"));
                            locations.add(location);
                            break;
                    }
                }

            }

        }
        return locations;
    }
}
