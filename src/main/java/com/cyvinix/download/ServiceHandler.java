/*
 * Handles download messages on the Handler's thread. A progress message updates the service's
 * notification. At 100 percent it also cancels the notification and installs the saved file. A
 * failure cancels the notification and shows a toast naming the file.
 */
package com.cyvinix.download;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
    static final int PROGRESS = 1;
    static final int FAILED = -1;
    final DownloadService service;

    ServiceHandler(DownloadService downloadService) {
        service = downloadService;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == PROGRESS) {
            service.updateNotification(msg.arg1);
            if (msg.arg1 == 100) {
                if (service.notificationManager != null) {
                    service.notificationManager.cancel(service.notificationId);
                }
                service.installApk(service.saveDir, service.fileName);
            }
        } else if (msg.what == FAILED) {
            if (service.notificationManager != null) {
                service.notificationManager.cancel(service.notificationId);
            }
            service.showToast(service.fileName + "下载时出现错误.");
        }
    }
}
