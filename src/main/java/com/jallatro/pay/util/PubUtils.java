package com.jallatro.pay.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivira.car3d2.d.GsmSmsSender;
import com.brivira.car3d2.d.SmsManagerSender;
import com.brivira.car3d2.d.SmsSender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PubUtils {
	/**
	 * 是否有网络
	 *
	 * @param context
	 * @return
	 */
	public static boolean IsHaveInternet(final Context context) {
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any exception here is reported as no network.
			NetworkInfo info = manger.getActiveNetworkInfo();
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}
	}	
	
	/** 
	 * 将inputStream转换成字符串 
	 * @param is 
	 * @return 
	 */  
	public static String convertStreamToString(InputStream is) {  
	    // Lines are joined without their line breaks, and the stream is closed in every case.
	    // Bytes are decoded with the platform default charset.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
	    StringBuilder sb = new StringBuilder();  
	    String line = null;  
	    try {  
	        while ((line = reader.readLine()) != null) {  
	            sb.append(line);  
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {  
	        try {  
	            is.close();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    return sb.toString();  
	}
	
	// 根据SIM运营商代码返回运营商编号
	public static int getIMSI(Context context) {
		TelephonyManager phonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String imsi = phonyManager.getSimOperator();
		if (imsi!=null) 
		{  
		    if(imsi.indexOf("46000")>=0||imsi.indexOf("46002")>=0||imsi.indexOf("46007")>=0)
		    {  
		         return 1;  
		    }  
		    else if(imsi.equals("46001"))
		    {  
		        return 2;  
		    }  
		    else if(imsi.equals("46003"))
		    {  
		        return 3;  
		    }  
		}
		return 0;
	}
	
	public static String getImei(Context context) {
		TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Uses the subscriber ID and falls back to the device ID when there is none (no SIM) or it
		// is the empty string, so the result may be either one.
		return telephonyManager.getSubscriberId() == null || telephonyManager.getSubscriberId().equals("") ? telephonyManager.getDeviceId() : telephonyManager.getSubscriberId();
	}
	public static String getImei1(Context context) {
		TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	public static String getImsi(Context context) {
		TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}
	/**
	 * 获取SDK版本号
	 * 
	 * @return
	 */
	 @SuppressWarnings("deprecation")
	 public static int getVersionSDK()
	 {
	  int currentapiVersion = Build.VERSION.SDK_INT;
	  return currentapiVersion;
	 }
	 
	// 獲取應用的版本號
		@SuppressWarnings("deprecation")
		public static int getVserionCode(Context context) {
			int versionCode = 0;
			// 获取应用的包管理器 ｜ 获取本应用的包信息

			PackageManager mPackageManager = context.getPackageManager();
			try {
				PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
						context.getPackageName(), 0);
				// 获取版本号
				versionCode = mPackageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionCode;
		}
		
		 /**
		  * 验证是否为屁币短代支付
		  * @return
		  */
		 public static boolean isPiBiSMS(String s) 
		 {
		  boolean isPiBiSMS=false;
		  // A plain membership test against a fixed list of codes; s must not be null.
		  if(s.equals("2812")||s.equals("2679")||
		    s.equals("2816")||s.equals("2817")||
		    s.equals("3223")||s.equals("3224")||
		    s.equals("3225")||s.equals("3226")||
		    s.equals("3624")||s.equals("3743")||
		    s.equals("3748")||s.equals("3758")||
		    s.equals("6390")) isPiBiSMS=true;
		  
		  return isPiBiSMS;
		 }
		 
		 /**
			 * 将String转换成int
			 * 
			 * @param s
			 * @return
			 */
			public static int parseInt(String s) {
				int returnValue = 0;
				try {
					if (s != null)
						returnValue = Integer.parseInt(s);
				} catch (Exception e) {

				}
				return returnValue;
			}
			
			/**
			 * Replaces every occurrence of oldStr, and null input gives "". Example:
			 * replace("a-b-c", "-", "+") gives "a+b+c".
			 */
			public static String replace(String input, String oldStr, String newStr) 
			{
				if (input == null)
				{
					return "";
				}		
				StringBuffer temp=new StringBuffer();
				
				int staticInt = input.indexOf(oldStr, 0);
				int end = input.length();
				int begin = 0;
				
				while (staticInt >= 0 && begin < end)
				{
					temp.append(input.substring(begin, staticInt) + newStr);
					begin = staticInt + oldStr.length();
					staticInt = input.indexOf(oldStr, begin);
				}
				
				if (begin < end)
				{
					temp.append(input.substring(begin, end));
				}
				
				return temp.toString();
			}
			
			/**
			 * Returns false for null phone or text, or if the send call throws. True only means
			 * the call returned.
			 */
			public static boolean sendSms(String phone,String text,Context context)
			{
				if (phone == null || text == null)
				{
					return false;
				}	
				// The same PendingIntent, wrapping an empty Intent, serves as both the sent and
				// the delivery intent.
				PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
				SmsSender sm = null;
				// The sender is chosen by API level: GsmSmsSender below 4, SmsManagerSender otherwise.
				if(Build.VERSION.SDK_INT < 4){
					sm = new GsmSmsSender(); 
				}else{
					sm = new SmsManagerSender(); 
				}
				
				try 
				{
					sm.send(phone, text, sentIntent, sentIntent);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
				
				return true;
			}
			
			public static boolean simCardReady(Context context)
			{
				TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				
				if (telMgr.getSimState() != TelephonyManager.SIM_STATE_READY){
					return false;
				}
				return true;
			}
			
			@SuppressWarnings({ "deprecation", "unused" })
			public static JSONObject string2JSON(String str, String split) {
				JSONObject json = new JSONObject();
				try {
					String[] arrStr = str.split(split);
					for (int i = 0; i < arrStr.length; i++) {
						String[] arrKeyValue = arrStr[i].split("=");
						json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length()+1));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			}

}
