package com.lormedex.feizao.live.model;

import java.util.LinkedList;

/** The full-screen pages the room shows when it is next in front. */
public enum LiveFullDialogQueue {
    INSTANCE;

    private final LinkedList<LiveDialogShowTask> tasks = new LinkedList<>();

    public int size() {
        return tasks.size();
    }

    public LiveDialogShowTask poll() {
        return tasks.poll();
    }

    public void push(LiveDialogShowTask task) {
        tasks.add(task);
    }

    public boolean contains(LiveDialogShowTask task) {
        return tasks.contains(task);
    }

    public void reset() {
        tasks.clear();
    }
}
