/*
 * Shows a delete confirmation dialog and hands each choice to a DeleteCallback together with the
 * pressed view and the dialog. On confirm the callback decides whether to close the dialog; on
 * cancel the fragment closes itself after calling onCancel.
 */
package xvideo.hdvideoplayer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import xvideo.hdvideoplayer.R;

@SuppressLint("ValidFragment")
public class DeleteDialogFragment extends DialogFragment implements View.OnClickListener {

    Dialog dialog;
    ImageView deleteButton, noButton;

    Context context;

    /**
     * Needed by both buttons; a null value makes onCreateDialog dismiss before any tap can reach
     * it.
     */
    DeleteCallback callback;

    /**
     * The system makes the dialog anew with this constructor, after a turn of the screen or a
     * restart. The callback is lost then, so onCreateDialog closes the dialog.
     */
    public DeleteDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public DeleteDialogFragment(Context context, DeleteCallback deleteCallback) {
        this.context = context;
        this.callback = deleteCallback;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.delete_dialog_delete_btn) {
            try {
                // The dialog stays open after confirm unless the callback dismisses it; exceptions
                // thrown by the callback are swallowed.
                callback.onConfirm(view, dialog);
            } catch (Exception ignore) {
            }
        }
        if (view.getId() == R.id.delete_dialog_no_btn) {
            // onCancel runs before dismiss, so the callback still gets the dialog while it is
            // showing.
            callback.onCancel(view, dialog);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);
        noButton = dialog.findViewById(R.id.delete_dialog_no_btn);
        noButton.setOnClickListener(this);
        deleteButton = dialog.findViewById(R.id.delete_dialog_delete_btn);
        deleteButton.setOnClickListener(this);
        dialog.show();
        if (callback == null) {
            dismiss();
        }
        return dialog;
    }

    public interface DeleteCallback {
        void onConfirm(View v, Dialog dialog);

        void onCancel(View v, Dialog dialog);
    }
}
