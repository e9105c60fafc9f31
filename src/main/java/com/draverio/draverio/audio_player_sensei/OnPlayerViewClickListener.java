/*
 * Callback for taps on a player view, passing the tapped View.
 */
package com.draverio.draverio.audio_player_sensei;

import android.view.View;

public interface OnPlayerViewClickListener {
    void onPlayerViewClick(View view);
}
