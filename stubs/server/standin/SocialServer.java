/*
 * Stand-in for the social activity server (sandbox.api.playblazer.com/v1/app/{app}/...) that
 * JsonParser and NetworkChangeReceiver call: profiles, social-graph tokens and activities kept in
 * memory. Every answer is JSON with "status" "ok", or "error" with an "error" field that is itself
 * JSON text holding the "message" (the shape JsonParser.parseLoginResponse reads).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Json;

/**
 * Each request is matched by ROUTE to an fb id and an action, then answered under this object's
 * lock so the three stores change together; every answer goes out with HTTP 200, even one whose
 * status is error. A user must be created with "new" before any other action finds it (404
 * otherwise), and must store a token before "post" succeeds (403). Playblazer ids count profiles
 * ("pb1", "pb2"), activity ids count posts, and the inbox pages newest first, giving next_start 0
 * once the last activity is reached. The getters return copies of the outer collections only.
 */
class SocialServer {

    private static final Pattern ROUTE = Pattern.compile(
            ".*/(profile/fb/([^/]+)/(login|new)|social/graph/fb/([^/]+)/(token|friends)|activity/fb/([^/]+)/(post|inbox))");

    private final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Map<String, String>> activities = new ArrayList<>();

    synchronized Map<String, Map<String, String>> profiles() {
        return new LinkedHashMap<>(profiles);
    }

    synchronized Map<String, String> tokens() {
        return new LinkedHashMap<>(tokens);
    }

    synchronized List<Map<String, String>> activities() {
        return new ArrayList<>(activities);
    }

    /** Answers the social paths; false for any other path. */
    boolean handle(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        Matcher m = ROUTE.matcher(path);
        if (!m.matches())
            return false;
        String id = StandInServer.decode(m.group(2) != null ? m.group(2) : m.group(4) != null ? m.group(4) : m.group(6));
        String action = m.group(3) != null ? m.group(3) : m.group(5) != null ? m.group(5) : m.group(7);
        String answer;
        synchronized (this) {
            answer = answer(action, id, f);
        }
        StandInServer.send(ex, 200, "application/json", answer);
        return true;
    }

    private String answer(String action, String id, Map<String, String> f) {
        if (isBlank(f.get("secret_key")))
            return error(401, "secret_key is required");
        Map<String, String> profile = profiles.get(id);
        if (action.equals("new")) {
            if (profile != null)
                return error(409, "User Profile already exists");
            profile = new LinkedHashMap<>(f);
            profile.remove("secret_key");
            profile.put("fbid", id);
            profile.put("playblazer_id", "pb" + (profiles.size() + 1));
            profiles.put(id, profile);
            return "{\"status\":\"ok\",\"profile_id\":" + Json.str(profile.get("playblazer_id")) + "}";
        }
        if (profile == null)
            return error(404, "User Profile not found");
        switch (action) {
            case "login":
                return "{\"status\":\"ok\",\"profile\":" + Json.obj(profile) + "}";
            case "token":
                if (isBlank(f.get("token")))
                    return error(400, "token is required");
                tokens.put(id, f.get("token"));
                return "{\"status\":\"ok\",\"expires\":" + Json.str(f.getOrDefault("expires", "")) + "}";
            case "post":
                if (!tokens.containsKey(id))
                    return error(403, "No social graph token for this user");
                if (isBlank(f.get("type")))
                    return error(400, "type is required");
                Map<String, String> activity = new LinkedHashMap<>();
                activity.put("fbid", id);
                activity.put("type", f.get("type"));
                activity.put("extra_data", f.getOrDefault("extra_data", ""));
                activity.put("creation_time", now());
                activities.add(activity);
                return "{\"status\":\"ok\",\"activity_id\":\"" + activities.size() + "\"}";
            case "friends":
                return "{\"status\":\"ok\",\"friends\":[" + friends(id) + "]}";
            default: // inbox
                return inbox(id, f);
        }
    }

    /** The other users known here stand for the user's friends (there is no Facebook graph here). */
    private String friends(String id) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> p : profiles.values()) {
            if (p.get("fbid").equals(id))
                continue;
            Map<String, String> friend = new LinkedHashMap<>();
            friend.put("id", p.get("fbid"));
            friend.put("playblazer_id", p.get("playblazer_id"));
            friend.put("first_name", p.getOrDefault("first_name", ""));
            friend.put("last_name", p.getOrDefault("last_name", ""));
            friend.put("status", tokens.containsKey(p.get("fbid")) ? "registered" : "invited");
            b.append(b.length() > 0 ? "," : "").append(Json.obj(friend));
        }
        return b.toString();
    }

    /** Activities of the user and its friends, newest first, paged by start/count. */
    private String inbox(String id, Map<String, String> f) {
        int start = Integer.parseInt(f.getOrDefault("start", "0"));
        int count = Integer.parseInt(f.getOrDefault("count", "20"));
        StringBuilder b = new StringBuilder();
        int end = Math.min(activities.size(), start + count);
        for (int i = start; i < end; i++) {
            Map<String, String> a = activities.get(activities.size() - 1 - i);
            Map<String, String> p = profiles.get(a.get("fbid"));
            Map<String, String> attribs = new LinkedHashMap<>();
            attribs.put("fbid", a.get("fbid"));
            attribs.put("first_name", p.getOrDefault("first_name", ""));
            attribs.put("last_name", p.getOrDefault("last_name", ""));
            attribs.put("picture_url", p.getOrDefault("picture_url", ""));
            b.append(b.length() > 0 ? "," : "").append("{\"type\":").append(Json.str(a.get("type")))
                    .append(",\"extra_data\":").append(Json.str(a.get("extra_data")))
                    .append(",\"creation_time\":").append(Json.str(a.get("creation_time")))
                    .append(",\"creator\":{\"attribs\":").append(Json.obj(attribs)).append("}}");
        }
        return "{\"status\":\"ok\",\"activities\":[" + b + "],\"paging\":{\"next_start\":"
                + (end < activities.size() ? end : 0) + "}}";
    }

    private static String error(int code, String message) {
        return "{\"status\":\"error\",\"error\":" + Json.str("{\"code\":" + code + ",\"message\":" + Json.str(message) + "}") + "}";
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
