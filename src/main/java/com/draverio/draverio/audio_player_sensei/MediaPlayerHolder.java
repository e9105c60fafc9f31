/*
 * Wraps one MediaPlayer that is created on the first loadMedia, reused through reset for later
 * targets and dropped by release. target is set only after a successful prepare, and play, seek
 * and the progress callback do nothing while it is null. While playing, a Runnable on the main
 * looper reports the position every 200 ms, so listener code may touch views.
 */
package com.draverio.draverio.audio_player_sensei;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** A PlayerAdapter over one android MediaPlayer, reporting the position while it plays. */
public class MediaPlayerHolder implements PlayerAdapter {

    private static final String TAG = "MediaPlayerHolder";
    private static final int POSITION_REFRESH_MS = 200;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioTarget target;
    private PlaybackInfoListener listener;

    /**
     * Reschedules itself only while the player is playing, so pausing, completion or release ends
     * the loop even without a removal.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) listener.onPositionChanged(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, POSITION_REFRESH_MS);
            }
        }
    };

    public MediaPlayerHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadMedia(AudioTarget audio) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // On completion the updater stops and the listener gets STATE_COMPLETED, then
            // onPlaybackCompleted.
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(positionUpdater);
                if (listener != null) {
                    listener.onStateChanged(PlaybackInfoListener.STATE_COMPLETED);
                    listener.onPlaybackCompleted();
                }
            });
        }
        // Cleared before loading so a failed load leaves hasTarget false instead of naming the old
        // file.
        target = null;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, audio.getUri());
            // prepare is synchronous: the calling thread waits until the file is ready.
            mediaPlayer.prepare();
            target = audio;
        } catch (Exception e) {
            Log.e(TAG, "loadMedia: " + audio.getUri(), e);
            // Returns the player to idle after the error; no listener call follows.
            mediaPlayer.reset();
            return;
        }
        initializeProgressCallback();
    }

    @Override
    public void release() {
        handler.removeCallbacks(positionUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        target = null;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        // A non-null target implies a live mediaPlayer, since loadMedia sets target only after
        // creating it and release clears both.
        if (target == null || mediaPlayer.isPlaying()) return;
        mediaPlayer.start();
        if (listener != null) listener.onStateChanged(PlaybackInfoListener.STATE_PLAYING);
        handler.post(positionUpdater);
    }

    /**
     * Pauses, rewinds, reports position 0 and STATE_RESET, and with cleanup also frees the player.
     */
    @Override
    public void reset(boolean cleanup) {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        if (target != null) mediaPlayer.seekTo(0);
        handler.removeCallbacks(positionUpdater);
        if (listener != null) {
            listener.onPositionChanged(0);
            listener.onStateChanged(PlaybackInfoListener.STATE_RESET);
        }
        if (cleanup) release();
    }

    @Override
    public void pause() {
        if (!isPlaying()) return;
        mediaPlayer.pause();
        handler.removeCallbacks(positionUpdater);
        if (listener != null) listener.onStateChanged(PlaybackInfoListener.STATE_PAUSED);
    }

    @Override
    public boolean hasTarget(AudioTarget target) {
        return this.target != null && this.target.equals(target);
    }

    @Override
    public void seekTo(int val) {
        if (target == null) return;
        mediaPlayer.seekTo(val);
        // Reports the requested position at once, not when the seek finishes.
        if (listener != null) listener.onPositionChanged(val);
    }

    @Override
    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void initializeProgressCallback() {
        // Needs a prepared target and a listener; loadMedia calls it after each successful
        // prepare.
        if (target == null || listener == null) return;
        listener.onDurationChanged(mediaPlayer.getDuration());
        listener.onPositionChanged(mediaPlayer.getCurrentPosition());
    }
}
