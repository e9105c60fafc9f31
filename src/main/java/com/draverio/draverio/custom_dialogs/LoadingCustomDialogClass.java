/*
 * Shows a non-cancelable, untitled loading dialog with a transparent background. It plays an
 * animated GIF from the app assets through Glide and sets the label typeface.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draverio.draverio.R;

public class LoadingCustomDialogClass extends Dialog {

    /** Context. */
    private Context context;

    public Dialog d;

    /**
     * Constructor.
     * @param context Context
     */
    public LoadingCustomDialogClass(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_loading);
        // The user cannot dismiss it with back or an outside tap; the code holding the dialog has
        // to call dismiss.
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageView = (ImageView) findViewById(R.id.cd_loading_gif_view);

        // This must come after setContentView, because initialFonts looks up the label in the
        // inflated layout.
        initialFonts();

        Glide.with(context).load(Uri.parse("file:///android_asset/waiting.gif")).into(imageView);
    }

    /**
     * This method initial fonts.
     */
    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/IRANSansMobile(FaNum).ttf");

        TextView ItemText1 = findViewById(R.id.cd_loading_text);

        ItemText1.setTypeface(typeface);
    }
}
