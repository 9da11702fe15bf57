package com.lormedex.feizao.live.model;

/** The room's place in the hot rank ("-1" when out of it). */
public class LiveHotRank {
    public String rank;
}
