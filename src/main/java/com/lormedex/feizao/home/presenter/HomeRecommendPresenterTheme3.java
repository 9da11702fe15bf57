/*
 * Drives a paged home feed built from a live recommendation response. A pull refresh fetches
 * banners, then the first page. It lays out a banner, two section headers around the response
 * object, and the response's hot list. Load more appends only the hot list of the next page to a
 * copy of the current list. Page counter and list are shared by both chains, results are handled
 * on the main thread, and AutoDispose cancels requests when the owner reaches ON_DESTROY.
 */
package com.lormedex.feizao.home.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.http.RecommendRepository;
import com.lormedex.feizao.home.contract.HomeRecommendContract;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.model.LiveRecommendBean;
import com.gj.basemodule.common.AppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;

public class HomeRecommendPresenterTheme3 implements LifecycleObserver, HomeRecommendContract.HomeRecommendPresenter{

    private HomeRecommendContract.HomeRecommendView view;
    private RecommendRepository repository;
    /**
     * Next page to request. Refresh sets it to 0, each successful page increments it, and a
     * failure leaves it unchanged.
     */
    private int page;
    /**
     * Current feed list; stays null until the first live page succeeds.
     */
    private Items items;
    /**
     * Latest fetched banner, used only when a refresh rebuilds the list.
     */
    private HomeBanner banner;

    /**
     * Hands itself to the view and registers on the view's lifecycle so onDestroy can detach it.
     */
    public HomeRecommendPresenterTheme3(HomeRecommendContract.HomeRecommendView view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = RecommendRepository.getInstance();
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void start() {

    }

    /**
     * Refresh goes through loadBanner, which then loads page 0; load more skips banners and
     * fetches the current page.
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
     * The live page is requested only after banners succeed, so a banner failure ends the refresh
     * with no feed request at all.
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
        repository.fetchLive(page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRecommendBean>() {
                    @Override
                    public void onNext(LiveRecommendBean bean) {
                        /**构造items**/
                        Items newItems;
                        // A new list is needed on refresh, and also when page is 0, because items
                        // may still be null then. Later pages copy the current list instead of
                        // mutating the one the view holds.
                        if (isRefresh || page == 0) {
                            newItems = new Items();
                        } else {
                            newItems = new Items(items);
                        }

                        page++;
                        // The banner is added on refresh only when it has entries and showBanner
                        // is not 2.
                        if (isRefresh && null != banner && null != banner.banners && banner.banners.size() > 0 && 2 != AppConfig.getInstance().showBanner) {
                            newItems.add(banner);
                        }

                        // The refresh layout is a header string, the whole response bean as a
                        // single item, a second header, then the hot entries. For example, three
                        // hot entries give 6 items, or 7 with the banner.
                        if (isRefresh) {
                            newItems.add("今日推荐");
                            newItems.add(bean);
                            newItems.add("正在热播");
                        }

                        // Load more appends only bean.hot to the copied list.
                        newItems.addAll(bean.hot);
                        items = newItems;

                        // 1: empty state, 3: content state
                        if (items.size() == 0) {
                            // Reachable only on a load more: a refresh always adds headers, so an
                            // empty list means no prior content and no hot entries.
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
                        // The existing list is kept and page is unchanged, so a retry requests the
                        // same page.
                        super.onError(e);
                        // 2: error state
                        if (items == null || items.isEmpty()) view.setState(2);
                        if (isRefresh) view.finishRefresh();
                        else view.finishLoadMore();
                    }
                });
    }

    /**
     * Detaches from the lifecycle; AutoDispose separately disposes requests at this event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }
}
