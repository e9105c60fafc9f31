/*
 * Displays a non-cancelable, title-less loading dialog on a transparent window background. It
 * shows the animated waiting.gif from the app assets, loaded through Glide, and sets the regular
 * font on its caption. Since the back key and outside taps cannot close it, the caller has to
 * dismiss it.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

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

    private Context context;
    public Dialog d;

    public LoadingCustomDialogClass(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_loading);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView gifImageView = findViewById(R.id.cd_loading_gif_view);
        initialFonts();
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/waiting.gif"))
                .into(gifImageView);
    }

    private void initialFonts() {
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        TextView textView;

        textView = findViewById(R.id.cd_loading_text);
        textView.setTypeface(fontRegular);
    }
}
