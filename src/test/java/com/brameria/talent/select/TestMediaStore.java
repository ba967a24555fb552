package com.brameria.talent.select;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;

/**
 * The device's media store for a run: rows a test inserts through the ContentResolver (images, audio, video under
 * their EXTERNAL_CONTENT_URI) are what the app's queries list, with _id numbered in insertion order. A file:// output
 * handed to the camera is scanned in (as Android does for apps targeting SDK 23): its path is kept in scanned, where
 * the camera then writes.
 */
public class TestMediaStore extends ContentProvider {

	/**
	 * Static so a test can read it without the provider instance. It holds the last path passed to
	 * call and is null before the first call.
	 */
	public static String scanned;

	/**
	 * Keyed by the full uri, so images, audio and video keep separate rows. A uri with an id
	 * appended is a different key.
	 */
	private final Map<Uri, List<ContentValues>> rows = new HashMap<Uri, List<ContentValues>>();

	/** Registers the store under the media authority for the current test. */
	public static void install() {
		// Each install registers a fresh instance, so rows from an earlier install are gone.
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Every method is treated as a scan, with arg as the path. The returned EXTRA_STREAM is
		// the uri of an empty image row.
		scanned = arg;
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!rows.containsKey(uri)) {
			rows.put(uri, new ArrayList<ContentValues>());
		}
		rows.get(uri).add(values);
		// Ids are 1-based positions after the add: the first row gets 1, the second 2. Nothing is
		// ever removed, so ids follow insertion order.
		return ContentUris.withAppendedId(uri, rows.get(uri).size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> list = rows.containsKey(uri) ? rows.get(uri) : new ArrayList<ContentValues>();
		// _id comes first, then every key seen in any row, once each and in first-seen order.
		Set<String> columns = new LinkedHashSet<String>();
		columns.add(MediaStore.MediaColumns._ID);
		for (ContentValues values : list) {
			columns.addAll(values.keySet());
		}
		// A given projection is used as is. A column that a row lacks yields null.
		String[] names = projection != null ? projection : columns.toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(names);
		for (int i = 0; i < list.size(); i++) {
			Object[] row = new Object[names.length];
			for (int c = 0; c < names.length; c++) {
				// _id is derived as i + 1, matching the id that insert returned. selection and
				// sortOrder are ignored, so every row is listed.
				row[c] = names[c].equals(MediaStore.MediaColumns._ID) ? i + 1 : list.get(i).get(names[c]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
