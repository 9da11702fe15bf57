/*
 * A pager adapter that serves a given list of fragments by position and titles them from a fixed
 * array. Only the current page is resumed; the others stop at STARTED.
 */
package com.lormedex.feizao.social.itemviewbinder;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.feizao.R;

import java.util.List;

import tv.guojiang.core.util.ResourceUtils;

/** The tabs of the theme-5 "me" page: settings, then the album. */
public class UserFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by position, so the list must hold at most two fragments, in the same order as these
     * titles.
     */
    private static final int[] TITLES = {R.string.page_settings, R.string.me_album};

    private final List<Fragment> fragments;

    public UserFragmentPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Hands back the caller's own fragment instances; none are created here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(TITLES[position]);
    }
}
