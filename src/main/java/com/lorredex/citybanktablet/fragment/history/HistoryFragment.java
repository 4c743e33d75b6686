/*
 * Builds a tabbed history screen: a ViewPager holds one HistoryPagerFragment per title in its
 * adapter, and a PagerSlidingTabStrip bound to it shows the titles and highlights the current one.
 * Each page receives its tab index as the "position" argument, so the title order decides which
 * index sits under each tab label. On tablets, an orientation change replaces the home frame with
 * a HomeFragment and then a new HistoryFragment, so the layout is rebuilt.
 */
package com.lorredex.citybanktablet.fragment.history;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.helper.PagerSlidingTabStrip;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;

public class HistoryFragment extends l {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // Needed here only for the app font used by the tab labels.
        final TransferDialogHelper helper = new TransferDialogHelper(getContext());

        // The action bar changes only when d() returns a HomeActivity; the title is passed under
        // the "HistoryFragment" tag.
        if (d() instanceof HomeActivity) {
            String title = a(R.string.history);
            ((HomeActivity) d()).updateActionBar("HistoryFragment", title);
        }

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager_fragment_history);
        final PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_fragment_history);
        tabStrip.setDividerColorResource(R.color.list_text_color);
        tabStrip.setDividerWidth(4);
        tabStrip.setDividerPadding(20);
        tabStrip.setTypeface(helper.getAppFont(), 0);
        tabStrip.setIndicatorColorResource(R.color.background);

        viewPager.setAdapter(new HistoryPagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);

        // Converts 4 dp to pixels for the screen's density, truncating the result; at density 3.0
        // that gives 12 px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setCurrentItem(0);
        // Styled by hand because the listener below fires only when the selected page changes.
        tabStrip.setSelectedTab(0, R.drawable.history_tab_black, R.color.white);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the strip's highlighted tab on the page the pager reports as selected.
                viewPager.setCurrentItem(position);
                tabStrip.setSelectedTab(position, R.drawable.history_tab_black, R.color.white);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    private class HistoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array order sets page indices: 0 other, 1 bill, 2 topup, 3 card, 4 deposit. Both
         * getCount and getPageTitle read this array.
         */
        private final String[] titles = {HistoryFragment.this.a(R.string.other), HistoryFragment.this.a(R.string.bill), HistoryFragment.this.a(R.string.topup), HistoryFragment.this.a(R.string.card), HistoryFragment.this.a(R.string.deposit)};

        HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public l getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a page that has no fragment yet and
            // reuses the result afterwards.
            HistoryPagerFragment historyPagerFragment = new HistoryPagerFragment();
            Bundle args = new Bundle();
            // The index goes into the arguments so it survives the page fragment being recreated.
            args.putInt("position", position);
            historyPagerFragment.setArguments(args);
            return historyPagerFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Shared by both orientation branches, with "update" set to false in its arguments.
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("update", false);
        homeFragment.setArguments(args);

        // On tablets, rebuild the home frame so the layout follows the new orientation
        if (getResources().getBoolean(R.bool.tablet)) {
            // Landscape and portrait commit the same pair of transactions: the home screen, then a
            // new HistoryFragment over it, each pushed onto the back stack. Any other orientation
            // value does nothing.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, homeFragment).commit();
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, new HistoryFragment()).commit();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, homeFragment).commit();
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, new HistoryFragment()).commit();
            }
        }
    }
}
