/*
 * Stand-in for the Twitter API as twitter4j 4.0.7 calls it for TwitterManager: OAuth 1.0a
 * (oauth/request_token, the oauth/authenticate or oauth/authorize page, oauth/access_token),
 * 1.1/account/verify_credentials.json, 1.1/statuses/update.json and update_with_media.json (the call
 * twitter4j makes for a status with media). The same status twice from one user answers 403 with
 * Twitter's duplicate error (code 187). Signatures are not checked; tokens are.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Json;

class TwitterApi {

    /** Plain-http base the twitter4j settings point at; the http proxy settings bring it here. */
    static final String BASE = "http://api.twitter.com/";
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** A signed-in user: id, screen name, what it posted. */
    private static final class User {
        final long id;
        final String screenName;
        final Set<String> posted = new HashSet<>();
        User(long id, String screenName) { this.id = id; this.screenName = screenName; }
    }

    /** A request token: its callback, then the verifier and user the authorize page gave it. */
    private static final class Pending {
        final String callback;
        String verifier;
        User user;
        Pending(String callback) { this.callback = callback; }
    }

    private final Map<String, Pending> requestTokens = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final List<String> tweets = new ArrayList<>();
    private long lastId;

    synchronized List<String> tweets() {
        return new ArrayList<>(tweets);
    }

    /**
     * Sets twitter4j's URL settings: the system properties its configuration reads when first made,
     * and, when twitter4j is on the class path, the configuration already made (with its proxy).
     */
    static void pointTwitter4jAt(int port) {
        String[][] urls = { // twitter4j property (null: 4.0.7 reads none), setter, URL
                {"restBaseURL", "setRestBaseURL", BASE + "1.1/"},
                {null, "setUploadBaseURL", BASE + "1.1/"},
                {"oauth.requestTokenURL", "setOAuthRequestTokenURL", BASE + "oauth/request_token"},
                {"oauth.authorizationURL", "setOAuthAuthorizationURL", BASE + "oauth/authorize"},
                {"oauth.accessTokenURL", "setOAuthAccessTokenURL", BASE + "oauth/access_token"},
                {"oauth.authenticationURL", "setOAuthAuthenticationURL", BASE + "oauth/authenticate"}};
        for (String[] url : urls)
            if (url[0] != null)
                System.setProperty("twitter4j." + url[0], url[2]);
        System.setProperty("twitter4j.http.proxyHost", "127.0.0.1");
        System.setProperty("twitter4j.http.proxyPort", String.valueOf(port));
        try {
            Class<?> context = Class.forName("twitter4j.conf.ConfigurationContext", true, TwitterApi.class.getClassLoader());
            Object conf = context.getMethod("getInstance").invoke(null);
            Class<?> base = Class.forName("twitter4j.conf.ConfigurationBase", true, TwitterApi.class.getClassLoader());
            for (String[] url : urls)
                call(base, conf, url[1], String.class, url[2]);
            call(base, conf, "setHttpProxyHost", String.class, "127.0.0.1");
            call(base, conf, "setHttpProxyPort", int.class, port);
        } catch (ClassNotFoundException e) {
            // twitter4j is not on this class path (standalone run): nothing more to set
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("twitter4j configuration could not be set", e);
        }
    }

    private static void call(Class<?> type, Object target, String name, Class<?> param, Object value)
            throws ReflectiveOperationException {
        Method m = type.getDeclaredMethod(name, param);
        m.setAccessible(true);
        m.invoke(target, value);
    }

    /** Answers the Twitter paths; false for any other path. */
    boolean handle(HttpExchange ex, String path, Map<String, String> f, int port) throws IOException {
        if (!path.matches(".*/(oauth/(request_token|authorize|authenticate|access_token)"
                + "|account/verify_credentials\\.json|statuses/update(_with_media)?\\.json)"))
            return false;
        Map<String, String> oauth = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = OAUTH_PARAM.matcher(header);
            while (m.find())
                oauth.put(m.group(1), StandInServer.decode(m.group(2)));
        }
        f.forEach((k, v) -> { // twitter4j sends oauth_callback and oauth_verifier as form fields
            if (k.startsWith("oauth_"))
                oauth.putIfAbsent(k, v);
        });
        if (path.endsWith("_with_media.json"))
            readMultipart(ex, f);
        synchronized (this) {
            if (path.endsWith("oauth/request_token"))
                requestToken(ex, oauth);
            else if (path.endsWith("oauth/authorize") || path.endsWith("oauth/authenticate"))
                authorizePage(ex, f);
            else if (path.endsWith("oauth/access_token"))
                accessToken(ex, oauth);
            else {
                User user = accessTokens.get(oauth.get("oauth_token"));
                if (user == null)
                    error(ex, 401, 89, "Invalid or expired token.");
                else if (path.endsWith("verify_credentials.json"))
                    StandInServer.send(ex, 200, "application/json", userJson(user));
                else
                    update(ex, user, f);
            }
        }
        return true;
    }

    private void requestToken(HttpExchange ex, Map<String, String> oauth) throws IOException {
        if (oauth.get("oauth_consumer_key") == null) {
            error(ex, 401, 32, "Could not authenticate you.");
            return;
        }
        String token = random();
        requestTokens.put(token, new Pending(oauth.getOrDefault("oauth_callback", "oob")));
        form(ex, "oauth_token=" + token + "&oauth_token_secret=" + random() + "&oauth_callback_confirmed=true");
    }

    /** The sign-in page: authorizes the user at once and links (and redirects) to the callback. */
    private void authorizePage(HttpExchange ex, Map<String, String> f) throws IOException {
        String token = f.get("oauth_token");
        Pending pending = token == null ? null : requestTokens.get(token);
        if (pending == null) {
            StandInServer.send(ex, 401, "text/html", "<html><body>Invalid request token.</body></html>");
            return;
        }
        if (pending.verifier == null) {
            pending.verifier = random();
            // Each sign-in makes a new user with a new id, so a second sign-in does not see what
            // an earlier one posted, unlike Twitter, where an account keeps one id.
            long id = ++lastId;
            pending.user = new User(id, f.getOrDefault("screen_name", "user" + id));
        }
        String target = pending.callback.equals("oob") ? null : pending.callback
                + (pending.callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + pending.verifier;
        String body = target == null
                ? "<html><body>Authorized " + pending.user.screenName + ". PIN: <code>" + pending.verifier + "</code></body></html>"
                : "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head><body>"
                + "<a id=\"allow\" href=\"" + target + "\">Authorize as " + pending.user.screenName + "</a></body></html>";
        StandInServer.send(ex, 200, "text/html", body);
    }

    private void accessToken(HttpExchange ex, Map<String, String> oauth) throws IOException {
        Pending pending = requestTokens.get(oauth.get("oauth_token"));
        if (pending == null || pending.verifier == null || !pending.verifier.equals(oauth.get("oauth_verifier"))) {
            error(ex, 401, 32, "Invalid request token or verifier.");
            return;
        }
        requestTokens.remove(oauth.get("oauth_token"));
        String token = pending.user.id + "-" + random();
        accessTokens.put(token, pending.user);
        form(ex, "oauth_token=" + token + "&oauth_token_secret=" + random()
                + "&user_id=" + pending.user.id + "&screen_name=" + pending.user.screenName);
    }

    /**
     * A status of any length is accepted here, unlike Twitter, which rejects text over its
     * character limit with error 186.
     */
    private void update(HttpExchange ex, User user, Map<String, String> f) throws IOException {
        String text = f.get("status");
        if (text == null || text.trim().isEmpty()) {
            error(ex, 403, 170, "Missing required parameter: status.");
        } else if (!user.posted.add(text)) {
            error(ex, 403, 187, "Status is a duplicate.");
        } else {
            tweets.add(text);
            long id = ++lastId;
            StandInServer.send(ex, 200, "application/json", "{\"created_at\":" + Json.str(twitterDate())
                    + ",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + Json.str(text)
                    + ",\"truncated\":false,\"user\":" + userJson(user) + "}");
        }
    }

    /**
     * "name" repeats the screen name and "created_at" is the current time here, whereas Twitter
     * sends the account's display name and the time the account was created.
     */
    private static String userJson(User u) {
        return "{\"id\":" + u.id + ",\"id_str\":\"" + u.id + "\",\"name\":" + Json.str(u.screenName)
                + ",\"screen_name\":" + Json.str(u.screenName) + ",\"created_at\":" + Json.str(twitterDate())
                + ",\"profile_image_url\":\"http://pbs.twimg.com/profile_images/" + u.id + "/" + u.screenName + "_normal.png\""
                + ",\"statuses_count\":" + u.posted.size() + "}";
    }

    /** Puts the text parts of a multipart/form-data body into f (the media part is not kept). */
    private static void readMultipart(HttpExchange ex, Map<String, String> f) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return;
        String body = new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find() && !part.substring(0, split).contains("filename=")) // drop the CRLF before the boundary
                f.put(name.group(1), new String(part.substring(split + 4, part.length() - 2)
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        StandInServer.send(ex, status, "application/json",
                "{\"errors\":[{\"code\":" + code + ",\"message\":" + Json.str(message) + "}]}");
    }

    private static void form(HttpExchange ex, String body) throws IOException {
        StandInServer.send(ex, 200, "application/x-www-form-urlencoded", body);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String twitterDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
