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
     * Any failure, including a file with no readable duration, returns the text "Cresh File"
     * instead of a time.
     */
    private String readDuration(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            return formatDuration(Long.parseLong(mediaMetadataRetriever.extractMetadata(9)));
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
     * Splits milliseconds into hours, minutes and seconds. Only seconds are zero-padded, and the
     * suffix names the largest nonzero unit: 3723000 gives "1:2:03 HH", 65000 gives "1:05 MM",
     * 5000 gives "0:05 SS", and 0 gives "0:00".
     */
    public String formatDuration(long j) {
        String format;
        String str = "";
        try {
            int i = (int) (j / 3600000);
            int i2 = ((int) (j % 3600000)) / 60000;
            int i3 = ((int) ((j % 3600000) % 60000)) / 1000;
            if (i > 0) {
                str = str + i + ":";
            }
            if (i3 < 10) {
                format = "0" + i3;
            } else {
                format = "" + i3;
            }
            format = str + i2 + ":" + format;
            try {
                if (i != 0) {
                    return format + " HH";
                }
                if (i2 != 0) {
                    return format + " MM";
                }
                if (i3 != 0) {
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
        this.path = getArguments().getString("path");
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_information);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        layoutParams.width = -1;
        layoutParams.height = -1;
        this.dialog.getWindow().setAttributes(layoutParams);
        this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialogFragment.this.dismiss();
            }
        });
        TextView textView = (TextView) this.dialog.findViewById(R.id.tv_name);
        TextView textView2 = (TextView) this.dialog.findViewById(R.id.tv_path);
        TextView textView3 = (TextView) this.dialog.findViewById(R.id.tv_size);
        TextView textView4 = (TextView) this.dialog.findViewById(R.id.tv_duration);
        TextView textView5 = (TextView) this.dialog.findViewById(R.id.tv_date);
        // File reports a length of 0 and a lastModified of 0 for a missing file, so size and date
        // still render rather than fail.
        File file = new File(this.path);
        textView.setText(file.getName());
        textView2.setText(file.getAbsolutePath());
        try {
            // A unit is used only once the next smaller one exceeds 1024. Division truncates, so
            // every value shown is a whole number.
            if (((int) (file.length() / SizeUnit.KB.getBytes())) > 1024) {
                if (((int) (file.length() / SizeUnit.MB.getBytes())) > 1024) {
                    textView3.setText(((int) (file.length() / SizeUnit.GB.getBytes())) + "gb");
                } else {
                    textView3.setText(((int) (file.length() / SizeUnit.MB.getBytes())) + "mb");
                }
            } else {
                textView3.setText(((int) (file.length() / SizeUnit.KB.getBytes())) + "kb");
            }
        } catch (Exception e) {
        }
        try {
            // hh is the 12-hour field, and this pattern prints no AM/PM marker.
            textView5.setText(new SimpleDateFormat("d MMM yyyy,hh:mm").format(new Date(file.lastModified())));
        } catch (Exception e2) {
        }
        textView4.setText(readDuration(file));
        return this.dialog;
    }
}
