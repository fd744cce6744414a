package com.jallatro.pay.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Key/value store in table "setting". Each public call opens and closes the database itself.
 */
public class Setting_DB {

	private DBOpenHelper Setting_DBOpenHelper;
	
	public Setting_DB()
	{
		super();	
		Setting_DBOpenHelper = new DBOpenHelper();
	}
	public Setting_DB( Context context) 
	{
		super();	
		
		Setting_DBOpenHelper = new DBOpenHelper( context);
	}
	/**
	 * Works on the caller's open database, so saveSetting can check inside its own transaction. A
	 * row whose value is NULL reads as absent.
	 */
	private boolean isExist( SQLiteDatabase db, String stringName )
	{
	
		Cursor cursor = db.rawQuery("select value from setting where key=?",new String[]{stringName});
		String strValue = null;
		while( cursor.moveToNext() )
		{
			//获取各个字段的值
			strValue  = cursor.getString(0);
		}
		cursor.close();
		if (strValue == null ) return false;
		return true;
	}
	
	/**
	 * A key stored with a NULL value is reported as missing.
	 */
	public boolean isExist(String strName)
	{
		String strValue = readSetting(strName);
		if (strValue == null) return false;
		return true;
	}
	
	/**
	 * Returns the last matching value, or null when the key is missing.
	 */
	public String readSetting( String stringName )
	{
		SQLiteDatabase db = Setting_DBOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select value from setting where key=?",new String[]{stringName});
		String strValue = null;
		while( cursor.moveToNext() )
		{
			//获取各个字段的值
			strValue  = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return strValue;
	}
	
	/**
	 * Update-or-insert inside one transaction. If either statement throws, the transaction ends
	 * without success, so nothing is written, and false is returned.
	 */
	public boolean saveSetting( String strKey, String strValue )
	{
		boolean bSuccess = true;

		SQLiteDatabase db = Setting_DBOpenHelper.getWritableDatabase();
		
		db.beginTransaction(); // 开始事务
		try
		{
			// 已存在则更新,否则插入
			if( isExist( db, strKey ) )
			{
				String sql = "update setting set value=? where key=?";
				db.execSQL(sql, new String[]{strValue, strKey});
			}
			else
			{
				String sql = "insert into setting (key,value) values(?,?)";
				db.execSQL(sql, new String[]{strKey, strValue});
			}
			db.setTransactionSuccessful(); // 设置事务执行成功	
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			bSuccess = false;
			db.endTransaction();
			db.close();
			return bSuccess;
		}
		db.endTransaction(); // 结束事务
		db.close(); // 释放数据库资源
		
		return bSuccess;
	}
}
