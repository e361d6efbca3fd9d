package xvideo.hdvideoplayer.model;

import java.util.ArrayList;

/**
 * A folder that holds videos: its path, and the paths and durations (ms) of its videos, aligned by
 * index.
 */
public class VideoFolder {

    private String path;
    private ArrayList<String> paths;
    private ArrayList<Integer> positions;

    public VideoFolder(String path, ArrayList<String> paths, ArrayList<Integer> positions) {
        this.path = path;
        this.paths = paths;
        this.positions = positions;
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

    public ArrayList<Integer> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<Integer> positions) {
        this.positions = positions;
    }
}
