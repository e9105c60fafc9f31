/*
 * Joins the parts of an incoming SMS and passes the whole text to the listener, but only when both
 * the sender and the keyword match. The sender and keyword are fixed when the receiver is built;
 * the listener is set later and may be missing.
 */
package com.draverio.draverio.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and hands the text of a message from the
 * service's number that contains the keyword to the listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onTextReceived(String text);
    }

    private final String senderNumber;
    private final String keyword;
    private Listener listener;

    public SmsBroadcastReceiver(String senderNumber, String keyword) {
        this.senderNumber = senderNumber;
        this.keyword = keyword;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) return;
        // The sender is read from the first part only; the body is built from every part in order.
        String sender = messages[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) body.append(message.getMessageBody());
        String text = body.toString();
        // A null senderNumber accepts any sender. Otherwise the sender must end with it, so
        // "+15551234" matches "1234".
        boolean fromService = senderNumber == null || (sender != null && sender.endsWith(senderNumber));
        // A null keyword accepts any text. With no listener set, the text is dropped.
        if (fromService && (keyword == null || text.contains(keyword)) && listener != null)
            listener.onTextReceived(text);
    }
}
