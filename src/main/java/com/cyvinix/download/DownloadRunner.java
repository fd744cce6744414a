/*
 * Runs one download on a background thread. It streams the task's URL into the task's file and
 * reports to the task's listener on that same thread. A finished stream ends with onProgress(100).
 * Any exception, including a status other than 200, goes to onError.
 */
package com.cyvinix.download;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class DownloadRunner implements Runnable {
    final DownloadTask task;

    DownloadRunner(DownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) task.url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(task.file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With an unknown length, progress stays at 0; 4096 of 16384 bytes gives 25.
                    // Only changes are reported, and 100 waits until the stream ends.
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        task.listener.onProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            task.listener.onProgress(100);
        } catch (Exception e) {
            task.listener.onError(e);
        }
    }
}
