/*
 * Serves the voice plaza's endpoints from in-memory state, once register() has attached each
 * handler to the server by path. Profiles are keyed by uid and made on first use, taking the
 * nickname from the server's accounts. Uploaded voices and pictures draw ids from one shared
 * counter and keep their bytes in one map, which the file handler returns by id at a URL built
 * from the caller's request URL. The plaza list and play only see voices of profiles that applied,
 * and applying needs at least one voice. The handlers that read or change this state are
 * synchronized, and clear() empties it and restarts the counter.
 */
package com.lormedex.feizao.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The voice plaza: users' voices ({@code /modVoice/*}), the plaza's list of them by page, its voice
 * kinds and recording texts, a user's plaza profile (applying, kind, refused kinds, pictures in
 * {@code /audioGallery/*}), whether a user is live, and a voice to play.
 */
final class VoicePlaza {

    static final int REFUSED = 1;
    static final String[][] TYPES = {{"1", "御姐音"}, {"2", "萝莉音"}, {"3", "少年音"}, {"4", "大叔音"}};
    static final String[] TEMPLATES = {"今天的风有点甜", "晚安，好梦", "你好呀，很高兴认识你"};

    private final StandInServer server;
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private int lastId;

    static final class Item {
        int id;
        String uid;
        String nickname;
        String url;
        int duration;
        transient int groupId;
    }

    static final class Profile {
        String uid;
        String nickname;
        boolean applied;
        String type;
        String refused;
        List<Map<String, Object>> gallery = new ArrayList<>();
        List<Item> voices = new ArrayList<>();
    }

    VoicePlaza(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/audioPlaza/listData", this::list);
        server.register("/audioPlaza/typeDict", this::types);
        server.register("/audioPlaza/templates", this::templates);
        server.register("/audioPlaza/apply", this::apply);
        server.register("/audioPlaza/updateInfo", this::update);
        server.register("/audioPlaza/getUserInfo", this::userInfo);
        server.register("/audioPlaza/isPlaying", this::isPlaying);
        server.register("/audioPlaza/playAudio", this::play);
        server.register("/audioGallery/upload", this::uploadPicture);
        server.register("/audioGallery/sort", this::sortPictures);
        server.register("/audioGallery/delete", this::deletePictures);
        server.register("/modVoice/upload", this::uploadVoice);
        server.register("/modVoice/delete", this::deleteVoice);
        server.register("/modVoice/file", this::file);
    }

    synchronized void clear() {
        profiles.clear();
        files.clear();
        lastId = 0;
    }

    private Profile profile(String uid) {
        return profiles.computeIfAbsent(uid, key -> {
            Profile profile = new Profile();
            profile.uid = uid;
            Accounts.User user = server.accounts.byUid(uid);
            profile.nickname = user == null ? null : user.nickname;
            return profile;
        });
    }

    private static MockResponse loginFirst(Call call) {
        return call.answer(StandInServer.error(Moments.NOT_LOGGED_IN, "请先登录"));
    }

    /** The voices of users who applied, newest first, pageSize a page. */
    private synchronized MockResponse list(Call call) {
        List<Item> all = new ArrayList<>();
        for (Profile profile : profiles.values()) {
            if (profile.applied) {
                all.addAll(profile.voices);
            }
        }
        all.sort((a, b) -> b.id - a.id);
        int size = call.intParam("pageSize", 10);
        int from = Math.min(all.size(), Math.max(0, call.intParam("pageIndex", 1) - 1) * size);
        return call.answer(StandInServer.ok(all.subList(from, Math.min(all.size(), from + size))));
    }

    private MockResponse types(Call call) {
        List<Map<String, String>> types = new ArrayList<>();
        for (String[] type : TYPES) {
            Map<String, String> item = new HashMap<>();
            item.put("id", type[0]);
            item.put("name", type[1]);
            types.add(item);
        }
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("types", types)));
    }

    private MockResponse templates(Call call) {
        List<Map<String, Object>> templates = new ArrayList<>();
        for (int i = 0; i < TEMPLATES.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", i + 1);
            item.put("content", TEMPLATES[i]);
            templates.add(item);
        }
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("templates", templates)));
    }

    /** Applying needs a voice first. */
    private synchronized MockResponse apply(Call call) {
        if (call.uid() == null) {
            return loginFirst(call);
        }
        Profile profile = profile(call.uid());
        if (profile.voices.isEmpty()) {
            return call.answer(StandInServer.error(REFUSED, "请先录制语音"));
        }
        profile.applied = true;
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse update(Call call) {
        if (call.uid() == null) {
            return loginFirst(call);
        }
        Profile profile = profile(call.uid());
        if (call.intParam("action", 0) == 1) {
            profile.type = call.param("type");
        } else {
            profile.refused = call.param("refused");
        }
        return call.answer(StandInServer.ok(null));
    }

    /** Type 1 is the user's own profile and needs a login; type 2 another's. */
    private synchronized MockResponse userInfo(Call call) {
        String uid = call.intParam("type", 2) == 1 ? call.uid() : call.param("uid");
        if (uid == null) {
            return loginFirst(call);
        }
        return call.answer(StandInServer.ok(profile(uid)));
    }

    /** A user is live while a room of theirs plays. */
    private MockResponse isPlaying(Call call) {
        boolean playing = false;
        for (Rooms.Room room : server.rooms.playing()) {
            playing |= room.anchorUid.equals(call.param("uid"));
        }
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("isPlaying", playing)));
    }

    /** The newest voice on the plaza that is not the caller's own. */
    private synchronized MockResponse play(Call call) {
        Item found = null;
        for (Profile profile : profiles.values()) {
            for (Item voice : profile.voices) {
                if (profile.applied && !voice.uid.equals(call.uid()) && (found == null || voice.id > found.id)) {
                    found = voice;
                }
            }
        }
        if (found == null) {
            return call.answer(StandInServer.error(REFUSED, "暂无语音"));
        }
        Map<String, String> result = new HashMap<>();
        result.put("uid", found.uid);
        result.put("url", found.url);
        return call.answer(StandInServer.ok(result));
    }

    private String fileUrl(Call call, int id) {
        return call.request.getRequestUrl().newBuilder().encodedPath("/modVoice/file").query("id=" + id).build().toString();
    }

    private synchronized MockResponse uploadPicture(Call call) {
        byte[] file = call.file("file");
        if (call.uid() == null) {
            return loginFirst(call);
        }
        if (file == null) {
            return call.answer(StandInServer.error(REFUSED, "上传失败"));
        }
        int id = ++lastId;
        files.put(id, file);
        Map<String, Object> picture = new HashMap<>();
        picture.put("id", id);
        picture.put("url", fileUrl(call, id));
        profile(call.uid()).gallery.add(picture);
        return call.answer(StandInServer.ok(picture));
    }

    /** The user's pictures of the given ids, in the ids' order; null when one isn't the user's. */
    private List<Map<String, Object>> pictures(Call call) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        JsonArray ids = JsonParser.parseString(String.valueOf(call.param("galleryIds"))).getAsJsonArray();
        for (int i = 0; i < ids.size(); i++) {
            Map<String, Object> found = null;
            for (Map<String, Object> picture : profile(call.uid()).gallery) {
                if (picture.get("id").equals(ids.get(i).getAsInt())) {
                    found = picture;
                }
            }
            if (found == null) {
                return null;
            }
            chosen.add(found);
        }
        return chosen;
    }

    private synchronized MockResponse sortPictures(Call call) {
        if (call.uid() == null) {
            return loginFirst(call);
        }
        List<Map<String, Object>> sorted = pictures(call);
        List<Map<String, Object>> gallery = profile(call.uid()).gallery;
        if (sorted == null || sorted.size() != gallery.size()) {
            return call.answer(StandInServer.error(REFUSED, "排序失败"));
        }
        gallery.clear();
        gallery.addAll(sorted);
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse deletePictures(Call call) {
        if (call.uid() == null) {
            return loginFirst(call);
        }
        List<Map<String, Object>> gone = pictures(call);
        if (gone == null) {
            return call.answer(StandInServer.error(REFUSED, "删除失败"));
        }
        profile(call.uid()).gallery.removeAll(gone);
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse uploadVoice(Call call) {
        byte[] file = call.file("file");
        if (call.uid() == null) {
            return loginFirst(call);
        }
        if (file == null || call.intParam("duration", 0) <= 0) {
            return call.answer(StandInServer.error(REFUSED, "上传失败"));
        }
        Item voice = new Item();
        voice.id = ++lastId;
        voice.uid = call.uid();
        voice.nickname = profile(call.uid()).nickname;
        voice.duration = call.intParam("duration", 0);
        voice.groupId = call.intParam("groupId", 0);
        voice.url = fileUrl(call, voice.id);
        files.put(voice.id, file);
        profile(call.uid()).voices.add(voice);
        Map<String, Object> result = new HashMap<>();
        result.put("id", voice.id);
        result.put("url", voice.url);
        return call.answer(StandInServer.ok(result));
    }

    private synchronized MockResponse deleteVoice(Call call) {
        if (call.uid() == null) {
            return loginFirst(call);
        }
        int id = call.intParam("id", 0);
        if (!profile(call.uid()).voices.removeIf(voice -> voice.id == id)) {
            return call.answer(StandInServer.error(REFUSED, "删除失败"));
        }
        files.remove(id);
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse file(Call call) {
        byte[] file = files.get(call.intParam("id", 0));
        return file == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(file));
    }
}
