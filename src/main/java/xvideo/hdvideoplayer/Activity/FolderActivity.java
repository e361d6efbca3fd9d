/*
 * Lists the device's videos grouped by parent folder, lets the user open a folder to see its
 * videos, and acts on selected videos by sharing, renaming, deleting or showing info. onCreate
 * starts LoadVideosTask, which reads the media store off the main thread into folders and then
 * sets a FolderAdapter on the single RecyclerView. onFolderClick swaps in a VideoAdapter for one
 * folder and records currentFolder. The VideoAdapter reports selection through onSelectionChanged,
 * which shows the action bar and sets infoEnabled, and onClick runs the chosen action. Rename and
 * delete change the file system, patch folders at currentFolder and ask the media scanner to
 * update the media store, so the lists change without a reload.
 */
package xvideo.hdvideoplayer.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer.util.AdBanner;
import tcking.github.com.giraffeplayer.util.NetworkUtil;
import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.adapter.FolderAdapter;
import xvideo.hdvideoplayer.adapter.VideoAdapter;
import xvideo.hdvideoplayer.model.VideoFolder;
import xvideo.hdvideoplayer.dialog.DeleteDialogFragment;
import xvideo.hdvideoplayer.dialog.InfoDialogFragment;
import xvideo.hdvideoplayer.dialog.RenameDialogFragment;

public class FolderActivity extends AppCompatActivity implements View.OnClickListener, FolderAdapter.OnFolderClickListener, VideoAdapter.SelectionListener {

    /**
     * Static, so the count is shared by every instance for the life of the process. Starting at 7
     * sends the first folder click down the ad path; onFolderClick explains the cycle after that.
     */
    public static int clickCount = 7;
    /**
     * Holds one entry per distinct parent directory. LoadVideosTask fills it, and rename and
     * delete patch it in place; currentFolder indexes into it.
     */
    public ArrayList<VideoFolder> folders = new ArrayList<>();
    ImageView privacyButton;
    FrameLayout adContainer;
    RelativeLayout videoTab, recentTab;
    /**
     * Scratch flag for LoadVideosTask's per-row search, set to true when the row's directory
     * already has an entry in folders.
     */
    boolean folderFound;
    FolderAdapter folderAdapter;
    RecyclerView recyclerView;
    LinearLayout selectionLayout;
    ImageView shareButton, renameButton, deleteButton, infoButton, selectButton;
    LinearLayout selectionMenu;
    VideoAdapter videoAdapter;
    /**
     * True only in single-selection mode (mode 1). The info and rename actions check it and show a
     * toast when it is false.
     */
    Boolean infoEnabled = true;
    /**
     * Index into folders of the folder last opened; removeFileFromFolder and replaceFilePath edit
     * only this entry.
     */
    int currentFolder = 0;
    /**
     * Created and loaded only in onCreate when the network check passes, so otherwise it stays
     * null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reads every video row from the external media store on a background thread and groups paths
     * and durations by parent directory into folders, then shows the folder list on the main
     * thread. The annotation silences lint's warning about a non-static AsyncTask holding the
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadVideosTask extends AsyncTask<String, Void, String> {
        protected String loadVideos(String... params) {
            String path;
            // Null projection, selection and sort return all columns of all rows. A null cursor
            // makes the access below throw; the outer catch swallows that, leaving folders empty.
            Cursor cursor = FolderActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            // Clearing first means a rerun rebuilds the grouping from scratch instead of adding a
            // second copy of each path.
            FolderActivity.this.folders.clear();
            try {
                // The _data column holds each row's absolute file path.
                int columnIndex = cursor.getColumnIndex("_data");
                // With no rows moveToFirst returns false, the first getString throws inside the
                // per-row catch, and moveToNext then ends the loop.
                cursor.moveToFirst();
                do {
                    try {
                        path = cursor.getString(columnIndex);
                        // The parent directory is the grouping key: /x/Movies/a.mp4 and
                        // /x/Movies/b.mp4 land in one VideoFolder for /x/Movies. A row whose path
                        // is null throws here and is skipped by the per-row catch.
                        File file = new File(cursor.getString(columnIndex)).getParentFile();
                        int j = 0;
                        // Linear search of folders comparing directory paths ignoring case, so
                        // /x/Movies and /x/movies merge into one entry; j keeps the index of the
                        // match.
                        for (int i = 0; i < FolderActivity.this.folders.size(); i++) {
                            if (FolderActivity.this.folders.get(i).getPath().equalsIgnoreCase(file.getAbsolutePath())) {
                                FolderActivity.this.folderFound = true;
                                j = i;
                                break;
                            }
                            // Each non-matching entry resets the flag, so after a loop over a
                            // non-empty list it is true only if a break happened.
                            FolderActivity.this.folderFound = false;
                        }
                        // A new directory gets a VideoFolder whose paths and durations lists each
                        // start with this one video at index 0.
                        if (!FolderActivity.this.folderFound) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(path);
                            ArrayList<Integer> durations = new ArrayList<>();
                            // The media store duration is in milliseconds; it is kept in the
                            // folder's durations list.
                            durations.add(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                            VideoFolder videoFolder = new VideoFolder(file.getAbsolutePath(), paths, durations);
                            FolderActivity.this.folders.add(videoFolder);
                        } else {
                            // For a known directory, fresh lists are built from the old entries
                            // plus this video and set back on the folder, so paths and durations
                            // grow in step and stay aligned by index.
                            ArrayList<String> paths = new ArrayList<>();
                            paths.addAll(FolderActivity.this.folders.get(j).getPaths());
                            paths.add(path);
                            ArrayList<Integer> durations = new ArrayList<>();
                            durations.addAll(FolderActivity.this.folders.get(j).getDurations());
                            durations.add(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                            FolderActivity.this.folders.get(j).setPaths(paths);
                            FolderActivity.this.folders.get(j).setDurations(durations);
                        }
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
                // Reached only when the loop ends without an exception escaping the per-row catch.
                cursor.close();
                System.gc();
            } catch (Exception e2) {
            }
            return null;
        }

        /**
         * Called from onPostExecute, so it runs on the main thread; res is always null because
         * loadVideos returns null. The folder list replaces whatever adapter the RecyclerView had.
         */
        protected void showFolders(String res) {
            super.onPostExecute(res);
            try {
                FolderActivity.this.folderAdapter = new FolderAdapter(FolderActivity.this, FolderActivity.this, FolderActivity.this.folders);
                FolderActivity.this.recyclerView.setAdapter(FolderActivity.this.folderAdapter);
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String[] params) {
            // Delegating here keeps the media store query and the grouping work off the main
            // thread.
            return loadVideos(params);
        }

        @Override
        protected void onPostExecute(String res) {
            showFolders(res);
        }

    }

