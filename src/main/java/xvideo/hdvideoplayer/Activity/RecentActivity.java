/*
 * onCreate binds the views, prepares ads, builds a shared Glide preview request and then calls
 * loadVideos. loadVideos reads the recents store, prunes it against the file system and installs a
 * fresh single-column adapter over videoPaths. Each row shows a thumbnail, name, size and
 * duration. Tapping a row starts MainActivity with the whole list and that row's index, sometimes
 * after an interstitial counted by the static adCounter. A long press can remove one entry or
 * clear them all, and either choice ends with loadVideos rebuilding the grid.
 */
package xvideo.hdvideoplayer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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

import tcking.github.com.giraffeplayer.recents.RecentsDatabase;
import tcking.github.com.giraffeplayer.util.AdBanner;
import tcking.github.com.giraffeplayer.util.NetworkUtil;
import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.util.FormatUtil;

/**
 * Start screen. It lists recently played files that still exist and opens the videos and folders
 * screens. When the phone is online, it also shows a banner and an interstitial.
 */
public class RecentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays null when the phone was offline during onCreate.
     */
    private InterstitialAd interstitialAd;
    RelativeLayout videoLayout,  folderLayout;
    ImageView privacyPolicyIcon;
    FrameLayout adBar;
    /**
     * Built once in onCreate and passed to every row as its Glide thumbnail request, so a preview
     * drawable shows until the video frame loads.
     */
    public RequestBuilder<Drawable> requestBuilder;
    RecyclerView recyclerView;
    RequestOptions requestOptions;
    /**
     * Replaced on each loadVideos. The adapter holds this same list object, and the click intents
     * send it as the playlist.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    // The interstitial is offered on every fourth opened video, starting with the first
    public static int adCounter = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        folderLayout = (RelativeLayout) findViewById(R.id.rl_folders);
        privacyPolicyIcon = (ImageView) findViewById(R.id.iv_privacy_policy);
        adBar = (FrameLayout) findViewById(R.id.lv_adbar);
        // The banner and interstitialAd are set up only when the phone is online; otherwise
        // interstitialAd stays null. The row click handler repeats the same check before touching
        // interstitialAd, and that guard must stay.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            try {
                AdBanner.show(adBar, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Integer.MIN_VALUE is Glide's original-size marker, so images are not downscaled
            // before the centre crop fills the view. DiskCacheStrategy.ALL caches both the source
            // and the transformed result.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE)
                    .centerCrop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            requestBuilder = Glide.with(RecentActivity.this).load(Integer.valueOf(R.drawable.ic_preview1)).apply(requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        privacyPolicyIcon.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        folderLayout.setOnClickListener(this);

        loadVideos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_video:
                startActivity(new Intent(RecentActivity.this, VideosActivity.class));
                // finishAffinity closes this screen and the ones below it in the task, so back
                // from the opened screen leaves the app instead of returning here.
                finishAffinity();
                break;

            case R.id.rl_folders:
                startActivity(new Intent(RecentActivity.this, FolderActivity.class));
                finishAffinity();
                break;

            case R.id.iv_privacy_policy:
                // Opens the privacy policy page in whatever app handles a web view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacypolicy.html"));
                startActivity(intent);
                break;
        }
    }

    public void loadVideos() {
        // A new list on each call, so the adapter built below does not share data with the
        // previous adapter.
        videoPaths = new ArrayList<>();
        RecentsDatabase recentsDatabase = new RecentsDatabase(this);
        recentsDatabase.openDatabases();
        ArrayList<String> recents = recentsDatabase.getRecents();
        // Entries whose file no longer exists are dropped from the recents list
        for (int i = 0; i < recents.size(); i++) {
            if (new File(recents.get(i)).exists()) {
                videoPaths.add(recents.get(i));
            } else {
                recentsDatabase.removeRecent(recents.get(i));
            }
        }
        recentsDatabase.close();
        recyclerView =  findViewById(R.id.videosRecycler);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter on every call, so after a remove or clear the grid shows the freshly read
        // list.
        recyclerView.setAdapter(new VideoGridAdapter(this, videoPaths));

    }

    /**
     * An inner class, so rows can reach the activity's requestBuilder, interstitialAd, adCounter
     * and loadVideos.
     */
    public class VideoGridAdapter extends RecyclerView.Adapter {
        private Activity activity;
        private ArrayList<String> videoPaths = new ArrayList<>();

        VideoGridAdapter(Activity activity, ArrayList<String> videoPaths) {
            this.activity = activity;
            this.videoPaths = videoPaths;
        }

        @Override
        public int getItemCount() {
            return videoPaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // There is one row layout, so the type argument does not change what is inflated.
            return inflateViewHolder(viewGroup, type);
        }

        /**
         * Every holder comes from inflateViewHolder, so the cast to VideoViewHolder always holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder) holder).bind(position);
        }

        public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_video_item_layout, parent, false);
            return new VideoViewHolder(view);
        }

        /**
         * Holds one row's views and the context of its inflated view, which is used to start
         * MainActivity.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            private Context context;
            ImageView thumbnail;
            CardView cardView;
            TextView nameText,sizeText,durationText;

            VideoViewHolder(View view) {
                super(view);
                cardView = view.findViewById(R.id.cardview);
                thumbnail = view.findViewById(R.id.image_view_image_select);
                nameText = view.findViewById(R.id.tv_media_name);
                sizeText = view.findViewById(R.id.tv_size);
                durationText = view.findViewById(R.id.tvDuration);

                context = view.getContext();
            }

            /**
             * Every step sits in one try, so a failure partway leaves the remaining fields and
             * both listeners of that row unset.
             */
            void bind(final int position) {
                try {
                    Glide.with(context).load("file://" + videoPaths.get(position)).thumbnail(requestBuilder).into(thumbnail);
                    File myFile = new File(videoPaths.get(position));
                    nameText.setText(myFile.getName());
                    sizeText.setText(FormatUtil.formatSize(myFile.length()));
                    // getDuration opens the file's metadata each time a row is bound, on the
                    // thread doing the binding.
                    durationText.setText(getDuration(myFile));
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Worked count: adCounter starts at 3, so the first tap resets it to 0
                            // and may show an ad. Taps two to four raise it to 1, 2 and 3, so the
                            // fifth tap is the next ad tap. Being static, the count carries across
                            // instances of this screen in the same process.
                            if (adCounter == 3) {
                                adCounter = 0;
                                // Connectivity is checked again at tap time. The ad is shown only
                                // if it has finished loading, and playback then starts from
                                // onAdClosed.
                                if (NetworkUtil.isConnected(getApplicationContext())) {
                                    if (interstitialAd.isLoaded()) {
                                        // The listener is set on each ad tap, so closing the ad
                                        // opens the row tapped this time, with its own position.
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                try {
                                                    Intent intent = new Intent(context, MainActivity.class);
                                                    intent.putStringArrayListExtra("list",videoPaths);
                                                    intent.putExtra("videoposition",position);
                                                    intent.putExtra("cursorsize",videoPaths.size());
                                                    intent.putExtra("flag",true);
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // Starts loading the next interstitial so a later ad
                                                    // tap may find one ready.
                                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        });
                                        interstitialAd.show();
                                    } else {
                                        // The ad has not loaded yet, so the video opens at once
                                        // and another load is requested.
                                        try {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putStringArrayListExtra("list",videoPaths);
                                            intent.putExtra("videoposition",position);
                                            intent.putExtra("cursorsize",videoPaths.size());
                                            intent.putExtra("flag",true);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            interstitialAd.loadAd(new AdRequest.Builder().build());
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Offline, so the video opens with no ad attempt.
                                    try {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.putStringArrayListExtra("list",videoPaths);
                                        intent.putExtra("videoposition",position);
                                        intent.putExtra("cursorsize",videoPaths.size());
                                        intent.putExtra("flag",true);
                                        context.startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // Taps that are not ad taps only advance the counter toward 3,
                                // then open the video directly.
                                adCounter++;
                                try {
                                    // "list" carries the whole videoPaths, "videoposition" the row
                                    // index, "cursorsize" the list size, and "flag" true selects
                                    // MainActivity's playlist mode. For example, the third of five
                                    // rows sends 2 and 5.
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putStringArrayListExtra("list",videoPaths);
                                    intent.putExtra("videoposition",position);
                                    intent.putExtra("cursorsize",videoPaths.size());
                                    intent.putExtra("flag",true);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                    cardView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try{
                                // The menu is anchored to the card that was long-pressed.
                                PopupMenu popup = new PopupMenu(RecentActivity.this, v);
                                popup.getMenuInflater().inflate(R.menu.pop_menu, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        RecentsDatabase recentsDatabase;
                                        if (item.getItemId() == R.id.remove_recent) {
                                            recentsDatabase = new RecentsDatabase(RecentActivity.this);
                                            recentsDatabase.openDatabases();

                                            // Removes this row's path from the store; the
                                            // displayed list changes only when loadVideos runs
                                            // below.
                                            recentsDatabase.removeRecent(videoPaths.get(position));


                                        } else if (item.getItemId() == R.id.clear_all) {
                                            recentsDatabase = new RecentsDatabase(RecentActivity.this);
                                            recentsDatabase.openDatabases();
                                            recentsDatabase.clearRecents();


                                        } else {
                                            // Any other menu item leaves the store untouched and
                                            // is reported as unhandled.
                                            return false;
                                        }
                                        // Both handled items close the store and then rebuild
                                        // through loadVideos, so the grid shows the change.
                                        recentsDatabase.close();
                                        loadVideos();

                                        return false;
                                    }
                                });
                                popup.show();

                            }catch (Exception e){

                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also fire and start playback.
                            return true;
                        }
                    });

                } catch (Exception e) {

                }
            }
        }
        /**
         * Reads the duration metadata (in milliseconds) from the file and formats it with
         * FormatUtil. Any failure gives "00:00", including a missing duration key, where parseLong
         * throws on null.
         */
        private String getDuration(File myFile){
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try{
                mediaMetadataRetriever.setDataSource(myFile.getAbsolutePath());
                return FormatUtil.formatDuration(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            }catch (Exception e){
                return "00:00";
            }finally {
                try{
                    // The release in finally frees the retriever on both the success and failure
                    // paths.
                    mediaMetadataRetriever.release();
                }catch (Exception e){
                }
            }
        }
    }

}
