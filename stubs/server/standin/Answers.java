// Stand-in for the game's servers: each family's envelope and codec, and the answers, built from the request.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static standin.Json.of;

/** One line a family in FAMILIES, one line an answer in ALL ("service/name"); any other name of a family gets echo. */
final class Answers {

    /**
     * Builds the replies of the game's servers. FAMILIES gives each service family its codec and
     * success envelope, CODECS changes the codec for single endpoints, and ALL maps "service/name"
     * to a function that turns a received request into the reply body. Replies come from the
     * request's own fields plus state kept on r.server (dids, vids, guests, social users,
     * balances, coupons, agreements), so earlier calls shape what later ones are told. Prices,
     * product ids, pages, labels and campaign numbers are fixed in this code.
     */
    static final class Family {
        final Codec codec;
        final Map<String, Object> envelope;

        Family(Codec codec, Object... envelope) {
            this.codec = codec;
            this.envelope = of(envelope);
        }
    }

    /** The success envelope of each family, as its base response class reads it. */
    static final Map<String, Family> FAMILIES = new HashMap<>();
    /** Leaves that travel otherwise than their family. */
    static final Map<String, Codec> CODECS = new HashMap<>();
    static final Map<String, GameServer.Answer> ALL = new HashMap<>();

    static {
        FAMILIES.put("activeuser", new Family(Codec.MD5, "errno", 0, "error", ""));
        FAMILIES.put("provision", new Family(Codec.SHA256, "result_code", 0, "result_msg", "success"));
        FAMILIES.put("authv4", new Family(Codec.SHA256, "result_code", 0, "result_msg", "success"));
        FAMILIES.put("membership", new Family(Codec.SHA256, "result_code", 0, "result_msg", "success"));
        FAMILIES.put("profileapi", new Family(Codec.SHA256, "result_code", 0, "result_msg", "success"));
        FAMILIES.put("logincenter", new Family(Codec.SHA1, "errno", 0, "error", ""));
        FAMILIES.put("socialapi", new Family(Codec.RSA, "error_code", 0, "error_msg", ""));
        FAMILIES.put("socialfriendapi", new Family(Codec.JSON, "error_code", 0, "error_msg", ""));
        FAMILIES.put("iapv2", new Family(Codec.JSON, "result", 0, "result_msg", ""));
        FAMILIES.put("iapv4", new Family(Codec.JSON, "result", 0, "result_msg", ""));
        FAMILIES.put("lebiweb", new Family(Codec.JSON, "result", 0, "result_msg", ""));
        FAMILIES.put("promotionv2", new Family(Codec.JSON, "result_code", 200, "result_message", ""));
        FAMILIES.put("mercury", new Family(Codec.JSON, "error", 0, "errormsg", ""));
        FAMILIES.put("offerwall", new Family(Codec.JSON, "error", 0, "errormsg", ""));
        FAMILIES.put("push", new Family(Codec.JSON, "errno", 0, "error", ""));
        FAMILIES.put("pushv4", new Family(Codec.JSON, "result_code", 0, "reason", ""));
        FAMILIES.put("userengagement", new Family(Codec.FORM, "code", 100, "msg", ""));
        FAMILIES.put("analytics", new Family(Codec.JSON));
        FAMILIES.put("tracker", new Family(Codec.JSON)); // the tracker's event queue: start and event, plain JSON, any 2xx
        FAMILIES.put("activeccu", new Family(Codec.BYTES));
        FAMILIES.put("standbyccu", new Family(Codec.BYTES));
        FAMILIES.put("resource", new Family(Codec.JSON));

        CODECS.put("socialapi/deviceUsePGS", Codec.MD5);
        Players.answers(ALL);

        ALL.put("provision/getAgreement", r -> of("data", of("hive_country", country(r), "timezone", timezone(r),
                "agreement", List.of(of("type", "terms", "review_url", r.baseUrl + "/provision/terms",
                                "url", r.baseUrl + "/provision/terms", "view_mode", "require", "show", r.get("agreement") == null),
                        of("type", "privacy", "review_url", r.baseUrl + "/provision/privacy",
                                "url", r.baseUrl + "/provision/privacy", "view_mode", "require", "show", r.get("agreement") == null)),
                "maintenance", List.of(), "company", company(r), "company_index", index(r.server.companies, company(r)),
                "appindex", index(r.server.appIds, r.get("appid")))));
        ALL.put("provision/getInfo", r -> of("data", of("mirror", of(), "hive_country", country(r), "timezone", timezone(r))));
        ALL.put("activeuser/getDid", r -> of("did", did(r)));
        ALL.put("activeuser/download", r -> of("did", did(r), "config", sessionConfig()));
        ALL.put("activeuser/updateDid", r -> of("did", did(r)));
        ALL.put("activeuser/sessionLog", r -> of("config", sessionConfig()));
        ALL.put("activeuser/getAgreement", r -> of("agreement_version", "1", "agreement_url", r.baseUrl + "/activeuser/terms",
                "agreement_ex_url", r.baseUrl + "/activeuser/privacy", "agreement_review_url", r.baseUrl + "/activeuser/review"));
        ALL.put("pushv4/senderId", r -> of("senderIds", List.of(String.valueOf(Math.abs((long) String.valueOf(r.get("appid")).hashCode())))));
        ALL.put("pushv4/tokens", r -> {
            r.server.agreements.put(pushUser(r), r.body.get("agreement"));
            return of();
        });
        ALL.put("pushv4/agreementInfo", r -> of("agreement", r.server.agreements.getOrDefault(pushUser(r), of("notice", 0, "night", 0))));
        ALL.put("userengagement/consumeCoupon", r -> r.server.coupons.add(r.get("coupon"))
                ? of("msg", "coupon " + r.get("coupon") + " redeemed") : of("code", 400, "msg", "coupon already used"));
        ALL.put("logincenter/guestLogin", r -> of("vid", r.server.v1Guests.computeIfAbsent(String.valueOf(r.get("did")),
                k -> r.get("vid") != null ? r.get("vid") : newVid(r)), "sessionkey", sessionKey()));
        ALL.put("logincenter/login", Answers::accountLogin);
        ALL.put("logincenter/preLogin", r -> of("vid", r.get("vid"), "uid", accountUid(r, r.get("vid")), "platform", accountUid(r, r.get("vid")) == null ? "" : "hive"));
        ALL.put("logincenter/update", r -> of("vid", Json.object(r.get("login_data")).get("vid"), "sessionkey", sessionKey()));
        ALL.put("iapv4/market", r -> of("market_list", List.of(of("market_id", 2, "market_pid_list", iapPids(r))),
                "market_select_url", "", "onestore_license_key", "standin"));
        ALL.put("iapv4/product", Answers::iapProducts);
        ALL.put("iapv4/purchase", r -> of());
        ALL.put("lebiweb/items", r -> of("item_list", ((List<?>) r.body.getOrDefault("pids", List.of())).stream()
                .map(pid -> of("market_pid", pid, "price", 1, "currency", "CNY", "title", pid)).collect(java.util.stream.Collectors.toList())));
        ALL.put("lebiweb/blacklist", r -> of("black_list", List.of()));
        ALL.put("lebiweb/balance", r -> of("balance", r.get("uid") == null ? 0 : r.server.lebiBalances.getOrDefault(r.get("uid"), 0)));
        ALL.put("lebiweb/purchase", Answers::lebiPurchase);
        ALL.put("iapv2/market", r -> of("market_list", List.of(of("market_id", 2, "market_pid_list", iapPids(r))), "market_select_url", ""));
        ALL.put("iapv2/shop", Answers::iapShop);
        ALL.put("iapv2/purchaseCheck", r -> of());
        ALL.put("iapv2/purchase", r -> "1".equals(r.get("market_purchase_status")) && r.body.get("receipt") instanceof Map
                ? of("product", of("pid", r.get("pid"), "market_pid", r.get("market_pid")), "iap_transaction_id", "T" + System.nanoTime(),
                        "is_transaction_finish", true) : of());
        ALL.put("promotionv2/init", Answers::promotionPages);
        ALL.put("promotionv2/banner", r -> of("banner", List.of(of("pid", 1, "type_camp", promotion(r).get("type_camp"),
                "type_banner", promotion(r).get("type_banner"), "image", r.baseUrl + "/promotionv2/image/1", "link", r.baseUrl + "/promotionv2/page/1"))));
        ALL.put("promotionv2/bannerList", r -> of("count", 1, "banner", List.of(of("pid", 1, "image", r.baseUrl + "/promotionv2/image/1",
                "link", r.baseUrl + "/promotionv2/page/1", "view_type", "frame"))));
        ALL.put("promotionv2/navigation", r -> of("errors", List.of(), "result", of("gift_box_icon", r.baseUrl + "/promotionv2/image/gift",
                "menu_list", List.of(menu(r, 1, "news", "web"), menu(r, 2, "notice", "native")))));
        ALL.put("promotionv2/cpi", r -> of("result_code", 0));
        ALL.put("promotionv2/moreGames", r -> of("url", r.baseUrl + "/promotionv2/page/moregames",
                "label", of("msg", "Exit the game?", "more", "More games", "close", "Exit", "cancel", "Cancel")));
        ALL.put("promotionv2/review", r -> of("state", 1, "url", r.baseUrl + "/promotionv2/page/review/" + ((Map<?, ?>) r.body.getOrDefault("game", of())).get("appid"),
                "label", of("title", "Enjoying the game?", "msg", "Please leave a review.", "ok", "Review", "no", "No", "next", "Later")));
        ALL.put("promotionv2/newsLogClickBanner", r -> of("id", "c" + promotion(r).get("pid"), "tail", "t" + promotion(r).get("bucket_number")));
        ALL.put("promotionv2/uaUser", r -> invitation(r));
        ALL.put("socialapi/guestKey", r -> of("public_key", Codec.publicKeyPem(),
                "signature", Codec.hex(java.security.MessageDigest.getInstance("SHA-256").digest(
                        Codec.keyPair().getPublic().getEncoded()))));
        ALL.put("socialapi/guestGenerate", r -> of("guest_uid", "g" + (300000001L + r.server.received().size()), "signature", r.get("signature")));
        ALL.put("socialapi/guestLogin", r -> of("guest_uid", r.get("guest_uid"), "peppermint_guest", "pg." + r.get("guest_uid")));
        ALL.put("socialapi/userMe", r -> profile(r, me(r)));
        ALL.put("socialapi/userMeV2", r -> profile(r, me(r)));
        ALL.put("socialapi/userModify", r -> {
            user(r, me(r)).put("comment", r.get("comment"));
            return of("comment", r.get("comment"));
        });
        ALL.put("socialapi/users", r -> of("user_list", each(r, "uid_list", uid -> profile(r, uid))));
        ALL.put("socialapi/usersV2", r -> of("user_list", each(r, "uid_list", uid -> profile(r, uid))));
        ALL.put("socialapi/profileGetUser", r -> of("result_code", 0, "data", each(r, "uid_list", uid -> of("user_id", uid,
                "profile_name", profile(r, uid).get("name"), "profile_img", profile(r, uid).get("picture"), "status", "A"))));
        ALL.put("socialapi/guestStatusSaveData", r -> of("uid", r.get("uid"), "savedata", user(r, r.get("uid")).containsKey("data") ? 1 : 0));
        ALL.put("socialapi/saveDataUpload", r -> {
            user(r, me(r)).putAll(of("data", r.get("data"), "hash", r.get("hash")));
            return of();
        });
        ALL.put("socialapi/saveDataDownload", r -> of("data", user(r, me(r)).get("data"), "hash", user(r, me(r)).get("hash")));
        ALL.put("socialapi/saveDataDelete", r -> of("data", user(r, me(r)).remove("data"), "hash", user(r, me(r)).remove("hash")));
        ALL.put("socialapi/uploadImage", r -> of("url", r.baseUrl + "/socialapi/image/" + me(r) + "/" + Math.abs(String.valueOf(r.get("image")).hashCode())));
        for (String list : new String[] {"friendsAll", "friendsAllV2", "friendsInGame", "friendsInGameV2"}) {
            ALL.put("socialfriendapi/" + list, r -> of("friend_list", each(list(r, me(r), "friends"), uid -> profile(r, uid))));
        }
        ALL.put("socialfriendapi/friendsOutGame", r -> of("friend_list", List.of()));
        ALL.put("socialfriendapi/friendsOutGameV2", r -> of("friend_list", List.of()));
        ALL.put("socialfriendapi/friendsRequest", r -> {
            list(r, me(r), "friends").add(r.get("friend_uid"));
            list(r, r.get("friend_uid"), "requests").add(me(r));
            return of("friend_uid", r.get("friend_uid"));
        });
        ALL.put("socialfriendapi/friendsRejectRequest", r -> {
            list(r, me(r), "requests").remove(r.get("uid"));
            list(r, r.get("uid"), "friends").remove(me(r));
            return of("uid", r.get("uid"));
        });
        ALL.put("socialfriendapi/friendsReceiveList", r -> of("friend_list", each(list(r, me(r), "requests").stream()
                .limit(Long.parseLong(String.valueOf(r.body.getOrDefault("count", 5)))).collect(Collectors.toList()), uid -> profile(r, uid))));
        ALL.put("socialfriendapi/friendsInvite", r -> of("friend_list", List.of(), "messages", list(r, me(r), "messages").stream()
                .filter(m -> Boolean.TRUE.equals(((Map<?, ?>) m).get("invite"))).collect(Collectors.toList())));
        ALL.put("socialfriendapi/messageNotiCount", r -> of("data", of("messages_count", list(r, me(r), "messages").size())));
        ALL.put("socialfriendapi/messageWrite", r -> {
            List<String> to = each(r, "uid_list", uid -> uid);
            to.forEach(uid -> list(r, uid, "messages").add(of("uid", me(r), "text", r.get("text"), "invite", r.body.get("invite"))));
            return of("uid", String.join(",", to), "push_result", r.body.get("push"),
                    "invite_result", r.body.get("invite"));
        });
        ALL.put("logincenter/getUid", r -> of("uid_list", each(r, "vid_list", vid -> vid.isBlank() || vid.equals("0") ? "0"
                : r.server.vids.entrySet().stream().filter(e -> e.getValue().equals(vid)).map(Map.Entry::getKey).findFirst()
                        .orElseGet(() -> uidOf(r, vid)))));
        ALL.put("logincenter/getVid", r -> of("vid_list", each(r, "uid_list", uid -> r.server.vids.getOrDefault(uid, "0"))));
    }

