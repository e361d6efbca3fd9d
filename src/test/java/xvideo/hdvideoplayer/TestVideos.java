package xvideo.hdvideoplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import xvideo.hdvideoplayer.phone.Phone;
import xvideo.hdvideoplayer.phone.ShadowMediaScanner;

/** Videos for the tests: the smallest MP4 files whose header gives a duration, indexed as the phone would. */
final class TestVideos {

    static final File MOVIES = new File(Phone.STORAGE, "Movies");
    static final File CAMERA = new File(Phone.STORAGE, "Camera");

    /** Starts the phone with empty test folders. */
    static void start() {
        Phone.start();
        for (File dir : new File[]{MOVIES, CAMERA}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            dir.mkdirs();
        }
    }

    /** Writes and indexes a video of 52 bytes and one more a second; a larger taken is newer. */
    static File make(File dir, String name, int seconds, long taken) throws IOException {
        File file = new File(dir, name);
        ByteBuffer mp4 = ByteBuffer.allocate(52 + seconds).putInt(16).put(ascii("ftypisom")).putInt(0)
                .putInt(36).put(ascii("moov")).putInt(28).put(ascii("mvhd")).putInt(0)
                .putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        Files.write(file.toPath(), mp4.array());
        file.setLastModified(taken * 1000);
        ShadowMediaScanner.index(RuntimeEnvironment.getApplication().getContentResolver(), file);
        return file;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** The texts a list row shows, joined by " | ". */
    static String row(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.tv_media_name, R.id.tv_size, R.id.tvDuration}) {
            TextView text = row.findViewById(id);
            if (text != null) {
                texts.append(texts.length() == 0 ? "" : " | ").append(text.getText());
            }
        }
        return texts.toString();
    }

    static RecyclerView list(android.app.Activity activity) {
        Phone.idle();
        return activity.findViewById(R.id.videosRecycler);
    }
}
