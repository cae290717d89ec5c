/*
 * Stand-in for the SDK's account and user servers, part of StandInServer (a sign-in stand-in, not a
 * rebuilt service): it keeps the users it creates (a guest per device, an email join with its
 * password, linked services) and the token pairs it issues, in memory. A login with a wrong
 * password is refused, a call with an access token it doesn't hold answers -4 (expired), a
 * reissue needs a refresh token it gave. A withdrawn user's tokens are gone; its login answers
 * -127 (withdrawn) with the date it is purged, until it is reactivated or that date passes.
 */
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

public final class Accounts {
    private static final int GUEST = 1;
    private static final int EMAIL = 3;
    private static final int GOOGLE = 5;
    /** How long a withdrawn user can still be reactivated. */
    private static final long GRACE = TimeUnit.DAYS.toMillis(14);
    private static final AtomicInteger NEXT_KEY = new AtomicInteger(100000);

    /** A user: its key, and its linked services by login type (the service's id, e.g. the email). */
    private static final class User {
        final String key = String.valueOf(NEXT_KEY.getAndIncrement());
        final Map<Integer, String> services = new ConcurrentHashMap<>();
        final Map<String, JSONObject> characters = new ConcurrentHashMap<>();
        String password = "";
        /** When it withdrew, 0 while it is active. */
        long withdrawn;
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();

    private Accounts() {
    }

    /** Forgets every access token it issued, as their expiry would: the next call answers -4. */
    public static void expireAccessTokens() {
        ACCESS.clear();
    }

    /** Forgets every token it issued: a reissue is refused too. */
    public static void revokeTokens() {
        ACCESS.clear();
        REFRESH.clear();
    }

    /** The user holding a service of this login type with this id, or null. */
    private static User find(int loginType, String id) {
        for (User user : users().values()) {
            if (id.equals(user.services.get(loginType))) {
                return user;
            }
        }
        return null;
    }

    /** The users, less the withdrawn ones whose grace period is over. */
    private static Map<String, User> users() {
        USERS.values().removeIf(user -> user.withdrawn > 0 && System.currentTimeMillis() > user.withdrawn + GRACE);
        return USERS;
    }

    /** The Authorization header's fields: "Bearer secret:access:refresh:". */
    private static String[] auth(Request r) {
        String value = String.valueOf(r.header("Authorization")).replaceFirst("^Bearer ", "");
        String[] fields = value.split(":", -1);
        return fields.length >= 3 ? fields : new String[]{"", "", ""};
    }

    /** The user of the request's access token, else -4. */
    private static User user(Request r) throws Refusal {
        String key = ACCESS.get(auth(r)[1]);
        if (key == null || !USERS.containsKey(key)) {
            throw new Refusal(-4, "EXPIRED_TOKEN");
        }
        return USERS.get(key);
    }

    /** The key of the request's user, else -4. */
    static String key(Request r) throws Refusal {
        return user(r).key;
    }

    private static String device(Request r) throws Exception {
        return new JSONObject(String.valueOf(r.header("Device-Info")).replaceFirst("^null$", "{}")).optString("device_id");
    }

