/*
 * Callbacks a download reports through: progress in whole percent, or the exception that ended it.
 */
package com.cyvinix.download;

public interface DownloadProgressListener {
    void onProgress(int percent);

    void onError(Exception e);
}
