package com.lormedex.feizao.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server, which can't be had here: the endpoints the app's jobs call,
 * answering from the request and from what earlier requests stored, in the server's envelope
 * ({@code errno}, {@code msg}, {@code data}). It listens on 127.0.0.1 at the port of the app's
 * server setting ({@code feizao.server}, set for the tests in pom.xml).
 *
 * <p>Sessions work as the app expects of the real server: a request without a {@code PHPSESSID}
 * cookie gets one, and a login ties the session to a user.
 */
public final class StandInServer {

    /** An endpoint: the answer to one request. */
    public interface Endpoint {
        MockResponse handle(Call call);
    }

    private static StandInServer instance;

    static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    /** Paths whose answers are held back, in milliseconds, as on a slow network. */
    private final Map<String, Long> delays = new java.util.concurrent.ConcurrentHashMap<>();
    /** Session id to the uid logged in on it, or "" for none. */
    final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
    final Moments moments = new Moments(this);
    final PushSocket push = new PushSocket(this);
    final Pages pages = new Pages(this);
    final Accounts accounts = new Accounts(this);
    final Rooms rooms = new Rooms(this);
    final Profiles profiles = new Profiles(this);
    final VoicePlaza voicePlaza = new VoicePlaza(this);
    final Home home = new Home(this);
    final People people = new People(this);
    final Shows shows = new Shows(this);
    final Gifts gifts = new Gifts(this);

    /** The server, started on first use. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    private StandInServer() {
        moments.register();
        push.register();
        pages.register();
        accounts.register();
        rooms.register();
        profiles.register();
        voicePlaza.register();
        home.register();
        people.register();
        shows.register();
        gifts.register();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                Endpoint endpoint = endpoints.get(request.getRequestUrl().encodedPath());
                if (endpoint == null) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse response = endpoint.handle(new Call(StandInServer.this, request));
                Long delay = delays.get(request.getRequestUrl().encodedPath());
                return delay == null ? response : response.setHeadersDelay(delay, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        HttpUrl url = HttpUrl.get(System.getProperty("feizao.server"));
        try {
            server.start(InetAddress.getByName(url.host()), url.port());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Forgets what earlier requests stored, for a test that starts anew. */
    public synchronized void reset() {
        requests.clear();
        delays.clear();
        sessions.clear();
        moments.clear();
        push.clear();
        pages.clear();
        accounts.clear();
        rooms.clear();
        profiles.clear();
        voicePlaza.clear();
        home.clear();
        people.clear();
        shows.clear();
        gifts.clear();
    }

    /** Holds back the answers to a path by that long. */
    public void delay(String path, java.time.Duration delay) {
        delays.put(path, delay.toMillis());
    }

