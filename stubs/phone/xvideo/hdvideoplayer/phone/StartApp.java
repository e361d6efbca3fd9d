/*
 * The README's start command: plays the phone's part and no more. It indexes the videos of the
 * folder given as -Dvideos in the media store stand-in, grants the storage permission as a user
 * tapping Allow would, starts SplashActivity, lets its one-second forward run, and prints each row
 * that the videos screen then lists: name, size and duration, as the row shows them.
 */
package xvideo.hdvideoplayer.phone;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.SplashActivity;
import xvideo.hdvideoplayer.Activity.VideosActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.start();
        File[] files = new File(System.getProperty("videos")).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().matches("(?i).*\\.(mp4|m4v|3gp|mov|mkv|webm|avi)")) {
                ShadowMediaScanner.index(app.getContentResolver(), file);
            }
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("Splash asks for " + Arrays.toString(asked) + "; the user taps Allow.");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(151, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Phone.idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, next).setup().get();
        Phone.idle();
        RecyclerView list = videos.findViewById(R.id.videosRecycler);
        int count = list.getAdapter().getItemCount();
        System.out.println("Videos screen lists " + count + " video(s):");
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            Phone.idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            System.out.println("  " + text(row, R.id.tv_media_name) + " | " + text(row, R.id.tv_size)
                    + " | " + text(row, R.id.tvDuration));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
