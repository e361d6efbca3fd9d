/*
 * Displays video files in a grid with a Glide thumbnail, name, size and duration, and handles taps
 * in two modes. Outside selection mode a tap opens MainActivity with the full path list and the
 * tapped index, counting taps in FolderActivity.clickCount so that every eighth one may show an
 * interstitial first. In selection mode taps toggle entries in selectedItems and report a mode
 * code and count to SelectionListener. A long press switches selection mode on and replays the
 * tap. createHolder rebuilds the shared ad and Glide request that every holder reads.
 */
package xvideo.hdvideoplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer.util.NetworkUtil;

import xvideo.hdvideoplayer.Activity.FolderActivity;
import xvideo.hdvideoplayer.Activity.MainActivity;
import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.util.FormatUtil;

/**
 * Grid of videos that opens the player on tap and switches to multi-select on long press. paths
 * and durations are indexed together, so durations must be at least as long as paths.
 */
public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Placeholder load of ic_preview1 that Glide shows while a video frame decodes; createHolder
     * rebuilds it for each new holder.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    Activity activity;
    RequestOptions requestOptions;
    /**
     * One interstitial shared by all holders; each createHolder call replaces it with a new one
     * that starts loading.
     */
    private InterstitialAd interstitialAd;
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<Integer> durations = new ArrayList<>();
    /**
     * True while taps toggle selection instead of playing; set by a long press, cleared when the
     * count drops to zero or by clearSelection.
     */
    private Boolean selectionMode = false;
    private SelectionListener selectionListener;
    /**
     * Keyed by adapter position, with unset keys reading as false; entries are not shifted if
     * paths changes.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideoAdapter(Activity activity, SelectionListener selectionListener, ArrayList<String> paths, ArrayList<Integer> durations) {
        this.activity = activity;
        this.selectionListener = selectionListener;
        this.paths = paths;
        // Both lists are kept by reference; bind reads durations.get(i) for every i below
        // paths.size().
        this.durations = durations;
    }

    /**
     * Walks positions 0 to getItemCount - 1 and counts the true entries, so keys at or past the
     * item count are ignored; this runs on every selection tap.
     */
    private Integer countSelected() {
        Integer selectedCount = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedItems.get(i)) {
                selectedCount = selectedCount + 1;
            }
        }
        return selectedCount;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, which also resets the shared ad and thumbnail request.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        VideoAdapter.VideoViewHolder videoViewHolder = (VideoAdapter.VideoViewHolder) holder;
        videoViewHolder.bind(i);
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        VideoViewHolder videoViewHolder;
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_video_item_layout, parent, false);
        try {
            // Each new holder builds and starts loading a fresh interstitial, dropping the one
            // before it.
            this.interstitialAd = new InterstitialAd(activity);
            this.interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_intersitials));
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so images are not downscaled before the
            // center crop; ALL keeps both source and transformed data in the disk cache.
            this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE);
            this.requestOptions = this.requestOptions.centerCrop();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // Built after requestOptions so the placeholder gets the same caching and crop
            // settings.
            this.thumbnailRequest = Glide.with(this.activity).load(Integer.valueOf(R.drawable.ic_preview1)).apply(this.requestOptions);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        videoViewHolder = new VideoViewHolder(inflate);
        return videoViewHolder;
    }

    /**
     * Collects paths in position order; if an exception occurs it stops and returns the paths
     * found so far.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        try {
            for (int i = 0; i < getItemCount(); i++) {
                if (selectedItems.get(i)) {
                    selectedPaths.add(paths.get(i));
                }
            }
        } catch (Exception ignore) {
        }
        return selectedPaths;
    }

    public void clearSelection() {
        try {
            this.selectedItems.clear();
            this.selectionMode = false;
            notifyDataSetChanged();
            // Reports (0, 0), the same as when a tap deselects the last item.
            this.selectionListener.onSelectionChanged(0, 0);
        } catch (Exception ignore) {
        }
    }

    /**
     * Marks every item, redraws and reports the new count as a tap does. selectionMode is left as
     * it is.
     */
    public void selectAll() {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                this.selectedItems.put(i, true);
            }
            notifyDataSetChanged();
            // With one item this reports (1, 1), with five (2, 5), matching the codes a tap sends;
            // with no items it sends (2, 0).
            this.selectionListener.onSelectionChanged(getItemCount() == 1 ? 1 : 2, getItemCount());
        } catch (Exception ignore) {
        }
    }

    public interface SelectionListener {
        /**
         * The first value is a mode code, 0 for none selected, 1 for exactly one and 2 for more;
         * the second is the number selected.
         */
        void onSelectionChanged(int i, int i2);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView selectIcon;
        TextView nameText;
        TextView sizeText;
        TextView durationText;
        ImageView thumbnail;
        private Context context;

        VideoViewHolder(View view) {
            super(view);

            this.cardView = view.findViewById(R.id.cardview);
            this.thumbnail = view.findViewById(R.id.image_view_image_select);
            this.selectIcon = view.findViewById(R.id.iv_select);
            this.nameText = view.findViewById(R.id.tv_media_name);
            this.sizeText = view.findViewById(R.id.tv_size);
            this.durationText = view.findViewById(R.id.tvDuration);
            this.context = view.getContext();
        }

        void bind(int i) {
            Glide.with(this.context).load("file://" + VideoAdapter.this.paths.get(i)).thumbnail(VideoAdapter.this.thumbnailRequest).into(this.thumbnail);
            File file = new File(VideoAdapter.this.paths.get(i));
            this.nameText.setText(file.getName());
            // File.length returns 0 for a file that no longer exists, so such a cell shows the
            // size of zero bytes.
            this.sizeText.setText(FormatUtil.formatSize(file.length()));
            // The duration is read at the same index as the path, so both lists must stay in step.
            this.durationText.setText(FormatUtil.formatDuration(VideoAdapter.this.durations.get(i)));
            // Both branches set visibility because holders are recycled, and a reused cell would
            // otherwise keep the previous item's icon.
            if (VideoAdapter.this.selectedItems.get(i)) {
                this.selectIcon.setVisibility(View.VISIBLE);
            } else {
                this.selectIcon.setVisibility(View.INVISIBLE);
            }
            // The listener is replaced on each bind and captures i, the position at bind time.
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoAdapter.this.selectionMode) {
                        boolean isSelected = VideoAdapter.this.selectedItems.get(i);
                        // view is the card, so this finds the icon inside it and toggles it
                        // directly instead of rebinding the item.
                        View selectView = view.findViewById(R.id.iv_select);
                        if (isSelected) {
                            selectView.setVisibility(View.INVISIBLE);
                        }
                        if (!isSelected) {
                            selectView.setVisibility(View.VISIBLE);
                        }
                        // The new state is stored after the icon changes, and the count is then
                        // recomputed over all positions.
                        VideoAdapter.this.selectedItems.put(i, !isSelected);
                        Integer selectedCount = VideoAdapter.this.countSelected();
                        // Selecting a second item gives a count of 2 and reports (2, 2);
                        // deselecting the only one gives 0, reports (0, 0) and leaves selection
                        // mode, so the next tap plays.
                        if (selectedCount == 1) {
                            VideoAdapter.this.selectionListener.onSelectionChanged(1, 1);
                        } else if (selectedCount > 0) {
                            VideoAdapter.this.selectionListener.onSelectionChanged(2, selectedCount);
                        } else if (selectedCount == 0) {
                            VideoAdapter.this.selectionListener.onSelectionChanged(0, 0);
                            VideoAdapter.this.selectionMode = false;
                        }
                    } else {
                        // Every few plays an interstitial is shown before the player opens
                        if (FolderActivity.clickCount == 7) {
                            FolderActivity.clickCount = 0;
                            // When offline, the ad and its reload are skipped and the player opens
                            // at once through the block below.
                            if (NetworkUtil.isConnected(VideoAdapter.this.activity)) {
                                if (VideoAdapter.this.interstitialAd.isLoaded()) {
                                    // The player starts only after the ad is closed; the listener
                                    // is set just before show so it uses this tap's position.
                                    VideoAdapter.this.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            try {
                                                Intent intent = new Intent(VideoViewHolder.this.context, MainActivity.class);
                                                // MainActivity receives the whole list, the tapped
                                                // index, the list size and a true flag.
                                                intent.putStringArrayListExtra("list", VideoAdapter.this.paths);
                                                intent.putExtra("videoposition", i);
                                                intent.putExtra("cursorsize", VideoAdapter.this.paths.size());
                                                intent.putExtra("flag", true);
                                                VideoViewHolder.this.context.startActivity(intent);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                // Another ad is requested after closing so that a
                                                // later eighth tap can show one.
                                                VideoAdapter.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    });
                                    VideoAdapter.this.interstitialAd.show();
                                    return;
                                }
                                // Connected but no ad loaded yet: the player opens now and a new
                                // ad is requested.
                                try {
                                    Intent intent2 = new Intent(VideoViewHolder.this.context, MainActivity.class);
                                    intent2.putStringArrayListExtra("list", VideoAdapter.this.paths);
                                    intent2.putExtra("videoposition", i);
                                    intent2.putExtra("cursorsize", VideoAdapter.this.paths.size());
                                    intent2.putExtra("flag", true);
                                    VideoViewHolder.this.context.startActivity(intent2);
                                } catch (Exception e2) {
                                }
                                try {
                                    VideoAdapter.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                                    return;
                                } catch (Exception e22) {
                                    e22.printStackTrace();
                                    return;
                                }
                            }
                            try {
                                Intent intent = new Intent(VideoViewHolder.this.context, MainActivity.class);
                                intent.putStringArrayListExtra("list", VideoAdapter.this.paths);
                                intent.putExtra("videoposition", i);
                                intent.putExtra("cursorsize", VideoAdapter.this.paths.size());
                                intent.putExtra("flag", true);
                                VideoViewHolder.this.context.startActivity(intent);
                                return;
                            } catch (Exception e3) {
                                return;
                            }
                        }
                        // An ordinary tap raises the count by one before the player opens.
                        FolderActivity.clickCount = FolderActivity.clickCount + 1;
                        try {
                            Intent intent = new Intent(VideoViewHolder.this.context, MainActivity.class);
                            intent.putStringArrayListExtra("list", VideoAdapter.this.paths);
                            intent.putExtra("videoposition", i);
                            intent.putExtra("cursorsize", VideoAdapter.this.paths.size());
                            intent.putExtra("flag", true);
                            VideoViewHolder.this.context.startActivity(intent);
                        } catch (Exception ignore) {
                        }
                    }
                }
            });
            this.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Selection mode is set first, so performClick runs the selection branch and
                    // the pressed item becomes selected; returning true consumes the long press.
                    VideoAdapter.this.selectionMode = true;
                    view.performClick();
                    return true;
                }
            });
        }
    }
}
