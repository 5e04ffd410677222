// Stand-in for androidx.fragment's DialogFragment (AAR): a fragment that shows the dialog onCreateDialog gives,
// unless showsDialog was turned off; it is told when that dialog is cancelled.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener {
    private boolean showsDialog = true;

    public void setShowsDialog(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }

    public boolean getShowsDialog() {
        return showsDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showsDialog = false;
    }
}
