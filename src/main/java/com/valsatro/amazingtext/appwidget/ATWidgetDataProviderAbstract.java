package com.valsatro.amazingtext.appwidget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.log.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public abstract class ATWidgetDataProviderAbstract extends ContentProvider {
	
	
	/**
	 * The authority is built from the running package name, so each package variant gets its own
	 * provider authority.
	 */
	public static final String AUTHORITY = AmazingTextApplication.getThisVersionPackageName() + ".provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * ATWidgetService appends an appWidgetId to this base to build the URI that openFile parses.
	 */
	public static final Uri CONTENT_URI_MESSAGES = CONTENT_URI.buildUpon().appendEncodedPath("data").build();
	
	private static final UriMatcher URI_MATCHER;
	private static final int URI_DATA = 0;
	
	private static Context sContext;
	
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "data/*", URI_DATA);
	}
	
	@Override
	public boolean onCreate() {
		L.d("ATWidgetDataProvider.onCreate()");
		sContext = getContext();
		return false;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		L.d("ATWidgetDataProvider.query() " + uri.toString());
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		L.d("ATWidgetDataProvider.getType(): " + uri);
		return null;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		L.d("ATWidgetDataProvider.openFile()");
		List<String> pathSegments = uri.getPathSegments();
		int appWidgetId = Integer.parseInt(pathSegments.get(1));
		
		L.d("ATWidgetDataProvider.openFile() - appWidgetId: " + appWidgetId);
		File path = sContext.getFilesDir();
		// The file name must match the one ATWidgetService writes and ATWidgetProvider deletes. If
		// no PNG exists yet, ParcelFileDescriptor.open throws FileNotFoundException.
		return ParcelFileDescriptor.open(new File(path, "AmazingText_" + appWidgetId + ".png"), ParcelFileDescriptor.MODE_READ_ONLY | ParcelFileDescriptor.MODE_WORLD_READABLE);
	}
	
}
