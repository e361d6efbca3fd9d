/*
 * Lists the device's videos from MediaStore in a one-column grid and lets the user share, rename,
 * delete or inspect the ones selected. onCreate binds the views, starts banner and interstitial
 * ads only when a network is connected, and starts loader 1. onCreateLoader queries external video
 * media, newest first, and onLoadFinished passes the cursor to showVideos, which builds a fresh
 * VideoGridAdapter. The adapter reports selection changes to onSelectionChanged, which sets
 * singleSelection, and onClick reads that flag together with the adapter's selected paths. Rename
 * and delete touch only paths under /storage/emulated/0/ and then rescan so MediaStore rows follow
 * the files.
 */
package xvideo.hdvideoplayer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer.util.AdBanner;
import tcking.github.com.giraffeplayer.util.NetworkUtil;
import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.VideoGridAdapter;
import xvideo.hdvideoplayer.dialog.DeleteDialogFragment;
import xvideo.hdvideoplayer.dialog.InfoDialogFragment;
import xvideo.hdvideoplayer.dialog.RenameDialogFragment;

/**
 * Acts as its own loader callback, click listener and adapter selection listener, so one instance
 * routes all three kinds of events.
 */
public class VideosActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, VideoGridAdapter.SelectionListener {
    /**
     * Null until the first load finishes and replaced on each later load; onBackPressed checks for
     * null before using it.
     */
    private VideoGridAdapter adapter;
    private RecyclerView videosRecycler;
    /**
     * Stays null when offline or when creating the ad throws, and is handed to the adapter in that
     * state.
     */
    private InterstitialAd interstitialAd;
    FrameLayout adContainer;
    RelativeLayout folderLayout;
    RelativeLayout recentLayout;
    ImageView shareIcon;
    ImageView renameIcon;
    ImageView deleteIcon;
    ImageView infoIcon;
    ImageView selectIcon;
    ImageView privacyIcon;
    LinearLayout optionMenu;
    LinearLayout selectionLayout;
    /**
     * Read in onCreate from the same preference key that onBackPressed increments, so both see one
     * shared stored count.
     */
    int launchCount;
    int backPressCount;
    /**
     * Static reference set in onCreate to the most recently created instance of this activity.
     */
    public static Activity instance;

    /**
     * Public static counter starting at 5; nothing in this class reads or changes it.
     */
    public static int playCount = 5;

    /**
     * Starts true, is set by selection modes 1 and 2, and gates the info and rename actions.
     */
    Boolean singleSelection = true;

    /**
     * Reads from this activity's own private preferences file and returns 0 when the key has never
     * been written.
     */
    private int loadCount(String key) {
        SharedPreferences pre = getPreferences(Context.MODE_PRIVATE);
        return pre.getInt(key, 0);
    }

    /**
     * Both are reset to 0 before each rename dialog and advanced by uniqueFile, so numbering
     * restarts at (0) for every rename.
     */
    private int renameCount = 0;
    private int duplicateIndex = 0;

    // Appends a "(n)" counter to the name until no existing file has it
    private File uniqueFile(File file)
    {
        // Increments on every call, including the last recursive call, which finds a free name and
        // returns it unchanged.
        renameCount++;

        if (file.exists()) {
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String name = file.getName();
            int firstPosition = file.getName().lastIndexOf(".");

            if (firstPosition >= 0) {
                name = file.getName().substring(0, firstPosition);
            }

            // Every pass of the loop assigns the same text, so the suffix is always the current
            // duplicateIndex; for example, with duplicateIndex 0 the text is "(0)".
            String duplicateIndexText = "";
            for (int x = 0; x < renameCount; x++) {
                duplicateIndexText = "(" + duplicateIndex + ")";
            }

            // Advanced after use, so the next recursive attempt tries the following number.
            duplicateIndex++;

            // Example: "/dir/clip.mp4" exists and duplicateIndex is 0, so the candidate becomes
            // "/dir/clip(0).mp4".
            file = new File(file.getParent() + "/" + name + duplicateIndexText + "." + extension);

            // When the numbered name is also taken, the counter is stripped back out, so the next
            // call renumbers the base name as "clip(1).mp4" and does not stack suffixes like
            // "clip(0)(1).mp4".
            if (file.exists()) {
                name = file.getParent() + "/" + file.getName().replace(duplicateIndexText, "");
                file = new File(name);
            }

            // Recurses until a candidate does not exist; a path that does not exist on the first
            // call comes back unchanged.
            file = uniqueFile(file);
        }
        return file;
    }

