package com.lormedex.feizao.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Moments, listed newest first by {@code /moment/list}, ten a page. Tab 1 lists the logged-in
 * user's own moments and needs a login.
 */
final class Moments {

    static final int PAGE_SIZE = 10;
    static final int NOT_LOGGED_IN = -100;

    private final StandInServer server;
    private final List<Moment> moments = new ArrayList<>();

    static final class Moment {
        long id;
        String uid;
        String content;
        String nickname;
    }

    Moments(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/moment/list", this::list);
    }

    synchronized void clear() {
        moments.clear();
    }

    /** Stores a moment of a user's, as its author would post it. */
    synchronized void add(String uid, String nickname, String content) {
        Moment moment = new Moment();
        moment.id = moments.size() + 1;
        moment.uid = uid;
        moment.content = content;
        moment.nickname = nickname;
        moments.add(0, moment);
    }

    private synchronized okhttp3.mockwebserver.MockResponse list(Call call) {
        int tab = call.intParam("tab", 0);
        int page = call.intParam("page", 1);
        if (tab == 1 && call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        List<Moment> shown = new ArrayList<>();
        for (Moment moment : moments) {
            if (tab != 1 || moment.uid.equals(call.uid())) {
                shown.add(moment);
            }
        }
        int from = Math.min(shown.size(), (page - 1) * PAGE_SIZE);
        return call.answer(StandInServer.ok(shown.subList(from, Math.min(shown.size(), from + PAGE_SIZE))));
    }
}
