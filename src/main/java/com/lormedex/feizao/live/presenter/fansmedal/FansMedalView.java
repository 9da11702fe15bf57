/*
 * Declares the display operations a presenter can call on its view. They cover a medal or a medal
 * list, a become-fan or system message event, updating or dismissing a medal, a toast, and
 * swapping text in public chat. Implementations decide how each one is drawn.
 */
package com.lormedex.feizao.live.presenter.fansmedal;

import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;

public interface FansMedalView {
    void showFansMedal(FansMedalBean bean);

    void showFansMedalList(FansMedalListBean list);

    void showOnBeFans(OnBeFansBean bean);

    void showSysMessage(OnSysMessageBean bean);

    void updateFansMedal(FansMedalBean bean);

    void dismissFansMedal(FansMedalBean bean);

    void showToast(String msg);

    /** Puts a box's command in place of its copy on the public chat. */
    void replaceChestCopy(String content);
}
