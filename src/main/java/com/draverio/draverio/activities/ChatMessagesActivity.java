/*
 * Runs one chat room screen: it loads the room's history page by page over HTTP, shows it
 * newest-first in a reversed list, and keeps it live through socket.io events for new, deleted and
 * read messages and archived rooms. Outgoing text is emitted over the socket and files are
 * uploaded as multipart requests. Each outgoing item is first inserted as a local placeholder
 * keyed by a random handler and written to a Room-database queue; the placeholder is dropped when
 * the server echoes a message with the same handler. After each history load the queue is
 * reconciled: handlers the server reports are deleted and the remaining items are rebuilt and sent
 * again. The socket and connection info live in ChatMainActivity's static fields and are reused,
 * or, with the is_from_my_turn extra, fetched anew; connection changes travel as local broadcasts
 * that rejoin the room, reload history or show a connecting banner.
 */
package com.draverio.draverio.activities;

import static com.draverio.draverio.activities.ChatMainActivity.connectionInfo;
import static com.draverio.draverio.activities.ChatMainActivity.mSocket;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.ChatMessagesListAdapter;
import com.draverio.draverio.audio_player_sensei.AudioSenseiListObserver;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.ChatMerva.ChatConnectionInfo;
import com.draverio.draverio.models.ChatMerva.ChatMessage;
import com.draverio.draverio.models.ChatMerva.ChatQuestionActivity;
import com.draverio.draverio.models.ChatMerva.ChatRoom;
import com.draverio.draverio.models.ChatMerva.ChatUser;
import com.draverio.draverio.models.ChatMerva.ReadByItemData;
import com.draverio.draverio.models.ChatMerva.SendFileResult;
import com.draverio.draverio.models.database_model.entities.SendingMessagesQueueEntity;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.draverio.draverio.models.responses.ChatCustomResponse;
import com.draverio.draverio.rest.ChatApiClient;
import com.draverio.draverio.rest.ChatApiInterface;
import com.draverio.draverio.rest.ProgressRequestBody;
import com.draverio.draverio.utils.SocketUtils;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

public class ChatMessagesActivity extends AppCompatActivity {

    //region Global Variables
    private final String TAG = "ChatMessagesActivity";
    private final int PERMISSION_REQUEST_CODE = 1002;
    private final int CAMERA_PERMISSION_REQUEST_CODE = 1003;
    /**
     * Request codes route results in onActivityResult: PICK_FILE for the document chooser,
     * REQUEST_TAKE_PHOTO for the camera, and LAUNCH_IMAGE_PREVIEW_ACTIVITY for the preview screen
     * that hands back the chosen image.
     */
    private final int PICK_FILE = 1;
    public static final int REQUEST_TAKE_PHOTO = 3;
    public static final int LAUNCH_IMAGE_PREVIEW_ACTIVITY = 2001;

    /**
     * Values of status, which decides what the send button does: READY_TO_RECORD starts recording,
     * RECORDING stops it, RECORDED uploads the voice file and TYPING sends the text; the text
     * watcher switches between TYPING and READY_TO_RECORD.
     */
    private final String STATUS_TYPING = "typing";
    private final String STATUS_RECORDING = "recording";
    private final String STATUS_RECORDED = "recorded";
    private final String STATUS_READY_TO_RECORD = "ready_to_record";

    /**
     * Messages shown in the list, index 0 being the newest; loadMoreChat appends older pages at
     * the end, and a null entry stands at the end while a page is loading.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Maps each message handler to its index in messages; inserting at 0 shifts every index, so
     * mapMessageList rebuilds the map after each insert or removal, and callbacks look rows up
     * through it instead of keeping positions.
     */
    private HashMap<String, Integer> messagesHandlerToPositionMap = new HashMap<>();

    //endregion

    //region Elements

    private ImageView btnAttach, btnBack, btnCamera, btnDeleteRecordedVoice;
    private FloatingActionButton btnSendMessage, btnScrollToBottom, newMessageAlert;
    private CircleImageView chatImage;
    private TextView nameText, expertiseText, recordingStatusText, recordingTimeText, connectingText, btnAboutMe;
    private EditText messageEditText;
    private RecyclerView messagesRecyclerView;
    private ChatMessagesListAdapter adapter;
    private RelativeLayout loadingLayout;
    private ConstraintLayout bottomLayout, textContainer, voiceRecorderContainer, connectingLayout, infoLayout;
    private ImageView recordingIcon;
    private ProgressBar progressBar;

    //endregion

    //region Variables

    private ChatQuestionActivity activities;

    /**
     * Folders under the app's external files dir for voice, image and other (PDF) files;
     * getDirectory, renameUploadedFileAfterReceived and writeResponseBodyToDisk build the same
     * three paths on their own.
     */
    private String recordedFileAddress;
    private String selectedImageFileAddress;
    private String selectedOtherFileAddress;
    private String doctorDisplayName;
    private String doctorExpertise;
    private String doctorSlug;
    private String questionId;
    private String roomId;
    private String type;
    private String serverId;
    private String doctorId;
    private String doctorImage;
    /**
     * Starts in READY_TO_RECORD, so the first tap on the send button with an empty text field
     * records voice.
     */
    private String status = STATUS_READY_TO_RECORD;
    /**
     * Full path of the current recording, set by initialVoiceRecorder and read when the recording
     * is sent or deleted.
     */
    private String outputFile;
    /**
     * Target file of the camera, set by createImageFile and read back when REQUEST_TAKE_PHOTO
     * returns.
     */
    String currentPhotoPath;

    /**
     * Start and stop times in milliseconds; their difference lets the send button ignore stop taps
     * made less than 1.5 seconds after recording began.
     */
    private long startRecordTime = 0;
    private long stopRecordTime = 0;

    private GlobalClass globalVariable;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    private ToastClass toastClass;
    private SessionManager sessionManager;
    Animation recordingIconAnimation;

    BroadcastReceiver connectEventReceiver;
    BroadcastReceiver disconnectEventReceiver;
    BroadcastReceiver reconnectAttemptEventReceiver;
    private BroadcastReceiver networkConnected, networkNotConnected;
    /**
     * The socket the four listeners below were registered on, kept so onDestroy removes them from
     * that same object even if mSocket was replaced meanwhile.
     */
    private Emitter listenedSocket;
    private Emitter.Listener newMessageListener, deletedMessageListener, readMessageListener, archiveRoomListener;

    /**
     * Ticks once a second while recording to update the elapsed time; cancelled in stopRecording
     * and onBackPressed.
     */
    private Timer timer;

    private int timeCounter;
    /**
     * Paging state: offset grows by limit (20) per page, so page 2 asks for offset 20 and page 3
     * for offset 40; maxPages set to 0 stops further requests, and isLoading blocks a second
     * request while one is pending.
     */
    private int offset = 0;
    private int limit = 20;
    private int page = 1;
    private int maxPages = Integer.MAX_VALUE;

