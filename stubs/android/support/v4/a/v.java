package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter: obfuscated name for FragmentPagerAdapter, hands on to the real class. The real
 * getItem/getCount/getPageTitle call the obfuscated hooks the project's adapters override.
 */
public abstract class v extends FragmentPagerAdapter {

    public v(q fm) {
        super(fm.manager);
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    /** getItem(int) */
    public abstract l a(int position);

    @Override
    public int getCount() {
        return b();
    }

    /** getCount() */
    public abstract int b();

    @Override
    public CharSequence getPageTitle(int position) {
        return b(position);
    }

    /** getPageTitle(int) */
    public CharSequence b(int position) {
        return super.getPageTitle(position);
    }
}
