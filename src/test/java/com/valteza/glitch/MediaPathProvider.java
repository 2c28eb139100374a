/*
 * Registers under the authority "media.test" and answers any query with one row whose DATA column
 * holds the URI's path. register builds a URI for a file, and MainActivity's getPath then reads
 * the same file path back through the content resolver.
 */
package com.valteza.glitch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Plays the phone's MediaStore in tests: content://media.test/some/file answers the DATA column
 * with /some/file.
 */
public class MediaPathProvider extends ContentProvider {

	static Uri register(File file) {
		// The provider is registered on each call, so the URI resolves in the test environment
		// currently running.
		Robolectric.setupContentProvider(MediaPathProvider.class, "media.test");
		return Uri.parse("content://media.test" + file.getPath());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(
				new String[] { MediaStore.MediaColumns.DATA });
		// One row is returned whatever the projection and selection, so the caller's moveToFirst
		// always finds it.
		cursor.addRow(new Object[] { uri.getPath() });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
