/*
 * Callback pair reporting, by list position, whether a file downloaded.
 */
package com.draverio.draverio.listeners;

public interface DownloadStatusListener {
    void onFileDownloaded(int position);

    void onFileNotDownloaded(int position);
}
