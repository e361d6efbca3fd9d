/*
 * Robolectric tests of the folder screen, with ShadowMediaScanner installed as a shadow. setUp
 * makes three videos in two folders through TestVideos, opens FolderActivity and finds its list.
 * The helpers tap rows, press back and click views, each followed by Phone.idle so posted work
 * finishes before the asserts run. The tests go from the folder list into Movies and check its
 * rows, the play intent, the selection menu, rename, delete, share, info and the tabs.
 */
package xvideo.hdvideoplayer;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import xvideo.hdvideoplayer.Activity.FolderActivity;
import xvideo.hdvideoplayer.Activity.MainActivity;
import xvideo.hdvideoplayer.Activity.RecentActivity;
import xvideo.hdvideoplayer.Activity.VideosActivity;
import xvideo.hdvideoplayer.adapter.VideoAdapter;
import xvideo.hdvideoplayer.phone.Phone;
import xvideo.hdvideoplayer.phone.ShadowMediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xvideo.hdvideoplayer.TestVideos.CAMERA;
import static xvideo.hdvideoplayer.TestVideos.MOVIES;
import static xvideo.hdvideoplayer.TestVideos.make;
import static xvideo.hdvideoplayer.TestVideos.row;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class FolderActivityTest {

    private File beach;
    private File city;
    private FolderActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestVideos.start();
        // Rows later show beach as 0:05 and city as 1:15, matching the 5 and 75 passed here.
        // Movies ends up with two videos and Camera with one.
        beach = make(MOVIES, "beach.mp4", 5, 100);
        make(CAMERA, "cat.mp4", 1, 150);
        city = make(MOVIES, "city.mp4", 75, 200);
        // setup runs the activity through create, start and resume, so the list is on screen
        // before each test.
        activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        list = TestVideos.list(activity);
    }

    private void tap(int position) {
        // findViewByPosition returns only rows that are laid out, so the position must be visible.
        list.getLayoutManager().findViewByPosition(position).performClick();
        Phone.idle();
    }

    private void openMovies() {
        // Enters Movies, then long-presses its first row, beach, which puts it in selection;
        // rename, delete, info and share then act on beach.
        tap(0);
        list.getLayoutManager().findViewByPosition(0).performLongClick();
    }

    private void back() {
        activity.onBackPressed();
        Phone.idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Phone.idle();
    }

    private View dialogView(int id) {
        // Finds the DialogFragment that the activity added with an empty tag, then a view inside
        // its dialog.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(id);
    }

    @Test
    public void foldersOpenTheirVideosAndATapPlaysWithTheFoldersList() {
        // Folder rows read name and video count; Movies, with two files, comes before Camera, with
        // one.
        assertEquals("Movies | 2 Videos", row(list, 0));
        assertEquals("Camera | 1 Videos", row(list, 1));

        tap(0);
        assertEquals("beach.mp4 | 57 B | 0:05", row(list, 0));
        assertEquals("city.mp4 | 127 B | 1:15", row(list, 1));
        // Tapping city sends the whole folder as the list extra, index 1 as videoposition and flag
        // true: the extras MainActivity reads for list playback.
        tap(1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList(beach.getPath(), city.getPath()), play.getStringArrayListExtra("list"));
        assertEquals(1, play.getIntExtra("videoposition", -1));
        assertTrue(play.getBooleanExtra("flag", false));

        // The first back returns from the videos to the folder list; the second finishes the
        // screen.
        back();
        assertEquals("Movies | 2 Videos", row(list, 0));
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionInAFolderTogglesTheMenuAndBackClearsIt() {
        openMovies();
        View menu = activity.findViewById(R.id.selection_option_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With beach already selected, tapping city adds it, so rename refuses with a toast
        // instead of a dialog.
        list.getLayoutManager().findViewByPosition(1).performClick();
        click(R.id.iv_rename);
        assertEquals("Select only single file", ShadowToast.getTextOfLatestToast());
        list.getLayoutManager().findViewByPosition(1).performClick();
        // Reset so the next assertion sees a toast from the second rename, not the first.
        ShadowToast.reset();
        // City was just unselected; iv_select then selects both files, so rename refuses again.
        click(R.id.iv_select);
        click(R.id.iv_rename);
        assertEquals("Select only single file", ShadowToast.getTextOfLatestToast());
        // iv_select toggles: a second press clears everything and hides the menu, and a third
        // selects both files again.
        click(R.id.iv_select);
        assertEquals(View.GONE, menu.getVisibility());
        click(R.id.iv_select);
        assertEquals(2, ((VideoAdapter) list.getAdapter()).getSelectedPaths().size());
        // Back while selecting clears the selection and stays on the folder, showing lv_selection
        // again.
        back();
        assertEquals(0, ((VideoAdapter) list.getAdapter()).getSelectedPaths().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_selection).getVisibility());
    }

    @Test
    public void renameInAFolderNumbersATakenNameAndShowsIt() throws Exception {
        // city.mp4 and city(0).mp4 both exist, so renaming beach to city must skip both names and
        // land on city(1).mp4.
        assertTrue(new File(MOVIES, "city(0).mp4").createNewFile());
        openMovies();
        click(R.id.iv_rename);
        // The dialog opens with the selected file's name without its extension.
        assertEquals("beach", ((EditText) dialogView(R.id.ed_name)).getText().toString());
        ((EditText) dialogView(R.id.ed_name)).setText("city");
        dialogView(R.id.btn_rename).performClick();
        Phone.idle();

        assertFalse(beach.exists());
        assertTrue(new File(MOVIES, "city(1).mp4").exists());
        // The renamed row keeps beach's size and duration.
        assertEquals("city(1).mp4 | 57 B | 0:05", row(list, 1));
        // Every delete made on the content resolver must name a URI.
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().stream().allMatch(d -> d.getUri() != null));
    }

    @Test
    public void aRenameThatFailsInAFolderClaimsNoSuccess() {
        // Removing beach from disk first makes the rename fail. No toast may appear, and beach
        // stays selected.
        assertTrue(beach.delete());
        openMovies();
        click(R.id.iv_rename);
        dialogView(R.id.btn_rename).performClick();
        Phone.idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, ((VideoAdapter) list.getAdapter()).getSelectedPaths().size());
    }

    @Test
    public void deleteInAFolderRemovesTheFileAndItsRow() {
        openMovies();
        click(R.id.iv_delete);
        dialogView(R.id.delete_dialog_delete_btn).performClick();
        Phone.idle();

        assertFalse(beach.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("city.mp4 | 127 B | 1:15", row(list, 0));
        back();
        // Back on the folder list, the Movies count has dropped from two to one.
        assertEquals("Movies | 1 Videos", row(list, 0));
    }

    @Test
    public void shareAndInfoInAFolderUseTheChosenFile() {
        openMovies();
        click(R.id.iv_info);
        assertEquals("beach.mp4", ((TextView) dialogView(R.id.tv_name)).getText());
        // Info shows the duration with an SS suffix: 0:05 SS for beach.
        assertEquals("0:05 SS", ((TextView) dialogView(R.id.tv_duration)).getText());
        click(R.id.iv_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Share sends stream URIs under the app's own provider authority.
        assertEquals("xvideo.hdvideoplayer.provider", uris.get(0).getAuthority());
    }

    @Test
    public void tabsOpenTheOtherScreens() {
        // Each tab click starts the other screen; the privacy icon starts an ACTION_VIEW intent.
        click(R.id.rl_video);
        assertEquals(VideosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.rl_recent);
        assertEquals(RecentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.iv_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
