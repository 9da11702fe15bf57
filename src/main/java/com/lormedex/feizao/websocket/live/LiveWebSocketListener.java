/*
 * The room's side of the message socket. Only onSocketOpen and onSocketClose have no body and must
 * be implemented. Every other method has an empty default, so a room overrides just the messages
 * it handles and the rest are ignored. A message arrives as a parsed model bean, as a raw
 * JSONObject, or as separate string fields.
 */
package com.lormedex.feizao.websocket.live;

import com.lormedex.feizao.danmu.DanmuBase.BaseDanmaku;
import com.lormedex.feizao.live.model.*;
import com.gj.basemodule.model.Result;

import org.json.JSONObject;

/**
 * The room's message socket opened or closed (told on the main thread), and the room's
 * messages that LiveMessagePresenter reads off it (the room overrides them).
 */
public interface LiveWebSocketListener {

    void onSocketOpen();

    /** @param stopFlag 1 when the close came from this side */
    void onSocketClose(int code, String msg, int stopFlag);

    default void addDanmu(BaseDanmaku danmuModel) {}

    default void addUser2(OnLoginBean piLoginBean) {}

    /**
     * Its first six string parameters match initRoom2's first six, in the same order.
     */
    default void delUser2(String piUid, String piType, String tst, String pstV, String pstC, String pstSAA, int onlineNumber) {}

    default void enterRoomByRid(String rid) {}

    /**
     * This and the other JSONObject methods get the payload unparsed, so an override reads its own
     * keys.
     */
    default void handleDanmuEvent(JSONObject danmuJO) {}

    default void handleLiveQuit(OnMLiveQuit quit) {}

    default void handleTiByAdmin(OnMLiveTiByAdmin tiByAdmin) {}

    /**
     * Takes the same six leading strings as delUser2, plus two more at the end.
     */
    default void initRoom2(String piUid, String piType, String tst, String pstV, String pstC, String pstSAA, String pstSkoa, String pstSkaa) {}

    default void onAccessBlocked(String message) {}

    default void onAccountChange(OnAccountChange msgAccountChange) {}

    default void onAdminSet(String operatorUid, String operatorName, String uid, String nickName) {}

    default void onAdminUnset(String operatorUid, String operatorName, String uid, String nickName) {}

    default void onError(String piErrCode, String errorMsg, String cmd, String roomId) {}

    default void onMLiveInvite(OnMLiveInvite event) {}

    default void onModeratorKicked(String notice) {}

    /**
     * The rewards payload comes as raw JSON, like the other JSONObject messages.
     */
    default void onNewRewards(JSONObject json) {}

    default void onPkClose(OnPKClose msgPkClose) {}

    default void onPkConfig(LivePKConfig livePKConfig) {}

    default void onPkEnd(OnPKEnd msgPkEnd) {}

    default void onPkFail(OnPKFail msgPkFail) {}

    default void onPkGift(OnPKGift msgPkGift) {}

    default void onPkPublish(OnPKPublish msgPkPublish) {}

    default void onPkPunish(OnPKPunish msgPkPunish) {}

    default void onPkResult(OnPKResult msgPkResult) {}

    default void onPkStart(OnPKStart msgPkStart) {}

    default void onReloadRequested(JSONObject data) {}

    /**
     * Gets the base module's Result object, not a room-specific bean.
     */
    default void onResult(Result result) {}

    default void onSendGift(OnSendGifBean giftBean) {}

    default void onStatusRefresh() {}

    default void onUnpublish() {}

    default void onUserBanned(String operatorUid, String moderatorName, String uid, String nickname, String msg) {}

    default void onUserKicked(String operatorUid, String operatorName, String uid, String nickName) {}

    default void onUserLevelUp(JSONObject jsonObject) {}

    default void onUserUnbanned(String operatorUid, String moderatorName, String uid, String nickname) {}

    /**
     * The only method here that returns a value. A room that doesn't override it gives its caller
     * false.
     */
    default boolean onVolumeChanged(float volume) { return false; }

    default void sendCostMessage(JSONObject json) {}

    default void showChatMessage(OnSendMsgBean msgBean) {}

    /**
     * Every parameter except the leading boolean is a string and is passed as it stands.
     */
    default void showFollowMessage(boolean isFanMedal, String userId, String displayName, String v_type, String nobility, String fc, String moderatorLevel, String pstG) {}

    default void showPkInvite(OnInvitePK msgPK) {}

    default void showPkRefuse(OnRefusePK msgRefusePk) {}

    default void showShareMessage(OnUserShareBean shareUserBean) {}

    default void showSystemMessage(JSONObject message) {}

    default void showVideoChatRefused(OnMLiveRefuse videoChatRefuse) {}

    default void updateModeratorLevel(JSONObject json) {}

    default void updateOnlineNum(JSONObject json) {}

    default void updatePkInvite(OnInvitePK msgPK) {}

    default void updateRank(JSONObject data) {}
}
