// Stand-in for Play services' GoogleApiActivity: the activity that resolves a Play services error; it finishes
// when the error dialog it showed is cancelled.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.DialogInterface;

public class GoogleApiActivity extends Activity implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
