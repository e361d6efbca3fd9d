/*
 * Shows a rename dialog whose text field is prefilled with the current name, with a clear icon and
 * rename and cancel buttons. While the field is empty a text watcher hides the clear icon and
 * disables rename. Rename passes the field's text to the RenameCallback and then closes the
 * dialog; cancel only closes it.
 */
package xvideo.hdvideoplayer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import xvideo.hdvideoplayer.R;

@SuppressLint("ValidFragment")
public class RenameDialogFragment extends DialogFragment implements View.OnClickListener {

    Dialog dialog;

    EditText nameInput;
    ImageView clearButton;
    Button renameButton, cancelButton;
    Context context;
    String initialName;
    /**
     * Required for renaming; when it is null, onCreateDialog dismisses the dialog right away.
     */
    RenameCallback callback;

    /**
     * The system makes the dialog anew with this constructor, after a turn of the screen or a
     * restart. The callback is lost then, so onCreateDialog closes the dialog.
     */
    public RenameDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public RenameDialogFragment(RenameCallback callback, String initialName) {
        this.callback = callback;
        this.initialName = initialName;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_rename) {
            // The text is passed exactly as typed, and the callback runs before dismiss, so it can
            // still use the dialog.
            callback.rename(view, dialog, nameInput.getText().toString());
            dialog.dismiss();
        }

        if (view.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rename);
        renameButton = dialog.findViewById(R.id.btn_rename);
        renameButton.setOnClickListener(this);
        nameInput = dialog.findViewById(R.id.ed_name);
        try {
            // The watcher is added after this call, so setting the initial name does not run it;
            // the buttons keep their layout state until the first edit.
            nameInput.setText(initialName);
        } catch (Exception e2) {
        }

        try {
            clearButton = dialog.findViewById(R.id.iv_clear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing fires onTextChanged with empty text, which hides this icon and
                    // disables rename.
                    nameInput.setText("");
                }
            });
        } catch (Exception e3) {
        }

        try {
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (charSequence.toString().isEmpty()) {
                        clearButton.setVisibility(View.INVISIBLE);
                        renameButton.setEnabled(false);
                    } else if (clearButton.getVisibility() != View.VISIBLE || !renameButton.isEnabled()) {
                        clearButton.setVisibility(View.VISIBLE);
                        renameButton.setEnabled(true);
                    }
                }
            });
        } catch (Exception e4) {
        }

        cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        if (callback == null) {
            dismiss();
        }
        return dialog;
    }

    public interface RenameCallback {
        void rename(View view, Dialog dialog, String newName);
    }
}