    private Answers() {
    }

    /** The game's in-app products of a kind (market_pid_type) on every market. */
    static List<String> iapPids(GameServer.Received r) {
        return "subscription".equals(r.get("market_pid_type")) ? List.of("vip_month") : List.of("gem_100", "gem_500");
    }

    /** The IAP server's product for each market product sent: the market's price and currency, the kind asked for. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> iapProducts(GameServer.Received r) {
        List<Object> products = new java.util.ArrayList<>();
        for (Object item : (List<Object>) r.body.getOrDefault("market_product_list", List.of())) {
            Map<String, Object> m = (Map<String, Object>) item;
            Object micros = m.get("price_amount_micros");
            double price = micros instanceof Number ? ((Number) micros).doubleValue() / 1e6
                    : m.get("price") instanceof Number ? ((Number) m.get("price")).doubleValue() : 0.99;
            Object currency = m.getOrDefault("price_currency_code", m.getOrDefault("currency", "USD"));
            products.add(of("market_pid", m.get("product_id"), "currency", currency, "price", price, "display_price", currency + " " + price,
                    "title", m.getOrDefault("title", m.get("product_id")), "description", m.getOrDefault("description", ""),
                    "original_price", price, "display_original_price", "",
                    "product_type", "subscription".equals(r.get("market_pid_type")) ? "Subscription" : "Consumable"));
        }
        return of("product_list", products);
    }

    /** The shop of the location asked for: a game product ("g_" and its market pid) for each market product sent. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> iapShop(GameServer.Received r) {
        List<Object> products = new java.util.ArrayList<>();
        for (Object item : (List<Object>) iapProducts(r).get("product_list")) {
            Map<String, Object> m = (Map<String, Object>) item;
            products.add(of("pid", "g_" + m.get("market_pid"), "market_pid", m.get("market_pid"), "currency", m.get("currency"),
                    "price", m.get("price"), "display_price", m.get("display_price")));
        }
        return of("shop", of("location_code", r.get("location_code"), "shop_id", 1, "type", "normal", "badge", 0, "badge_img_url", "",
                "product_list", products));
    }

    /** A Lebi item costs one coin of the user's balance; without it the purchase is refused. */
    static Map<String, Object> lebiPurchase(GameServer.Received r) {
        String uid = r.get("uid");
        synchronized (r.server.lebiBalances) {
            int balance = uid == null ? 0 : r.server.lebiBalances.getOrDefault(uid, 0);
            if (balance < 1) return of("result", 1, "result_msg", "balance too low");
            r.server.lebiBalances.put(uid, balance - 1);
        }
        return of("purchase_info", of("uid", uid, "vid", r.get("vid"), "tradeno", System.nanoTime(), "billitemid", r.get("pid")));
    }

