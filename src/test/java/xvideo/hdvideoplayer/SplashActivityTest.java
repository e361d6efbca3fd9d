/*
 * Checks the splash screen's storage-permission flow under Robolectric. setUp builds the activity,
 * confirms it asked for a permission with request code 151, and consumes the system dialog's
 * intent. Each test then passes a result back through onRequestPermissionsResult with that same
 * code. A grant must open the videos screen after exactly one second of main-looper time and close
 * the splash, while a denial must send the user to the app's own settings page.
 */
package xvideo.hdvideoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import xvideo.hdvideoplayer.Activity.VideosActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> controller;
    private ShadowActivity splash;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The shadow records started intents, and getNextStartedActivity removes each one it
        // returns, so the dialog intent read below no longer shows up in the tests.
        splash = shadowOf(controller.get());
        // Code 151 must match the code the tests hand back to onRequestPermissionsResult.
        assertEquals(151, splash.getLastRequestedPermission().requestCode);
        // The system's permission dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", splash.getNextStartedActivity().getAction());
    }

    @Test
    public void grantedPermissionOpensTheVideosScreenAfterOneSecond() {
        // Grants the permission on the application as well, so that any later permission check
        // agrees with the result array passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().onRequestPermissionsResult(151, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // After 900 ms nothing has started yet; the next 100 ms reach the one-second mark (900 +
        // 100 = 1000), and only then does the videos screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(splash.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = splash.getNextStartedActivity();
        assertEquals(VideosActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it forwards, so back does not return to it.
        assertEquals(true, controller.get().isFinishing());
    }

    @Test
    public void asksOnceThenOpensTheSettingsPage() {
        // No grant is made on the application here, so the denial stands.
        controller.get().onRequestPermissionsResult(151, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent settings = splash.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names the app's own package, so the settings page opened is this app's
        // details page.
        assertEquals("package:xvideo.hdvideoplayer", settings.getDataString());
    }
}
