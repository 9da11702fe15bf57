/*
 * Receives either room extra info or an error code and message from a box request.
 */
package com.lormedex.feizao.live.ui.livebox;

import com.lormedex.feizao.live.model.LiveRoomExtraInfo;

/**
 * 直播间——宝箱
 */

public interface LiveBoxCallback {

    void onError(int code, String msg);

    void onRoomInfo(LiveRoomExtraInfo boxInfo);

}
