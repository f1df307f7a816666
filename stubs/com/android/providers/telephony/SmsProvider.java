// Stand-in for the phone's SMS provider (authority "sms"), which is the device's, not the app's.
// One SQLite table whose type column holds the folder (1 inbox, 2 sent, 3 draft):
// content://sms/inbox, /sent and /draft insert into and query their own folder, and a new message
// is unread. The tests register it with Robolectric.setupContentProvider.
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class SmsProvider extends ContentProvider {

	private static final List<String> FOLDERS = Arrays.asList("inbox", "sent", "draft");
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT,"
				+ " type INTEGER, read INTEGER DEFAULT 0)");
		return true;
	}

	private static String type(Uri uri) {
		int folder = FOLDERS.indexOf(uri.getLastPathSegment());
		if (folder < 0) {
			throw new IllegalArgumentException("Unknown SMS folder: " + uri);
		}
		return String.valueOf(folder + 1);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("type", type(uri));
		return ContentUris.withAppendedId(uri, db.insert("sms", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = "type = ?" + (selection == null ? "" : " AND (" + selection + ")");
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = type(uri);
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return db.query("sms", projection, where, args, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Update and delete always throw here, unlike the device's provider.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
