package com.lormedex.feizao.standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One request to the stand-in server: its parameters (query and form), its session and the user
 * logged in on it.
 */
public final class Call {

    private final StandInServer server;
    final RecordedRequest request;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String newSession;

    Call(StandInServer server, RecordedRequest request) {
        this.server = server;
        this.request = request;
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().clone().readString(StandardCharsets.UTF_8));
            for (String name : form.queryParameterNames()) {
                params.put(name, form.queryParameter(name));
            }
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            readParts(request.getBody().clone().readByteArray(), type.substring(type.indexOf("boundary=") + 9));
        }
        String header = request.getHeader("Cookie");
        if (header != null) {
            for (String pair : header.split(";\\s*")) {
                String[] parts = pair.split("=", 2);
                cookies.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
    }

    /** A multipart body's parts: text parts as parameters, file parts as files. */
    private void readParts(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), value);
            } else {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The bytes of a file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int absent) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
    }

    /** The uid logged in on this request's session, or null. */
    public String uid() {
        String sid = cookies.get("PHPSESSID");
        String uid = sid == null ? null : server.sessions.get(sid);
        return uid == null || uid.isEmpty() ? null : uid;
    }

    /** This request's session: a new one, sent back by {@link #answer}, when it came without a known one. */
    String session() {
        String sid = cookies.get("PHPSESSID");
        if (sid != null && server.sessions.containsKey(sid) && newSession == null) {
            return sid;
        }
        if (newSession == null) {
            newSession = server.newSession();
        }
        return newSession;
    }

    /** The answer, with a new session cookie when the request came without a known one. */
    MockResponse answer(MockResponse response) {
        String sid = cookies.get("PHPSESSID");
        if (newSession != null || sid == null || !server.sessions.containsKey(sid)) {
            response.addHeader("Set-Cookie", "PHPSESSID=" + session() + "; Path=/");
        }
        return response;
    }
}
