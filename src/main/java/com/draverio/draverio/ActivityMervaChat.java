/*
 * Shows the chat screen layout with no other behaviour.
 */
package com.draverio.draverio;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityMervaChat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merva_chat);
    }
}
