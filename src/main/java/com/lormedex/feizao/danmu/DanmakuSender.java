package com.lormedex.feizao.danmu;

import com.lormedex.feizao.danmu.DanmuBase.BaseDanmaku;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Hands barrages to its lanes: each to a free lane, the rest in turn as lanes free up.
 */
public class DanmakuSender {

    private final List<DanmakuChannel> channels = new ArrayList<>();
    private final LinkedList<BaseDanmaku> waiting = new LinkedList<>();

    public void addChannel(DanmakuChannel channel) {
        channels.add(channel);
        channel.setOnFree(this::next);
    }

    public void add(BaseDanmaku danmaku) {
        waiting.add(danmaku);
        next();
    }

    /** Drops the waiting barrages and clears the lanes. */
    public void reset() {
        waiting.clear();
        for (DanmakuChannel channel : channels) {
            channel.stop();
        }
    }

    public void release() {
        reset();
        channels.clear();
    }

    private void next() {
        for (DanmakuChannel channel : channels) {
            if (waiting.isEmpty()) {
                return;
            }
            if (!channel.isBusy()) {
                channel.show(waiting.poll());
            }
        }
    }
}
