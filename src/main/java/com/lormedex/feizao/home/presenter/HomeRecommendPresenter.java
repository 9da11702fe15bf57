/*
 * Drives a paged home feed of anchors for a view. A pull refresh fetches banners first and then
 * the first anchor page. Load more appends later pages to a copy of the shown list. Results arrive
 * on the main thread and go to the view as a content, empty or error state. The page counter and
 * the current list are shared by both request chains, and AutoDispose ends both when the lifecycle
 * owner reaches ON_DESTROY.
 */
package com.lormedex.feizao.home.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.http.RecommendRepository;
import com.lormedex.feizao.home.contract.HomeRecommendContract;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.model.AnchorBean;
import com.gj.basemodule.common.AppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;

public class HomeRecommendPresenter implements LifecycleObserver, HomeRecommendContract.HomeRecommendPresenter{

    private HomeRecommendContract.HomeRecommendView view;
    private RecommendRepository repository;
    /**
     * Index of the next page to request. A refresh resets it to 0, and it advances only after a
     * page arrives, so a failed request is retried with the same index.
     */
    private int page;
    /**
     * List last built from anchor results; null until the first anchor page succeeds.
     */
    private Items items;
    /**
     * Banner from the latest successful banner fetch, placed at the head of the list on refresh.
     */
    private HomeBanner banner;

    /**
     * Links both ways: the view receives this presenter, and the presenter observes the view's
     * lifecycle so onDestroy can unregister it.
     */
    public HomeRecommendPresenter(HomeRecommendContract.HomeRecommendView view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = RecommendRepository.getInstance();
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * Does nothing; all loading begins in refresh.
     */
    @Override
    public void start() {

    }

    /**
     * A refresh restarts paging and chains the anchor request after banners; load more requests
     * the next page directly.
     */
    @Override
    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            loadBanner();
        } else {
            loadAnchors(false);
        }
    }

    /**
     * On success the banner is stored and the first anchor page is requested. On failure no anchor
     * page is requested, the refresh indicator is closed, and the error state appears only if
     * nothing is displayed yet.
     */
    private void loadBanner() {
        repository.fetchBanners().map(HomeBanner::new).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HomeBanner>() {
                    @Override
                    public void onNext(HomeBanner homeBanner) {
                        banner = homeBanner;
                        loadAnchors(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 2: error state
                        if (items == null || items.isEmpty()) view.setState(2);
                        view.finishRefresh();
                    }
                });
    }

    private void loadAnchors(boolean isRefresh) {
        // Requests the page at the current index: 0 right after a refresh, then 1, 2 and so on for
        // each successful load more.
        repository.fetchAnchors(page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onNext(List<AnchorBean> anchorBeans) {
                        /**构造items**/
                        Items newItems;
                        // page == 0 also covers a load more before any page has arrived, when
                        // items is still null and could not be copied. Otherwise the shown list is
                        // copied, so the list the view holds is not changed in place.
                        if (isRefresh || page == 0) {
                            newItems = new Items();
                        } else {
                            newItems = new Items(items);
                        }

                        page++;
                        // The banner goes first, only on refresh, and only when it has at least
                        // one entry and showBanner is not 2.
                        if (isRefresh && null != banner && banner.banners != null && banner.banners.size() > 0 && 2 != AppConfig.getInstance().showBanner) {
                            newItems.add(banner);
                        }
                        newItems.addAll(anchorBeans);
                        items = newItems;

                        // 1: empty state, 3: content state
                        if (items.size() == 0) {
                            // An empty result sets the empty state and does not pass the list to
                            // the view.
                            view.setState(1);
                        } else {
                            view.setState(3);
                            view.setItems(newItems);
                        }

                        /***刷新View***/
                        if (isRefresh) view.finishRefresh();
                        else view.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any list already shown stays; page is not advanced, so the next attempt
                        // asks for the same page.
                        super.onError(e);
                        // 2: error state
                        if (items == null || items.isEmpty()) view.setState(2);
                        if (isRefresh) view.finishRefresh();
                        else view.finishLoadMore();
                    }
                });
    }

    /**
     * Only removes the lifecycle observer; pending requests are disposed by AutoDispose at the
     * same event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }
}
