/*
 * Shows a splash image, makes sure write access to external storage is granted, then opens the
 * videos screen after a one-second delay. onResume and the permission result each lead either to
 * startVideosActivity, whose delayed launch runs at most once per instance, or to
 * requestStoragePermission. That method shows the system prompt only the first time, as recorded
 * in a default shared preference, and later opens the app's settings page.
 */
package xvideo.hdvideoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import xvideo.hdvideoplayer.Activity.VideosActivity;

public class SplashActivity extends AppCompatActivity {
    Boolean initialized = true;
    /** Set once this screen has asked for the permission, so that a later resume does not ask again. */
    boolean permissionAsked;
    /** Set once the videos screen is on its way, so that it is started only once. */
    boolean videosStarting;


    /**
     * Both onResume and a granted permission result call this; only the first call starts the
     * videos screen.
     */
    private void startVideosActivity() {
        if (this.videosStarting) {
            return;
        }
        // Set before posting, so a second call during the one-second wait returns early instead of
        // queuing another launch.
        this.videosStarting = true;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                Intent startVideoActivityIntent = new Intent(SplashActivity.this, VideosActivity.class);
                // Clearing the task removes this screen from the back stack, so going back from
                // the videos screen does not return here.
                startVideoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startVideoActivityIntent);
                finish();
            }
        }, 1000L);
    }

    // Asks for the permission the first time, afterwards opens the app's settings page
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean firstTime = true;

            try {
                // The catch keeps true if the stored value is not a boolean.
                firstTime = shared.getBoolean("Permission", true);
            } catch (Exception e) {
            }

            if (firstTime) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 151);
                // Stored right after asking, so every later call opens the settings page, whatever
                // the user answered.
                shared.edit().putBoolean("Permission", false).apply();
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When the user comes back from settings, onResume checks the permission again and
                // starts the videos screen if it was granted there.
                this.startActivity(intent);
            }

        }

    }

    public boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        ImageView view = (ImageView) this.findViewById(R.id.imageView);
        Glide.with(this.getApplicationContext()).load(R.drawable.splash_screen).into(view);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 151 && this.hasStoragePermission()) {
            this.startVideosActivity();
        } else {
            // A denial, or any other request code, comes here; after the first prompt this opens
            // the settings page.
            this.requestStoragePermission();
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.hasStoragePermission()) {
            this.startVideosActivity();
        }
        else if (!this.permissionAsked) {
            // Set before asking, so the resume that follows the permission dialog does not ask
            // again.
            this.permissionAsked = true;
            this.requestStoragePermission();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied on every focus gain, such as after a dialog closes; sticky immersive keeps
            // the status and navigation bars hidden except for a brief swipe.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }
}
