package com.lormedex.feizao.live.ui.livebox;

import com.lormedex.feizao.live.model.LiveOpenBoxBean;

/**
 * The end of a box's opening: what it held, or the server's error.
 */
public interface LiveBoxOpenCallback {

    void onBoxOpened(int prizeType, LiveOpenBoxBean bean);

    void onError(int errorCode, String msg);
}
