/*
 * Swaps fragments into fixed container views of the wrapped activity, with one method for each
 * screen: login, get-turn and main. Each method replaces whatever the container holds and can add
 * the transaction to the back stack. The activity must be a FragmentActivity, because every method
 * casts it.
 */
package com.draverio.draverio.utils;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.draverio.draverio.R;

public class FragmentUtils {


    private Activity activity;

    public FragmentUtils(Activity activity) {

        this.activity = activity;
    }

    public void loadFragmentForLogin(Fragment fragment, boolean add_to_backstack) {
        Log.d("TagLogin", "Fragment Transaction Commit");

        FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.login_activity_fragment_layout, fragment);
        if (add_to_backstack)
            fragmentTransaction.addToBackStack(null);
        // Unlike the other two methods, this may commit after the activity has saved its state
        // instead of throwing IllegalStateException. The change can then be lost if the activity
        // is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void loadFragmentForGetTurn(Fragment fragment, boolean add_to_backstack) {
        FragmentTransaction fragmentTransaction =
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.get_turn_activity_fragment_layout, fragment);
        if (add_to_backstack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void loadFragmentForMainActivity(Fragment fragment, boolean add_to_backstack, String tag) {
        FragmentTransaction fragmentTransaction =
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ac_main_fl, fragment, tag);
        if (add_to_backstack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
