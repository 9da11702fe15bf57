/*
 * Holds a box count, the box list and a send time, which the three-argument constructor sets in
 * one call.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class OnLiveRoomBoxBean {

    public int boxNum;
    public List<LiveBoxBean> boxList;

    public long sendTime;

    public OnLiveRoomBoxBean(){
        super();
    }

    public OnLiveRoomBoxBean(int num, List<LiveBoxBean> list, long send){
        boxNum = num;
        boxList = list;
        sendTime = send;
    }
}
