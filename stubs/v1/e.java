// Stand-in for Material Components' circular reveal widget (obfuscated name kept by its callers): c draws the
// widget's own content, d tells whether its super draw is allowed.
package v1;

import android.graphics.Canvas;

public interface e {
    void c(Canvas canvas);

    boolean d();
}
