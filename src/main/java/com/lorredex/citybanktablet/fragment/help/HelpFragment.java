/*
 * Builds a tabbed help screen: a ViewPager pages through HelpListFragment instances, one per title
 * in the adapter, and a PagerSlidingTabStrip bound to it shows those titles and highlights the
 * selected tab. Each page receives its tab index as the "position" argument, so the title order
 * here must match the cases in HelpListFragment. On tablets, an orientation change swaps the home
 * frame to a HomeFragment and then to a fresh HelpFragment, so the screen is rebuilt for the new
 * layout.
 */
package com.lorredex.citybanktablet.fragment.help;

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

public class HelpFragment extends l {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        // Used only to fetch the app font for the tab labels.
        final TransferDialogHelper helper = new TransferDialogHelper(getContext());

        // The action bar is updated only when d() returns a HomeActivity, and the title is passed
        // with the "HelpFragment" tag.
        if (d() instanceof HomeActivity) {
            String title = a(R.string.help);
            ((HomeActivity) d()).updateActionBar("HelpFragment", title);
        }

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager_fragment_help);
        final PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_fragment_help);
        tabStrip.setDividerColorResource(R.color.list_text_color);
        tabStrip.setDividerWidth(4);
        tabStrip.setDividerPadding(20);
        tabStrip.setTextSize(14);
        tabStrip.setTypeface(helper.getAppFont(), 0);
        tabStrip.setIndicatorColorResource(R.color.background);

        viewPager.setAdapter(new HelpPagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);

        // 4 dp is converted to pixels for this screen's density and truncated by the cast; at
        // density 2.0 that gives 8 px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setCurrentItem(0);

        // The first tab is styled by hand because the listener below reacts only to later page
        // changes.
        tabStrip.setSelectedTab(0,R.drawable.history_tab_black, R.color.white);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the strip's highlighted tab in step with the page the pager reports as
                // selected.
                viewPager.setCurrentItem(position);

                tabStrip.setSelectedTab(position, R.drawable.history_tab_black, R.color.white);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;

    }

    /**
     * FragmentPagerAdapter calls getItem only for a page that has no fragment yet and reuses that
     * fragment afterwards, so each HelpListFragment is usually built once.
     */
    private class HelpPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array order fixes each page's index: 0 deposit, 1 card, 2 cheque, 3 facilities, 4
         * other.
         */
        private final String[] titles = {HelpFragment.this.a(R.string.deposit), HelpFragment.this.a(R.string.card), HelpFragment.this.a(R.string.cheque), HelpFragment.this.a(R.string.facilities), HelpFragment.this.a(R.string.other)};

        HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public l getItem(int position) {
            HelpListFragment fragment = new HelpListFragment();
            Bundle args = new Bundle();
            // The index is passed as an argument so it survives the page fragment being recreated.
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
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

        // One HomeFragment, with "update" set to false in its arguments, serves whichever
        // orientation branch runs.
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("update", false);
        homeFragment.setArguments(args);

        // On tablets, rebuild the home frame so the layout follows the new orientation
        if (getResources().getBoolean(R.bool.tablet)) {

            // Both orientations commit the same two transactions: the home screen first, then a
            // new HelpFragment that replaces it, and each is added to the back stack. Any other
            // orientation value changes nothing.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, homeFragment).commit();
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, new HelpFragment()).commit();

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, homeFragment).commit();
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, new HelpFragment()).commit();
            }
        }

    }
}
