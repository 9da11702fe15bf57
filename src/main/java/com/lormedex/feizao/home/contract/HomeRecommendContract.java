package com.lormedex.feizao.home.contract;

import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * The home recommend list: the presenter fetches the pages, the view shows them.
 */
public interface HomeRecommendContract {

    interface HomeRecommendView extends BaseView<HomeRecommendPresenter> {
        /** 1: empty, 2: error, 3: content. */
        void setState(int state);

        void setItems(List<Object> items);

        void finishRefresh();

        void finishLoadMore();
    }

    interface HomeRecommendPresenter {
        /** Prepares the sources; before the first {@link #refresh}. */
        void start();

        /** true: the first page anew; false: the next page. */
        void refresh(boolean isRefresh);
    }
}
