/*
 * Declares the view and presenter pair for the online anchor list. The presenter also implements
 * ItemClickListener, ItemActionListener and LoadMoreListener, so one object receives both the data
 * and the list's click, action and load-more events, and is bound to the view through
 * BasePresenter.
 */
package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ItemActionListener;
import com.gj.basemodule.listener.ItemClickListener;
import com.gj.basemodule.listener.LoadMoreListener;

import java.util.List;

/**
 * 在线主播的契约接口类
 *
 */
public interface OnlineAnchorContract {


    interface OnlineAnchorView extends BaseView {

        void a(String nextRid);

        void a(String userId, boolean isFollow);

        void a(String key, String value, int startIndex, int endIndex);
    }

    interface OnlineAnchorPresenter extends BasePresenter<OnlineAnchorView>, ItemClickListener,
            ItemActionListener, LoadMoreListener {
        void a(List<OnlineAnchor> data);

        void a(LiveRoomInfoBean data);

        void e();
    }

}
