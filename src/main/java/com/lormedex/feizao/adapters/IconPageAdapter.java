/*
 * Serves a fixed list of ready-made views to a ViewPager, and gives the page indicator the same
 * icon at every index. The pager adds a page's view to its container when it shows the page and
 * removes it when it lets the page go. The view itself is the key object that isViewFromObject
 * compares, so no page is inflated here.
 */
package com.lormedex.feizao.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/** Pages of views, each marked by the same icon in the page indicator. */
public class IconPageAdapter<T extends View> extends PagerAdapter implements IconPagerAdapter {

    private final List<T> pages;
    private final int iconRes;

    public IconPageAdapter(List<T> pages, int iconRes) {
        this.pages = pages;
        this.iconRes = iconRes;
    }

    @Override
    public int getIconResId(int index) {
        return iconRes;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is the
        // match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view instance is added each time, so it must have no parent; destroyItem
        // removes it again so that it can be added later.
        T page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
