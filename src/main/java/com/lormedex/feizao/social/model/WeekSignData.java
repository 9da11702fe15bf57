package com.lormedex.feizao.social.model;

import java.util.List;

/** The week of the daily sign-in: its seven days, which of them is today, whether today is signed. */
public class WeekSignData {

    public List<DailyGift> list;
    /** The day (1 to 7) of the week that is today. */
    public int today;
    public boolean signed;
}
