package com.draverio.draverio;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class I20Smoke {
    @Test
    public void inflate() throws Exception {
        ActivityAddReminder a = Robolectric.buildActivity(ActivityAddReminder.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        StringBuilder bad = new StringBuilder();
        for (String name : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/I20_layout_list.txt"))).split(",")) {
            int id = a.getResources().getIdentifier(name, "layout", a.getPackageName());
            try {
                LayoutInflater.from(a).inflate(id, parent, false);
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                bad.append(name).append(": ").append(c).append('\n');
            }
        }
        System.out.println("I20-BAD\n" + bad);
    }
}
