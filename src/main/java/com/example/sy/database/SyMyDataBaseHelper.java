/*
 * Opens the app's SQLite file at schema version 1 and builds its tables on first creation through
 * TableField.createQuestionTables.
 */
package com.example.sy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SyMyDataBaseHelper extends SQLiteOpenHelper {

	public SyMyDataBaseHelper(Context context) {
		super(context, "huoban_new_verion.db", null, 1);
	}

	public SyMyDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("TURNTO", "onCreate");
		TableField.createQuestionTables(db);
	}

	/**
	 * Empty, so raising the version number alters no existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
