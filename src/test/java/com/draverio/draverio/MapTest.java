/*
 * Checks the map tab against the stub server's location list. Every marker's title and position
 * must match a location the server returns, and tapping a marker and then its info window opens
 * the matching doctor or center profile. serverLocations fetches the expected data over HTTP,
 * mapTab brings MainActivity up on the map tab and waits for the GoogleMap the map fragment hands
 * over, and marker looks up a marker by title.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;
import static com.draverio.draverio.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.activities.SplashScreenActivity;
import com.draverio.draverio.helper.MySupportMapFragment;
import com.draverio.draverio.models.Doctor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Shared by the class and set once in startServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /** The server's located centres and offices, by name. */
    private static Map<String, JsonObject> serverLocations() throws Exception {
        // setDoOutput makes this a POST with a form body, sent with a terminal id.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.host() + "/api/get-locations").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write("terminal_id=t".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, JsonObject> m = new HashMap<>();
        try (InputStream in = c.getInputStream()) {
            // Each element of the "result" array becomes one entry, keyed by its "name".
            for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("result"))
                m.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject());
        }
        return m;
    }

    /**
     * mainOut is a one-slot array that returns the activity alongside the map.
     */
    private static GoogleMap mapTab(MainActivity[] mainOut) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits for the splash to finish its startup work. The main screen is then built directly
        // with the home flag, not through the splash's hand-over.
        assertTrue(idleUntil(() -> splash.findViewById(R.id.register_layout).isShown(), 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(splash, MainActivity.class).putExtra("flag", "home")).setup().get();
        mainOut[0] = main;
        main.findViewById(R.id.map).performClick();
        GoogleMap[] map = new GoogleMap[1];
        // Each poll looks for the map fragment inside the tab, once the tab's view exists.
        assertTrue(idleUntil(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.ac_main_fl);
            MySupportMapFragment f = tab == null || tab.getView() == null ? null
                    : (MySupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.frm_map_map);
            // getMapAsync is requested only until a map has arrived. The callback writes into a
            // one-slot array because the lambda cannot assign a local.
            if (f != null && map[0] == null) f.getMapAsync(m -> map[0] = m);
            return map[0] != null;
        }, 5000));
        return map[0];
    }

    @Test
    public void markersMatchTheServersLocationsAndAnInfoWindowOpensThatProfile() throws Exception {
        Map<String, JsonObject> located = serverLocations();
        MainActivity[] main = new MainActivity[1];
        GoogleMap map = mapTab(main);
        // Markers arrive after the map's own request, so the test waits until there is one marker
        // per named location.
        assertTrue(idleUntil(() -> map.getMarkers().size() == located.size(), 10000));
        for (Marker m : map.getMarkers()) {
            JsonObject l = located.get(m.getTitle());
            assertNotNull(m.getTitle(), l);
            // The server sends coordinates as strings. They are parsed and compared within 1e-9.
            assertEquals(Double.parseDouble(l.get("lat").getAsString()), m.getPosition().latitude, 1e-9);
            assertEquals(Double.parseDouble(l.get("lon").getAsString()), m.getPosition().longitude, 1e-9);
        }

        Marker office = marker(map, "مطب دکتر رضایی");
        // A marker click shows the in-layout info card, whose first line is the marker's name.
        map.performMarkerClick(office);
        assertTrue(main[0].findViewById(R.id.frm_map_info_window_card).isShown());
        assertEquals("مطب دکتر رضایی", AppTestSupport.lines(main[0].findViewById(R.id.frm_map_info_window_doctor_or_center_name)).get(0));
        // An office marker's info window opens DoctorProfileActivity for doctor 201 on server 1.
        map.performInfoWindowClick(office);
        Intent doctor = nextStartedActivity(1000);
        assertEquals(DoctorProfileActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("201", ((Doctor) doctor.getSerializableExtra("doctor")).getId());
        assertEquals("1", ((Doctor) doctor.getSerializableExtra("doctor")).getServer_id());

        Marker hospital = marker(map, "بیمارستان امید");
        map.performMarkerClick(hospital);
        // A hospital marker's info window opens CenterProfileActivity with center 102.
        map.performInfoWindowClick(hospital);
        Intent center = nextStartedActivity(1000);
        assertEquals(CenterProfileActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("102", center.getStringExtra("center_id"));
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        // Throws AssertionError so that a missing title shows up as a test failure naming the
        // marker.
        throw new AssertionError("no marker " + title);
    }
}
