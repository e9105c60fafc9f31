package com.draverio.draverio.audio_player_sensei;

import android.net.Uri;

import androidx.annotation.NonNull;

/** The audio a player plays: a voice note file (or any Uri the MediaPlayer can open). */
public class AudioTarget {

    private final Uri uri;

    public AudioTarget(@NonNull Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioTarget && uri.equals(((AudioTarget) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
