/*
 * Controls audio playback: loading a target, play, pause, seek, reset, release, and reporting
 * progress through a listener.
 */
package com.draverio.draverio.audio_player_sensei;

public interface PlayerAdapter {
    void loadMedia(AudioTarget audio);
    void release();
    boolean isPlaying();
    void play();
    void reset(boolean cleanup);
    void pause();
    boolean hasTarget(AudioTarget target);

    void seekTo(int val);

    void setPlaybackInfoListener(PlaybackInfoListener listener);
    void initializeProgressCallback();
}
