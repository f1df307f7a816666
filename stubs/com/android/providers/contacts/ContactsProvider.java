// Stand-in for the phone's contacts provider (authority "com.android.contacts"), which is the
// device's, not the app's. Two SQLite tables: contacts (content://com.android.contacts/contacts,
// one contact at /contacts/<id>) and their phone numbers (ContactsContract.CommonDataKinds.Phone's
// CONTENT_URI, /data/phones). The tests register it with Robolectric.setupContentProvider and
// insert the contacts that the picker hands back.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1, CONTACT = 2, PHONES = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
		MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
	}
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
				+ " data1 TEXT, data2 INTEGER)");
		return true;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
		case CONTACT:
			return "contacts";
		case PHONES:
			return "phones";
		default:
			throw new IllegalArgumentException("Unknown contacts URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (MATCHER.match(uri) == CONTACT) {
			selection = "_id = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Throws on every update, and delete below does too, unlike the device's contacts
		// provider, which carries them out.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Gives no MIME type, unlike the device's provider, which returns one for each contacts
		// URI.
		return null;
	}
}
