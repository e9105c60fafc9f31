/*
 * Shows the bookmarks stored in the app's local database as a one-column list, with a message
 * shown in its place when there are none. onCreate binds the views, applies the regular font,
 * wires the back button and clears the toolbar title before the first load. onResume loads again,
 * so bookmarks added or removed on another screen appear when the user comes back. Each load
 * builds a new adapter over the list the database returns and sets the fall-down layout animation
 * on the list.
 */
package com.draverio.draverio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.UserProfileFavoriteAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.models.UserProfileBookmarkModel;

import java.util.ArrayList;

public class BookmarksActivity extends AppCompatActivity {
    private GlobalClass globalVariable;
    private ToastClass toastClass;

    private RecyclerView recyclerView;
    private UserProfileFavoriteAdapter adapter;
    private ArrayList<UserProfileBookmarkModel> bookmarksArrayList;
    private TextView btnBack;
    private TextView toolbarText;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        globalVariable = (GlobalClass) this.getApplication();
        toastClass = new ToastClass(BookmarksActivity.this);
        initialElements();
        initialFonts();
        setActionListener();
        handleTexts();
        // onResume runs right after onCreate on a fresh start, so the database is queried twice
        // when the screen first opens.
        getBookmarks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBookmarks();
    }

    private void initialElements() {
        messageText = findViewById(R.id.act_bookmarks_message_text);
        toolbarText = findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        btnBack = findViewById(R.id.toolbar_with_back_btn_back);
    }

    private void initialFonts() {
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface regularFont = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        messageText.setTypeface(regularFont);
        btnBack.setTypeface(regularFont);
    }

    private void handleTexts() {
        toolbarText.setText("");
    }

    private void setActionListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A new adapter is created and set on every call rather than updating the old one, so each
     * refresh shows exactly the latest database rows. A one-column vertical GridLayoutManager lays
     * the items out as a plain list.
     */
    private void initialRecyclerView(ArrayList<UserProfileBookmarkModel> bookmarksArrayList) {
        adapter = new UserProfileFavoriteAdapter(bookmarksArrayList, this);
        recyclerView = (RecyclerView) findViewById(R.id.act_bookmarks_recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        adapter.notifyDataSetChanged();
    }

    private void getBookmarks() {
        bookmarksArrayList = new ArrayList<>();
        // The cast only holds if the database hands back an ArrayList; any other List type would
        // throw ClassCastException here.
        bookmarksArrayList = (ArrayList<UserProfileBookmarkModel>) globalVariable.getDb().getAllBookmarks();
        // Both branches rebuild the list, so an empty result still replaces the previous adapter
        // and clears rows left from an earlier load; the branches differ only in whether the
        // message is shown.
        if (bookmarksArrayList.size() > 0) {
            messageText.setVisibility(View.GONE);
            initialRecyclerView(bookmarksArrayList);
        } else {
            initialRecyclerView(bookmarksArrayList);
            messageText.setVisibility(View.VISIBLE);
        }
    }

}
