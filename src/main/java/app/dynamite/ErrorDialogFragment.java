/*
 * Shows an AlertDialog supplied through the dialog field and forwards cancel events to
 * cancelListener when one is set. dialog must be assigned before the fragment creates its dialog.
 */
package app.dynamite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.GoogleApiActivity;

public class ErrorDialogFragment extends DialogFragment {
    public AlertDialog dialog = null;
    public GoogleApiActivity cancelListener = null;

    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog == null) {
            // Without a dialog, dialog display is switched off so the null return is not shown.
            setShowsDialog(false);
        }
        return alertDialog;
    }
}
