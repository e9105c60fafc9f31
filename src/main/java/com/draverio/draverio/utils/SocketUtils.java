/*
 * Keeps one process-wide socket.io client, creating it lazily from chat connection info and
 * connecting straight away. The secure WebSocket scheme is rewritten to https and the port is
 * appended before the URI is built. Errors are only logged, so the shared socket can stay null.
 */
package com.draverio.draverio.utils;

import android.util.Log;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.draverio.draverio.models.ChatMerva.ChatConnectionInfo;

import java.net.URI;
import java.net.URISyntaxException;

public class SocketUtils {

    public static Socket mSocket;
    private static final String TAG = "SocketUtils";

    /**
     * Connection info is used only while no socket exists; later calls return the existing socket
     * and ignore their argument.
     */
    public static Socket getInstance(ChatConnectionInfo chatConnectionInfo) {
        if (mSocket == null)
            connectToSocket(chatConnectionInfo);
        return mSocket;
    }

    public static void connectToSocket(ChatConnectionInfo chatConnectionInfo) {
        String publicAddress = chatConnectionInfo.getPublicAddress();
        String newPublicAddress = publicAddress.replace("wss://", "https://");

        try {
            // Builds scheme, host and port from the rewritten address and the separate port field.
            URI uri = new URI(newPublicAddress + ":" + chatConnectionInfo.getPublicPort());
            Log.d(TAG, "connectToSocket: URI is : " + uri);

            IO.Options opts = new IO.Options();
            // Skips HTTP long-polling and uses only the WebSocket transport.
            opts.transports = new String[]{"websocket"};
            opts.query = "token=" + chatConnectionInfo.getToken();
            opts.reconnection = true;
            opts.reconnectionDelay = 500;
            // With no randomization, reconnect attempts start after a fixed 500 ms delay; the
            // connect timeout is 1000 ms.
            opts.randomizationFactor = 0;
            opts.timeout = 1000;
            opts.rememberUpgrade = true;

            mSocket = IO.socket(uri, opts);
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException exception) {
            Log.d(TAG, "connectToSocket: " + exception.getMessage());
        }
    }
}
