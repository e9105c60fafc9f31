// Stand-in for the Brimevio push SDK entry point: keeps the custom id and one instance of each service module.
package co.brimevio.plus;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Brimevio {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static String customId;

    private Brimevio() { }

    public static void setCustomId(String id) {
        customId = id;
        Log.i("Brimevio", "custom id " + id);
    }

    public static synchronized <T> T getBrimevioService(Class<T> service) {
        try {
            Object s = SERVICES.get(service);
            if (s == null) SERVICES.put(service, s = service.getDeclaredConstructor().newInstance());
            return service.cast(s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no Brimevio service " + service.getName(), e);
        }
    }
}
