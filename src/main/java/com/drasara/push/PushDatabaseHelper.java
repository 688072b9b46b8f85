package com.drasara.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the push message database for PushMessageProvider, which owns the table's schema.
 */
final class PushDatabaseHelper extends SQLiteOpenHelper {

	PushDatabaseHelper(PushMessageProvider provider, Context context) {
		super(context, "pushmsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		PushMessageProvider.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PushMessageProvider.dropTable(db);
		PushMessageProvider.createTable(db);
	}
}
