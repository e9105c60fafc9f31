package com.draverio.draverio.audio_player_sensei;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Lets one voice note of a list play at a time: starting a player pauses the one playing before,
 * and the screen's lifecycle pauses it when the screen goes to the background.
 */
public class AudioSenseiListObserver {

    private static AudioSenseiListObserver instance;

    /** Pauses the player that is playing now, or null. */
    private MediaActionHandler pauseCurrent;

    public static synchronized AudioSenseiListObserver getInstance() {
        if (instance == null) instance = new AudioSenseiListObserver();
        return instance;
    }

    public void registerLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) pauseCurrent();
        });
    }

    void onPlay(MediaActionHandler pauseAction) {
        if (pauseCurrent != null && pauseCurrent != pauseAction) pauseCurrent.onAction();
        pauseCurrent = pauseAction;
    }

    void onStop(MediaActionHandler pauseAction) {
        if (pauseCurrent == pauseAction) pauseCurrent = null;
    }

    private void pauseCurrent() {
        MediaActionHandler action = pauseCurrent;
        pauseCurrent = null;
        if (action != null) action.onAction();
    }
}
