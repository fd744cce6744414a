package com.jallatro.pay.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.jallatro.pay.PayManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class HttpConnect{
	private boolean isCmwap;
	private HttpURLConnection mHttp;
	/**
	 * Connect and read timeouts in milliseconds: 30*500 = 15000, i.e. 15 seconds.
	 */
	public final int TIME_OUT_DELAY = 30*500;//15s
	private boolean mIsCancle = false;
	
	public String HostName="";
	public String HostPort="80";
	public String HostUrl="";
	Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private String m_url;
	
	public HttpConnect(String url, List postData) {
		super();
		m_url = url;
	}
	public 	HttpConnect(String url){
		m_url = url;
	}
	
	private String readHttpData(InputStream is) throws IOException{
		ByteArrayOutputStream buf = new ByteArrayOutputStream(500);
		int len = -1;
		byte[] buffer = new byte[1024];
		while((len = is.read(buffer)) > 0){
			buf.write(buffer, 0, len);
		}
		return buf.toString();
	}
	
	public String Connect(){
		String str = null;
		if(m_url.toLowerCase().startsWith("http://")) {
			// Must run before createHttpURLConnection, because getUrl and the X-Online-Host header
			// both read isCmwap.
			isCmwap = isCmwapAPN();
			mHttp = createHttpURLConnection(m_url);
			try {
				if(mHttp.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if(!mIsCancle) {
						str = readHttpData(mHttp.getInputStream());
						Log.i("Connect_response", str);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(mHttp != null) {
					mHttp.disconnect();
				}
			}
		}
		return str;
	}
	
	public  HttpURLConnection createHttpURLConnection(String url){
		HttpURLConnection con = null;
		try {
			String strUrl = url;
			con = (HttpURLConnection)getUrl(strUrl).openConnection();
			con.setConnectTimeout(TIME_OUT_DELAY);
			con.setReadTimeout(TIME_OUT_DELAY);
			con.setRequestMethod("GET");
			con.setRequestProperty("Accept", "text/xml");
			con.setRequestProperty("Accept-Language", "zh-CN");
			con.setRequestProperty("Charset", "UTF-8");
			// HostName and HostPort were filled by getUrl in this same call, so the header names
			// the real target while the request goes to the proxy.
			if(isCmwap){
				con.setRequestProperty("X-Online-Host", HostName+":"+HostPort);
			}
		}catch (Exception e) {
			e.printStackTrace();
			con = null;
		}
		return con;
	}
	
	public URL getUrl(String url) throws MalformedURLException {
		URL mUrl = new URL(url);
		if(isCmwap){
			boolean hasport = false;
			if(url.startsWith("http://"))
				url = url.substring(7);
			if (url.indexOf(":") >= 0)
			{
				hasport = true;
			}
			if(hasport){
				int len=url.indexOf(":");
				int len2=url.indexOf("/");
				HostName = url.substring(0,len);
				HostPort = url.substring(len+1,len2);
				HostUrl = url.substring(len2+1);
			}else{
				int len = url.indexOf("/");
				HostName = url.substring(0,len);
				HostUrl = url.substring(len+1);
			}
			mUrl = new URL("http://10.0.0.172:80/"+HostUrl);
		}else{
			mUrl = new URL(url);
		}
		return mUrl;
	}
	
	public boolean isCmwapAPN(){
		boolean flag = false;
		WifiManager wifi = (WifiManager) PayManager.instance.activity.getSystemService(Context.WIFI_SERVICE);
		if(wifi == null || !wifi.isWifiEnabled()){
			Cursor c = PayManager.instance.activity.getContentResolver().query(PREFERRED_APN_URI,null, null,null,null);
			if (c.moveToFirst()) {
				String server = c.getString(c.getColumnIndex("proxy"));
				String  apnName = c.getString(c.getColumnIndex("apn"));
				String port = c.getString(c.getColumnIndex("port"));
				String current = c.getString(c.getColumnIndex("current"));
				if(server != null && current != null){
					if(server.equals("10.0.0.172") || server.equals("010.000.000.172")){ 
						if(port.equals("80") && apnName.equals("cmwap") && current.equals("1")){
							flag = true;
						}
					}
				}
			}
			c.close();
		}
		return flag;
	}
	
	public boolean tryCancel(){
		mIsCancle = true;
		if(mHttp != null) {
			mHttp.disconnect();
		}
		return true;
	}	
}
