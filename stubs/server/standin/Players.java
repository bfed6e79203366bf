// Stand-in for the game's sign-in service (provision setup steps, authv4 sign-in, membership sessions, profile api): its players.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static standin.Json.of;

/**
 * The players of one server: a device's guest player (by did), players found by a linked provider account
 * ("IDP:user id"), each with its session token and profile. Server codes as the client maps them: 1002 conflict,
 * 7001 invalid session.
 */
public final class Players {

    public static final class Player {
        public final long id;
        public final String token;
        /** Linked provider accounts: idp_id to idp_user_id. */
        public final Map<String, String> idps = new LinkedHashMap<>();
        public volatile String name = "";
        public volatile String image = "";

        Player(long id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    private final AtomicLong nextId = new AtomicLong(20000001L);
    private final SecureRandom random = new SecureRandom();
    public final Map<Long, Player> byId = new ConcurrentHashMap<>();
    private final Map<String, Player> guests = new ConcurrentHashMap<>();
    private final Map<String, Player> byAccount = new ConcurrentHashMap<>();

    private Player create() {
        byte[] token = new byte[16];
        random.nextBytes(token);
        Player player = new Player(nextId.getAndIncrement(), Codec.hex(token));
        byId.put(player.id, player);
        return player;
    }

    /** The provider account's player; null when none. */
    public Player account(String idp, String userId) {
        return byAccount.get(idp + ":" + userId);
    }

    public synchronized void link(Player player, String idp, String userId) {
        String old = player.idps.put(idp, userId);
        if (old != null) byAccount.remove(idp + ":" + old);
        byAccount.put(idp + ":" + userId, player);
    }

    private synchronized void unlink(Player player, String idp) {
        String userId = player.idps.remove(idp);
        if (userId != null) byAccount.remove(idp + ":" + userId);
    }

    /** The request's player when its Authorization header carries that player's token, else null. */
    private Player authorized(GameServer.Received r) {
        Player player = r.get("player_id") == null ? null : byId.get(Long.parseLong(r.get("player_id")));
        return player != null && player.token.equals(r.headers.get("Authorization")) ? player : null;
    }

    private static Map<String, Object> invalidSession() {
        return of("result_code", 7001, "result_msg", "invalid session");
    }

    private static Map<String, Object> signedIn(GameServer.Received r, Player player, Map<String, Object> data) {
        r.replyHeaders.put("Authorization", player.token);
        return of("data", data);
    }

    private static List<Object> links(Player player) {
        List<Object> list = new ArrayList<>();
        player.idps.forEach((idp, user) -> list.add(of("player_id", player.id, "idp_id", idp, "idp_user_id", user)));
        return list;
    }

    static void answers(Map<String, GameServer.Answer> all) {
        all.put("provision/getBlockedCountry", r -> of("data", of("maintenance", List.of())));
        all.put("provision/getWhitelistDomain", r -> of("data", List.of(of("protocol", "http", "domain", "127.0.0.1"))));
        all.put("provision/getMaintenance", r -> of("data", of("maintenance", List.of())));
        all.put("provision/integration", r -> of("data", of("did", Answers.did(r), "maintenance", List.of())));
        all.put("authv4/idp", r -> of("data", List.of(of("idp_id", "GUEST"), of("idp_id", "HIVE"), of("idp_id", "GOOGLE"))));
        all.put("authv4/signIn", r -> {
            Players players = r.server.players;
            Player player = players.guests.computeIfAbsent(Answers.did(r), did -> players.create());
            return signedIn(r, player, of("player_id", player.id));
        });
        all.put("authv4/signInIdp", r -> {
            Players players = r.server.players;
            String idp = r.get("idp_id");
            String user = r.get("idp_user_id");
            Player player = players.account(idp, user);
            if (player == null) {
                player = players.create();
                players.link(player, idp, user);
            }
            return signedIn(r, player, of("player_id", player.id, "idp_id", idp, "idp_user_id", user, "list", links(player)));
        });
        all.put("authv4/signInPlayer", r -> {
            Player player = r.server.players.authorized(r);
            return player == null ? invalidSession() : of("data", links(player));
        });
        all.put("authv4/connect", r -> {
            Players players = r.server.players;
            Player player = players.authorized(r);
            if (player == null) return invalidSession();
            Player owner = players.account(r.get("idp_id"), r.get("idp_user_id"));
            if (owner != null && owner != player) {
                return of("result_code", 1002, "result_msg", "conflict player",
                        "data", of("player_id", owner.id, "idp_id", r.get("idp_id"), "idp_user_id", r.get("idp_user_id")));
            }
            players.link(player, r.get("idp_id"), r.get("idp_user_id"));
            return of();
        });
        all.put("authv4/disconnect", r -> {
            Player player = r.server.players.authorized(r);
            if (player == null) return invalidSession();
            r.server.players.unlink(player, r.get("idp_id"));
            return of();
        });
        all.put("authv4/selectIdp", r -> {
            Players players = r.server.players;
            Player chosen = players.byId.get(Long.parseLong(r.get("player_id")));
            if (chosen == null) return invalidSession();
            Player other = players.account(r.get("idp_id"), r.get("idp_user_id"));
            if (other != null && other != chosen) players.unlink(other, r.get("idp_id"));
            players.link(chosen, r.get("idp_id"), r.get("idp_user_id"));
            return of("data", of());
        });
        all.put("authv4/getIdpUid", r -> {
            List<Object> data = new ArrayList<>();
            for (String user : String.valueOf(r.get("idp_user_id")).split(",")) {
                Player player = r.server.players.account(r.get("idp_id"), user);
                if (player != null) data.add(of("idp_user_id", user, "player_id", player.id));
            }
            return of("data", data);
        });
        all.put("authv4/getPolicy", r -> of("data", of("player_id", r.get("player_id"), "idp_user_id", "", "is_policy", false, "url", "")));
        // No gamer-id page to show: a success code other than 0 (a 0 answer must carry the page's signature and url).
        all.put("authv4/isGamerId", r -> of("result_code", 8005, "result_msg", "no gamer id page"));
        all.put("authv4/blacklist", r -> of());
        all.put("membership/getSession", r -> {
            Player player = r.server.players.authorized(r);
            return player == null ? invalidSession()
                    : of("data", of("session_key", player.token, "member", String.valueOf(player.idps.getOrDefault("HIVE", ""))));
        });
        all.put("profileapi/getPlayer", r -> {
            List<Object> data = new ArrayList<>();
            Object ids = r.body.get("player_id");
            if (ids instanceof List) {
                for (Object id : (List<?>) ids) {
                    Player player = r.server.players.byId.get(Long.parseLong(String.valueOf(id)));
                    if (player != null) data.add(of("player_id", player.id, "profile_name", player.name, "profile_img", player.image));
                }
            }
            return of("data", data);
        });
        all.put("profileapi/upload", r -> {
            Player player = r.server.players.authorized(r);
            if (player == null) return invalidSession();
            player.name = String.valueOf(r.get("profile_name") == null ? "" : r.get("profile_name"));
            player.image = String.valueOf(r.get("profile_img") == null ? "" : r.get("profile_img"));
            return of();
        });
    }
}
