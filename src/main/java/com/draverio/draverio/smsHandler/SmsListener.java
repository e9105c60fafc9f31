/*
 * Callback through which SmsReceiver hands over the body of a matching SMS.
 */
package com.draverio.draverio.smsHandler;

public interface SmsListener {
    void messageReceived(String messageText);

}