    /**
     * Counters for uniqueFile that persist between calls. The rename action resets both to 0
     * before it opens each dialog, so the numbering starts fresh.
     */
    private int renameAttempt = 0;
    private int duplicateSuffix = 0;

    // Appends a "(n)" suffix until no file with that name exists
    private File uniqueFile(File file) {
        // renameAttempt counts the calls made during one rename, so it is at least 1 here and the
        // loop below runs at least once.
        renameAttempt++;
        if (file.exists()) {
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);

            String fileNameWithOutExt = file.getName();
            int pos = file.getName().lastIndexOf(".");
            if (pos >= 0) {
                fileNameWithOutExt = file.getName().substring(0, pos);
            }

            // Each pass assigns the same text, so suffix ends up as "(duplicateSuffix)", and
            // duplicateSuffix then rises by one for the next try.
            String suffix = "";
            for (int i = 0; i < renameAttempt; i++) {
                suffix = "(" + duplicateSuffix + ")";
            }
            duplicateSuffix++;

            // Trace with both counters at 0 and clip.mp4 taken: this call tries clip(0).mp4, and
            // if that name is free the recursive call finds it missing and returns it.
            File newFile = new File(file.getParent() + "/" + fileNameWithOutExt + suffix + "." + extension);
            // If the suffixed name is taken too, the suffix is stripped back to clip.mp4, and the
            // recursive call tries the next number, clip(1).mp4, and so on.
            if (newFile.exists()) {
                String s = newFile.getParent() + "/" + newFile.getName().replace(suffix, "");
                newFile = new File(s);
            }

            return uniqueFile(newFile);
        }
        // Base case: a name that does not exist is returned unchanged.
        return file;
    }

    // mode: 0 = nothing selected, 1 = single selection, 2 = multiple selection
    @Override
    public void onSelectionChanged(int mode, int selectedCount) {
        // Nothing selected: the action menu and select button hide, and selectionLayout shows
        // again.
        if (mode == 0) {
            selectButton.setVisibility(View.INVISIBLE);
            selectionMenu.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            selectButton.setVisibility(View.VISIBLE);
            selectionMenu.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.GONE);
            infoButton.setBackgroundResource(R.drawable.bg_tab_layout);
            infoButton.setImageResource(R.drawable.ic_info1);
            renameButton.setBackgroundResource(R.drawable.bg_tab_layout);
            renameButton.setImageResource(R.drawable.ic_rename);
            renameButton.setPadding(22, 22, 22, 22);
            infoButton.setPadding(18, 18, 18, 18);
            infoEnabled = true;
        } else if (mode == 2) {
            // The select button shows the all-selected icon only when every item in the adapter is
            // selected; in that state iv_select clears the selection instead of selecting all.
            if (selectedCount == videoAdapter.getItemCount()) {
                selectButton.setImageResource(R.drawable.ic_select_all);
            } else {
                selectButton.setImageResource(R.drawable.ic_select_files);
            }
            selectButton.setPadding(32, 32, 32, 32);
            selectButton.setVisibility(View.VISIBLE);
            selectionMenu.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.GONE);
            infoButton.setBackgroundResource(R.drawable.bg_tab_layout_red);
            infoButton.setImageResource(R.drawable.ic_info2);
            renameButton.setImageResource(R.drawable.ic_rename1);
            renameButton.setBackgroundResource(R.drawable.bg_tab_layout_red);
            renameButton.setPadding(22, 22, 22, 22);
            infoButton.setPadding(18, 18, 18, 18);
            infoEnabled = false;
        }
    }

    /**
     * Removes the first path in the current folder that equals file ignoring case, together with
     * the duration at the same index, so paths and durations stay aligned. Only the folder at
     * currentFolder is searched; no match leaves it unchanged.
     */
    public void removeFileFromFolder(String file) {
        try {
            for (int i = 0; i < folders.get(currentFolder).getPaths().size(); i++) {
                try {
                    if (folders.get(currentFolder).getPaths().get(i).equalsIgnoreCase(file)) {
                        folders.get(currentFolder).getPaths().remove(i);
                        folders.get(currentFolder).getDurations().remove(i);
                        return;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds oldFile in the current folder ignoring case and puts newFile in its place, keeping the
     * same duration. No match leaves the folder unchanged, and exceptions such as an out-of-range
     * currentFolder are swallowed.
     */
    public void replaceFilePath(String oldFile, String newFile) {
        try {
            for (int i = 0; i < folders.get(currentFolder).getPaths().size(); i++) {
                try {
                    if (folders.get(currentFolder).getPaths().get(i).equalsIgnoreCase(oldFile)) {
                        int duration = folders.get(currentFolder).getDurations().get(i);
                        // The renamed entry is removed and appended, so it moves to the end of the
                        // folder's lists. Its duration moves with it, keeping both lists
                        // aligned by index.
                        folders.get(currentFolder).getPaths().remove(i);
                        folders.get(currentFolder).getPaths().add(newFile);
                        folders.get(currentFolder).getDurations().remove(i);
                        folders.get(currentFolder).getDurations().add(duration);
                        return;
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the folder at position by showing its videos in the shared RecyclerView, sometimes
     * after an interstitial ad. A click with clickCount at 7 resets it to 0 and takes the ad path;
     * any other click adds one. Trace: the click at 7 shows the ad and sets 0, the next seven
     * clicks raise it back to 7, and the eighth click takes the ad path again.
     */
    @Override
    public void onFolderClick(final int position) {
        if (clickCount == 7) {
            clickCount = 0;
            if (NetworkUtil.isConnected(getApplicationContext())) {
                // With an ad loaded, the folder opens only once the ad is closed; the listener
                // then loads the next ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            try {
                                currentFolder = position;
                                videoAdapter = new VideoAdapter(FolderActivity.this, FolderActivity.this, folders.get(position).getPaths(), folders.get(position).getDurations());
                                recyclerView.setAdapter(videoAdapter);
                            } catch (Exception e) {
                            }
                            try {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    // No ad is ready: the folder opens at once and an ad is requested for a later
                    // click.
                    try {
                        currentFolder = position;
                        videoAdapter = new VideoAdapter(this, this, folders.get(position).getPaths(), folders.get(position).getDurations());
                        recyclerView.setAdapter(videoAdapter);
                    } catch (Exception e) {
                    }
                    try {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                // Offline: the folder opens with no ad request.
                try {
                    currentFolder = position;
                    videoAdapter = new VideoAdapter(FolderActivity.this, FolderActivity.this, folders.get(position).getPaths(), folders.get(position).getDurations());
                    recyclerView.setAdapter(videoAdapter);
                } catch (Exception ignored) {
                }
            }
        } else {
            clickCount++;
            try {
                currentFolder = position;
                videoAdapter = new VideoAdapter(FolderActivity.this, FolderActivity.this, folders.get(position).getPaths(), folders.get(position).getDurations());
                recyclerView.setAdapter(videoAdapter);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Back first clears any selection. With nothing selected it returns from a folder's videos to
     * the folder list, and from the folder list it calls finishAffinity, which finishes this
     * activity and those below it with the same affinity. Before LoadVideosTask finishes, both
     * adapters are null and compare equal, which counts as the folder list.
     */
    @Override
    public void onBackPressed() {
        if (videoAdapter != null && videoAdapter.getSelectedPaths().size() != 0) {
            videoAdapter.clearSelection();
        } else {
            try {
                if (recyclerView.getAdapter() == folderAdapter) {
                    finishAffinity();
                } else {
                    recyclerView.setAdapter(folderAdapter);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Dispatches taps on the privacy icon, the selection actions and the two tabs. Share, select,
     * info, rename and delete act on videoAdapter, which only onFolderClick sets.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_privacy_policy:
                // Opens the privacy policy page in whichever app handles a VIEW intent.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://privacy.example/privacypolicy.html")));
                break;
            case R.id.iv_delete:
                // The dialog reports the user's choice through DeleteCallback;
                // setCancelable(false) below means only its buttons close it.
                DeleteDialogFragment deleteDialog = new DeleteDialogFragment(FolderActivity.this, new DeleteDialogFragment.DeleteCallback() {
                    @Override
                    public void onConfirm(View dialogView, Dialog dialog) {
                        ArrayList<String> pathsList = videoAdapter.getSelectedPaths();
                        ArrayList<String> pathsToRemove = new ArrayList<>();
                        for (int i = 0; i < pathsList.size(); i++) {
                            // Only paths under /storage/emulated/0/ are deleted; other paths are
                            // skipped and stay on disk and in folders.
                            if (pathsList.get(i).startsWith("/storage/emulated/0/")) {
                                new File(pathsList.get(i)).delete();
                                Toast.makeText(getApplicationContext(), "" + pathsList.get(i), Toast.LENGTH_SHORT).show();
                                // Keeps the current folder's lists in step with the disk;
                                // pathsToRemove collects the same paths for the scan below.
                                removeFileFromFolder(pathsList.get(i));
                                pathsToRemove.add(pathsList.get(i));
                            }
                        }
                        // Scanning the deleted paths yields their media store URIs, whose rows are
                        // then deleted so other apps no longer list the files. A file that is gone
                        // may get no URI.
                        MediaScannerConnection.scanFile(FolderActivity.this, pathsToRemove.toArray(new String[pathsToRemove.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                if (uri == null) {
                                    return;
                                }
                                FolderActivity.this.getContentResolver().delete(uri, null, null);
                                FolderActivity.this.getContentResolver().notifyChange(uri, null);
                            }
                        });
                        // The selection is cleared, then the adapter is told its data changed so
                        // the list redraws.
                        videoAdapter.clearSelection();
                        videoAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View dialogView, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                deleteDialog.setCancelable(false);
                deleteDialog.show(getFragmentManager(), "");
                break;
            case R.id.iv_select:
                // Toggle: with any item unselected, everything is selected; otherwise the
                // selection is cleared. The icon follows the new state.
                if (videoAdapter.getSelectedPaths().size() != videoAdapter.getItemCount()) {
                    videoAdapter.selectAll();
                    selectButton.setImageResource(R.drawable.ic_select_all);
                } else if (videoAdapter.getSelectedPaths().size() == videoAdapter.getItemCount()) {
                    videoAdapter.clearSelection();
                    selectButton.setImageResource(R.drawable.ic_select_files);
                } else {
                    return;
                }
                selectButton.setPadding(32, 32, 32, 32);
                return;
            case R.id.iv_info:
                // Shows details of the first selected path, and only in single-selection mode. An
                // empty selection makes get(0) throw, and the exception is swallowed.
                if (infoEnabled) {
                    try {
                        new InfoDialogFragment(videoAdapter.getSelectedPaths().get(0)).show(getFragmentManager(), "");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select only single file", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_rename:
                // Renames the single selected video, and only when it lies under
                // /storage/emulated/0/.
                if (infoEnabled) {
                    try {
                        final ArrayList<String> paths = videoAdapter.getSelectedPaths();
                        if (!paths.get(0).startsWith("/storage/emulated/0/")) {
                            Toast.makeText(getApplicationContext(), "Rename only internal files", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Resets uniqueFile's counters so that numbering for this rename starts at
                        // (0).
                        renameAttempt = 0;
                        duplicateSuffix = 0;
                        final File file = new File(paths.get(0));
                        String name;
                        // The dialog starts with the name minus its extension, for example clip
                        // for clip.mp4. With no dot, lastIndexOf gives -1, substring throws, and
                        // the full name is used.
                        try {
                            name = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            name = file.getName();
                        }
                        RenameDialogFragment dialogFragment = new RenameDialogFragment(new RenameDialogFragment.RenameCallback() {
                            @Override
                            public void rename(View dialogView, Dialog dialog, String filename) {
                                try {

                                    String ext;

                                    try {
                                        String fullPath = file.getName();
                                        // ext keeps its leading dot, for example ".mp4"; with no
                                        // dot in the name it is empty.
                                        ext = fullPath.substring(fullPath.lastIndexOf("."));
                                    } catch (Exception e) {
                                        ext = "";
                                    }

                                    // The typed name keeps the original extension: entering
                                    // holiday for /x/clip.mp4 gives /x/holiday.mp4, and uniqueFile
                                    // turns that into /x/holiday(0).mp4 if the name is taken.
                                    File nFile = new File(file.getParent() + "/" + filename + ext);
                                    nFile = uniqueFile(nFile);

                                    // renameTo returns false on failure; then folders and the
                                    // media store are left alone and only the dialog closes.
                                    if (file.renameTo(nFile)) {
                                        // Updates folders at currentFolder, which moves the
                                        // renamed entry to the end of that folder's lists.
                                        replaceFilePath(paths.get(0), nFile.getAbsolutePath());
                                        try {
                                            // The new path is scanned so the media store indexes
                                            // it. The old path is then scanned and its row
                                            // deleted, where the scan reports one.
                                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{nFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{paths.get(0)}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    if (uri == null) {
                                                        return;
                                                    }
                                                    FolderActivity.this.getContentResolver().delete(uri, null, null);
                                                }
                                            });
                                        } catch (Exception ignored) {
                                        }
                                        Toast.makeText(getApplicationContext(), "Rename SucessFully", Toast.LENGTH_SHORT).show();

                                        // Clears the selection and tells the adapter its data
                                        // changed, so the list redraws.
                                        videoAdapter.clearSelection();
                                        videoAdapter.notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                } catch (Exception ignored) {
                                }
                            }
                        }, name);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getFragmentManager(), "");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select only single file", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_share:
                // Shares every selected video in one ACTION_SEND_MULTIPLE intent.
                ArrayList<String> paths = videoAdapter.getSelectedPaths();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("video/*");
                ArrayList<Uri> videoUris = new ArrayList<>();
                Uri uri;
                for (int i = 0; i < paths.size(); i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        uri = FileProvider.getUriForFile(this, "xvideo.hdvideoplayer.provider", new File(paths.get(i)));
                    else
                        uri = Uri.fromFile(new File(paths.get(i)));
                    videoUris.add(uri);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                startActivity(shareIntent);
                // The selection is cleared right after the share intent is started.
                videoAdapter.clearSelection();
                break;
            // Each tab starts its activity and finishes this one, so going back from there does
            // not return here.
            case R.id.rl_recent:
                startActivity(new Intent(this, RecentActivity.class));
                finish();
                break;
            case R.id.rl_video:
                startActivity(new Intent(this, VideosActivity.class));
                finish();
                break;
        }
    }

    /**
     * Binds the views, sets up the banner and interstitial ads only when the network check passes,
     * starts LoadVideosTask, and registers this activity as the click listener for the icons and
     * tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        videoTab = findViewById(R.id.rl_video);
        recentTab = findViewById(R.id.rl_recent);
        selectionLayout = findViewById(R.id.lv_selection);
        shareButton = findViewById(R.id.iv_share);
        renameButton = findViewById(R.id.iv_rename);
        deleteButton = findViewById(R.id.iv_delete);
        infoButton = findViewById(R.id.iv_info);
        selectButton = findViewById(R.id.iv_select);
        selectionMenu = findViewById(R.id.selection_option_menu);
        adContainer = findViewById(R.id.lv_adbar);
        // Offline, no banner is shown and interstitialAd stays null.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            try {
                AdBanner.show(adContainer, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Started before recyclerView is assigned. onPostExecute runs on the main thread after
        // onCreate returns, so the field is set by the time showFolders uses it.
        new LoadVideosTask().execute();
        recyclerView = findViewById(R.id.videosRecycler);
        // A span count of 1 makes the grid a single-column list for both folders and videos.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        privacyButton = findViewById(R.id.iv_privacy_policy);
        privacyButton.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        recentTab.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

}
