package com.gj.basemodule.websocket.service;

import com.gj.basemodule.handler.BaseMessageHandler;

/**
 * 站内消息的类型
 */
public abstract class PushEventNames extends BaseMessageHandler {

    /**
     * 更新在线人数
     */
    public static final String ON_UPDATE_ONLINE_NUM = "onUpdateOnlineNum";
    /**
     * 更新匹配人数
     */
    public static final String ON_UPDATE_MATCH_NUM = "onUpdateMatchNum";
    /**
     * 提示充值
     */
    public static final String ON_NEED_RECHARGE = "onNeedRecharge";
    /**
     * 匹配上对方
     */
    public static final String ON_CHAT_MATCH = "onChatMatch";
    /**
     * 对方拒绝聊天
     */
    public static final String ON_CHAT_REFUSE = "onChatRefuse";
    /**
     * 聊天结束
     */
    public static final String ON_CHAT_END = "onChatEnd";
    /**
     * 聊天开始
     */
    public static final String ON_CHAT_BEGIN = "onChatBegin";

}
