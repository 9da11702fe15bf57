package com.lormedex.feizao.social.model;

import java.util.List;

/** A day of the sign-in week: 1 to 7, status 1 when signed, and its rewards. */
public class DailyGift {

    public int day;
    public int status;
    public List<Gift> gifts;
}
