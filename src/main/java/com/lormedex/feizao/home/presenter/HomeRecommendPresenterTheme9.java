/*
 * Builds a home feed from three requests (banners, a hot ranking and a recommendation list) that
 * Observable.zip combines into one list on refresh. Later recommendation pages are appended on
 * load more. start must run before the first refresh, because it creates the three source
 * observables that loadInitial zips. The page counter and the single item list are shared by both
 * chains, and load more extends the list built by the initial load in place. Results reach the
 * view on the main thread, and AutoDispose ends requests at ON_DESTROY.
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
import com.lormedex.feizao.model.CustomBean;
import com.lormedex.feizao.model.HotRecommendBean;
import com.gj.basemodule.common.AppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.Items;

public class HomeRecommendPresenterTheme9 implements LifecycleObserver, HomeRecommendContract.HomeRecommendPresenter{

    private HomeRecommendContract.HomeRecommendView view;
    private RecommendRepository repository;
    /**
     * Set by start and reused by every refresh. Each applies subscribeOn io, so the three requests
     * run on background threads while zip waits for all of them.
     */
    Observable<HomeBanner> bannerSource;
    Observable<List<AnchorBean>> hotSource;
    Observable<List<AnchorBean>> recommendSource;
    /**
     * Page of the latest load more. Refresh resets it to 0, load more increments it before
     * fetching, and a failure undoes the increment, so the first load more asks for page 1.
     */
    private int page;
    /**
     * One list shared with the view: assigned by loadInitial and extended in place by loadMore.
     */
    private Items items;

    public HomeRecommendPresenterTheme9(HomeRecommendContract.HomeRecommendView view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = RecommendRepository.getInstance();
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void start() {
        bannerSource = repository.fetchBanners().map(HomeBanner::new).subscribeOn(Schedulers.io());
        hotSource = repository.fetchAnchors(0, null, 1, 10).subscribeOn(Schedulers.io());
        recommendSource = repository.fetchAnchors(0, null, 2, 0).subscribeOn(Schedulers.io());
    }

    /**
     * Refresh rebuilds everything from the three zipped sources; load more advances the page and
     * fetches only recommendations.
     */
    @Override
    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            loadInitial();
        } else {
            page++;
            loadMore();
        }
    }

    private void loadInitial() {
        // zip emits once each source has emitted; if any source fails, onError runs and none of
        // the results are used.
        Observable.zip(bannerSource,
                hotSource,
                recommendSource,
                new Function3<HomeBanner, List<AnchorBean>, List<AnchorBean>, Items>() {
                    @Override
                    public Items apply(HomeBanner homeBanner, List<AnchorBean> anchorBeans, List<AnchorBean> anchorBeans2) throws Exception {
                        Items newItems = new Items();

                        // The hot section is a header, the first anchor marked rType 1, and the
                        // rest wrapped in one HotRecommendBean with rType 2. For example, 5 hot
                        // anchors give the header, one anchor and a bean holding 4; a single hot
                        // anchor gives a bean with an empty list.
                        if (anchorBeans != null && anchorBeans.size() > 0) {
                            newItems.add("热门榜");
                            AnchorBean rank1 = anchorBeans.get(0);
                            rank1.rType = 1;
                            newItems.add(rank1);
                            // subList is a view over anchorBeans, so the rType writes below change
                            // the same objects the bean holds.
                            List<AnchorBean> subList = anchorBeans.subList(1, anchorBeans.size());
                            for (AnchorBean b : subList) {
                                b.rType = 2;
                            }
                            newItems.add(new HotRecommendBean(subList));
                        }

                        // These items are added on every successful zip, so the list is never
                        // empty after it and onNext takes the content branch.
                        newItems.add(new CustomBean());

                        newItems.add("为你推荐");
                        int count = 0;
                        if (anchorBeans2 != null && anchorBeans2.size() > 0) {
                            for (AnchorBean b : anchorBeans2) {
                                // skip anchors already shown in the hot list
                                if (b.rType != 1 && b.rType != 2) {
                                    newItems.add(b);
                                    count++;

                                    // count equals 4 only once, so the banner is inserted a single
                                    // time, right after the fourth kept anchor. It is not inserted
                                    // if fewer than four are kept, if it has no entries, or if
                                    // showBanner is 2.
                                    if (count == 4 && null != homeBanner && homeBanner.banners != null && homeBanner.banners.size() > 0 && 2 != AppConfig.getInstance().showBanner) {
                                        newItems.add(homeBanner);
                                    }
                                }
                            }
                        }

                        // Assigned inside the zipper, which runs on a background thread before
                        // observeOn; onNext then reads this field rather than its argument.
                        items = newItems;
                        return newItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Items>() {
                    @Override
                    public void onNext(Items items1) {
                        // 1: empty state, 3: content state
                        if (HomeRecommendPresenterTheme9.this.items == null || HomeRecommendPresenterTheme9.this.items.isEmpty()) {
                            view.setState(1);
                        } else {
                            view.setState(3);
                            view.setItems(HomeRecommendPresenterTheme9.this.items);
                        }
                        view.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A list shown earlier stays visible; the error state appears only when
                        // nothing has loaded.
                        super.onError(e);
                        // 2: error state
                        if (items == null || items.isEmpty()) view.setState(2);
                        view.finishRefresh();
                    }
                });
    }

    private void loadMore() {
        // page was already advanced by refresh, so this fetches the page after the last one
        // loaded.
        repository.fetchAnchors(page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onNext(List<AnchorBean> anchorBeans) {
                        // Appends in place to the list from the initial load, or to a new list
                        // when no initial load has succeeded.
                        if (items == null) items = new Items();
                        items.addAll(anchorBeans);

                        // 1: empty state, 3: content state
                        if (items.size() == 0) {
                            // Empty only when no initial load succeeded and this page is also
                            // empty.
                            view.setState(1);
                        } else {
                            view.setState(3);
                            view.setItems(HomeRecommendPresenterTheme9.this.items);
                        }
                        view.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls page back so the next load more retries the same page; for
                        // example, if page 2 fails, page returns to 1 and the next call fetches 2
                        // again.
                        super.onError(e);
                        // 2: error state
                        page--;
                        if (items == null || items.isEmpty()) view.setState(2);
                        view.finishLoadMore();
                    }
                });
    }

    /**
     * Detaches from the lifecycle; AutoDispose ends any pending zip or page request at the same
     * event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }
}