    /** The promotion section of a promotion request. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> promotion(GameServer.Received r) {
        Object p = r.body.get("promotion");
        return p instanceof Map ? (Map<String, Object>) p : of();
    }

    /**
     * The promotion pages of the type asked for (news and notice for "all"; none for the companion log): one page
     * each, shown full screen (banners as banners), with a "new" badge that started a minute ago for an hour.
     */
    static Map<String, Object> promotionPages(GameServer.Received r) {
        String type = String.valueOf(promotion(r).get("type_webview"));
        Object key = promotion(r).get("content_key");
        List<String> types = type.equals("all") ? List.of("news", "notice") : type.contains("companion") ? List.of() : List.of(type);
        long now = System.currentTimeMillis() / 1000;
        List<Object> pages = new java.util.ArrayList<>();
        for (String t : types) {
            pages.add(of("url", r.baseUrl + "/promotionv2/page/" + t, "type_webview", t, "content_key", key == null ? "" : key,
                    "pid", pages.size() + 1, "state", 1, "style", t.startsWith("banner") ? "banner" : "fullscreen",
                    "badge", of("type_badge", "new", "startdate", now - 60, "expire_second", 3600)));
        }
        return of("count", pages.size(), "webview", pages);
    }

    /** A news menu: a page (web) or the native banner list. */
    static Map<String, Object> menu(GameServer.Received r, int id, String type, String area) {
        return of("id", id, "order", id, "title", type, "promotion_type", type, "banner_type", "all",
                "contents", of("area", area, "accept", area.equals("native") ? "banner" : "", "link", r.baseUrl + "/promotionv2/page/" + type),
                "icon", of("on_light_dark", r.baseUrl + "/promotionv2/image/on", "off_light", r.baseUrl + "/promotionv2/image/off",
                        "off_dark", r.baseUrl + "/promotionv2/image/off"));
    }

