package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Adapter: obfuscated name for FragmentTransaction, hands on to the real one it wraps (the real
 * instances come from beginTransaction()).
 */
public class w {

    private final FragmentTransaction transaction;

    w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** addToBackStack(String) */
    public w a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** add(int, Fragment, String) */
    public w a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** replace(int, Fragment) */
    public w b(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** replace(int, Fragment, String) */
    public w b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** detach(Fragment) */
    public w b(Fragment fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** attach(Fragment) */
    public w c(Fragment fragment) {
        transaction.attach(fragment);
        return this;
    }

    /** commit() */
    public int b() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss() */
    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}
