/*
 * Passes the download thread's callbacks to the service's handler as messages: PROGRESS with the
 * percent in arg1, or FAILED with the exception as obj.
 */
package com.cyvinix.download;

final class ServiceProgressListener implements DownloadProgressListener {
    final DownloadService service;

    ServiceProgressListener(DownloadService downloadService) {
        service = downloadService;
    }

    @Override
    public void onProgress(int percent) {
        service.handler.obtainMessage(ServiceHandler.PROGRESS, percent, 0).sendToTarget();
    }

    @Override
    public void onError(Exception e) {
        service.handler.obtainMessage(ServiceHandler.FAILED, e).sendToTarget();
    }
}