    /** The user's invitation: a link naming the user (vid), its message and one campaign of 5 invitations. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> invitation(GameServer.Received r) {
        Object vid = ((Map<String, Object>) r.body.getOrDefault("user", of())).get("vid");
        String link = r.baseUrl + "/promotionv2/invite/" + vid;
        return of("invite_message", "Play with me!", "invite_common_link", link, "invite_hivemsg_link", link + "?msg=1",
                "qrcode", java.util.Base64.getEncoder().encodeToString(link.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "each_campaign", List.of(of("title", "Invite a friend", "description", "Each friend who joins", "image_url",
                        r.baseUrl + "/promotionv2/image/campaign", "item", of("gold", 10), "count", 0, "limit", 5)),
                "stage_campaign", List.of());
    }

    /** Any other name of a family: the envelope, with the ids the request carries. */
    static Map<String, Object> echo(GameServer.Received r) {
        Map<String, Object> m = of();
        for (String key : new String[] {"did", "vid", "uid", "player_id", "idp_user_id", "appid"}) {
            if (r.get(key) != null) m.put(key, r.body.get(key));
        }
        return m;
    }

    /** The social user of a request: the uid of its cookies. */
    @SuppressWarnings("unchecked")
    static String me(GameServer.Received r) {
        return String.valueOf(((Map<String, Object>) r.body.getOrDefault("cookies", of())).get("uid"));
    }

