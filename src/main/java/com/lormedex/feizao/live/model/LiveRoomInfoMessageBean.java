package com.lormedex.feizao.live.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system messages a room shows after entering, each at its second.
 */
public class LiveRoomInfoMessageBean {

    public List<LiveRoomInfoMsgDataBean> list;

    /** The messages by their second after entering. */
    public Map<Integer, LiveRoomInfoMsgDataBean> loadList() {
        Map<Integer, LiveRoomInfoMsgDataBean> map = new LinkedHashMap<>();
        if (list != null) {
            for (LiveRoomInfoMsgDataBean item : list) {
                map.put(item.time, item);
            }
        }
        return map;
    }
}
