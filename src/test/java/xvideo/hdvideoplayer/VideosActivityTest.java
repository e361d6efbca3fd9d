/*
 * Drives the video list screen under Robolectric, with ShadowMediaScanner indexing files. Each
 * test starts from empty test folders holding two indexed videos, opens the activity, and reads
 * rows as text through TestVideos.row. The helpers tap, long-press or rotate and then idle the
 * main looper, so posted work and scan callbacks run before any assertion. Dialogs are looked up
 * under the empty fragment tag. The tests cover newest-first order, selection mode and its menu,
 * rename numbering and failure, rotation, the primary-storage limit, delete, share, info,
 * navigation and the ad path.
 */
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
import org.robolectric.android.controller.ActivityController;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xvideo.hdvideoplayer.TestVideos.MOVIES;
import static xvideo.hdvideoplayer.TestVideos.make;
import static xvideo.hdvideoplayer.TestVideos.row;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class VideosActivityTest {

    /**
     * A folder outside Phone.STORAGE, used to check that rename and delete stay within primary
     * storage.
     */
    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    private File older;
    private File newer;
    private ActivityController<VideosActivity> controller;
    private VideosActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Clears Movies and Camera so that files from an earlier test do not appear in the list.
        TestVideos.start();
        // make writes 52 bytes plus one per second, so beach is 57 B; taken 100 gives a
        // last-modified time of 100 000 ms.
        older = make(MOVIES, "beach.mp4", 5, 100);
        // 3725 s is 1 h 2 min 5 s, shown as "1:2:05". The file is 3777 bytes, shown as 3.7 KB, and
        // taken 200 puts it first.
        newer = make(MOVIES, "city.mp4", 3725, 200);
        open();
    }

    /**
     * Rebuilds the activity so that files made after setUp get listed; TestVideos.list idles
     * before it returns the list.
     */
    private void open() {
        controller = Robolectric.buildActivity(VideosActivity.class).setup();
        activity = controller.get();
        list = TestVideos.list(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Phone.idle();
    }

    /**
     * Scrolls first because findViewByPosition returns null for a row that is not laid out.
     */
    private void longPress(int position) {
        list.scrollToPosition(position);
        Phone.idle();
        list.getLayoutManager().findViewByPosition(position).performLongClick();
    }

    private Dialog dialog() {
        // Throws a NullPointerException when no dialog fragment is showing, so a test fails here
        // if the tap opened nothing.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
    }

    private Intent started() {
        // Each call takes the oldest unread intent, so two calls in a row return different
        // intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsEveryVideoNewestFirstAndATapPlaysIt() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("city.mp4 | 3.7 KB | 1:2:05", row(list, 0));
        assertEquals("beach.mp4 | 57 B | 0:05", row(list, 1));

        // With no selection active, a tap plays the video: MainActivity receives the file's path
        // in the "uri" extra.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent play = started();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getPath(), play.getStringExtra("uri"));
    }

    private int resource(View view, boolean background) {
        // Returns the resource id that the background or the image drawable was created from,
        // which tells which icon state is shown.
        return shadowOf(background ? view.getBackground() : ((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void longPressSelectsAndTheMenuFollowsTheSelection() {
        View menu = activity.findViewById(R.id.selection_option_menu);
        View tabs = activity.findViewById(R.id.lv_selection);
        View info = activity.findViewById(R.id.iv_info);
        // A long press enters selection mode: the menu appears, the tabs hide and info shows its
        // single-file icon.
        longPress(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(R.drawable.ic_info1, resource(info, false));

        // In selection mode a tap toggles the row instead of playing it. With two rows selected,
        // info turns red and paths are listed newest first.
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(R.drawable.bg_tab_layout_red, resource(info, true));
        assertEquals(R.drawable.ic_select_all, resource(activity.findViewById(R.id.iv_select), false));
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), selected());
        click(R.id.iv_info);
        assertEquals("Select only single file", ShadowToast.getTextOfLatestToast());
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(R.drawable.ic_info1, resource(info, false));
        // With one row selected, select-all selects both, so info turns red again.
        click(R.id.iv_select);
        assertEquals(R.drawable.bg_tab_layout_red, resource(info, true));

        // Select toggles between all and none: clearing everything also hides the menu, and the
        // next click selects both rows again.
        click(R.id.iv_select);
        assertEquals(0, selected().size());
        assertEquals(View.GONE, menu.getVisibility());
        click(R.id.iv_select);
        assertEquals(2, selected().size());

        // The first back only leaves selection mode; the second one finishes the activity.
        activity.onBackPressed();
        assertEquals(0, selected().size());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private ArrayList<String> selected() {
        return ((VideoGridAdapter) list.getAdapter()).getSelectedPaths();
    }

    private void rename(int position, String name) {
        longPress(position);
        click(R.id.iv_rename);
        ((EditText) dialog().findViewById(R.id.ed_name)).setText(name);
        dialog().findViewById(R.id.btn_rename).performClick();
        // The list is fetched again because the rename rescans and reloads the rows.
        list = TestVideos.list(activity);
    }

    @Test
    public void renameKeepsTheExtensionAndTheListShowsTheNewName() {
        // Row 1 is beach; the dialog fills in the name without its extension.
        longPress(1);
        click(R.id.iv_rename);
        EditText name = dialog().findViewById(R.id.ed_name);
        assertEquals("beach", name.getText().toString());
        dialog().findViewById(R.id.iv_clear).performClick();
        assertEquals("", name.getText().toString());
        // An empty name disables the rename button.
        assertFalse(dialog().findViewById(R.id.btn_rename).isEnabled());
        name.setText("sea");
        // Typing "sea" yields sea.mp4, so the extension is kept.
        dialog().findViewById(R.id.btn_rename).performClick();
        list = TestVideos.list(activity);

        assertFalse(older.exists());
        assertTrue(new File(MOVIES, "sea.mp4").exists());
        assertEquals("sea.mp4 | 57 B | 0:05", row(list, 1));
        // The old path's scan reports no row: none may be deleted by a null address.
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().stream().allMatch(d -> d.getUri() != null));
    }

    @Test
    public void renameNumbersATakenNameAndKeepsANameWithoutADot() throws Exception {
        // Rows run newest first: city (200), beach (100), dune (50), clip (10). Renaming beach to
        // the taken name "city" gives city(0).mp4, and renaming dune next gives city(1).mp4.
        make(MOVIES, "dune.mp4", 1, 50);
        make(MOVIES, "clip", 1, 10);
        open();
        rename(1, "city");
        rename(2, "city");
        // clip has no dot, so the dialog shows the whole name and "take" is used as given.
        longPress(3);
        click(R.id.iv_rename);
        assertEquals("clip", ((EditText) dialog().findViewById(R.id.ed_name)).getText().toString());
        ((EditText) dialog().findViewById(R.id.ed_name)).setText("take");
        dialog().findViewById(R.id.btn_rename).performClick();
        assertEquals(Arrays.asList("city(0).mp4", "city(1).mp4", "city.mp4", "take"), Arrays.asList(sorted()));
    }

    @Test
    public void aRenameThatFailsKeepsTheSelectionAndClaimsNoSuccess() {
        // The file is gone from disk while its row remains, so the rename fails: no toast appears
        // and beach stays selected.
        assertTrue(older.delete());
        longPress(1);
        click(R.id.iv_rename);
        dialog().findViewById(R.id.btn_rename).performClick();
        Phone.idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList(older.getPath()), selected());
    }

    /** The screen turns: the activity and its dialogs are made anew from their saved state. */
    private void turn() {
        // Views of the old activity are dropped, so the list is looked up again on the new one.
        activity = controller.recreate().get();
        list = TestVideos.list(activity);
    }

    @Test
    public void aTurnedScreenKeepsTheInfoAndClosesRenameAndDelete() {
        // An open info dialog survives the rotation and still shows city.mp4.
        longPress(0);
        click(R.id.iv_info);
        turn();
        assertEquals("city.mp4", ((TextView) dialog().findViewById(R.id.tv_name)).getText());
        dialog().findViewById(R.id.btn_ok).performClick();
        Phone.idle();
        // Rename and delete dialogs are each opened and rotated in turn; neither may remain
        // afterwards.
        for (int button : new int[]{R.id.iv_rename, R.id.iv_delete}) {
            longPress(0);
            click(button);
            turn();
            assertNull(activity.getFragmentManager().findFragmentByTag(""));
        }
    }

    private String[] sorted() {
        // Sorting makes the comparison independent of the listing order.
        String[] names = MOVIES.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void renameAndDeleteLeaveFilesOutsidePrimaryStorage() throws Exception {
        // Taken 300, card.mp4 is the newest and sits at row 0, but it lies outside primary
        // storage.
        File elsewhere = make(outside.getRoot(), "card.mp4", 1, 300);
        open();
        longPress(0);
        click(R.id.iv_rename);
        assertEquals("Rename only internal files", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_delete);
        // Confirming the delete still leaves the outside file on disk.
        dialog().findViewById(R.id.delete_dialog_delete_btn).performClick();
        assertTrue(elsewhere.exists());
    }

    @Test
    public void deleteRemovesTheFileAndItsMediaStoreRow() {
        // Deleting city leaves beach alone at row 0.
        longPress(0);
        click(R.id.iv_delete);
        dialog().findViewById(R.id.delete_dialog_delete_btn).performClick();
        list = TestVideos.list(activity);

        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("beach.mp4 | 57 B | 0:05", row(list, 0));
    }

    @Test
    public void shareSendsTheChosenFilesAsProviderUris() {
        // Both rows are selected, so sharing sends two content URIs under the app's provider
        // authority, newest first.
        longPress(0);
        list.getLayoutManager().findViewByPosition(1).performClick();
        click(R.id.iv_share);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("xvideo.hdvideoplayer.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(1).getPath().endsWith("/Movies/beach.mp4"));
    }

    @Test
    public void infoShowsTheChosenFile() {
        longPress(0);
        click(R.id.iv_info);
        assertEquals("city.mp4", ((TextView) dialog().findViewById(R.id.tv_name)).getText());
        assertEquals(newer.getPath(), ((TextView) dialog().findViewById(R.id.tv_path)).getText());
        assertEquals("3kb", ((TextView) dialog().findViewById(R.id.tv_size)).getText());
        assertEquals("1:2:05 HH", ((TextView) dialog().findViewById(R.id.tv_duration)).getText());
        assertEquals(new java.text.SimpleDateFormat("d MMM yyyy,hh:mm").format(new java.util.Date(200_000)),
                ((TextView) dialog().findViewById(R.id.tv_date)).getText());
    }

    @Test
    public void tabsAndPrivacyOpenTheirPages() {
        // The folders tab starts FolderActivity and finishes this screen, the recent tab starts
        // RecentActivity, and the privacy icon opens an http page.
        click(R.id.rl_folders);
        assertEquals(FolderActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        click(R.id.rl_recent);
        assertEquals(RecentActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.iv_privacy_policy);
        Intent policy = started();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http", policy.getData().getScheme());
    }

    @Test
    public void onlineTheAdBarHoldsABannerAndAnAdTurnPlaysOnlineAndOffline() {
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.lv_adbar)).getChildAt(0)
                instanceof com.google.android.gms.ads.AdView);
        // Whenever a tap plays a video it resets playCount from 7 to 0 and still plays the tapped
        // file.
        VideosActivity.playCount = 7;
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(0, VideosActivity.playCount);
        assertEquals(newer.getPath(), started().getStringExtra("uri"));

        // With no active network, the offline path must reset the count and play the file as well.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideosActivity.playCount = 7;
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(0, VideosActivity.playCount);
        assertEquals(older.getPath(), started().getStringExtra("uri"));
    }
}
