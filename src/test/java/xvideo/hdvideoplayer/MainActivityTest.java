/*
 * Robolectric tests of the player screen. setUp grants write storage permission and makes two
 * Movies videos, and play builds MainActivity from a chosen intent through setup. video reads,
 * through ShadowVideoView, the path, state and listeners the activity set on its VideoView. The
 * tests fire those listeners by hand in place of a media player. They cover list playback and
 * recents, the uri extra and view intents, pausing for the screen and for calls, the permission
 * flow, errors and landscape. recents reads the RecentsDatabase the activity writes to.
 */
package xvideo.hdvideoplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tcking.github.com.giraffeplayer.recents.RecentsDatabase;
import xvideo.hdvideoplayer.Activity.MainActivity;
import xvideo.hdvideoplayer.phone.ShadowMediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xvideo.hdvideoplayer.TestVideos.MOVIES;
import static xvideo.hdvideoplayer.TestVideos.make;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class MainActivityTest {

    private File beach;
    private File city;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestVideos.start();
        // Granted for every test, so the permission test has to deny it explicitly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        beach = make(MOVIES, "beach.mp4", 5, 100);
        city = make(MOVIES, "city.mp4", 75, 200);
    }

    private MainActivity play(Intent intent) {
        // controller is replaced on each call, so video and title always read the most recent
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private Intent list(int position) {
        // The same extras FolderActivity sends, plus cursorsize 2, so the list ends after city.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(beach.getPath(), city.getPath())))
                .putExtra("videoposition", position).putExtra("cursorsize", 2).putExtra("flag", true);
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
    }

    private String title() {
        return ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString();
    }

    private ArrayList<String> recents() {
        RecentsDatabase recents = new RecentsDatabase(RuntimeEnvironment.getApplication());
        recents.openDatabases();
        return recents.getRecents();
    }

    @Test
    public void playsTheListEntryRecordsItAndGoesOnToTheNextUntilTheLast() {
        MainActivity activity = play(list(0));
        assertEquals(beach.getPath(), video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals("beach.mp4", title());
        // Starting playback records the played path in recents.
        assertEquals(Arrays.asList(beach.getPath()), recents());

        // Completion is fired by hand with a null player, which the listener never reads. The
        // first goes on to city; the second, at the last entry, finishes the activity.
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(city.getPath(), video().getVideoPath());
        assertEquals("city.mp4", title());
        assertFalse(activity.isFinishing());
        video().getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsTheUriExtraAViewedPathOrAMediaStoreUri() {
        // The uri extra plays that path; with no list, completion finishes the activity.
        MainActivity activity = play(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("uri", city.getPath()));
        assertEquals(city.getPath(), video().getVideoPath());
        assertEquals("city.mp4", title());
        video().getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());

        // A VIEW intent with a file path plays it directly. A MediaStore content URI is resolved
        // to its file, and row 1 here is beach.
        play(new Intent(Intent.ACTION_VIEW, Uri.parse(city.getPath())));
        assertEquals(city.getPath(), video().getVideoPath());
        assertEquals("city.mp4", title());
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        play(new Intent(Intent.ACTION_VIEW, row));
        assertEquals(beach.getPath(), video().getVideoPath());
        assertEquals("beach.mp4", title());
        // City, played twice, is listed once, behind beach, which was played most recently.
        assertEquals(Arrays.asList(beach.getPath(), city.getPath()), recents());
    }

    @Test
    public void pausesWithTheScreenOrACallAndGoesOnWhereItWas() {
        MainActivity activity = play(list(1));
        VideoView view = activity.findViewById(R.id.video_view);
        // Sets the shadow's current position, which the player saves on pause.
        view.seekTo(4000);
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        // On the phone the stopped screen's surface goes, and the video's position with it.
        view.seekTo(0);
        // Resume seeks back to the saved 4000 ms and starts, and the city path is still set.
        controller.start().resume();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(4000, view.getCurrentPosition());
        assertEquals(city.getPath(), video().getVideoPath());

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        view.seekTo(5000);
        // A ringing call pauses at once, before the screen stops; restart and resume then bring
        // back the saved 5000 ms.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        controller.pause().stop();
        view.seekTo(0);
        controller.restart().resume();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(5000, view.getCurrentPosition());

        // After destroy the player is stopped, and a later call state change does not start it.
        controller.destroy();
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
    }

    @Test
    public void withoutThePermissionItAsksOnceThenOpensTheSettingsPageOnceEachTry() {
        // Overrides the grant from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = play(list(0));
        // 151 is the request code the result is then delivered with.
        assertEquals(151, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes the first started activity off the queue, so the next read sees what the denial
        // starts.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(151, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial opens the app details settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Back from the settings page without granting.
        controller.pause().stop().restart().resume();
        // Coming back without the permission neither asks again nor opens anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A new launch that is still denied goes straight to the settings page.
        activity = play(list(0));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailureShowsNotSupported() {
        play(list(0));
        // The listener returns true, so the platform shows no dialog of its own, and the activity
        // shows a toast instead.
        assertTrue(video().getOnErrorListener().onError(null, 1, 0));
        assertEquals("video not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inLandscapeTheTitleHidesAndBackTurnsToPortrait() {
        MainActivity activity = play(list(0));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // GiraffePlayer.onBackPressed reads the resources' configuration, so it is set to
        // landscape along with the one passed in.
        activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title).getVisibility());

        // In landscape, back turns the screen to portrait and does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
