/*
 * Opens the local SQLite database setting.db at version 1 and creates its key/value table, keyed
 * so each key holds one value. The no-argument constructor needs PayManager.instance.activity set;
 * upgrades change nothing.
 */
package com.jallatro.pay.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallatro.pay.PayManager;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "setting.db";
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper() {
		this(PayManager.instance.activity);
	}

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists setting (key text primary key, value text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
