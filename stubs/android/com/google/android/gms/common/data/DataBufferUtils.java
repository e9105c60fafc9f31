// Stand-in for Play services DataBufferUtils.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {
    private DataBufferUtils() { }

    /** Copies the buffer's items into a list and releases the buffer. */
    public static <T> ArrayList<T> freezeAndClose(AbstractDataBuffer<T> buffer) {
        ArrayList<T> out = new ArrayList<>();
        for (int i = 0; i < buffer.getCount(); i++) out.add(buffer.get(i));
        buffer.release();
        return out;
    }
}
