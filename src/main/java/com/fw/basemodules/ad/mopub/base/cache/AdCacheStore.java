/*
 * Keeps a local SQLite cache of ad entries keyed by placement and ad space id. Every stored value
 * goes through StringUtil.encode on write and StringUtil.decode on read. A single lazily created
 * instance owns a CacheDbHelper, and the private helpers insertRow, queryRows, updateRows and
 * deleteAll open the database on each call and turn exceptions into sentinel results. The public
 * methods build where clauses from encoded values so they match what was stored. saveAd and
 * getShowCount keep a per-row show count in column ts, resetTimestamps zeroes it and rewrites
 * column ft, and loadAds rebuilds CacheEntry objects from the rows.
 */
package com.fw.basemodules.ad.mopub.base.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fw.basemodules.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class AdCacheStore {
	private static final String DB_NAME = "xjpm3.db";
	private static final String DB_TABLE_NAME = "xjpm3";

	/**
	 * Raising this value makes onUpgrade drop and recreate the table, which discards every cached
	 * row.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static AdCacheStore instance = null;
	private SQLiteOpenHelper dbHelper = null;
	private Context context;
	
	private final class CacheDbHelper extends SQLiteOpenHelper {
		public CacheDbHelper(final Context context) {
			super(context, DB_NAME, null, DATABASE_VERSION);
		}

		@Override
		public final void onCreate(final SQLiteDatabase db) {
			try {
				// Every column except _id is TEXT, matching the encoded strings that the save
				// methods write, including counts and fetch types.
				db.execSQL("CREATE TABLE " + DB_TABLE_NAME
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, p TEXT, a TEXT, g TEXT, u TEXT, n TEXT, w TEXT, h TEXT, d TEXT, ts TEXT, ft TEXT );");
			} catch (SQLException e) {
				throw e;
			}
		}
		
		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			try {
				// On upgrade the old table is dropped and recreated with the current schema, so
				// cached ads do not survive a version change.
				db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);
			} catch (SQLException e) {
				throw e;
			}
			try {
				db.execSQL("CREATE TABLE " + DB_TABLE_NAME
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, p TEXT, a TEXT, g TEXT, u TEXT, n TEXT, w TEXT, h TEXT, d TEXT, ts TEXT, ft TEXT );");
			} catch (SQLException e) {
				throw e;
			}
		}
	}

	private AdCacheStore(final Context context) {
		// Keeping the application context means the static instance does not hold on to whichever
		// component first asked for it.
		this.context = context.getApplicationContext();
		dbHelper = new CacheDbHelper(this.context);
	}

	public static AdCacheStore getInstance(final Context context){
		if(null == instance){
			instance = new AdCacheStore(context);
		}
		return instance;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the insert,
	 * or 0 if opening the database or inserting throws.
	 */
	private long insertRow(final ContentValues values) {
		long result = 0;
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			result = db.insert(DB_TABLE_NAME, null, values);
		} catch (final Exception e) {
		}
		return result;
	}

	/**
	 * Returns a cursor over all columns of the rows matching the raw where clause, or null on any
	 * exception; callers must null-check it and close it.
	 */
	private Cursor queryRows(final String whereClause) {
		Cursor c = null;
		try {
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(DB_TABLE_NAME);
			c = builder.query(db, null, whereClause, null, null, null, null);
		} catch (final Exception e) {
		}
		return c;
	}

	private int updateRows(final ContentValues values, final String whereClause) {
		// -1 signals an exception; otherwise the result is the number of rows SQLite changed.
		int result = -1;
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			result = db.update(DB_TABLE_NAME, values, whereClause, null);
		} catch (final Exception e) {
		}
		return result;
	}
	
	private int deleteAll() {
		int result = -1;
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A null where clause removes every row; the result is the deleted count, or -1 on an
			// exception.
			result = db.delete(DB_TABLE_NAME, null, null);
		} catch (final Exception e) {
		}
		return result;
	}
	
	public final void clearAll() {
		try {
			deleteAll();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts one row per entry without checking for existing rows, so saving the same placement
	 * and ad space twice leaves duplicate rows. A null or empty list writes nothing, ts takes the
	 * entry's showCount, and ft takes fetchType.
	 */
	public final void saveAds(final int placement, final List<CacheEntry> ads, final int fetchType) {
		try {
			if (ads != null && ads.size() != 0) {
				for (CacheEntry e : ads) {
					final ContentValues values = new ContentValues();
					values.put("p", StringUtil.encode(String.valueOf(placement)));
					values.put("a", StringUtil.encode(e.adId));
					values.put("g", StringUtil.encode(e.adspaceId));
					values.put("u", StringUtil.encode(e.url));
					values.put("n", StringUtil.encode(e.name));
					values.put("w", StringUtil.encode(e.width));
					values.put("h", StringUtil.encode(e.height));
					values.put("d", StringUtil.encode(e.description));
					values.put("ts", StringUtil.encode(String.valueOf(e.showCount)));
					values.put("ft", StringUtil.encode(String.valueOf(fetchType)));
					insertRow(values);
				}
			}
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Encodes both keys exactly as the writers do, so placement 5 with space X matches rows stored
	 * with encode("5") and encode("X").
	 */
	private static String keyClause(final int placement, final String adspaceId) {
		final String c_p = StringUtil.encode(String.valueOf(placement));
		final String c_g = StringUtil.encode(adspaceId);
		return "p='" + c_p + "' AND g='" + c_g + "'";
	}
	
	public final void saveAd(final int placement, final CacheEntry entry, final int fetchType) {
		// For an existing key, only ts is rewritten, to the count read by getShowCount plus one (a
		// stored 2 becomes 3). fetchType and the other columns are left alone, and every row
		// matching the key gets the same new value.
		if (exists(placement, entry.adspaceId)) {
			final String target = entry.adspaceId;
			try {
				final int ts = getShowCount(placement, target);
				final String clause = keyClause(placement, target);
				final ContentValues values = new ContentValues();
				values.put("ts", StringUtil.encode(String.valueOf(ts + 1)));
				updateRows(values, clause);
			} catch (final RuntimeException e) {
				e.printStackTrace();
			}
		} else {
			final ContentValues values = new ContentValues();
			values.put("p", StringUtil.encode(String.valueOf(placement)));
			values.put("a", StringUtil.encode(entry.adId));
			values.put("g", StringUtil.encode(entry.adspaceId));
			values.put("u", StringUtil.encode(entry.url));
			values.put("n", StringUtil.encode(entry.name));
			values.put("w", StringUtil.encode(entry.width));
			values.put("h", StringUtil.encode(entry.height));
			values.put("d", StringUtil.encode(entry.description));
			// For a new key, a full row is inserted and the show count starts at 1.
			values.put("ts", StringUtil.encode("1"));
			values.put("ft", StringUtil.encode(String.valueOf(fetchType)));
			insertRow(values);
		}
	}
	
	/**
	 * Reads ts from the first matching row. It returns 0 when nothing matches, when the cursor is
	 * null, or when the decoded text is not an integer (NumberFormatException is an
	 * IllegalArgumentException).
	 */
	public final int getShowCount(final int placement, final String adspaceId) {
		int ts = 0;
		try {
			final Cursor c = queryRows(keyClause(placement, adspaceId));
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						try {
							ts = Integer.valueOf(StringUtil.decode(c.getString(c.getColumnIndexOrThrow("ts"))));
						} catch (final IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
				c.close();
			}
		} catch (final RuntimeException e) {
			e.printStackTrace();
			ts = 0;
		}
		return ts;
	}
	
	/**
	 * Returns an empty list when no rows match or the query failed. It returns null only if
	 * reading a row throws, for example when a ts value does not decode to an integer.
	 */
	public final ArrayList<CacheEntry> loadAds(final int placement) {
		ArrayList<CacheEntry> ads = null;
		try {
			final Cursor c = queryRows("p='" + StringUtil.encode(String.valueOf(placement)) + "'");
			ads = new ArrayList<CacheEntry>();
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						do {
							final CacheEntry ad = new CacheEntry(StringUtil.decode(c.getString(c.getColumnIndexOrThrow("a"))),
									StringUtil.decode(c.getString(c.getColumnIndexOrThrow("g"))),
									StringUtil.decode(c.getString(c.getColumnIndexOrThrow("u"))),
									StringUtil.decode(c.getString(c.getColumnIndexOrThrow("n"))),
									StringUtil.decode(c.getString(c.getColumnIndexOrThrow("w"))),
									StringUtil.decode(c.getString(c.getColumnIndexOrThrow("h"))),
									StringUtil.decode(c.getString(c.getColumnIndexOrThrow("d"))),
									Integer.valueOf(StringUtil.decode(c.getString(c.getColumnIndexOrThrow("ts")))).intValue());
							ads.add(ad);
						} while (c.moveToNext());
					}
				}
				c.close();
			}
		} catch (final RuntimeException e) {
			e.printStackTrace();
			ads = null;
		}
		return ads;
	}
	
	public final boolean hasEntryFor(final long fetchType) {
		// fetchType is a long here, but String.valueOf yields the same digits as for the int
		// written by the save methods, for example 2 and 2L both become "2".
		final String whereClause = "ft='" + StringUtil.encode(String.valueOf(fetchType)) + "'";
		boolean result = false;
		try {
			final Cursor c = queryRows(whereClause);
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						result = true;
					}
				}
				c.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * For every ad cached under each placement, sets ts back to 0 and ft to the given fetchType.
	 * placements must be non-null, and a placement whose load returns null or an empty list is
	 * skipped.
	 */
	public final void resetTimestamps(final ArrayList<Integer> placements, final int fetchType) {
		for (int i = 0; i < placements.size(); i++) {
			final int position_id = placements.get(i);
			final ArrayList<CacheEntry> ads = loadAds(position_id);
			if (ads != null && ads.size() > 0) {
				for (final CacheEntry ad : ads) {
					final String target = ad.adspaceId;
					try {
						final String clause = keyClause(position_id, target);
						final ContentValues values = new ContentValues();
						values.put("ts", StringUtil.encode("0"));
						values.put("ft", StringUtil.encode(String.valueOf(fetchType)));
						updateRows(values, clause);
					} catch (final RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * True when at least one row matches the placement and ad space id; false on no match, a null
	 * cursor, or a runtime exception.
	 */
	public final boolean exists(final int placement, final String adspaceId) {
		try {
			final Cursor c = queryRows(keyClause(placement, adspaceId));
			if (c != null) {
				final boolean found = c.getCount() > 0;
				c.close();
				if (found) {
					return true;
				}
			}
		} catch (final RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
