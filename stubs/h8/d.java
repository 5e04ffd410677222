// Stand-in for OkHttp's Android platform (obfuscated name kept by its caller): b = the application context, or null
// before it is initialised.
package h8;

import android.content.Context;

public class d {
    private final Context applicationContext;

    public d(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context b() {
        return applicationContext;
    }
}
