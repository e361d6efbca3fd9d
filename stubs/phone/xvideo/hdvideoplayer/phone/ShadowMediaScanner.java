/*
 * Stand-in for the phone's media scanner. Robolectric's own shadow of
 * MediaScannerConnection.scanFile only records paths; this one does the phone's part: a file that
 * exists is indexed in the media store stand-in (its duration read from the MP4 header and handed
 * to Robolectric's MediaMetadataRetriever shadow too) and reported with its row's URI; a file that
 * is gone loses its row there and is reported with a null URI. As on the phone, the listener is
 * called later, not inside scanFile: here from the main thread's queue.
 */
package xvideo.hdvideoplayer.phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = find(context.getContentResolver(), path);
            if (!new File(path).exists()) {
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
                uri = null;
            } else if (uri == null) {
                uri = index(context.getContentResolver(), new File(path));
            }
            if (callback != null) {
                final Uri scanned = uri;
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, scanned));
            }
        }
    }

    /** Adds a file's row to the media store and returns the row's URI. */
    public static Uri index(ContentResolver resolver, File file) {
        long duration = readDuration(file);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static Uri find(ContentResolver resolver, String path) {
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            return cursor.moveToFirst()
                    ? Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0))
                    : null;
        }
    }

    /**
     * The duration in ms from the mvhd box inside the moov box of an MP4 file; 0 when the file has
     * none.
     */
    static long readDuration(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long end = file.length();
            long offset = 0;
            while (offset + 8 <= end) {
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - offset;
                }
                if (type.equals("moov")) {
                    // Step into the movie box: its children follow its header.
                    offset += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? 0 : units * 1000 / timescale;
                }
                if (size < header) {
                    return 0;
                }
                in.skipNBytes(size - header);
                offset += size;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
