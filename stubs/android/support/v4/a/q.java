package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Adapter: obfuscated name for FragmentManager, hands on to the real one it wraps (the real
 * instances come from getSupportFragmentManager()).
 */
public class q {

    final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction() */
    public w a() {
        return new w(manager.beginTransaction());
    }

    /** findFragmentByTag(String) */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
