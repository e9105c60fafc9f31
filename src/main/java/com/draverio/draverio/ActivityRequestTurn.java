/*
 * Request-turn form screen. It binds name, national code, mobile and description inputs plus a
 * file-name label, and lets the user pick any file through the system content picker, whose
 * returned intent is only logged.
 */
package com.draverio.draverio;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.draverio.draverio.classes.Assist;

import com.draverio.draverio.views.CustomET;
import com.draverio.draverio.views.CustomTV;

public class ActivityRequestTurn extends AppCompatActivity
{

    private CustomET customEditTextName,customEditTextNationalCode,customEditTextMobile,customEditTextDescription;
    private CustomTV customText_fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_turn);

        customEditTextName = (CustomET)findViewById(R.id.requestTurnAct_customEditTextName);
        customEditTextNationalCode = (CustomET)findViewById(R.id.requestTurnAct_customEditTextNationalCode);
        customEditTextMobile = (CustomET)findViewById(R.id.requestTurnAct_customEditTextMobile);
        customEditTextDescription = (CustomET)findViewById(R.id.requestTurnAct_customEditTextDescription);
        customText_fileName = (CustomTV)findViewById(R.id.requestTurnAct_customText_fileName);


    }

    /**
     * The public signature with a View parameter matches an XML onClick handler. Request code 1200
     * ties the picked file to onActivityResult.
     */
    public void chooseFile(View view)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the returned intent for request 1200 whatever the resultCode is. When the pick is
        // cancelled, data can be null and the log then reads "null".
        if (requestCode == 1200)
        {
            Assist.logInfo("onActivityResult-fileName=> " + data);
        }
    }
}