    private boolean isLoading = false;
    /**
     * isBottomOfList is true while the newest message is in view, so incoming messages scroll into
     * view; otherwise hasNewMessage is set and the new-message alert stays until the user scrolls
     * back to index 0.
     */
    private boolean isBottomOfList = true;
    private boolean hasNewMessage = false;
    private boolean isImageSelected = false;
    /**
     * Read from the is_from_my_turn extra; when true the screen drops the shared socket and builds
     * its own connection.
     */
    private boolean isFromMyTurn;
    /**
     * Becomes true on the first socket disconnect; after that connectToSocket no longer registers
     * the connect, disconnect and reconnect handlers nor joins the room itself.
     */
    private boolean isSocketDisconnected = false;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_messages);

        // Typefaces and the Room database come from the application object, cast to GlobalClass.
        globalVariable = ((GlobalClass) ChatMessagesActivity.this.getApplication());
        sessionManager = new SessionManager(this);
        toastClass = new ToastClass(this);
        isSocketDisconnected = false;

        AudioSenseiListObserver.getInstance().registerLifecycle(getLifecycle());

        // The three folders are computed once here; picked, recorded and downloaded files are
        // placed in them.
        recordedFileAddress = getExternalFilesDir(null) + "/Paziresh24/voices/";
        selectedImageFileAddress = getExternalFilesDir(null) + "/Paziresh24/images/";
        selectedOtherFileAddress = getExternalFilesDir(null) + "/Paziresh24/others/";

        // Extras are read first because the header texts, the bottom bar and the connection choice
        // below all depend on them.
        getExtras();

        // Clearing the shared socket makes the emit helpers and connectToSocket work with a fresh
        // connection built from newly fetched connection info.
        if (isFromMyTurn) {
            ChatMainActivity.mSocket = null;
        }

        Log.d(TAG, "onCreate: room_id is " + roomId);

        // Order matters: views must be found before fonts, texts and listeners are set on them.
        initialElements();
        initialFonts();
        setStaticValues();
        handleBottomLayout();
        setActionListener();

        // With a fresh connection, history loading waits until connectToSocket runs; otherwise the
        // existing socket is reused and the unsent queue and history are loaded at once.
        if (isFromMyTurn) {
            getConnectionInfo(sessionManager.getCertificate(), true);
        } else {
            getNotSentMessagesInQueue(false);
        }

        // Network receivers are registered last and removed only in onDestroy.
        listenToNetworkEvents();
    }

    @Override
    protected void onPause() {
        // Stops and releases each player in the adapter's shared list that is still playing, so
        // voice playback ends when the screen leaves the foreground; paused players are left as
        // they are.
        for (MediaPlayer mediaPlayer : ChatMessagesListAdapter.mediaPlayersList) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Clears the room id that getExtras published while this screen was open.
        Statics.openedRoomId = "";
        // Removes the three socket-state receivers that initialBroadcast registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectEventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reconnectAttemptEventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectEventReceiver);

        // A recording still running is stopped and released; MediaRecorder.stop throws
        // RuntimeException when no audio was captured yet, which is caught so release still runs.
        if (mediaRecorder != null) {
            recordingIcon.clearAnimation();
            timer.cancel();
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        // Network receivers from listenToNetworkEvents are removed here rather than in
        // onBackPressed, so they stay active until the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkConnected);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkNotConnected);

        // listenedSocket stays null when history never loaded, since handleSocketEvents sets it;
        // otherwise the same listener objects are passed to off so only this screen's handlers are
        // removed.
        if (listenedSocket != null) {
            listenedSocket.off("messages:new", newMessageListener);
            listenedSocket.off("messages:deleted", deletedMessageListener);
            listenedSocket.off("message:read", readMessageListener);
            listenedSocket.off("rooms:archive", archiveRoomListener);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception in the three branches, such as a failed copy or a missing extra, falls to
        // the catch at the bottom, which logs it and shows a generic toast.
        try {
            if (requestCode == PICK_FILE) {

                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() != null) {
                        File pickedFile, copiedFile;
                        Uri uri;
                        uri = data.getData();

                        // Video is rejected by a substring test on the URI text, before any path
                        // lookup.
                        if (uri.toString().contains("video")) {
                            toastClass.toastFunction("متاسفانه درحال حاضر امکان ارسال فایل ویدیویی وجود ندارد!");
                        } else {
                            // The URI is resolved to a file path and the extension, compared
                            // ignoring case, picks folder and prefix: .pdf goes to others as
                            // file<millis>.pdf, .png/.jpg/.jpeg to images as img<millis>, and .mp3
                            // to voices as voice<millis>.mp3.
                            String path = Utility.getPath(this, uri);
                            pickedFile = new File(path);
                            copiedFile = null;
                            Log.d(TAG, "onActivityResult: " + Utility.getExtension(pickedFile.getName()));
                            if (Utility.getExtension(pickedFile.getName()).equalsIgnoreCase(".pdf")) {
                                String address = selectedOtherFileAddress;
                                File file = new File(address);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                copiedFile = new File(file, "file" + System.currentTimeMillis() + Utility.getExtension(pickedFile.getName()));
                            } else if (Utility.getExtension(pickedFile.getName()).equalsIgnoreCase(".png") ||
                                    Utility.getExtension(pickedFile.getName()).equalsIgnoreCase(".jpg") ||
                                    Utility.getExtension(pickedFile.getName()).equalsIgnoreCase(".jpeg")) {
                                // Images are not copied here: the flag sends them to the preview
                                // screen, whose result is copied and sent in the
                                // LAUNCH_IMAGE_PREVIEW_ACTIVITY branch.
                                isImageSelected = true;
                                String address = selectedImageFileAddress;
                                File file = new File(address);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                copiedFile = new File(file, "img" + System.currentTimeMillis() + Utility.getExtension(pickedFile.getName()));
                            } else if (Utility.getExtension(pickedFile.getName()).equalsIgnoreCase(".mp3")) {
                                String address = recordedFileAddress;
                                File file = new File(address);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                copiedFile = new File(file, "voice" + System.currentTimeMillis() + Utility.getExtension(pickedFile.getName()));
                            }

                            if (isImageSelected) {
                                // Reset at once so the next pick does not inherit the image route.
                                isImageSelected = false;

                                Intent imagePreviewIntent = new Intent(this, ImagePreviewActivity.class);
                                imagePreviewIntent.putExtra("image_file", pickedFile);
                                startActivityForResult(imagePreviewIntent, LAUNCH_IMAGE_PREVIEW_ACTIVITY);
                            } else {
                                // From Android Q, android.os.FileUtils.copy streams the bytes;
                                // older versions use the channel-based copyFile.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    try (InputStream in = new FileInputStream(pickedFile); OutputStream out = new FileOutputStream(copiedFile)) {
                                        FileUtils.copy(in, out);
                                    }
                                } else {
                                    //noinspection ConstantConditions
                                    copyFile(pickedFile, copiedFile);
                                }

                                // A fresh random handler ties together the placeholder row, the
                                // queue entry and the upload; the server echo carries the same
                                // handler back.
                                String messageHandler = String.valueOf(Utility.createRandomHandler());
                                createSendingFileItem(copiedFile.getName(), messageHandler, false);
                                sendFile(sessionManager.getCertificate(), questionId, messageHandler, copiedFile);
                            }
                        }
                    }
                } else {
                    toastClass.toastFunction("فایلی انتخاب نشد");
                }

            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // currentPhotoPath is the temp file createImageFile made before the camera
                // started; with EXTRA_OUTPUT the photo is written there, so the result intent's
                // data is not used.
                File file = new File(currentPhotoPath);
                if (resultCode == RESULT_OK) {
                    if (file.exists()) {
                        // The photo is shrunk in place before upload.
                        Utility.reduceImageSize(file, 20);

                        String messageHandler = String.valueOf(Utility.createRandomHandler());
                        createSendingFileItem(file.getName(), messageHandler, false);

                        sendFile(sessionManager.getCertificate(), questionId, messageHandler, file);
                    }

                    Log.d(TAG, "onActivityResult: file is existed? " + file.exists());
                } else {
                    // File.createTempFile already created the file, so a cancelled capture would
                    // leave an empty file; it is deleted here.
                    if (file.exists()) {
                        file.delete();
                    }

                    Log.d(TAG, "onActivityResult: resultCode " + resultCode);
                    Log.d(TAG, "onActivityResult: data " + data);
                }
            } else if (requestCode == LAUNCH_IMAGE_PREVIEW_ACTIVITY) {
                if (resultCode == RESULT_OK) {
                    // The preview screen returns the file in the image_file extra; it is copied
                    // under a new img<millis> name in the images folder and sent like any picked
                    // file.
                    File imageFile = (File) data.getSerializableExtra("image_file");

                    String address = selectedImageFileAddress;
                    File file = new File(address);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File copiedFile = new File(file, "img" + System.currentTimeMillis() + Utility.getExtension(imageFile.getName()));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try (InputStream in = new FileInputStream(imageFile); OutputStream out = new FileOutputStream(copiedFile)) {
                            FileUtils.copy(in, out);
                        }
                    } else {
                        copyFile(imageFile, copiedFile);
                    }

                    String messageHandler = String.valueOf(Utility.createRandomHandler());
                    createSendingFileItem(copiedFile.getName(), messageHandler, false);
                    sendFile(sessionManager.getCertificate(), questionId, messageHandler, copiedFile);
                }

                // Cancel is checked apart from OK, so other result codes produce neither a send
                // nor a toast.
                if (resultCode == RESULT_CANCELED) {
                    toastClass.toastFunction("فایلی انتخاب نشد!");
                }
            }
        } catch (Exception e) {
            Log.i("p24", "on activity result error is : " + e.getMessage());
            Log.i("p24", "on activity result error is1 : " + e.getCause());
            Log.i("p24", "on activity result error is2 : " + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            toastClass.toastFunction("خطایی رخ داد مجدد تلاش کنید");
        }
    }

    private void getExtras() {
        // Without extras every field stays null; roomId is also published in Statics.openedRoomId
        // while this screen is open.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            questionId = bundle.getString("question_id");
            roomId = bundle.getString("room_id");
            doctorDisplayName = bundle.getString("doctor_display_name");
            doctorExpertise = bundle.getString("doctor_expertise");
            doctorId = bundle.getString("doctor_id");
            serverId = bundle.getString("server_id");
            doctorImage = bundle.getString("doctor_image");
            type = bundle.getString("type");
            doctorSlug = bundle.getString("doctor_slug");
            activities = (ChatQuestionActivity) bundle.getSerializable("activities");
            isFromMyTurn = bundle.getBoolean("is_from_my_turn");

            Statics.openedRoomId = roomId;
        }
    }

    private void initialElements() {
        nameText = findViewById(R.id.ac_chat_messages_name);
        expertiseText = findViewById(R.id.ac_chat_messages_expertise_text);
        recordingStatusText = findViewById(R.id.ac_chat_recording_status_text);
        recordingTimeText = findViewById(R.id.ac_chat_recording_time_text);
        connectingText = findViewById(R.id.connecting_text);
        btnAboutMe = findViewById(R.id.ac_chat_messages_btn_about_me);
        chatImage = findViewById(R.id.ac_chat_messages_img);
        btnBack = findViewById(R.id.ac_chat_message_btn_back);
        btnCamera = findViewById(R.id.ac_chat_message_btn_camera);
        btnAttach = findViewById(R.id.ac_chat_message_btn_attach);
        btnDeleteRecordedVoice = findViewById(R.id.ac_chat_message_btn_delete_voice);
        recordingIcon = findViewById(R.id.ac_chat_message_recording_icon);
        btnSendMessage = findViewById(R.id.ac_chat_message_btn_send);
        btnScrollToBottom = findViewById(R.id.ac_chat_message_btn_scroll_to_bottom);
        newMessageAlert = findViewById(R.id.ac_chat_message_new_message_alert);
        messageEditText = findViewById(R.id.ac_chat_message_editText);
        messagesRecyclerView = findViewById(R.id.ac_chat_message_recyclerview);
        loadingLayout = findViewById(R.id.loading_layout);
        bottomLayout = findViewById(R.id.ac_chat_message_bottom_layout);
        textContainer = findViewById(R.id.container_bottom);
        voiceRecorderContainer = findViewById(R.id.ac_chat_voice_recorder_container);
        connectingLayout = findViewById(R.id.connecting_layout);
        infoLayout = findViewById(R.id.ac_chat_messages_info_layout);
        progressBar = findViewById(R.id.progressBar);
    }

    private void initialFonts() {
        nameText.setTypeface(globalVariable.getTypefaceMedium());
        expertiseText.setTypeface(globalVariable.getTypefaceMedium());
        messageEditText.setTypeface(globalVariable.getTypefaceMedium());
        recordingStatusText.setTypeface(globalVariable.getTypefaceMedium());
        recordingTimeText.setTypeface(globalVariable.getTypefaceMedium());
        btnAboutMe.setTypeface(globalVariable.getTypefaceMedium());
        connectingText.setTypeface(globalVariable.getTypefaceMedium());
    }

    private void setStaticValues() {
        nameText.setText(doctorDisplayName);
        expertiseText.setText(doctorExpertise);
        // The doctor image extra is a relative path, joined to Statics.IMAGE_PREFIX before
        // loading.
        Utility.loadWithGlide(getApplicationContext(), Statics.IMAGE_PREFIX + doctorImage, chatImage, null);
    }

    private void handleBottomLayout() {
        // A closed conversation hides the whole input bar; the rooms:archive listener hides it the
        // same way while the screen is open.
        if (type.equals("closed")) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void setActionListener() {

        // Back first discards an unsent recording, then runs the same cleanup as the system back
        // button.
        btnBack.setOnClickListener(v -> {
            deleteRecordedVoice();

            ChatMessagesActivity.this.onBackPressed();
        });

        btnAboutMe.setOnClickListener(v -> {
            // Depending on the base-info flag, the profile opens either in a web view that
            // receives the certificate as POST data or in the native profile screen built from
            // doctorId and serverId.
            if (Statics.baseInfoItemData.isSearchWebView) {
                String postData = "certificate=" + sessionManager.getCertificate();
                Utility.goToDynamicWebViewAcWithPostMethod(ChatMessagesActivity.this, "https://www.doctor-portal.example/" + doctorSlug, postData);
            } else {
                HeaderItemData headerItemData = new HeaderItemData();
                headerItemData.id = doctorId;
                headerItemData.serverId = serverId;
                Utility.goToDoctorProfileActivity(this, headerItemData, "both");
            }
        });

        btnSendMessage.setOnClickListener(v -> {
            switch (status) {
                case STATUS_RECORDING:
                    // Taps less than 1.5 seconds after start are ignored and recording goes on:
                    // started at 10,000 ms and tapped at 11,200 ms gives 1,200, not above 1,500,
                    // so nothing changes.
                    stopRecordTime = System.currentTimeMillis();

                    if ((stopRecordTime - startRecordTime) > 1500) {
                        stopRecording();

                        status = STATUS_RECORDED;
                        changeLayoutsToRecordedStatus();
                    }
                    break;
                case STATUS_TYPING:
                    // The placeholder is inserted and queued before the socket emit, so the text
                    // stays in the queue if the emit never reaches the server.
                    if (!messageEditText.getText().toString().isEmpty()) {
                        String messageHandler = String.valueOf(Utility.createRandomHandler());
                        String messageText = messageEditText.getText().toString();
                        createSendingTextMessageItem(messageText, messageHandler, false);
                        sendMessage(roomId, messageText, messageHandler);

                        messageEditText.setText("");
                    }
                    break;
                case STATUS_RECORDED:
                    // Status returns to ready before the upload, so the button works again while
                    // the file is sent; a recording file that no longer exists is skipped without
                    // a message.
                    status = STATUS_READY_TO_RECORD;

                    File file = new File(outputFile);

                    if (file.exists()) {
                        Log.d(TAG, "setActionListener: file exists.");

                        String messageHandler = String.valueOf(Utility.createRandomHandler());
                        createSendingFileItem(file.getName(), messageHandler, false);

                        sendFile(sessionManager.getCertificate(), questionId, messageHandler, file);
                    }

                    changeLayoutsToReadyToRecordStatus();
                    break;
                case STATUS_READY_TO_RECORD:
                    // From Android M, recording needs runtime grants for the microphone and both
                    // storage permissions; if any is missing, requestVoicePermissions asks and
                    // starts recording once all are granted. Older versions skip the check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                            //region Dexter Config

                            requestVoicePermissions();
                            //endregion
                        } else {
                            status = STATUS_RECORDING;
                            recordVoice();
                            changeLayoutsToRecordingStatus();
                        }
                    } else {
                        status = STATUS_RECORDING;
                        recordVoice();
                        changeLayoutsToRecordingStatus();
                    }

                    break;
            }

        });

        btnDeleteRecordedVoice.setOnClickListener(v -> deleteRecordedVoice());

        // Attach and camera both pass through a storage permission request; the chooser or camera
        // opens only once every requested permission is granted.
        btnAttach.setOnClickListener(v -> {
            //region Dexter Config

            requestStoragePermissionsForRead();
            //endregion
        });

        btnCamera.setOnClickListener(v -> {
            //region Dexter Config

            requestCameraPermissions();
            //endregion
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text switches to TYPING, swaps the mic icon for send and hides camera and
                // attach; clearing the field restores voice mode.
                if (s.toString().length() > 0) {
                    status = STATUS_TYPING;
                    btnSendMessage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_send_white, null));
                    btnCamera.setVisibility(View.GONE);
                    btnAttach.setVisibility(View.GONE);
                } else {
                    status = STATUS_READY_TO_RECORD;
                    btnSendMessage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_white, null));
                    btnCamera.setVisibility(View.VISIBLE);
                    btnAttach.setVisibility(View.VISIBLE);
                }
            }
        });

        // Index 0 is the newest message at the bottom of the reversed list, so tapping the field
        // jumps to the latest message.
        messageEditText.setOnClickListener(v -> {
            if (messagesRecyclerView != null) {
                messagesRecyclerView.scrollToPosition(0);
            }
        });

        btnScrollToBottom.setOnClickListener(v -> {
            messagesRecyclerView.smoothScrollToPosition(0);
        });

        // Avatar and header get a click handler only when the question's activities carry an
        // avatar action.
        if (activities != null) {
            if (activities.getAvatarActivity() != null) {
                chatImage.setOnClickListener(v -> {
                    Utility.checkActivity(this, activities.getAvatarActivity(), sessionManager, null);
                });

                infoLayout.setOnClickListener(v -> {
                    Utility.checkActivity(this, activities.getAvatarActivity(), sessionManager, null);
                });
            }
        }
    }

    private void initialMessagesRecyclerView(ArrayList<ChatMessage> itemsData) {
        // The adapter reports row events back here; positions are re-read from the handler map
        // because a row may have moved since it was bound.
        adapter = new ChatMessagesListAdapter(this, itemsData, new ChatMessagesListAdapter.OnActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, ChatMessage message) {
                if (messagesHandlerToPositionMap.get(message.getHandler()) != null) {
                    int messagePosition = messagesHandlerToPositionMap.get(message.getHandler());

                    // Each view-holder type supplies its own anchor for the popup; image rows
                    // anchor on their more button.
                    if (holder instanceof ChatMessagesListAdapter.TextViewHolder) {
                        showMorePopup(((ChatMessagesListAdapter.TextViewHolder) holder).container, message, messagePosition);
                    } else if (holder instanceof ChatMessagesListAdapter.VoiceViewHolder) {
                        showMorePopup(((ChatMessagesListAdapter.VoiceViewHolder) holder).container, message, messagePosition);
                    } else if (holder instanceof ChatMessagesListAdapter.ImageViewHolder) {
                        showMorePopup(((ChatMessagesListAdapter.ImageViewHolder) holder).btnMore, message, messagePosition);
                    } else if (holder instanceof ChatMessagesListAdapter.PdfViewHolder) {
                        showMorePopup(((ChatMessagesListAdapter.PdfViewHolder) holder).container, message, messagePosition);
                    }
                }
            }

            @Override
            public void onBtnPlayClick(String type, String status, String fileAddress, String fileName, int position, String messageHandler) {
                // Only rows in the downloading state start a download, after storage permissions
                // are granted.
                if (status.equals("downloading")) {
                    Log.d(TAG, "onBtnPlayClick: fileAddress " + fileAddress);
                    Log.d(TAG, "onBtnPlayClick: fileName " + fileName);

                    //region Dexter Config
                    requestStoragePermissionsForDownload(type, fileAddress, fileName, position, messageHandler);
                    //endregion
                }
            }

            @Override
            public void onOpenPDFClick(String filePath) {
                File file = new File(filePath);
                Uri dataUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(ChatMessagesActivity.this, "com.draverio.draverio.fileprovider", file)
                        : Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(dataUri, "application/pdf");

                // When no app can view PDFs, ActivityNotFoundException is caught and nothing is
                // shown.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }

            @Override
            public void sendReadEvent(String messageId) {
                // Emits messages:read with the message id and this room id; if there is neither a
                // socket nor connection info, the event is not sent. The same null check,
                // SocketUtils fallback and emit pattern repeats in the emit helpers below.
                JSONObject object = new JSONObject();
                try {
                    object.put("id", messageId);
                    object.put("room", roomId);

                    Log.d(TAG, "sendReadEvent: message is read " + messageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mSocket == null) {
                    if (connectionInfo != null) {
                        mSocket = SocketUtils.getInstance(connectionInfo);
                        mSocket.emit("messages:read", object);
                    }
                } else {
                    mSocket.emit("messages:read", object);
                }
            }

            @Override
            public void onBtnRetryClick(ChatMessagesListAdapter.SendFileViewHolder holder, String handler, String messageText, int messagePosition) {
                // Failed uploads open a resend-or-delete menu anchored on the retry button.
                showResendOrDeletePopup(holder.btnRetry, messageText, handler, messagePosition);
            }
        });
        // One span with reverseLayout set makes the grid act as a bottom-anchored list: position
        // 0, the newest message, sits at the bottom and older messages lie above it.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, true);

        messagesRecyclerView.setLayoutManager(mLayoutManager);
        messagesRecyclerView.setFocusable(false);
        messagesRecyclerView.setNestedScrollingEnabled(true);

        Context context = messagesRecyclerView.getContext();
        // Rows use the fall-down layout animation when the list is first laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        messagesRecyclerView.setLayoutAnimation(controller);
        messagesRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        messagesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // When the oldest loaded message (the last index, drawn at the top) is fully
                // visible and no load is pending, the next page is asked for: with 20 loaded, page
                // becomes 2 and offset 20.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading && layoutManager != null) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == messages.size() - 1) {
                        if (page < maxPages) {
                            page++;
                            offset += limit;

                            // A loaded list shorter than one page means there is nothing older, so
                            // maxPages drops to 0 and no request is made.
                            if (messages.size() >= limit) {
                                loadMoreChat(sessionManager.getCertificate(), questionId, roomId, offset, limit);
                            } else {
                                maxPages = 0;
                            }

                            // isLoading stays true until loadMoreChat's delayed merge or
                            // removeLoadMorePlaceholder clears it.
                            isLoading = true;
                        }
                    }
                }

                // dy below zero means scrolling toward older messages, so the jump-to-bottom
                // button appears; while a new-message alert is up this toggling is skipped and the
                // button stays visible.
                if (!hasNewMessage) {
                    if (dy < 0) {
                        btnScrollToBottom.setVisibility(View.VISIBLE);
                        isBottomOfList = false;
                    } else {
                        btnScrollToBottom.setVisibility(View.INVISIBLE);
                    }
                }

                // Reaching position 0 counts as being at the bottom again and clears the
                // new-message alert.
                if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    newMessageAlert.setVisibility(View.INVISIBLE);
                    btnScrollToBottom.setVisibility(View.INVISIBLE);
                    isBottomOfList = true;
                    hasNewMessage = false;
                }

                Log.d(TAG, "onScrolled: " + dy);

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void showResendOrDeletePopup(View view, String messageText, String handler, int messagePosition) {
        new PowerMenu.Builder(ChatMessagesActivity.this)
                .addItem(new PowerMenuItem("ارسال مجدد", false, "resend"))
                .addItem(new PowerMenuItem("حذف", false, "delete"))
                .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(ContextCompat.getColor(ChatMessagesActivity.this, R.color.md_grey_800))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(globalVariable.getTypefaceMedium())
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setAutoDismiss(true)
                .setSelectedMenuColor(ContextCompat.getColor(ChatMessagesActivity.this, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {
                    // The item tags, not the visible labels, decide the action.
                    if (item.getTag().equals("resend")) {
                        if (Utility.isNetworkConnected(ChatMessagesActivity.this)) {
                            // strip the "android://send_file/" prefix
                            String fileName = messageText.substring(20);

                            // The failed row is removed and rebuilt at index 0 with the same
                            // handler; isFromDb is true because its queue entry already exists,
                            // and the file is read from the folder that getDirectory picks by
                            // extension.
                            messages.remove(messagePosition);
                            adapter.notifyDataSetChanged();

                            createSendingFileItem(fileName, handler, true);
                            sendFile(sessionManager.getCertificate(), questionId, handler, new File(getDirectory(fileName), fileName));
                        } else {
                            toastClass.toastFunction("لطفا اتصال اینترنت خود را بررسی کنید!");
                        }
                    } else if (item.getTag().equals("delete")) {
                        // Delete drops the row and its queue entry, so the item is not resent
                        // after the next history load.
                        messages.remove(messagePosition);
                        adapter.notifyDataSetChanged();

                        removeMessageFromQueue(handler);
                    }
                })
                .build()
                .showAsAnchorCenter(view);
    }

    private void showMorePopup(View view, final ChatMessage message, int messagePosition) {
        // The listener handles a copy tag although the builder only adds that item below, for text
        // messages.
        PowerMenu.Builder builder = new PowerMenu.Builder(ChatMessagesActivity.this)
                .addItem(new PowerMenuItem("حذف پیام", false, "delete"))
                .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(ContextCompat.getColor(this, R.color.md_grey_800))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(globalVariable.getTypefaceMedium())
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setAutoDismiss(true)
                .setSelectedMenuColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {
                    if (item.getTag().equals("delete")) {
                        // Deletion is only requested over the socket; the row changes when the
                        // messages:deleted event comes back.
                        deleteMessage(message.getRoomObject().getId(), message.getId());
                    } else if (item.getTag().equals("copy")) {
                        Utility.copyToClipBoard(this, message.getText());

                        toastClass.toastFunction("پیام در حافظه کلیپ بورد کپی شد!");
                    }
                });
        // Text messages gain a copy item; images drop down from their more button with a top-left
        // animation; other types show centred over the anchor.
        if (message.getType().equals("text")) {
            builder.addItem(new PowerMenuItem("کپی", false, "copy"));
            builder.build().showAsAnchorCenter(view);
        } else if (message.getType().equals("image")) {
            builder.setAnimation(MenuAnimation.SHOWUP_TOP_LEFT);
            builder.build().showAsDropDown(view);
        } else {
            builder.build().showAsAnchorCenter(view);
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // createTempFile puts random characters between the img<millis> prefix and .jpg and
        // creates the empty file at once; its absolute path is kept for the camera result.
        String imageFileName = "img" + timeStamp;

        File file = new File(selectedImageFileAddress);
        if (!file.exists()) {
            file.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                file            /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();

        Log.d(TAG, "createImageFile: " + currentPhotoPath);

        return image;
    }

    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app handles image capture, and then nothing
        // happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d(TAG, "dispatchTakePictureIntent: " + ex.getMessage());
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes into a content URI from the app's FileProvider; if the file
                // could not be created, no camera is started.
                Uri photoURI = FileProvider.getUriForFile(this, "com.draverio.draverio.fileprovider", photoFile);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }

    }

    private void initialVoiceRecorder() {
        // Each recording gets a new voice<millis>.aac path in the voices folder, which is created
        // when missing.
        outputFile = recordedFileAddress + "voice" + System.currentTimeMillis() + ".aac";

        File file = new File(getExternalFilesDir(null) + "/Paziresh24/voices/");
        if (!file.exists()) {
            file.mkdirs();
        }

        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file; the result is AAC in ADTS framing at 128 kbps and 44.1 kHz.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(outputFile);
        mediaRecorder.setAudioEncodingBitRate(128000);
        mediaRecorder.setAudioSamplingRate(44100);
        // 3599 × 1000 ms caps a recording at 59 minutes 59 seconds; reaching the cap stops
        // recording and moves to RECORDED just as a manual stop does.
        mediaRecorder.setMaxDuration(3599 * 1000);
        mediaRecorder.setOnInfoListener((mediaRecorder, i, i1) -> {
            if (i == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording();

                status = STATUS_RECORDED;
                changeLayoutsToRecordedStatus();
            }
        });
    }

    private void recordVoice() {
        // The start time is taken before setup, so the 1.5-second minimum in the send button
        // counts from the tap.
        startRecordTime = System.currentTimeMillis();
        Utility.hideKeyboard(ChatMessagesActivity.this);

        try {
            initialVoiceRecorder();

            // prepare must succeed before start; an IOException from it releases the recorder and
            // returns the UI to ready mode.
            mediaRecorder.prepare();
            mediaRecorder.start();

            recordingTimeText.setText("00:00");
            setAnimationForRecordIcon();

            timeCounter = 0;
            // A new Timer fires every second after a one-second delay; its thread cannot touch
            // views, so each tick posts to the UI thread.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        ChatMessagesActivity.this.timeCounter++;

                        int seconds, minutes;

                        // The tick count is split into mm:ss: 75 ticks give 75 % 60 = 15 seconds
                        // and 75 / 60 = 1 minute, shown as 01:15; counts under 60 give the same
                        // result through the first branch.
                        if (timeCounter < 60) {
                            minutes = 0;
                            seconds = timeCounter;
                        } else {
                            seconds = timeCounter % 60;
                            minutes = timeCounter / 60;
                        }

                        recordingTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                    });
                }
            }, 1000, 1000);


        } catch (IOException e) {
            e.printStackTrace();

            mediaRecorder.release();
            mediaRecorder = null;
            status = STATUS_READY_TO_RECORD;
            btnSendMessage.post(this::changeLayoutsToReadyToRecordStatus);
        }
    }

    private void stopRecording() {
        // Animation and timer stop before the recorder, so the shown time freezes at the last
        // tick; the recorder is released and nulled so onBackPressed will not stop it again.
        recordingIcon.clearAnimation();
        timer.cancel();

        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;

        // The path and MIME lookups only feed a log line.
        String path = Utility.getPath(ChatMessagesActivity.this, Uri.fromFile(new File(outputFile)));
        Log.d(TAG, "stopRecording: mime type is " + Utility.getMimeType(path));
    }

    private void playRecordedVoice() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(outputFile);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteRecordedVoice() {
        // Does nothing before any recording exists; otherwise deletes the file if present and
        // returns to ready mode, so the next tap records anew.
        if (outputFile != null) {
            if (!outputFile.isEmpty()) {
                File file = new File(outputFile);
                if (file.exists()) {
                    file.delete();
                }

                status = STATUS_READY_TO_RECORD;
                changeLayoutsToReadyToRecordStatus();
            }
        }
    }

    private void setAnimationForRecordIcon() {
        recordingIconAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_infinite);
        recordingIcon.startAnimation(recordingIconAnimation);
    }

    /**
     * Recorded mode keeps the recorder panel, shows the delete button and turns the send button
     * into send.
     */
    private void changeLayoutsToRecordedStatus() {
        textContainer.setVisibility(View.INVISIBLE);
        voiceRecorderContainer.setVisibility(View.VISIBLE);
        recordingStatusText.setText(getString(R.string.voice_is_recorded_text));
        btnDeleteRecordedVoice.setVisibility(View.VISIBLE);
        btnSendMessage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_send_white, null));
    }

    /**
     * Recording mode hides the delete button and shows a stop icon.
     */
    private void changeLayoutsToRecordingStatus() {
        textContainer.setVisibility(View.INVISIBLE);
        voiceRecorderContainer.setVisibility(View.VISIBLE);
        recordingStatusText.setText(getString(R.string.voice_is_recording_text));
        btnDeleteRecordedVoice.setVisibility(View.GONE);
        btnSendMessage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop_white, null));
    }

    /**
     * Ready mode brings back the text input and the mic icon; the delete button's visibility is
     * left as it was.
     */
    private void changeLayoutsToReadyToRecordStatus() {
        textContainer.setVisibility(View.VISIBLE);
        voiceRecorderContainer.setVisibility(View.INVISIBLE);
        btnSendMessage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_white, null));
    }

    private void requestStoragePermissionsForRead() {
        // Asks for both storage permissions through Dexter, with callbacks on the calling thread;
        // only when all are granted does the file chooser open, and any permanent denial offers
        // the app's settings page.
        Dexter.withActivity(ChatMessagesActivity.this).withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.areAllPermissionsGranted()) {
                    ChatMessagesActivity.this.selectFiles();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog("اپلیکیشن پذیرش24 برای آپلود فایل های مورد نظر شما نیاز به دریافت مجوز حافظه خارجی دارد");
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                // Continuing without a custom rationale lets the system permission dialog appear
                // again right away.
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> {
            toastClass.toastFunction("خطا در صدور مجوز");
        }).onSameThread().check();
    }

    private void requestStoragePermissionsForDownload(final String type, final String fileAddress, final String fileName, final int position, final String messageHandler) {
        Dexter.withActivity(ChatMessagesActivity.this).withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // With both grants, the download runs on a fresh single-thread executor with the
                // file path joined to Statics.URL_GET_FILE_CHAT; otherwise the whole list is
                // redrawn.
                if (report.areAllPermissionsGranted()) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> ChatMessagesActivity.this.downloadFile(type, Statics.URL_GET_FILE_CHAT + fileAddress, fileName, position, messageHandler));
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog("اپلیکیشن پذیرش24 برای دانلود فایل های مورد نظر شما نیاز به دریافت مجوز حافظه خارجی دارد");
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> {
            toastClass.toastFunction("خطا در صدور مجوز");
        }).onSameThread().check();

    }

    private void requestVoicePermissions() {
        Dexter.withActivity(ChatMessagesActivity.this).withPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The literal "recording" equals STATUS_RECORDING; on full grant recording starts
                // exactly as the direct path in the send button does.
                if (report.areAllPermissionsGranted()) {
                    status = "recording";
                    recordVoice();
                    changeLayoutsToRecordingStatus();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog("پذیرش24 برای ضبط صدای شما نیاز به مجوز میکروفون و حافظه دارد!");
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(
                error -> toastClass.toastFunction("خطا در صدور مجوز")
        ).onSameThread().check();
    }

    private void requestCameraPermissions() {
        Dexter.withActivity(ChatMessagesActivity.this).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Only the two storage permissions are requested before the camera intent is sent.
                if (report.areAllPermissionsGranted()) {
                    ChatMessagesActivity.this.dispatchTakePictureIntent();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog("پذیرش24 برای استفاده از دوربین نیاز به مجوز دوربین و حافظه دارد!");
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> toastClass.toastFunction("خطا در صدور مجوز")).onSameThread().check();
    }

    private void requestMicrophonePermission() {
        Dexter.withActivity(ChatMessagesActivity.this).withPermissions(
                Manifest.permission.RECORD_AUDIO).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    status = STATUS_RECORDING;
                    recordVoice();
                    changeLayoutsToRecordingStatus();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog("پذیرش24 برای ضبط صدای شما نیاز به مجوز میکروفون دارد!");
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> {
            toastClass.toastFunction("خطا در صدور مجوز");
        }).onSameThread().check();
    }

    private void selectFiles() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // EXTRA_MIME_TYPES narrows the picker to images and PDFs; the later setAction replaces
        // ACTION_OPEN_DOCUMENT with ACTION_GET_CONTENT before the chooser starts.
        String[] mimetypes = {"image/*", "application/pdf"};
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/* application/pdf");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(Intent.createChooser(intent, "انتخاب فایل"), PICK_FILE);
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        // A missing source returns without creating the destination; otherwise the whole source,
        // from position 0 to its size, is transferred into a new or truncated destination and both
        // channels are closed.
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = null;
        try {
            destination = new FileOutputStream(destFile).getChannel();
            if (destination != null && source != null) {
                destination.transferFrom(source, 0, source.size());
            }
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }

    private void showSettingsDialog(String message) {
        // The positive button closes the dialog and opens this app's system settings page, where
        // permanently denied permissions can be granted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("درخواست مجوز");
        builder.setMessage(message);
        builder.setPositiveButton("رفتن به تنظیمات برنامه", (dialog, which) -> {
            dialog.cancel();
            ChatMessagesActivity.this.openSettings();
        });
        builder.setNegativeButton("انصراف", (dialog, which) -> dialog.cancel());
        builder.show();

    }

    //navigating user to app setting
    private void openSettings() {
        // The package URI selects this app's details page; request code 101 has no branch in
        // onActivityResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 101);
    }

    //region Helper Functions

    private void mapMessageList() {
        // Rebuilds the map from scratch: after a placeholder P is inserted at 0 into [A, B], the
        // list is [P, A, B] and the map becomes P→0, A→1, B→2; a duplicate handler keeps the
        // later, older index.
        messagesHandlerToPositionMap = new HashMap<>();
        for (int i = 0; i < messages.size(); i++) {
            messagesHandlerToPositionMap.put(messages.get(i).getHandler(), i);
        }
    }

    private void sendMessage(String roomId, String messageText, String handler) {
        // The payload carries room, text, handler and the logged-in user's id; the handler comes
        // back in messages:new so the placeholder can be swapped for the server copy.
        JSONObject object = new JSONObject();
        try {
            object.put("room", roomId);
            object.put("text", messageText);
            object.put("handler", handler);
            object.put("sender_id", sessionManager.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With neither a socket nor connection info nothing is emitted, and the text survives only
        // as a queue entry to be resent after the next history load.
        if (mSocket == null) {
            if (connectionInfo != null) {
                mSocket = SocketUtils.getInstance(connectionInfo);
                mSocket.emit("messages:create", object);
            }
        } else {
            mSocket.emit("messages:create", object);
        }
    }

    private void deleteMessage(String roomId, String messageId) {
        // Emits messages:delete with the room and the server message id; the list itself is
        // updated by the messages:deleted listener.
        JSONObject object = new JSONObject();
        try {
            object.put("room", roomId);
            object.put("message", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mSocket == null) {
            if (connectionInfo != null) {
                mSocket = SocketUtils.getInstance(connectionInfo);
                mSocket.emit("messages:delete", object);
            }
        } else {
            mSocket.emit("messages:delete", object);
        }
    }

    private void createSendingFileItem(String fileName, String handler, boolean isFromDb) {
        Log.d(TAG, "createSendingFileItem: " + fileName);

        // Base info is reloaded from the session when the static copy is null, because its time
        // zone is needed below.
        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }

        // Sets the process-wide default time zone so the PersianDate fields come out in the
        // configured zone; the stamp reads year/month/day - hour:minute with no zero padding.
        TimeZone.setDefault(TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone));

        PersianDate pdate = new PersianDate(System.currentTimeMillis());
        String persianDateTime = pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay() + " - " + pdate.getHour() + ":" + pdate.getMinute();

        ChatMessage sendingMessage = new ChatMessage();
        sendingMessage.setId(handler);
        sendingMessage.setText("android://send_file/" + fileName);
        sendingMessage.setPostedJalali(persianDateTime);
        sendingMessage.setHandler(handler);
        sendingMessage.setType("sending");

        ChatUser user = new ChatUser();
        user.setId(sessionManager.getChatUserId());

        ChatRoom room = new ChatRoom();
        room.setId(roomId);

        sendingMessage.setOwner(user);
        sendingMessage.setRoomObject(room);

        // Items rebuilt from the queue already have an entry there, so only new items are written.
        if (!isFromDb) {
            addMessageToQueue(sendingMessage);
        }

        //region Update UI

        messages.add(0, sendingMessage);
        // Inserted at 0 so it shows at the bottom as the newest row; the map is rebuilt afterwards
        // because every older index moved up by one.
        adapter.notifyItemInserted(0);
        messagesRecyclerView.scrollToPosition(0);

        //endregion

        mapMessageList();
    }

    private void createSendingTextMessageItem(String messageText, String handler, boolean isFromDb) {
        Log.d(TAG, "createSendingTextMessageItem: " + handler);

        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }

        TimeZone.setDefault(TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone));

        PersianDate pdate = new PersianDate(System.currentTimeMillis());
        String persianDateTime = pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay() + " - " + pdate.getHour() + ":" + pdate.getMinute();

        ChatMessage sendingMessage = new ChatMessage();
        // Same flow as createSendingFileItem, but with type text, the sending flag and the raw
        // text, so the queue can resend it as it was typed.
        sendingMessage.setSending(true);
        sendingMessage.setId(handler);
        sendingMessage.setText(messageText);
        sendingMessage.setPostedJalali(persianDateTime);
        sendingMessage.setHandler(handler);
        sendingMessage.setType("text");

        ChatUser user = new ChatUser();
        user.setId(sessionManager.getChatUserId());

        ChatRoom room = new ChatRoom();
        room.setId(roomId);

        sendingMessage.setOwner(user);
        sendingMessage.setRoomObject(room);

        if (!isFromDb) {
            addMessageToQueue(sendingMessage);
        }

        //region Update UI

        messages.add(0, sendingMessage);
        adapter.notifyItemInserted(0);
        messagesRecyclerView.scrollToPosition(0);

        //endregion
        mapMessageList();
    }

    private void addMessageToQueue(ChatMessage message) {
        // Stores the handler as id, the text, the current millis and the room; Room refuses
        // database work on the main thread by default, so the insert runs on a new single-thread
        // executor.
        SendingMessagesQueueEntity entity = new SendingMessagesQueueEntity();
        entity.setMessageId(message.getId());
        entity.setMessageText(message.getText());
        entity.setTimestamp(String.valueOf(System.currentTimeMillis()));
        entity.setRoomId(roomId);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> globalVariable.getRoomDb().sendingMessagesQueueDAO().insertMessage(entity));
    }

    private void removeMessageFromQueue(String messageId) {
        // Deletes the queue entry with this handler on a background thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> globalVariable.getRoomDb().sendingMessagesQueueDAO().deleteMessage(messageId));
    }

    private void sendMessagesInQueue() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Reads this room's queued items off the UI thread, then posts each one to the UI
            // thread to rebuild its placeholder (isFromDb true, so nothing is queued twice) and
            // send it again.
            List<SendingMessagesQueueEntity> list = globalVariable.getRoomDb().sendingMessagesQueueDAO().getAllRoomNotSentMessages(roomId);

            Log.d(TAG, "sendMessagesInQueue: " + list.size());

            if (!list.isEmpty()) {
                for (SendingMessagesQueueEntity message : list) {
                    ChatMessagesActivity.this.runOnUiThread(() -> {
                        if (message.getMessageText().contains("android://send_file/")) {
                            String fileName = message.getMessageText().substring(20);

                            String messageHandler = message.getMessageId();

                            createSendingFileItem(fileName, messageHandler, true);

                            sendFile(sessionManager.getCertificate(), questionId, messageHandler, new File(getDirectory(fileName), fileName));
                        } else {
                            createSendingTextMessageItem(message.getMessageText(), message.getMessageId(), true);

                            sendMessage(roomId, message.getMessageText(), message.getMessageId());
                        }
                    });
                }
            }
        });
    }

    private void parseMessageText(String messageText, String handler, boolean isFile) {
        // Runs when the server echoes a message: its queue entry is dropped, and the local
        // placeholder with the same handler is removed so the echoed message can take its place.
        removeMessageFromQueue(handler);
        if (isFile) {
            // For files, the text after the first 15 characters is taken as the server path; its
            // last segment is the local file name, and names without .mp3 are renamed to match the
            // server path.
            String fileAddress = messageText.substring(15);
            String list[] = fileAddress.split("/");

            String fileName = list[list.length - 1];
            if (!fileName.contains(".mp3")) {
                fileName = renameUploadedFileAfterReceived(fileAddress, fileName);
            }

            Log.d(TAG, "parseMessageText: " + fileName);
        }

        // When no row has this handler, the list is left unchanged.
        if (messagesHandlerToPositionMap.get(handler) != null) {
            int messagePosition = messagesHandlerToPositionMap.get(handler);

            messages.remove(messagePosition);
            adapter.notifyDataSetChanged();
        }
    }

    private String renameUploadedFileAfterReceived(String fileAddress, String fileName) {
        // Renames the local copy to the server path with slashes turned into underscores, in the
        // folder chosen by extension: path a/b/img1.jpg renames img1.jpg in images to
        // a_b_img1.jpg. The new name is returned even when renameTo fails, which is only logged.
        boolean isRenamed;
        File file = null;
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.contains(".pdf")) {
            file = new File(getExternalFilesDir(null) + "/Paziresh24/others/");
        } else if (name.contains(".png") ||
                name.contains(".jpeg") ||
                name.contains(".jpg")) {
            file = new File(getExternalFilesDir(null) + "/Paziresh24/images/");
        } else if (name.contains(".aac") || name.contains(".mp3")) {
            file = new File(getExternalFilesDir(null) + "/Paziresh24/voices/");
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        File src = new File(file, fileName);
        File dest = new File(file, fileAddress.replace("/", "_"));

        isRenamed = src.renameTo(dest);

        Log.d(TAG, "renameUploadedFileAfterReceived: isRenamed ::: " + isRenamed);

        return dest.getName();
    }

    private File getDirectory(String fileName) {
        // Chooses the folder by a substring test on the lower-cased name, so Voice1.AAC goes to
        // voices and IMG.JPG to images; the folder is created when missing.
        File file = null;
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.contains(".pdf")) {
            file = new File(getExternalFilesDir(null) + "/Paziresh24/others/");
        } else if (name.contains(".png") ||
                name.contains(".jpeg") ||
                name.contains(".jpg")) {
            file = new File(getExternalFilesDir(null) + "/Paziresh24/images/");
        } else if (name.contains(".aac") || name.contains(".mp3")) {
            file = new File(getExternalFilesDir(null) + "/Paziresh24/voices/");
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    private void setValues(List<ChatMessage> items) {
        // The given list object itself becomes messages, and the recycler view is set up again
        // with a new adapter over it.
        if (items != null && (!items.isEmpty() || adapter == null)) {
            messages = items;
            mapMessageList();

            initialMessagesRecyclerView((ArrayList<ChatMessage>) messages);
        }
    }

    private void removeSentMessagesFromQueue(List<String> sentMessageList) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Handlers reported by the history response are deleted from the queue only when the
            // room has queued items; in both cases sendMessagesInQueue then resends what remains,
            // from this same background thread.
            List<SendingMessagesQueueEntity> list = globalVariable.getRoomDb().sendingMessagesQueueDAO().getAllRoomNotSentMessages(roomId);

            Log.d(TAG, "sendMessagesInQueue: " + list.size());

            if (!list.isEmpty()) {
                for (String handler : sentMessageList) {
                    globalVariable.getRoomDb().sendingMessagesQueueDAO().deleteMessage(handler);
                }
            }

            sendMessagesInQueue();
        });
    }

    private void getNotSentMessagesInQueue(boolean isFromReconnect) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Collects this room's queued handler ids on a background thread and turns them into a
            // JSON array through Gson, so getChatHistory can send them with the first page.
            List<String> list = globalVariable.getRoomDb().sendingMessagesQueueDAO().getAllRoomNotSentMessagesId(roomId);

            Log.d(TAG, "getNotSentMessagesInQueue: " + list.size());

            Gson gson = new Gson();
            String json = gson.toJson(list);
            try {
                JSONArray notSentMessages = new JSONArray(json);
                // Resets to the first page with a fresh list, offset 0 and page 1; getChatHistory
                // is still called on this background thread, which is why it posts its UI work.
                messages = new ArrayList<>();
                offset = 0;
                page = 1;
                getChatHistory(sessionManager.getCertificate(), questionId, roomId, offset, limit, notSentMessages, isFromReconnect);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showConnectingLayout(String message) {
        connectingLayout.setVisibility(View.VISIBLE);
        connectingText.setText(message);
    }

    private void hideConnectingLayout() {
        connectingLayout.setVisibility(View.INVISIBLE);
    }

    private void changeState(String event, String state) {
        // Emits the given state event with the room and state value; getChatHistory sends pending
        // before parsing and ready once the list is set.
        JSONObject object = new JSONObject();
        try {
            object.put("room", roomId);
            object.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "changeState: " + object.toString());
        if (mSocket == null) {
            if (connectionInfo != null) {
                mSocket = SocketUtils.getInstance(connectionInfo);
                mSocket.emit(event, object);
            }
        } else {
            mSocket.emit(event, object);
        }
    }

    private boolean writeResponseBodyToDisk(String type, ResponseBody body, String fileName) {
        try {
            File file = null;
            // type picks the folder: voice, image or other.
            switch (type) {
                case "voice":
                    file = new File(getExternalFilesDir(null), "Paziresh24/voices/");
                    break;
                case "image":
                    file = new File(getExternalFilesDir(null), "Paziresh24/images/");
                    break;
                case "other":
                    file = new File(getExternalFilesDir(null), "Paziresh24/others/");
                    break;
            }

            if (!file.exists()) {
                file.mkdirs();
            }

            File destinationFile = new File(file, fileName);

            // The joined path is checked against the folder, so a name such as ../x, which
            // resolves outside it, is refused and false is returned.
            if (!isInsideDirectory(file, destinationFile)) {
                Log.d(TAG, "writeResponseBodyToDisk: invalid file name " + fileName);
                return false;
            }

            Log.d(TAG, "writeResponseBodyToDisk: " + destinationFile.getPath());
            // An existing file with the same name is replaced by an empty new one before writing.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }

            destinationFile.createNewFile();

            InputStream is = null;
            OutputStream os = null;

            try {
                // Copies the body in 4096-byte chunks until read returns -1; contentLength can be
                // -1 when the size is unknown and only appears in the log.
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                is = body.byteStream();
                os = new FileOutputStream(destinationFile);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    os.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                os.flush();

                return true;
            } catch (FileNotFoundException e) {
                Log.d(TAG, "writeResponseBodyToDisk1: " + e.getMessage());
                return false;
            } catch (IOException e) {
                Log.d(TAG, "writeResponseBodyToDisk2: " + e.getMessage());
                return false;
            } finally {
                // Both streams are closed on every path, including the returns from the catch
                // blocks.
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "writeResponseBodyToDisk3: " + e.getMessage());
            return false;
        }
    }

    private boolean isInsideDirectory(File directory, File child) {
        try {
            // Canonical paths resolve .. and symbolic links; the trailing separator makes
            // /x/images2/a fail against /x/images/ while /x/images/a passes. An IOException counts
            // as outside.
            String base = directory.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void handleSocketEvents() {
        // Called after the first history load; the listeners are kept in fields so onDestroy can
        // remove them from this socket.
        listenedSocket = mSocket;
        mSocket.on("messages:new", newMessageListener = os -> ChatMessagesActivity.this.runOnUiThread(() -> {
            // Socket.io hands the event arguments as an array; Arrays.toString joins them into
            // JSON array text such as [{...}], which Gson reads as ChatMessage[], and the first
            // element is used.
            final ChatMessage[] messagesInfoArray = new Gson().fromJson(Arrays.toString(os), ChatMessage[].class);
            ChatMessage newMessage = messagesInfoArray[0];

            try {

                // The same text is parsed again with org.json to fill what Gson left as sent: the
                // full room object, and for files the file_type value in place of type.
                JSONArray jsonArray = new JSONArray(Arrays.toString(os));
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);

                if (jsonObject.has("room")) {
                    newMessage.setRoomObject(new Gson().fromJson(String.valueOf(jsonObject.getJSONObject("room")), ChatRoom.class));
                }

                if (jsonObject.has("file_type")) {
                    newMessage.setType(jsonObject.getString("file_type"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Events for other rooms are ignored.
            if (newMessage.getRoomObject().getId().equals(roomId)) {
                parseMessageText(newMessage.getText(), newMessage.getHandler(), newMessage.getText().startsWith("upload://"));

                //region Update UI

                messages.add(0, newMessage);
                adapter.notifyItemInserted(0);

                // At the bottom the list follows the new message; otherwise the alert and jump
                // button appear and the user's scroll position is kept.
                if (isBottomOfList) {
                    messagesRecyclerView.smoothScrollToPosition(0);
                } else {
                    hasNewMessage = true;
                    btnScrollToBottom.setVisibility(View.VISIBLE);
                    newMessageAlert.setVisibility(View.VISIBLE);
                }

                //endregion

                mapMessageList();
            }

            Log.d(TAG, "handleSocketEvents: messages:new: " + Arrays.toString(os));
        }));
        mSocket.on("messages:deleted", deletedMessageListener = os -> ChatMessagesActivity.this.runOnUiThread(() -> {
            Log.d(TAG, "handleSocketEvents: messages:deleted: " + Arrays.toString(os));
            final ChatMessage[] messagesInfoArray = new Gson().fromJson(Arrays.toString(os), ChatMessage[].class);
            ChatMessage deletedMessage = messagesInfoArray[0];

            try {

                JSONArray jsonArray = new JSONArray(Arrays.toString(os));
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);

                if (jsonObject.has("room")) {
                    deletedMessage.setRoomObject(new Gson().fromJson(String.valueOf(jsonObject.getJSONObject("room")), ChatRoom.class));
                }

                if (jsonObject.has("file_type")) {
                    deletedMessage.setType(jsonObject.getString("file_type"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The message is found by handler and only its deletedAt is updated, so the row stays
            // in the list; a handler with no row is ignored.
            if (deletedMessage.getRoomObject().getId().equals(roomId)) {
                //region Update UI

                int messagePosition;

                if (messagesHandlerToPositionMap.get(deletedMessage.getHandler()) != null) {
                    messagePosition = messagesHandlerToPositionMap.get(deletedMessage.getHandler());
                } else {
                    messagePosition = -1;
                }

                if (messagePosition != -1) {
                    messages.get(messagePosition).setDeletedAt(deletedMessage.getDeletedAt());
                    adapter.notifyDataSetChanged();
                }

                //endregion

                mapMessageList();
            }

            Log.d(TAG, "handleSocketEvents: messages:deleted: " + Arrays.toString(os));
        }));
        mSocket.on("message:read", readMessageListener = os -> ChatMessagesActivity.this.runOnUiThread(() -> {
            Log.d(TAG, "handleSocketEvents: message:read " + Arrays.toString(os));

            try {
                JSONArray jsonArray = new JSONArray(Arrays.toString(os));
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                // Expects the payload { message: { handler, readBy: [...] } }; the matching row's
                // readBy list is replaced and only that row is redrawn.
                if (jsonObject1.has("message")) {
                    JSONObject jsonObject = jsonObject1.getJSONObject("message");

                    if (jsonObject.has("handler")) {
                        String handler = jsonObject.getString("handler");

                        if (jsonObject.has("readBy")) {
                            jsonArray = jsonObject.getJSONArray("readBy");

                            List<ReadByItemData> _items = Arrays.asList(new Gson().fromJson(String.valueOf(jsonArray), ReadByItemData[].class));

                            //region Update UI

                            if (messagesHandlerToPositionMap.get(handler) != null) {
                                int messagePosition = messagesHandlerToPositionMap.get(handler);

                                messages.get(messagePosition).setReadBy(_items);
                                adapter.notifyItemChanged(messagePosition);
                            }

                            //endregion
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
        mSocket.on("rooms:archive", archiveRoomListener = os -> ChatMessagesActivity.this.runOnUiThread(() -> {
            Log.d(TAG, "handleSocketEvents: rooms:archive: " + Arrays.toString(os));
            try {
                JSONArray jsonArray = new JSONArray(Arrays.toString(os));
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);

                if (jsonObject.has("id")) {
                    // The local roomId shadows the field, hence the explicit
                    // ChatMessagesActivity.this.roomId; an archived room loses its input bar.
                    String roomId = jsonObject.getString("id");

                    if (roomId.equals(ChatMessagesActivity.this.roomId)) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));

        // The connect, disconnect and reconnect receivers are registered only after the socket
        // listeners.
        initialBroadcast();
    }

    public void connectToSocket(ChatConnectionInfo connectionInfo) {
        String url = connectionInfo.getPublicAddress().replace("wss://", "https://");

        URI uri = null;
        try {
            uri = new URI(url + ":" + connectionInfo.getPublicPort());
            Log.d(TAG, "connectToSocket: URI is : " + uri);

            // Websocket transport only, the token in the query string, and reconnection every 500
            // ms with no random jitter; each connection attempt times out after 1000 ms.
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            options.query = "token=" + connectionInfo.getToken();
            options.reconnection = true;
            options.reconnectionDelay = 500;
            options.randomizationFactor = 0.0;
            options.timeout = 1000;
            options.rememberUpgrade = true;

            mSocket = IO.socket(uri, options);
            mSocket.connect();

            // Only the screen's own connection gets state handlers, and only until the first
            // disconnect; each handler relays the event as a local broadcast from the UI thread.
            if (isFromMyTurn) {
                if (!isSocketDisconnected) {
                    mSocket.on("connect", os -> {
                        ChatMessagesActivity.this.runOnUiThread(() -> {
                            sendBroadcast("connect");
                            Log.d(TAG, "connectToSocket: connect " + Arrays.toString(os));
                        });

                    });

                    mSocket.on("disconnect", os -> {
                        ChatMessagesActivity.this.runOnUiThread(() -> {
                            isSocketDisconnected = true;

                            sendBroadcast("disconnect");

                            Log.d(TAG, "connectToSocket: disconnect " + Arrays.toString(os));
                        });
                    });

                    mSocket.on("reconnect_attempt", os -> {
                        ChatMessagesActivity.this.runOnUiThread(() -> {
                            sendBroadcast("reconnect_attempt");

                            Log.d(TAG, "connectToSocket: reconnect_attempt " + Arrays.toString(os));
                        });
                    });

                    // Joining and queue loading happen right after connect is called, not when the
                    // connect event arrives; the connect receiver repeats both on each connect
                    // broadcast.
                    joinRoom(roomId);
                    getNotSentMessagesInQueue(false);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void joinRoom(String roomId) {
        // Emits rooms:join with the room id; it is sent again on every connect broadcast.
        JSONObject object = new JSONObject();
        try {
            object.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mSocket == null) {
            if (connectionInfo != null) {
                mSocket = SocketUtils.getInstance(connectionInfo);
                mSocket.emit("rooms:join", object);
            }
        } else {
            mSocket.emit("rooms:join", object);
        }
    }

    private void initialBroadcast() {
        // On connect the room is rejoined, history reloaded with isFromReconnect true (so socket
        // listeners are not added again and the input bar stays) and the banner hidden.
        connectEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                joinRoom(roomId);

                getNotSentMessagesInQueue(true);

                hideConnectingLayout();
            }
        };

        // The banner text tells whether the device has no network or the server cannot be reached.
        reconnectAttemptEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!Utility.isNetworkConnected(ChatMessagesActivity.this)) {
                    showConnectingLayout(getString(R.string.connecting_to_network_text));
                } else {
                    showConnectingLayout(getString(R.string.connecting_to_server_text));
                }
            }
        };

        disconnectEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: disconnect...");

                if (!Utility.isNetworkConnected(ChatMessagesActivity.this)) {
                    showConnectingLayout(getString(R.string.connecting_to_network_text));
                } else {
                    showConnectingLayout(getString(R.string.connecting_to_server_text));
                }

                // A logged-in user also fetches new connection info, which builds a new socket
                // through connectToSocket.
                if (sessionManager.isLogin()) {
                    getConnectionInfo(sessionManager.getCertificate(), false);
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(connectEventReceiver, new IntentFilter("connect"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reconnectAttemptEventReceiver, new IntentFilter("reconnect_attempt"));
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectEventReceiver, new IntentFilter("disconnect"));
    }

    private void sendBroadcast(String type) {
        // The event name itself is the intent action the receivers filter on.
        Intent intent = new Intent(type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void listenToNetworkEvents() {
        // Regaining the network hides the banner and fetches connection info without the
        // first-time dialog; losing it only shows the banner.
        networkConnected = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: network connected");

                hideConnectingLayout();

                getConnectionInfo(sessionManager.getCertificate(), false);
            }
        };
        networkNotConnected = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.d(TAG, "onReceive: network not connected");

                showConnectingLayout(getString(R.string.connecting_to_network_text));

            }
        };


        LocalBroadcastManager.getInstance(this).registerReceiver(networkConnected, new IntentFilter("network_connected"));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkNotConnected, new IntentFilter("network_not_connected"));
    }

    //endregion

    //region API Call

    private void getChatHistory(String certificate, String questionId, String roomId, final int offset, final int limit, final JSONArray notSentMessages, final boolean isFromReconnect) {
        // Offline, a try-again dialog re-runs this call with the same arguments; it is posted to
        // the UI thread because this method can run on a background executor.
        if (!Utility.isNetworkConnected(this)) {
            ChatMessagesActivity.this.runOnUiThread(() -> new TryAgainCustomDialogClass(ChatMessagesActivity.this, getResources().getString(R.string.error_connection_tryAgain_text), () -> {
                ChatMessagesActivity.this.getChatHistory(certificate, questionId, roomId, offset, limit, notSentMessages, isFromReconnect);
            }).show());
            return;
        }

        ChatMessagesActivity.this.runOnUiThread(() -> Utility.showProgressBar(loadingLayout, messagesRecyclerView));

        // A reconnect reload keeps the input bar visible; a first load hides it until the response
        // arrives.
        if (!isFromReconnect) {
            ChatMessagesActivity.this.runOnUiThread(() -> bottomLayout.setVisibility(View.GONE));
        }
        Log.d(TAG, "getChatHistory: " + notSentMessages);

        ChatApiInterface apiService = ChatApiClient.getClient(this, false).create(ChatApiInterface.class);
        Call<ResponseBody> call;

        // With queued handlers, the overload that also sends them is used, and the response's
        // handlers list then names those already received.
        if (notSentMessages.length() > 0) {
            call = apiService.getChatHistory(certificate, questionId, roomId, Integer.toString(offset), Integer.toString(limit), notSentMessages);
        } else {
            call = apiService.getChatHistory(certificate, questionId, roomId, Integer.toString(offset), Integer.toString(limit));
        }

        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // pending is emitted before the response is parsed and ready after the list is
                    // set.
                    changeState("states:messages:updateOne", "pending");
                    changeState("states:files:updateOne", "pending");

                    Utility.hideProgressBar(loadingLayout, messagesRecyclerView);
                    bottomLayout.setVisibility(View.VISIBLE);

                    Log.d(TAG, "onResponse: " + response);
                    ResponseBody result = response.body();
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(Objects.requireNonNull(result).string());

                            Utility.createLogEventForApi(getApplicationContext(), "api_getChatHistory", object);

                            // Inside this callback the local status and messages shadow the fields
                            // of the same names.
                            if (object.has("status")) {
                                String status = object.getString("status");
                                List<ChatMessage> messages = new ArrayList<>();
                                List<String> sentMessageList = new ArrayList<>();

                                // Only status 1 fills the list; any other status with a message
                                // shows an error dialog whose callback finishes the screen.
                                if (status.equals("1")) {
                                    if (object.has("result")) {
                                        object = object.getJSONObject("result");
                                        if (object.has("messages")) {
                                            JSONArray array = object.getJSONArray("messages");

                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject message = array.getJSONObject(i);

                                                ChatMessage _message = new Gson().fromJson(String.valueOf(message), ChatMessage.class);
                                                // History gives room as an id string, so it is
                                                // wrapped in a ChatRoom carrying only that id.
                                                if (message.has("room")) {
                                                    ChatRoom room = new ChatRoom();
                                                    room.setId(message.getString("room"));

                                                    _message.setRoomObject(room);
                                                }

                                                messages.add(_message);
                                            }
                                        }

                                        if (object.has("handlers")) {
                                            // handlers may be JSON null, which getString returns
                                            // as the text null; then nothing is removed from the
                                            // queue.
                                            if (!object.getString("handlers").equals("null")) {
                                                JSONArray arr = object.getJSONArray("handlers");

                                                for (int i = 0; i < arr.length(); i++) {
                                                    sentMessageList.add(arr.getString(i));
                                                }
                                            }
                                        }

                                        // A null message list, or an empty one once the adapter
                                        // exists, leaves messages and the adapter untouched.
                                        setValues(messages);

                                        // Socket listeners are attached only on a first load, so
                                        // reconnect reloads do not register them twice.
                                        if (!isFromReconnect) {
                                            handleSocketEvents();
                                        }

                                        changeState("states:messages:updateOne", "ready");
                                        changeState("states:files:updateOne", "ready");

                                        // Queue reconciliation runs last, after the list is set,
                                        // so resent placeholders are inserted above the loaded
                                        // history.
                                        removeSentMessagesFromQueue(sentMessageList);
                                    }
                                } else {
                                    if (object.has("message")) {
                                        String message = object.getString("message");

                                        new ErrorCustomDialogClass(ChatMessagesActivity.this, message, () -> finish()).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: exception is " + e.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: exception is " + e.getMessage());
                        }
                    } else {
                        // An empty body shows the unreachable-server dialog, whose callback
                        // finishes the screen.
                        new ErrorCustomDialogClass(ChatMessagesActivity.this, getString(R.string.server_inaccessible), () -> finish()).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // A failed load hides the input bar and leaves only the dialog that finishes
                    // the screen.
                    Utility.hideProgressBar(loadingLayout, messagesRecyclerView);
                    bottomLayout.setVisibility(View.GONE);

                    new ErrorCustomDialogClass(ChatMessagesActivity.this, getString(R.string.server_inaccessible), () -> finish()).show();

                    t.printStackTrace();
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            Utility.hideProgressBar(loadingLayout, messagesRecyclerView);
            bottomLayout.setVisibility(View.GONE);

            new ErrorCustomDialogClass(ChatMessagesActivity.this, getString(R.string.server_inaccessible), this::finish).show();

            e.printStackTrace();
        }
    }

    private void loadMoreChat(String certificate, String questionId, String roomId, final int offset, final int limit) {
        // A null entry at the end (the top of the list) stands for a loading row while the older
        // page is fetched.
        messages.add(null);
        adapter.notifyItemInserted(messages.size() - 1);

        ChatApiInterface apiService = ChatApiClient.getClient(this, false).create(ChatApiInterface.class);
        Call<ResponseBody> call = apiService.getChatHistory(certificate, questionId, roomId, Integer.toString(offset), Integer.toString(limit));

        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    Log.d(TAG, "onResponse: " + response);
                    ResponseBody result = response.body();
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result.string());

                            Utility.createLogEventForApi(getApplicationContext(), "api_getChatHistory", object);

                            if (object.has("status")) {
                                String status = object.getString("status");
                                // This local list shadows the field, so the field is reached
                                // through ChatMessagesActivity.this below.
                                final List<ChatMessage> messages = new ArrayList<>();

                                if (status.equals("1")) {
                                    if (object.has("result")) {
                                        object = object.getJSONObject("result");
                                        if (object.has("messages")) {
                                            JSONArray array = object.getJSONArray("messages");

                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject message = array.getJSONObject(i);

                                                ChatMessage _message = new Gson().fromJson(String.valueOf(message), ChatMessage.class);

                                                if (message.has("room")) {
                                                    ChatRoom room = new ChatRoom();
                                                    room.setId(message.getString("room"));

                                                    _message.setRoomObject(room);
                                                }

                                                messages.add(_message);
                                            }
                                        }

                                        // The page is merged one second later on the main thread:
                                        // the null at the end is removed, older messages appended
                                        // after it, isLoading cleared and the map rebuilt.
                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            ChatMessagesActivity.this.messages.remove(ChatMessagesActivity.this.messages.size() - 1);
                                            ChatMessagesActivity.this.messages.addAll(messages);
                                            ChatMessagesActivity.this.isLoading = false;

                                            adapter.notifyDataSetChanged();

                                            mapMessageList();
                                        }, 1000);
                                    } else {
                                        removeLoadMorePlaceholder();
                                    }
                                } else if (status.equals("11")) {
                                    maxPages = 0;

                                    Handler handler = new Handler();
                                    handler.postDelayed(() -> {
                                        ChatMessagesActivity.this.messages.remove(ChatMessagesActivity.this.messages.size() - 1);

                                        adapter.notifyDataSetChanged();

                                        mapMessageList();
                                    }, 1000);
                                } else {
                                    // Other statuses, parse errors, empty bodies and failures all
                                    // remove the placeholder and clear isLoading through
                                    // removeLoadMorePlaceholder.
                                    if (object.has("message")) {
                                        String message = object.getString("message");

                                        toastClass.toastFunction(message);
                                    }
                                    removeLoadMorePlaceholder();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            removeLoadMorePlaceholder();
                        } catch (IOException e) {
                            e.printStackTrace();
                            removeLoadMorePlaceholder();
                        }
                    } else {
                        toastClass.toastFunction(getString(R.string.server_inaccessible));
                        removeLoadMorePlaceholder();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                    removeLoadMorePlaceholder();

                    toastClass.toastFunction(getString(R.string.server_inaccessible));

                    t.printStackTrace();
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            toastClass.toastFunction(getString(R.string.server_inaccessible));
            e.printStackTrace();
            removeLoadMorePlaceholder();
        }
    }

    private void removeLoadMorePlaceholder() {
        // Removes the last entry only when it is the null placeholder, so a second call only
        // clears isLoading again; isLoading is cleared in every case.
        if (!messages.isEmpty() && messages.get(messages.size() - 1) == null) {
            messages.remove(messages.size() - 1);
            adapter.notifyDataSetChanged();
            mapMessageList();
        }
        isLoading = false;
    }

    private void downloadFile(final String type, final String fileAddress, final String fileName, final int adapterPosition, final String messageHandler) {
        // The full file URL is fetched; the body is written on another executor, since reading it
        // is network I/O and Retrofit callbacks arrive on the main thread.
        ChatApiInterface apiService = ChatApiClient.getClient(this, true).create(ChatApiInterface.class);
        Call<ResponseBody> call = apiService.downloadFileByUrl(fileAddress);

        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                    Log.d(TAG, "onResponse: " + response.toString());
                    if (response.isSuccessful()) {
                        Log.d(TAG, "server contacted and has file");

                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {
                            boolean writtenToDisk = writeResponseBodyToDisk(type, response.body(), fileName);

                            // Downloaded images are shrunk in place, after the same inside-folder
                            // check used when writing.
                            if (type.equals("image")) {
                                File file = new File(getExternalFilesDir(null), "Paziresh24/images/");
                                File imageFile = new File(file, fileName);
                                if (isInsideDirectory(file, imageFile)) {
                                    Utility.reduceImageSize(imageFile, 40);
                                }
                            }

                            int position;

                            // The row's index is looked up again by handler because new messages
                            // may have shifted it during the download; the original position is
                            // the fallback.
                            if (messagesHandlerToPositionMap.get(messageHandler) != null) {
                                position = messagesHandlerToPositionMap.get(messageHandler);
                            } else {
                                position = adapterPosition;
                            }

                            ChatMessagesActivity.this.runOnUiThread(() -> adapter.notifyItemChanged(position));

                            Log.d(TAG, "file download was a success? " + writtenToDisk);
                        });
                    } else {
                        Log.d(TAG, "server contact failed");

                        // HTTP errors show a not-found toast and redraw the row.
                        toastClass.toastFunction("فایل مورد نظر یافت نشد!");

                        adapter.notifyItemChanged(adapterPosition);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());

                    adapter.notifyItemChanged(adapterPosition);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "downloadFile: " + e.getMessage());
            adapter.notifyItemChanged(adapterPosition);
        }
    }

    private void sendFile(String certificate, String questionId, final String handler, File file) {
        // Certificate, question id, handler and sender id travel as plain form parts beside the
        // file part named file.
        RequestBody certificate_Body = RequestBody.create(MediaType.parse("multipart/form-data"), certificate);
        RequestBody questionId_Body = RequestBody.create(MediaType.parse("multipart/form-data"), questionId);
        RequestBody handler_Body = RequestBody.create(MediaType.parse("multipart/form-data"), handler);
        RequestBody sender_id_Body = RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getUser().getId());

        // Upload progress and the upload body's finish and error callbacks update the row found by
        // handler; nothing happens when that row is gone.
        ProgressRequestBody requestBody = new ProgressRequestBody(file, "multipart/form-data", new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(final int percentage) {
                Log.d(TAG, "onProgressUpdate: " + percentage);

                if (messagesHandlerToPositionMap.get(handler) != null) {
                    int messagePosition = messagesHandlerToPositionMap.get(handler);

                    messages.get(messagePosition).setUploadProgress(percentage);
                    adapter.notifyItemChanged(messagePosition);
                }
            }

            @Override
            public void onError() {
                toastClass.toastFunction("خطا در ارسال فایل، لطفا مجددا تلاش کنید!");
                if (messagesHandlerToPositionMap.get(handler) != null) {
                    int messagePosition = messagesHandlerToPositionMap.get(handler);

                    messages.get(messagePosition).setSuccessfullySent(false);
                    adapter.notifyItemChanged(messagePosition);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: upload is finished!");
                if (messagesHandlerToPositionMap.get(handler) != null) {
                    int messagePosition = messagesHandlerToPositionMap.get(handler);

                    messages.get(messagePosition).setSuccessfullySent(true);
                    adapter.notifyItemChanged(messagePosition);
                }
            }
        });

        MultipartBody.Part file_Part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        ChatApiInterface apiService = ChatApiClient.getClient(this, false).create(ChatApiInterface.class);
        Call<ChatCustomResponse<SendFileResult>> call = apiService.sendFile(certificate_Body, questionId_Body, handler_Body, file_Part, sender_id_Body);

        try {
            call.enqueue(new Callback<ChatCustomResponse<SendFileResult>>() {
                @Override
                public void onResponse(@NonNull Call<ChatCustomResponse<SendFileResult>> call, @NonNull Response<ChatCustomResponse<SendFileResult>> response) {
                    Utility.hideProgressBar(loadingLayout, messagesRecyclerView);

                    ChatCustomResponse<SendFileResult> result = response.body();

                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", (result != null ? result.getStatus() : "_empty"));
                        object.put("message", (result != null ? result.getMessage() : "_empty"));
                        object.put("details", (result != null ? result.getDetails() : "_empty"));

                        Utility.createLogEventForApi(getApplicationContext(), "api_sendFile", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Status 1 marks the row sent; the queue entry stays until the server echoes
                    // the message or a history load lists its handler.
                    if (response.isSuccessful() && result != null) {
                        if (result.getStatus().equals("1")) {
                            if (messagesHandlerToPositionMap.get(handler) != null) {
                                int messagePosition = messagesHandlerToPositionMap.get(handler);

                                messages.get(messagePosition).setSuccessfullySent(true);
                                adapter.notifyItemChanged(messagePosition);
                            }
                        } else {
                            if (messagesHandlerToPositionMap.get(handler) != null) {
                                int messagePosition = messagesHandlerToPositionMap.get(handler);

                                messages.get(messagePosition).setSuccessfullySent(false);
                                adapter.notifyItemChanged(messagePosition);
                            }
                        }

                        Log.d(TAG, "onResponse: status is " + result.getStatus());
                        Log.d(TAG, "onResponse: message is " + result.getMessage());
                        Log.d(TAG, "onResponse: result is " + result.getResult());
                    } else {
                        // An HTTP error or empty body also drops the queue entry, so this file is
                        // not resent automatically; the row is marked as failed.
                        removeMessageFromQueue(handler);

                        if (messagesHandlerToPositionMap.get(handler) != null) {
                            int messagePosition = messagesHandlerToPositionMap.get(handler);

                            messages.get(messagePosition).setSuccessfullySent(false);
                            adapter.notifyItemChanged(messagePosition);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ChatCustomResponse<SendFileResult>> call, @NonNull Throwable t) {
                    Utility.hideProgressBar(loadingLayout, messagesRecyclerView);

                    Log.d(TAG, "onFailure: message = " + t.getMessage());
                    Log.d(TAG, "onFailure: cause = " + t.getCause());

                    // A network failure keeps the queue entry, so the file is sent again after the
                    // next history load.
                    if (messagesHandlerToPositionMap.get(handler) != null) {
                        int messagePosition = messagesHandlerToPositionMap.get(handler);

                        messages.get(messagePosition).setSuccessfullySent(false);
                        adapter.notifyItemChanged(messagePosition);
                    }
                }
            });
        } catch (Exception e) {
            Utility.hideProgressBar(loadingLayout, messagesRecyclerView);

            Log.d(TAG, "sendFile: " + e.getMessage());
            if (messagesHandlerToPositionMap.get(handler) != null) {
                int messagePosition = messagesHandlerToPositionMap.get(handler);

                messages.get(messagePosition).setSuccessfullySent(false);
                adapter.notifyItemChanged(messagePosition);
            }
            e.printStackTrace();
        }
    }

    private void getConnectionInfo(String certificate, boolean isFirstTime) {
        // Only the first attempt offers a try-again dialog when offline; later calls go ahead and
        // end in onFailure.
        if (!Utility.isNetworkConnected(this) && isFirstTime) {
            new TryAgainCustomDialogClass(ChatMessagesActivity.this, getResources().getString(R.string.error_connection_tryAgain_text), () -> {
                ChatMessagesActivity.this.getConnectionInfo(certificate, true);
            }).show();
            return;
        }

        // First attempts show the progress view and hide the input bar; getChatHistory shows the
        // bar again later.
        if (isFirstTime) {
            runOnUiThread(() -> Utility.showProgressBar(loadingLayout, messagesRecyclerView));
            runOnUiThread(() -> bottomLayout.setVisibility(View.GONE));
        }

        Call<ChatCustomResponse<ChatConnectionInfo>> call = ChatApiClient.getClient(this, false).create(ChatApiInterface.class).getConnectionInfo(certificate);

        try {
            call.enqueue(new Callback<ChatCustomResponse<ChatConnectionInfo>>() {
                @Override
                public void onResponse(@NonNull Call<ChatCustomResponse<ChatConnectionInfo>> call, @NonNull Response<ChatCustomResponse<ChatConnectionInfo>> response) {
                    Utility.hideProgressBar(loadingLayout, messagesRecyclerView);

                    Log.d(TAG, "onResponse: " + response);
                    ChatCustomResponse<ChatConnectionInfo> result = response.body();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", (result != null ? result.getStatus() : "_empty"));
                        object.put("message", (result != null ? result.getMessage() : "_empty"));
                        object.put("details", (result != null ? result.getDetails() : "_empty"));

                        Utility.createLogEventForApi(getApplicationContext(), "api_getConnectionInfo", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (result != null) {
                        // Status 1 with both connection info and user info stores them in
                        // ChatMainActivity's static fields, saves the chat user id used by
                        // placeholders and connects; missing data closes the screen only on the
                        // first attempt.
                        if (result.getStatus().equals("1")) {
                            ChatMainActivity.connectionInfo = result.getResult();
                            ChatMainActivity.userInformation = result.getUserInformation();

                            if (ChatMainActivity.userInformation != null && ChatMainActivity.connectionInfo != null) {
                                sessionManager.setChatUserId(ChatMainActivity.userInformation.getId());

                                connectToSocket(ChatMainActivity.connectionInfo);
                            } else {
                                if (isFirstTime) {
                                    new ErrorCustomDialogClass(ChatMessagesActivity.this, getString(R.string.server_inaccessible), () -> finish()).show();
                                }
                            }
                        } else {
                            // Other statuses only show the server's message.
                            toastClass.toastFunction(result.getMessage());
                        }
                    } else {
                        toastClass.toastFunction(getString(R.string.server_inaccessible));
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ChatCustomResponse<ChatConnectionInfo>> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    toastClass.toastFunction(getString(R.string.server_inaccessible));

                    Utility.hideProgressBar(loadingLayout, messagesRecyclerView);

                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            Utility.hideProgressBar(loadingLayout, messagesRecyclerView);
            e.printStackTrace();
        }
    }

    //endregion
}
