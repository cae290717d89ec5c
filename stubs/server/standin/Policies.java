/*
 * Stand-in for the SDK's policy endpoints (part of StandInServer): the game's policies, each
 * user's agreements, the ad-information consent and the user tags (the chosen country). Users are
 * told apart by the access token they come with (or, for tags, by their encrypted key, read
 * with the server's key).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Policies {
    /** The game's policies: type, required, the path of its page on this server. */
    private static final String[][] POLICIES = {
            {"SERVICE", "Y", "/policy/service"},
            {"PRIVACY", "Y", "/policy/privacy"},
            {"NIGHT_PUSH", "N", ""},
            {"AD", "N", ""},
    };
    private static final String[] COUNTRIES = {"KR", "US", "JP", "TW", "DE"};

    private static final Map<String, Map<String, String>> AGREED = new ConcurrentHashMap<>();
    private static final Map<String, String> TAGS = new ConcurrentHashMap<>();

    private Policies() {
    }

    /** GET {sys}/v2/policy/info?gcode&lan&mcc: the policies with their pages in the asked language. */
    static JSONObject info(StandInServer.Request r) throws Exception {
        String base = "http://" + r.header("Host");
        String query = "?gcode=" + r.require("gcode") + "&lan=" + r.require("lan") + "&country={country-code}";
        JSONArray info = new JSONArray();
        for (int i = 0; i < POLICIES.length; i++) {
            String[] p = POLICIES[i];
            info.put(new JSONObject().put("ordering", i + 1).put("type", p[0]).put("required", p[1])
                    .put("url", p[2].isEmpty() ? "" : base + p[2] + query)
                    .put("comment", ("Y".equals(p[1]) ? "(Required) " : "(Optional) ") + p[0])
                    .put("company", "Stand-in").put("agreed", "N"));
        }
        return new JSONObject()
                .put("link", new JSONObject().put("terms_of_service", base + POLICIES[0][2] + query)
                        .put("privacy_policy", base + POLICIES[1][2] + query))
                .put("supported_countries", new JSONArray(COUNTRIES))
                .put("info", info);
    }

    /** GET {content}/v2/users/policy: each policy with what the user agreed ("N" until then). */
    static JSONObject userPolicy(StandInServer.Request r) throws Exception {
        Map<String, String> agreed = AGREED.getOrDefault(user(r), Map.of());
        JSONArray list = new JSONArray();
        for (String[] p : POLICIES) {
            list.put(new JSONObject().put("type", p[0]).put("required", p[1]).put("agreed", agreed.getOrDefault(p[0], "N")));
        }
        return new JSONObject().put("policyList", list);
    }

    /** POST {content}/v2/users/policy/update {agreedPolicyList:[{type, agreed}]}: keeps the user's answers. */
    static JSONObject updateUserPolicy(StandInServer.Request r) throws Exception {
        JSONArray list = r.params.optJSONArray("agreedPolicyList");
        if (list == null) {
            throw new StandInServer.Refusal(-400, "INVALID_PARAMETER agreedPolicyList");
        }
        Map<String, String> agreed = AGREED.computeIfAbsent(user(r), u -> new ConcurrentHashMap<>());
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            agreed.put(item.getString("type"), item.getString("agreed"));
        }
        return new JSONObject();
    }

    /** POST {content}/v2.1/policy/ad-information/set-status {status on|off}: the consent as changed, now. */
    static JSONObject adInformation(StandInServer.Request r) throws Exception {
        String status = r.require("status");
        if (!status.equals("on") && !status.equals("off")) {
            throw new StandInServer.Refusal(-400, "INVALID_PARAMETER status");
        }
        AGREED.computeIfAbsent(user(r), u -> new ConcurrentHashMap<>()).put("AD", status.equals("on") ? "Y" : "N");
        return new JSONObject().put("changed_ad_type", r.require("time_type")).put("changed_ad_status", status)
                .put("changed_date", System.currentTimeMillis() / 1000);
    }

    /** POST {account}/v1/tags {client_secret, encrypted_userkey, tag, tag_value}: keeps the user's tag. */
    static JSONObject tag(StandInServer.Request r) throws Exception {
        r.require("client_secret");
        TAGS.put(StandInServer.decrypt(r.require("encrypted_userkey")) + "/" + r.require("tag"), r.require("tag_value"));
        return new JSONObject();
    }

    /** The tag a user has, or null. */
    static String tagOf(String userKey, String tag) {
        return TAGS.get(userKey + "/" + tag);
    }

    /** What a user (by key) agreed to a policy type, or null. */
    static String agreed(String user, String type) {
        return AGREED.getOrDefault(user, Map.of()).get(type);
    }

    private static String user(StandInServer.Request r) throws StandInServer.Refusal {
        return Accounts.key(r);
    }
}
