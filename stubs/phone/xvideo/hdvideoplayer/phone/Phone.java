/*
 * Stand-in for the phone around the app under Robolectric, shared by the start driver and the
 * tests: it installs the media store stand-in, makes /storage/emulated/0 the primary storage, and
 * lets the main thread run what is due, as the phone's would on its own.
 */
package xvideo.hdvideoplayer.phone;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    /** The phone's primary storage, the only place where the app renames and deletes. */
    public static final File STORAGE = new File("/storage/emulated/0");

    private Phone() {
    }

    public static void start() {
        MediaStoreProvider.install();
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Background work (loaders, tasks) runs at once; its results still reach the main thread
        // as messages.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets the main thread run everything due within the next second, frames included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
