/*
 * Gives other apps read-only access to files in this app's cache directory through content URIs
 * under AUTHORITY, and reports each file as image/png. openFile and query both resolve the URI's
 * last path segment with getFileHandle, which returns null for any path that resolves outside the
 * cache directory. insert, update and delete change nothing.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
	public static final String CLASS_NAME = "FileProvider";

	public static final String AUTHORITY = "jp.co.alridor.PocketMIRAI.FileProvider";

	private static final int CODE_IMAGEPNG = 1;
	
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		// The "*" pattern matches any single path segment, so every one-segment URI under this
		// authority counts as a PNG.
		uriMatcher.addURI(AUTHORITY, "*", CODE_IMAGEPNG);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		Log.i("facebook", "openFileCalled");

		boolean isImagePng = (uriMatcher.match(uri) == CODE_IMAGEPNG);

		if (!isImagePng) {
			return null;
		}
		
		File file = getFileHandle(uri);
		if (file == null) {
			return null;
		}
		try {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	private File getFileHandle (Uri uri) {
		File cacheDir = getContext().getCacheDir();
		File file = new File(cacheDir, uri.getLastPathSegment());
		try {
			// The trailing separator makes a sibling directory such as cache2 fail the prefix
			// test, and the canonical form resolves "..". A segment like "../x" therefore resolves
			// outside the cache directory and returns null.
			String basePath = cacheDir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}
	
	@Override
	public Cursor query (Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Always returns exactly one row. _ID is 0, DATA is the resolved File (null if it was
		// rejected), MIME_TYPE is image/png, and any other requested column is null.
		MatrixCursor cursor = new MatrixCursor(projection);
		
		File file = getFileHandle(uri);
		
		Object[] values = new Object[projection.length];
		
		for (int i = 0; i < projection.length; i++) {
			values[i] = null;
		}
		
		for (int i = 0; i < projection.length; i++) {
			if (projection[i].equals(MediaStore.MediaColumns._ID)) {
				values[i] = 0;
				
			} else if (projection[i].equals(MediaStore.MediaColumns.DATA)) {
				values[i] = file;
				
			} else if (projection[i].equals(MediaStore.MediaColumns.MIME_TYPE)) {
				values[i] = "image/png";
				
			}
		}

		cursor.addRow(values);
		
		return cursor;
	}
	
	@Override
	public String getType(Uri uri) {
		Log.i("facebook", "getTypeCalled");

		String type = null;
		
		if (uriMatcher.match(uri) == CODE_IMAGEPNG) {
			type = "image/png";			
		}
		
		return type;
	}
	
	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Returns true without setup; the cache directory is looked up from the context on each
		// request instead.
		return true;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
