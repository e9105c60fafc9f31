/*
 * Turns the free-days result into a list of DayTurn objects in ascending day order. It accepts
 * either the raw reply text, read with org.json, or an already-parsed Gson result object. Both
 * entry points build one DayTurn per day key, copy its slice and each turn as text, skip days
 * whose turns array is empty, and pass the list to sorted. The class keeps no state, and each call
 * returns a new list.
 */
package com.draverio.draverio.parsers;

import com.draverio.draverio.models.DayTurn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the old free-days reply. Its result maps each bookable day (epoch seconds of the day's
 * start) to that day's slot length and free slot starts:
 * {"result": {"1700000000": {"slice": 900, "turns": [1700030000, ...]}, ...}}.
 * Days come back in time order; a day without free slots is left out.
 */
public class FreeTurnsParser {

    /**
     * Because this method has the same name as the class, it is an ordinary method and not a
     * constructor, so callers need an instance. It throws JSONException if the reply has no result
     * object or a day has no turns array.
     */
    public List<DayTurn> FreeTurnsParser(String response) throws JSONException {
        JSONObject result = new JSONObject(response).getJSONObject("result");
        List<DayTurn> days = new ArrayList<>();
        for (Iterator<String> it = result.keys(); it.hasNext(); ) {
            String day = it.next();
            JSONObject value = result.getJSONObject(day);
            JSONArray turns = value.getJSONArray("turns");
            DayTurn dayTurn = new DayTurn();
            dayTurn.setDay(day);
            dayTurn.setSlice(value.getString("slice"));
            for (int i = 0; i < turns.length(); i++) dayTurn.getTurns().add(turns.getString(i));
            if (!dayTurn.getTurns().isEmpty()) days.add(dayTurn);
        }
        return sorted(days);
    }

    /** The same result as a Gson object (ResponseModelJsonObjectResult.getResult()). */
    public List<DayTurn> FreeTurnsParserNew(JsonObject result) throws JSONException {
        List<DayTurn> days = new ArrayList<>();
        // This check runs before the loop so that a missing result fails as a JSONException, the
        // same type the text parser throws.
        if (result == null) throw new JSONException("no result");
        for (java.util.Map.Entry<String, JsonElement> entry : result.entrySet()) {
            // Any entry that is not an object with a turns key fails the whole parse and names its
            // key; it is not skipped.
            if (!entry.getValue().isJsonObject() || !entry.getValue().getAsJsonObject().has("turns"))
                throw new JSONException("not a day: " + entry.getKey());
            JsonObject value = entry.getValue().getAsJsonObject();
            JsonArray turns = value.getAsJsonArray("turns");
            DayTurn dayTurn = new DayTurn();
            dayTurn.setDay(entry.getKey());
            dayTurn.setSlice(value.get("slice").getAsString());
            for (JsonElement turn : turns) dayTurn.getTurns().add(turn.getAsString());
            if (!dayTurn.getTurns().isEmpty()) days.add(dayTurn);
        }
        return sorted(days);
    }

    private static List<DayTurn> sorted(List<DayTurn> days) {
        Collections.sort(days, new Comparator<DayTurn>() {
            @Override
            public int compare(DayTurn a, DayTurn b) {
                // Day keys are compared as numbers, not as text, so "999" sorts before "1000". A
                // key that is not a whole number makes parseLong throw NumberFormatException.
                return Long.compare(Long.parseLong(a.getDay()), Long.parseLong(b.getDay()));
            }
        });
        return days;
    }
}
