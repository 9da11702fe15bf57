/*
 * Hosts a two-column recommendation list that a presenter fills. initViews binds the presenter,
 * builds the adapter and then starts loading. The presenter pushes lists back through setItems,
 * which diffs them into the adapter and triggers exposure reporting. Pull-to-refresh calls
 * presenter.refresh(true) and load-more calls presenter.refresh(false); the presenter ends either
 * gesture through finishRefresh or finishLoadMore. The first list delivered without any AnchorBean
 * opens a teen mode dialog, at most once per fragment instance.
 */
package com.lormedex.feizao.home.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.CoverReporter;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.home.contract.HomeRecommendContract;
import com.lormedex.feizao.home.itembinder.AnchorRecommendBinder;
import com.lormedex.feizao.home.itembinder.BannerViewBinder;
import com.lormedex.feizao.home.itembinder.CustomViewBinder;
import com.lormedex.feizao.home.itembinder.SimpleTitleViewBinder;
import com.lormedex.feizao.home.itembinder.TopTenViewBinder;
import com.lormedex.feizao.home.presenter.HomeRecommendPresenterTheme9;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.CustomBean;
import com.lormedex.feizao.model.HotRecommendBean;
import com.lormedex.feizao.teenmode.decoration.TeenModeDecoration;
import com.lormedex.feizao.ui.TeenModeDialog;
import com.lormedex.feizao.ui.widget.recyclerview.DiffListUpdater;
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback;
import com.gj.basemodule.base.SuperBaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.util.ResourceUtils;

