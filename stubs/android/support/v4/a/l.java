package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Adapter: obfuscated name for the support Fragment, hands on to the real class.
 */
public class l extends Fragment {

    /** getActivity() */
    public AppCompatActivity d() {
        return (AppCompatActivity) getActivity();
    }

    /** getString(int) */
    public String a(int resId) {
        return getString(resId);
    }
}