    static Map<String, Object> user(GameServer.Received r, String uid) {
        return r.server.socialUsers.computeIfAbsent(uid, k -> java.util.Collections.synchronizedMap(new HashMap<>()));
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(GameServer.Received r, String uid, String name) {
        return (List<Object>) user(r, uid).computeIfAbsent(name, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A social user's profile: its name is "user <uid>" until it sets one, its picture is an address of this server. */
    static Map<String, Object> profile(GameServer.Received r, String uid) {
        Map<String, Object> user = user(r, uid);
        return of("uid", uid, "vid", r.server.vids.get(uid), "name", user.getOrDefault("name", "user " + uid),
                "picture", r.baseUrl + "/socialapi/picture/" + uid, "comment", user.get("comment"), "game_friend", true);
    }

    /** A new uid for a vid the login center has not seen. */
    static String uidOf(GameServer.Received r, String vid) {
        String uid = String.valueOf(400000001L + r.server.vids.size());
        r.server.vids.put(uid, vid);
        return uid;
    }

    static <T> List<T> each(GameServer.Received r, String key, java.util.function.Function<String, T> f) {
        return each((List<?>) r.body.getOrDefault(key, List.of()), f);
    }

    static <T> List<T> each(List<?> values, java.util.function.Function<String, T> f) {
        return values.stream().map(v -> f.apply(String.valueOf(v))).collect(Collectors.toList());
    }

    /** The user a push request names: its player (v4) or vid (v1), else its device. */
    @SuppressWarnings("unchecked")
    static String pushUser(GameServer.Received r) {
        Map<String, Object> id = (Map<String, Object>) r.body.getOrDefault("identifier", of());
        for (String key : new String[] {"player_id", "playerId", "vid"}) {
            if (id.get(key) != null) return key + id.get(key);
        }
        return "did" + id.get("did");
    }

    /** The device's did: the one it sends, else one the server gives to its identifiers and keeps. */
    static String did(GameServer.Received r) {
        String device = r.get("android_id") + "/" + r.get("udid") + "/" + r.get("advertising_id") + "/" + r.get("appid");
        String did = r.get("did");
        if (did != null && !did.equals("0")) {
            r.server.dids.put(device, did);
            return did;
        }
        return r.server.dids.computeIfAbsent(device, k -> String.valueOf(100000001L + r.server.dids.size()));
    }

    static Map<String, Object> sessionConfig() {
        return of("session_max_num", 5, "session_max_time", 300);
    }

    /** The country the server places the device in: its game country when known, else the one its locale names. */
    static String country(GameServer.Received r) {
        for (String key : new String[] {"hive_country", "device_country", "country"}) {
            String c = r.get(key);
            if (c != null && !c.equalsIgnoreCase("UNKNOWN")) return c.toUpperCase(Locale.ROOT);
        }
        return "US";
    }

    /** The time zone of the caller's address: this machine's, for 127.0.0.1. */
    static Map<String, Object> timezone(GameServer.Received r) {
        TimeZone zone = TimeZone.getDefault();
        boolean dst = zone.inDaylightTime(new java.util.Date());
        String country = country(r);
        return of("zone_id", zone.getID(), "country_code", country, "zone_name", zone.getDisplayName(dst, TimeZone.LONG, Locale.US),
                "country_name", new Locale("", country).getDisplayCountry(Locale.US),
                "abbreviation", zone.getDisplayName(dst, TimeZone.SHORT, Locale.US),
                "gmt_offset", zone.getOffset(System.currentTimeMillis()) / 1000, "dst", dst ? 1 : 0, "ip", r.address);
    }

    /** The publisher named by the app id (its second segment, "com.<company>.<game>"). */
    static String company(GameServer.Received r) {
        String appId = r.get("appid");
        String[] parts = appId == null ? new String[0] : appId.split("\\.");
        return parts.length > 1 ? parts[1] : "";
    }

    /** 1-based place of a value among those this server has seen. */
    static int index(List<String> seen, String value) {
        synchronized (seen) {
            if (!seen.contains(value)) seen.add(value);
            return seen.indexOf(value) + 1;
        }
    }

    /** A new v1 vid, unique on this server. */
    static String newVid(GameServer.Received r) {
        return String.valueOf(200000001L + r.server.v1Guests.size() + r.server.vids.size());
    }

    static String sessionKey() {
        return java.util.UUID.randomUUID().toString();
    }

    /** The Hive uid whose account has this vid, or null. */
    static String accountUid(GameServer.Received r, String vid) {
        for (Map.Entry<String, String> e : r.server.vids.entrySet()) {
            if (e.getValue().equals(vid)) return e.getKey();
        }
        return null;
    }

    /**
     * An account login: a new account takes the device's guest vid; an account that has another vid than the guest the
     * device sends is a conflict, answered without a session key and with the selection page.
     */
    static Map<String, Object> accountLogin(GameServer.Received r) {
        String uid = r.get("uid");
        if (uid == null) return of("errno", 103, "error", "invalid hive session");
        String guest = r.get("vid");
        String vid = r.server.vids.computeIfAbsent(uid, k -> guest != null ? guest : newVid(r));
        return guest == null || vid.equals(guest) ? of("vid", vid, "sessionkey", sessionKey())
                : of("vid", vid, "sessionkey", "", "url", r.baseUrl + "/logincenter/select");
    }
}
