/*
 * Declares the room broadcast view and presenter pair, bound together through BasePresenter. The
 * presenter's overloads of a differ only by parameter type, so the argument's type selects the
 * method; a(boolean) and b(boolean) share a parameter type and differ only by name.
 */
package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGame;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public class RoomBroadcastContract {
    public interface RoomBroadcastView extends BaseView {

        void b();
    }

    public interface RoomBroadcastPresenter extends BasePresenter<RoomBroadcastView> {

        /**
         * 请求直播间广播
         * @param isAnchor 是否主播
         */
        void a(boolean isAnchor);

        void a(List<LiveGame> items);

        /**
         * 关注主播或者取消关注
         * @param isAttention 是否关注
         */
        void a(int isAttention);

        void b(boolean isShieldGift);

        void a(LiveBroadcastCard liveBroadcastCard);

    }
}
