package android.support.v4.a;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Adapter: obfuscated name for ActivityCompat, hands on to the real class.
 */
public class a_2 extends ActivityCompat {

    /** finishAffinity(Activity) */
    public static void a(Activity activity) {
        finishAffinity(activity);
    }
}
