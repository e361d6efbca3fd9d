/*
 * Robolectric tests of the recents screen. setUp makes two videos and an eight-byte unread.mp4,
 * records four recents, one of them a path with no file, and opens RecentActivity. recents reads
 * the stored list back, and choose drives a long press into a row's popup menu. The tests check
 * which rows show and in what order, the play intent, removing and clearing, the tabs, and whether
 * a banner appears online and offline.
 */
package xvideo.hdvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import tcking.github.com.giraffeplayer.recents.RecentsDatabase;
import xvideo.hdvideoplayer.Activity.FolderActivity;
import xvideo.hdvideoplayer.Activity.MainActivity;
import xvideo.hdvideoplayer.Activity.RecentActivity;
import xvideo.hdvideoplayer.Activity.VideosActivity;
import xvideo.hdvideoplayer.phone.Phone;
import xvideo.hdvideoplayer.phone.ShadowMediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xvideo.hdvideoplayer.TestVideos.MOVIES;
import static xvideo.hdvideoplayer.TestVideos.make;
import static xvideo.hdvideoplayer.TestVideos.row;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class RecentActivityTest {

    private File beach;
    private File city;
    private File unread;
    private RecentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestVideos.start();
        beach = make(MOVIES, "beach.mp4", 5, 100);
        // 3725 shows up later as 1:2:05, one hour, two minutes and five seconds.
        city = make(MOVIES, "city.mp4", 3725, 200);
        unread = new File(MOVIES, "unread.mp4");
        // Written directly rather than through make; its row later shows 8 B and 00:00.
        Files.write(unread.toPath(), new byte[8]);
        RecentsDatabase recents = new RecentsDatabase(RuntimeEnvironment.getApplication());
        recents.openDatabases();
        // gone.mp4 is recorded but never created, so of four recents the screen lists three.
        for (String path : new String[]{beach.getPath(), MOVIES + "/gone.mp4", city.getPath(), unread.getPath()}) {
            recents.addRecent(path);
        }
        // Closed here; the activity and recents() open instances of their own.
        recents.close();
        activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
        list = TestVideos.list(activity);
    }

    private ArrayList<String> recents() {
        RecentsDatabase recents = new RecentsDatabase(activity);
        recents.openDatabases();
        ArrayList<String> paths = recents.getRecents();
        recents.close();
        return paths;
    }

    @Test
    public void listsExistingRecentsNewestFirstAndATapPlaysThatList() {
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: unread was added last. city's 3725 gives 1:2:05 and its size 3.7 KB.
        assertEquals("unread.mp4 | 8 B | 00:00", row(list, 0));
        assertEquals("city.mp4 | 3.7 KB | 1:2:05", row(list, 1));
        assertEquals("beach.mp4 | 57 B | 0:05", row(list, 2));
        // Loading the screen drops gone.mp4 from the stored recents as well as from the list.
        assertEquals(Arrays.asList(unread.getPath(), city.getPath(), beach.getPath()), recents());

        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // The tap passes the full list shown and the tapped index, as the folder screen does.
        assertEquals(Arrays.asList(unread.getPath(), city.getPath(), beach.getPath()), play.getStringArrayListExtra("list"));
        assertEquals(1, play.getIntExtra("videoposition", -1));
    }

    /** Holds a finger on the row for 700 ms, which shows the popup and opens no player. */
    private void choose(int position, int item) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Both events share the down time. The up event comes 700 ms later, after the looper has
        // passed the long-press timeout.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 10, 10, 0));
        Phone.idle();
        // The long press must not also count as a click that starts the player.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item is chosen by calling the menu's listener directly.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Phone.idle();
    }

    @Test
    public void longPressRemovesOneOrClearsAll() {
        // Removing row 1, city, leaves unread and beach, and beach moves up to row 1.
        choose(1, R.id.remove_recent);
        assertEquals(Arrays.asList(unread.getPath(), beach.getPath()), recents());
        assertEquals("beach.mp4 | 57 B | 0:05", row(list, 1));
        choose(0, R.id.clear_all);
        assertEquals(0, recents().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tabsOpenTheOtherScreens() {
        activity.findViewById(R.id.rl_video).performClick();
        assertEquals(VideosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_folders).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_privacy_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void adsShowOnlineAndNotOffline() {
        // With the default network, the ad bar holds one banner.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.lv_adbar)).getChildCount());
        // adCounter is static. It is set to 3 before the tap; the tap resets it to 0 and still
        // starts the player.
        RecentActivity.adCounter = 3;
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(0, RecentActivity.adCounter);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, which NetworkUtil.isConnected reports as offline, each
        // screen built afterwards leaves its ad bar empty.
        shadowOf(network).setActiveNetworkInfo(null);
        for (Class<? extends android.app.Activity> screen : Arrays.asList(VideosActivity.class, FolderActivity.class, RecentActivity.class)) {
            android.app.Activity offline = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screen.getSimpleName(), 0, ((ViewGroup) offline.findViewById(R.id.lv_adbar)).getChildCount());
        }
    }
}
