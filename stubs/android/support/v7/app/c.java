package android.support.v7.app;

import android.support.v4.a.q;

/**
 * Adapter: obfuscated name for AppCompatActivity, hands on to the real class.
 */
public class c extends AppCompatActivity {

    /** getSupportFragmentManager() */
    public q e() {
        return new q(getSupportFragmentManager());
    }
}
