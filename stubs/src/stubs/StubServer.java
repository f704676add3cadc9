/*
 * Replacement server (stubs/): stands in for the app's own backend (start-up info, login,
 * SNS link, votes with photos, messages, umaso, everyone's photos, menus, image files) and for the outside
 * services the app calls: the restaurant shop search, the Chottogu bookmark search,
 * the RestMail subscription (RESUME_GETINFO / RESUME_REGIST), the URL shortener, the SNS sign-in / link pages,
 * the browser pages and the banner file. Everything is served on Constant.SERVER_HOST, port 80, at the PATH
 * of each Constant URL. Seed data: stubs/seed.tsv; all other state is in memory and fresh at every start.
 * API answers are always HTTP 200, UTF-8, with the status in the body.
 *
 * Extra request, for the shop side that the app has no screen for:
 *   POST /stub/shop_message   form fields vote_id=<vote id>&message=<text>
 *   adds a shop message (message_user 20, unread) to the thread of a published vote; answers
 *   <response><status>200</status><message_no>N</message_no></response> or an error document.
 *   POST /stub/maintenance    form field on=1|0
 *   while on, every request of the app's own backend (paths under /api/) answers the error document with
 *   status 506; the outside services and web pages answer as before. Answers <response><status>200</status></response>.
 *
 * Standalone (from /work/main, as root for port 80):
 *   java -Djdk.net.hosts.file=stubs/hosts -cp target/classes:target/test-classes stubs.StubServer [seed file]
 * In-process (tests): StubServer.start() ... StubServer.stop().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.seltador.menuranking.common.util.Constant;

/**
 * Requests and handlers connect as follows: the constructor loads the tab-separated seed, maps
 * each Constant URL's path to a handler and starts the HTTP server on the loopback address. handle
 * reads the body, picks a route by exact path or by the /menu_image/, /s/ and /web/ prefixes, and
 * decodes query and form fields into a Req. It then runs the handler while holding the server's
 * lock, so handlers change the shared session, vote, image, menu-id and short-URL maps one request
 * at a time. Routes that need a login find the user by the token signIn issues, sent as the
 * gUserCookie field or the gUser cookie.
 */
public final class StubServer {