    /** A new token pair; a withdrawn user gets -127 with its key and the date it is purged instead. */
    private static JSONObject tokens(User user) throws Exception {
        if (user.withdrawn > 0) {
            throw new Refusal(-127, "QUIT_USER", new JSONObject().put("uid", user.key)
                    .put("purge_date", Instant.ofEpochMilli(user.withdrawn + GRACE).toString().substring(0, 10)));
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        ACCESS.put(access, user.key);
        REFRESH.put(refresh, user.key);
        return new JSONObject().put("token", access).put("refresh_token", refresh);
    }

    /**
     * GET /v2/login: a guest by its device, or a Google account by its id with the ID token its
     * sign-in gave (either made on first login), or an email and its password.
     */
    static JSONObject login(Request r) throws Exception {
        int type = Integer.parseInt(r.require("login_type"));
        if (type == GUEST || type == GOOGLE) {
            String id = type == GUEST ? device(r) : r.require("uid");
            if (type == GOOGLE) {
                r.require("sns_key");
            }
            User user = find(type, id);
            if (user == null) {
                user = new User();
                user.services.put(type, id);
                USERS.put(user.key, user);
            }
            return tokens(user);
        }
        User user = type == EMAIL ? find(EMAIL, r.require("uid")) : null;
        if (user == null) {
            throw new Refusal(-100, "UNREGISTERD_USER");
        }
        if (!user.password.equals(r.params.optString("pw"))) {
            throw new Refusal(-101, "WRONG_PWD");
        }
        return tokens(user);
    }

    /** POST /v2/users/join: a new user with the email and password, unless the email is taken. */
    static JSONObject join(Request r) throws Exception {
        String email = r.require("email");
        if (find(EMAIL, email) != null) {
            throw new Refusal(-113, "DUPLICATED_EMAIL");
        }
        User user = new User();
        user.services.put(EMAIL, email);
        user.password = r.require("pw");
        USERS.put(user.key, user);
        return tokens(user);
    }

    /** GET /v2/auto-login: a new token pair for the refresh token it gave; that one is spent. */
    static JSONObject reissue(Request r) throws Exception {
        String key = REFRESH.remove(auth(r)[2]);
        if (key == null || !USERS.containsKey(key)) {
            throw new Refusal(-11, "INVALID_REFRESH_TOKEN");
        }
        return tokens(USERS.get(key));
    }

    /** POST /v2/thirdparty/check: whether the account exists in the game and its password matches. */
    static JSONObject check(Request r) throws Exception {
        int type = Integer.parseInt(r.require("login_type"));
        User user = find(type, type == GUEST ? device(r) : r.params.optString(type == EMAIL ? "email" : "uid"));
        return new JSONObject().put("policy", 1).put("game_exists", user == null ? 0 : 1)
                .put("password_match", user != null && user.password.equals(r.params.optString("pw")) ? 1 : 0);
    }

    /** GET /v2/users/info: the user's profile and its services. */
    static JSONObject profile(Request r) throws Exception {
        User user = user(r);
        JSONArray services = new JSONArray();
        for (Map.Entry<Integer, String> service : user.services.entrySet()) {
            services.put(new JSONObject().put("service_code", service.getKey())
                    .put("service_type", service.getKey() == GUEST ? "guest" : service.getKey() == EMAIL ? "joyple"
                            : service.getKey() == GOOGLE ? "google" : "idp")
                    .put("service_id", service.getValue()).put("is_connected", 1));
        }
        return new JSONObject().put("user_info", new JSONObject().put("user_key", user.key))
                .put("services", services).put("devices", new JSONArray()).put("games", new JSONArray());
    }

    /** POST /v2/thirdparty/link: links a service (an email with its password) unless another user has it. */
    static JSONObject link(Request r) throws Exception {
        User user = user(r);
        int type = Integer.parseInt(r.require("login_type"));
        String id = r.require("uid");
        User holder = find(type, id);
        if (holder != null && holder != user) {
            throw new Refusal(-122, "ALREADY_LINKED_ACCOUNT");
        }
        user.services.put(type, id);
        if (type == EMAIL) {
            user.password = r.require("sns_key");
        }
        return new JSONObject();
    }

    /** POST /v2/thirdparty/verify: the user holding a service, when its credentials are right. */
    static JSONObject verify(Request r) throws Exception {
        user(r);
        int type = Integer.parseInt(r.require("login_type"));
        User holder = find(type, r.require("uid"));
        if (holder == null || type == EMAIL && !holder.password.equals(r.params.optString("pw"))) {
            throw new Refusal(-101, "WRONG_PWD");
        }
        return new JSONObject().put("userkey", holder.key);
    }

    /**
     * POST /v2/thirdparty/change: a merge after a link met another user (the verified one): the
     * service goes to the user chosen of the two (keys encrypted), whose session this becomes.
     */
    static JSONObject merge(Request r) throws Exception {
        User user = user(r);
        int type = Integer.parseInt(r.require("login_type"));
        User verified = USERS.get(StandInServer.decrypt(r.require("verified_userkey")));
        User selected = USERS.get(StandInServer.decrypt(r.require("selected_userkey")));
        if (verified == null || verified.services.get(type) == null || selected != user && selected != verified) {
            throw new Refusal(-400, "INVALID_PARAMETER selected_userkey");
        }
        if (selected == user) {
            user.services.put(type, verified.services.remove(type));
            if (type == EMAIL) {
                user.password = verified.password;
            }
        }
        ACCESS.put(auth(r)[1], selected.key);
        REFRESH.put(auth(r)[2], selected.key);
        return new JSONObject();
    }

    /** POST /v2/thirdparty/unlink: removes a linked service; the last one can't go. */
    static JSONObject unlink(Request r) throws Exception {
        User user = user(r);
        int type = Integer.parseInt(r.require("login_type"));
        if (!user.services.containsKey(type)) {
            throw new Refusal(-123, "NOT_LINKED_ACCOUNT");
        }
        if (user.services.size() == 1) {
            throw new Refusal(-124, "LAST_LINKED_ACCOUNT");
        }
        user.services.remove(type);
        return new JSONObject();
    }

    /** POST /v2/users/characters/update and /delete: the user's game characters, by id. */
    static JSONObject character(Request r) throws Exception {
        User user = user(r);
        String id = r.require("character_id");
        if (!r.path.endsWith("/delete")) {
            user.characters.put(id, r.params);
        } else if (user.characters.remove(id) == null) {
            throw new Refusal(-404, "NOT_FOUND_CHARACTER");
        }
        return new JSONObject();
    }

    /** GET /session/logout: the access token ends. */
    static JSONObject logout(Request r) throws Exception {
        user(r);
        ACCESS.remove(auth(r)[1]);
        return new JSONObject();
    }

    /** GET /v2/users/deactivate: the user withdraws and all its tokens are gone. */
    static JSONObject withdraw(Request r) throws Exception {
        User user = user(r);
        user.withdrawn = System.currentTimeMillis();
        List<Map<String, String>> stores = List.of(ACCESS, REFRESH);
        for (Map<String, String> store : stores) {
            store.values().removeIf(user.key::equals);
        }
        return new JSONObject();
    }

    /** POST /v2/users/reactivate {uid}: a withdrawn user in its grace period is active again, with new tokens. */
    static JSONObject reactivate(Request r) throws Exception {
        User user = users().get(r.require("uid"));
        if (user == null || user.withdrawn == 0) {
            throw new Refusal(-100, "UNREGISTERD_USER");
        }
        user.withdrawn = 0;
        return tokens(user);
    }

    /** GET /v2/users/pw/check and POST /v2/users/pw/change: the user's own password. */
    static JSONObject password(Request r) throws Exception {
        User user = user(r);
        if (r.path.endsWith("/change")) {
            user.password = r.require("pw");
        } else if (!user.password.equals(r.params.optString("pw"))) {
            throw new Refusal(-101, "WRONG_PWD");
        }
        return new JSONObject();
    }

    /** GET /v2/users/pw/find: a reset mail is "sent" only to a known email. */
    static JSONObject findPassword(Request r) throws Exception {
        if (find(EMAIL, r.require("email")) == null) {
            throw new Refusal(-100, "UNREGISTERD_USER");
        }
        return new JSONObject();
    }

    /** GET {sys}/user/services: the users who played on this device (jdid). */
    static JSONObject deviceUsers(Request r) throws Exception {
        List<String> keys = new ArrayList<>();
        User guest = find(GUEST, r.params.optString("jdid"));
        if (guest != null) {
            keys.add(guest.key);
        }
        return new JSONObject().put("users", new JSONArray(keys));
    }
}
