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
    public static String formatDuration(long j) {
        String str = "";
        int i = (int) (j / 3600000);
        long j2 = j % 3600000;
        int i2 = (int) (j2 / 60000);
        int i3 = (int) ((j2 % 60000) / 1000);
        StringBuilder stringBuilder = new StringBuilder();
        if (i > 0) {
            str = i + ":";
        }
        stringBuilder.append(str);
        stringBuilder.append(i2);
        stringBuilder.append(":");
        String str2 = "0";
        // This adds a leading "0" for 1 to 9 seconds. For 0 seconds, str2 stays "0" below, so
        // "00" is produced.
        stringBuilder.append(i3 < 10 && i3 != 0 ? str2 : "");
        if (i3 != 0) {
            str2 = "";
        }
        stringBuilder.append(str2);
        stringBuilder.append(i3);
        return stringBuilder.toString();
    }
}
