/*
 * Builds a voice-note row in code and drives a PlayerAdapter from it: a tap creates a
 * MediaPlayerHolder on first use, loads the target and plays, and the holder's Listener callbacks
 * move the bar, time and icon. AudioSenseiListObserver is told before each play and after each
 * stop, so starting one row pauses another.
 */
package com.draverio.draverio.audio_player_sensei;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A voice-note player row: play/pause button, seek bar and time. The MediaPlayer is made on the
 * first play and released when the view leaves the window.
 */
public class AudioSenseiPlayerView extends LinearLayout {

    private final ImageButton btnPlay;
    private final SeekBar seekBar;
    private final TextView timeText;
    /**
     * One fixed object for this view, because AudioSenseiListObserver compares pause actions by
     * identity; a new method reference on each call would never match the stored one.
     */
    private final MediaActionHandler pauseAction = this::pause;
    private AudioTarget audioTarget;
    private PlayerAdapter player;
    private int duration;
    private boolean userSeeking;

    public AudioSenseiPlayerView(Context context) {
        this(context, null);
    }

    public AudioSenseiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Fixed left to right so the button stays first and the bar fills from the left in
        // right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        btnPlay = new ImageButton(context);
        btnPlay.setBackgroundColor(Color.TRANSPARENT);
        btnPlay.setImageResource(android.R.drawable.ic_media_play);
        btnPlay.setOnClickListener(v -> togglePlay());
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // While dragging, the time shows the thumb's position; the player only moves when
                // the touch ends.
                if (fromUser) timeText.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                userSeeking = false;
                if (player != null) player.seekTo(bar.getProgress());
            }
        });
        timeText = new TextView(context);
        timeText.setText(format(0));
        addView(btnPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the player for the given file; a different file stops what this view played before. */
    public void setAudioTarget(Uri uri) {
        AudioTarget target = new AudioTarget(uri);
        // Binding the same Uri again, as on a list rebind, keeps the current playback.
        if (target.equals(audioTarget)) return;
        releasePlayer();
        audioTarget = target;
        duration = 0;
        seekBar.setProgress(0);
        timeText.setText(format(0));
    }

    public void setTypeface(Typeface typeface) {
        timeText.setTypeface(typeface);
    }

    private void togglePlay() {
        if (audioTarget == null) return;
        if (player == null) {
            player = new MediaPlayerHolder(getContext());
            player.setPlaybackInfoListener(new Listener());
        }
        if (player.isPlaying()) {
            pause();
            return;
        }
        // Loads only when the player is not already prepared for this target; if loading fails
        // hasTarget stays false and the tap does nothing.
        if (!player.hasTarget(audioTarget)) player.loadMedia(audioTarget);
        if (!player.hasTarget(audioTarget)) return;
        // Called before play so another row that is playing is paused first.
        AudioSenseiListObserver.getInstance().onPlay(pauseAction);
        player.play();
    }

    private void pause() {
        if (player != null) player.pause();
    }

    private void releasePlayer() {
        if (player == null) return;
        // Cleared from the observer, and the icon set back by hand, because release sends no state
        // change.
        AudioSenseiListObserver.getInstance().onStop(pauseAction);
        player.release();
        player = null;
        btnPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    private static String format(int millis) {
        int seconds = millis / 1000;
        // Whole seconds split into minutes and seconds with ASCII digits: 75500 ms gives 75 s,
        // "01:15"; minutes are not capped, so 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private class Listener extends PlaybackInfoListener {
        @Override
        public void onDurationChanged(int d) {
            duration = d;
            seekBar.setMax(d);
            timeText.setText(format(d));
        }

        @Override
        public void onPositionChanged(int position) {
            if (userSeeking) return;
            seekBar.setProgress(position);
            // Position 0 shows the total length, so after completion rewinds to 0 the row again
            // reads the duration.
            timeText.setText(format(position > 0 ? position : duration));
        }

        @Override
        public void onStateChanged(int state) {
            btnPlay.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            // Paused, completed and reset all end this view's turn in the observer.
            if (state != STATE_PLAYING) AudioSenseiListObserver.getInstance().onStop(pauseAction);
        }

        @Override
        public void onPlaybackCompleted() {
            // Rewinds after the end; MediaPlayerHolder.seekTo reports position 0, which puts the
            // bar back at the start.
            player.seekTo(0);
        }
    }
}
