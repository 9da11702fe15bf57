package com.lormedex.feizao.live.model;

import com.lormedex.feizao.fansmedal.model.FansMedalBean;

/**
 * Socket "onBeFans": the user became the anchor's fan and got a medal.
 */
public class OnBeFansBean {

    public FansMedalBean medal;
    public int res;
    public String msg;
}
