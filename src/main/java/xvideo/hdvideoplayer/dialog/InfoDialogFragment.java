/*
 * Shows a full-screen dialog with a video file's name, absolute path, size, last-modified date and
 * duration. The path is stored in the fragment arguments and read back in onCreateDialog, so it
 * survives the fragment being recreated. All values are computed once while the dialog is built.
 * The duration comes from MediaMetadataRetriever through readDuration and formatDuration, and a
 * fixed fallback text is shown when the file cannot be read.
 */
package xvideo.hdvideoplayer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import xvideo.hdvideoplayer.R;
import xvideo.hdvideoplayer.util.SizeUnit;

@SuppressLint("ValidFragment")
public class InfoDialogFragment extends DialogFragment {

    Dialog dialog;
    /**
     * Set by the constructor, then replaced in onCreateDialog with the value from the arguments.
     */
    String path;
    Button okButton;
    Activity activity;

    /**
     * The system makes the dialog anew with this constructor, after a turn of the screen or a
     * restart; the path comes back with the arguments.
     */
    public InfoDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public InfoDialogFragment(String path) {
        this.path = path;
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        setArguments(arguments);
    }

    /**
     * Reads the duration metadata in milliseconds and formats it; any failure, such as an
     * unreadable file or a missing key passing null to parseLong, returns the fixed fallback text,
     * and finally releases the retriever on both paths.
     */
    private String readDuration(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            return formatDuration(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            return "Cresh File";
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Splits millis into hours, minutes and seconds. Hours appear only when nonzero, seconds are
     * padded to two digits and minutes are not, and the suffix names the largest nonzero unit. For
     * example, 3725000 gives "1:2:05 HH", 65000 gives "1:05 MM", 9000 gives "0:09 SS" and 0 gives
     * "0:00".
     */
    public String formatDuration(long millis) {
        String format;
        String str = "";
        try {
            int hours = (int) (millis / 3600000);
            int minutes = ((int) (millis % 3600000)) / 60000;
            int seconds = ((int) ((millis % 3600000) % 60000)) / 1000;
            if (hours > 0) {
                str = str + hours + ":";
            }
            if (seconds < 10) {
                format = "0" + seconds;
            } else {
                format = "" + seconds;
            }
            format = str + minutes + ":" + format;
            try {
                if (hours != 0) {
                    return format + " HH";
                }
                if (minutes != 0) {
                    return format + " MM";
                }
                if (seconds != 0) {
                    return format + " SS";
                }
                return format;
            } catch (Exception e) {
                return format;
            }
        } catch (Exception e2) {
            format = str;
            return format;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle bundle) {
        this.activity = getActivity();
        // The arguments must hold "path"; the path constructor puts it there.
        this.path = getArguments().getString("path");
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_information);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
        // The window fills the screen in both directions.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().setAttributes(layoutParams);
        this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button only closes the dialog.
                InfoDialogFragment.this.dismiss();
            }
        });
        TextView nameText = this.dialog.findViewById(R.id.tv_name);
        TextView pathText = this.dialog.findViewById(R.id.tv_path);
        TextView sizeText = this.dialog.findViewById(R.id.tv_size);
        TextView durationText = this.dialog.findViewById(R.id.tv_duration);
        TextView dateText = this.dialog.findViewById(R.id.tv_date);
        File file = new File(this.path);
        nameText.setText(file.getName());
        pathText.setText(file.getAbsolutePath());
        try {
            // The unit is picked by whole-number thresholds using SizeUnit's sizes: above 1024 KB
            // the size is shown in MB, and above 1024 MB in GB, each rounded down. For example, a
            // file of 1500 KB is shown in whole MB.
            if (((int) (file.length() / SizeUnit.KB.getBytes())) > 1024) {
                if (((int) (file.length() / SizeUnit.MB.getBytes())) > 1024) {
                    sizeText.setText(((int) (file.length() / SizeUnit.GB.getBytes())) + "gb");
                } else {
                    sizeText.setText(((int) (file.length() / SizeUnit.MB.getBytes())) + "mb");
                }
            } else {
                sizeText.setText(((int) (file.length() / SizeUnit.KB.getBytes())) + "kb");
            }
        } catch (Exception e) {
        }
        try {
            // Uses the default locale and time zone; File.lastModified returns 0 when the time is
            // unknown, which gives the epoch date.
            dateText.setText(new SimpleDateFormat("d MMM yyyy,hh:mm").format(new Date(file.lastModified())));
        } catch (Exception e2) {
        }
        // The metadata is read on the calling thread while the dialog is being created.
        durationText.setText(readDuration(file));
        return this.dialog;
    }
}
