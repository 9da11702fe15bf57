package com.lormedex.feizao.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Accounts: the app's settings, registration by mobile, the logins (password, SMS code,
 * third-party openids, the carrier's one-click token, visitors), the user's own info, and the
 * deletion of an account. A login ties the request's session to the user and sets the {@code uid}
 * cookie. The SMS codes the server "sends" are kept per mobile, for a test to read.
 */
final class Accounts {

    static final int NOT_LOGGED_IN = -100;
    static final int REFUSED = 1;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    /** Mobile to the last code sent to it. */
    private final Map<String, String> codes = new HashMap<>();
    /** Session to the mobile it asked a registration code for, and to the one it proved. */
    private final Map<String, String> registering = new HashMap<>();
    private final Map<String, String> provenMobiles = new HashMap<>();
    /** Session to the device it reported, and to its push registration id. */
    final Map<String, String> devices = new HashMap<>();
    final Map<String, String> pushIds = new HashMap<>();

    static final class User {
        String uid;
        String mobile;
        String password;
        String nickname;
        String headPic;
        int sex;
        /** Platform to openid, for the third-party logins. */
        final Map<String, String> openids = new HashMap<>();
        boolean visitor;
        boolean frozen;
        int logins;
    }

    Accounts(StandInServer server) {
        this.server = server;
        clear();
    }

    void register() {
        server.register("/app/getConfig", call -> {
            Map<String, Object> settings = settings();
            settings.put("usermodel_base", call.request.getRequestUrl().resolve("/usermodel/").toString());
            return call.answer(StandInServer.ok(settings));
        });
        server.register("/app/reportDeviceId", call -> remember(call, devices, call.param("deviceId")));
        server.register("/app/reportJPushRegisterationId", call -> remember(call, pushIds, call.param("registrationId")));
        server.register("/user/getMobileRegisterVCode2", this::sendRegisterCode);
        server.register("/user/checkMobileVCode", this::checkRegisterCode);
        server.register("/user/mobileRegister", this::registerUser);
        server.register("/user/login", this::loginByPassword);
        server.register("/user/sendLoginSms", this::sendLoginCode);
        server.register("/user/smsLogin", this::loginBySms);
        server.register("/user/checkLoginMobileVCode", this::checkLoginCode);
        server.register("/user/QQLogin", call -> loginByOpenid(call, "qq", call.param("openid"), call.param("nickname")));
        server.register("/user/WxLogin", call -> loginByOpenid(call, "wx", call.param("openid"), call.param("nickname")));
        server.register("/user/weiboLogin", call -> loginByOpenid(call, "weibo", call.param("openid"), call.param("nickname")));
        server.register("/user/huaweiLogin", call -> loginByOpenid(call, "huawei", call.param("openId"), call.param("displayName")));
        server.register("/user/oppoLogin", call -> loginByOpenid(call, "oppo", call.param("ssoid"), null));
        server.register("/user/jiguangMobileLogin", this::loginByCarrierToken);
        server.register("/app/visitor", this::loginAsVisitor);
        server.register("/user/logout", call -> {
            server.sessions.put(call.session(), "");
            return call.answer(StandInServer.ok(null));
        });
        server.register("/user/getMyInfo", this::myInfo);
        server.register("/user/logOff", this::logOff);
        server.register("/user/logOffCancel", this::logOffCancel);
        server.register("/user/avatar", this::avatar);
    }

    synchronized void clear() {
        config.clear();
        config.put("showVisitor", true);
        config.put("agreementType", 0);
        config.put("agreementVersion", 1);
        config.put("jiguangLogin", true);
        config.put("autoPopOneLogin", false);
        config.put("status", 0);
        config.put("smsLogin", false);
        config.put("isShowVerify", false);
        config.put("mobileBindAlertInterval", -1);
        config.put("showRecommend", false);
        config.put("banTime", People.BAN_SECONDS);
        config.put("showGuard", true);
        users.clear();
        codes.clear();
        registering.clear();
        provenMobiles.clear();
        devices.clear();
        pushIds.clear();
    }

