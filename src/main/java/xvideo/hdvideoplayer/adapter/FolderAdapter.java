/*
 * Shows video folders as grid cells, each with a fixed folder icon, the folder's last path segment
 * as its name and a count of the videos it holds. A tap on a cell is passed to the
 * OnFolderClickListener as that cell's current adapter position, so the caller looks the folder up
 * in the same list it gave the constructor.
 */
package xvideo.hdvideoplayer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.model.VideoFolder;

public class FolderAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private OnFolderClickListener listener;
    private ArrayList<VideoFolder> folders = new ArrayList<>();

    public FolderAdapter(Activity activity, OnFolderClickListener onFolderClickListener, ArrayList<VideoFolder> folders) {
        this.activity = activity;
        this.listener = onFolderClickListener;
        // The caller's list is stored by reference, so changes made to it show up only after the
        // caller notifies the adapter.
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the listener given at construction; viewType is ignored because all
        // cells share one layout.
        return new FolderViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.grid_folder_item_layout, parent, false), this.listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // Position i indexes folders directly, so it must be below getItemCount.
        folderViewHolder.bind(this.folders.get(i));
    }

    public interface OnFolderClickListener {
        /**
         * Receives the adapter position at tap time, which is RecyclerView.NO_POSITION (-1) when
         * the cell is no longer tied to an item.
         */
        void onFolderClick(int i);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView countText;
        TextView nameText;
        private final OnFolderClickListener listener;

        FolderViewHolder(View view, OnFolderClickListener listener) {
            super(view);

            thumbnail = view.findViewById(R.id.image_view_image_select);
            // A 30-pixel padding on each side shrinks the folder icon inside its cell.
            thumbnail.setPadding(30, 30, 30, 30);
            nameText = view.findViewById(R.id.tv_media_name);
            countText = view.findViewById(R.id.tvDuration);
            this.listener = listener;
            try {
                // The whole cell reacts to taps, not only the icon.
                view.setOnClickListener(this);
            } catch (Exception ignore) {
            }
        }

        void bind(VideoFolder videoFolder) {
            try {
                this.thumbnail.setImageResource(R.drawable.ic_video_folder1);
                // File.getName keeps only the last segment, so a folder path ending in "/Movies"
                // shows "Movies".
                this.nameText.setText(new File(videoFolder.getPath()).getName());
                // A folder with 3 paths reads "3 Videos"; if getPath or getPaths throws, the catch
                // below leaves the remaining views as they were.
                this.countText.setText(videoFolder.getPaths().size() + " Videos");
            } catch (Exception e) {
            }
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                // The position is read when the tap happens rather than when the cell was bound,
                // so it stays right after items move.
                this.listener.onFolderClick(getAdapterPosition());
            }
        }
    }
}
