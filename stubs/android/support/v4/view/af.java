package android.support.v4.view;

import android.view.View;

/**
 * Adapter: obfuscated name for ViewCompat, hands on to the real class.
 */
public class af extends ViewCompat {

    /** setElevation(View, float) */
    public static void c(View view, float elevation) {
        setElevation(view, elevation);
    }
}
