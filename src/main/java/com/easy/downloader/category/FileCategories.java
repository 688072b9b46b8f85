/*
 * Creates the file_category table, seeds it with six fixed rows, and maps a numeric type to a
 * folder-name string. createTable must run before insertDefaults, which issues plain INSERTs with
 * nothing here guarding against a second call.
 */
package com.easy.downloader.category;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.easy.downloader.db.TableHelper;

import java.util.HashMap;
import java.util.Map;

public final class FileCategories {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.drasara.android.download/file_category");

	public static void createTable(SQLiteDatabase db) {
		Map<String, String> columns = new HashMap<String, String>();
		columns.put(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
		columns.put("file_category", "INTEGER");
		columns.put("category_title", "TEXT");
        TableHelper.createTable(db, "file_category", columns);
        
	}

	/**
	 * Inserts the default data
	 */
	public static void insertDefaults(SQLiteDatabase db) {
		db.execSQL("INSERT INTO file_category(file_category,category_title) VALUES (0,'APKs')");
		db.execSQL("INSERT INTO file_category(file_category,category_title) VALUES (1,'Music')");
		db.execSQL("INSERT INTO file_category(file_category,category_title) VALUES (2,'Videos')");
		db.execSQL("INSERT INTO file_category(file_category,category_title) VALUES (3,'Documents')");
		db.execSQL("INSERT INTO file_category(file_category,category_title) VALUES (4,'Images')");
		db.execSQL("INSERT INTO file_category(file_category,category_title) VALUES (5,'Others')");
	}

	
	/**
	 * Any value outside 1 to 4 keeps the initial "file", so 0, 5 and -1 all give "file"; 1, 2, 3
	 * and 4 give "app", "image", "audio" and "video".
	 */
	public static String getCategoryFolder(int type){
		String typeString = "file";
		switch(type){
		case 0:
			typeString = "file";
			break;
		case 3:
			typeString = "audio";
			break;
		case 1:
			typeString ="app";
			break;
		case 2:
			typeString = "image";
			break;
		case 4:
			typeString = "video";
		}
		
		return typeString;
		
	}
}
