// Stand-in for MDToast: a plain text toast; the type (info, success, warning, error) is kept.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows plain text only; the type is stored but changes no look.
 */
public class MDToast extends Toast {
    public static final int TYPE_INFO = 0, TYPE_SUCCESS = 1, TYPE_WARNING = 2, TYPE_ERROR = 3;
    private int type = TYPE_INFO;

    public MDToast(Context context) { super(context); }

    public static MDToast makeText(Context context, String message, int duration) { return makeText(context, message, duration, TYPE_INFO); }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        MDToast toast = new MDToast(context);
        toast.setText(message);
        toast.setDuration(duration);
        toast.type = type;
        return toast;
    }

    public int getType() { return type; }
}
