/*
 * Binds a cursor of video rows (display name, size, duration and file path columns) to grid cards,
 * and turns taps into either playback or multi-selection. A tap outside selection mode starts
 * MainActivity for the row's path, with an interstitial ad shown first on some taps according to
 * the play counter kept in VideosActivity. A long press turns selection mode on and replays the
 * tap, so the card it lands on is toggled. Selection lives in selectedItems, keyed by position,
 * and every change is reported to the SelectionListener with a state and a count.
 * getSelectedPaths, clearSelection and selectAll let the host act on or reset that selection.
 */
package xvideo.hdvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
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
import xvideo.hdvideoplayer.Activity.MainActivity;
import xvideo.hdvideoplayer.Activity.VideosActivity;
import xvideo.hdvideoplayer.util.FormatUtil;

public class VideoGridAdapter extends RecyclerView.Adapter {

    /**
     * Stays null when the constructor gets null; getItemCount then catches the failure and reports
     * 0 rows, so the grid is empty.
     */
    private Cursor cursor = null;
    /**
     * Scratch values shared by every bind and click; each use sets them again right before
     * reading, since another row may have changed them in between.
     */
    private int columnIndex = 0;
    private String currentPath = null;
    /**
     * True from a long press until the selection drops to none or clearSelection runs; while true,
     * taps toggle cards instead of playing.
     */
    private Boolean selectionMode = false;
    /**
     * Adapter positions mapped to selected; a missing key reads false, so only positions set by a
     * tap or selectAll count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    InterstitialAd interstitialAd;
    Activity activity;
    RequestOptions requestOptions;
    /**
     * Built anew in each createVideoHolder call and used by bindVideoHolder as the placeholder;
     * RecyclerView creates a holder before binding it, so a bind sees it set.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    private SelectionListener selectionListener;

    public interface SelectionListener {

        // state: 0 = no selection, 1 = one item selected, 2 = several items selected
        void onSelectionChanged(int state, int count);
    }
    public VideoGridAdapter(Activity activity,Cursor cursor, SelectionListener selectionListener, InterstitialAd interstitialAd) {
        this.activity=activity;
        if (cursor != null) {
            this.cursor = cursor;
        }
        this.selectionListener = selectionListener;
        this.interstitialAd=interstitialAd;
    }

    /**
     * Walks positions up to getItemCount, so marks beyond the current cursor size are not counted.
     */
    private Integer countSelected() {
        Integer selected = 0;

        for (int i = 0; i < getItemCount(); i++) {
            if (selectedItems.get(i)) {
                selected++;
            }
        }

        return selected;
    }

