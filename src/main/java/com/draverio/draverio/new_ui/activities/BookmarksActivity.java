/*
 * Lists the bookmarks stored in the app's local database, which is reached through the application
 * object's getDb(). onCreate binds the views, fonts, back button and toolbar text; then
 * getBookmarks reads every bookmark, rebuilds the RecyclerView with a new adapter, and shows a
 * message view only when the list is empty. onResume reloads the list as well, so bookmarks
 * changed on other screens show up on return, and on first start the list is loaded twice, once
 * from each callback.
 */
package com.draverio.draverio.new_ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import classes.GlobalClass;
import classes.ToastClass;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.UserProfileFavoriteAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.models.UserProfileBookmarkModel;

import java.util.ArrayList;

public class BookmarksActivity extends AppCompatActivity {

    private GlobalClass globalVariable;

    private TextView messageText;
    private RecyclerView recyclerView;
    private UserProfileFavoriteAdapter adapter;
    private ArrayList<UserProfileBookmarkModel> bookmarksArrayList;

    // custom dialog
    private ToastClass toastClass;
    private LoadingCustomDialogClass loadingCustomDialogClass;

    // toolbar
    private TextView toolbarText , btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        // get global class variables
        globalVariable = (GlobalClass)getApplication();
        loadingCustomDialogClass = new LoadingCustomDialogClass(BookmarksActivity.this);
        toastClass = new ToastClass(BookmarksActivity.this);

        // initialElements must run first, since the font, listener and text steps use the views it
        // binds.
        initialElements();
        initialFonts();
        setActionListener();
        handleTexts();

        getBookmarks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBookmarks();
    }

    private void initialElements() {
        messageText = (TextView) findViewById(R.id.act_bookmarks_message_text);
        toolbarText = (TextView) findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        btnBack = (TextView) findViewById(R.id.toolbar_with_back_btn_back);
    }

    private void initialFonts() {
        Typeface iranSansBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface iranSans = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        messageText.setTypeface(iranSans);
        btnBack.setTypeface(iranSans);
    }

    private void handleTexts() {
        toolbarText.setText("");
    }

    private void setActionListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back text acts like the system back button.
                onBackPressed();
            }
        });
    }

    private void initialRecyclerView(ArrayList<UserProfileBookmarkModel> arrayList){
        // INITIAL ADAPTER
        adapter = new UserProfileFavoriteAdapter(arrayList,BookmarksActivity.this);

        recyclerView = (RecyclerView) findViewById(R.id.act_bookmarks_recycler_view);
        // A vertical grid with one column lays the items out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(BookmarksActivity.this,1,GridLayoutManager.VERTICAL,false));

        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(BookmarksActivity.this, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();

    }

    private void getBookmarks(){
        bookmarksArrayList = new ArrayList<>();
        // The cast needs getAllBookmarks to return an ArrayList at runtime; any other list type
        // throws ClassCastException here.
        bookmarksArrayList = (ArrayList<UserProfileBookmarkModel>) globalVariable.getDb().getAllBookmarks();

        if (bookmarksArrayList.size() > 0) {
            messageText.setVisibility(View.GONE);
            initialRecyclerView(bookmarksArrayList);
        }else {
            // The empty list is still set on the view, so items from an earlier load are removed
            // before the message appears.
            initialRecyclerView(bookmarksArrayList);
            messageText.setVisibility(View.VISIBLE);
        }
    }
}
