package com.lormedex.feizao.fansmedal.model;

import java.util.List;

/**
 * The user's fans medals: all of them, the one worn, and whether the anchor has a medal.
 */
public class FansMedalListBean {

    public List<FansMedalBean> list;
    public FansMedalBean currentMedal;
    public boolean unUseMedal;
    public int leftMedal;
    public boolean modHasMedal;
}
