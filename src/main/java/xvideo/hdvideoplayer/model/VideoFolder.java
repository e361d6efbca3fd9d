package xvideo.hdvideoplayer.model;

import java.util.ArrayList;

/**
 * A folder that holds videos: its path, and the paths and durations (ms) of its videos, aligned by
 * index.
 */
public class VideoFolder {

    private String path;
    private ArrayList<String> paths;
    private ArrayList<Integer> durations;

    public VideoFolder(String path, ArrayList<String> paths, ArrayList<Integer> durations) {
        this.path = path;
        this.paths = paths;
        this.durations = durations;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public ArrayList<Integer> getDurations() {
        return durations;
    }

    public void setDurations(ArrayList<Integer> durations) {
        this.durations = durations;
    }
}
