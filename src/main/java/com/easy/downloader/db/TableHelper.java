package com.easy.downloader.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Map.Entry;

/**
 * Creates and drops the downloader's tables from a map of column name to column definition.
 */
public final class TableHelper {

	public static void createTable(SQLiteDatabase db, String table, Map<String, String> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
		String separator = "";
		for (Entry<String, String> column : columns.entrySet()) {
			sql.append(separator).append(column.getKey()).append(' ').append(column.getValue());
			separator = ", ";
		}
		db.execSQL(sql.append(')').toString());
	}

	public static void dropTable(SQLiteDatabase db, String table) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}
}
