// Stand-in for the Metrix analytics SDK: custom events are written to the log.
package ir.metrix.sdk;

import android.util.Log;

import java.util.Map;

public final class Metrix {
    private static final Metrix INSTANCE = new Metrix();

    public static Metrix getInstance() { return INSTANCE; }

    public void newEvent(String slug, Map<String, Object> attributes) { Log.i("Metrix", slug + " " + attributes); }
}