    synchronized void setConfig(String name, Object value) {
        config.put(name, value);
    }

    synchronized Map<String, Object> settings() {
        return new LinkedHashMap<>(config);
    }

    /** A user as registration stores one. */
    synchronized User addUser(String mobile, String password, String nickname, int sex) {
        User user = new User();
        user.uid = String.valueOf(10001 + users.size());
        user.mobile = mobile;
        user.password = password;
        user.nickname = nickname;
        user.sex = sex;
        users.add(user);
        return user;
    }

    synchronized User byMobile(String mobile) {
        for (User user : users) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    synchronized User byUid(String uid) {
        for (User user : users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        // The home lists' anchors are users too (with no login of their own).
        for (java.util.Map<String, Object> anchor : server.home.anchors()) {
            if (String.valueOf(anchor.get("mid")).equals(uid)) {
                User user = new User();
                user.uid = uid;
                user.nickname = (String) anchor.get("nickname");
                return user;
            }
        }
        return null;
    }

    synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    private synchronized MockResponse remember(Call call, Map<String, String> bySession, String value) {
        if (value == null || value.isEmpty()) {
            return call.answer(StandInServer.error(REFUSED, "参数错误"));
        }
        bySession.put(call.session(), value);
        return call.answer(StandInServer.ok(null));
    }

    private String newCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        return code;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private synchronized MockResponse sendRegisterCode(Call call) {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            return call.answer(StandInServer.error(REFUSED, "手机号格式不正确"));
        }
        if (byMobile(mobile) != null) {
            return call.answer(StandInServer.error(REFUSED, "该手机号已注册"));
        }
        newCode(mobile);
        registering.put(call.session(), mobile);
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse checkRegisterCode(Call call) {
        String mobile = registering.get(call.session());
        if (mobile == null || !codes.containsKey(mobile) || !codes.get(mobile).equals(call.param("code"))) {
            return call.answer(StandInServer.error(REFUSED, "验证码错误"));
        }
        provenMobiles.put(call.session(), mobile);
        return call.answer(StandInServer.ok(null));
    }

    private synchronized MockResponse registerUser(Call call) {
        String mobile = provenMobiles.get(call.session());
        if (mobile == null) {
            return call.answer(StandInServer.error(REFUSED, "请先验证手机号"));
        }
        if (byMobile(mobile) != null) {
            return call.answer(StandInServer.error(REFUSED, "该手机号已注册"));
        }
        String password = call.param("password");
        String nickname = call.param("nickname");
        if (password == null || password.length() < 8 || nickname == null || nickname.isEmpty()) {
            return call.answer(StandInServer.error(REFUSED, "参数错误"));
        }
        provenMobiles.remove(call.session());
        codes.remove(mobile);
        return login(call, addUser(mobile, password, nickname, call.intParam("sex", 0)));
    }

    private synchronized MockResponse loginByPassword(Call call) {
        User user = byMobile(call.param("username"));
        if (user == null || !user.password.equals(call.param("password"))) {
            return call.answer(StandInServer.error(REFUSED, "手机号或密码错误"));
        }
        return login(call, user);
    }

    private synchronized MockResponse sendLoginCode(Call call) {
        String mobile = call.param("mobile");
        if (byMobile(mobile) == null) {
            return call.answer(StandInServer.error(REFUSED, "该手机号未注册"));
        }
        newCode(mobile);
        return call.answer(StandInServer.ok(null));
    }

    private boolean codeMatches(Call call) {
        String mobile = call.param("mobile");
        return mobile != null && codes.containsKey(mobile) && codes.get(mobile).equals(call.param("code"));
    }

    private synchronized MockResponse loginBySms(Call call) {
        if (!codeMatches(call)) {
            return call.answer(StandInServer.error(REFUSED, "验证码错误"));
        }
        codes.remove(call.param("mobile"));
        return login(call, byMobile(call.param("mobile")));
    }

    private synchronized MockResponse checkLoginCode(Call call) {
        if (!codeMatches(call)) {
            return call.answer(StandInServer.error(REFUSED, "验证码错误"));
        }
        codes.remove(call.param("mobile"));
        return call.answer(StandInServer.ok(null));
    }

    /** A third-party account: the user with that openid on the platform, else a new one. */
    private synchronized MockResponse loginByOpenid(Call call, String platform, String openid, String nickname) {
        if (openid == null || openid.isEmpty()) {
            return call.answer(StandInServer.error(REFUSED, "授权信息无效"));
        }
        for (User user : users) {
            if (openid.equals(user.openids.get(platform))) {
                return login(call, user);
            }
        }
        User user = addUser(null, null, nickname != null && !nickname.isEmpty() ? nickname
                : "用户" + openid.substring(Math.max(0, openid.length() - 4)), 0);
        user.openids.put(platform, openid);
        return login(call, user);
    }

    /** The carrier's token carries the device's mobile; its user logs in, or a new one is made. */
    private synchronized MockResponse loginByCarrierToken(Call call) {
        String mobile;
        try {
            mobile = new String(Base64.getDecoder().decode(call.param("token")), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            mobile = null;
        }
        if (!isMobile(mobile)) {
            return call.answer(StandInServer.error(REFUSED, "一键登录失败，请换个方式登录"));
        }
        User user = byMobile(mobile);
        if (user == null) {
            user = addUser(mobile, null, "用户" + mobile.substring(7), 0);
        }
        return login(call, user);
    }

    private synchronized MockResponse loginAsVisitor(Call call) {
        User visitor = addUser(null, null, null, 0);
        visitor.visitor = true;
        visitor.nickname = "游客" + visitor.uid;
        return login(call, visitor);
    }

    private MockResponse login(Call call, User user) {
        user.logins++;
        server.sessions.put(call.session(), user.uid);
        return call.answer(StandInServer.ok(null)).addHeader("Set-Cookie", "uid=" + user.uid + "; Path=/");
    }

    private synchronized MockResponse myInfo(Call call) {
        User user = byUid(call.uid());
        if (user == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.uid);
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic != null ? user.headPic
                : call.request.getRequestUrl().resolve("/user/avatar?uid=" + user.uid).toString());
        info.put("sex", user.sex);
        info.put("mobile", user.mobile);
        info.put("isFirstLogin", user.logins <= 1);
        info.put("recordMobile", user.mobile != null);
        info.putAll(server.profiles.extras(user, call));
        info.put("isFrozen", user.frozen);
        return call.answer(StandInServer.ok(info));
    }

    /**
     * Deletes the logged-in user's account. One with a mobile is frozen, and can be logged in to
     * undo the deletion; one without is deleted at once, and its session ends.
     */
    private synchronized MockResponse logOff(Call call) {
        User user = byUid(call.uid());
        if (user == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (user.mobile != null) {
            user.frozen = true;
        } else {
            users.remove(user);
            server.sessions.put(call.session(), "");
        }
        answer.put("isFrozen", user.frozen);
        return call.answer(StandInServer.ok(answer));
    }

    private synchronized MockResponse logOffCancel(Call call) {
        User user = byUid(call.uid());
        if (user == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        if (!user.frozen) {
            return call.answer(StandInServer.error(REFUSED, "账号未在注销中"));
        }
        user.frozen = false;
        return call.answer(StandInServer.ok(null));
    }

    /** A user's default picture: one pixel of a colour of the user's own. */
    private synchronized MockResponse avatar(Call call) {
        User user = byUid(call.param("uid"));
        if (user == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(onePixelPng(user.uid.hashCode())));
    }

    static byte[] onePixelPng(int rgb) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, rgb & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
