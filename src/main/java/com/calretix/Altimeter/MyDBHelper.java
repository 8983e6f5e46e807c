/*
 * Stores the app's settings as key/value text rows in one SQLite table, AltimeterConfig. Creation
 * seeds MaxL with 100 and Unit with m. Any version upgrade drops the table and seeds it again, so
 * stored values revert to these defaults and every other key is lost. Callers pass an open
 * database to putKeyData and getKeyData and close it themselves.
 */
package com.calretix.Altimeter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

	static public String dbNm = "eonAltimeter.db";
	static public int dbVer = 2;
	
	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,	int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE AltimeterConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT,  key TEXT, data TEXT  );");
		putKeyData(db, "MaxL", "100");
		putKeyData(db, "Unit", "m");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS AltimeterConfig;");
		onCreate(db);
	}
	
	/**
	 * Looks the key up first: it inserts when no row has the key, and otherwise updates every row
	 * with that key, since the schema does not make key unique.
	 */
	public void putKeyData(SQLiteDatabase db ,String key ,String data) {
		Cursor c = db.rawQuery("SELECT data FROM AltimeterConfig WHERE key=?", new String[] { key });
		if (c.getCount() == 0) {
			db.execSQL("insert into AltimeterConfig (key ,data) values  ( ? , ? );", new Object[] { key, data });
		} else {
			db.execSQL("update AltimeterConfig set data = ?  where key = ?  ", new Object[] { data, key });
		}
		c.close();
	}
	
	/**
	 * Returns the data of the first matching row, or null when the key is absent.
	 */
	public String getKeyData(SQLiteDatabase db ,String key) {
		String data = null;
		Cursor c = db.rawQuery("SELECT data FROM AltimeterConfig WHERE key=?", new String[] { String.valueOf(key) });
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		c.moveToNext();
		data = c.getString(0);
		c.close();
		return data;
	}
}
