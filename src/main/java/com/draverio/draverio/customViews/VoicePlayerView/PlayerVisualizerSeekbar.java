/*
 * Draws a waveform over a seek bar from a byte array of packed 5-bit samples, with bars aligned to
 * the bottom of the view. updateVisualizer stores the array and updatePlayerPercent turns a 0–1
 * fraction into a pixel width, and both trigger a redraw. onLayout records the size that onDraw
 * and updatePlayerPercent read, so before the first layout nothing is drawn and the played width
 * stays 0. onDraw resamples the samples to one bar per 3 dp of width.
 */
package com.draverio.draverio.customViews.VoicePlayerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.draverio.draverio.R;

/**
 * Seek bar that draws a waveform of 5-bit samples as bars 2 dp wide on a 3 dp pitch. Bars before
 * the progress position use playedStatePainting and the rest use notPlayedStatePainting.
 */
public class PlayerVisualizerSeekbar extends AppCompatSeekBar {

    /**
     * Maximum bar height in dp; a sample of 31, the largest 5-bit value, fills it.
     */
    public static final int VISUALIZER_HEIGHT = 28;
    private byte[] bytes;
    /**
     * Pixel x-coordinate up to which bars count as played, kept between 0 and width.
     */
    private float playedWidth;
    private Paint notPlayedStatePainting = new Paint();
    private Paint playedStatePainting = new Paint();
    private int width;
    private int height;

    public PlayerVisualizerSeekbar(Context context) {
        super(context);
        init();
    }

    public PlayerVisualizerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setColors(int playedColor, int notPlayedColor) {
        playedStatePainting.setColor(playedColor);
        notPlayedStatePainting.setColor(notPlayedColor);
    }

    private void init() {
        bytes = null;
        notPlayedStatePainting.setStrokeWidth(1);
        notPlayedStatePainting.setAntiAlias(true);
        notPlayedStatePainting.setColor(ContextCompat.getColor(getContext(), R.color.gray));
        playedStatePainting.setStrokeWidth(1);
        playedStatePainting.setAntiAlias(true);
        playedStatePainting.setColor(ContextCompat.getColor(getContext(), R.color.lightPink));
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    public void updatePlayerPercent(float progress) {
        // For width 300 and progress 0.5 this gives 150; results outside 0 to width are clamped
        // below.
        playedWidth = (int) Math.ceil(width * progress);
        if (playedWidth < 0) {
            playedWidth = 0;
        } else if (playedWidth > width) {
            playedWidth = width;
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The measured size is cached here; onDraw returns early while width is still 0.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || width == 0) {
            return;
        }

        // Counts whole 5-bit samples, rounding down: 10 bytes hold 80 bits, so 16 samples.
        // Rounding down keeps every sample's bits inside the array, so the byteNum + 1 read below
        // stays in range.
        int samplesCount = (bytes.length * 8 / 5);
        // Number of 3 dp bar slots; width / dp(3) is integer division, so width 300 at density 2
        // gives 50.
        float pixelsCount = width / dp(3);
        if (pixelsCount <= 0.1f) {
            return;
        }
        // Samples advanced per bar; below 1 a sample is repeated across several bars, above 1 some
        // samples are skipped.
        float sampleStep = samplesCount / pixelsCount;
        float sampleIndex = 0;
        int barCounter = 0;
        int nextBarNum = 0;
        // Top of the waveform band; bars grow upward from y + dp(28), the view's bottom when
        // height equals that.
        int y = (height - dp(VISUALIZER_HEIGHT));
        int lastBarNum;
        int drawBarCount;
        for (int a = 0; a < samplesCount; a++) {
            // nextBarNum holds the index of the next sample to draw; samples before it are
            // skipped.
            if (a != nextBarNum) {
                continue;
            }
            drawBarCount = 0;
            lastBarNum = nextBarNum;
            // Steps sampleIndex until its integer part changes and counts the steps as bars for
            // sample a. With step 0.32, sample 0 gets 4 bars (0.32, 0.64 and 0.96 stay at 0, then
            // 1.28 moves to 1); with step 2.5 it gets one bar and sample 1 is skipped.
            while (lastBarNum == nextBarNum) {
                sampleIndex += sampleStep;
                nextBarNum = (int) sampleIndex;
                drawBarCount++;
            }

            // Samples are packed as 5-bit values across the byte array
            int bitPointer = a * 5;
            // Sample 1 starts at bit 5: byte 0, offset 5, so 3 bits come from byte 0 and 2 from
            // byte 1.
            int byteNum = bitPointer / 8;
            int byteBitOffset = bitPointer - byteNum * 8;
            int currentByteCount = 8 - byteBitOffset;
            int nextByteRest = 5 - currentByteCount;
            // (2 << (n - 1)) - 1 equals 2^n - 1, a mask of the low n bits; masking also drops sign
            // bits that >> copies in from a negative byte.
            int value = bytes[byteNum] >> byteBitOffset & ((2 << (Math.min(5, currentByteCount) - 1)) - 1);
            if (nextByteRest > 0) {
                // Bits from the first byte become the high bits of the value, and the low
                // nextByteRest bits of the following byte fill the low end.
                value <<= nextByteRest;
                value |= bytes[byteNum + 1] & ((2 << (nextByteRest - 1)) - 1);
            }
            for (int b = 0; b < drawBarCount; b++) {
                int x = barCounter * dp(3);
                float left = x;
                // Scales 0–31 to 0–28 dp but keeps at least 1 dp, so a silent sample still shows a
                // short bar.
                float topUpPixel = Math.max(1, VISUALIZER_HEIGHT * value / 31.0f);
                float top = y + dp(VISUALIZER_HEIGHT - topUpPixel);
                float right = x + dp(2);
                float bottom = y + dp(VISUALIZER_HEIGHT);
                // A bar ending before the position uses playedStatePainting. A bar straddling
                // it is drawn with notPlayedStatePainting and then painted over.
                if (left < playedWidth && (x + dp(2)) < playedWidth) {
                    canvas.drawRect(left, top, right, bottom, playedStatePainting);
                } else {
                    canvas.drawRect(left, top, right, bottom, notPlayedStatePainting);
                    if (left < playedWidth) {
                        canvas.drawRect(left, top, right, bottom, playedStatePainting);
                    }
                }
                barCounter++;
            }
        }
    }

    public int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // Converts dp to pixels rounding up, so any positive value gives at least 1 pixel.
        return (int) Math.ceil(getContext().getResources().getDisplayMetrics().density * value);
    }
}
