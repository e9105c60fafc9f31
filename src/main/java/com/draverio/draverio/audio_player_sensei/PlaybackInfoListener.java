package com.draverio.draverio.audio_player_sensei;

/** What a PlayerAdapter reports while it plays; times are in milliseconds. */
public abstract class PlaybackInfoListener {

    public static final int STATE_RESET = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    public void onDurationChanged(int duration) {
    }

    public void onPositionChanged(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }
}
