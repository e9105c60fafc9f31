/*
 * Screen that only inflates the add-reminder layout when it is created and adds no other behavior.
 */
package com.draverio.draverio;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityAddReminder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
    }
}
