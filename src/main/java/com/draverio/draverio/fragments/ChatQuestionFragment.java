/*
 * Shows one tab of the user's chat consultations as a paged list kept in sync with a shared
 * socket, with the "type" argument choosing between the open and the finished ones. On first view
 * it requests with the "join_room" type, emits "rooms:join" for every room in the reply, then
 * loads page 1 of its own type and registers socket listeners. Scrolling to the last row fetches
 * further pages behind a null placeholder row, and swipe-to-refresh starts over from page 1.
 * Socket events for new rooms, archived rooms, new messages and unread counts insert, remove,
 * reorder or flag entries in questionsList, and roomIdToPositionMap is rebuilt after each such
 * change because those handlers look rows up by index. Every socket emit goes through the static
 * ChatMainActivity.mSocket, which is created from ChatMainActivity.connectionInfo when still null.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.ChatMainActivity;
import com.draverio.draverio.activities.ChatMessagesActivity;
import com.draverio.draverio.adapters.ChatQuestionsListAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.ChatMerva.ChatJoinRoom;
import com.draverio.draverio.models.ChatMerva.ChatMessage;
import com.draverio.draverio.models.ChatMerva.ChatQuestion;
import com.draverio.draverio.models.ChatMerva.ChatQuestionActivity;
import com.draverio.draverio.models.ChatMerva.ChatRoom;
import com.draverio.draverio.parsers.GetQuestionParser;
import com.draverio.draverio.rest.ChatApiClient;
import com.draverio.draverio.rest.ChatApiInterface;
import com.draverio.draverio.utils.SocketUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatQuestionFragment extends Fragment {

    private Activity activity;
    private static final String TAG = "ChatQuestionFragment";
    /**
     * Stays empty when no arguments are given, which makes setNotFoundText pick the second message
     * and matches neither the "active" nor the "closed" branches of the socket handlers.
     */
    private String type = "";//(active, closed)
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ToastClass toastClass;
    private TextView notFoundText;

    private View rootView;
    private SessionManager sessionManager;
    private GlobalClass globalVariable;

    private RecyclerView chatsRecyclerView;
    private ChatQuestionsListAdapter adapter;
    private ArrayList<ChatQuestion> questionsList;
    /**
     * Maps a room id to its current index in questionsList; null placeholder rows are left out,
     * and when two entries share a room id the later index wins. It is rebuilt from scratch by
     * mapChatList, so it only holds until the list next changes.
     */
    private HashMap<String, Integer> roomIdToPositionMap = new HashMap<>();

    //pagination
    private int page = 1;
    /**
     * page is the last page requested and maxPages the bound the scroll listener checks; setting
     * maxPages to 0 stops paging until a refresh or reload restores Integer.MAX_VALUE.
     */
    private int maxPages = Integer.MAX_VALUE;
    /**
     * Blocks a second page request while one is in flight or waiting for its delayed merge;
     * cleared only by the merge, cancelLoadMore or a refresh.
     */
    private boolean isLoading = false;

    /**
     * One flag per socket event so each listener is registered at most once per fragment instance,
     * even though handleSocketEvents runs after more than one load.
     */
    private boolean isListeningToMessagesNew = false;
    private boolean isListeningToRoomsNew = false;
    private boolean isListeningToRoomsArchive = false;
    private boolean isListeningToRooms_C_Unread = false;


    /**
     * Room ids of questions inserted at the top because a message arrived for a room not yet
     * listed; each id suppresses one matching question from a later active page so the row is not
     * shown twice, and is then removed.
     */
    private List<String> addedRoomIds = new ArrayList<>();


    /**
     * Attaches the given arguments; onCreate reads the "type" key from them.
     */
    public static ChatQuestionFragment newInstance(Bundle bundle){
        ChatQuestionFragment chatQuestionFragment = new ChatQuestionFragment();
        chatQuestionFragment.setArguments(bundle);
        return chatQuestionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity, session, application object and toast helper are resolved once here and
        // reused by every network and socket callback below.
        activity = requireActivity();
        sessionManager = new SessionManager(activity);
        globalVariable = (GlobalClass) activity.getApplication();
        toastClass = new ToastClass(activity);
        Bundle bundle = getArguments();
        // If no arguments were set, type keeps its empty default.
        if(getArguments() != null){
            type = bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chat_question,container,false);
        // Paging state is reset because the view, list and adapter are rebuilt each time
        // onCreateView runs, while these fields live on the fragment instance.
        page = 1;
        maxPages = Integer.MAX_VALUE;
        initialElements();
        initialFonts();
        setNotFoundText();
        setActionListener();
        questionsList = new ArrayList<>();
        // The first request uses the "join_room" type rather than this tab's type; its response
        // joins every room on the socket and then issues the real page-1 request for type. Both
        // flags are false, so the progress bar shows and socket listeners get registered.
        getQuestions(sessionManager.getCertificate(),1, "join_room", false, false);

        return rootView;
    }

    private void initialElements() {
        chatsRecyclerView = rootView.findViewById(R.id.chats_recyclerview);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        notFoundText = rootView.findViewById(R.id.not_found_text);
        swipeRefreshLayout = rootView.findViewById(R.id.root);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
    }

    private void initialFonts() {
        notFoundText.setTypeface(globalVariable.getTypefaceMedium());
    }

    private void setNotFoundText() {
        // Any type other than "active", including the empty default, gets the second message.
        if(type.equals("active")){
            notFoundText.setText("شما مشاوره آنلاین فعالی ندارید!");
        }
        else {
            notFoundText.setText("شما مشاوره آنلاین خاتمه یافته ای ندارید!");
        }
    }

    private void setActionListener() {
        // Refresh discards the list and paging state and asks for page 1 of this tab's own type
        // directly, skipping the join_room step. isFromSwipeRefresh suppresses the progress bar,
        // since the refresh spinner is already showing, and skips handleSocketEvents; the spinner
        // is stopped in either response callback.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            questionsList = new ArrayList<>();
            page = 1;
            maxPages = Integer.MAX_VALUE;
            isLoading = false;
            chatsRecyclerView.setVisibility(View.GONE);
            getQuestions(sessionManager.getCertificate(), page, type, false, true);
        });
    }

    /**
     * Builds a fresh adapter and attaches a new scroll listener on each call, and getQuestions
     * calls it after every full page-1 load. Row taps go to startChatMessageActivity. A one-column
     * GridLayoutManager is used, which the scroll listener casts back to.
     */
    public void initialQuestionsRecyclerView(List<ChatQuestion> itemsData) {
        adapter = new ChatQuestionsListAdapter(activity, this::startChatMessageActivity);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false);
        chatsRecyclerView.setLayoutManager(layoutManager);
        chatsRecyclerView.setFocusable(false);
        chatsRecyclerView.setNestedScrollingEnabled(true);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
        chatsRecyclerView.setLayoutAnimation(animation);
        adapter.submitList(itemsData);
        chatsRecyclerView.setAdapter(adapter);
        chatsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Requests a page only when no load is pending, the last row is fully visible and
                // page is below maxPages. Example: with 10 rows on page 1, reaching index 9 sets
                // page to 2 and requests it. With 7 rows, page is still bumped to 2 and isLoading
                // set, but maxPages becomes 0 instead of a request, so a list shorter than 10 rows
                // never asks for a next page until a refresh resets these fields.
                if (!isLoading) {
                    if (gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() == questionsList.size() - 1) {
                        if (page < maxPages) {
                            page++;
                            isLoading = true;
                            if (questionsList.size() >= 10) {
                                loadMoreQuestions(sessionManager.getCertificate(), page, type);
                            } else {
                                maxPages = 0;
                            }
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Opens the message screen for the tapped row with its room, question and doctor details plus
     * this tab's type; is_from_my_turn is always false from this screen.
     */
    private void startChatMessageActivity(String questionId, String roomId,  String doctorDisplayName, String doctorId, String serverId, String doctorImage, String doctorExpertise, String doctorSlug, ChatQuestionActivity activities) {
        Intent chatIntent = new Intent(activity, ChatMessagesActivity.class);
        chatIntent.putExtra("question_id", questionId);
        chatIntent.putExtra("room_id", roomId);
        chatIntent.putExtra("doctor_display_name", doctorDisplayName);
        chatIntent.putExtra("doctor_expertise", doctorExpertise);
        chatIntent.putExtra("doctor_id", doctorId);
        chatIntent.putExtra("server_id", serverId);
        chatIntent.putExtra("doctor_image", doctorImage);
        chatIntent.putExtra("type", type);
        chatIntent.putExtra("doctor_slug", doctorSlug);
        chatIntent.putExtra("activities", activities);
        chatIntent.putExtra("is_from_my_turn",false);
        startActivity(chatIntent);

    }

    /**
     * Rebuilds roomIdToPositionMap from the current list order. It must run after any insert,
     * removal or reorder, because the socket handlers use the stored index directly. Example:
     * after a question is inserted at index 0, a room that was at index 3 now maps to 4.
     */
    private void mapChatList() {
        roomIdToPositionMap = new HashMap<>();
        for(int i = 0; i < questionsList.size(); i++){
            if(questionsList.get(i) != null) {
                roomIdToPositionMap.put(questionsList.get(i).getRoomId(), i);
            }
        }
    }

    /**
     * Emits eventName with a body of the form {"state": value}; getQuestions sends "pending" when
     * a response arrives and "ready" after a status "1" reply has been handled.
     */
    private void changeState(String eventName, String pending) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state",pending);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "changeState: "+ jsonObject.toString());
        // With no socket yet, one is created from ChatMainActivity.connectionInfo and stored in
        // the shared static field; when connectionInfo is also null the event is dropped without
        // notice.
        if(ChatMainActivity.mSocket == null) {
            if(ChatMainActivity.connectionInfo != null) {
                ChatMainActivity.mSocket = SocketUtils.getInstance(ChatMainActivity.connectionInfo);
                ChatMainActivity.mSocket.emit(eventName,jsonObject);
            }
        }
        else {
            ChatMainActivity.mSocket.emit(eventName,jsonObject);
        }
    }

    /**
     * Sends the given page result object as the "rooms:unreads" payload, with the same lazy socket
     * creation as changeState.
     */
    private void getUnreadMessages(JSONObject jsonObject) {
        Log.d(TAG, "getUnreadMessages: "+ jsonObject.toString());
        if(ChatMainActivity.mSocket == null) {
            if(ChatMainActivity.connectionInfo != null) {
                ChatMainActivity.mSocket = SocketUtils.getInstance(ChatMainActivity.connectionInfo);
                ChatMainActivity.mSocket.emit("rooms:unreads",jsonObject);
            }
        }
        else {
            ChatMainActivity.mSocket.emit("rooms:unreads",jsonObject);
        }
    }

    /**
     * Registers the socket listeners and requires ChatMainActivity.mSocket to be non-null, since
     * on is called on it directly. rooms:new, rooms:archive and rooms-c:unread are registered for
     * every tab, messages:new only on the active tab. Each callback moves to the UI thread before
     * touching the list, map or adapter.
     */
    private void handleSocketEvents() {
        if(!isListeningToRoomsNew){
            isListeningToRoomsNew = true;
            ChatMainActivity.mSocket.on("rooms:new", args -> {
                activity.runOnUiThread(() -> {
                    if(type.equals("active")){
                        Log.d(TAG, "handleSocketEvents: rooms:new: " + Arrays.toString(args));
                        Gson gson = new Gson();
                        // The args array is turned into its JSON text form and parsed as an array
                        // of rooms; only the first element is used, and that room's question is
                        // fetched and inserted at the top flagged as a new room.
                        ChatRoom[] result  = gson.fromJson(Arrays.toString(args), ChatRoom[].class);
                        if(result[0].getId() != null) {
                            getNewQuestions(sessionManager.getCertificate(), result[0].getId(),false, true);
                        }
                    }
                });
            });
        }
        if(!isListeningToRoomsArchive) {
            isListeningToRoomsArchive = true;
            ChatMainActivity.mSocket.on("rooms:archive", args -> {
                activity.runOnUiThread(() -> {
                    Log.d(TAG, "handleSocketEvents: rooms:archive: " + Arrays.toString(args));
                    // roomId stays empty when the payload lacks an "id" or fails to parse.
                    String roomId = "";
                    try {
                        JSONArray jsonArray = new JSONArray(Arrays.toString(args));
                        JSONObject archivedRoom = (JSONObject) jsonArray.get(0);
                        if(archivedRoom.has("id")){
                            roomId = archivedRoom.getString("id");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(type.equals("active")){
                        // On the active tab the archived room's row is removed at its mapped index
                        // and the map rebuilt, since every later row shifts up by one; the bound
                        // check skips an index the list no longer has.
                        if(roomIdToPositionMap.get(roomId) != null){
                            int index = roomIdToPositionMap.get(roomId);
                            if(index < questionsList.size()){
                                questionsList.remove(index);
                                adapter.notifyDataSetChanged();
                                mapChatList();
                            }

                            if(questionsList.size() == 0){
                                notFoundText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else if(type.equals("closed")){
                        // On the closed tab the list is reloaded from page 1 rather than patched;
                        // isFromRoomArchive hides the progress bar and skips handleSocketEvents.
                        questionsList = new ArrayList<>();
                        page = 1;
                        maxPages = Integer.MAX_VALUE;
                        isLoading = false;
                        getQuestions(sessionManager.getCertificate(),1, "closed", true, false);
                    }
                });
            });
        }

        if(type.equals("active")){
            if(!isListeningToMessagesNew){
                isListeningToMessagesNew = true;
                ChatMainActivity.mSocket.on("messages:new", args -> {
                    activity.runOnUiThread(() -> {
                        Gson gson = new Gson();
                        // The message is parsed twice: Gson maps the top-level fields into
                        // ChatMessage, and the nested "room" object is parsed on its own and
                        // attached with setRoomObject, because the lookups below read the room id
                        // from there.
                        ChatMessage[] result  = gson.fromJson(Arrays.toString(args), ChatMessage[].class);

                        try {
                            JSONArray jsonArray = new JSONArray(Arrays.toString(args));
                            JSONObject lastMessageObject = (JSONObject) jsonArray.get(0);
                            if(lastMessageObject.has("room")){
                                ChatRoom object = gson.fromJson(String.valueOf(lastMessageObject.getJSONObject("room")), ChatRoom.class);
                                result[0].setRoomObject(object);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Skips messages for the room currently open on screen and messages sent
                        // by the current chat user.
                        if(!Statics.openedRoomId.equals(result[0].getRoomObject().getId()) && !result[0].getOwner().getId().equals(sessionManager.getChatUserId())){
                            // A listed room's row is flagged and moved to the top. Example: rows
                            // [A, B, C] with a message for C give [C, A, B]; a null placeholder
                            // keeps its place relative to the other rows. The map is rebuilt after
                            // the reorder.
                            if(roomIdToPositionMap.get(result[0].getRoomObject().getId()) != null){
                                int messageNewPosition = roomIdToPositionMap.get(result[0].getRoomObject().getId());
                                questionsList.get(messageNewPosition).setHasNewMessage(true);
                                adapter.notifyItemChanged(messageNewPosition);
                                String firstItemId = questionsList.get(messageNewPosition).getId();

                                ArrayList<ChatQuestion> tempQuestionsList = new ArrayList<>();
                                tempQuestionsList.add(questionsList.get(messageNewPosition));
                                for(ChatQuestion chatQuestion : questionsList){
                                    if(chatQuestion == null || !chatQuestion.getId().equals(firstItemId)){
                                        tempQuestionsList.add(chatQuestion);
                                    }
                                }
                                questionsList = tempQuestionsList;

                                adapter.submitList(tempQuestionsList);
                                mapChatList();

                            }
                            else {
                                // A room not yet listed is fetched and inserted at the top;
                                // isFromMessageNew records its room id so a later page does not
                                // add it again.
                                getNewQuestions(sessionManager.getCertificate(),result[0].getRoomObject().getId(), true, false);
                            }
                        }
                        Log.d(TAG, "connectToSocket: messages:new: " + Arrays.toString(args));
                        Log.d(TAG, "connectToSocket: object messages:new: " + result[0].toString()  );
                    });
                });
            }
        }

        if(!isListeningToRooms_C_Unread){
            isListeningToRooms_C_Unread = true;
            ChatMainActivity.mSocket.on("rooms-c:unread", args -> {
                activity.runOnUiThread(() -> {
                    Log.d(TAG, "handleSocketEvents: rooms-c:unread: " + Arrays.toString(args));
                    // These defaults stand when the payload lacks a field or fails to parse, and a
                    // count of 0 or less never flags a row.
                    String roomId = "";
                    int unreadCount = 0;

                    try {
                        JSONArray jsonArray = new JSONArray(Arrays.toString(args));
                        JSONObject unreadInfo = (JSONObject) jsonArray.get(0);
                        if(unreadInfo.has("room")){
                            roomId = unreadInfo.getString("room");
                        }
                        if(unreadInfo.has("count")){
                            unreadCount = unreadInfo.getInt("count");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only a listed room with a positive unread count is flagged; rows are never
                    // unflagged here.
                    if(roomIdToPositionMap.get(roomId) != null){
                        if(unreadCount > 0){
                            int messageNewPosition = roomIdToPositionMap.get(roomId);
                            questionsList.get(messageNewPosition).setHasNewMessage(true);
                            adapter.notifyItemChanged(messageNewPosition);
                            mapChatList();
                        }
                    }

                });
            });
        }
    }

    /**
     * Loads a page of the given type into questionsList, or for "join_room" joins every returned
     * room and then loads this fragment's own type. Either flag marks a reload from a swipe or an
     * archive event and skips both the progress bar and handleSocketEvents. The type parameter
     * shadows the field, which is why the join_room case reads ChatQuestionFragment.this.type.
     */
    private void getQuestions(String certificate, int page, String type, boolean isFromRoomArchive, boolean isFromSwipeRefresh) {
        if(!isFromRoomArchive && !isFromSwipeRefresh) {
            Utility.showProgressBar(loadingLayout, chatsRecyclerView);
        }
        Call<ResponseBody> call = ChatApiClient.getClient(activity, false).create(ChatApiInterface.class)
                .getQuestions2(certificate, Integer.toString(page), type);
        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both sync states go to pending as soon as any response arrives, before the
                    // body is read.
                    changeState("states:messages:updateAll","pending");
                    changeState("states:files:updateAll","pending");
                    Utility.hideProgressBar(loadingLayout, chatsRecyclerView);
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d(TAG, "onResponse: " + response);
                    // A null body, as Retrofit gives for an unsuccessful HTTP status, ends
                    // handling here with the spinners already stopped.
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            JSONObject resultObject = new JSONObject(body.string());
                            Utility.createLogEventForApi(activity.getApplicationContext(), "api_getQuestions", resultObject);
                            if (resultObject.has("status")) {
                                String status = resultObject.getString("status");
                                // getString throws when "message" is absent, which sends such a
                                // reply into the JSONException catch.
                                String message = resultObject.getString("message");
                                if (status.equals("1")) {
                                    if(resultObject.has("result") ) {
                                        JSONObject jsonObject = resultObject.getJSONObject("result");
                                        // Switches on the type parameter, so the join_room call
                                        // and the active or closed call that follows it take
                                        // different branches.
                                        switch (type){
                                            case "active":
                                                if(jsonObject.has("open_questions")){
                                                    JSONArray openQuestionsArray = jsonObject.getJSONArray("open_questions");
                                                    for(int i = 0; i < openQuestionsArray.length(); i++){
                                                        JSONObject questionObject = (JSONObject) openQuestionsArray.get(i);
                                                        GetQuestionParser questionParser = new GetQuestionParser(questionObject);
                                                        ChatQuestion chatQuestion = questionParser.parseJsonObject();
                                                        // Entries are appended to whatever questionsList
                                                        // holds, so every caller that reloads page 1 first
                                                        // swaps in a new empty list.
                                                        questionsList.add(chatQuestion);
                                                    }

                                                    mapChatList();

                                                    if (questionsList.isEmpty()) {
                                                        notFoundText.setVisibility(View.VISIBLE);
                                                    } else {
                                                        notFoundText.setVisibility(View.GONE);
                                                        // Unread counts are requested only for a non-empty
                                                        // page, using the page's result object as payload.
                                                        getUnreadMessages(jsonObject);
                                                    }
                                                    initialQuestionsRecyclerView(questionsList);
                                                }
                                                break;
                                            case "closed":
                                                if(jsonObject.has("closed_questions")){
                                                    JSONArray closedQuestionsArray = jsonObject.getJSONArray("closed_questions");
                                                    for(int i = 0; i < closedQuestionsArray.length(); i++){
                                                        JSONObject questionObject = (JSONObject) closedQuestionsArray.get(i);
                                                        GetQuestionParser questionParser = new GetQuestionParser(questionObject);
                                                        ChatQuestion chatQuestion = questionParser.parseJsonObject();
                                                        questionsList.add(chatQuestion);
                                                    }

                                                    mapChatList();

                                                    if (questionsList.isEmpty()) {
                                                        notFoundText.setVisibility(View.VISIBLE);
                                                    } else {
                                                        notFoundText.setVisibility(View.GONE);
                                                    }
                                                    initialQuestionsRecyclerView(questionsList);
                                                }
                                                break;
                                            case "join_room":
                                                if(jsonObject.has("join_room")){
                                                    Gson gson = new Gson();
                                                    // Each room listed under "join_room" is joined with
                                                    // a {"roomId": id} emit.
                                                    ChatJoinRoom[] result  = gson.fromJson(String.valueOf(jsonObject.getJSONArray("join_room")), ChatJoinRoom[].class);
                                                    for(ChatJoinRoom chatJoinRoom : result){
                                                        JSONObject jsonObjectRoom = new JSONObject();
                                                        try {
                                                            jsonObjectRoom.put("roomId",  chatJoinRoom.getRoomId());
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Only the loop pass that finds the socket null
                                                        // creates it and also requests unread counts; later
                                                        // passes see the new socket and just emit the join.
                                                        if(ChatMainActivity.mSocket == null) {
                                                            if (ChatMainActivity.connectionInfo != null) {
                                                                ChatMainActivity.mSocket = SocketUtils.getInstance(ChatMainActivity.connectionInfo);
                                                                getUnreadMessages(jsonObject);
                                                                ChatMainActivity.mSocket.emit("rooms:join", jsonObjectRoom);
                                                            }
                                                        } else {
                                                            ChatMainActivity.mSocket.emit("rooms:join", jsonObjectRoom);
                                                        }
                                                    }
                                                    // after joining the rooms, load the list for this fragment's own type
                                                    if(ChatQuestionFragment.this.type.equals("active")){
                                                        // page is the parameter, 1 from onCreateView. Flags
                                                        // stay false, so this second call also shows the
                                                        // progress bar and calls handleSocketEvents, where
                                                        // the isListening flags stop a second registration.
                                                        getQuestions(certificate, page, "active", false ,false);
                                                    }
                                                    else if(ChatQuestionFragment.this.type.equals("closed")){
                                                        getQuestions(certificate, page, "closed", false ,false);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                    }

                                    // The isListening flags make repeated calls register nothing
                                    // new.
                                    if(!isFromRoomArchive && !isFromSwipeRefresh){
                                        handleSocketEvents();
                                    }
                                    changeState("states:messages:updateAll","ready");
                                    changeState("states:files:updateAll","ready");

                                } else {
                                    // A status other than "1" shows the server's message in an
                                    // error dialog and skips the ready states.
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: exception is " + e.getMessage());

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: exception is " + e.getMessage());
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utility.hideProgressBar(loadingLayout, chatsRecyclerView);
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e(TAG, "onFailure: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        }
        catch (Exception e){
            Utility.hideProgressBar(loadingLayout, chatsRecyclerView);
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Fetches one question by its chat id and inserts it at the top. Callers set one of the two
     * flags: a message arrival marks the row as having a new message and records its room id in
     * addedRoomIds, and a room creation marks it as a new room.
     */
    private void getNewQuestions(String certificate, String letsChatId, boolean isFromMessageNew, boolean isFromRoomNew) {
        Call<ResponseBody> call = ChatApiClient.getClient(activity, false).create(ChatApiInterface.class)
                .getNewQuestions(certificate, letsChatId);
        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "onResponse: " +  response);
                    // Unsuccessful HTTP responses are ignored.
                    if(response.isSuccessful()){
                        ResponseBody body = response.body();
                        try {
                            // The body can be read only once, so the string is kept for both
                            // logging and parsing.
                            String bodyString =  body.string();
                            Utility.createLogEventForApi(activity.getApplicationContext(), "api_getQuestionWithLetschatId", bodyString);
                            Log.d(TAG, "onResponse: " +  bodyString);
                            JSONObject responseObject = new JSONObject(bodyString);
                            String messageStr = "";
                            if(responseObject.has("message")){
                                messageStr = responseObject.getString("message");
                            }
                            if(responseObject.has("status")){
                                if(responseObject.getString("status").equals("1")) {
                                    if(responseObject.has("result") ) {
                                        JSONObject jsonObject = responseObject.getJSONObject("result");
                                        GetQuestionParser questionParser = new GetQuestionParser(jsonObject);
                                        ChatQuestion chatQuestion = questionParser.parseJsonObject();
                                        if(isFromMessageNew){
                                            chatQuestion.setHasNewMessage(true);
                                            addedRoomIds.add(chatQuestion.getRoomId());
                                        }
                                        else if(isFromRoomNew){
                                            chatQuestion.setNewRoom(true);
                                        }
                                        // Index 0 shifts every other row down by one, so the map
                                        // is rebuilt right after; the adapter may not exist yet if
                                        // no full page has loaded.
                                        questionsList.add(0,chatQuestion);
                                        if(adapter != null) {
                                            adapter.notifyItemInserted(0);
                                        }
                                        mapChatList();
                                        // Hides the empty-state text now that at least this row
                                        // exists.
                                        if(notFoundText.getVisibility() == View.VISIBLE) {
                                            notFoundText.setVisibility(View.GONE);
                                        }

                                    }
                                }
                                else {
                                    new ErrorCustomDialogClass(activity,messageStr).show();
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: exeption is " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "getNewQuestions: " + e.getMessage());
        }
    }

    /**
     * Loads one more page for the scroll listener, which has already advanced page and set
     * isLoading. A null entry is appended first as a placeholder row, and both the delayed merges
     * and cancelLoadMore remove it as the last element. Success merges after a 1000 ms delay on a
     * Handler and only then clears isLoading, so no other page can start meanwhile.
     */
    private void loadMoreQuestions(String certificate, int page, String type) {
        questionsList.add(null);
        adapter.notifyItemInserted(questionsList.size() - 1);

        Call<ResponseBody> call = ChatApiClient.getClient(activity, false).create(ChatApiInterface.class)
                .getQuestions2(certificate, Integer.toString(page), type);
        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Utility.hideProgressBar(loadingLayout, chatsRecyclerView);
                    Log.d(TAG, "onResponse: " + response);
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            JSONObject resultObject = new JSONObject(body.string());
                            Utility.createLogEventForApi(activity.getApplicationContext(), "api_getQuestions", resultObject);
                            if (resultObject.has("status")) {
                                String status = resultObject.getString("status");
                                String message = resultObject.getString("message");
                                if (status.equals("1")) {
                                    if(resultObject.has("result") ) {
                                        JSONObject jsonObject = resultObject.getJSONObject("result");
                                        switch (type){
                                            case "active":
                                                if(jsonObject.has("open_questions")){
                                                    JSONArray openQuestionsArray = jsonObject.getJSONArray("open_questions");
                                                    Log.d(TAG, "onResponse: open_question_size: " + openQuestionsArray.length());
                                                    List<ChatQuestion> tempChatQuestionList = new ArrayList<>();
                                                    for(int i = 0; i < openQuestionsArray.length(); i++){
                                                        JSONObject questionObject = (JSONObject) openQuestionsArray.get(i);
                                                        GetQuestionParser questionParser = new GetQuestionParser(questionObject);
                                                        ChatQuestion chatQuestion = questionParser.parseJsonObject();
                                                        tempChatQuestionList.add(chatQuestion);
                                                    }

                                                   // An empty page ends paging by setting maxPages to
                                                   // 0; the placeholder is still removed after the
                                                   // delay.
                                                   if(tempChatQuestionList.isEmpty()){
                                                       maxPages = 0;
                                                       new Handler().postDelayed(() -> {
                                                           questionsList.remove(questionsList.size() - 1);
                                                           adapter.notifyDataSetChanged();
                                                           isLoading = false;
                                                           mapChatList();
                                                       }, 1000);
                                                   }
                                                   else {
                                                       new Handler().postDelayed(() -> {
                                                           // After the placeholder is dropped, each fetched
                                                           // question whose room id is in addedRoomIds is
                                                           // skipped once and that id removed. Example:
                                                           // addedRoomIds [R7] and a page with rooms R5, R7, R9
                                                           // appends R5 and R9 and leaves addedRoomIds empty.
                                                           // The removal inside the loop over addedRoomIds is
                                                           // followed by break, so that iteration stops at
                                                           // once.
                                                           questionsList.remove(questionsList.size() - 1);
                                                           for(ChatQuestion chatQuestion :  tempChatQuestionList){
                                                               boolean shouldAdd = true;
                                                               for(String addedRoomId : addedRoomIds){
                                                                   if(chatQuestion.getRoomId().equals(addedRoomId)){
                                                                       addedRoomIds.remove(chatQuestion.getRoomId());
                                                                       shouldAdd = false;
                                                                       break;
                                                                   }
                                                               }
                                                               if(shouldAdd) {
                                                                   questionsList.add(chatQuestion);
                                                               }
                                                           }
                                                           adapter.notifyDataSetChanged();
                                                           isLoading = false;
                                                           mapChatList();
                                                       }, 1000);
                                                   }

                                                    // Unread counts are requested with the page's result
                                                    // object as soon as it is parsed, before the delayed
                                                    // merge adds the rows.
                                                    getUnreadMessages(jsonObject);
                                                }
                                                break;
                                            case "closed":
                                                if(jsonObject.has("closed_questions")){
                                                    JSONArray closedQuestionsArray = jsonObject.getJSONArray("closed_questions");
                                                    List<ChatQuestion> tempChatQuestionList = new ArrayList<>();
                                                    for(int i = 0; i < closedQuestionsArray.length(); i++){
                                                        JSONObject questionObject = (JSONObject) closedQuestionsArray.get(i);
                                                        GetQuestionParser questionParser = new GetQuestionParser(questionObject);
                                                        ChatQuestion chatQuestion = questionParser.parseJsonObject();
                                                        tempChatQuestionList.add(chatQuestion);
                                                    }

                                                    if(tempChatQuestionList.isEmpty()){
                                                        maxPages = 0;
                                                        new Handler().postDelayed(() -> {
                                                            questionsList.remove(questionsList.size() - 1);
                                                            adapter.notifyDataSetChanged();
                                                            isLoading = false;
                                                            mapChatList();
                                                        }, 1000);
                                                    }
                                                    else {
                                                        new Handler().postDelayed(() -> {
                                                            questionsList.remove(questionsList.size() - 1);
                                                            // The closed tab appends the page as it is, without
                                                            // the addedRoomIds check.
                                                            questionsList.addAll(tempChatQuestionList);
                                                            adapter.notifyDataSetChanged();
                                                            isLoading = false;
                                                            mapChatList();
                                                        }, 1000);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                else {
                                    // On this path, and on a parse error, a null body, a network
                                    // failure or an enqueue exception, a toast is shown and
                                    // cancelLoadMore lets the same page be retried.
                                    toastClass.toastFunction(message);
                                    cancelLoadMore();
                                }
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: exception is " + e.getMessage());
                            cancelLoadMore();
                        }
                    }
                    else {
                        toastClass.toastFunction(getString(R.string.server_inaccessible));
                        cancelLoadMore();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utility.hideProgressBar(loadingLayout, chatsRecyclerView);
                    Log.e(TAG, "onFailure: " + t.getMessage());
                    toastClass.toastFunction(getString(R.string.server_inaccessible));
                    t.printStackTrace();
                    cancelLoadMore();
                }
            });
        }
        catch (Exception e){
            Utility.hideProgressBar(loadingLayout, chatsRecyclerView);
            toastClass.toastFunction(getString(R.string.server_inaccessible));
            e.printStackTrace();
            cancelLoadMore();
        }
    }

    /**
     * Undoes a failed load: removes the trailing null placeholder if present, steps page back and
     * clears isLoading, so the next scroll to the bottom requests the same page again. Example: a
     * failure fetching page 3 sets page back to 2, and the next bottom scroll asks for 3 again.
     */
    private void cancelLoadMore() {
        if(!questionsList.isEmpty() && questionsList.get(questionsList.size() - 1) == null){
            questionsList.remove(questionsList.size() - 1);
            adapter.notifyDataSetChanged();
        }
        page--;
        isLoading = false;
        mapChatList();
    }

}