    static final int PORT = 80;
    /** Days a user may answer after the shop's last message (message_reply_available_date). */
    static final int REPLY_DAYS = 7;
    static final String APP_ID = "YOUR_APP_ID";
    static final String[] VOTE_FIELDS = {"shop_id", "menu_id", "menu_name", "menu_name_hidden_flag",
            "user_publish_status", "photo_genre_id", "photo_scene_id", "comment", "keyword", "visit_date",
            "total_score", "show_score", "volume_score", "taste_score", "cost_score", "order_time"};
    static final String[] SCORES = {"total_score", "show_score", "volume_score", "taste_score", "cost_score"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static StubServer running;

    static final class User {
        int id; String login, pass, name, fbEmail, twName, state;
        int umasoReceived;
        final Map<String, String> links = new LinkedHashMap<>();      // fb|tw -> auth date
        final Map<String, Set<String>> mail = new HashMap<>();        // shop id -> {pc, mo}
        final List<String> bookmarks = new ArrayList<>();
    }

    static final class Shop {
        String id, name, areaL, areaM, areaS, address, category, url; double lat, lng; boolean mail;
        final List<String[]> menu = new ArrayList<>();                 // {tab, menu, item, price}
    }

    static final class Msg {
        int no, user; String body; LocalDateTime date; boolean unread = true;
    }

    static final class Vote {
        int id; User owner; Map<String, String> f = new HashMap<>(); String img;
        LocalDateTime created, updated, voteDate;
        final List<Msg> msgs = new ArrayList<>();
        final Set<Integer> umaso = new HashSet<>();

        String get(String k) { String v = f.get(k); return v == null ? "" : v; }
        boolean published() { return "1".equals(f.get("user_publish_status")); }
    }

    static final class Req {
        final HttpExchange ex; final Map<String, String> p = new HashMap<>(); String body = "";
        Req(HttpExchange ex) { this.ex = ex; }
        String get(String k) { String v = p.get(k); return v == null ? "" : v; }
    }

    interface Route { void run(Req r) throws Exception; }

    // seed
    final Map<String, String> cfg = new HashMap<>();
    final Map<String, String> genres = new LinkedHashMap<>(), scenes = new LinkedHashMap<>();
    final List<String[]> notices = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Shop> shops = new LinkedHashMap<>();
    // state
    final Map<String, User> sessions = new HashMap<>();
    final Map<Integer, Vote> votes = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Map<String, String>> menuIds = new HashMap<>();   // shop -> menu name -> id
    final Map<String, String> shortToLong = new HashMap<>(), longToShort = new HashMap<>();
    final List<String> snsPosts = new ArrayList<>();
    int nextVote = 101, nextImage = 1, nextMenu = 1;
    boolean maintenance;
    final SecureRandom random = new SecureRandom();
    final Map<String, Route> routes = new HashMap<>();
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : null);
        System.out.println("StubServer ready on http://" + Constant.SERVER_HOST + ":" + PORT + "/");
    }

    /** Starts a fresh server (seed stubs/seed.tsv) on the loopback address, port 80; stops a running one. */
    public static synchronized void start() throws IOException { start(null); }

    public static synchronized void start(String seedFile) throws IOException {
        stop();
        running = new StubServer(seedFile);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    StubServer(String seedFile) throws IOException {
        Path seed = Paths.get(seedFile != null ? seedFile : "stubs/seed.tsv");
        if (seedFile == null && !Files.exists(seed)) seed = Paths.get("seed.tsv");
        loadSeed(seed);
        route(Constant.GET_START_UP_INFO, this::startUp);
        route(Constant.LOGIN_SELTADOR, this::login);
        route(Constant.LOGOUT_SELTADOR, this::logout);
        route(Constant.CHECK_LOGIN_SELTADOR, this::checkLogin);
        route(Constant.SNS_LINK, this::snsLink);
        route(Constant.GET_UNREAD_MESSAGE_COUNT, r -> withUser(r, this::unreadCount));
        route(Constant.GET_UMASO_COUNT, r -> withUser(r, this::umasoCount));
        route(Constant.GET_VOTE, r -> withUser(r, this::getVote));
        route(Constant.PUT_VOTE, r -> withUser(r, this::putVote));
        route(Constant.DELETE_VOTE, r -> withUser(r, this::deleteVote));
        route(Constant.PUT_VOTE_MESSAGE, r -> withUser(r, this::putVoteMessage));
        route(Constant.PUT_READ_MESSAGE, r -> withUser(r, this::putReadMessage));
        route(Constant.GET_VOTE_MESSAGE, r -> withUser(r, this::getVoteMessage));
        route(Constant.PUT_UMASO, this::putUmaso);
        route(Constant.GET_PHOTO_LIST, r -> withUser(r, this::photoList));
        route(Constant.GET_SHOP_MENU, this::shopMenu);
        route(Constant.GET_USERS_VOTE_MENU, r -> withUser(r, this::usersVoteMenu));
        route(Constant.GET_SHOP, this::shopSearch);
        route(Constant.CHOTTOGU_SEARCH, this::chottoguSearch);
        route(Constant.RESUME_GETINFO, r -> resume(r, false));
        route(Constant.RESUME_REGIST, r -> resume(r, true));
        route(Constant.URL_ADDRESS_API, this::shorten);
        route(Constant.FACEBOOK_URL, r -> snsPage(r, "fb", "login"));
        route(Constant.TWITTER_URL, r -> snsPage(r, "tw", "login"));
        route(Constant.FACEBOOK_URL_600, r -> snsPage(r, "fb", "link"));
        route(Constant.TWITTER_URL_600, r -> snsPage(r, "tw", "link"));
        route(Constant.UNLINK_URL, r -> snsPage(r, "", "unlink"));
        route("http://" + Constant.HOME_PAGE, this::snsDone);
        route("http://" + Constant.AFTER_LINK, this::snsDone);
        route("http://" + Constant.UNLINK_URL_2, this::snsDone);
        route(Constant.BANNER_URL, r -> send(r, "text/plain", cfg.getOrDefault("banner", "0") + "\n"));
        routes.put("/stub/shop_message", this::shopMessage);
        routes.put("/stub/maintenance", r -> { maintenance = r.get("on").equals("1"); xml(r, "<status>200</status>"); });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    void route(String url, Route r) throws IOException { routes.put(new URL(url).getPath(), r); }

    // ---------------------------------------------------------------- seed

    void loadSeed(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] c = line.split("\t");
            switch (c[0]) {
                case "version": cfg.put("version." + c[1], c[2]); break;
                case "banner": cfg.put("banner", c[1]); break;
                case "genre": genres.put(c[1], c[2]); break;
                case "scene": scenes.put(c[1], c[2]); break;
                case "notice": notices.add(new String[]{c[1], c[2], c[3]}); break;
                case "user": {
                    User u = new User();
                    u.id = Integer.parseInt(c[1]); u.login = c[2]; u.pass = c[3]; u.name = c[4];
                    u.fbEmail = c[5]; u.twName = c[6]; u.state = c.length > 7 ? c[7] : "";
                    users.put(u.login, u);
                    break;
                }
                case "snslink": users.get(c[1]).links.put(c[2], now()); break;
                case "shop": {
                    Shop s = new Shop();
                    s.id = c[1]; s.name = c[2]; s.areaL = c[3]; s.areaM = c[4]; s.areaS = c[5]; s.address = c[6];
                    s.category = c[7]; s.lat = Double.parseDouble(c[8]); s.lng = Double.parseDouble(c[9]);
                    s.url = c[10]; s.mail = "1".equals(c[11]);
                    shops.put(s.id, s);
                    break;
                }
                case "menu": shops.get(c[1]).menu.add(Arrays.copyOfRange(c, 2, 6)); break;
                case "bookmark": users.get(c[1]).bookmarks.add(c[2]); break;
                default: throw new IOException("seed: unknown record " + c[0]);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            try (InputStream in = ex.getRequestBody()) {
                r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null && path.startsWith("/menu_image/")) route = this::image;
            if (route == null && path.startsWith("/s/")) route = this::expand;
            if (route == null && path.startsWith("/web/")) route = this::webPage;
            if (route == null) {
                send(r, "text/html", page("Not found", "<p>No page at " + esc(path) + "</p>"));
                return;
            }
            try {
                form(ex.getRequestURI().getRawQuery(), r.p);
                if (!path.equals(new URL(Constant.URL_ADDRESS_API).getPath())) form(r.body, r.p);
            } catch (IllegalArgumentException e) {
                error(r, "400", "malformed parameters");
                return;
            }
            try {
                synchronized (this) {
                    if (maintenance && path.startsWith("/api/")) error(r, "506", "under maintenance");
                    else route.run(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                error(r, "400", "bad request: " + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    /** Form or query decoding; for a repeated key the last non-empty value wins (PUT_VOTE's two menu_img). */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!v.isEmpty() || !into.containsKey(k)) into.put(k, v);
        }
    }

    static void send(Req r, String type, String body) throws IOException {
        send(r, type, body.getBytes(StandardCharsets.UTF_8), true);
    }

    static void send(Req r, String type, byte[] body, boolean text) throws IOException {
        r.ex.getResponseHeaders().set("Content-Type", text ? type + "; charset=UTF-8" : type);
        r.ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) r.ex.getResponseBody().write(body);
        r.ex.close();
    }

    static void redirect(Req r, String location) throws IOException {
        r.ex.getResponseHeaders().set("Location", location);
        r.ex.sendResponseHeaders(302, -1);
        r.ex.close();
    }

    static void xml(Req r, String inner) throws IOException {
        send(r, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + inner + "</response>");
    }

    static void ok(Req r, String inner) throws IOException {
        xml(r, "<status>200</status>" + (r.get("req_id").isEmpty() ? "" : el("req_id", r.get("req_id"))) + inner);
    }

    /** Canonical error document: every status/message parser fails with the status. */
    static void error(Req r, String status, String message) throws IOException {
        xml(r, "<error><status>" + status + "</status>" + el("message", message) + "</error>");
    }

    static void json(Req r, String body) throws IOException { send(r, "application/json", body); }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String base() { return "http://" + Constant.SERVER_HOST; }

    static String now() { return LocalDateTime.now().format(DATE); }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return Double.NaN; }
    }

    /** One page of a list: limit (all when absent), 1-based page_offset, plus a 0-based offset. */
    static <T> List<T> page(List<T> all, String limit, String page, String offset) {
        int lim = num(limit, 0) > 0 ? num(limit, 0) : Math.max(all.size(), 1);
        int from = Math.max(0, num(offset, 0)) + (Math.max(1, num(page, 1)) - 1) * lim;
        return all.subList(Math.min(from, all.size()), Math.min(from + lim, all.size()));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- sessions

    String cookie(Req r, String name) {
        String all = r.ex.getRequestHeaders().getFirst("Cookie");
        if (all != null) {
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1].trim();
            }
        }
        return "";
    }

    /** The session user, from the gUserCookie field (or query) or the Cookie: gUser header. */
    User user(Req r) {
        User u = sessions.get(r.get("gUserCookie"));
        return u != null ? u : sessions.get(cookie(r, "gUser"));
    }

    interface UserRoute { void run(Req r, User u) throws Exception; }

    void withUser(Req r, UserRoute route) throws Exception {
        User u = user(r);
        if (u == null) error(r, "300", "session invalid, please log in again");
        else route.run(r, u);
    }

    /** Issues a session token and sets gUser and GMemDisp (hex id, display name as EUC-JP, encoded twice). */
    void signIn(Req r, User u) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < 24; i++) t.append(abc.charAt(random.nextInt(abc.length())));
        sessions.put(t.toString(), u);
        String name = URLEncoder.encode(URLEncoder.encode(u.name, java.nio.charset.Charset.forName("EUC-JP")),
                StandardCharsets.UTF_8);
        r.ex.getResponseHeaders().add("Set-Cookie", "gUser=" + t + "; path=/");
        r.ex.getResponseHeaders().add("Set-Cookie", "GMemDisp=" + Integer.toHexString(u.id) + "&0&" + name + "; path=/");
    }

    // ---------------------------------------------------------------- start-up info

    void startUp(Req r) throws IOException {
        String ver = r.get("app_ver");
        String latest = cfg.get("version.latest"), minimum = cfg.get("version.minimum");
        int kind = ver.isEmpty() ? 0 : compareVersions(ver, minimum) < 0 ? 2 : compareVersions(ver, latest) < 0 ? 1 : 0;
        StringBuilder b = new StringBuilder("<verup_info>");
        b.append(el("verup_kind", kind)).append(el("verup_status", kind))
                .append(el("verup_message", cfg.getOrDefault("version.message", "")))
                .append(el("url", base() + "/web/update")).append(el("version", latest)).append("</verup_info><photo_genres>");
        genres.forEach((id, name) -> b.append("<photo_genre>").append(el("photo_genre_id", id))
                .append(el("photo_genre_name", name)).append("</photo_genre>"));
        b.append("</photo_genres><photo_scenes>");
        scenes.forEach((id, name) -> b.append("<scene>").append(el("photo_scene_id", id))
                .append(el("photo_scene_name", name)).append("</scene>"));
        b.append("</photo_scenes><informations>");
        for (int i = 0; i < notices.size(); i++) {
            String[] n = notices.get(i);
            b.append("<information>").append(el("information_date", n[0])).append(el("information_title", n[1]))
                    .append(el("information_body", n[2])).append(el("url", base() + "/web/info/" + (i + 1)))
                    .append("</information>");
        }
        ok(r, b.append("</informations>").toString());
    }

    // ---------------------------------------------------------------- login, SNS link

    void login(Req r) throws IOException {
        User u = users.get(r.get("loginId"));
        if (u == null || !u.pass.equals(r.get("passwd"))) {
            json(r, "{\"status\":\"400\",\"subStatus\":\"\"}");
            return;
        }
        if (!u.state.isEmpty()) {
            json(r, "{\"status\":\"400\",\"subStatus\":" + js(u.state) + "}");
            return;
        }
        signIn(r, u);
        json(r, "{\"status\":\"200\",\"subStatus\":\"0\"}");
    }

    /** LOGOUT_SELTADOR arrives as a GET without cookie: it clears the app's gUser cookie. */
    void logout(Req r) throws IOException {
        sessions.remove(cookie(r, "gUser"));
        r.ex.getResponseHeaders().add("Set-Cookie", "gUser=; path=/; Max-Age=0");
        json(r, "{\"status\":\"200\",\"subStatus\":\"\"}");
    }

    void checkLogin(Req r) throws IOException {
        json(r, "{\"status\":\"" + (user(r) != null ? "200" : "300") + "\",\"subStatus\":\"\"}");
    }

    void snsLink(Req r) throws IOException {
        User u = user(r);
        if (u == null) {
            json(r, "{\"status\":\"300\",\"subStatus\":\"session invalid\"}");
            return;
        }
        String func = r.get("func");
        if (func.equals("check")) {
            // every known service, linked ("1", with its email / screen name) or not ("0", both empty)
            StringBuilder b = new StringBuilder();
            for (String code : new String[] {"fb", "tw"}) {
                String date = u.links.get(code), linked = date == null ? "0" : "1";
                b.append(b.length() > 0 ? "," : "").append("{\"code\":").append(js(code))
                        .append(",\"status\":").append(js(linked)).append(",\"error\":\"\",\"service_status\":")
                        .append(js(linked)).append(",\"auth_date\":").append(js(date == null ? "" : date))
                        .append(",\"email\":").append(js(date != null && code.equals("fb") ? u.fbEmail : ""))
                        .append(",\"screen_name\":").append(js(date != null && code.equals("tw") ? u.twName : "")).append('}');
            }
            json(r, "{\"status\":\"200\",\"subStatus\":\"0\",\"services\":[" + b + "]}");
            return;
        }
        String service = func.equals("posttw") ? "tw" : func.equals("uploadfb") ? "fb" : null;
        String problem = service == null ? "unknown func" : !u.links.containsKey(service) ? "not linked"
                : r.get("message").isEmpty() ? "no message" : null;
        String image = "";
        if (problem == null && service.equals("fb")) {
            String path = r.get("image_path");
            image = path.contains("menu_image/") ? path.substring(path.indexOf("menu_image/") + 11) : "";
            if (!images.containsKey(image)) problem = "image not found";
        }
        if (problem != null) {
            json(r, "{\"status\":\"401\",\"subStatus\":" + js(problem) + "}");
            return;
        }
        String post = service + " " + (service.equals("fb") ? u.fbEmail : u.twName) + ": " + r.get("message")
                + (image.isEmpty() ? "" : " [image " + image + "]");
        snsPosts.add(post);
        System.out.println("StubServer SNS post " + post);
        json(r, "{\"status\":\"200\",\"subStatus\":\"0\"}");
    }

    // ---------------------------------------------------------------- votes

    Shop shop(String id) { return shops.get(id); }

    String imageUrl(Vote v) { return v.img == null ? "" : base() + "/menu_image/" + v.img; }

    String shopUrl(Vote v) {
        Shop s = shop(v.get("shop_id"));
        return s == null ? "" : s.url.startsWith("http") ? s.url : base() + s.url;
    }

    String voteUrl(Vote v) { return base() + "/web/vote/" + v.id; }

    Msg lastShopMsg(Vote v) {
        Msg last = null;
        for (Msg m : v.msgs) if (m.user == 20) last = m;
        return last;
    }

    /** Days the owner may still answer: 0 without a shop message, after an answer, or when the time is over. */
    int replyDaysLeft(Vote v) {
        Msg shop = lastShopMsg(v);
        if (shop == null || v.msgs.get(v.msgs.size() - 1).user == 10) return 0;
        long days = java.time.Duration.between(shop.date, LocalDateTime.now()).toDays();
        return (int) Math.max(0, REPLY_DAYS - days);
    }

    /** "0" no messages from that side, "1" unread, "2" all read. */
    static String viewStatus(Vote v, int side) {
        String s = "0";
        for (Msg m : v.msgs) if (m.user == side) { if (m.unread) return "1"; s = "2"; }
        return s;
    }

    void voteXml(StringBuilder b, Vote v, User viewer, boolean urls) {
        Shop s = shop(v.get("shop_id"));
        b.append("<vote>").append(el("vote_id", v.id)).append(el("photo_genre_id", v.get("photo_genre_id")))
                .append(el("photo_genre_name", genres.getOrDefault(v.get("photo_genre_id"), "")))
                .append(el("photo_scene_id", v.get("photo_scene_id")))
                .append(el("photo_scene_name", scenes.getOrDefault(v.get("photo_scene_id"), "")))
                .append(el("shop_id", v.get("shop_id"))).append(el("shop_name", s == null ? "" : s.name))
                .append(el("menu_id", v.get("menu_id"))).append(el("menu_name", v.get("menu_name")))
                .append(el("menu_name_hidden_flag", v.f.getOrDefault("menu_name_hidden_flag", "0")))
                .append(el("area_l_name", s == null ? "" : s.areaL)).append(el("area_m_name", s == null ? "" : s.areaM))
                .append(el("area_s_name", s == null ? "" : s.areaS)).append(el("keyword", v.get("keyword")));
        if (urls) b.append(el("vote_url", voteUrl(v))).append(el("shop_url", shopUrl(v)));
        b.append("<images><image>").append(el("order", 1)).append(el("publish_status", 0))
                .append(el("url", imageUrl(v))).append(el("image_path", "/menu_image/" + v.img)).append("</image></images>")
                .append(el("user_publish_status", v.get("user_publish_status"))).append(el("vote_publish_status", 0))
                .append(el("photo_publish_status", 0)).append(el("delete_status", 0))
                .append(el("comment", v.get("comment"))).append(el("visit_date", v.get("visit_date")));
        for (String k : SCORES) b.append(el(k, v.f.getOrDefault(k, "0.0")));
        int days = replyDaysLeft(v);
        b.append(el("order_time", v.get("order_time"))).append(el("lat", s == null ? "" : s.lat))
                .append(el("lng", s == null ? "" : s.lng)).append(el("umaso_count", v.umaso.size()))
                .append(el("user_message_view_status", viewStatus(v, 10)))
                .append(el("shop_message_view_status", viewStatus(v, 20)))
                .append(el("update_date", v.updated.format(DATE))).append("<messages>")
                .append(el("message_reply_authority", viewer == v.owner && days > 0 ? "10" : "0"))
                .append(el("message_reply_available_date", days))
                .append(el("no_return_disp", 0));
        for (Msg m : v.msgs) {
            b.append("<message>").append(el("message_no", m.no)).append(el("message_user", m.user))
                    .append(el("unread_flag", m.unread ? 1 : 0)).append(el("message_body", m.body))
                    .append(el("send_date", m.date.format(DATE))).append("</message>");
        }
        b.append("</messages></vote>");
    }

    static void sortBy(List<Vote> list, Comparator<Vote> key, String sort) {
        Comparator<Vote> c = key.thenComparingInt(v -> v.id);
        list.sort("0".equals(sort) ? c : c.reversed());
    }

    void getVote(Req r, User u) throws IOException {
        StringBuilder b = new StringBuilder();
        if (!r.get("vote_id").isEmpty()) {
            Vote v = votes.get(num(r.get("vote_id"), -1));
            if (v == null || (v.owner != u && !v.published())) {
                error(r, "400", "vote not found");
                return;
            }
            voteXml(b.append(el("total_hit_count", 1)).append(el("hit_count", 1)), v, u, true);
            ok(r, b.toString());
            return;
        }
        List<String> deleteStatus = Arrays.asList(r.get("delete_status").split(":"));
        List<Vote> list = new ArrayList<>();
        for (Vote v : votes.values()) {
            if (v.owner == u && (r.get("photo_genre_id").isEmpty() || r.get("photo_genre_id").equals(v.get("photo_genre_id")))
                    && (r.get("user_publish_status").isEmpty() || r.get("user_publish_status").equals(v.get("user_publish_status")))
                    && (r.get("delete_status").isEmpty() || deleteStatus.contains("0"))) list.add(v);
        }
        sortBy(list, Comparator.comparing(v -> v.updated), r.get("sort"));
        List<Vote> page = page(list, r.get("limit"), r.get("page_offset"), r.get("offset"));
        b.append(el("total_hit_count", list.size())).append(el("hit_count", page.size()));
        for (Vote v : page) voteXml(b, v, u, "1".equals(r.get("url_flag")));
        ok(r, b.toString());
    }

    /** comment, keyword and menu_name arrive URL-encoded twice: decode the second layer. */
    static String twice(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    void putVote(Req r, User u) throws IOException {
        Vote v = new Vote();
        if (!r.get("vote_id").isEmpty()) {
            Vote old = votes.get(num(r.get("vote_id"), -1));
            if (old == null || old.owner != u) {
                error(r, "400", "vote not found");
                return;
            }
            v = old;
        }
        Map<String, String> f = new HashMap<>(v.f);
        for (String k : VOTE_FIELDS) {
            if (!r.p.containsKey(k)) continue;
            String val = r.get(k);
            f.put(k, k.equals("comment") || k.equals("keyword") || k.equals("menu_name") ? twice(val) : val);
        }
        f.putIfAbsent("user_publish_status", "0");
        String problem = null;
        String shopId = f.getOrDefault("shop_id", "");
        if (!f.get("user_publish_status").matches("[01]")) problem = "user_publish_status must be 0 or 1";
        else if (!shopId.isEmpty() && shop(shopId) == null) problem = "unknown shop";
        else if (!f.getOrDefault("photo_genre_id", "").isEmpty() && !genres.containsKey(f.get("photo_genre_id"))) problem = "unknown genre";
        else if (!f.getOrDefault("photo_scene_id", "").isEmpty() && !scenes.containsKey(f.get("photo_scene_id"))) problem = "unknown scene";
        else if (f.get("user_publish_status").equals("1") && (shopId.isEmpty() || f.getOrDefault("photo_genre_id", "").isEmpty()))
            problem = "a published post needs a shop and a genre";
        byte[] img = null;
        if (problem == null && !r.get("menu_img").isEmpty()) {
            try { img = Base64.getMimeDecoder().decode(r.get("menu_img")); } catch (IllegalArgumentException e) { img = new byte[0]; }
            if (img.length < 3 || (img[0] & 0xff) != 0xff || (img[1] & 0xff) != 0xd8) problem = "menu_img is not a JPEG image";
        } else if (problem == null && v.img == null) problem = "menu_img missing";
        if (problem != null) {
            error(r, "400", problem);
            return;
        }
        // menu ids: a given id keeps its name; a new name at a shop gets the shop's id for it
        if (!shopId.isEmpty()) {
            Map<String, String> ids = menuIds.computeIfAbsent(shopId, k -> new LinkedHashMap<>());
            String name = f.getOrDefault("menu_name", ""), id = f.getOrDefault("menu_id", "");
            if (r.p.containsKey("menu_name") && !r.p.containsKey("menu_id")) id = "";
            if (id.isEmpty() && !name.isEmpty()) id = ids.computeIfAbsent(name, k -> "m" + nextMenu++);
            else if (!id.isEmpty() && !name.isEmpty()) ids.putIfAbsent(name, id);
            else if (!id.isEmpty() && name.isEmpty())
                for (Map.Entry<String, String> e : ids.entrySet()) if (e.getValue().equals(id)) name = e.getKey();
            f.put("menu_id", id);
            f.put("menu_name", name);
        }
        LocalDateTime t = LocalDateTime.now();
        if (v.owner == null) {
            v.id = nextVote++; v.owner = u; v.created = t;
            votes.put(v.id, v);
        }
        if (img != null) {
            if (v.img != null) images.remove(v.img);
            v.img = v.id + "_" + nextImage++ + ".jpg";
            images.put(v.img, img);
        }
        v.f = f;
        v.updated = t;
        if (v.published() && v.voteDate == null) v.voteDate = t;
        ok(r, el("vote_id", v.id) + el("url", imageUrl(v)) + el("shop_url", shopUrl(v)) + el("vote_url", voteUrl(v)));
    }

    Vote own(Req r, User u) throws IOException {
        Vote v = votes.get(num(r.get("vote_id"), -1));
        if (v == null || v.owner != u) {
            error(r, "400", "vote not found");
            return null;
        }
        return v;
    }

    void deleteVote(Req r, User u) throws IOException {
        Vote v = own(r, u);
        if (v == null) return;
        votes.remove(v.id);
        images.remove(v.img);
        ok(r, "");
    }

    // ---------------------------------------------------------------- messages, extra shop request

    void unreadCount(Req r, User u) throws IOException {
        int n = 0;
        for (Vote v : votes.values()) if (v.owner == u && viewStatus(v, 20).equals("1")) n++;
        ok(r, el("unread_message_cnt", n));
    }

    void putVoteMessage(Req r, User u) throws IOException {
        Vote v = own(r, u);
        if (v == null) return;
        String text = r.get("message").trim();
        if (text.isEmpty() || text.length() > Constant.A210_MAX_LENGTH) error(r, "400", "message empty or too long");
        else if (replyDaysLeft(v) == 0) error(r, "400", "no shop message to answer, or the answer time is over");
        else {
            addMessage(v, 10, text);
            ok(r, "");
        }
    }

    Msg addMessage(Vote v, int side, String text) {
        Msg m = new Msg();
        m.no = v.msgs.size() + 1; m.user = side; m.body = text; m.date = LocalDateTime.now();
        // the other side has seen the thread when it writes
        for (Msg o : v.msgs) if (o.user != side) o.unread = false;
        v.msgs.add(m);
        return m;
    }

    void putReadMessage(Req r, User u) throws IOException {
        Vote v = own(r, u);
        if (v == null) return;
        for (Msg m : v.msgs) if (m.user == 20) m.unread = false;
        ok(r, "");
    }

    void getVoteMessage(Req r, User u) throws IOException {
        List<Vote> list = new ArrayList<>();
        for (Vote v : votes.values()) if (v.owner == u && lastShopMsg(v) != null) list.add(v);
        Comparator<Vote> key = r.get("order").equals("message_reply_available_date")
                ? Comparator.comparingInt(this::replyDaysLeft) : Comparator.comparing(v -> lastShopMsg(v).date);
        sortBy(list, key, r.get("sort"));
        List<Vote> page = page(list, r.get("limit"), r.get("page_offset"), "");
        StringBuilder b = new StringBuilder(el("total_hit_count", list.size()) + el("hit_count", page.size()));
        for (Vote v : page) {
            Shop s = shop(v.get("shop_id"));
            Msg last = lastShopMsg(v);
            b.append("<vote>").append(el("vote_id", v.id)).append(el("photo_genre_id", v.get("photo_genre_id")))
                    .append(el("photo_genre_name", genres.getOrDefault(v.get("photo_genre_id"), "")))
                    .append(el("shop_id", v.get("shop_id"))).append(el("shop_name", s == null ? "" : s.name))
                    .append(el("menu_name", v.get("menu_name")))
                    .append(el("menu_name_hidden_flag", v.f.getOrDefault("menu_name_hidden_flag", "0")))
                    .append(el("area_s_name", s == null ? "" : s.areaS))
                    .append(el("shop_message_view_status", viewStatus(v, 20)))
                    .append(el("update_date", v.updated.format(DATE)))
                    .append("<messages>").append(el("message_reply_available_date", replyDaysLeft(v))).append("</messages>")
                    .append("<last_shop_message>").append(el("message_body", last.body))
                    .append(el("send_date", last.date.format(DATE))).append("</last_shop_message></vote>");
        }
        ok(r, b.toString());
    }

    /** Extra request (see the top of the file): a shop writes a message on a published vote. */
    void shopMessage(Req r) throws IOException {
        Vote v = votes.get(num(r.get("vote_id"), -1));
        if (v == null || !v.published()) error(r, "400", "vote not found");
        else if (r.get("message").trim().isEmpty()) error(r, "400", "message empty");
        else xml(r, "<status>200</status>" + el("message_no", addMessage(v, 20, r.get("message").trim()).no));
    }

    // ---------------------------------------------------------------- umaso

    void umasoCount(Req r, User u) throws IOException {
        ok(r, el("umaso_count", u.umasoReceived));
    }

    /** PrsPutUmaso fails on every text after a non-200 status, so errors carry the status only. */
    void putUmaso(Req r) throws IOException {
        User u = user(r);
        Vote v = votes.get(num(r.get("vote_id"), -1));
        String status = u == null ? "300" : v == null || !v.published() ? "400" : v.owner == u ? "600"
                : v.umaso.contains(u.id) ? "201" : null;
        if (status != null) {
            xml(r, "<status>" + status + "</status>");
            return;
        }
        v.umaso.add(u.id);
        v.owner.umasoReceived++;
        ok(r, el("vote_id", v.id));
    }

    // ---------------------------------------------------------------- everyone's photos

    void photoList(Req r, User u) throws IOException {
        List<String> shopIds = r.get("shop_id").isEmpty() ? null : Arrays.asList(r.get("shop_id").split(":"));
        double lat = dbl(r.get("lat")), lng = dbl(r.get("lng")), radius = dbl(r.get("radius"));
        int maxDays = num(r.get("vote_date"), -1);
        List<Vote> list = new ArrayList<>();
        for (Vote v : votes.values()) {
            Shop s = shop(v.get("shop_id"));
            if (!v.published() || s == null) continue;
            if (!r.get("photo_genre_id").isEmpty() && !r.get("photo_genre_id").equals(v.get("photo_genre_id"))) continue;
            if (shopIds != null && !shopIds.contains(s.id)) continue;
            if (shopIds != null && maxDays >= 0 && v.voteDate.isBefore(LocalDateTime.now().minusDays(maxDays))) continue;
            if (shopIds == null && !Double.isNaN(lat) && !Double.isNaN(lng)
                    && distance(lat, lng, s.lat, s.lng) > (Double.isNaN(radius) ? 5000 : radius)) continue;
            list.add(v);
        }
        sortBy(list, Comparator.comparing(v -> v.voteDate), r.get("sort"));
        List<Vote> page = page(list, r.get("limit"), r.get("page_offset"), r.get("offset"));
        StringBuilder b = new StringBuilder(el("total_hit_count", list.size()) + el("hit_count", page.size()));
        for (Vote v : page) {
            Shop s = shop(v.get("shop_id"));
            Msg first = null;
            int userMsgs = 0, shopMsgs = 0;
            for (Msg m : v.msgs) {
                if (m.user == 10) userMsgs++;
                else { shopMsgs++; if (first == null) first = m; }
            }
            boolean hidden = "1".equals(v.get("menu_name_hidden_flag"));
            b.append("<photo>").append(el("vote_id", v.id)).append(el("photo_genre_id", v.get("photo_genre_id")))
                    .append(el("photo_genre_name", genres.getOrDefault(v.get("photo_genre_id"), "")))
                    .append(el("photo_scene_id", v.get("photo_scene_id")))
                    .append(el("photo_scene_name", scenes.getOrDefault(v.get("photo_scene_id"), "")))
                    .append(el("user_id", v.owner.id)).append(el("nickname", v.owner.name))
                    .append(el("shop_id", s.id)).append(el("shop_name", s.name))
                    .append(el("menu_id", hidden ? "" : v.get("menu_id"))).append(el("menu_name", hidden ? "" : v.get("menu_name")))
                    .append(el("menu_finish_flag", 0)).append(el("area_l_name", s.areaL))
                    .append(el("area_m_name", s.areaM)).append(el("area_s_name", s.areaS));
            for (String size : new String[]{"1024", "320", "250", "200"}) b.append(el("url_" + size, imageUrl(v)));
            b.append(el("comment", v.get("comment"))).append(el("total_score", v.f.getOrDefault("total_score", "0.0")))
                    .append(el("lat", s.lat)).append(el("lng", s.lng)).append(el("umaso_count", v.umaso.size()))
                    .append(el("update_date", v.updated.format(DATE))).append("<messages>")
                    .append(el("user_message_count", userMsgs)).append(el("shop_message_count", shopMsgs));
            if (first != null) b.append("<first_shop_message>").append(el("message_body", first.body))
                    .append(el("send_date", first.date.format(DATE))).append("</first_shop_message>");
            b.append("</messages></photo>");
        }
        ok(r, b.toString());
    }

    // ---------------------------------------------------------------- menus

    /** GET_SHOP_MENU: the shop's menu tree; the parser reads "toal_hit_count". */
    void shopMenu(Req r) throws IOException {
        Shop s = shop(r.get("shop_id"));
        List<String[]> rows = s == null ? Collections.emptyList() : s.menu;
        StringBuilder b = new StringBuilder();
        String tab = null, menu = null;
        int tabs = 0;
        for (String[] row : rows) {
            if (!row[0].equals(tab)) {
                if (tab != null) b.append("</menu></menutab>");
                b.append("<menutab>").append(el("name", row[0]));
                tab = row[0]; menu = null; tabs++;
            }
            if (!row[1].equals(menu)) {
                if (menu != null) b.append("</menu>");
                b.append("<menu>").append(el("name", row[1]));
                menu = row[1];
            }
            b.append("<price>").append(el("menu_item", row[2])).append(el("menu_price", row[3])).append("</price>");
        }
        if (tab != null) b.append("</menu></menutab>");
        xml(r, "<status>200</status>" + el("limit", tabs) + el("toal_hit_count", tabs) + el("hit_count", tabs) + b);
    }

    /** GET_USERS_VOTE_MENU: distinct menus other users posted (published, name shown) at the shop. */
    void usersVoteMenu(Req r, User u) throws IOException {
        Map<String, String> menus = new LinkedHashMap<>();
        for (Vote v : votes.values()) {
            if (v.owner != u && v.published() && v.get("shop_id").equals(r.get("shop_id"))
                    && !v.get("menu_id").isEmpty() && !"1".equals(v.get("menu_name_hidden_flag")))
                menus.putIfAbsent(v.get("menu_id"), v.get("menu_name"));
        }
        List<String> ids = page(new ArrayList<>(menus.keySet()), r.get("limit"), r.get("page_offset"), r.get("offset"));
        StringBuilder b = new StringBuilder(el("total_hit_count", menus.size()) + el("hit_count", ids.size()));
        for (String id : ids) b.append("<menu>").append(el("menu_id", id)).append(el("menu_name", menus.get(id))).append("</menu>");
        ok(r, b.toString());
    }

    // ---------------------------------------------------------------- outside services

    /** Restaurant search (GET_SHOP): by id, by keyword, or by location within range metres; 1-based offset. */
    void shopSearch(Req r) throws IOException {
        String[] words = r.get("freeword").trim().toLowerCase(Locale.ROOT).split("[\\s\u3000]+");
        double lat = dbl(r.get("latitude")), lng = dbl(r.get("longitude")), range = dbl(r.get("range"));
        boolean byPlace = r.p.containsKey("latitude") || r.p.containsKey("longitude");
        List<Shop> list = new ArrayList<>();
        for (Shop s : shops.values()) {
            if (!r.get("id").isEmpty() && !r.get("id").equals(s.id)) continue;
            String text = String.join(" ", s.name, s.areaL, s.areaM, s.areaS, s.address, s.category).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (!all) continue;
            if (byPlace && (Double.isNaN(lat) || Double.isNaN(lng)
                    || distance(lat, lng, s.lat, s.lng) > (Double.isNaN(range) ? 1000 : range))) continue;
            list.add(s);
        }
        if (byPlace) list.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
        int from = Math.max(1, num(r.get("offset"), 1)) - 1, count = Math.max(1, num(r.get("hit_per_page"), 15));
        List<Shop> page = list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()));
        StringBuilder b = new StringBuilder(el("total_hit_count", list.size()) + el("hit_per_page", page.size())
                + el("limit", count));
        for (Shop s : page) {
            b.append("<rest>").append(el("id", s.id)).append(el("name", s.name)).append(el("category", s.category))
                    .append(el("address", s.address)).append(el("latitude", s.lat)).append(el("longitude", s.lng))
                    .append(el("url", s.url.startsWith("http") ? s.url : base() + s.url))
                    .append(el("areaname_s", s.areaS)).append("</rest>");
        }
        xml(r, b.toString());
    }

    /** Chottogu bookmark search: the session user's bookmarked shops; success status is 1. */
    void chottoguSearch(Req r) throws IOException {
        User u = user(r);
        if (u == null) {
            xml(r, "<status>0</status><error><code>300</code></error>");
            return;
        }
        List<String> page = page(u.bookmarks, r.get("hit_per_page"), r.get("offset_page"), r.get("offset"));
        StringBuilder b = new StringBuilder("<status>1</status>" + el("total_hit_count", u.bookmarks.size())
                + el("hit_per_page", page.size()) + el("page_offset", Math.max(1, num(r.get("offset_page"), 1))));
        for (String id : page) {
            Shop s = shop(id);
            b.append("<rating_rest>").append(el("id", s.id)).append(el("type", 1)).append(el("name", s.name))
                    .append(el("url", s.url.startsWith("http") ? s.url : base() + s.url))
                    .append(el("areaname_l", s.areaL)).append(el("areaname_m", s.areaM)).append(el("areaname_s", s.areaS))
                    .append("</rating_rest>");
        }
        xml(r, b.toString());
    }

    /**
     * RestMail: the token is Util.encodeBlowFish(appId + "@@" + gUser token + "@@RESTMAIL_getinfo|regist"),
     * Blowfish/ECB with Constant.SECRET_KEY, zero padded, URL-safe Base64 with '=' as ','.
     */
    User restMailUser(String token, String appId, String kind) {
        try {
            Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constant.SECRET_KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            byte[] plain = c.doFinal(Base64.getUrlDecoder().decode(token.replace(',', '=')));
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) n--;
            String[] parts = new String(plain, 0, n, StandardCharsets.UTF_8).split("@@", -1);
            if (parts.length == 3 && parts[0].equals(appId) && parts[2].equals("RESTMAIL_" + kind)) return sessions.get(parts[1]);
        } catch (Exception e) {
            // not a token made with the key
        }
        return null;
    }

    void resume(Req r, boolean regist) throws IOException {
        User u = restMailUser(r.get("token"), APP_ID, regist ? "regist" : "getinfo");
        Shop s = shop(r.get("shopId"));
        String code = u == null || !APP_ID.equals(r.get("appId")) ? (regist ? "401" : "301") : s == null ? (regist ? "404" : "302") : null;
        if (code == null && regist) {
            String via = r.get("mobileFlag").equals("1") ? "mo" : r.get("mobileFlag").equals("0") ? "pc" : null;
            Set<String> subs = u.mail.computeIfAbsent(s.id, k -> new HashSet<>());
            code = via == null || !s.mail ? "404" : subs.contains(via) ? "405" : null;
            if (code == null) subs.add(via);
        }
        if (code != null) {
            json(r, "{\"response\":{\"status\":\"0\",\"error\":{\"code\":\"" + code + "\"}}}");
            return;
        }
        Set<String> subs = u.mail.getOrDefault(s.id, Collections.emptySet());
        json(r, "{\"response\":{\"status\":\"1\",\"shop\":{\"status\":\"" + (s.mail ? "2" : "1") + "\"},"
                + "\"agreement\":{\"subject\":" + js("Mail from " + s.name) + ",\"text\":"
                + js(s.name + " sends news and offers by mail to the address of your account. You can stop it any time.")
                + "},\"member\":{\"pc\":\"" + (subs.contains("pc") ? "1" : "2") + "\",\"mo\":\""
                + (subs.contains("mo") ? "1" : "2") + "\"}}}");
    }

    static final Pattern LONG_URL = Pattern.compile("\"longUrl\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** URL shortener: {"longUrl": ...} with ?key=KEY_GOOGLE_API_V1 answers {"id": short URL}; same URL, same id. */
    void shorten(Req r) throws IOException {
        Matcher m = LONG_URL.matcher(r.body);
        if (!Constant.KEY_GOOGLE_API_V1.equals(r.get("key")) || !m.find()) {
            json(r, "{\"error\":{\"code\":400,\"message\":\"bad key or no longUrl\"}}");
            return;
        }
        StringBuilder url = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch != '\\') url.append(ch);
            else if (s.charAt(++i) == 'u') { url.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else url.append(s.charAt(i));
        }
        String code = longToShort.computeIfAbsent(url.toString(), k -> Integer.toString(longToShort.size() + 1, 36));
        shortToLong.put(code, url.toString());
        json(r, "{\"kind\":\"urlshortener#url\",\"id\":" + js(base() + "/s/" + code) + ",\"longUrl\":" + js(url.toString()) + "}");
    }

    void expand(Req r) throws IOException {
        String target = shortToLong.get(r.ex.getRequestURI().getPath().substring(3));
        if (target != null) redirect(r, target);
        else send(r, "text/html", page("Unknown short URL", ""));
    }

    void image(Req r) throws IOException {
        byte[] img = images.get(r.ex.getRequestURI().getPath().substring("/menu_image/".length()));
        if (img != null) send(r, "image/jpeg", img, false);
        else send(r, "text/html", page("No such image", ""));
    }

    // ---------------------------------------------------------------- SNS sign-in stand-in, web pages

    /** Sign-in (login), link and unlink pages of the SNS stand-in: a data-file user signs in with id and password. */
    void snsPage(Req r, String service, String action) throws IOException {
        String path = r.ex.getRequestURI().getPath(), note = "";
        if (r.ex.getRequestMethod().equals("POST")) {
            User u = users.get(r.get("id"));
            String svc = service.isEmpty() ? r.get("service") : service;
            if (u != null && u.pass.equals(r.get("password")) && svc.matches("fb|tw")) {
                signIn(r, u);
                if (action.equals("unlink")) u.links.remove(svc);
                else u.links.put(svc, now());
                redirect(r, "http://" + (action.equals("login") ? Constant.HOME_PAGE
                        : action.equals("link") ? Constant.AFTER_LINK : Constant.UNLINK_URL_2));
                return;
            }
            note = "<p>Wrong ID or password.</p>";
        }
        String name = service.equals("fb") ? "Facebook" : service.equals("tw") ? "Twitter" : "SNS";
        String choose = service.isEmpty() ? "<p><select name=\"service\"><option value=\"fb\">Facebook</option>"
                + "<option value=\"tw\">Twitter</option></select></p>" : "";
        send(r, "text/html", page(name + " (" + action + ")", note + "<form method=\"post\" action=\"" + path + "\">"
                + "<p>ID <input name=\"id\"></p><p>Password <input type=\"password\" name=\"password\"></p>" + choose
                + "<p><input type=\"submit\" value=\"" + (action.equals("unlink") ? "Unlink" : "Sign in") + "\"></p></form>"));
    }

    void snsDone(Req r) throws IOException {
        User u = user(r);
        String list = u == null ? "" : String.join(", ", u.links.keySet());
        boolean unlinked = r.ex.getRequestURI().getPath().equals(new URL("http://" + Constant.UNLINK_URL_2).getPath());
        send(r, "text/html", page("Done", (unlinked ? "<meta http-equiv=\"refresh\" content=\"0;url=http://"
                + esc(Constant.HOME_PAGE) + "\">" : "") + "<p>" + (u == null ? "Not signed in." : esc(u.name)
                + " linked: " + esc(list)) + "</p>"));
    }

    /** Browser pages (CREATE_ACCOUNT, FORGOT_PASS, INQUIRY_FORM, ...), notices, shop and vote pages. */
    void webPage(Req r) throws IOException {
        String[] p = r.ex.getRequestURI().getPath().split("/");
        String key = p.length > 2 ? p[2] : "";
        String arg = p.length > 3 ? p[3] : "";
        if (key.equals("shop") && shop(arg) != null) {
            Shop s = shop(arg);
            send(r, "text/html", page(s.name, "<p>" + esc(s.category + ", " + s.address) + "</p>"));
        } else if (key.equals("vote") && votes.containsKey(num(arg, -1)) && votes.get(num(arg, -1)).published()) {
            Vote v = votes.get(num(arg, -1));
            send(r, "text/html", page(v.get("menu_name").isEmpty() ? "Photo" : v.get("menu_name"), "<img src=\""
                    + imageUrl(v) + "\" width=\"100%\"><p>" + esc(v.owner.name + ": " + v.get("comment")) + "</p>"));
        } else if (key.equals("info") && num(arg, 0) >= 1 && num(arg, 0) <= notices.size()) {
            String[] n = notices.get(num(arg, 0) - 1);
            send(r, "text/html", page(n[1], "<p>" + esc(n[0]) + "</p><p>" + esc(n[2]) + "</p>"));
        } else {
            String title = String.join(" ", Arrays.copyOfRange(p, Math.min(2, p.length), p.length)).replace('_', ' ');
            send(r, "text/html", page("Menu Ranking " + title, "<p>Stand-in page of the replacement server.</p>"));
        }
    }
}
