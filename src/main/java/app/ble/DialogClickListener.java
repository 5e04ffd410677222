/*
 * Dialog button handler whose behaviour is fixed by an action code: 0 clears all pending work on a
 * Handler and dismisses the dialog, 1 only clears the Handler, and any other value finishes a
 * BarcodeCaptureActivity.
 */
package app.ble;

import android.content.DialogInterface;
import android.os.Handler;

import com.amolg.flutterbarcodescanner.BarcodeCaptureActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Must be a Handler for actions 0 and 1 and a BarcodeCaptureActivity otherwise, or the cast in
     * onClick throws.
     */
    public final Object target;

    public DialogClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        if (action == 0) {
            ((Handler) this.target).removeCallbacksAndMessages(null);
            dialogInterface.dismiss();
        } else if (action != 1) {
            ((BarcodeCaptureActivity) this.target).finish();
        } else {
            ((Handler) this.target).removeCallbacksAndMessages(null);
        }
    }
}
