package com.jallatro.pay.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * 目录 -- 以SD卡根目录为基准
	 */
	public static final String savePath = "xogame/cache/";

	/**
	 * Takes the first non-empty value of device ID, subscriber ID and ANDROID_ID. Only when all
	 * three are empty does it fall back to a random UUID kept in an INSTALLATION file and cached
	 * in sID for the life of the process.
	 */
	public synchronized static String id(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String tmDevice = tm.getDeviceId();
		String tmSerial = tm.getSubscriberId();//imsi

		String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String uniqueId;
		if (tmDevice != null && !tmDevice.equals("")) {
			uniqueId = tmDevice;
		} else if (tmSerial != null && !tmSerial.equals("")) {
			uniqueId = tmSerial;
		} else if (androidId != null && !androidId.equals("")) {
			uniqueId = androidId;
		} else {
			if (sID == null) {
				SDFileUtils sdFileUtils = new SDFileUtils();
				String filePath = sdFileUtils.getSDCardRoot() + savePath;

				// 判断文件目录是否存在,不存在则创建目录.
				sdFileUtils.createSDDir(filePath);

				// 判断文件是否存在,如果不存在,则创建文件
				File installation = null;
				try {
					installation = new File(filePath, INSTALLATION);
				} catch (Exception e) {
				}
				// The SD-card file is used only if it already exists, so a new ID file is only
				// ever written to internal storage.
				if (installation == null || !installation.exists()) {
					// SD卡上没有该文件时改用应用内部存储
					installation = new File(context.getFilesDir(), INSTALLATION);
				}
				try {
					if (!installation.exists())
						Installation.writeInstallationFile(installation);
					sID = Installation.readInstallationFile(installation);
				} catch (Exception e) {
					// Read or write failures are rethrown unchecked, so this path never returns a
					// null ID.
					throw new RuntimeException(e);
				}
			}
			uniqueId = sID;
		}

		return uniqueId;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

}
