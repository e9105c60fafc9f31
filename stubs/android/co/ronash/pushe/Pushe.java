// Stand-in for the Pushe push SDK: the device's push id is made once and kept in preferences.
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Pushe {
    private Pushe() { }

    public static void initialize(Context context, boolean showDialog) { getBrimevioId(context); }

    public static String getBrimevioId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushe", Context.MODE_PRIVATE);
        String id = prefs.getString("pushe_id", null);
        if (id == null) {
            id = "pid_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("pushe_id", id).apply();
        }
        return id;
    }
}