    /**
     * commit writes synchronously, and its boolean result is not checked.
     */
    private void saveCount(String key, int count) {
        SharedPreferences pre = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(key, count);
        editor.commit();
    }

    /**
     * mode picks the layout. 0 shows the normal bar and hides the option menu. 1 is the single-item
     * menu. 2 is the multi-item menu, with info and rename drawn in red. selectedCount is compared
     * to the item count to choose the select-all icon.
     */
    @Override
    public void onSelectionChanged(int mode, int selectedCount) {
        if (mode == 0) {
            selectIcon.setVisibility(View.INVISIBLE);
            optionMenu.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            selectIcon.setVisibility(View.VISIBLE);
            optionMenu.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.GONE);
            infoIcon.setBackgroundResource(R.drawable.bg_tab_layout);
            infoIcon.setImageResource(R.drawable.ic_info1);
            renameIcon.setBackgroundResource(R.drawable.bg_tab_layout);
            renameIcon.setImageResource(R.drawable.ic_rename);
            renameIcon.setPadding(22, 22, 22, 22);
            infoIcon.setPadding(18, 18, 18, 18);
            // One selected item enables the info and rename actions in onClick.
            singleSelection = true;
        } else if (mode == 2) {

            // Example: with 5 items and all 5 selected, the icon shows the select-all image; with
            // 3 of 5, it shows the partial-selection image.
            if (selectedCount == adapter.getItemCount()) {
                selectIcon.setImageResource(R.drawable.ic_select_all);
            } else {
                selectIcon.setImageResource(R.drawable.ic_select_files);
            }

            selectIcon.setPadding(32, 32, 32, 32);

            selectIcon.setVisibility(View.VISIBLE);
            optionMenu.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.GONE);
            infoIcon.setBackgroundResource(R.drawable.bg_tab_layout_red);
            infoIcon.setImageResource(R.drawable.ic_info2);
            renameIcon.setImageResource(R.drawable.ic_rename1);
            renameIcon.setBackgroundResource(R.drawable.bg_tab_layout_red);
            renameIcon.setPadding(22, 22, 22, 22);
            infoIcon.setPadding(18, 18, 18, 18);
            // Turns info and rename into "Select only single file" toasts in onClick.
            singleSelection = false;
        }
    }

    /**
     * Any exception while building the adapter is dropped, and the previous adapter, if any, stays
     * attached; the loader argument is not used.
     */
    public void showVideos(Loader<Cursor> loader, Cursor cursor) {
        try {
            adapter = new VideoGridAdapter(this, cursor, this, interstitialAd);
            videosRecycler.setAdapter(adapter);
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // A back press during a selection only clears it; with no adapter or no selection, the
        // stored count is bumped and the home screen is launched.
        if (adapter == null || adapter.getSelectedPaths().size() == 0) {
            super.onBackPressed();
            // Same key that onCreate reads into launchCount.
            backPressCount = loadCount("3sXXVP");
            backPressCount++;
            saveCount("3sXXVP", backPressCount);
            // Launching the home category as a new task sends the user to the launcher rather than
            // to whatever activity lies beneath this one.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
            return;
        }
        adapter.clearSelection();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        // Every case in the switch below returns, so only the delete icon falls through to the
        // delete dialog after it.
        if (id != R.id.iv_delete) {
            switch (id) {
                case R.id.iv_info:
                    if (singleSelection) {
                        try {
                            ArrayList<String> selectedPaths = adapter.getSelectedPaths();
                            // With an empty selection, get(0) throws and the catch returns without
                            // showing anything.
                            new InfoDialogFragment(selectedPaths.get(0)).show(getFragmentManager(), "");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    // A duration of 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(getApplicationContext(), "Select only single file", 0).show();
                    return;
                case R.id.iv_privacy_policy:
                    // Opens the privacy policy page with whatever app handles ACTION_VIEW for that
                    // web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacypolicy.html")));
                    return;
                case R.id.iv_rename:
                    if (singleSelection) {
                        try {
                            final ArrayList<String> selectedPaths = adapter.getSelectedPaths();
                            // A path outside this prefix gets the "Rename only internal files"
                            // toast further down and no dialog.
                            if (selectedPaths.get(0).startsWith("/storage/emulated/0/")) {
                                renameCount = 0;
                                duplicateIndex = 0;

                                final File original = new File(selectedPaths.get(0));
                                String name = "";
                                try {
                                    // Prefills the dialog with the name minus its extension, for
                                    // example "clip.mp4" becomes "clip"; a name with no dot makes
                                    // substring throw, and the whole name is used.
                                    name = original.getName().substring(0, original.getName().lastIndexOf("."));
                                } catch (Exception e2) {
                                    name = original.getName();
                                }

                                RenameDialogFragment renameDialogFragment = new RenameDialogFragment(
                                        new RenameDialogFragment.RenameCallback() {

                                            @Override
                                            public void rename(View v, Dialog dialog, String name) {

                                                try {

                                                    // The extension is read from the name, so a dot in a
                                                    // folder name is not taken for one.
                                                    String extension = original.getName();

                                                    try {
                                                        // Keeps the leading dot, so "clip.mp4" yields
                                                        // ".mp4"; with no dot, substring(-1) throws and the
                                                        // extension is empty.
                                                        extension = extension.substring(extension.lastIndexOf("."));
                                                    } catch (Exception e) {
                                                        extension = "";
                                                    }

                                                    // Example: original "/dir/clip.mp4" with typed name
                                                    // "holiday" gives "/dir/holiday.mp4", and uniqueFile
                                                    // changes that to "/dir/holiday(0).mp4" if the file
                                                    // already exists.
                                                    File newFile = new File(original.getParent() + "/" + name + extension);
                                                    newFile = uniqueFile(newFile);

                                                    // When renameTo returns false, neither scan nor the
                                                    // success toast happens, but the dialog is still
                                                    // dismissed below.
                                                    if (original.renameTo(newFile)) {
                                                        try {
                                                            // Scanning the new path lets MediaStore add a row
                                                            // for the renamed file.
                                                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{newFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                                                @Override
                                                                public void onScanCompleted(String s, Uri uri) {
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                        }

                                                        try {
                                                            // Scanning the old, now missing path removes its
                                                            // stale MediaStore row. A uri it reports is deleted
                                                            // too; a missing file may get none.
                                                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{selectedPaths.get(0)}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                                @Override
                                                                public void onScanCompleted(String path, Uri uri) {
                                                                    if (uri == null) {
                                                                        return;
                                                                    }
                                                                    getContentResolver().delete(uri, null, null);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                        }

                                                        Toast.makeText(getApplicationContext(), "Rename SucessFully", 0).show();
                                                        // Clearing the selection returns the bar to mode 0
                                                        // through the adapter's selection callback.
                                                        adapter.clearSelection();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    // Reached only if nothing above throws; an exception
                                                    // is caught below and leaves the dialog open.
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                }

                                            }
                                        }, name);
                                // Not cancelable, so the dialog closes only through its own
                                // callback paths.
                                renameDialogFragment.setCancelable(false);
                                renameDialogFragment.show(getFragmentManager(), "");
                                return;
                            }
                            Toast.makeText(getApplicationContext(), "Rename only internal files", 0).show();
                            return;
                        } catch (Exception e5) {
                            return;
                        }
                    }
                    Toast.makeText(getApplicationContext(), "Select only single file", 0).show();
                    return;
                case R.id.iv_select:
                    // Toggles the selection: anything short of all items selects everything, and a
                    // full selection clears it, with the icon changed to match.
                    if (adapter.getSelectedPaths().size() != adapter.getItemCount()) {
                        adapter.selectAll();
                        selectIcon.setImageResource(R.drawable.ic_select_all);
                        selectIcon.setPadding(32, 32, 32, 32);
                        return;
                    } else if (adapter.getSelectedPaths().size() == adapter.getItemCount()) {
                        adapter.clearSelection();
                        selectIcon.setImageResource(R.drawable.ic_select_files);
                        selectIcon.setPadding(32, 32, 32, 32);
                        return;
                    } else {
                        return;
                    }
                case R.id.iv_share:
                    ArrayList<String> paths = adapter.getSelectedPaths();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    shareIntent.setType("video/*");
                    ArrayList<Uri> videoUris = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        videoUris.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "xvideo.hdvideoplayer.provider", new File(paths.get(i))) : Uri.fromFile(new File(paths.get(i))));
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                    startActivity(shareIntent);
                    // The selection is cleared as soon as the share intent has been started.
                    adapter.clearSelection();
                    return;
                default:
                    switch (id) {
                        case R.id.rl_folders:
                            intent = new Intent(this, FolderActivity.class);
                            break;
                        case R.id.rl_recent:
                            intent = new Intent(this, RecentActivity.class);
                            break;
                        default:
                            return;
                    }
                    // finishAffinity closes this activity and those below it in the task, so the
                    // folder or recent screen becomes the task's root.
                    startActivity(intent);
                    finishAffinity();
                    return;
            }
        }
        DeleteDialogFragment deleteDialogFragment = new DeleteDialogFragment(this, new DeleteDialogFragment.DeleteCallback() {
            @Override
            public void onConfirm(View v, final Dialog dialog) {
                // Snapshot of the selection taken when the user confirms, not when the dialog
                // opened.
                ArrayList<String> selected = adapter.getSelectedPaths();

                ArrayList<String> remove = new ArrayList<>();

                for (int i = 0; i < selected.size(); i++) {

                    // Paths outside this prefix are skipped silently: they are neither deleted nor
                    // scanned.
                    if (selected.get(i).startsWith("/storage/emulated/0/")) {

                        File delete = new File(selected.get(i));
                        // The result of delete is ignored, so the path is queued for the scan even
                        // if deletion failed.
                        delete.delete();
                        // One toast is shown per path, with the path itself as the text.
                        Toast.makeText(getApplicationContext(), "" + selected.get(i), 0).show();
                        remove.add(selected.get(i));
                    }
                }

                // Each deleted path is scanned so that its MediaStore row can be removed and
                // observers of that uri are told it changed. A file that is gone may get no uri.
                MediaScannerConnection.scanFile(VideosActivity.this, remove.toArray(new String[remove.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri == null) {
                            return;
                        }
                        getContentResolver().delete(uri, null, null);
                        getContentResolver().notifyChange(uri, null);
                    }
                });

                // Selection is cleared and the list refreshed before the scans finish, since their
                // callbacks arrive later.
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void onCancel(View v, Dialog dialog) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through onConfirm or onCancel.
        deleteDialogFragment.setCancelable(false);
        deleteDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videos);
        instance = this;
        // Both branches of the conditional write back the value just read, so the stored count is
        // unchanged here.
        this.launchCount = loadCount("3sXXVP");
        saveCount("3sXXVP", this.launchCount == 0 ? 0 : this.launchCount);
        adContainer = (FrameLayout) findViewById(R.id.lv_adbar);
        // No ads are requested offline, which leaves interstitialAd null for the adapter.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            try {
                // A failure to show the banner is only logged, and setup continues.
                AdBanner.show(adContainer, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                // The interstitial ad unit id comes from a string resource.
                interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        videosRecycler = (RecyclerView) findViewById(R.id.videosRecycler);
        // Tells RecyclerView that item changes do not resize the list view itself.
        videosRecycler.setHasFixedSize(true);
        // A span count of 1 gives a single-column grid.
        videosRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        // Starts loader 1 with this activity as its callbacks; if loader 1 already exists, it is
        // reused and its last result is delivered again.
        getLoaderManager().initLoader(1, null, this);
        folderLayout = (RelativeLayout) findViewById(R.id.rl_folders);
        recentLayout = (RelativeLayout) findViewById(R.id.rl_recent);
        selectionLayout = (LinearLayout) findViewById(R.id.lv_selection);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        renameIcon = (ImageView) findViewById(R.id.iv_rename);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        infoIcon = (ImageView) findViewById(R.id.iv_info);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        optionMenu = (LinearLayout) findViewById(R.id.selection_option_menu);
        privacyIcon = (ImageView) findViewById(R.id.iv_privacy_policy);
        // Every clickable view shares the single onClick handler, which dispatches on the view id.
        folderLayout.setOnClickListener(this);
        privacyIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        renameIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A null projection returns all columns, and "datetaken DESC" puts the most recently taken
        // videos first.
        return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        // Raw loader types require the cast to Cursor before the result goes to showVideos.
        showVideos(loader, (Cursor) obj);
    }
}
