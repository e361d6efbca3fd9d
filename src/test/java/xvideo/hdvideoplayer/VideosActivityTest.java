package xvideo.hdvideoplayer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import xvideo.hdvideoplayer.Activity.FolderActivity;
import xvideo.hdvideoplayer.Activity.MainActivity;
import xvideo.hdvideoplayer.Activity.RecentActivity;
import xvideo.hdvideoplayer.Activity.VideosActivity;
import xvideo.hdvideoplayer.phone.Phone;
import xvideo.hdvideoplayer.phone.ShadowMediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xvideo.hdvideoplayer.TestVideos.MOVIES;
import static xvideo.hdvideoplayer.TestVideos.make;
import static xvideo.hdvideoplayer.TestVideos.row;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class VideosActivityTest {

    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    private File older;
    private File newer;
    private VideosActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestVideos.start();
        older = make(MOVIES, "beach.mp4", 5, 100);
        newer = make(MOVIES, "city.mp4", 3725, 200);
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
        list = TestVideos.list(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Phone.idle();
    }

    private void longPress(int position) {
        list.getLayoutManager().findViewByPosition(position).performLongClick();
    }

    private Dialog dialog() {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsEveryVideoNewestFirstAndATapPlaysIt() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("city.mp4 | 52 B | 1:2:05", row(list, 0));
        assertEquals("beach.mp4 | 52 B | 0:05", row(list, 1));

        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent play = started();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getPath(), play.getStringExtra("uri"));
    }
}
