/*
 * Streams a file as an OkHttp request body and reports progress along the way. writeTo copies the
 * file in 2048-byte chunks and posts onProgressUpdate only when the whole-number percentage
 * changes, then posts onFinish. A failed read or write posts onError and rethrows. All callbacks
 * are posted to the main looper through one handler, so they run later than the write thread's own
 * work.
 */
package com.draverio.draverio.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * File body that reports upload progress (0-100) to its callbacks on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private static final int BUFFER_SIZE = 2048;
    private final File file;
    private final String mediaType;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, String mediaType, UploadCallbacks listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot read, which leaves the body without
        // a content type.
        return MediaType.parse(mediaType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length(), uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int lastPercent = -1;
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplying before dividing keeps the long arithmetic exact enough: 1024 of 4096
                // bytes gives 100 * 1024 / 4096 = 25. A total of zero is mapped straight to 100 so
                // there is never a division by zero.
                int percent = total == 0 ? 100 : (int) (100 * uploaded / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // percent is a new effectively-final value on each pass, so each posted lambda
                    // reports the value from its own chunk.
                    handler.post(() -> listener.onProgressUpdate(percent));
                }
            }
        } catch (IOException e) {
            handler.post(listener::onError);
            // Rethrown so that OkHttp also fails the call; only the listener hears about it
            // through onError.
            throw e;
        }
        handler.post(listener::onFinish);
    }
}