public class HomeRecommendFragmentTheme9 extends SuperBaseFragment implements HomeRecommendContract.HomeRecommendView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Filled only by setPresenter, which the presenter must call from its constructor; every
     * presenter call in this class relies on it.
     */
    private HomeRecommendContract.HomeRecommendPresenter presenter;
    private MultiTypeAdapter adapter;
    /**
     * Created in initRecyclerView, reset before each pull-to-refresh and released in
     * onDestroyView.
     */
    private CoverReporter exposureTracker;
    /**
     * Stays null until the first list with no anchors arrives. Once set, it is never cleared, so
     * the dialog is built and shown only once.
     */
    private TeenModeDialog teenModeDialog;

    public static HomeRecommendFragmentTheme9 newInstance(){
        HomeRecommendFragmentTheme9 fragment = new HomeRecommendFragmentTheme9();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The instance is not kept here. The presenter field is assigned only in setPresenter, so
        // that call must have happened before start runs below.
        new HomeRecommendPresenterTheme9(this);

        // Must run before start, because setItems uses both adapter and
        // exposureTracker.
        initRecyclerView();
        // Runs after initRecyclerView, so any list the presenter pushes synchronously already has
        // an adapter and tracker to use.
        presenter.start();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        exposureTracker = new CoverReporter(recyclerView, "rec");
        adapter = new MultiTypeAdapter();

        adapter.register(String.class, new SimpleTitleViewBinder());
        AnchorRecommendBinder anchorBinder = new AnchorRecommendBinder(getContext(), 2, true);
        anchorBinder.setSquareBgEnabled(true);
        adapter.register(AnchorBean.class, anchorBinder);
        adapter.register(HotRecommendBean.class, new TopTenViewBinder());
        adapter.register(HomeBanner.class, new BannerViewBinder());
        adapter.register(CustomBean.class, new CustomViewBinder());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Span sizes are out of the manager's 2 columns. A row returning 2 fills the full width,
        // and two rows returning 1 share a line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Each registered class maps to a view type index in the adapter's type pool;
                // these are looked up again on every call.
                int titleType = adapter.getTypePool().firstIndexOf(String.class);
                int top10Type = adapter.getTypePool().firstIndexOf(HotRecommendBean.class);
                int bannerType = adapter.getTypePool().firstIndexOf(HomeBanner.class);
                int customType = adapter.getTypePool().firstIndexOf(CustomBean.class);
                int type = adapter.getItemViewType(pos);
                // Banner, title, top ten and custom rows span both columns, and position 1 does
                // too whatever its type. For example, an anchor at position 1 gets 2, while
                // anchors at positions 2 and 3 get 1 each and sit side by side.
                return type == bannerType || type == titleType || type == top10Type || type == customType || pos == 1 ? 2 : 1;
            }
        });

        // A spacing of 7 dp, converted to pixels for the decoration.
        TeenModeDecoration decoration = new TeenModeDecoration(layoutManager, ResourceUtils.dp2px(7));
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);
        // With no item animator, the diff updates from setItems are applied without change
        // animations.
        recyclerView.setItemAnimator(null);
    }



    /************** Start【HomeRecommendView】 ****************/
    @Override
    public void setItems(List<Object> items) {
        //计算列表item是否有变化，对数据集合的变化更新局部刷新
        SimpleDiffCallback callback = new SimpleDiffCallback(adapter.getItems(), items) {
            // judge whether the two items is the same item
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Only two AnchorBeans count as the same item, and only when their mid values are
                // equal. Every other pair is reported as different, so non-anchor rows are
                // replaced on each update.
                if (oldItem.getClass() == AnchorBean.class && newItem.getClass() == AnchorBean.class) {
                    return ((AnchorBean) oldItem).mid == ((AnchorBean) newItem).mid;
                } else {
                    //除了主播数据item其他的都刷新
                    return false;
                }
            }

            // judge whether the data of the item is changed
            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem.getClass() == AnchorBean.class && newItem.getClass() == AnchorBean.class) {
                    AnchorBean oldItem1 = (AnchorBean) oldItem;
                    AnchorBean newItem1 = (AnchorBean) newItem;
                    // Only these fields decide whether an anchor cell is rebound. A change in any
                    // other field of an anchor with the same mid leaves its cell as it was.
                    return oldItem1.headPic.equals(newItem1.headPic) &&
                            oldItem1.onlineNum == newItem1.onlineNum &&
                            oldItem1.nickname.equals(newItem1.nickname) &&
                            oldItem1.rType == newItem1.rType &&
                            oldItem1.isPk == newItem1.isPk &&
                            oldItem1.pkType == newItem1.pkType &&
                            oldItem1.isSocialPk == newItem1.isSocialPk &&
                            Utils.isSocialLive(oldItem1.rid) == Utils.isSocialLive(((AnchorBean) newItem).rid);
                } else {
                    //除了主播数据item其他的都刷新
                    return false;
                }
            }
        };
        DiffListUpdater.update(adapter, items, callback);
        // Exposure is reported here only while the fragment is visible; setState can report it
        // later once items exist.
        if (isFragmentVisible()) {
            exposureTracker.reportAfterInit();
        }
        // No one is live: the home page offers teen mode.
        if (teenModeDialog == null && noAnchor(items)) {
            teenModeDialog = new TeenModeDialog(activity);
            teenModeDialog.show();
        }
    }


    /************** End【HomeRecommendView】 ****************/

    @Override
    public void setState(int state) {
        // The state value itself is ignored. Exposure is reported only when the adapter already
        // holds items.
        if (adapter.getItemCount() > 0) {
            exposureTracker.reportAfterInit();
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        recyclerView.scrollToPosition(0);
        // autoRefresh runs the refresh listener below, so the list returns to the top and reloads
        // with a fresh exposure state.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initRefreshListeners() {
        //下拉刷新加载更多
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears exposure tracking before a pull-to-refresh reload. Load-more below keeps
                // the current state.
                exposureTracker.reset();
                /*加载数据*/
                presenter.refresh(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                /*加载数据*/
                presenter.refresh(false);
            }
        });
    }

    @Override
    public void setPresenter(HomeRecommendContract.HomeRecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void loadData() {
        /*加载数据*/
        presenter.refresh(true);
    }


    /** 刷新完成 */
    @Override
    public void finishRefresh() {
        // refreshLayout is null until initViews has run, so a completion callback before then is
        // ignored.
        if (refreshLayout != null) {
            // Ends the refresh animation with a delay of 0 ms.
            refreshLayout.finishRefresh(0);
        }
    }

    /** 加载更多完成 */
    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        exposureTracker.release();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Returns true when the list has no AnchorBean, including when the list is empty. For example,
     * a list holding only a title string and a banner returns true.
     */
    private static boolean noAnchor(List<Object> items) {
        for (Object item : items) {
            if (item instanceof AnchorBean) {
                return false;
            }
        }
        return true;
    }
}
