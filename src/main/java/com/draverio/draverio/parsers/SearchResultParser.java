/*
 * Turns search responses into a mixed list of Doctor and Center model objects. One method reads
 * raw response text through org.json, and the other reads an already parsed Gson array. Each
 * element's "type" picks the branch: "doctor" fills a Doctor, "center" fills a Center, and any
 * other or missing type is skipped. Both methods append to the same instance list and return it,
 * so one parser instance gathers results across calls unless a fresh instance is made each time.
 */
package com.draverio.draverio.parsers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;
import com.draverio.draverio.models.Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.draverio.draverio.models.Center;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser {

    /**
     * Created once in the constructor and never cleared. Each call adds to the items of earlier
     * calls and returns this same list, so a list a caller got earlier also gains the later
     * additions.
     */
    private List<Object> objects ;

    public SearchResultParser() {
        objects = new ArrayList<>();
    }

    /**
     * Expects a top-level object with a "result" array. If "result" is absent the shared list
     * comes back unchanged, which is empty on a fresh instance. Malformed text, or a "result"
     * element that is not an object, throws JSONException out of the method. Items added before
     * the failure stay in the shared list.
     */
    public List<Object> searchResultParser(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                // Elements without a "type" key add nothing, and the switch has no default, so
                // unknown types are dropped silently.
                if (jsonObject1.has("type")) {
                    switch (jsonObject1.getString("type")) {
                        case "doctor":
                            Doctor doctor = new Doctor();
                            if (jsonObject1.has("id")) {
                                doctor.setId(jsonObject1.getString("id"));
                            }
                            if (jsonObject1.has("name")) {
                                doctor.setName(jsonObject1.getString("name"));
                            }
                            if (jsonObject1.has("family")) {
                                doctor.setFamily(jsonObject1.getString("family"));
                            }
                            if (jsonObject1.has("specified_field")) {
                                doctor.setSpecified_field(jsonObject1.getString("specified_field"));
                            }
                            if (jsonObject1.has("score")) {
                                doctor.setScore(jsonObject1.getString("score"));
                            }
                            if (jsonObject1.has("server_id")) {
                                doctor.setServer_id(jsonObject1.getString("server_id"));
                            }
                            // Inside this branch the switch already matched, so the stored type is
                            // always "doctor".
                            if (jsonObject1.has("type")) {
                                doctor.setType(jsonObject1.getString("type"));
                            }
                            if (jsonObject1.has("image")) {
                                doctor.setImage(jsonObject1.getString("image"));
                            }
                            if (jsonObject1.has("expertise")) {
                                doctor.setExpertise(jsonObject1.getString("expertise"));
                            }
                            if (jsonObject1.has("degree")) {
                                doctor.setDegree(jsonObject1.getString("degree"));
                            }
                            if (jsonObject1.has("expertises")) {
                                // The expertises value is taken as JSON text and bound by Gson
                                // into an Expertise array, then wrapped by Arrays.asList into a
                                // fixed-size list, so add or remove on it will throw.
                                doctor.setExpertises(Arrays.asList(new Gson().fromJson(jsonObject1.getString("expertises"), Expertise[].class)));
                            }
                            if (jsonObject1.has("centers")) {
                                // Nested centers are built by Gson's field binding, not by the
                                // "center" branch below. The hyphen stripping and Map building
                                // done there do not apply to them.
                                doctor.setCenters(Arrays.asList(new Gson().fromJson(jsonObject1.getString("centers"), Center[].class)));
                            }
                            objects.add(doctor);
                            break;
                        case "center":
                            Center center = new Center();
                            if (jsonObject1.has("id")) {
                                center.setId(jsonObject1.getString("id"));
                            }
                            if (jsonObject1.has("name")) {
                                center.setName(jsonObject1.getString("name"));
                            }
                            if (jsonObject1.has("status")) {
                                center.setStatus(jsonObject1.getString("status"));
                            }
                            if (jsonObject1.has("user_center_id")) {
                                center.setUser_center_id(jsonObject1.getString("user_center_id"));
                            }
                            if (jsonObject1.has("tell")) {
                                center.setTell(jsonObject1.getString("tell"));
                            }
                            if (jsonObject1.has("address")) {
                                center.setAddress(jsonObject1.getString("address"));
                            }
                            if (jsonObject1.has("desk")) {
                                center.setDesk(jsonObject1.getString("desk"));
                            }
                            if (jsonObject1.has("image")) {
                                center.setImage(jsonObject1.getString("image"));
                            }
                            if (jsonObject1.has("display_number")) {
                                // Every hyphen is removed, so "12-34-56" is stored as "123456".
                                center.setDisplay_number(jsonObject1.getString("display_number").replaceAll("-",""));
                            }
                            if (jsonObject1.has("center_type")) {
                                center.setCenter_type(jsonObject1.getString("center_type"));
                            }
                            if (jsonObject1.has("connection")) {
                                center.setConnection(jsonObject1.getString("connection"));
                            }
                            // The "map" value must be an object holding both "lat" and "lon". If
                            // either key is missing, getString throws JSONException and the whole
                            // parse stops, leaving the earlier items in the list.
                            if (jsonObject1.has("map")) {
                                Map map = new Map();
                                map.setLat(jsonObject1.getJSONObject("map").getString("lat"));
                                map.setLon(jsonObject1.getJSONObject("map").getString("lon"));
                                center.setMap(map);
                            }
                            objects.add(center);
                            break;
                    }
                }
            }
        }
        return objects;
    }

    /**
     * Takes the result array directly instead of a wrapping object, logs its full text at info
     * level under tag "p24", and appends to the same shared list as the other method. Unlike it,
     * this version checks for JSON null on most fields.
     */
    public List<Object> searchResultParserNew(JsonArray jsonArray) {
        Log.i("p24", "search result : " + jsonArray.toString());
        for (int i = 0; i < jsonArray.size(); i++) {
            // getAsJsonObject throws IllegalStateException if an element is not a JSON object,
            // which ends the loop.
            JsonObject jsonObject1 = jsonArray.get(i).getAsJsonObject();
            if (jsonObject1.has("type")) {
                switch (jsonObject1.get("type").getAsString()) {
                    case "doctor":
                        Doctor doctor = new Doctor();
                        if (jsonObject1.has("id")) {
                            doctor.setId(jsonObject1.get("id").getAsString());
                        }
                        if (jsonObject1.has("name")) {
                            doctor.setName(jsonObject1.get("name").getAsString());
                        }
                        if (jsonObject1.has("family")) {
                            // a JSON null family becomes an empty string
                            if (!jsonObject1.get("family").isJsonNull()) {
                                doctor.setFamily(jsonObject1.get("family").getAsString());
                            } else {
                                doctor.setFamily("");
                            }
                        }
                        // A null specified_field or image is skipped, leaving the Doctor's field
                        // unset. A null family is stored as "" instead.
                        if (jsonObject1.has("specified_field") && !jsonObject1.get("specified_field").isJsonNull()) {
                            doctor.setSpecified_field(jsonObject1.get("specified_field").getAsString());
                        }
                        if (jsonObject1.has("score")) {
                            doctor.setScore(jsonObject1.get("score").getAsString());
                        }
                        if (jsonObject1.has("server_id")) {
                            doctor.setServer_id(jsonObject1.get("server_id").getAsString());
                        }
                        if (jsonObject1.has("type")) {
                            doctor.setType(jsonObject1.get("type").getAsString());
                        }
                        if (jsonObject1.has("image") && !jsonObject1.get("image").isJsonNull()) {
                            doctor.setImage(jsonObject1.get("image").getAsString());
                        }
                        // Only the exact string "1" maps to "male". Any other value, for example
                        // "0" or "2", maps to "female".
                        if(jsonObject1.has("gender")){
                            if(jsonObject1.get("gender").getAsString().equals("1")){
                                doctor.setGender("male");
                            }else {
                                doctor.setGender("female");
                            }
                        }
                        if (jsonObject1.has("expertise")) {
                            doctor.setExpertise(jsonObject1.get("expertise").getAsString());
                        }
                        if (jsonObject1.has("degree")) {
                            doctor.setDegree(jsonObject1.get("degree").getAsString());
                        }
                        if (jsonObject1.has("expertises")) {
                            // The Gson array is turned back into JSON text and bound again into
                            // Expertise objects. The centers below take the same path into Center
                            // objects.
                            doctor.setExpertises(Arrays.asList(new Gson().fromJson(jsonObject1.get("expertises").getAsJsonArray().toString(), Expertise[].class)));
                        }
                        if (jsonObject1.has("centers")) {
                            doctor.setCenters(Arrays.asList(new Gson().fromJson(jsonObject1.get("centers").getAsJsonArray().toString(), Center[].class)));
                        }

                        if (jsonObject1.has("number_of_visit")) {
                            // The response key is "number_of_visit" in the singular, while the
                            // model setter is setNumber_of_visits.
                            doctor.setNumber_of_visits(jsonObject1.get("number_of_visit").getAsString());
                        }
                        objects.add(doctor);
                        break;
                    case "center":
                        Center center = new Center();
                        // A key that is present but holds JSON null leaves the Center's field
                        // unset, just as an absent key would.
                        if (jsonObject1.has("id") && !jsonObject1.get("id").isJsonNull()) {
                            center.setId(jsonObject1.get("id").getAsString());
                        }
                        if (jsonObject1.has("name") && !jsonObject1.get("name").isJsonNull()) {
                            center.setName(jsonObject1.get("name").getAsString());
                        }
                        if (jsonObject1.has("status") && !jsonObject1.get("status").isJsonNull()) {
                            center.setStatus(jsonObject1.get("status").getAsString());
                        }
                        if (jsonObject1.has("user_center_id") && !jsonObject1.get("user_center_id").isJsonNull()) {
                            center.setUser_center_id(jsonObject1.get("user_center_id").getAsString());
                        }
                        if (jsonObject1.has("tell") && !jsonObject1.get("tell").isJsonNull()) {
                            center.setTell(jsonObject1.get("tell").getAsString());
                        }
                        if (jsonObject1.has("address") && !jsonObject1.get("address").isJsonNull()) {
                            center.setAddress(jsonObject1.get("address").getAsString());
                        }
                        if (jsonObject1.has("desk") && !jsonObject1.get("desk").isJsonNull()) {
                            center.setDesk(jsonObject1.get("desk").getAsString());
                        }
                        if (jsonObject1.has("image") && !jsonObject1.get("image").isJsonNull()) {
                            center.setImage(jsonObject1.get("image").getAsString());
                        }
                        if (jsonObject1.has("display_number") && !jsonObject1.get("display_number").isJsonNull()) {
                            // As in the org.json version, hyphens are stripped, so "12-34" becomes
                            // "1234".
                            center.setDisplay_number(jsonObject1.get("display_number").getAsString().replaceAll("-", ""));
                        }
                        if (jsonObject1.has("center_type") && !jsonObject1.get("center_type").isJsonNull()) {
                            center.setCenter_type(jsonObject1.get("center_type").getAsString());
                        }
                        if (jsonObject1.has("connection") && !jsonObject1.get("connection").isJsonNull()) {
                            center.setConnection(jsonObject1.get("connection").getAsString());
                        }
                        // A "map" key holding null still attaches an empty Map to the Center. A
                        // present map object sets lat and lon independently, skipping whichever
                        // one is null.
                        if (jsonObject1.has("map")) {
                            Map map = new Map();
                            if(!jsonObject1.get("map").isJsonNull()) {
                                if (!jsonObject1.get("map").getAsJsonObject().get("lat").isJsonNull()) {
                                    map.setLat(jsonObject1.get("map").getAsJsonObject().get("lat").getAsString());
                                }
                                if (!jsonObject1.get("map").getAsJsonObject().get("lon").isJsonNull()) {
                                    map.setLon(jsonObject1.get("map").getAsJsonObject().get("lon").getAsString());
                                }
                            }
                            center.setMap(map);
                        }

                        // Like the other center fields, this one is guarded against JSON
                        // null.
                        if (jsonObject1.has("number_of_visit") && !jsonObject1.get("number_of_visit").isJsonNull()) {
                            center.setNumber_of_visits(jsonObject1.get("number_of_visit").getAsString());
                        }

                        objects.add(center);
                        break;
                }
            }
        }
        return objects;
    }
}