    /** The requests received so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to a path, or null. */
    public RecordedRequest last(String path) {
        List<RecordedRequest> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getRequestUrl().encodedPath().equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Stores a moment as its author would have posted it; returns its id. */
    public long addMoment(String uid, String nickname, String content) {
        return moments.add(uid, nickname, content);
    }

    /** Stores a video moment, its video at the address; returns its id. */
    public long addVideoMoment(String uid, String nickname, String content, String videoUrl) {
        return moments.addVideo(uid, nickname, content, videoUrl);
    }

    /** Stores a comment on a moment (replyId 0) or a reply to a comment; returns its id. */
    public long addComment(long momentId, String uid, String nickname, String content, long replyId) {
        return moments.addComment(momentId, uid, nickname, content, replyId);
    }

    /** Makes a user follow another, as a tap on "follow" would. */
    public void follow(String uid, String followed) {
        moments.follow(uid, followed);
    }

    /** Whether a user follows another. */
    public boolean follows(String uid, String followed) {
        return moments.follows(uid, followed);
    }

    /** A moment's text, its pictures' and video's addresses, or null when it is gone. */
    public String momentText(long id) {
        Moments.Moment moment = moments.moment(id);
        return moment == null ? null : moment.content + " " + moment.picList + " " + moment.videoUrl;
    }

    /** Logs a user in on a new session, as a login would; returns the session id. */
    public String logIn(String uid) {
        String sid = newSession();
        sessions.put(sid, uid);
        return sid;
    }

    /** Sends a frame to the user's push connection; false when the user has none. */
    public boolean push(String uid, String json) {
        return push.push(uid, json);
    }

    /** Drops the user's push connection, as a server going away does. */
    public void dropPush(String uid) {
        push.drop(uid);
    }

    /** Whether the user has an open push connection. */
    public boolean pushConnected(String uid) {
        return push.connected(uid);
    }

    /** The frames the user's push clients sent, oldest first. */
    public List<String> pushFrames(String uid) {
        return push.received(uid);
    }

    /** Ties a session to a user, as a login on it would. */
    public void logIn(String session, String uid) {
        sessions.put(session, uid);
    }

    /** Adds to a user's coins, as a payment would. */
    public void addCoins(String uid, int coins) {
        pages.addCoins(uid, coins);
    }

    /** Registers a user, as the registration pages would have; returns the uid. */
    public String addUser(String mobile, String password, String nickname, int sex) {
        return accounts.addUser(mobile, password, nickname, sex).uid;
    }

    /** The last SMS code the server sent to a mobile, or null. */
    public String smsCode(String mobile) {
        return accounts.code(mobile);
    }

    /** Changes one of the settings that {@code /app/getConfig} hands out. */
    public void setConfig(String name, Object value) {
        accounts.setConfig(name, value);
    }

    /** The nickname of the user with that mobile, or null when there is none. */
    public String nicknameOf(String mobile) {
        Accounts.User user = accounts.byMobile(mobile);
        return user == null ? null : user.nickname;
    }

    /** Whether the account of a mobile is frozen, waiting for its deletion. */
    public boolean isFrozen(String mobile) {
        return accounts.byMobile(mobile).frozen;
    }

    /** Opens a live room of the anchor's; returns its room id. */
    public String addRoom(String anchorUid, String nickname) {
        return rooms.add(anchorUid, nickname);
    }

    /** Sends a frame (its command and payload) to every client in the room, as the server's own. */
    public void roomFrame(String rid, String cmd, String dataJson) {
        rooms.tell(rooms.room(rid), cmd, com.google.gson.JsonParser.parseString(dataJson).getAsJsonObject());
    }

    /** Moves the server's clock on, as waiting would: the rooms' bans end by it. */
    public void passTime(java.time.Duration time) {
        synchronized (rooms) {
            people.passed += time.toMillis();
        }
    }

    /** Answers a room socket's close only after this long, as a slow network does. */
    public void answerClosesAfter(java.time.Duration delay) {
        rooms.closeAnswerDelay = delay.toMillis();
    }

    /** Sets the kind of PK the rooms play from now on (1 by default; 3 shows the gift panel's PK tab). */
    public void setPkType(int pkType) {
        synchronized (shows) {
            shows.pkType = pkType;
        }
    }

    /** A PK gift of so many coins sent by the user in the room, as sending it would count. */
    public void pkGift(String rid, String uid, int coins) {
        shows.pkGift(rid, uid, coins);
    }

    /** Counts gifts for one of the room's activity cards ("star", "pk", "pkOther"), as sending them would. */
    public void countActivityGifts(String rid, String activityId, int num) {
        shows.countGifts(rid, activityId, num);
    }

    /** The number of clients on the room's message socket. */
    public int roomOnline(String rid) {
        synchronized (rooms) {
            return rooms.room(rid).members.size();
        }
    }

    /** The notice the room's anchor saved. */
    public String roomAnnouncement(String rid) {
        return rooms.room(rid).announcement;
    }

    /** Turns the room's barrage on or off. */
    public void setBarrage(String rid, boolean enabled) {
        rooms.room(rid).barrage = enabled;
    }

    /** Gives a user broadcast cards. */
    public void setBroadcastCards(String uid, int count) {
        rooms.setCards(uid, count);
    }

    /** Drops every socket of the room, as a server going away does. */
    public void dropRoom(String rid) {
        rooms.drop(rid);
    }

    /** Puts an animated avatar frame on a user, as buying one would. */
    public void wearFrame(String uid) {
        profiles.profile(uid).frameEffect = "/effect/frame.svga";
    }

    /** Adds a photo to a user's album, as an upload would; returns its id. */
    public String addPhoto(String uid, String url) {
        return profiles.addPhoto(uid, url);
    }

    /** Whether the user signed in today. */
    public boolean signedToday(String uid) {
        return profiles.profile(uid).signed.contains(java.time.LocalDate.now());
    }

    /** A user's coins. */
    public int coins(String uid) {
        return pages.coins(uid);
    }

    /** Puts gifts in a user's backpack, as one item set. */
    public void giveBackpack(String uid, String giftId, int num) {
        gifts.giveBackpack(uid, giftId, num);
    }

    /** Ends the time of the room's treasure boxes. */
    public void expireBoxes(String rid) {
        gifts.expireBoxes(rid);
    }

    /** How many of a gift the user's backpack holds. */
    public int backpackCount(String uid, String giftId) {
        return gifts.backpackCount(uid, giftId);
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return server.url(path).toString();
    }

    /** The addresses of the photos of a user's album. */
    public List<String> album(String uid) {
        return new ArrayList<>(profiles.profile(uid).album.values());
    }

    /** The avatar a user uploaded, or null. */
    public byte[] avatar(String uid) {
        return profiles.profile(uid).avatar;
    }

    /** Where a user is, as the phone reports it. */
    public void setPlace(String uid, String city, double latitude, double longitude) {
        profiles.profile(uid).city = city;
        profiles.profile(uid).place = new double[]{latitude, longitude};
    }

    /** Sets a user's bio and tags, as the profile editor would. */
    public void setAbout(String uid, String bio, List<String> personality, List<String> interest) {
        Profiles.Profile p = profiles.profile(uid);
        p.signature = bio;
        p.character.clear();
        p.character.addAll(personality);
        p.interest.clear();
        p.interest.addAll(interest);
    }

    /** Gives a user a gift, as a viewer in the user's room would. */
    public void giveGift(String uid, String name, int num) {
        profiles.profile(uid).gifts.merge(name, num, Integer::sum);
    }

    /** Adds to what a user gave in a room, as gifts sent there would. */
    public void addRoomScore(String rid, String uid, int coins) {
        people.give(rid, uid, coins);
    }

    /** Makes a user a fan of the room's anchor, with that intimacy, as the fans club's gift would. */
    public void addFan(String rid, String uid, int intimacy) {
        people.befriend(rid, uid, intimacy);
    }

    /** Makes the user the anchor's guard (type 1 to 3), as buying a guard would. */
    public void addGuard(String anchorUid, String uid, int type) {
        people.guard(anchorUid, uid, type);
    }

    /** Adds an anchor's room to the home lists; hot is its heat, the hot list's order. */
    public void addAnchor(long rid, String nickname, String city, int onlineNum, int hot, boolean playing) {
        home.addAnchor(rid, nickname, city, onlineNum, hot, playing);
    }

    /** Adds a home banner: type "1" a web page at linkUrl, "2" the room rid. */
    public void addBanner(String type, String rid, String linkUrl, String title) {
        home.addBanner(type, rid, linkUrl, title);
    }

    /** Adds a user at a point, playing in a room when playingRid is not null. */
    public void addNearbyUser(String uid, String nickname, int sex, double lat, double lng, String playingRid) {
        home.addUser(uid, nickname, sex, lat, lng, playingRid);
    }

    /** The ids a list reported shown, under its source ("rec", "loc"). */
    public java.util.Set<String> coversReported(String via) {
        return home.covers(via);
    }

    /** Stops listening, as when the server is down; {@link #get} starts it again. */
    public static synchronized void shutdown() throws IOException {
        if (instance != null) {
            instance.server.shutdown();
            instance = null;
        }
    }

    String newSession() {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, "");
        return sid;
    }

    static MockResponse ok(Object data) {
        return ok(data, "");
    }

    static MockResponse ok(Object data, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("errno", 0);
        body.addProperty("msg", msg);
        body.add("data", GSON.toJsonTree(data));
        return json(body);
    }

    static MockResponse error(int errno, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("errno", errno);
        body.addProperty("msg", msg);
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }
}
