/*
 * Pairs a PK history view with a presenter bound through BasePresenter that also implements
 * LoadMoreListener, so the list's load-more events go straight to the presenter.
 */
package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LivePKHistory;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.LoadMoreListener;

import java.util.List;

/**
 * pk历史的契约接口类
 *
 */
public interface PkHistoryContract {

    interface PkHistoryView extends BaseView {

        void a(String name1, String name2, int total1, int total2);

    }

    interface PkHistoryPresenter extends BasePresenter<PkHistoryView>, LoadMoreListener {
        void a(List<LivePKHistory> data);

        void e();
    }
}
