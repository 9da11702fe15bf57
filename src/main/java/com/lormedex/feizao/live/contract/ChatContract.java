package com.lormedex.feizao.live.contract;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Pairs the chat view with its presenter. The presenter builds styled chat lines and adds them to
 * the list.
 */
public interface ChatContract {

    /**
     * ChatView declares no methods of its own, so everything the presenter can call on it comes
     * from BaseView.
     */
    interface ChatView extends BaseView {

    }

    /**
     * Overloads are resolved by static argument types, and several differ only by String versus
     * CharSequence. A String argument always binds to the String overload, while a SpannableString
     * or builder binds to the CharSequence one. In the long welcome overload, ten parameters are
     * Strings and the highlight flags are Strings too, so argument order is not checked by the
     * compiler.
     */
    interface ChatPresenter extends BasePresenter<ChatView> {

        /**
         * 获取主播发言的SpannableStringBuilder格式的字符串
         *
         * @param content 发言的字符串
         * @param label   主播标签的字符串
         * @return 拼接成功的话返回{@code SpannableStringBuilder}格式的字符串
         */
        SpannableStringBuilder a(CharSequence content, String label);

        /**
         * 获取主播发言的SpannableStringBuilder格式的字符串
         *
         * @param sendUid  用户uid字符串
         * @param username 用户名字符串，可能为空
         * @param colorStr 颜色值字符串
         * @param content  发言内容字符串
         * @return 拼接成功的话返回{@code SpannableStringBuilder}格式的字符串
         */
        SpannableStringBuilder a(String sendUid, String username, String colorStr, String content);

        /**
         * 添加“关注陪护主播你的用户已进入游戏房间，但主播还没到哦~”
         *
         * @param content       普通聊天文本
         * @param myCurrentRole 当前角色
         */
        void a(CharSequence content, int myCurrentRole);

        /**
         * 添加发言到列表
         *
         * @param content 普通聊天文本
         */
        void a(CharSequence content);

        /**
         * 获取礼物信息的SpannableStringBuilder格式的字符串
         *
         * @param onSendGifBean 礼物信息的字符串
         * @return 拼接成功的话返回{@code SpannableStringBuilder}格式的字符串
         */
        SpannableStringBuilder a(OnSendGifBean onSendGifBean);

        /**
         * 获取 点亮/灰色主播座位 的SpannableStringBuilder格式的字符串
         *
         * @param content    当前字符串
         * @param startColor 颜色起始位置
         * @param endColor   颜色结束的位置
         * @param nickName   昵称颜色
         * @param bizType    消息类型
         * @param openId     喜欢主播的人
         * @param toOpenId   主播
         * @return 拼接成功的话返回{@code SpannableStringBuilder}格式的字符串
         */
        SpannableStringBuilder a(String content, String startColor, String endColor, String nickName, String bizType, String openId, String toOpenId);

        /**
         * 获取礼物信息的SpannableString格式的字符串
         *
         * @param content 当前字符串
         * @return 拼接成功的话返回{@code SpannableString}格式的字符串
         */
        SpannableString a(String content);

        /**
         * 发言中的at规则字符串
         *
         * @param content 字符串
         * @return 转换好的字符串
         */
        SpannableString b(CharSequence content);

        /**
         * 进入房间信息拼装的SpannableStringBuilder(登录)
         *
         * @param onLoginBean    登录的信息
         * @param siteInfoString 进入直播间字符串
         * @return 返回进入ridSpannableStringBuilder格式的字符串
         */
        SpannableStringBuilder a(OnLoginBean onLoginBean, String siteInfoString);

        /**
         * 添加PK消息：开通VIP，拼装的SpannableStringBuilder
         *
         * @param isVip          是否vip
         * @param onLiveLockPKMessage PK信息实体
         * @return 拼接成功的话返回{@code SpannableString}格式的字符串
         */
        SpannableStringBuilder a(boolean isVip, OnSendMsgBean onLiveLockPKMessage);

        /**
         * web端说话，拼装的显示在app端的文案
         *
         * @param isVip 是否vip
         * @return 拼接成功的话返回{@code SpannableString}格式的字符串
         */
        SpannableStringBuilder a(boolean isVip, String userId, String name, String priSpeakContent, String userLabel, String userNickNameColor);

        /**
         * 拼装欢迎词
         *
         * @param isFollow          是否已关注
         * @param preForward        前向信息
         * @param welcomeText       欢迎词
         * @param isHighlightAnchor 高亮主播
         * @param isHighlightMyself 高亮自己
         * @param position          楼层
         * @param userColor         用户名颜色
         * @param floorColor        楼层颜色
         * @param userName          用户名
         */
        SpannableStringBuilder a(boolean isFollow, String preForward, String watchMessage, String welcomeText, String isHighlightAnchor, String isHighlightMyself, String position, String userColor, String floorColor, String userName, String postTail);

        /**
         * A String argument selects this overload rather than b(CharSequence), which returns a
         * SpannableString. Cast to CharSequence to reach that one.
         */
        void b(String text);

        /**
         * Takes a String, so no overload ambiguity applies here.
         */
        void c(String text);
    }
}
