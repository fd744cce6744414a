/*
 * Performs one HTTP GET for the URL given at construction and returns the response body as a
 * string, or null. When WiFi is off or unavailable, fetch reads the preferred APN record to decide
 * whether the device is on the cmwap gateway, and stores that decision in useProxy. It then calls
 * openConnection, which reads useProxy to decide whether to send the request through the gateway
 * and record the real host in proxyHost, proxyPort and proxyPath. Those fields and the connection
 * field are overwritten on each fetch.
 */
package com.jallatro.a.pay;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.jallatro.sdk.Tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 经过代理的网络连接器
 */
public final class ProxyHttpClient {
    private String url;
    /**
     * When true at the moment the response code arrives, the body is not read and fetch returns
     * null.
     */
    private boolean cancelled = false;
    private boolean useProxy;
    /**
     * Android连接超时时间
     */
    public final int timeoutMs = 15000;
    /**
     * Kept in a field so fetch can disconnect it in its finally block.
     */
    private HttpURLConnection connection;
    public String proxyHost = "";
    /**
     * Used in the X-Online-Host header when the proxied URL names no port, because only the port
     * branch below assigns it.
     */
    public String proxyPort = "80";
    public String proxyPath = "";
    /**
     * Preferred APN record that fetch queries to detect the cmwap gateway.
     */
    Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

    public ProxyHttpClient(String url) {
        this.url = url;
    }

    /**
     * 打开GET连接，经cmwap代理时改写地址并加上X-Online-Host头
     */
    private HttpURLConnection openConnection(String url) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            if (useProxy) {
                if (url.startsWith("http://")) {
                    // Removing the scheme makes the first "/" found below the end of the host
                    // part.
                    url = url.substring(7);
                }
                // Example: "host:8080/a/b" gives proxyHost "host", proxyPort "8080" and proxyPath
                // "a/b"; "host/a/b" gives host "host" and path "a/b", and proxyPort keeps its
                // earlier value.
                boolean hasPort = (url.indexOf(":") >= 0);
                if (hasPort) {
                    int start = url.indexOf(":");
                    int end = url.indexOf("/");
                    proxyHost = url.substring(0, start);
                    proxyPort = url.substring(start + 1, end);
                    proxyPath = url.substring(end + 1);
                } else {
                    int end = url.indexOf("/");
                    proxyHost = url.substring(0, end);
                    proxyPath = url.substring(end + 1);
                }
                // The request goes to the gateway with only the path, and the real host travels in
                // the X-Online-Host header set below.
                u = new URL("http://10.0.0.172:80/" + proxyPath);
            }
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "text/xml");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
            if (useProxy) {
                conn.setRequestProperty("X-Online-Host", proxyHost + ":" + proxyPort);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, including a malformed URL, leaves fetch with a null connection.
            conn = null;
        }
        return conn;
    }

    /**
     * 根据URL和代理参数发出Get请求，得到结果
     */
    public final String fetch() {
        String result = null;
        // Only plain http URLs are fetched; any other scheme returns null without sending a
        // request.
        if (url.toLowerCase().startsWith("http://")) {
            WifiManager wm = (WifiManager) SmsPayManager.instance.activity.getSystemService(Context.WIFI_SERVICE);
            boolean isCmwap = false;
            try {
                // 未开启WiFi时检查当前接入点是否为cmwap
                if (wm == null || (!wm.isWifiEnabled())) {
                    Cursor c = SmsPayManager.instance.activity.getContentResolver().query(apnUri, null, null, null, null);
                    if (c.moveToFirst()) {
                        String proxy = c.getString(c.getColumnIndex("proxy"));
                        String apn = c.getString(c.getColumnIndex("apn"));
                        String port = c.getString(c.getColumnIndex("port"));
                        String current = c.getString(c.getColumnIndex("current"));
                        // cmwap is assumed only when proxy, port, apn and the current flag all
                        // match; a null proxy or current flag means a direct connection.
                        if (!(proxy == null || current == null)) {
                            if ((proxy.equals("10.0.0.172") || proxy.equals("010.000.000.172")) &&
                                    port.equals("80") && apn.equals("cmwap") && current.equals("1")) {
                                isCmwap = true;
                            }
                        }
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed APN lookup ends the fetch with null instead of falling back to a direct
                // connection.
                return result;
            }
            // Set before openConnection, because that method reads the flag to choose the gateway
            // or the direct URL.
            useProxy = isCmwap;
            connection = openConnection(url);
            try {
                int resultCode = connection.getResponseCode();
                // Only HTTP 200 is read; any other status leaves result null.
                if (resultCode == HttpURLConnection.HTTP_OK && (!cancelled)) {
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream(500);
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = is.read(b)) > 0) {
                        buf.write(b, 0, len);
                    }
                    // The bytes are decoded with the platform default charset.
                    result = buf.toString();
                    Tool.log("Connect_response", result);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // Runs on both the success and the error path, so the connection is released
                    // either way.
                    connection.disconnect();
                }
            }
        }
        return result;
    }
}
