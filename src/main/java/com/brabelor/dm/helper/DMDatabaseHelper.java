/*
 * Stores download rows in one SQLite table whose column names are Downloader's tbl constants.
 * Writes either replace a whole row or set a single column of it. Reads turn rows into
 * DownloadInfo objects, leaving out the show-in-list and date columns. Each public query and write
 * runs inside a block synchronized on the class.
 */
package com.brabelor.dm.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelor.dm.DownloadInfo;
import com.brabelor.dm.Downloader;

import java.util.ArrayList;

/**
 * Keeps one row per download URL. Status is "1" once the file is complete and "0" before.
 * Every Downloader opens its own helper, so all access is serialised on the class.
 */
public class DMDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "DownloadManager.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and every stored row with it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_DOWNLOAD = "DownloadInfo";

	public DMDatabaseHelper(Context context)
	{
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The URL is the primary key, so a URL can have at most one row. Every column, sizes and
		// status included, is TEXT.
		db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (" + Downloader.tblUrl + " TEXT PRIMARY KEY, "
				+ Downloader.tblFileName + " TEXT, " + Downloader.tblDownloadedSize + " TEXT, "
				+ Downloader.tblTotalSize + " TEXT, " + Downloader.tblStatus + " TEXT, "
				+ Downloader.tblShowInDownloadList + " TEXT, " + Downloader.tblSDCardPath + " TEXT, "
				+ Downloader.tblDateTime + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrading discards all download records rather than migrating them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
		onCreate(db);
	}

	/**
	 * Returns the row of the URL, or null when the URL was never added.
	 */
	public DownloadInfo getDownloadInfo(String url)
	{
		synchronized (DMDatabaseHelper.class)
		{
			// The URL is passed as a bound ? argument, so characters in it need no escaping.
			Cursor cursor = getReadableDatabase().query(TABLE_DOWNLOAD, null, Downloader.tblUrl + "=?", new String[] { url }, null, null, null);
			try
			{
				// Only the first match is read, and the primary key allows no more than one.
				return cursor.moveToFirst() ? toDownloadInfo(cursor) : null;
			}
			finally
			{
				// The cursor is closed in finally, so it is released even when building the
				// DownloadInfo throws.
				cursor.close();
			}
		}
	}

	/**
	 * Every row not yet complete, for resuming after a restart.
	 */
	public ArrayList<DownloadInfo> getIncompleteDownloads()
	{
		synchronized (DMDatabaseHelper.class)
		{
			ArrayList<DownloadInfo> alDownloadInfo = new ArrayList<DownloadInfo>();
			// Only rows whose status differs from "1" qualify. A row with a NULL status is not
			// returned, because <> against NULL yields NULL in SQL, not true.
			Cursor cursor = getReadableDatabase().query(TABLE_DOWNLOAD, null, Downloader.tblStatus + "<>?", new String[] { "1" }, null, null, null);
			try
			{
				while (cursor.moveToNext())
					alDownloadInfo.add(toDownloadInfo(cursor));
			}
			finally
			{
				cursor.close();
			}
			return alDownloadInfo;
		}
	}

	private DownloadInfo toDownloadInfo(Cursor cursor)
	{
		// Columns are found by name, so their order in onCreate does not matter here.
		return new DownloadInfo(cursor.getString(cursor.getColumnIndex(Downloader.tblFileName)),
				cursor.getString(cursor.getColumnIndex(Downloader.tblUrl)),
				cursor.getString(cursor.getColumnIndex(Downloader.tblDownloadedSize)),
				cursor.getString(cursor.getColumnIndex(Downloader.tblTotalSize)),
				cursor.getString(cursor.getColumnIndex(Downloader.tblStatus)),
				cursor.getString(cursor.getColumnIndex(Downloader.tblSDCardPath)));
	}

	/**
	 * Sets one column (one of the Downloader.tbl names) of the URL's row.
	 */
	public void updateDownloadingStatus(String column, String value, String url)
	{
		synchronized (DMDatabaseHelper.class)
		{
			ContentValues values = new ContentValues();
			values.put(column, value);
			// update changes only an existing row. For a URL with no row, nothing is written and
			// no row is created.
			getWritableDatabase().update(TABLE_DOWNLOAD, values, Downloader.tblUrl + "=?", new String[] { url });
		}
	}

	/**
	 * Writes the URL's row, replacing the one it had.
	 */
	public void insertUpdateSongDownloadInfo(String fileName, String url, String downloadedSize, String totalSize, String status,
			String showInDownloadList, String sdCardPath)
	{
		synchronized (DMDatabaseHelper.class)
		{
			ContentValues values = new ContentValues();
			values.put(Downloader.tblFileName, fileName);
			values.put(Downloader.tblUrl, url);
			values.put(Downloader.tblDownloadedSize, downloadedSize);
			values.put(Downloader.tblTotalSize, totalSize);
			values.put(Downloader.tblStatus, status);
			values.put(Downloader.tblShowInDownloadList, showInDownloadList);
			values.put(Downloader.tblSDCardPath, sdCardPath);
			values.put(Downloader.tblDateTime, Downloader.getCurrentTimeInUTCFormatToString());
			// CONFLICT_REPLACE deletes the URL's existing row and inserts this one. Every column,
			// the date included, is rewritten, not merged.
			getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void DeleteDownloadEntry(String url)
	{
		synchronized (DMDatabaseHelper.class)
		{
			// Removes only the database row. No file is touched here.
			getWritableDatabase().delete(TABLE_DOWNLOAD, Downloader.tblUrl + "=?", new String[] { url });
		}
	}
}
