/*
 * Handles SMS broadcasts by decoding each PDU in the "pdus" extra. It passes a message body to the
 * statically bound SmsListener when the sender matches a number in
 * Statics.baseInfoItemData.smsNumbers. Callers bind a listener before expecting codes and unbind
 * it afterwards.
 */
package com.draverio.draverio.smsHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.helper.SessionManager;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance the system creates; binding a new
     * listener replaces the old one.
     */
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Object[] objects = (bundle != null) ? (Object[]) bundle.get("pdus") : null;
        assert objects != null;

        for (int i = 0; i < objects.length; i++) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) objects[i]);
            String phone = smsMessage.getDisplayOriginatingAddress();
            String messageText = smsMessage.getMessageBody();
            // Loaded from the session once, on first need, and then reused by later broadcasts.
            if (Statics.baseInfoItemData == null) {
                SessionManager sessionManager = new SessionManager(context);
                Statics.baseInfoItemData = sessionManager.getBaseInfo();
            }

            // Forward the message if it comes from one of the known SMS center numbers
            for (String number : Statics.baseInfoItemData.smsNumbers) {
                // PhoneNumberUtils.compare tolerates formatting differences between numbers. The
                // break ensures each PDU is forwarded at most once, even if several configured
                // numbers match.
                if (PhoneNumberUtils.compare(number, phone)) {
                    if (mListener != null){
                        mListener.messageReceived(messageText);
                    }
                    break;
                }
            }
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    public static void unBindListener() {
        mListener = null;
    }
}
