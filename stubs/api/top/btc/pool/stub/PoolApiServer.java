// Stand-in for the mining pool's web API, used by the tests and the start command (StartApp).
// It keeps its state in memory, seeded from stubs/api/seed.json, and serves it on 127.0.0.1.
package top.btc.pool.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PoolApiServer {

    /** Folder of seed.json and app_help.html, relative to the working directory (the project root). */
    static final String DIR = System.getProperty("pool.api.dir", "stubs/api");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter PLAIN =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final String[] WINDOWS = {"5m", "10m", "30m", "5h"};
    private static final String[] MODES = {"btc", "bch", "auto"};
    private static final String[] PAY_NUMBERS = {"profit", "bch_cost", "total_profit", "valid_speed",
            "reject_speed", "btc_price", "rmb_to_pay", "rmb_paid", "acc_btc_to_pay", "btc_paid", "acc_rmb_to_pay",
            "btc_to_pay", "bch_profit", "bch_pps_profit", "bch_to_pay", "acc_bch_to_pay", "bch_paid", "refer_profit"};
    private static final String[] PAY_TEXTS = {"at", "address", "address_type", "btc_lock_reason",
            "rmb_lock_reason", "bch_address", "bch_lock_reason"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static final Map<String, String[]> sessions = new HashMap<>();      // id -> {root, current}
    private static final Map<String, String[]> codes = new LinkedHashMap<>();   // purpose:key -> {code, bound}
    private static final Map<String, Api> routes = new HashMap<>();
    private static String lastCode;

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
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", PoolApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "pool-api");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static String site() {
        return "http://127.0.0.1:" + start();
    }

    /** Reloads the seed and drops all sessions and codes. */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        codes.clear();
        lastCode = null;
        try {
            String text = new String(Files.readAllBytes(Paths.get(DIR, "seed.json")), UTF_8);
            JSONArray list = new JSONObject(text).getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = normalize(list.getJSONObject(i));
                users.put(u.getString("username"), u);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + Paths.get(DIR, "seed.json").toAbsolutePath(), e);
        }
    }

    /** The last code "sent" for any purpose, or null. */
    public static synchronized String lastCode() {
        return lastCode;
    }

    /**
     * The pending code for a key such as "register:13800000000", "reset_pass:demo", "change_info:demo" or
     * "change_password:demo", or for the part after the colon alone (newest match); null when none is pending.
     */
    public static synchronized String codeFor(String target) {
        String[] match = codes.get(target);
        for (Map.Entry<String, String[]> e : codes.entrySet()) {
            if (!codes.containsKey(target) && e.getKey().endsWith(":" + target)) {
                match = e.getValue();
            }
        }
        return match == null ? null : match[0];
    }

    /** {username, password} of the first seeded user, for signing in by hand. */
    public static synchronized String[] seedLogin() {
        JSONObject u = users.values().iterator().next();
        return new String[] {u.optString("username"), u.optString("password")};
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("[pool-api] listening on " + site() + " (sign in as " + String.join(" / ", seedLogin()) + ")");
        Thread.currentThread().join();
    }

    static {
        routes.put("/api/user/sign_in", (p, ex) -> {
            JSONObject u = users.get(p.getOrDefault("username", ""));
            if (u == null || !u.getString("password").equals(p.get("password"))) {
                throw new ApiError("WRONG_PASSWORD", "用户名或密码错误");
            }
            sessions.remove(sessionId(ex));
            String id = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
            String name = u.getString("username");
            sessions.put(id, new String[] {name, name});
            ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/; HttpOnly");
            return new JSONObject().put("username", name);
        });
        routes.put("/api/user/sign_out", (p, ex) -> {
            sessions.remove(sessionId(ex));
            ex.getResponseHeaders().add("Set-Cookie", "SESSION=; Path=/; Max-Age=0");
            return new JSONObject();
        });
        routes.put("/api/user/get_info", (p, ex) -> {
            JSONObject root = users.get(session(ex)[0]);
            JSONArray subs = new JSONArray();
            for (String s : names(root.getJSONArray("sub_users"))) {
                subs.put(new JSONObject().put("username", s));
            }
            return new JSONObject().put("root_user",
                    new JSONObject().put("username", root.getString("username")).put("sub_users", subs));
        });
        routes.put("/api/www/change_to_user", (p, ex) -> {
            String[] s = session(ex);
            String name = need(p, "username");
            if (!name.equals(s[0]) && !names(users.get(s[0]).getJSONArray("sub_users")).contains(name)) {
                throw new ApiError("NOT_SUB_USER", "该用户不是您的子账户");
            }
            s[1] = name;
            return new JSONObject().put("username", name);
        });
        routes.put("/api/www/change_to_root", (p, ex) -> {
            String[] s = session(ex);
            s[1] = s[0];
            return new JSONObject().put("username", s[0]);
        });
        routes.put("/api/user/get_dashboard", (p, ex) -> {
            JSONObject u = current(ex);
            JSONObject d = summary(u, true);
            for (String k : new String[] {"today_paid", "today_pps_profit", "today_bch_paid", "today_bch_pps_profit"}) {
                d.put(k, u.optDouble(k, 0));
            }
            return d;
        });
        routes.put("/api/user/get_sub_user_detail_list", (p, ex) -> {
            String root = session(ex)[0];
            List<String> all = names(users.get(root).getJSONArray("sub_users"));
            all.add(0, root);
            JSONArray list = new JSONArray();
            for (String name : all) {
                list.put(summary(users.get(name), false).put("username", name).put("it_is_me", name.equals(root)));
            }
            return list;
        });
        routes.put("/api/user/add_sub_user", (p, ex) -> {
            JSONObject root = users.get(session(ex)[0]);
            String name = freeName(need(p, "username"));
            String coinAddress = need(p, "coin_address");
            newUser(name, need(p, "password"), need(p, "email_cell")).put("coin_address", coinAddress.trim());
            root.getJSONArray("sub_users").put(name);
            return new JSONObject().put("username", name);
        });
        routes.put("/api/user/release_sub_user", (p, ex) -> {
            String rootName = session(ex)[0];
            String name = need(p, "username");
            JSONObject root = users.get(rootName);
            List<String> subs = names(root.getJSONArray("sub_users"));
            if (!subs.remove(name)) {
                throw new ApiError("NOT_SUB_USER", "该用户不是您的子账户");
            }
            root.put("sub_users", new JSONArray(subs));
            for (String[] s : sessions.values()) {
                if (s[0].equals(rootName) && s[1].equals(name)) {
                    s[1] = rootName;
                }
            }
            return new JSONObject().put("username", name);
        });
        routes.put("/api/user/get_detail_info", (p, ex) -> {
            JSONObject u = current(ex);
            JSONObject d = new JSONObject();
            for (String k : new String[] {"username", "cell", "email", "coin_address", "bcc_address", "switch_mode"}) {
                d.put(k, u.optString(k));
            }
            return d;
        });
        routes.put("/api/captcha/send_for_register", (p, ex) -> {
            need(p, "username");
            sendCode("register:" + need(p, "email_cell"), p.get("username"));
            return new JSONObject();
        });
        routes.put("/api/captcha/send_for_reset_pass", (p, ex) -> {
            contact(user(need(p, "username")), need(p, "target"));
            sendCode("reset_pass:" + p.get("username"), p.get("target"));
            return new JSONObject();
        });
        routes.put("/api/captcha/send_for_change_info", (p, ex) -> {
            sendCode("change_info:" + current(ex).getString("username"), null);
            return new JSONObject();
        });
        routes.put("/api/captcha/send_for_change_password", (p, ex) -> {
            sendCode("change_password:" + current(ex).getString("username"), null);
            return new JSONObject();
        });
        routes.put("/api/user/register", (p, ex) -> {
            String name = freeName(need(p, "username"));
            String emailCell = need(p, "email_cell");
            need(p, "password");
            checkCode("register:" + emailCell, p.get("code"), name, true);
            newUser(name, p.get("password"), emailCell);
            return new JSONObject().put("username", name);
        });
        routes.put("/api/user/get_contact_hint", (p, ex) -> {
            JSONObject u = user(need(p, "username"));
            String cell = u.optString("cell");
            String email = u.optString("email");
            if (!cell.isEmpty()) {
                String hint = cell.length() < 8 ? "****" : cell.substring(0, 3) + "****" + cell.substring(cell.length() - 4);
                return new JSONObject().put("hint", hint).put("type", "cell");
            }
            if (email.contains("@")) {
                return new JSONObject().put("hint", email.charAt(0) + "***" + email.substring(email.indexOf('@')))
                        .put("type", "email");
            }
            throw new ApiError("NO_CONTACT", "该账户没有绑定手机或邮箱，请联系客服");
        });
        routes.put("/api/captcha/verify_for_reset_pass", (p, ex) -> {
            user(need(p, "username"));
            checkCode("reset_pass:" + p.get("username"), p.get("code"), p.get("target"), false);
            return new JSONObject();
        });
        routes.put("/api/user/reset_pass", (p, ex) -> {
            JSONObject u = user(need(p, "username"));
            String password = need(p, "password");
            checkCode("reset_pass:" + p.get("username"), p.get("code"), p.get("target"), true);
            u.put("password", password);
            return new JSONObject();
        });
        routes.put("/api/user/change_info", (p, ex) -> {
            JSONObject u = current(ex);
            String mode = p.getOrDefault("mode", "");
            if (!mode.isEmpty()) {
                mode(mode);
            }
            checkCode("change_info:" + u.getString("username"), p.get("code"), null, true);
            for (String k : new String[] {"coin_address", "bcc_address", "cell", "email"}) {
                if (p.containsKey(k)) {
                    u.put(k, p.get(k).trim());
                }
            }
            if (!mode.isEmpty()) {
                u.put("switch_mode", mode);
            }
            return new JSONObject();
        });
        routes.put("/api/user/change_sub_password", (p, ex) -> {
            current(ex).put("sub_password", need(p, "sub_password"));
            return new JSONObject();
        });
        routes.put("/api/user/change_password", (p, ex) -> {
            JSONObject u = current(ex);
            String key = "change_password:" + u.getString("username");
            String password = need(p, "new_password");
            checkCode(key, p.get("code"), null, false);
            if (!u.getString("password").equals(p.get("old_password"))) {
                throw new ApiError("WRONG_OLD_PASSWORD", "原密码错误");
            }
            codes.remove(key);
            u.put("password", password);
            return new JSONObject();
        });
        routes.put("/api/user/switch_mode", (p, ex) -> {
            current(ex).put("switch_mode", mode(need(p, "switch_mode")));
            return new JSONObject();
        });
        routes.put("/api/worker/all_speed", (p, ex) -> {
            JSONObject u = current(ex);
            List<String> gone = List.of(p.getOrDefault("workernames", "").split("\\s*,\\s*"));
            JSONArray kept = new JSONArray();
            JSONArray rows = new JSONArray();
            JSONArray workers = u.getJSONArray("workers");
            for (int i = 0; i < workers.length(); i++) {
                JSONObject w = workers.getJSONObject(i);
                if (!gone.contains(w.getString("workername"))) {
                    kept.put(w);
                    rows.put(new JSONObject().put("workername", w.getString("workername"))
                            .put("speed_for_5m", speed(window(w, "5m"))).put("speed_for_30m", speed(window(w, "30m")))
                            .put("speed_for_5h", speed(window(w, "5h"))).put("updated_at", w.getString("updated_at")));
                }
            }
            u.put("workers", kept);
            return rows;
        });
        routes.put("/api/worker/add", (p, ex) -> {
            JSONObject u = current(ex);
            String name = need(p, "workername").trim();
            if (name.contains(".")) {
                throw new ApiError("INVALID_WORKER_NAME", "矿工名不能包含点号（.）");
            }
            if (worker(u, name) != null) {
                throw new ApiError("WORKER_EXISTS", "矿工名已存在");
            }
            u.getJSONArray("workers").put(new JSONObject().put("workername", name)
                    .put("password", p.getOrDefault("password", "x")).put("updated_at", PLAIN.format(Instant.now())));
            return new JSONObject().put("workername", name);
        });
        routes.put("/api/worker/get_dashboard", (p, ex) -> {
            JSONObject w = worker(current(ex), need(p, "workername"));
            if (w == null) {
                throw new ApiError("WORKER_NOT_FOUND", "矿工不存在");
            }
            JSONArray one = new JSONArray().put(w);
            return new JSONObject().put("speed_hourly", series(one, "hourly", 24, ChronoUnit.HOURS))
                    .put("speed_daily", series(one, "daily", 30, ChronoUnit.DAYS));
        });
        routes.put("/api/payment/list", (p, ex) -> {
            JSONArray seeded = current(ex).getJSONArray("payments");
            JSONArray list = new JSONArray();
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject r = new JSONObject(seeded.getJSONObject(i).toString());
                for (String k : PAY_NUMBERS) {
                    r.put(k, r.optDouble(k, 0));
                }
                for (String k : PAY_TEXTS) {
                    r.put(k, r.optString(k));
                }
                list.put(r);
            }
            return list;
        });
        routes.put("/api/payment/get_refer_reward", (p, ex) ->
                new JSONObject().put("list", current(ex).getJSONArray("refer_rewards")));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Api api = routes.get(path);
            if (path.equals("/app_help.html") && (method.equals("GET") || method.equals("HEAD"))) {
                out = Files.readAllBytes(Paths.get(DIR, "app_help.html"));
                type = "text/html; charset=utf-8";
            } else if (api == null) {
                status = 404;
                out = fail("NOT_FOUND", "接口不存在：" + path);
            } else if (!method.equals("POST")) {
                status = 405;
                out = fail("METHOD_NOT_ALLOWED", "请使用 POST 请求");
            } else {
                Map<String, String> p = params(ex);
                synchronized (PoolApiServer.class) {
                    try {
                        Object data = api.call(p, ex);
                        out = new JSONObject().put("success", true).put("data", data).toString().getBytes(UTF_8);
                    } catch (ApiError e) {
                        out = fail(e.code, e.getMessage());
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            out = fail("BAD_REQUEST", "请求格式错误");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail("SERVER_ERROR", "服务器内部错误：" + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, method.equals("HEAD") ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!method.equals("HEAD")) {
                os.write(out);
            }
        }
    }

    private static byte[] fail(String code, String message) {
        try {
            return new JSONObject().put("success", false).put("error", code).put("error_message", message)
                    .toString().getBytes(UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields from the query string and an application/x-www-form-urlencoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        List<String> parts = new ArrayList<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            parts.addAll(List.of(ex.getRequestURI().getRawQuery().split("&")));
        }
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parts.addAll(List.of(body.split("&")));
        }
        for (String part : parts) {
            if (!part.isEmpty()) {
                int i = part.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private static String sessionId(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith("SESSION=")) {
                    return c.trim().substring(8);
                }
            }
        }
        return "";
    }

    private static String[] session(HttpExchange ex) throws ApiError {
        String[] s = sessions.get(sessionId(ex));
        if (s == null) {
            throw new ApiError("NEED_LOGIN", "请先登录");
        }
        return s;
    }

    private static JSONObject current(HttpExchange ex) throws ApiError {
        return users.get(session(ex)[1]);
    }

    private static JSONObject user(String name) throws ApiError {
        JSONObject u = users.get(name);
        if (u == null) {
            throw new ApiError("USER_NOT_FOUND", "用户不存在");
        }
        return u;
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError("INVALID_PARAM", "缺少参数：" + key);
        }
        return v;
    }

    private static String mode(String mode) throws ApiError {
        if (!List.of(MODES).contains(mode)) {
            throw new ApiError("INVALID_MODE", "不支持的挖矿模式：" + mode);
        }
        return mode;
    }

    private static String contact(JSONObject u, String target) throws ApiError {
        String v = "cell".equals(target) || "email".equals(target) ? u.optString(target)
                : target.equals(u.optString("cell")) || target.equals(u.optString("email")) ? target : "";
        if (v.isEmpty()) {
            throw new ApiError("NO_CONTACT", "该账户没有绑定此联系方式");
        }
        return v;
    }

    private static void sendCode(String key, String bound) {
        lastCode = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.remove(key);
        codes.put(key, new String[] {lastCode, bound});
        System.out.println("[pool-api] code " + lastCode + " for " + key);
    }

    private static void checkCode(String key, String code, String bound, boolean use) throws ApiError {
        String[] c = codes.get(key);
        if (c == null || code == null || !c[0].equals(code.trim()) || bound != null && c[1] != null && !bound.equals(c[1])) {
            throw new ApiError("CODE_INVALID", "验证码错误");
        }
        if (use) {
            codes.remove(key);
        }
    }

    private static String freeName(String name) throws ApiError {
        if (!name.matches("[a-z\\d_-]+")) {
            throw new ApiError("INVALID_USERNAME", "用户名只能包含小写字母、数字、下划线和横线");
        }
        if (users.containsKey(name)) {
            throw new ApiError("USERNAME_TAKEN", "用户名已被占用");
        }
        return name;
    }

    private static JSONObject newUser(String name, String password, String emailCell) throws JSONException {
        JSONObject u = new JSONObject().put("username", name).put("password", password)
                .put(emailCell.contains("@") ? "email" : "cell", emailCell.trim());
        users.put(name, normalize(u));
        return u;
    }

    private static JSONObject normalize(JSONObject u) throws JSONException {
        for (String k : new String[] {"password", "cell", "email", "coin_address", "bcc_address", "sub_password"}) {
            u.put(k, u.optString(k));
        }
        u.put("switch_mode", u.optString("switch_mode", "btc"));
        for (String k : new String[] {"sub_users", "workers", "payments", "refer_rewards"}) {
            u.put(k, u.optJSONArray(k) == null ? new JSONArray() : u.getJSONArray(k));
        }
        JSONArray ws = u.getJSONArray("workers");
        for (int i = 0; i < ws.length(); i++) {
            JSONObject w = ws.getJSONObject(i);
            Instant seen = Instant.now().minus(w.optLong("last_seen_hours", 0), ChronoUnit.HOURS);
            w.put("updated_at", PLAIN.format(seen.truncatedTo(ChronoUnit.MINUTES)));
        }
        return u;
    }

    private static List<String> names(JSONArray a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optString(i));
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

    /** {valid, reject} in H/s of one speed window; missing means stopped. */
    private static double[] window(JSONObject w, String key) {
        JSONObject speeds = w.optJSONObject("speeds");
        JSONArray a = speeds == null ? null : speeds.optJSONArray(key);
        return a == null ? new double[2] : new double[] {a.optDouble(0, 0), a.optDouble(1, 0)};
    }

    private static JSONObject speed(double[] s) throws JSONException {
        return new JSONObject().put("valid_speed", s[0]).put("reject_speed", s[1]);
    }

    /** Sums the workers' compact histories into n points ending at the current unit, newest last. */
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
            out.put(new JSONObject().put("at", ISO.format(end.minus(n - 1 - i, unit)))
                    .put("valid_speed", Math.round(valid[i])).put("reject_speed", Math.round(reject[i])));
        }
        return out;
    }

    private static JSONObject summary(JSONObject u, boolean history) throws JSONException {
        JSONArray ws = u.getJSONArray("workers");
        double[][] sum = new double[WINDOWS.length][2];
        int active = 0;
        for (int i = 0; i < ws.length(); i++) {
            JSONObject w = ws.getJSONObject(i);
            for (int k = 0; k < WINDOWS.length; k++) {
                double[] s = window(w, WINDOWS[k]);
                sum[k][0] += s[0];
                sum[k][1] += s[1];
            }
            double[] s30 = window(w, "30m");
            active += s30[0] + s30[1] > 0 ? 1 : 0;
        }
        JSONArray hourly = series(ws, "hourly", 24, ChronoUnit.HOURS);
        double[] day = new double[2];
        for (int i = 0; i < hourly.length(); i++) {
            day[0] += hourly.getJSONObject(i).getDouble("valid_speed") / hourly.length();
            day[1] += hourly.getJSONObject(i).getDouble("reject_speed") / hourly.length();
        }
        JSONObject o = new JSONObject().put("speed_in_5m", speed(sum[0])).put("speed_in_10m", speed(sum[1]))
                .put("speed_in_30m", speed(sum[2]))
                .put("speed_in_24h", speed(new double[] {Math.round(day[0]), Math.round(day[1])}))
                .put("worker_cc", ws.length()).put("active_worker_cc", active);
        if (history) {
            o.put("speed_hourly", hourly).put("speed_daily", series(ws, "daily", 30, ChronoUnit.DAYS));
        }
        return o;
    }
}
