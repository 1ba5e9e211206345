// Stand-in for the mining pool's web API, used by the tests and the start command (StartApp).
// It keeps its state in memory, seeded from stubs/api/seed.json, and serves it on 127.0.0.1, with
// the latest app version for the update checker at /app_update.json.
package top.btc.pool.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PoolApiServer {

    // Folder of seed.json and app_help.html, relative to the working directory (the project root).
    static final String DIR = System.getProperty("pool.api.dir", "stubs/api");
    private static final DateTimeFormatter PLAIN =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final String[] WINDOWS = {"5m", "10m", "30m", "5h"};
    private static final String[] DETAIL = {"username", "cell", "email", "coin_address", "bcc_address", "switch_mode"};
    private static final String[] TODAY = {"today_paid", "today_pps_profit", "today_bch_paid", "today_bch_pps_profit"};
    private static final String[] PAY_NUMBERS = ("profit bch_cost total_profit valid_speed reject_speed btc_price"
            + " rmb_to_pay rmb_paid acc_btc_to_pay btc_paid acc_rmb_to_pay btc_to_pay bch_profit bch_pps_profit"
            + " bch_to_pay acc_bch_to_pay bch_paid refer_profit").split(" ");
    private static final String[] PAY_TEXTS =
            "at address address_type btc_lock_reason rmb_lock_reason bch_address bch_lock_reason".split(" ");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static final Map<String, String[]> sessions = new HashMap<>();      // id -> {root, current}
    private static final Map<String, String[]> codes = new LinkedHashMap<>();   // purpose:key -> {code, bound}
    private static final Map<String, Api> routes = new HashMap<>();
    private static String lastCode;
    private static JSONObject latestVersion;

    interface Api {
        Object call(Map<String, String> p, HttpExchange ex) throws Exception;
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static synchronized int start() {
        if (server == null) {
            if (users.isEmpty()) {
                reset();
            }
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", PoolApiServer::handle);
                // Threads inherit daemon status: started from a daemon thread, the server lets the JVM exit.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return server.getAddress().getPort();
    }

    public static String site() {
        return "http://127.0.0.1:" + start();
    }

    // Reloads the seed and drops all sessions and codes.
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        codes.clear();
        lastCode = null;
        Path seed = Path.of(DIR, "seed.json");
        try {
            JSONObject all = new JSONObject(Files.readString(seed));
            latestVersion = all.getJSONObject("latest_version");
            JSONArray list = all.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = normalize(list.getJSONObject(i));
                users.put(u.getString("username"), u);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + seed.toAbsolutePath(), e);
        }
    }

    // The last code sent for any purpose, or null.
    public static synchronized String lastCode() {
        return lastCode;
    }

    // The unused code for "register:13800000000", "reset_pass:demo", "change_info:demo" or
    // "change_password:demo", or for the part after the colon alone (newest match); else null.
    public static synchronized String codeFor(String target) {
        String found = null;
        for (Map.Entry<String, String[]> e : codes.entrySet()) {
            found = e.getKey().endsWith(":" + target) ? e.getValue()[0] : found;
        }
        return codes.containsKey(target) ? codes.get(target)[0] : found;
    }

    // Publishes a newer app version (until the next reset).
    public static synchronized void publishVersion(int code, String name) throws JSONException {
        latestVersion.put("version_code", code).put("version_name", name);
    }

    // {username, password} of the first seeded user.
    public static synchronized String[] seedLogin() {
        JSONObject u = users.values().iterator().next();
        return new String[] {u.optString("username"), u.optString("password")};
    }

    static {
        on("user/sign_in", (p, ex) -> {
            JSONObject u = users.get(p.getOrDefault("username", ""));
            check(u != null && u.getString("password").equals(p.get("password")), "WRONG_PASSWORD", "用户名或密码错误");
            sessions.remove(sessionId(ex));
            String id = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
            String name = u.getString("username");
            sessions.put(id, new String[] {name, name});
            ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/; HttpOnly");
            return obj("username", name);
        });
        on("user/sign_out", (p, ex) -> {
            sessions.remove(sessionId(ex));
            ex.getResponseHeaders().add("Set-Cookie", "SESSION=; Path=/; Max-Age=0");
            return obj();
        });
        on("user/get_info", (p, ex) -> {
            JSONObject root = users.get(session(ex)[0]);
            JSONArray subs = new JSONArray();
            for (String s : subs(root)) {
                subs.put(obj("username", s));
            }
            return obj("root_user", obj("username", root.getString("username"), "sub_users", subs));
        });
        on("www/change_to_user", (p, ex) -> {
            String[] s = session(ex);
            String name = need(p, "username");
            check(name.equals(s[0]) || subs(users.get(s[0])).contains(name), "NOT_SUB_USER", "该用户不是您的子账户");
            s[1] = name;
            return obj("username", name);
        });
        on("www/change_to_root", (p, ex) -> {
            String[] s = session(ex);
            s[1] = s[0];
            return obj("username", s[0]);
        });
        on("user/get_dashboard", (p, ex) -> {
            JSONObject u = current(ex);
            JSONObject d = summary(u, true);
            for (String k : TODAY) {
                d.put(k, u.getDouble(k));
            }
            return d;
        });
        on("user/get_sub_user_detail_list", (p, ex) -> {
            String root = session(ex)[0];
            List<String> all = subs(users.get(root));
            all.add(0, root);
            JSONArray list = new JSONArray();
            for (String name : all) {
                list.put(summary(users.get(name), false).put("username", name).put("it_is_me", name.equals(root)));
            }
            return list;
        });
        on("user/add_sub_user", (p, ex) -> {
            JSONObject root = users.get(session(ex)[0]);
            String name = freeName(need(p, "username"));
            String coinAddress = need(p, "coin_address").trim();
            newUser(name, need(p, "password"), need(p, "email_cell")).put("coin_address", coinAddress);
            root.getJSONArray("sub_users").put(name);
            return obj("username", name);
        });
        on("user/release_sub_user", (p, ex) -> {
            String rootName = session(ex)[0];
            String name = need(p, "username");
            JSONObject root = users.get(rootName);
            List<String> subs = subs(root);
            check(subs.remove(name), "NOT_SUB_USER", "该用户不是您的子账户");
            root.put("sub_users", new JSONArray(subs));
            for (String[] s : sessions.values()) {
                if (s[0].equals(rootName) && s[1].equals(name)) {
                    s[1] = rootName;
                }
            }
            return obj("username", name);
        });
        on("user/get_detail_info", (p, ex) -> new JSONObject(current(ex), DETAIL));
        on("captcha/send_for_register", (p, ex) ->
                sendCode("register:" + need(p, "email_cell"), need(p, "username")));
        on("captcha/send_for_reset_pass", (p, ex) -> {
            String target = need(p, "target");
            check(target.matches("cell|email") && !user(need(p, "username")).optString(target).isEmpty(),
                    "NO_CONTACT", "该账户没有绑定此联系方式");
            return sendCode("reset_pass:" + p.get("username"), p.get("target"));
        });
        on("captcha/send_for_change_info", (p, ex) ->
                sendCode("change_info:" + current(ex).getString("username"), null));
        on("captcha/send_for_change_password", (p, ex) ->
                sendCode("change_password:" + current(ex).getString("username"), null));
        on("user/register", (p, ex) -> {
            String name = freeName(need(p, "username"));
            String emailCell = need(p, "email_cell");
            String password = need(p, "password");
            checkCode("register:" + emailCell, p.get("code"), name, true);
            newUser(name, password, emailCell);
            return obj("username", name);
        });
        on("user/get_contact_hint", (p, ex) -> {
            JSONObject u = user(need(p, "username"));
            String cell = u.optString("cell");
            String email = u.optString("email");
            if (cell.length() >= 8) {
                return obj("hint", cell.substring(0, 3) + "****" + cell.substring(cell.length() - 4), "type", "cell");
            }
            if (email.contains("@")) {
                return obj("hint", email.charAt(0) + "***" + email.substring(email.indexOf('@')), "type", "email");
            }
            throw new ApiError("NO_CONTACT", "该账户没有绑定手机或邮箱");
        });
        on("captcha/verify_for_reset_pass", (p, ex) -> {
            user(need(p, "username"));
            checkCode("reset_pass:" + p.get("username"), p.get("code"), p.get("target"), false);
            return obj();
        });
        on("user/reset_pass", (p, ex) -> {
            JSONObject u = user(need(p, "username"));
            String password = need(p, "password");
            checkCode("reset_pass:" + p.get("username"), p.get("code"), p.get("target"), true);
            u.put("password", password);
            return obj();
        });
        on("user/change_info", (p, ex) -> {
            JSONObject u = current(ex);
            String mode = p.getOrDefault("mode", "").isEmpty() ? u.getString("switch_mode") : mode(p.get("mode"));
            checkCode("change_info:" + u.getString("username"), p.get("code"), null, true);
            for (String k : new String[] {"coin_address", "bcc_address", "cell", "email"}) {
                u.put(k, p.getOrDefault(k, u.getString(k)).trim());
            }
            u.put("switch_mode", mode);
            return obj();
        });
        on("user/change_sub_password", (p, ex) -> {
            current(ex).put("sub_password", need(p, "sub_password"));
            return obj();
        });
        on("user/change_password", (p, ex) -> {
            JSONObject u = current(ex);
            String key = "change_password:" + u.getString("username");
            String password = need(p, "new_password");
            checkCode(key, p.get("code"), null, false);
            check(u.getString("password").equals(p.get("old_password")), "WRONG_OLD_PASSWORD", "原密码错误");
            codes.remove(key);
            u.put("password", password);
            return obj();
        });
        on("user/switch_mode", (p, ex) -> {
            current(ex).put("switch_mode", mode(need(p, "switch_mode")));
            return obj();
        });
        on("worker/all_speed", (p, ex) -> {
            JSONObject u = current(ex);
            List<String> gone = List.of(p.getOrDefault("workernames", "").split("\\s*,\\s*"));
            JSONArray kept = new JSONArray();
            JSONArray rows = new JSONArray();
            JSONArray workers = u.getJSONArray("workers");
            for (int i = 0; i < workers.length(); i++) {
                JSONObject w = workers.getJSONObject(i);
                if (!gone.contains(w.getString("workername"))) {
                    kept.put(w);
                    rows.put(obj("workername", w.getString("workername"), "speed_for_5m", speed(window(w, "5m")),
                            "speed_for_30m", speed(window(w, "30m")), "speed_for_5h", speed(window(w, "5h")),
                            "updated_at", w.getString("updated_at")));
                }
            }
            u.put("workers", kept);
            return rows;
        });
        on("worker/add", (p, ex) -> {
            JSONObject u = current(ex);
            String name = need(p, "workername").trim();
            check(!name.contains("."), "INVALID_WORKER_NAME", "矿工名不能包含点号（.）");
            check(worker(u, name) == null, "WORKER_EXISTS", "矿工名已存在");
            u.getJSONArray("workers").put(obj("workername", name, "password", p.getOrDefault("password", "x"),
                    "updated_at", PLAIN.format(Instant.now())));
            return obj("workername", name);
        });
        on("worker/get_dashboard", (p, ex) -> {
            JSONObject w = worker(current(ex), need(p, "workername"));
            check(w != null, "WORKER_NOT_FOUND", "矿工不存在");
            JSONArray one = new JSONArray().put(w);
            return obj("speed_hourly", series(one, "hourly", 24, ChronoUnit.HOURS),
                    "speed_daily", series(one, "daily", 30, ChronoUnit.DAYS));
        });
        on("payment/list", (p, ex) -> current(ex).getJSONArray("payments"));
        on("payment/get_refer_reward", (p, ex) ->
                obj("list", current(ex).getJSONArray("refer_rewards")));
    }

    private static void on(String path, Api api) {
        routes.put("/api/" + path, api);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Path help = Path.of(DIR, "app_help.html");
        int status = 200;
        byte[] out;
        try {
            if (path.equals("/app_help.html") && Files.exists(help)) {
                out = Files.readAllBytes(help);
            } else if (path.equals("/app_update.json")) {
                synchronized (PoolApiServer.class) {
                    out = latestVersion.toString().getBytes(UTF_8);
                }
            } else if (!routes.containsKey(path)) {
                status = 404;
                out = fail("NOT_FOUND", "接口不存在：" + path);
            } else {
                Map<String, String> p = params(ex);
                synchronized (PoolApiServer.class) {
                    try {
                        out = obj("success", true, "data", routes.get(path).call(p, ex)).toString().getBytes(UTF_8);
                    } catch (ApiError e) {
                        out = fail(e.code, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail("SERVER_ERROR", "服务器内部错误：" + e);
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") && status == 200
                ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] fail(String code, String message) {
        return ("{\"success\":false,\"error\":\"" + code + "\",\"error_message\":" + JSONObject.quote(message) + "}")
                .getBytes(UTF_8);
    }

    private static void check(boolean ok, String code, String message) throws ApiError {
        if (!ok) {
            throw new ApiError(code, message);
        }
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    // Fields of the query string and of an application/x-www-form-urlencoded body (any charset parameter).
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        boolean form = type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded");
        Map<String, String> p = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + (form ? body : "")).split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) {
                p.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private static String sessionId(HttpExchange ex) {
        String cookies = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
        Matcher m = Pattern.compile("(?:^|;)\\s*SESSION=([^;]*)").matcher(cookies);
        return m.find() ? m.group(1) : "";
    }

    private static String[] session(HttpExchange ex) throws ApiError {
        String[] s = sessions.get(sessionId(ex));
        check(s != null, "NEED_LOGIN", "请先登录");
        return s;
    }

    private static JSONObject current(HttpExchange ex) throws ApiError {
        return users.get(session(ex)[1]);
    }

    private static JSONObject user(String name) throws ApiError {
        JSONObject u = users.get(name);
        check(u != null, "USER_NOT_FOUND", "用户不存在");
        return u;
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        check(v != null && !v.trim().isEmpty(), "INVALID_PARAM", "缺少参数：" + key);
        return v;
    }

    private static String mode(String mode) throws ApiError {
        check(List.of("btc", "bch", "auto").contains(mode), "INVALID_MODE", "不支持的挖矿模式：" + mode);
        return mode;
    }

    private static JSONObject sendCode(String key, String bound) {
        lastCode = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.remove(key);
        codes.put(key, new String[] {lastCode, bound});
        System.out.println("[pool-api] code " + lastCode + " for " + key);
        return new JSONObject();
    }

    private static void checkCode(String key, String code, String bound, boolean use) throws ApiError {
        String[] c = codes.get(key);
        check(c != null && code != null && c[0].equals(code.trim()) && (bound == null || c[1] == null || bound.equals(c[1])),
                "CODE_INVALID", "验证码错误");
        if (use) {
            codes.remove(key);
        }
    }

    private static String freeName(String name) throws ApiError {
        check(name.matches("[a-z\\d_-]+"), "INVALID_USERNAME", "用户名只能包含小写字母、数字、下划线和横线");
        check(!users.containsKey(name), "USERNAME_TAKEN", "用户名已被占用");
        return name;
    }

    private static JSONObject newUser(String name, String password, String emailCell) throws JSONException {
        JSONObject u = obj("username", name, "password", password, emailCell.contains("@") ? "email" : "cell",
                emailCell.trim());
        users.put(name, normalize(u));
        return u;
    }

    // Fills in what the seed leaves out: empty texts and lists, zero amounts, worker update times.
    private static JSONObject normalize(JSONObject u) throws JSONException {
        u.put("switch_mode", u.optString("switch_mode", "btc"));
        defaults(u, TODAY, DETAIL);
        for (String k : new String[] {"sub_users", "workers", "payments", "refer_rewards"}) {
            u.put(k, u.has(k) ? u.get(k) : new JSONArray());
        }
        JSONArray pay = u.getJSONArray("payments");
        for (int i = 0; i < pay.length(); i++) {
            defaults(pay.getJSONObject(i), PAY_NUMBERS, PAY_TEXTS);
        }
        JSONArray ws = u.getJSONArray("workers");
        for (int i = 0; i < ws.length(); i++) {
            JSONObject w = ws.getJSONObject(i);
            Instant seen = Instant.now().minus(w.optLong("last_seen_hours", 0), ChronoUnit.HOURS);
            w.put("updated_at", PLAIN.format(seen.truncatedTo(ChronoUnit.MINUTES)));
        }
        return u;
    }

    private static void defaults(JSONObject o, String[] numbers, String[] texts) throws JSONException {
        for (String k : numbers) {
            o.put(k, o.optDouble(k, 0));
        }
        for (String k : texts) {
            o.put(k, o.optString(k));
        }
    }

    private static List<String> subs(JSONObject u) throws JSONException {
        JSONArray a = u.getJSONArray("sub_users");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    private static JSONObject worker(JSONObject u, String name) throws JSONException {
        JSONArray ws = u.getJSONArray("workers");
        for (int i = 0; i < ws.length(); i++) {
            if (ws.getJSONObject(i).getString("workername").equals(name)) {
                return ws.getJSONObject(i);
            }
        }
        return null;
    }

    // {valid, reject} in H/s of one speed window; a missing window means stopped.
    private static double[] window(JSONObject w, String key) {
        JSONObject speeds = w.optJSONObject("speeds");
        JSONArray a = speeds == null ? null : speeds.optJSONArray(key);
        return a == null ? new double[2] : new double[] {a.optDouble(0, 0), a.optDouble(1, 0)};
    }

    private static JSONObject speed(double[] s) throws JSONException {
        return obj("valid_speed", s[0], "reject_speed", s[1]);
    }

    // Sums the workers' compact TH/s histories into n points ending at the current unit, newest last.
    private static JSONArray series(JSONArray workers, String key, int n, ChronoUnit unit) throws JSONException {
        double[] valid = new double[n];
        double[] reject = new double[n];
        for (int i = 0; i < workers.length(); i++) {
            JSONObject w = workers.getJSONObject(i);
            JSONArray h = w.optJSONArray(key) == null ? new JSONArray() : w.getJSONArray(key);
            int len = Math.min(h.length(), n);
            for (int j = 0; j < len; j++) {
                double v = h.optDouble(h.length() - len + j, 0) * 1e12;
                valid[n - len + j] += v;
                reject[n - len + j] += v * w.optDouble("reject_rate", 0.01);
            }
        }
        Instant end = Instant.now().truncatedTo(unit);
        JSONArray out = new JSONArray();
        for (int i = 0; i < n; i++) {
            out.put(obj("at", end.minus(n - 1 - i, unit).toString(),
                    "valid_speed", Math.round(valid[i]), "reject_speed", Math.round(reject[i])));
        }
        return out;
    }

    private static JSONObject summary(JSONObject u, boolean history) throws JSONException {
        JSONArray ws = u.getJSONArray("workers");
        double[][] sum = new double[WINDOWS.length][2];
        int active = 0;
        for (int i = 0; i < ws.length(); i++) {
            for (int k = 0; k < WINDOWS.length; k++) {
                double[] s = window(ws.getJSONObject(i), WINDOWS[k]);
                sum[k][0] += s[0];
                sum[k][1] += s[1];
                active += k == 2 && s[0] + s[1] > 0 ? 1 : 0;
            }
        }
        JSONArray hourly = series(ws, "hourly", 24, ChronoUnit.HOURS);
        double[] day = new double[2];
        for (int i = 0; i < hourly.length(); i++) {
            day[0] += hourly.getJSONObject(i).getDouble("valid_speed");
            day[1] += hourly.getJSONObject(i).getDouble("reject_speed");
        }
        JSONObject o = obj("speed_in_5m", speed(sum[0]), "speed_in_10m", speed(sum[1]), "speed_in_30m", speed(sum[2]),
                "speed_in_24h", speed(new double[] {Math.round(day[0] / 24), Math.round(day[1] / 24)}),
                "worker_cc", ws.length(), "active_worker_cc", active);
        if (history) {
            o.put("speed_hourly", hourly).put("speed_daily", series(ws, "daily", 30, ChronoUnit.DAYS));
        }
        return o;
    }
}
