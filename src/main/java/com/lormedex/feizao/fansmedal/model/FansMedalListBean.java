package com.lormedex.feizao.fansmedal.model;

import java.util.List;

/**
 * The user's fans medals: all of them, the one worn, and whether the anchor has a medal.
 */
public class FansMedalListBean {

    public List<FansMedalBean> list;
    /** The worn medal's picture path; the taken-off medal's picture. */
    public String currentMedal;
    public String unUseMedal;
    public int leftMedal;
    public boolean modHasMedal;
}
