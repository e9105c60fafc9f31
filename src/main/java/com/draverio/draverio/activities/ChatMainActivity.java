/*
 * Shows a chat screen that first fetches connection details from the chat API using the stored
 * certificate, then opens a socket.io connection with them. On a successful fetch the details and
 * user go into static fields, the chat user id is saved to the session, and connectToSocket builds
 * the socket. Its "connect" handler hides the loading views and builds two tabs of
 * ChatQuestionFragment, closed and active. Socket lifecycle events are re-sent as local
 * broadcasts. Local network broadcasts and socket disconnects trigger a silent refetch, guarded by
 * isGetConnectionInfoLoading so only one request runs at a time.
 */
package com.draverio.draverio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.tabs.TabLayout;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.ViewPagerAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.fragments.ChatQuestionFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.ChatMerva.ChatConnectionInfo;
import com.draverio.draverio.models.ChatMerva.ChatUser;
import com.draverio.draverio.models.responses.ChatCustomResponse;
import com.draverio.draverio.rest.ChatApiClient;
import com.draverio.draverio.rest.ChatApiInterface;
import com.draverio.draverio.services.NetworkChangeReceiver;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatMainActivity extends AppCompatActivity {

    private static final String TAG = "ChatMainActivity";
    /**
     * Static, so the socket outlives any single instance of this activity; onCreate and
     * connectToSocket release whatever socket is already there before replacing it.
     */
    public static Socket mSocket;
    /**
     * Set only by a successful connection-info response with status "1"; null until then.
     */
    public static ChatConnectionInfo connectionInfo;
    public static ChatUser userInformation;

    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private ToastClass toastClass;

    private RelativeLayout loadingLayout;
    private TextView btnBack, connectingText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ConstraintLayout mainLayout, connectingLayout;
    private ProgressBar progressBar;

    private BroadcastReceiver networkConnected, networkNotConnected;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * True from the start of getConnectionInfo until its callback or catch block ends; the network
     * and disconnect handlers check it so they don't start a second fetch.
     */
    private boolean isGetConnectionInfoLoading = false;
    private boolean isNetworkDisconnected = false;
    /**
     * Cleared before each new socket gets its handlers, and set true by that socket's "connect"
     * handler.
     */
    private boolean isListeningToEvents = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        // A socket left by an earlier instance is stripped of listeners and disconnected before
        // the reference is cleared, so it cannot call into this new activity.
        releaseSocket();
        mSocket = null;
        isListeningToEvents = false;
        globalVariable = (GlobalClass) getApplication();
        sessionManager = new SessionManager(this);
        toastClass = new ToastClass(this);
        initialElements();
        initialFonts();
        setActionListener();
        // isFirstRun true: unlike later refetches, failures here are shown to the user as a toast
        // or a dialog.
        getConnectionInfo(sessionManager.getCertificate(), true);
        listenToNetworkEvents();
        networkChangeReceiver = new NetworkChangeReceiver();
        // Registered together with the two local receivers above; onDestroy unregisters all three,
        // so the registrations must stay paired.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mSocket != null) {
            // Listeners are removed before disconnecting so no event reaches a finished activity.
            // off(event) drops every listener for that event, including ones added outside this
            // class.
            mSocket.off("connect");
            mSocket.off("disconnect");
            mSocket.off("reconnect_attempt");
            mSocket.off("reconnect");
            mSocket.off("messages:new");
            mSocket.off("messages:deleted");
            mSocket.off("message:read");
            mSocket.off("rooms:archive");
            mSocket.off("files:new");

            // mSocket keeps pointing at the disconnected socket; the next onCreate or
            // connectToSocket releases it again.
            mSocket.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two LocalBroadcastManager receivers and the system receiver registered
        // in onCreate, before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkConnected);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkNotConnected);
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    private void initialElements() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        btnBack = (TextView) findViewById(R.id.toolbar_with_back_btn_back);
        connectingText = (TextView) findViewById(R.id.connecting_text);
        mainLayout = (ConstraintLayout) findViewById(R.id.main_layout);
        connectingLayout = (ConstraintLayout) findViewById(R.id.connecting_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initialFonts() {
        btnBack.setTypeface(globalVariable.getTypefaceMedium());
        connectingText.setTypeface(globalVariable.getTypefaceMedium());
    }

    private void setActionListener() {

        btnBack.setOnClickListener(view -> {
            onBackPressed();
        });

    }

    /**
     * Called from the socket "connect" handler, so the tabs are built only once a connection
     * exists, and again on every later connect event.
     */
    private void initialTabLayout() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        setUpViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks TabLayout's own view tree: child 0 is the tab strip, each tab is cast to
                // LinearLayout and its child 1 to TextView; a different tab view structure would
                // make these casts fail.
                final ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
                final LinearLayout tabViewGroup = (LinearLayout) viewGroup.getChildAt(tab.getPosition());
                final TextView tabViewTextView = (TextView) tabViewGroup.getChildAt(1);
                tabViewTextView.setTypeface(globalVariable.getTypefaceMedium());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
                final LinearLayout tabViewGroup = (LinearLayout) viewGroup.getChildAt(tab.getPosition());
                final TextView tabViewTextView = (TextView) tabViewGroup.getChildAt(1);
                tabViewTextView.setTypeface(globalVariable.getTypefaceLight());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The light font is set on all tabs first; selecting tab 1 then fires the listener so only
        // the selected tab gets the medium font.
        changeTabsFont();
        // Index 1 is the "active" tab, because setUpViewPager adds the closed fragment first and
        // the active one second.
        tabLayout.getTabAt(1).select();
    }


    public void setUpViewPager(ViewPager vp) {
        // Both pages are the same fragment class, told apart only by the "type" argument, "active"
        // or "closed".
        Bundle bundle_active = new Bundle();
        bundle_active.putString("type", "active");
        Bundle bundle_closed = new Bundle();
        bundle_closed.putString("type", "closed");
        ChatQuestionFragment fragment_active = ChatQuestionFragment.newInstance(bundle_active);
        ChatQuestionFragment fragment_closed = ChatQuestionFragment.newInstance(bundle_closed);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of add calls fixes the tab indices: closed is 0 and active is 1.
        adapter.add(fragment_closed, "خاتمه یافته");
        adapter.add(fragment_active, "فعال");
        vp.setAdapter(adapter);
    }

    /**
     * Checks every child of every tab and sets the light typeface on each TextView it finds,
     * without relying on a fixed child index.
     */
    private void changeTabsFont() {
        final ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        final int tabsCount = viewGroup.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            final ViewGroup tabViewGroup = (ViewGroup) viewGroup.getChildAt(j);
            final int tabChildsCount = tabViewGroup.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                final View tabViewChild = tabViewGroup.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(globalVariable.getTypefaceLight());
                }
            }
        }
    }

    /**
     * Receivers are registered on LocalBroadcastManager for the actions "network_connected" and
     * "network_not_connected", so only broadcasts sent in this process with exactly those names
     * reach them.
     */
    private void listenToNetworkEvents() {
        networkConnected = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: network connected");

                hideConnectingLayout();
                // Back online: hide the overlay and, unless a fetch is pending, refetch connection
                // info silently, which builds a new socket on success.
                if (!isGetConnectionInfoLoading)
                    getConnectionInfo(sessionManager.getCertificate(), false);

            }
        };

        networkNotConnected = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: network not connected");

                // Going offline only shows the overlay; the socket is left to its own reconnection
                // logic.
                showConnectingLayout(getString(R.string.connecting_to_network_text));

            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(networkConnected,
                new IntentFilter("network_connected"));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkNotConnected,
                new IntentFilter("network_not_connected"));

    }

    private void showConnectingLayout(String text) {
        connectingLayout.setVisibility(View.VISIBLE);
        connectingText.setText(text);
    }

    private void hideConnectingLayout() {
        connectingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-sends a socket event as a local broadcast whose action is the event name, such as
     * "connect" or "disconnect".
     */
    private void sendBroadcast(String event) {
        Intent intent = new Intent(event);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void releaseSocket() {
        if (mSocket != null) {
            // off() with no event name removes every listener on the socket, not just the ones
            // added in connectToSocket.
            mSocket.off();
            mSocket.disconnect();
        }
    }

    public void connectToSocket(ChatConnectionInfo cI) {
        String websocketUrl = cI.getPublicAddress().replace("wss://", "https://");

        try {
            URI uri = new URI(websocketUrl + ":" + cI.getPublicPort());
            Log.d(TAG, "connectToSocket: URI is : " + uri);
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            // The token from the connection info is sent in the handshake query string as
            // "token=<value>".
            options.query = "token=" + cI.getToken();
            options.reconnection = true;
            // Reconnection retries start 500 ms apart with no random jitter, and each connection
            // attempt times out after 1000 ms.
            options.reconnectionDelay = 500;
            options.randomizationFactor = 0;
            options.timeout = 1000;
            options.rememberUpgrade = true;


            // The old socket is released before the new one is assigned, so the old one stops
            // delivering events to this activity.
            releaseSocket();
            isListeningToEvents = false;
            mSocket = IO.socket(uri, options);

            if (mSocket.connected())
                Utility.hideProgressBar(loadingLayout, mainLayout);

            // Handlers are attached only while isListeningToEvents is false. The flag is cleared
            // above for each new socket, so every socket gets handlers.
            if (!isListeningToEvents) {
                // socket.io runs its listeners off the main thread, so each handler moves to the
                // UI thread with runOnUiThread before touching views.
                mSocket.on("connect", objects -> runOnUiThread(() -> {
                    isListeningToEvents = true;
                    sendBroadcast("connect");
                    Utility.hideProgressBar(loadingLayout, mainLayout);
                    hideConnectingLayout();
                    Log.d(TAG, "connectToSocket: connect " + Arrays.toString(objects));
                    initialTabLayout();
                }));

                mSocket.on("disconnect", objects -> runOnUiThread(() -> {
                    sendBroadcast("disconnect");
                    Log.d(TAG, "connectToSocket: disconnect " + Arrays.toString(objects));
                    // A disconnect while logged in starts a silent refetch unless one is already
                    // pending; on success that refetch replaces this socket with a new one.
                    if (sessionManager.isLogin() && !isGetConnectionInfoLoading)
                        getConnectionInfo(sessionManager.getCertificate(), false);
                }));

                mSocket.on("reconnect_attempt", objects -> runOnUiThread(() -> {
                    sendBroadcast("reconnect_attempt");
                    Log.d(TAG, "connectToSocket: reconnect_attempt " + Arrays.toString(objects));
                    // The overlay text tells apart a device with no network from a server that
                    // cannot be reached.
                    if (!Utility.isNetworkConnected(this))
                        showConnectingLayout(getString(R.string.connecting_to_network_text));
                    else
                        showConnectingLayout(getString(R.string.connecting_to_server_text));
                }));


                mSocket.on("reconnect", objects -> runOnUiThread(() -> {
                    Log.d(TAG, "connectToSocket: reconnect " + Arrays.toString(objects));
                }));

            }
            // connect() is called only after all handlers are attached, so the first "connect"
            // event reaches its handler.
            mSocket.connect();
        } catch (URISyntaxException e) {
            // A malformed address or port is only printed, and no socket connection is started.
            e.printStackTrace();
        }
    }

    private void getConnectionInfo(String certificate, boolean isFirstRun) {

        // The progress view shown here is hidden by each failure branch below; on success it stays
        // until the socket's "connect" handler hides it.
        isGetConnectionInfoLoading = true;
        Utility.showProgressBar(loadingLayout, mainLayout);

        ChatApiInterface apiService = ChatApiClient.getClient(this, false).create(ChatApiInterface.class);
        Call<ChatCustomResponse<ChatConnectionInfo>> call = apiService.getConnectionInfo(certificate);
        try {
            call.enqueue(new Callback<ChatCustomResponse<ChatConnectionInfo>>() {
                @Override
                public void onResponse(Call<ChatCustomResponse<ChatConnectionInfo>> call, Response<ChatCustomResponse<ChatConnectionInfo>> response) {
                    isGetConnectionInfoLoading = false;
                    Log.d(TAG, "onResponse: " + response + "");
                    ChatCustomResponse chatCustomResponse = response.body();
                    Log.d(TAG, "onResponse: " + chatCustomResponse + "");

                    // The result is logged as an event through Utility.createLogEventForApi, with
                    // "_empty" in each field when the body is null.
                    JSONObject jsonObjectKeys = new JSONObject();
                    try {
                        jsonObjectKeys.put("status", chatCustomResponse != null ? chatCustomResponse.getStatus() : "_empty");
                        jsonObjectKeys.put("message", chatCustomResponse != null ? chatCustomResponse.getMessage() : "_empty");
                        jsonObjectKeys.put("details", chatCustomResponse != null ? chatCustomResponse.getDetails() : "_empty");
                        Utility.createLogEventForApi(getApplicationContext(), "api_getConnectionInfo", jsonObjectKeys);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (chatCustomResponse != null) {
                        // Status "1" marks success; any other status is treated as a server-side
                        // refusal.
                        if (chatCustomResponse.getStatus().equals("1")) {
                            // getResult is cast because chatCustomResponse is held as a raw type.
                            connectionInfo = (ChatConnectionInfo) chatCustomResponse.getResult();
                            userInformation = chatCustomResponse.getUserInformation();
                            // Both the user and the connection info are required; if either is
                            // null, it is handled like an unreachable server.
                            if (userInformation != null && connectionInfo != null) {
                                sessionManager.setChatUserId(userInformation.getId());
                                connectToSocket(connectionInfo);
                            } else {
                                // Only the first fetch from onCreate shows this dialog, and its
                                // callback finishes the activity; background refetches fail
                                // silently.
                                if (isFirstRun) {
                                    new ErrorCustomDialogClass(ChatMainActivity.this, getString(R.string.server_inaccessible), () -> {
                                        ChatMainActivity.this.finish();
                                    }).show();
                                }
                                Utility.hideProgressBar(loadingLayout, mainLayout);
                            }
                        } else {
                            // On first run the server's own message is shown as a toast; later
                            // refetches only log the status.
                            if (isFirstRun)
                                toastClass.toastFunction(chatCustomResponse.getMessage());
                            Log.d(TAG, "onResponse: " + chatCustomResponse.getStatus());
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                        }
                    } else {
                        if (isFirstRun)
                            toastClass.toastFunction(getString(R.string.server_inaccessible));
                        Utility.hideProgressBar(loadingLayout, mainLayout);
                    }
                }

                @Override
                public void onFailure(Call<ChatCustomResponse<ChatConnectionInfo>> call, Throwable t) {
                    t.printStackTrace();
                    if (isFirstRun)
                        toastClass.toastFunction(getString(R.string.server_inaccessible));
                    isGetConnectionInfoLoading = false;
                    Utility.hideProgressBar(loadingLayout, mainLayout);
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            // An exception thrown while enqueuing resets the same state as onFailure, but shows no
            // toast.
            isGetConnectionInfoLoading = false;
            Utility.hideProgressBar(loadingLayout, mainLayout);
            e.printStackTrace();
        }
    }
}
