/*
 * Stand-in for the phone's media store, which Robolectric lacks: a ContentProvider under the
 * authority "media" that keeps the video rows (_id, _data, _display_name, _size, duration,
 * datetaken) in an in-memory table, answers a query of the whole table or of one row by its URI,
 * inserts and deletes rows, and tells observers of each change.
 */
package xvideo.hdvideoplayer.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the media store under its authority for this test's application. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, _size INTEGER, duration INTEGER, datetaken INTEGER)");
        return true;
    }

    /** The id that ends a row's URI, as a selection argument; null for the whole table. */
    private static String[] rowId(Uri uri) {
        return uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                ? null : new String[]{String.valueOf(ContentUris.parseId(uri))};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] row = rowId(uri);
        Cursor cursor = row == null
                ? db.query("video", projection, selection, selectionArgs, null, null, sortOrder)
                : db.query("video", projection, "_id = ?", row, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insert("video", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] row = rowId(uri);
        int count = row == null ? db.delete("video", selection, selectionArgs) : db.delete("video", "_id = ?", row);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app never updates the media store");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
