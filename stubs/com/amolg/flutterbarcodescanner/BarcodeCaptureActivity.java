// Stand-in for the barcode-scanner plugin's capture screen (com.amolg.flutterbarcodescanner.BarcodeCaptureActivity):
// an Activity; its callers here only set its result and finish it.
package com.amolg.flutterbarcodescanner;

import android.app.Activity;

public class BarcodeCaptureActivity extends Activity {
}