    @Override
    public int getItemCount() {
        try {
            return this.cursor.getCount();
        } catch (Exception e) {
            return 0;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createVideoHolder is the only source of holders.
        this.bindVideoHolder((VideoGridAdapter.VideoViewHolder) holder, position);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindVideoHolder(final VideoGridAdapter.VideoViewHolder holder, final int position) {
        try {

            columnIndex = this.cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            // One cursor serves every row, so it is moved to this position before any read.
            this.cursor.moveToPosition(position);
            holder.nameText.setText(this.cursor.getString(columnIndex));


            // SIZE is read as a long and DURATION as an int, and each goes through FormatUtil for
            // the text shown.
            holder.sizeText.setText(FormatUtil.formatSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))));
            holder.durationText.setText(FormatUtil.formatDuration(this.cursor.getInt(this.cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION))));
            columnIndex = this.cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            this.cursor.moveToPosition(position);
            currentPath = this.cursor.getString(columnIndex);
            // Glide loads the video file itself into the card, drawing thumbnailRequest until that
            // result is ready.
            Glide.
                with(holder.context).
                load(new File(this.currentPath)).
                thumbnail(thumbnailRequest).
                into(holder.thumbnail);
            // Set on every bind, because a recycled card keeps the icon state of the row it showed
            // before.
            if (selectedItems.get(position)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    if (selectionMode) {

                        Boolean isSelected = selectedItems.get(position);
                        // Only the tapped card's icon is flipped; other cards keep what their last
                        // bind drew, which still matches their unchanged entries.
                        View selectIcon = view.findViewById(R.id.iv_select);

                        if (isSelected) {
                            selectIcon.setVisibility(View.INVISIBLE);
                        }

                        if (!isSelected) {
                            selectIcon.setVisibility(View.VISIBLE);
                        }

                        selectedItems.put(position, !isSelected);

                        // Example: tapping two cards in turn reports (1,1) then (2,2); tapping one
                        // again reports (1,1), and the last one reports (0,0) and ends selection
                        // mode.
                        Integer selected = countSelected();

                        if (selected == 1) {
                            selectionListener.onSelectionChanged(1, 1);
                        } else if (selected > 0) {
                            selectionListener.onSelectionChanged(2, selected);
                        } else if (selected == 0) {
                            selectionListener.onSelectionChanged(0, 0);
                            selectionMode = false;
                        }

                    } else {


                    // The shared counter rises by one per direct play and resets when it reads 7.
                    // Starting from 0, taps one to seven play directly and the eighth comes here
                    // when online.
                    if (VideosActivity.playCount ==7 && NetworkUtil.isConnected(activity)){
                        VideosActivity.playCount = 0;
                        //Show Interstitial ad if one is loaded
                        if (interstitialAd.isLoaded()) {
                                // Here the video starts from inside the listener's onAdClosed,
                                // not right away. A new request follows it.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        // Play the video, then request the next ad
                                        try {
                                            // The cursor is read again here because binds of other
                                            // rows may have moved it since the tap.
                                            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                                            cursor.moveToPosition(position);
                                            currentPath = cursor.getString(columnIndex);
                                            // The extras carry the path, the tapped position and
                                            // the current row count; every play action in this
                                            // adapter sends flag as false.
                                            Intent playVideo = new Intent(holder.context, MainActivity.class);
                                            playVideo.putExtra("uri", currentPath);
                                            playVideo.putExtra("videoposition", position);
                                            playVideo.putExtra("cursorsize", getItemCount());
                                            playVideo.putExtra("flag", false);
                                            holder.context.startActivity(playVideo);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            interstitialAd.loadAd(new AdRequest.Builder().build());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            // The listener is set before show, so closing this showing plays the
                            // row at this position.
                            interstitialAd.show();
                        }
                        else {
                            // No ad is ready: the video plays at once and a new ad is requested,
                            // so one may be loaded when the counter next reaches 7.
                            try {
                                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                                cursor.moveToPosition(position);
                                currentPath = cursor.getString(columnIndex);
                                Intent playVideo = new Intent(holder.context, MainActivity.class);
                                playVideo.putExtra("uri", currentPath);
                                playVideo.putExtra("videoposition", position);
                                playVideo.putExtra("cursorsize", getItemCount());
                                playVideo.putExtra("flag", false);
                                holder.context.startActivity(playVideo);

                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            //Request new Interstitial Ad
                            try {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            } catch (Exception ea) {
                                ea.printStackTrace();
                            }
                        }
                    }
                    //Not showing Interstitial Ad; offline, the ad turn resets the counter and plays
                    else {
                        // Example: a counter of 3 becomes 4 and the video plays; 7 becomes 0.
                        VideosActivity.playCount = VideosActivity.playCount == 7 ? 0 : VideosActivity.playCount + 1;
                        try {
                            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            cursor.moveToPosition(position);
                            currentPath = cursor.getString(columnIndex);
                            Intent playVideo = new Intent(holder.context, MainActivity.class);
                            playVideo.putExtra("uri", currentPath);
                            playVideo.putExtra("videoposition", position);
                            playVideo.putExtra("cursorsize", getItemCount());
                            playVideo.putExtra("flag", false);
                            holder.context.startActivity(playVideo);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            }
            });

            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Turning selection mode on before performClick makes the click listener
                    // toggle this card and report the count; returning true keeps the long press
                    // from also ending in a normal click.
                    selectionMode = true;

                    view.performClick();

                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView thumbnail;
        ImageView selectIcon;
        TextView nameText;
        TextView sizeText;
        TextView durationText;
        private Context context;

        /**
         * Looks up the card's views once per holder; context comes from the card view and is used
         * for Glide and to start playback.
         */
        VideoViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardview);
            thumbnail = view.findViewById(R.id.image_view_image_select);
            selectIcon = view.findViewById(R.id.iv_select);
            nameText = view.findViewById(R.id.tv_media_name);
            sizeText = view.findViewById(R.id.tv_size);
            durationText = view.findViewById(R.id.tvDuration);
            context = view.getContext();
        }
    }

    public VideoGridAdapter.VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_video_item_layout, parent, false);
        try {
            // Center crop and full disk caching apply to the placeholder drawable request built
            // below.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE)
                    .centerCrop();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            thumbnailRequest =  Glide.with(activity).
                    load(R.drawable.ic_preview1).apply(requestOptions);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return new VideoGridAdapter.VideoViewHolder(view);
    }

    /**
     * Paths come out in ascending position order; a row whose read fails is left out, so the list
     * can be shorter than the selection count.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<>();

        try {
            for (int i = 0; i < getItemCount(); i++) {
                if (selectedItems.get(i)) {

                        try {

                                cursor.moveToPosition(i);
                                selectedPaths.add(cursor.getString(  cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));


                        }
                        catch (Exception e){

                        }


                }
            }
        } catch (Exception e) {
        }

        return selectedPaths;
    }

    public void clearSelection() {
        try {
            selectedItems.clear();
            selectionMode = false;

            // Rebinding every card is what hides the select icons, since taps only changed the
            // icon of the card tapped.
            notifyDataSetChanged();

            selectionListener.onSelectionChanged(0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Marks every position, rebinds and reports the new count as a tap does. selectionMode is left
     * untouched.
     */
    public void selectAll() {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                selectedItems.put(i, true);
            }

            notifyDataSetChanged();
            // Example: a one-row list reports (1,1) and a twelve-row list reports (2,12).
            selectionListener.onSelectionChanged(getItemCount() == 1 ? 1 : 2, getItemCount());
        } catch (Exception e) {
        }
    }

}
