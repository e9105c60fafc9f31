/*
 * Builds the home tab: on view creation it wires the toolbar, search box and messages button from
 * the cached base info, then either reuses the sections in the static homeItems or fetches them
 * from the server. The request shows a loading layout, drops inactive or incomplete sections,
 * stores the rest and passes them to onGetHomePageFinished, which installs a
 * HomeRecyclerViewAdapter whose three click callbacks all lead to checkActivity. A missing
 * connection or a failed request shows the retry layout. The unread badge is refreshed on each
 * resume, and the pending home request is cancelled when the view is destroyed.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.activities.AutoSuggestionSearchActivity;
import com.draverio.draverio.activities.ChatMainActivity;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.adapters.HomeRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.listeners.MyListener;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.HomeItemData;
import com.draverio.draverio.models.home_page.MessageButtonEntity;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.models.responses.UnreadMessageResult;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home tab of MainActivity: the server's home sections (sliders, banners, grids, card lists,
 * comments) in one list, a search box, the drawer button and the messages button with its unread
 * badge. Card actions that stay inside MainActivity (search, expertise groups, my turns,
 * consultation) are handled here; the rest go through Utility.checkActivity.
 */
public class HomeFragment extends Fragment implements MyListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * The messages button of the base info. A login started from it ends in VerifyOtpFragment,
     * which opens this button's page.
     */
    public static MessageButtonEntity messageButton;
    /**
     * The sections of the last successful load. Reused while Statics.isHomeFragmentLoadedBefore
     * holds (the splash screen clears it), so switching tabs does not reload the page.
     */
    private static ArrayList<HomeItemData> homeItems;

    /**
     * Activity names that checkActivity handles inside MainActivity; any other name goes to
     * Utility.checkActivity.
     */
    private final String SEARCH = "search";
    private final String EXPERTISE_GROUP = "expertise_group";
    private final String MY_TURN = "my_turn";
    private final String CONSULT_EXPERTISES = "consult_expertises";

    private View rootView;
    private Activity activity;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;

    private RecyclerView recyclerView;
    private View loadingLayout, serverErrorLayout, btnRetry, btnMenu, btnSearch, btnMessages;
    private TextView toolbarText, searchText, messagesBadge;
    private ImageView messagesIcon;
    /**
     * The pending home-page request, kept so onDestroyView can cancel it; only this request is
     * stored, not the unread-count one.
     */
    private Call<CustomResponse<List<HomeItemData>>> call;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used by every later step; the casts to MainActivity in this class assume
        // the fragment is hosted by MainActivity.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        // When the static base info is null it is restored from the session; the search box and
        // messages button set up below read it, so this must come first.
        if (Statics.baseInfoItemData == null)
            Statics.baseInfoItemData = sessionManager.getBaseInfo();

        // initialElements has to run first, since the font, listener, search and message setup all
        // use the views it finds.
        initialElements();
        initialFonts();
        setActionListeners();
        initialSearchBox();
        initialMessageButton();

        if (Statics.isHomeFragmentLoadedBefore && homeItems != null)
            onGetHomePageFinished(homeItems);
        else
            getHomePage();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count changes while the user is away (chat, login), so it is read on every return.
        getNumberOfUnreadMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes Retrofit call onFailure with isCanceled() true, which returns before
        // touching the destroyed views.
        if (call != null)
            call.cancel();
        // Recycles the rows, which stops the home slider's auto-scroll with the view.
        recyclerView.setAdapter(null);
    }

    private void initialElements() {
        recyclerView = rootView.findViewById(R.id.frm_home_recycler_view);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        serverErrorLayout = rootView.findViewById(R.id.server_error_layout);
        btnRetry = rootView.findViewById(R.id.server_error_btn_retry);
        btnMenu = rootView.findViewById(R.id.frm_home_btn_menu_layout);
        toolbarText = rootView.findViewById(R.id.frm_home_toolbar_text);
        btnSearch = rootView.findViewById(R.id.frm_home_search_layout);
        searchText = rootView.findViewById(R.id.frm_home_search_text);
        btnMessages = rootView.findViewById(R.id.frm_home_btn_messages);
        messagesIcon = rootView.findViewById(R.id.frm_home_messages_icon);
        messagesBadge = rootView.findViewById(R.id.frm_home_messages_badge);

        // Sections are stacked in one vertical list in server order.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    private void initialFonts() {
        toolbarText.setTypeface(globalVariable.getTypefaceMedium());
        searchText.setTypeface(globalVariable.getTypefaceLight());
        messagesBadge.setTypeface(globalVariable.getTypefaceMedium());
    }

    private void setActionListeners() {
        // Opens the navigation drawer held by MainActivity.
        btnMenu.setOnClickListener(v -> ((MainActivity) activity).mDrawer.openDrawer());
        btnRetry.setOnClickListener(v -> getHomePage());
        btnSearch.setOnClickListener(v -> {
            BaseInfoItemData baseInfo = Statics.baseInfoItemData;
            // An active dynamic search opens the suggestion screen; otherwise the search tab.
            if (baseInfo != null && baseInfo.dynamicSearch != null && Boolean.TRUE.equals(baseInfo.dynamicSearch.isActive))
                startActivity(new Intent(activity, AutoSuggestionSearchActivity.class));
            else
                ((MainActivity) activity).goToSearch();
        });
        btnMessages.setOnClickListener(v -> openMessages());
    }

    private void initialSearchBox() {
        // The search hint from the base info replaces the layout's text only when present;
        // otherwise the layout's own text stays.
        BaseInfoItemData baseInfo = Statics.baseInfoItemData;
        if (baseInfo != null && baseInfo.dynamicSearch != null && baseInfo.dynamicSearch.searchText != null)
            searchText.setText(baseInfo.dynamicSearch.searchText);
    }

    private void initialMessageButton() {
        // Also sets the static messageButton that openMessages and getNumberOfUnreadMessages read
        // later.
        messageButton = Statics.baseInfoItemData != null ? Statics.baseInfoItemData.dynamicMessageButton : null;
        // The badge starts hidden; onResume, which runs after this, shows it only for a nonzero
        // count.
        messagesBadge.setVisibility(View.GONE);
        // The button stays hidden unless isActive is "1" or "true" and an activity is set; for
        // example isActive "0" or null hides it.
        if (messageButton == null || !isTrue(messageButton.isActive) || messageButton.activity == null) {
            btnMessages.setVisibility(View.GONE);
            return;
        }
        btnMessages.setVisibility(View.VISIBLE);
        // The icon is loaded only for a non-empty URL; otherwise the layout's default icon
        // remains.
        if (messageButton.iconUrl != null && !messageButton.iconUrl.isEmpty())
            Utility.loadWithGlide(activity, messageButton.iconUrl, messagesIcon, null);
    }

    /**
     * Opens the messages page of the messages button: a plain URL, or the URL posted with the
     * certificate; a button without a URL opens the chat. Without a login, LoginActivity is shown
     * first (and opens the page once the user has logged in).
     */
    private void openMessages() {
        if (messageButton == null || messageButton.activity == null)
            return;
        boolean hasUrl = messageButton.activity.url != null && !messageButton.activity.url.isEmpty();
        // An empty certificate counts as logged out. LoginActivity gets the flag "loadWebView"
        // when the button has a URL and "home" otherwise.
        if (!sessionManager.isLogin() || sessionManager.getCertificate().isEmpty()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("flag", hasUrl ? "loadWebView" : "home");
            startActivity(intent);
            return;
        }
        // A button of type "url" opens the page directly; any other type, including null, sends
        // "certificate=" followed by the certificate as the post data.
        if (!hasUrl)
            startActivity(new Intent(activity, ChatMainActivity.class));
        else if ("url".equals(messageButton.activity.type))
            Utility.gotToDynamicWebViewAc(activity, messageButton.activity.url);
        else
            Utility.gotToDynamicWebViewAcWithPostMethod(activity, messageButton.activity.url, "certificate=" + sessionManager.getCertificate());
    }

    private void getHomePage() {
        // Hides an earlier error so a retry starts from a clean screen.
        serverErrorLayout.setVisibility(View.GONE);
        // Without a connection no request is made and the retry layout shows at once.
        if (!Utility.isNetworkConnected(activity)) {
            showServerError();
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Overwrites call so onDestroyView cancels the latest request.
        call = apiInterface.getHomePage(sessionManager.getCertificate());
        call.enqueue(new Callback<CustomResponse<List<HomeItemData>>>() {
            @Override
            public void onResponse(@NonNull Call<CustomResponse<List<HomeItemData>>> call, @NonNull Response<CustomResponse<List<HomeItemData>>> response) {
                // The response may arrive after the fragment was detached, when its views are no
                // longer shown.
                if (!isAdded())
                    return;
                loadingLayout.setVisibility(View.GONE);
                CustomResponse<List<HomeItemData>> body = response.body();
                // Success needs status "1" and a non-null result; anything else, including an HTTP
                // error with a null body, shows the server error.
                if (body != null && "1".equals(body.status) && body.result != null) {
                    // A fresh list on each load. Items need both view and type, and isActive may
                    // be anything but "0" or "false"; for example isActive "1" or null keeps an
                    // item, "0" drops it.
                    homeItems = new ArrayList<>();
                    // Inactive sections, and ones the adapter cannot tell apart, are left out.
                    for (HomeItemData item : body.result)
                        if (item.view != null && item.type != null && !"0".equals(item.isActive) && !"false".equals(item.isActive))
                            homeItems.add(item);
                    // The flag is set only after a successful load, so after a failure the next
                    // view creation requests again.
                    Statics.isHomeFragmentLoadedBefore = true;
                    onGetHomePageFinished(homeItems);
                } else {
                    // Logs the body, null or with its status, to show why the load was rejected.
                    Log.d(TAG, "getHomePage: " + body);
                    showServerError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CustomResponse<List<HomeItemData>>> call, @NonNull Throwable t) {
                Log.e(TAG, "getHomePage: " + t.getMessage());
                // A call cancelled by onDestroyView, or a fragment no longer added, returns before
                // touching the views.
                if (call.isCanceled() || !isAdded())
                    return;
                loadingLayout.setVisibility(View.GONE);
                showServerError();
            }
        });
    }

    /**
     * Leaves loadingLayout alone; each caller hides it itself when needed.
     */
    private void showServerError() {
        recyclerView.setVisibility(View.GONE);
        serverErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetHomePageFinished(List<HomeItemData> items) {
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter gets its own copy of the list, so changes to it leave the static homeItems
        // as loaded.
        recyclerView.setAdapter(new HomeRecyclerViewAdapter(activity, new ArrayList<>(items), new HomeRecyclerViewAdapter.OnActionsListener() {
            @Override
            public void onItemClick(ActivityEntity activityEntity) {
                checkActivity(activityEntity);
            }

            @Override
            public void onSliderItemClick(ActivityEntity activityEntity, int position) {
                checkActivity(activityEntity);
            }

            @Override
            public void onBtnMoreClick(ActivityEntity activityEntity) {
                checkActivity(activityEntity);
            }
        }));
    }

    /**
     * Shows the unread count on the messages button when the button asks for it and the user is
     * logged in.
     */
    private void getNumberOfUnreadMessages() {
        // Skipped when the button does not ask for a count, for example numberMessageIsActive "0",
        // or when nobody is logged in; the badge then keeps its last state.
        if (messageButton == null || messageButton.activity == null || !isTrue(messageButton.activity.numberMessageIsActive)
                || !sessionManager.isLogin() || sessionManager.getCertificate().isEmpty())
            return;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // onResponse checks isAdded before touching the badge, since the fragment may have gone
        // when the reply arrives.
        apiInterface.getNumberOfUnreadMessages(sessionManager.getCertificate()).enqueue(new Callback<CustomResponse<UnreadMessageResult>>() {
            @Override
            public void onResponse(@NonNull Call<CustomResponse<UnreadMessageResult>> call, @NonNull Response<CustomResponse<UnreadMessageResult>> response) {
                CustomResponse<UnreadMessageResult> body = response.body();
                if (!isAdded() || body == null || !"1".equals(body.status) || body.result == null)
                    return;
                String count = body.result.unreadMessages;
                // A null, empty or "0" count hides the badge; for example "3" shows "3".
                boolean show = count != null && !count.isEmpty() && !count.equals("0");
                messagesBadge.setText(show ? count : "");
                messagesBadge.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<CustomResponse<UnreadMessageResult>> call, @NonNull Throwable t) {
                // A failure is only logged, and the badge keeps whatever it showed before.
                Log.e(TAG, "getNumberOfUnreadMessages: " + t.getMessage());
            }
        });
    }

    private void checkActivity(ActivityEntity activityEntity) {
        // Without an activity name there is nothing to open.
        if (activityEntity == null || activityEntity.activityName == null)
            return;
        Log.d(TAG, "checkActivity: " + activityEntity);
        MainActivity mainActivity = (MainActivity) activity;
        switch (activityEntity.activityName) {
            case SEARCH:
                // The dynamic-button flag and the entity's filters are set before goToSearch, so
                // they are in place when the search tab opens.
                Statics.isFromDynamicButton = true;
                Utility.setFilters(activity, activityEntity, globalVariable, sessionManager);
                mainActivity.goToSearch();
                break;
            case EXPERTISE_GROUP:
                mainActivity.goToGroupExpertise(activityEntity, true);
                break;
            case MY_TURN:
                mainActivity.goToMyTurnsFromCenterProfile();
                break;
            case CONSULT_EXPERTISES:
                mainActivity.goToConsultExpertise(true);
                break;
            default:
                Utility.checkActivity(activity, activityEntity, sessionManager, globalVariable);
                break;
        }
    }

    /**
     * "1" or "true" in any case counts as true; null gives false without an exception, because
     * equals is called on the literal.
     */
    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
