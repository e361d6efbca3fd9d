/*
 * Wraps the activity's VideoView and title TextView in a small player. The constructor finds both
 * views, attaches a MediaController, and installs prepared, error and completion listeners. Those
 * listeners forward to callbacks that the chainable onComplete, onVideoSize and onError set later.
 * With fromList set, completion moves videoPosition through playlist while the next index stays
 * below cursorSize, playing and retitling each entry; otherwise the complete callback runs.
 * onPause and onResume share pausedPosition, so a video that was playing when paused restarts from
 * that time.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import xvideo.hdvideoplayer.R;

/**
 * Plays videos in the VideoView of activity_main, under a title bar, with a MediaController for
 * play, pause and seeking. With a playlist it goes on to the next entry when a video ends.
 */
public class GiraffePlayer {

    /**
     * Receives the frame width and height in pixels, read from the MediaPlayer once a video is
     * prepared.
     */
    public interface OnVideoSizeListener {
        void onVideoSize(int width, int height);
    }

    /**
     * Receives the what and extra codes exactly as the platform error listener passed them.
     */
    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final Activity activity;
    private final VideoView videoView;
    private final TextView titleView;
    private final ArrayList<String> playlist;
    /**
     * When false, the completion listener never reads playlist or cursorSize.
     */
    private final boolean fromList;
    /**
     * Upper bound for advancing: index cursorSize - 1 is the last entry played. It is taken as
     * given, not from playlist.size().
     */
    private final int cursorSize;
    /**
     * Index in playlist of the entry now playing; only the completion listener changes it after
     * construction.
     */
    private int videoPosition;
    private Runnable completeListener;
    private OnVideoSizeListener videoSizeListener;
    private OnErrorListener errorListener;
    /**
     * Where onPause stopped a playing video, for onResume to go on from; -1 when nothing waits.
     */
    private int pausedPosition = -1;

    public GiraffePlayer(Activity activity) {
        // Without a playlist, fromList is false, so every completion goes to the complete
        // callback.
        this(activity, 0, 0, null, false);
    }

    public GiraffePlayer(Activity activity, int videoPosition, int cursorSize, ArrayList<String> playlist, boolean fromList) {
        this.activity = activity;
        this.videoPosition = videoPosition;
        this.cursorSize = cursorSize;
        this.playlist = playlist;
        this.fromList = fromList;
        videoView = activity.findViewById(R.id.video_view);
        titleView = activity.findViewById(R.id.tv_title);
        videoView.setMediaController(new MediaController(activity));
        // The listener fields are read when each event fires, not captured here, so callbacks set
        // after construction still take effect.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(what, extra);
                }
                // Handled here, so the system shows no dialog of its own.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Example: with cursorSize 2 at videoPosition 0, 1 < 2 holds and entry 1 plays. At
                // position 1, 2 < 2 fails and the complete callback runs instead.
                if (GiraffePlayer.this.fromList && GiraffePlayer.this.videoPosition + 1 < GiraffePlayer.this.cursorSize) {
                    GiraffePlayer.this.videoPosition++;
                    String next = GiraffePlayer.this.playlist.get(GiraffePlayer.this.videoPosition);
                    play(next);
                    // The title is the last path segment, so /x/city.mp4 shows as city.mp4.
                    setTitle(new File(next).getName());
                } else if (completeListener != null) {
                    completeListener.run();
                }
            }
        });
    }

    /**
     * Each setter returns this for chaining; passing null turns the callback off, since every call
     * site checks for null.
     */
    public GiraffePlayer onComplete(Runnable completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public GiraffePlayer onVideoSize(OnVideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * start comes right after setVideoPath; VideoView holds the start request until the new source
     * is prepared.
     */
    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void onPause() {
        // The position is saved only while playing. A video the user had already paused keeps
        // pausedPosition as it was, so it does not restart on resume.
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
        }
        videoView.pause();
    }

    public void onResume() {
        // Seeking before start makes playback go on at the saved time. Resetting to -1 makes a
        // second onResume do nothing.
        if (pausedPosition >= 0) {
            videoView.seekTo(pausedPosition);
            videoView.start();
            pausedPosition = -1;
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    /**
     * Pauses as onPause does, keeping the position for onResume, as when a call comes in.
     */
    public void pause() {
        onPause();
    }

    /**
     * In landscape, back turns the screen to portrait and is used; in portrait it is not.
     */
    public boolean onBackPressed() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the orientation is requested here; the title's visibility follows when
            // onConfigurationChanged receives the new configuration.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title with GONE, which frees its space; portrait and undefined
        // orientations show it.
        titleView.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }
}
