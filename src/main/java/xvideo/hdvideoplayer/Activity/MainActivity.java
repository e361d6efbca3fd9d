/*
 * Plays one video full screen in a GiraffePlayer, but only once storage permission is held.
 * onResume checks the permission and then either calls initPlayer once or asks through
 * requestStoragePermission. onRequestPermissionsResult leads back to initPlayer on a grant.
 * initPlayer reads either a playlist and position (when the "flag" extra is true) or a single path
 * from the "uri" extra or the intent data. It records that path as recent, starts playback and
 * pauses on phone calls. The lifecycle callbacks forward to the player only once it exists, each
 * inside a try so a player failure does not end the screen.
 */
package xvideo.hdvideoplayer.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer.GiraffePlayer;
import tcking.github.com.giraffeplayer.recents.RecentsDatabase;
import xvideo.hdvideoplayer.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Null until initPlayer builds it; every lifecycle forward checks for null first.
     */
    GiraffePlayer player;
    /**
     * Filled from the "list" extra in playlist mode; videoPosition indexes into it.
     */
    ArrayList<String> playlist = new ArrayList<>();
    /**
     * Read from the "videoposition" and "cursorsize" extras, defaulting to 0 when absent, and
     * handed to the GiraffePlayer constructor.
     */
    int videoPosition=0,cursorSize=0;
    /**
     * Mirrors the "flag" extra: true selects playlist mode in initPlayer, false single-path mode.
     */
    Boolean fromList = false;
    /** Registered by initPlayer, and taken off again when the screen is destroyed. */
    PhoneStateListener callListener;
    /** Set once this screen has asked for the permission, so that a later resume does not ask again. */
    boolean permissionAsked;



    /**
     * Does nothing below Android 6.0 (M), where permissions are granted at install time. From M
     * on, the stored "Permission" flag decides between the runtime request and the settings page.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                SharedPreferences storagePref = PreferenceManager.getDefaultSharedPreferences(this);
                Boolean firstTime = true;
                try {
                    // A fresh install has no stored key, so the default true takes the request
                    // branch; a failed read leaves firstTime true as well.
                    firstTime = storagePref.getBoolean("Permission", true);
                } catch (Exception e) {
                }
                if (firstTime){
                    // 151 is the request code that onRequestPermissionsResult matches before
                    // starting the player.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 151);
                    // Written right after the request, so the next call (for example after a
                    // denial) goes to settings instead of asking again.
                    storagePref.edit().putBoolean("Permission", false).apply();
                }
                else {
                    // Once asked, the user is sent to the app's system settings page instead
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Playback starts only for request code 151 with the permission now held. A denial or any
        // other code calls requestStoragePermission again, which after the first ask opens the
        // settings page.
        if (requestCode == 151 && hasStoragePermission()) {
            initPlayer();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Returns the DATA column of the first row, or null. An empty cursor or a missing column makes
     * getString throw, and the catch closes the cursor and turns that into null too.
     */
    private String getPathFromUri(String content) {
        Cursor cursor = null;
        try {
            // No projection or selection is given, so all columns of the URI's rows are returned;
            // a failing query lands in the catch below.
            cursor = getContentResolver().query(Uri.parse(content), null,null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String stringPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                cursor.close();
                return stringPath;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return null;
    }

    /**
     * True without any check below API 23, since runtime permissions start there; otherwise asks
     * ContextCompat about write storage access through the application context.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M 
        	|| ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // An exception from the player falls through to the default back handling, which finishes
        // the activity.
        try {
            // When player.onBackPressed() returns true the back press is consumed and the activity
            // stays open.
            if (null != player && player.onBackPressed()) {
                return;
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (null != player) {
                player.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (null != player) {
                player.onDestroy();
            }
        } catch (Exception e) {
        }
        try {
            // Unregistering with LISTEN_NONE stops call-state callbacks from reaching this
            // destroyed screen's player.
            if (null != callListener) {
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (null != player) {
                player.onPause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initPlayer runs on the first resume with the permission, not in onCreate. Coming back
        // from the settings page with the permission granted therefore starts playback, and a
        // later resume goes on with the same player. Without it, only the first resume asks, so
        // coming back from the settings page does not open it again.
        if (hasStoragePermission()) {
            // The null check keeps a later resume from building a second player.
            if (null == player) {
                initPlayer();
            }
        } else if (!permissionAsked) {
            // Set before the request, so a resume that follows the permission dialog finds it
            // true.
            permissionAsked = true;
            requestStoragePermission();
        }
        // Runs after initPlayer, so a player created during this resume also receives onResume.
        try {
            if (null != player) {
                player.onResume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (null != player) {
                player.onPause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode needs API 19. The flags are set again on every focus gain, for
        // example after a dialog or on return from another app, so the bars hide again.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            try {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs in a fixed order: read extras, build the player, attach listeners, record and start
     * playback, then register the call listener. It is called from onResume while player is null
     * and from onRequestPermissionsResult.
     */
    public void initPlayer() {
        fromList = getIntent().getBooleanExtra("flag",false);
        try {
            if(fromList){
                videoPosition = getIntent().getIntExtra("videoposition",0);
                cursorSize=getIntent().getIntExtra("cursorsize",0);
                playlist=getIntent().getStringArrayListExtra("list");
            }
            else {
                videoPosition = getIntent().getIntExtra("videoposition",0);
                cursorSize=getIntent().getIntExtra("cursorsize",0);

            }
        } catch (Exception e) {
        }

        try {
            if(fromList){
                // The final boolean follows fromList, and the list argument is null in single-path
                // mode.
                player = new GiraffePlayer(MainActivity.this,videoPosition,cursorSize,playlist,true);
            }
            else {
                player = new GiraffePlayer(MainActivity.this,videoPosition,cursorSize,null,false);
            }

        } catch (Exception e) {
        }
        // If the extended constructor threw, the one-argument constructor is tried so the
        // lifecycle forwards still have a player.
        if(null==player) {
            try {
                player = new GiraffePlayer(MainActivity.this);
            } catch (Exception e2) {
            }
        }
        try {
            if (null != player) {
                // Completion finishes this screen, returning to whatever launched it.
                player.onComplete(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }).onVideoSize(new GiraffePlayer.OnVideoSizeListener() {
                    @Override
                    public void onVideoSize(int width, int height) {
                    }
                }).onError(new GiraffePlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                        // No toast while the activity is finishing, for example after onComplete
                        // has called finish.
                        if (!isFinishing()) {
                            Toast.makeText(getApplicationContext(), "video not supported.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } catch (Exception e2) {
        }
        if (fromList){
            try {
                RecentsDatabase recentsDatabase = new RecentsDatabase(this);
                recentsDatabase.openDatabases();
                // The path is recorded before playing; for example, videoPosition 2 in a five-item
                // list records and plays the third path.
                recentsDatabase.addRecent(playlist.get(videoPosition));
                recentsDatabase.close();

                player.play(playlist.get(videoPosition));
                // The title is the file name alone, such as "a.mp4" for "/sdcard/Movies/a.mp4".
                player.setTitle(new File(playlist.get(videoPosition)).getName());
            } catch (Exception e3) {
            }
        }
        else{
            String path = null;
            try {
                if (getIntent().hasExtra("uri")) {
                    path = getIntent().getExtras().getString("uri");
                } else {
                    // With no "uri" extra, the intent data string is used, such as a content URI
                    // sent by another app.
                    path = getIntent().getDataString();
                    // Content URIs from the intent data are resolved to a file path where possible
                    try {
                        String stringPath = getPathFromUri(path);
                        if (stringPath != null) {
                            path = stringPath;
                        }
                    } catch (Exception e2) {
                    }
                }
            } catch (Exception e3) {
            }
            // If neither source gives a path, nothing is recorded or played and the screen stays
            // open.
            if (path != null) {
                try {
                    RecentsDatabase recentsDatabase = new RecentsDatabase(this);
                    recentsDatabase.openDatabases();
                    recentsDatabase.addRecent(path);
                    recentsDatabase.close();
                } catch (Exception e3) {
                }
                player.play(path);
                // The title is the text after the last separator. With no separator, lastIndexOf
                // gives -1, so the substring starts at 0 and the whole path is shown.
                player.setTitle(path.substring(path.lastIndexOf(File.separator)+ 1));
            }
        }
        try {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // Both ringing and an answered call trigger the same player.pause() call.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        player.pause();
                    }
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        player.pause();
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e4) {
        }
    }

}
