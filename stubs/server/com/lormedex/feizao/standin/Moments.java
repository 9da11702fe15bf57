package com.lormedex.feizao.standin;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Moments, newest first, ten a page: {@code /moment/list} (tab 1 the logged-in user's own),
 * a user's ({@code /moment/moments}), one with its author's follow state ({@code /moment/view});
 * publishing ({@code /moment/save}: the text, then each picture checked against its MD5; a
 * video's upload signature and address); likes, deletion; comments and their replies
 * ({@code /momentReply/*}); following users ({@code /user/attention}, {@code /user/removeAttention});
 * chat partners' profiles ({@code /IM/getMessageUserInfo}).
 */
final class Moments {

    static final int PAGE_SIZE = 10;
    static final int COMMENT_PAGE_SIZE = 20;
    static final int NOT_LOGGED_IN = -100;
    static final int REFUSED = 1;

    private final StandInServer server;
    private final List<Moment> moments = new ArrayList<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** Follower uid to the uids followed. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private long lastId;

    static final class Moment {
        long id;
        String uid;
        String content;
        String nickname;
        List<Map<String, String>> picList = new ArrayList<>();
        String videoUrl;
        String videoCover;
        int likeNum;
        boolean isLike;
        int replyNum;
        transient Set<String> likers = new HashSet<>();
    }

    static final class Comment {
        long id;
        transient long momentId;
        String uid;
        String nickname;
        String content;
        String commentTime;
        long replyId;
        String replyUid;
        String replyNickname;
        /** The comment on the moment this reply sits under, 0 for such a comment itself. */
        transient long parentId;
        long replyCount;
        List<Comment> secondComments;
    }

    Moments(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/moment/list", this::list);
        server.register("/moment/moments", this::userMoments);
        server.register("/moment/view", this::view);
        server.register("/moment/like", this::like);
        server.register("/moment/delete", this::delete);
        server.register("/moment/save", this::save);
        server.register("/moment/pic", this::picture);
        server.register("/moment/videoSign", this::videoSign);
        server.register("/moment/saveVideo", this::saveVideo);
        server.register("/momentReply/list", this::comments);
        server.register("/momentReply/replylist", this::replies);
        server.register("/momentReply/save", this::comment);
        server.register("/momentReply/delete", this::deleteComment);
        server.register("/user/attention", call -> follow(call, true));
        server.register("/user/removeAttention", call -> follow(call, false));
        server.register("/IM/getMessageUserInfo", this::chatUsers);
    }

    synchronized void clear() {
        moments.clear();
        comments.clear();
        pictures.clear();
        follows.clear();
        lastId = 0;
    }

    /** Stores a moment of a user's, as its author would post it; returns its id. */
    synchronized long add(String uid, String nickname, String content) {
        Moment moment = new Moment();
        moment.id = ++lastId;
        moment.uid = uid;
        moment.content = content;
        moment.nickname = nickname;
        moments.add(0, moment);
        return moment.id;
    }

    synchronized long addVideo(String uid, String nickname, String content, String videoUrl) {
        long id = add(uid, nickname, content);
        find(id).videoUrl = videoUrl;
        return id;
    }

    /** Stores a comment on a moment, or a reply to a comment; returns its id. */
    synchronized long addComment(long momentId, String uid, String nickname, String content, long replyId) {
        return newComment(find(momentId), uid, nickname, content, comments.get(replyId)).id;
    }

    /** The uids a user follows. */
    synchronized Set<String> followed(String uid) {
        return new java.util.LinkedHashSet<>(follows.getOrDefault(uid, new HashSet<>()));
    }

    /** The uids that follow a user. */
    synchronized List<String> followers(String uid) {
        List<String> followers = new ArrayList<>();
        follows.forEach((follower, followed) -> {
            if (followed.contains(uid)) {
                followers.add(follower);
            }
        });
        return followers;
    }

    synchronized boolean follows(String uid, String followed) {
        return follows.getOrDefault(uid, new HashSet<>()).contains(followed);
    }

    synchronized Moment moment(long id) {
        return find(id);
    }

    private Moment find(long id) {
        for (Moment moment : moments) {
            if (moment.id == id) {
                return moment;
            }
        }
        return null;
    }

    private static MockResponse page(Call call, List<Moment> shown, int page) {
        for (Moment moment : shown) {
            moment.isLike = call.uid() != null && moment.likers.contains(call.uid());
        }
        int from = Math.min(shown.size(), (page - 1) * PAGE_SIZE);
        return call.answer(StandInServer.ok(shown.subList(from, Math.min(shown.size(), from + PAGE_SIZE))));
    }

    private synchronized MockResponse list(Call call) {
        int tab = call.intParam("tab", 0);
        if (tab == 1 && call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        List<Moment> shown = new ArrayList<>();
        for (Moment moment : moments) {
            if (tab != 1 || moment.uid.equals(call.uid())) {
                shown.add(moment);
            }
        }
        return page(call, shown, call.intParam("page", 1));
    }

    private synchronized MockResponse userMoments(Call call) {
        String uid = call.param("uid");
        List<Moment> shown = new ArrayList<>();
        for (Moment moment : moments) {
            if (moment.uid.equals(uid)) {
                shown.add(moment);
            }
        }
        Map<String, Object> result = new HashMap<>();
        Accounts.User user = server.accounts.byUid(uid);
        result.put("nickname", user != null ? user.nickname : shown.isEmpty() ? null : shown.get(0).nickname);
        result.put("headPic", user != null ? user.headPic : null);
        result.put("sex", user != null ? user.sex : 0);
        int from = Math.min(shown.size(), (call.intParam("page", 1) - 1) * PAGE_SIZE);
        List<Moment> list = shown.subList(from, Math.min(shown.size(), from + PAGE_SIZE));
        for (Moment moment : list) {
            moment.isLike = call.uid() != null && moment.likers.contains(call.uid());
        }
        result.put("list", list);
        return call.answer(StandInServer.ok(result));
    }

    private synchronized MockResponse view(Call call) {
        Moment moment = find(call.intParam("momentId", 0));
        if (moment == null) {
            return call.answer(StandInServer.error(REFUSED, "动态不存在"));
        }
        moment.isLike = call.uid() != null && moment.likers.contains(call.uid());
        com.google.gson.JsonObject detail = StandInServer.GSON.toJsonTree(moment).getAsJsonObject();
        detail.addProperty("isAttention", call.uid() != null && follows(call.uid(), moment.uid));
        return call.answer(StandInServer.ok(detail));
    }

    private synchronized MockResponse like(Call call) {
        if (call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        Moment moment = find(call.intParam("momentId", 0));
        if (moment == null) {
            return call.answer(StandInServer.error(REFUSED, "动态不存在"));
        }
        if (call.intParam("type", 0) == 2) {
            moment.likers.add(call.uid());
        } else {
            moment.likers.remove(call.uid());
        }
        moment.likeNum = moment.likers.size();
        Map<String, Object> result = new HashMap<>();
        result.put("momentId", moment.id);
        result.put("isLike", moment.likers.contains(call.uid()));
        result.put("likeNum", moment.likeNum);
        return call.answer(StandInServer.ok(result));
    }

    /** The moment of the request's id when it is the logged-in user's own; else null. */
    private Moment own(Call call, String idName) {
        Moment moment = find(call.intParam(idName, 0));
        return moment != null && call.uid() != null && moment.uid.equals(call.uid()) ? moment : null;
    }

    private synchronized MockResponse delete(Call call) {
        Moment moment = own(call, "id");
        if (moment == null) {
            return call.answer(StandInServer.error(REFUSED, "不能删除这条动态"));
        }
        moments.remove(moment);
        comments.values().removeIf(comment -> comment.momentId == moment.id);
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse save(Call call) {
        if (call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        byte[] file = call.file("file");
        if (file == null) {
            Accounts.User user = server.accounts.byUid(call.uid());
            long id = add(call.uid(), user == null ? null : user.nickname, call.param("content"));
            return call.answer(StandInServer.ok(java.util.Collections.singletonMap("momentId", String.valueOf(id))));
        }
        Moment moment = own(call, "momentId");
        if (moment == null || !md5(file).equals(call.param("fileMd5"))) {
            return call.answer(StandInServer.error(REFUSED, "上传失败"));
        }
        String key = moment.id + "-" + moment.picList.size();
        pictures.put(key, file);
        moment.picList.add(java.util.Collections.singletonMap("imgUrl",
                call.request.getRequestUrl().newBuilder().encodedPath("/moment/pic").query("key=" + key).build().toString()));
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse picture(Call call) {
        byte[] picture = pictures.get(call.param("key"));
        if (picture == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(picture));
    }

    private synchronized MockResponse videoSign(Call call) {
        if (call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("signature", md5((call.uid() + lastId).getBytes()))));
    }

    private synchronized MockResponse saveVideo(Call call) {
        Moment moment = own(call, "momentId");
        if (moment == null || call.param("video") == null) {
            return call.answer(StandInServer.error(REFUSED, "保存失败"));
        }
        moment.videoUrl = call.param("video");
        moment.videoCover = call.param("thumb");
        return call.answer(StandInServer.ok(null));
    }

    private Comment newComment(Moment moment, String uid, String nickname, String content, Comment replied) {
        Comment comment = new Comment();
        comment.id = ++lastId;
        comment.momentId = moment.id;
        comment.uid = uid;
        comment.nickname = nickname;
        comment.content = content;
        comment.commentTime = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date());
        if (replied != null) {
            comment.replyId = replied.id;
            comment.replyUid = replied.uid;
            comment.replyNickname = replied.nickname;
            comment.parentId = replied.parentId == 0 ? replied.id : replied.parentId;
        }
        comments.put(comment.id, comment);
        moment.replyNum++;
        return comment;
    }

    private List<Comment> repliesOf(long parentId) {
        List<Comment> replies = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.parentId == parentId) {
                replies.add(comment);
            }
        }
        return replies;
    }

    private synchronized MockResponse comments(Call call) {
        long momentId = call.intParam("momentId", 0);
        long after = call.intParam("lastId", 0);
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.momentId == momentId && comment.parentId == 0 && comment.id > after && list.size() < COMMENT_PAGE_SIZE) {
                comment.secondComments = repliesOf(comment.id);
                comment.replyCount = comment.secondComments.size();
                list.add(comment);
            }
        }
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("list", list)));
    }

    private synchronized MockResponse replies(Call call) {
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("list", repliesOf(call.intParam("replyId", 0)))));
    }

    private synchronized MockResponse comment(Call call) {
        if (call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return call.answer(StandInServer.error(REFUSED, "评论内容不能为空"));
        }
        Moment moment = find(call.intParam("momentId", 0));
        Comment replied = comments.get((long) call.intParam("replyId", 0));
        if (moment == null || (call.param("replyId") != null && replied == null)) {
            return call.answer(StandInServer.error(REFUSED, "评论不存在"));
        }
        Accounts.User user = server.accounts.byUid(call.uid());
        return call.answer(StandInServer.ok(newComment(moment, call.uid(), user == null ? null : user.nickname, content, replied)));
    }

    private synchronized MockResponse deleteComment(Call call) {
        Comment comment = comments.get((long) call.intParam("id", 0));
        if (comment == null || !comment.uid.equals(call.uid())) {
            return call.answer(StandInServer.error(REFUSED, "不能删除这条评论"));
        }
        List<Comment> gone = comment.parentId == 0 ? repliesOf(comment.id) : new ArrayList<>();
        gone.add(comment);
        for (Comment each : gone) {
            comments.remove(each.id);
        }
        Moment moment = find(comment.momentId);
        moment.replyNum -= gone.size();
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse follow(Call call, boolean follow) {
        if (call.uid() == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        Set<String> followed = follows.computeIfAbsent(call.uid(), uid -> new HashSet<>());
        if (follow) {
            followed.add(call.param("uid"));
        } else {
            followed.remove(call.param("uid"));
        }
        return call.answer(StandInServer.ok(null));
    }

    /** The profiles of chat partners; a partner's messages show once the viewer follows them. */
    private synchronized MockResponse chatUsers(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : String.valueOf(call.param("fromUids")).split(",")) {
            Accounts.User user = server.accounts.byUid(uid);
            if (user != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("uid", user.uid);
                info.put("nickname", user.nickname);
                info.put("avatar", user.headPic);
                info.put("contentVisible", call.uid() != null && follows(call.uid(), uid));
                list.add(info);
            }
        }
        return call.answer(StandInServer.ok(list));
    }

    synchronized void follow(String uid, String followed) {
        follows.computeIfAbsent(uid, key -> new HashSet<>()).add(followed);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
