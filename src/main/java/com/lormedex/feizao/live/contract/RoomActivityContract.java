package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnLiveRoomBoxBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import org.json.JSONObject;

/**
 * 直播间活动契约接口类
 *
 */
public class RoomActivityContract {

    /**
     * View side of the room activity contract. Implementers must also satisfy everything BaseView
     * declares.
     */
    public interface RoomActivityView extends BaseView {

        /**
         * 横幅活动推荐
         * @param bannerImage 横幅图片地址
         */
        void a(String bannerImage);

        /**
         * 八成的配对展示
         * @param openId 开播者id
         */
        void b(String openId);
    }

    /**
     * Every handler here shares one overloaded name and is chosen by the static type of its
     * argument. A bare null argument is ambiguous and needs a cast to pick one overload.
     */
    public interface RoomActivityPresenter extends BasePresenter<RoomActivityView> {

        /**
         * 处理直播间信息
         * @param data {@link LiveRoomExtraInfo}直播间信息
         */
        void a(LiveRoomExtraInfo data);

        /**
         * 处理直播间配对信息
         * @param pairInfo {@link OnActivityPairInfo} 配对信息
         */
        void a(OnActivityPairInfo pairInfo);

        /**
         * 处理直播间活动
         * @param activities {@link LiveRoomActivities} 活动数据
         */
        void a(LiveRoomActivities activities);

        /**
         * 处理直播间额度信息
         * @param json json数据
         */
        void a(JSONObject json);

        /**
         * 处理直播间宝箱信息
         * @param data 宝箱信息
         */
        void a(OnLiveRoomBoxBean data);

        /**
         * 处理直播间宝箱中奖信息
         * @param data 宝箱中奖信息
         */
        void b(OnLiveRoomBoxBean data);

    }
}
