/*
 * Holds pending live-room boxes in arrival order and tracks their countdowns against one shared
 * LiveBoxTimeCounter. enqueue starts the counter if needed and stamps each box with the counter's
 * elapsed time. peekCurrent then deducts the time elapsed since that stamp from the head box's
 * leftTime. poll and remove stop the counter when the queue becomes empty, so the next enqueue
 * starts it again.
 */
package com.lormedex.feizao.live.ui.livebox;

import com.lormedex.feizao.live.model.LiveBoxBean;
import com.gj.basemodule.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 直播间——宝箱
 */

class LiveBoxQueue {

    /**
     * Single clock shared by all boxes; every addTime is read from it.
     */
    private LiveBoxTimeCounter timeCounter;
    private LinkedList<LiveBoxBean> boxes;


    LiveBoxQueue() {
        timeCounter = new LiveBoxTimeCounter();
        boxes = new LinkedList<>();
    }

    void enqueue(LiveBoxBean box) {
        if (!timeCounter.isRunning()) {
            timeCounter.start();
        }
        // Stamp used later by peekCurrent; leftTime itself is not changed here.
        box.addTime = timeCounter.getElapsedTime();
        LogUtils.info("BOX", "宝箱 " + box.boxId + " 入队时的剩余时间：" + box.leftTime);
        boxes.offer(box);
    }

    void enqueueAll(List<LiveBoxBean> data) {
        // data must not be null; boxes are added in list order.
        for (int i = 0, size = data.size(); i < size; i++) {
            enqueue(data.get(i));
        }
    }

    LiveBoxBean peekCurrent() {
        LiveBoxBean box = null;
        try {
            // element throws on an empty queue, which is turned into a null return.
            box = boxes.element();
        } catch (NoSuchElementException e) {
            return null;
        }

        // A box that waited behind others loses its whole waiting time on its first peekCurrent,
        // since its addTime is still the enqueue stamp.
        long nNow = timeCounter.getElapsedTime();
        // Example: leftTime 30, addTime 5 and now 12 give unusedTime 7, so leftTime becomes 23 and
        // addTime 12; a later call deducts only time since 12.
        long unusedTime = nNow - box.addTime;

        // 按上次记录以来经过的时间修正剩余倒计时，最小为0
        box.addTime = nNow;
        box.leftTime = box.leftTime - unusedTime;
        if (box.leftTime < 0) {
            box.leftTime = 0;
        }
        LogUtils.debug("BOX", "当前宝箱 : " + box.boxId + " 的倒计时剩余时间修复为：" + box.leftTime);

        return box;
    }

    /**
     * Returns the head without correcting its countdown.
     */
    LiveBoxBean peek() {
        LiveBoxBean box = null;
        try {
            box = boxes.element();
        } catch (NoSuchElementException e) {
            return null;
        }

        return box;
    }

    /**
     * Returns null when the queue is empty.
     */
    LiveBoxBean poll() {
        LiveBoxBean box = boxes.poll();
        if (size() == 0) {
            timeCounter.stop();
        }

        return box;
    }

    boolean remove(LiveBoxBean box) {
        // Removes the first element equal to box by its equals method.
        boolean isRemoved = boxes.remove(box);
        if (size() == 0) {
            timeCounter.stop();
        }

        return isRemoved;
    }

    int size() {
        return boxes.size();
    }

    void removeAll(List<LiveBoxBean> willRemoveList) {
        for (int i = 0, size = willRemoveList.size(); i < size; i++) {
            LiveBoxBean box = willRemoveList.get(i);
            boolean isRemoved = remove(box);
            if (!isRemoved) {
                LogUtils.info("BOX", "该宝箱:" + box.boxId + "不在队列中....");
            } else {
                LogUtils.debug("BOX", "移除宝箱：" + box.boxId);
            }
        }
    }

    void clear() {
        boxes.clear();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    List<LiveBoxBean> getBoxes() {
        return boxes;
    }
}
