/*
 * Shows a list of anchors in a two-column grid. initViews sets up the grid and registers the
 * anchor binder on the adapter. initData then fetches the anchors once and puts them in that
 * adapter. The list is not refreshed again while the page is open.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.http.RecommendRepository;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.home.itembinder.AnchorRecommendBinder;
import com.lormedex.feizao.model.AnchorBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The hot rank: the hottest anchors, first to tenth, each opening its room.
 */
public class RankActivity extends BaseFragmentActivity {

    /**
     * Built with the activity so that initViews can register the binder before initData hands it
     * items.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initViews() {
        RecyclerView list = findViewById(R.id.recycler_view);
        // The grid's span of 2 is also passed to the binder as its second argument.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter.register(AnchorBean.class, new AnchorRecommendBinder(this, 2, true));
        list.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The request is disposed at ON_DESTROY, so a reply that comes after the page closes does
        // not touch the adapter.
        RecommendRepository.getInstance().fetchAnchors(0, null, 1, 10)
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onSuccess(List<AnchorBean> anchors) {
                        // setItems replaces the whole list, and notifyDataSetChanged redraws every
                        // row, since nothing finer-grained is tracked.
                        adapter.setItems(anchors);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
