package xvideo.hdvideoplayer.util;

import java.util.Locale;

/**
 * Texts of a video row: its size and its duration.
 */
public class FormatUtil {

    /**
     * The size in the largest unit it reaches, with one decimal, for example "1.5 MB"; below a
     * kilobyte, in bytes.
     */
    public static String formatSize(long bytes) {
        SizeUnit[] units = SizeUnit.values();
        for (int i = units.length - 1; i >= 0; i--) {
            if (bytes >= units[i].getBytes()) {
                return String.format(Locale.US, "%.1f %s", (double) bytes / units[i].getBytes(), units[i].name());
            }
        }
        return bytes + " B";
    }

    /**
     * Hours appear only when non-zero, minutes are never padded, and seconds always have two
     * digits. Leftover milliseconds are dropped. Examples: 3,725,000 ms gives "1:2:05", 65,000
     * gives "1:05", 60,000 gives "1:00", 75,000 gives "1:15", and 0 gives "0:00".
     */
    public static String formatDuration(long millis) {
        String hoursText = "";
        int hours = (int) (millis / 3600000);
        long belowHour = millis % 3600000;
        int minutes = (int) (belowHour / 60000);
        int seconds = (int) ((belowHour % 60000) / 1000);
        StringBuilder stringBuilder = new StringBuilder();
        if (hours > 0) {
            hoursText = hours + ":";
        }
        stringBuilder.append(hoursText);
        stringBuilder.append(minutes);
        stringBuilder.append(":");
        String padding = "0";
        // This adds a leading "0" for 1 to 9 seconds. For 0 seconds, padding stays "0" below, so
        // "00" is produced.
        stringBuilder.append(seconds < 10 && seconds != 0 ? padding : "");
        if (seconds != 0) {
            padding = "";
        }
        stringBuilder.append(padding);
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }
}
