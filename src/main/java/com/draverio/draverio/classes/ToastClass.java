/*
 * Shows a short custom toast inflated from my_toast_layout, with the message drawn in a font
 * loaded from the app's assets. The activity passed to the constructor supplies the assets, the
 * inflater and the parent container, so toastFunction must run while that activity is alive. The
 * toast copies a default toast's gravity and offsets, moved 50 px further along y.
 */
package com.draverio.draverio.classes;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.R;

public class ToastClass {
    private Activity activity;
    public ToastClass(Activity activity){
        this.activity = activity;
    }

    public void toastFunction(String messageInToast){
        // The font is reloaded on every call, and a missing asset file makes createFromAsset
        // throw.
        Typeface typeface =
                Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        // Inflate the Layout
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        View customToastroot = layoutInflater.inflate(R.layout.my_toast_layout,
                (ViewGroup) activity.findViewById(R.id.custom_toast_container));

        TextView textInMyToast = customToastroot.findViewById(R.id.text_in_my_toast);
        textInMyToast.setTypeface(typeface);
        textInMyToast.setText(messageInToast);

        // Create Custom Toast
        Toast customtoast = new Toast(activity.getApplicationContext());

        // Throwaway default toasts are built only to read the platform's default x offset, y
        // offset and gravity, so the custom toast sits near where a normal toast would appear.
        int x_offset = Toast.makeText(activity.getApplicationContext(), "", Toast.LENGTH_SHORT)
                .getXOffset();
        int y_offset = Toast.makeText(activity.getApplicationContext(), "", Toast.LENGTH_SHORT)
                .getYOffset();

        customtoast.setGravity(Toast.makeText(activity.getApplicationContext(),
                "", Toast.LENGTH_SHORT).getGravity(),
                x_offset, y_offset + 50);

        customtoast.setDuration(Toast.LENGTH_SHORT);
        customtoast.setView(customToastroot);

        customtoast.show();
    }
}
