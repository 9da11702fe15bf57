/*
 * Pages through the intent's list of photo URLs in a ViewPager, one PhotoView per page, and keeps
 * an n/total title in step with each page change. When the intent allows deleting, the delete key
 * removes the shown URL from the list, records it in deleted and rebuilds the pages. Leaving
 * through onBackPressed returns the removed URLs as the result, but only if at least one was
 * removed.
 */
package com.lormedex.feizao.imagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.ui.photoview.PhotoView;

import java.util.ArrayList;

/**
 * Photos one at a time, zoomable, from the tapped one ({@code init_show_position}) of the list
 * ({@code image_url}). Where deleting is allowed, the photos deleted go back as {@code mDelUrls}.
 */
public class ImageBrowserActivity extends BaseFragmentActivity {

    /** Whether the photos may be edited; false for another user's. */
    public static final String EXTRA_EDITABLE = "editable";
    /** Whether the photos may be deleted. */
    public static final String EXTRA_CAN_DELETE = "can_delete";

    /**
     * Removed URLs in the order they were deleted; this is the payload of the result on leaving.
     */
    private final ArrayList<String> deleted = new ArrayList<>();
    private ArrayList<String> urls;
    private ViewPager pager;
    private TextView title;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_browser;
    }

    @Override
    protected void initWidgets() {
        title = findViewById(R.id.tvTitle);
        pager = findViewById(R.id.viewpager);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        View delete = findViewById(R.id.tv_delete);
        // Both flags must be true. can_delete defaults to false and editable to true, so a caller
        // that sets only can_delete gets the key, while editable false hides it either way.
        boolean canDelete = getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false)
                && getIntent().getBooleanExtra(EXTRA_EDITABLE, true);
        delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> deleteShown());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The caller must supply the image_url list; the adapter and the title both read it with
        // no null check.
        urls = getIntent().getStringArrayListExtra("image_url");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so after a
                // delete no page keeps showing a removed photo.
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photo = new PhotoView(container.getContext());
                photo.setTag(R.id.tv_delete, urls.get(position));
                ImageLoader.getInstance().loadImage(container.getContext(), photo, urls.get(position));
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // showTitle is called directly because onPageSelected does not fire when the start
        // position is already the current item, as it is for position 0.
        pager.setCurrentItem(getIntent().getIntExtra("init_show_position", 0), false);
        showTitle();
    }

    private void showTitle() {
        // On the second of five photos the title reads 2/5; an empty list clears it.
        title.setText(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    private void deleteShown() {
        // List.remove by index returns the removed URL, which is what gets recorded for the
        // result.
        deleted.add(urls.remove(pager.getCurrentItem()));
        pager.getAdapter().notifyDataSetChanged();
        // With no photos left there is nothing to show, so it leaves at once, and onBackPressed
        // sets the result.
        if (urls.isEmpty()) {
            onBackPressed();
        } else {
            showTitle();
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing deleted no result is set, so the caller sees the default RESULT_CANCELED.
        if (!deleted.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("mDelUrls", deleted));
        }
        finish();
    }
}
