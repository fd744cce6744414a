package com.jallatro.pay.util;

import android.util.Log;

import com.jallatro.pay.PayManager;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SendThread {
	public int count=0;

	/**
	 * An empty string or a lone separator gives an empty vector. Example: "a;b;c" with ';' gives
	 * [a, b, c].
	 */
	public static Vector SplitIntoVector(String str, char ch)
	  {
	    Vector vec = new Vector();
	    if ((str == null) || (str.equals("")) || (str.equals(ch + "")))
	    {
	    	
	    }else
	    {
	      int index = str.indexOf(ch);
	      if (index == -1) {
	        vec.addElement(str);
	      } else {
	        int begin = 0;
	        int end = 0;
	        int len = str.length();
	        while (begin < len)
	        {
	          String Tempstr = str.substring(begin, index);
	          vec.addElement(Tempstr);
	          begin = index + 1;
	          end = str.indexOf(ch, begin + 1);
	          index = end;
	          if (end == -1) {
	            index = len;
	          }
	        }
	      } }
	    return vec;
	  }

	  /**
	   * Success means ErrorCode is the string "0"; a missing key counts as failure.
	   */
	  final boolean isSuccess(JSONObject jo){
		  boolean msuc = false ;
			try{
				String str = jo.getString("ErrorCode");
				if(str.equals("0")){
					msuc = true;
				}
			}catch (JSONException e) {
				
			}
			return msuc ;
	}
	
	
	  /**
	   * Entries are joined with ';', so a URL containing ';' comes back from chargelist as two
	   * entries.
	   */
	  final void save(String dd){
		  Setting_DB save_db = new Setting_DB(PayManager.instance.activity);
			String vlist = save_db.readSetting("chargelist");
			String newstr = "";
			if(vlist == null||vlist.equals("")){
				newstr = dd;
			}else{
				newstr = vlist+";"+dd;
			}
			save_db.saveSetting("chargelist", newstr);
	}
	

	/**
	 * send and trySendSave start count from zero. A failing saved request is retried on a new thread
	 * until count reaches 4, giving four attempts, and is then queued in chargelist. On success, or
	 * when isSave is false, the next queued entry is sent.
	 */
	final void start(final String url,final boolean isSave){
		count ++ ;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String s = new HttpConnect(url).Connect();
				JSONObject jo = parseJson(s);
				if(isSave && (jo==null || !isSuccess(jo))){
					if(count<4){
						start(url,isSave);
					}else{
						if(isSave){
							save(url);
						}
					}
				}else{
					trySendSave();
				}
			}
			
		}).start();
	}
	
	protected synchronized JSONObject parseJson(String result){
		JSONObject json = null;
		if(result != null){
			try {
				json = new JSONObject(result);
			} catch (Exception e) {
			}
		}
		return json;
	}
	
	
	public void send(final String s,boolean isSave){
				count = 0 ;
				start(s,isSave);
	}
	

	/**
	 * Resets the retry count, rewrites chargelist with all but the first queued URL, then sends
	 * that one. The sent entry is queued again only if all of its retries fail.
	 */
	public void trySendSave(){
		count = 0 ;
		Setting_DB save_db = new Setting_DB(PayManager.instance.activity);
		String save = save_db.readSetting("chargelist");
		if(save != null&&!save.equals("")){
			Log.v("trySendSave", ""+save);
			Vector vec = SplitIntoVector(save,';');
			final String first = (String) vec.elementAt(0);
			StringBuffer sf = new StringBuffer();
			for(int i = 1 ;i <vec.size();i ++){
				if(i!=1){
					sf.append(";");
				}
				sf.append(vec.elementAt(i));
			}
			if(sf.toString().length()>0){
				save_db.saveSetting("chargelist", sf.toString());
			}else{
				save_db.saveSetting("chargelist", "");
			}
			start(first,true);
		}
	}
	
}
