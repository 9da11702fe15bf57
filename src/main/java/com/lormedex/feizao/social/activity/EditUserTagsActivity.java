/*
 * Lets the user pick tags from a server list, personality or interest tags depending on a boolean
 * extra, and saves them. initData reads that flag, builds a three-column grid whose TagBinder
 * holds the selection, and loads the tags. The save button sends the chosen ids, fetches the user
 * info again and finishes with the completion from the save result. Both requests are disposed at
 * ON_DESTROY, so no callback runs on a destroyed page.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.itemviewbinder.TagBinder;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.user.repository.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Picks up to three personality or interest tags and saves them; the profile is then read anew,
 * and the page closes with the profile's completion ({@code extra_full}).
 */
public class EditUserTagsActivity extends SimplePageActivity {

    private static final String EXTRA_INTEREST = "interest";

    private boolean interest;
    private TagBinder binder;

    public static void startForResult(Activity activity, boolean interest, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserTagsActivity.class).putExtra(EXTRA_INTEREST, interest), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected int getTitleRes() {
        // Reads the intent rather than the interest field, so the title does not depend on
        // initData having run first.
        return getIntent().getBooleanExtra(EXTRA_INTEREST, false) ? R.string.tags_interest : R.string.tags_personality;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        interest = getIntent().getBooleanExtra(EXTRA_INTEREST, false);
        // Kept as a field because save() asks it for the selection; the adapter itself only lives
        // in this method and its observer.
        binder = new TagBinder(interest);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(Tag.class, binder);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
        UserRepository.getInstance().getTags(interest)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Tag>>() {
                    @Override
                    public void onSuccess(List<Tag> tags) {
                        // Replaces the whole list at once; an empty answer shows an empty grid.
                        adapter.setItems(new Items(tags));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void save() {
        List<String> ids = new ArrayList<>();
        for (Tag tag : binder.getSelectedTags()) {
            ids.add(tag.id);
        }
        UserRepository.getInstance().saveTags(interest, TextUtils.join(",", ids))
                .flatMap(result -> UserInfoRequest.getInstance().getUserInfo().map(info -> result))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult result) {
                        // The completion goes back as a string, e.g. full 80 becomes "80".
                        setResult(RESULT_OK, new Intent().putExtra("extra_full", String.valueOf(result.full)));
                        finish();
                    }
                });
    }
}
