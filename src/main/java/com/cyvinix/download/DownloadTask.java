/*
 * Checks a download request and holds what DownloadRunner reads. init parses the link, accepts
 * only protocols starting with http, creates the target folder if it is missing, and sets file and
 * listener. download should follow only an init that returned -1.
 */
package com.cyvinix.download;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask {
    String message = "";
    URL url;
    File file;
    DownloadProgressListener listener;

    /** Returns -1 when the download can start, else a code with message saying why not. */
    int init(String link, String dir, String fileName, DownloadProgressListener progressListener, int threadCount) {
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            message = "下载地址无效: " + link;
            return 1;
        }
        // Both a malformed link and a protocol such as ftp return 1; code 2 means the folder is
        // missing and could not be created.
        if (!url.getProtocol().startsWith("http")) {
            message = "下载地址无效: " + link;
            return 1;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            message = "无法创建下载目录: " + dir;
            return 2;
        }
        file = new File(folder, fileName);
        listener = progressListener;
        return -1;
    }

    void download() {
        new Thread(new DownloadRunner(this)).start();
    }
}
