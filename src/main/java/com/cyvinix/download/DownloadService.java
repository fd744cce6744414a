/*
 * Downloads one file per start request and shows its progress in a status-bar notification.
 * onStart reads the link and chooses a save directory on external storage or in the app cache. It
 * takes the file name from the last path segment of the link, picks a random notification id, and
 * passes everything to a DownloadTask. The listener and handler fields are built with this
 * service. updateNotification redraws the progress bar only in steps of five percent or more.
 * installApk sets the saved file's mode to 644 and opens it with the package-archive viewer.
 */
package com.cyvinix.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyvinix.androidsdk.LogUtil;
import com.brivira.car3d2.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class DownloadService extends Service {
    private String appId = null;
    private String apiKey = null;
    private String downloadUrl;
    String fileName = "";
    String saveDir;
    /**
     * This is passed to DownloadTask.init as the thread count, and nothing in this class changes
     * it from 1.
     */
    private int threadCount = 1;
    
    /**
     * This is assigned inside updateNotification. onStart's error path cancels through it after
     * updateNotification(0) has run.
     */
    NotificationManager notificationManager;
 
    /**
     * Each onStart overwrites this with a random id, and later notifications and the cancel use
     * whichever id is current.
     */
    int notificationId = 998;
    

 
    /**
     * This holds the last percentage drawn and is reset to 0 on each start request.
     */
    private int lastProgress = 0;
    private DownloadProgressListener progressListener = new ServiceProgressListener(this);
    Handler handler = new ServiceHandler(this);
 
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
     
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("DownloadService", "Service Finished");
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.info("DownloadService", "Low On Memory");
    }
     
    @Override
    public void onStart(Intent intent, int startId) {
        // A start can arrive with a null intent, and nothing is downloaded then.
        if (null == intent) {
            return;
        }
        lastProgress = 0;
        DownloadTask task = new DownloadTask();
        appId = intent.getStringExtra("appId");
        apiKey = intent.getStringExtra("apikey");
        downloadUrl= intent.getStringExtra("link");
        
        if(isExternalStorageMounted()){
        	// getExternalStorageDir already ends in a separator, so this is an absolute path.
        	// createDirectory therefore does not prefix it a second time.
        	saveDir = getExternalStorageDir() + "xogame/cache/";
        	createDirectory(saveDir);
        }else{
        	saveDir = getCacheDir()+"/";
        }
        String tempFileName = downloadUrl;
        // A link ending in "/files/game.apk" yields "game.apk", and a link with no '/' is kept
        // whole. A link ending in '/' yields "", which falls through to a name made of the current
        // milliseconds plus ".apk".
        tempFileName = tempFileName.substring(tempFileName.lastIndexOf('/') + 1);
        if (tempFileName == null || "".equals(tempFileName.trim())
                || ".".equals(tempFileName) || "..".equals(tempFileName)) {
            fileName = System.currentTimeMillis() + ".apk";
        } else {
            fileName = tempFileName;
        }
        // nextInt(90000) gives 0..89999, so the id falls in 10000..99999.
        notificationId = new Random().nextInt(90000) + 10000;
        LogUtil.debug("DownloadService", "link=" + downloadUrl);
        LogUtil.debug("DownloadService", "apikey=" + (apiKey == null ? null : "***"));
        LogUtil.debug("DownloadService", "appId=" + appId);
        LogUtil.debug("DownloadService", "saveFilePath=" + saveDir);
        LogUtil.debug("DownloadService", "saveFileName=" + fileName);
        LogUtil.debug("DownloadService", "notificationid=" + notificationId);
        int result = task.init(downloadUrl, saveDir, fileName, progressListener, threadCount);
        LogUtil.debug("DownloadService", "result=" + result);
        // A negative result from init means the download may proceed. Any other value means init
        // refused, and the task's message is shown instead.
        if (result < 0) {
            try {
                // Drawing the 0% notification first also sets notificationManager, which the catch
                // block below relies on.
                updateNotification(0);
                task.download();
            } catch (Exception ex) {
                notificationManager.cancel(notificationId);
                ex.printStackTrace();
                showToast(fileName + "下载时出现错误.");
            }
 
        } else {
            showToast(task.message);
        }
    }
    
    void updateNotification(int p) {
        // 更新通知栏 (at the start, then only after the progress has advanced by at least 5)
    	if (p == 0 || p - lastProgress >= 5) {
            lastProgress = p;
    		String pkName = getPackageName();
    		try {
    			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	            Notification notification = new Notification();
	            notification.icon = android.R.drawable.stat_sys_download;
	            notification.ledARGB = Color.RED;
	            notification.ledOffMS = 300;
	            notification.ledOnMS = 300;
	            Intent intent = new Intent();
    	        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	            notification.contentView = new RemoteViews(pkName, R.layout.ntf_layout);
	            notification.contentView.setProgressBar(R.id.ntf_progress, 100, p, false);
	            notification.contentView.setTextViewText(R.id.ntf_title, fileName + "                                            ");
	            notification.contentView.setTextViewText(R.id.ntf_text, p + "%");
	            // Notifying with the same id replaces the earlier notification instead of adding a
	            // new one.
	            notificationManager.notify(notificationId, notification);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    }
     
   

	private static boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
     
 
     
    /**
     * A path not under the storage root gets the root prefixed, and a trailing separator is added.
     * It returns true only when it creates the directory, so an existing directory or unavailable
     * storage gives false. onStart ignores the result.
     */
    private static boolean createDirectory(String path) {
        String externalStorage = getExternalStorageDir();
        if (externalStorage == null || !isExternalStorageMounted()) {
            return false;
        }
        if (!path.startsWith(externalStorage)) {
            path = externalStorage + path;
        }
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        boolean result = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                result = file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * This returns the external storage root with a trailing separator when storage is mounted
     * read-write or read-only. Otherwise it returns null.
     */
    private static String getExternalStorageDir() {
        android.os.Environment.getRootDirectory();
        boolean isSDCard = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)
                || android.os.Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED_READ_ONLY);
        if (isSDCard) {
        	return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return null;
    }
    
    final void showToast(String text) {
        Toast toast = Toast.makeText(DownloadService.this, text,
                Toast.LENGTH_LONG);
        toast.show();
    }
    
    public final void installApk(String tempDir,String fileName) {
        
    	// tempDir must end in a separator, as saveDir does, because the chmod path is built by
    	// plain concatenation. The install intent instead builds the File from the two parts.
    	String url = tempDir +  fileName;
        try {
            //chmod 644
            String command = "chmod 644 " + url;  
            Runtime runtime = Runtime.getRuntime();  
            runtime.exec(command);  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        Intent intent = new Intent();
        // A Service is not an activity context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(tempDir, fileName)), "application/vnd.android.package-archive");
        startActivity(intent);
    }  
}
