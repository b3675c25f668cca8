/*
 * Feeds a ViewPager from two lists that callers set. The fragments list decides the page count and
 * supplies the pages, and the titles list supplies the tab labels. Both lists are held by
 * reference, and per the PagerAdapter contract the pager picks up changes to them only after
 * notifyDataSetChanged.
 */
package com.hikvision.hikconnect.msg.page.service;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // With no titles set, every page gets an empty label; once titles are set, the list needs
        // an entry for each position shown.
        return titles != null ? titles.get(position) : "";
    }

    @Override
    public int getCount() {
        // Returns zero until setFragments runs, so the pager shows no pages before then.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public final Fragment getItem(int position) {
        // A position past the end of the list yields null instead of throwing.
        if (position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * ServiceMessageListFragment 保持不变，其余 fragment 在 notifyDataSetChanged() 时重建。
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof ServiceMessageListFragment) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    public final void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public final void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

}
