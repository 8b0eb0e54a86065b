/*
 * Plain stand-in (stubs/server) for the 小馋猫 backend: the in-memory state, seeded from stubserver/seed.json,
 * and every ApiService endpoint the app calls. It is not the product's server; it computes each answer from
 * what it is sent and what it has stored (accounts, SMS codes, login tokens, posts, likes, comments, follows,
 * clubs, deals, coupons, orders, addresses, gold coins, uploads). Answers use the app's flat envelope
 * {appcode:1, appmsg, data?, ...}; errors are appcode 0 with a Chinese appmsg.
 * Plain JDK + Gson; no Android and no app classes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SEED = "/stubserver/seed.json";

    /** An answer with appcode 0 and this message. */
    static final class ApiError extends RuntimeException {
        ApiError(String msg) {
            super(msg);
        }
    }

    /** One request: query and form fields merged (a key may repeat, e.g. imgs), and this server's base URL. */
    static final class Req {
        final Map<String, List<String>> params;
        final String base;

        Req(Map<String, List<String>> params, String base) {
            this.params = params;
            this.base = base;
        }

        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
        }

        List<String> all(String key) {
            List<String> v = params.get(key);
            return v == null ? Collections.<String>emptyList() : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Map<String, List<JsonObject>> tables;
    private final Map<String, Integer> lastIds = new HashMap<>();        // table -> last id given (ids are not reused)
    private final Map<String, Integer> sessions = new HashMap<>();       // juid -> userId
    private final Map<String, JsonObject> smsSessions = new HashMap<>(); // smsSessionId -> {mobile,code,type,expires}
    final Map<String, String> smsOutbox = new HashMap<>();               // mobile -> last code sent by SMS
    private final Map<String, String> wxTokens = new HashMap<>();        // WeChat access_token -> openid
    final Map<String, byte[]> files = new HashMap<>();                  // uploaded files by key
    final Map<String, String> fileTypes = new HashMap<>();

    Backend() {
        reset();
        registerAccount();
        registerFoodCircle();
        registerMine();
        registerGroupsAndClubs();
    }

    /** Drops everything stored since start and loads the seed again. */
    synchronized void reset() {
        tables = new LinkedHashMap<>();
        InputStream in = Backend.class.getResourceAsStream(SEED);
        if (in == null) throw new IllegalStateException("seed not on the class path: " + SEED);
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) rows.add(relativeDates(el.getAsJsonObject()));
            tables.put(e.getKey(), rows);
        }
        lastIds.clear();
        sessions.clear();
        smsSessions.clear();
        smsOutbox.clear();
        wxTokens.clear();
        files.clear();
        fileTypes.clear();
    }

    /** Answers an API call; null when no such endpoint exists. */
    synchronized JsonObject call(String name, Req r) {
        Handler h = routes.get(name);
        if (h == null) return null;
        try {
            return h.handle(r);
        } catch (ApiError e) {
            return fail(e.getMessage());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static final Pattern REL = Pattern.compile("@now([+-])(\\d+)([dh])");

    private static JsonObject relativeDates(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = REL.matcher(v.getAsString());
                if (m.matches()) {
                    long unit = "d".equals(m.group(3)) ? 86400000L : 3600000L;
                    long off = Long.parseLong(m.group(2)) * unit * ("-".equals(m.group(1)) ? -1 : 1);
                    e.setValue(new JsonPrimitive(date(System.currentTimeMillis() + off)));
                }
            }
        }
        return o;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("appcode", 1);
        o.addProperty("appmsg", "成功");
        return o;
    }

    static JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    static JsonObject okMsg(String msg, Object data) {
        JsonObject o = data == null ? ok() : ok(data);
        o.addProperty("appmsg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("appcode", 0);
        o.addProperty("appmsg", msg);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number from text: whole numbers stay whole. */
    static JsonPrimitive num(String text) {
        try {
            double v = Double.parseDouble(text.trim());
            return v == Math.rint(v) ? new JsonPrimitive((long) v) : new JsonPrimitive(v);
        } catch (RuntimeException e) {
            return new JsonPrimitive(0);
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement v = from.get(k);
            to.add(k, v == null || v.isJsonNull() ? new JsonPrimitive("") : v.deepCopy());
        }
    }

    List<JsonObject> t(String name) {
        List<JsonObject> l = tables.get(name);
        if (l == null) tables.put(name, l = new ArrayList<>());
        return l;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table)) if (p.test(o)) return o;
        return null;
    }

    JsonObject byId(String table, String key, int id) {
        return id == 0 ? null : first(table, o -> n(o, key) == id);
    }

    int count(String table, Predicate<JsonObject> p) {
        return (int) t(table).stream().filter(p).count();
    }

    /** Adds a row with the next free id under idKey and the creation date. */
    JsonObject insert(String table, String idKey, JsonObject row) {
        int max = lastIds.getOrDefault(table, 0);
        for (JsonObject o : t(table)) max = Math.max(max, n(o, idKey));
        lastIds.put(table, max + 1);
        row.addProperty(idKey, max + 1);
        if (!row.has("createDate")) row.addProperty("createDate", now());
        t(table).add(row);
        return row;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static List<Integer> ids(String joined) {
        List<Integer> l = new ArrayList<>();
        for (String x : joined.split("[,;\\s]+")) {
            try {
                if (!x.isEmpty()) l.add(Integer.parseInt(x));
            } catch (NumberFormatException ignored) {
            }
        }
        return l;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha1Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String url(Req r, String key) {
        if (key == null || key.isEmpty()) return "";
        if (key.startsWith("http://") || key.startsWith("https://")) return key;
        return r.base + "files/" + key;
    }

    static JsonArray urls(Req r, JsonElement keys) {
        JsonArray a = new JsonArray();
        if (keys != null && keys.isJsonArray()) for (JsonElement k : keys.getAsJsonArray()) a.add(url(r, k.getAsString()));
        return a;
    }

    static String require(String value, String msg) {
        if (value == null || value.trim().isEmpty()) throw new ApiError(msg);
        return value.trim();
    }

    /** pageNum is 1-based (0 or less reads as 1); a pageSize of 0 or less means all rows. */
    static JsonObject page(Req r, List<JsonObject> rows) {
        int num = Math.max(1, r.i("pageNum", 1)), size = r.i("pageSize", 10), total = rows.size();
        List<JsonObject> sub = size <= 0 ? rows
                : rows.subList((int) Math.min((long) (num - 1) * size, total), (int) Math.min((long) num * size, total));
        JsonObject data = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject o : sub) a.add(o);
        data.add("rows", a);
        data.addProperty("total", total);
        data.addProperty("pageNum", num);
        data.addProperty("pageSize", size);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    static Comparator<JsonObject> newestFirst(String idKey) {
        return (a, b) -> {
            int c = s(b, "createDate").compareTo(s(a, "createDate"));
            return c != 0 ? c : n(b, idKey) - n(a, idKey);
        };
    }

    static boolean contains(JsonObject o, String like, String... keys) {
        if (like.isEmpty()) return true;
        for (String k : keys) if (s(o, k).contains(like)) return true;
        return false;
    }

    // ------------------------------------------------------------------ users, sessions, SMS

    JsonObject user(int id) {
        return byId("users", "userId", id);
    }

    JsonObject userByAccount(String account) {
        return first("users", u -> s(u, "account").equals(account));
    }

    /** The user of the request's juid, or null. */
    JsonObject viewer(Req r) {
        Integer id = sessions.get(r.p("juid"));
        return id == null ? null : user(id);
    }

    JsonObject me(Req r) {
        JsonObject u = viewer(r);
        if (u == null) throw new ApiError(r.p("juid").isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return u;
    }

    static int uid(JsonObject u) {
        return u == null ? 0 : n(u, "userId");
    }

    String login(JsonObject u) {
        String juid = hex(16);
        sessions.put(juid, uid(u));
        return juid;
    }

    JsonObject juidAnswer(JsonObject u, String msg) {
        JsonObject o = okMsg(msg, null);
        o.addProperty("juid", login(u));
        return o;
    }

    /** Checks and uses up an SMS code issued to this mobile. */
    void checkSms(Req r, String mobile) {
        String code = r.p("smsCode"), sid = r.p("smsSessionId");
        if (sid.isEmpty()) throw new ApiError("请先获取验证码");
        JsonObject sms = smsSessions.get(sid);
        if (sms == null || !s(sms, "mobile").equals(mobile)) throw new ApiError("验证码无效，请重新获取");
        if (System.currentTimeMillis() > sms.get("expires").getAsLong()) {
            smsSessions.remove(sid);
            throw new ApiError("验证码已过期，请重新获取");
        }
        if (!s(sms, "code").equals(code)) throw new ApiError("您输入的验证码不正确");
        smsSessions.remove(sid);
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) throw new ApiError("手机号码格式不正确");
    }

    JsonObject business(JsonObject u) {
        int id = uid(u);
        return first("businesses", b -> n(b, "userId") == id);
    }

    String isBusiness(JsonObject u) {
        JsonObject b = business(u);
        return b != null && "1".equals(s(b, "status")) ? "1" : "0";
    }

    JsonObject follow(int from, int to) {
        return first("follows", f -> n(f, "userId") == from && n(f, "objectId") == to);
    }

    /** The public face of a user, with the viewer's follow state (isFollow/followId/approveId). */
    JsonObject userView(Req r, JsonObject u, JsonObject viewer) {
        JsonObject o = new JsonObject();
        int id = uid(u);
        o.addProperty("userId", id);
        o.addProperty("userid", id);
        copy(u, o, "username", "account", "sex", "isTalent", "isEatTalent", "isFriends", "browseNum");
        o.addProperty("userimg", url(r, s(u, "userimg")));
        o.addProperty("isBusiness", isBusiness(u));
        JsonObject f = viewer == null ? null : follow(uid(viewer), id);
        o.addProperty("isFollow", f != null ? "1" : "0");
        o.addProperty("followId", f != null ? s(f, "followId") : "");
        o.addProperty("approveId", f != null ? s(f, "followId") : "");
        o.addProperty("isMutual", f != null && viewer != null && follow(id, uid(viewer)) != null ? "1" : "0");
        return o;
    }

    void message(int userId, String type, String title, String desc) {
        insert("messages", "msgId", obj("userId", userId, "msgType", type, "msgTitle", title, "msgDesc", desc));
    }

    void bumpHotKey(String type, String content) {
        if (content.isEmpty()) return;
        JsonObject h = first("hotKeys", k -> s(k, "hotType").equals(type) && s(k, "content").equals(content));
        if (h == null) t("hotKeys").add(obj("hotType", type, "content", content, "cout", 1));
        else h.addProperty("cout", n(h, "cout") + 1);
    }

    private void registerAccount() {
        routes.put("getSmsCode", r -> {
            String mobile = require(r.p("mobile"), "请输入手机号"), type = r.p("type");
            checkPhone(mobile);
            boolean registered = userByAccount(mobile) != null;
            if ("0".equals(type) && registered) throw new ApiError("该手机号已注册");
            if ("2".equals(type) && !registered) throw new ApiError("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000)), sid = hex(12);
            smsSessions.put(sid, obj("mobile", mobile, "code", code, "type", type, "expires", System.currentTimeMillis() + 10 * 60000L));
            smsOutbox.put(mobile, code);
            return okMsg("验证码已发送", obj("smsSessionId", sid));
        });
        routes.put("phoneRegister", r -> {
            String account = require(r.p("account"), "请输入手机号码"), password = r.p("password");
            checkPhone(account);
            if (password.length() < 8) throw new ApiError("密码最少8位数");
            if (userByAccount(account) != null) throw new ApiError("该手机号已注册");
            checkSms(r, account);
            insert("users", "userId", obj("account", account, "password", password, "username", "馋猫" + account.substring(7),
                    "userimg", "seed/avatar0_120x120.png", "sex", "0", "isTalent", "0", "isEatTalent", "0", "isFriends", "1",
                    "isPush", "1", "openid", "", "browseNum", 0));
            return okMsg("注册成功", null);
        });
        routes.put("phoneLogin", r -> {
            JsonObject u = userByAccount(require(r.p("account"), "请输入手机号及密码"));
            if (u == null) throw new ApiError("该账号未注册");
            if (s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) throw new ApiError("账号或密码错误");
            return juidAnswer(u, "登录成功");
        });
        routes.put("forgetPwd", r -> {
            String account = require(r.p("account"), "请输入手机号"), password = r.p("password");
            JsonObject u = userByAccount(account);
            if (u == null) throw new ApiError("该手机号未注册");
            if (password.length() < 8) throw new ApiError("密码最少8位数");
            checkSms(r, account);
            u.addProperty("password", password);
            return okMsg("修改成功", null);
        });
        routes.put("checkWeixin", r -> {
            String openid = require(r.p("openid"), "缺少openid");
            boolean reg = first("users", u -> s(u, "openid").equals(openid)) != null;
            return ok(obj("isReg", reg ? "true" : "false"));
        });
        routes.put("weixinLogin", r -> {
            String openid = require(r.p("openid"), "缺少openid");
            JsonObject u = first("users", x -> s(x, "openid").equals(openid));
            if (u == null) throw new ApiError("该微信尚未绑定手机号");
            return juidAnswer(u, "登录成功");
        });
        routes.put("weixinFirstLogin", r -> {
            String openid = require(r.p("openid"), "缺少openid"), account = require(r.p("account"), "请输入手机号");
            checkPhone(account);
            if (first("users", x -> s(x, "openid").equals(openid)) != null) throw new ApiError("该微信已绑定手机号");
            JsonObject u = userByAccount(account);
            if (u != null && !s(u, "openid").isEmpty()) throw new ApiError("该手机号已绑定其他微信");
            checkSms(r, account);
            if (u == null) {
                u = insert("users", "userId", obj("account", account, "password", "", "username", r.p("username").isEmpty() ? "馋猫" + account.substring(7) : r.p("username"),
                        "userimg", r.p("userimg").isEmpty() ? "seed/avatar0_120x120.png" : r.p("userimg"), "sex", "0", "isTalent", "0",
                        "isEatTalent", "0", "isFriends", "1", "isPush", "1", "browseNum", 0));
            }
            u.addProperty("openid", openid);
            return juidAnswer(u, "绑定成功");
        });
        routes.put("getUserInfo", r -> {
            JsonObject u = me(r);
            JsonObject o = userView(r, u, null);
            o.remove("isFollow");
            o.remove("followId");
            o.remove("approveId");
            o.remove("isMutual");
            JsonObject b = business(u);
            o.addProperty("busId", b == null ? 0 : n(b, "busId"));
            o.addProperty("busStatus", b == null ? "" : s(b, "status"));
            copy(u, o, "isPush", "createDate");
            o.addProperty("goldNum", gold(u));
            o.addProperty("rongyunUserId", uid(u));
            return ok(o);
        });
        routes.put("getRongYunToken", r -> {
            JsonObject u = me(r);
            if (!r.p("rongyunUserId").isEmpty() && !r.p("rongyunUserId").equals(String.valueOf(uid(u)))) throw new ApiError("用户不匹配");
            // The token is assembled locally from the user id and random hex rather than issued by
            // RongCloud's server.
            return ok(obj("rongyunToken", "stub-rong-" + uid(u) + "-" + hex(8)));
        });
        routes.put("getUserSetInfo", r -> {
            JsonObject u = me(r);
            return ok(obj("isPush", s(u, "isPush"), "isFriends", s(u, "isFriends")));
        });
        routes.put("updateUserIsPush", r -> flag(r, "isPush"));
        routes.put("updateUserIsFriends", r -> flag(r, "isFriends"));
        routes.put("updateUser", r -> {
            JsonObject u = me(r);
            for (String k : new String[]{"username", "userimg", "sex"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
            return okMsg("修改成功", null);
        });
        routes.put("changeUserPhone", r -> {
            JsonObject u = me(r);
            String oldPhone = require(r.p("oldPhone"), "请输入原手机号"), newPhone = require(r.p("newPhone"), "请输入新手机号");
            if (!s(u, "account").equals(oldPhone)) throw new ApiError("原手机号不正确");
            checkPhone(newPhone);
            if (userByAccount(newPhone) != null) throw new ApiError("新手机号已被注册");
            checkSms(r, oldPhone);
            u.addProperty("account", newPhone);
            return okMsg("换绑成功", null);
        });
        routes.put("getQiNiuToken", r -> ok(obj("qiniuToken", StubServer.uploadToken(3600))));
        routes.put("getShareUrl", r -> ok(obj("shareUrl", r.base + "share")));
    }

    private JsonObject flag(Req r, String key) {
        JsonObject u = me(r);
        String v = r.p(key);
        if (!"0".equals(v) && !"1".equals(v)) throw new ApiError("参数错误");
        u.addProperty(key, v);
        return okMsg("设置成功", null);
    }

    // ------------------------------------------------------------------ 美食圈: posts, recipes, likes, comments, health

    JsonObject coupon(int id) {
        return byId("coupons", "couponsId", id);
    }

    static boolean expired(JsonObject c) {
        return !s(c, "endDate").isEmpty() && s(c, "endDate").compareTo(now()) < 0;
    }

    JsonObject couponView(Req r, JsonObject c) {
        if (c == null) return null;
        JsonObject o = new JsonObject();
        copy(c, o, "couponsId", "userId", "couponsType", "couponsNum", "delicacyId", "createDate", "startDate", "endDate",
                "couponsAmt", "couponsCond1", "couponsCond2", "isDel");
        boolean over = expired(c);
        o.addProperty("isOverd", over ? "1" : "0");
        o.addProperty("isOverdText", over ? "已过期" : "未过期");
        o.addProperty("couponsTypeText", "1".equals(s(c, "couponsType")) ? "折扣券" : "满减券");
        int id = n(c, "couponsId");
        o.addProperty("receiveNum", count("couponUsers", x -> n(x, "couponsId") == id));
        JsonObject owner = user(n(c, "userId")), b = business(owner);
        o.addProperty("busName", b != null ? s(b, "busName") : s(owner, "username"));
        o.addProperty("busImg", url(r, b != null ? s(b, "busImg") : s(owner, "userimg")));
        return o;
    }

    JsonObject approve(int userId, int objectId, String type) {
        return first("approves", a -> n(a, "userId") == userId && n(a, "objectId") == objectId && s(a, "approveType").equals(type));
    }

    int approves(int objectId, String type) {
        return count("approves", a -> n(a, "objectId") == objectId && s(a, "approveType").equals(type));
    }

    int remarks(int themeId, String type) {
        return count("remarks", x -> n(x, "themeId") == themeId && s(x, "remarkType").equals(type));
    }

    int shares(int objectId, String type) {
        return count("shares", x -> n(x, "objectId") == objectId && s(x, "shareType").equals(type));
    }

    /** One post as DelicacyBean / DelicacyListBean / DelicacyDetailBean read it. */
    JsonObject delicacyView(Req r, JsonObject dl, JsonObject viewer) {
        JsonObject poster = user(n(dl, "userId"));
        JsonObject o = userView(r, poster, viewer);
        int id = n(dl, "delicacyId");
        copy(dl, o, "delicacyId", "type", "delicacyDesc", "province", "city", "county", "addr", "labels", "lat", "lng",
                "busName", "busDesc", "isHot", "browseNum", "createDate");
        o.addProperty("addrs", s(dl, "province") + s(dl, "city") + s(dl, "county") + s(dl, "addr"));
        o.add("imgs", urls(r, dl.get("imgs")));
        o.addProperty("busImg", url(r, s(dl, "busImg")));
        o.addProperty("snapNum", approves(id, "1"));
        o.addProperty("commNum", remarks(id, "1"));
        o.addProperty("shareNum", shares(id, "1"));
        JsonObject a = viewer == null ? null : approve(uid(viewer), id, "1");
        o.addProperty("isApprove", a != null ? "1" : "0");
        o.addProperty("approveId", a != null ? s(a, "approveId") : "");
        o.addProperty("isPublish", viewer != null && uid(viewer) == uid(poster) ? "1" : "0");
        JsonObject c1 = coupon(n(dl, "couponsId1")), c2 = coupon(n(dl, "couponsId2"));
        if (c1 != null) o.add("coupons1", couponView(r, c1));
        if (c2 != null) o.add("coupons2", couponView(r, c2));
        boolean claimed = false;
        for (JsonObject c : new JsonObject[]{c1, c2}) {
            int cid = n(c, "couponsId");
            if (c != null && viewer != null && first("couponUsers", x -> n(x, "couponsId") == cid && n(x, "userId") == uid(viewer)) != null) claimed = true;
        }
        o.addProperty("isCoup", claimed ? "1" : "0");
        o.addProperty("isMine", o.get("isPublish").getAsString());
        return o;
    }

    /** A recipe as a DelicacyBean without type (the feed's 食谱 tab). */
    JsonObject cookbookView(Req r, JsonObject cb) {
        JsonObject o = userView(r, user(n(cb, "userId")), null);
        o.remove("isFollow");
        o.remove("followId");
        o.remove("approveId");
        copy(cb, o, "id", "img_width", "img_height", "createDate");
        o.addProperty("delicacyDesc", s(cb, "title"));
        o.addProperty("title", s(cb, "title"));
        o.addProperty("headimg", url(r, s(cb, "headimg")));
        JsonArray imgs = new JsonArray();
        imgs.add(url(r, s(cb, "headimg")));
        o.add("imgs", imgs);
        o.addProperty("isApprove", "0");
        o.addProperty("snapNum", 0);
        o.addProperty("commNum", 0);
        o.addProperty("shareNum", 0);
        return o;
    }

    JsonObject delicacy(Req r, String key) {
        JsonObject dl = byId("delicacies", "delicacyId", r.i(key, 0));
        if (dl == null) throw new ApiError("该动态不存在或已删除");
        return dl;
    }

    /** City of the user's default address, for the 附近 lists; "" when unknown. */
    String homeCity(JsonObject u) {
        int id = uid(u);
        JsonObject a = first("addresses", x -> n(x, "userId") == id && "1".equals(s(x, "isDefault")));
        return a == null ? "" : s(a, "city");
    }

    List<JsonObject> delicacyRows(Req r, Predicate<JsonObject> p, JsonObject viewer) {
        List<JsonObject> l = where("delicacies", p);
        l.sort(newestFirst("delicacyId"));
        return l.stream().map(x -> delicacyView(r, x, viewer)).collect(Collectors.toList());
    }

    JsonObject remarkView(Req r, JsonObject x) {
        JsonObject o = new JsonObject();
        copy(x, o, "remarkId", "themeId", "remarkType", "remark", "starLevel", "createDate", "objectId");
        JsonObject from = user(n(x, "userId")), to = user(n(x, "objectId"));
        o.addProperty("userId", uid(from));
        o.addProperty("sendUserid", uid(from));
        o.addProperty("sendUsername", s(from, "username"));
        o.addProperty("sendUserimg", url(r, s(from, "userimg")));
        o.addProperty("sendAccount", s(from, "account"));
        o.addProperty("sendIsTalent", s(from, "isTalent"));
        o.addProperty("sendIsEatTalent", s(from, "isEatTalent"));
        o.addProperty("objectUserid", uid(to));
        o.addProperty("objectUsername", s(to, "username"));
        o.addProperty("objectUserimg", url(r, s(to, "userimg")));
        o.addProperty("objectAccount", s(to, "account"));
        o.addProperty("remarkObject", s(to, "username"));
        o.addProperty("remarkTypeText", "1".equals(s(x, "remarkType")) ? "美食" : "2".equals(s(x, "remarkType")) ? "美食团" : "健康饮食");
        return o;
    }

    /** Checks that the commented/liked/shared object exists. */
    void checkTheme(String type, int id) {
        boolean exists;
        switch (type) {
            case "1": exists = byId("delicacies", "delicacyId", id) != null; break;
            case "2": exists = byId("groups", "groupId", id) != null; break;
            case "3": exists = first("archives", a -> n(a, "archiveId") == id && "health".equals(s(a, "kind"))) != null; break;
            default: throw new ApiError("类型错误");
        }
        if (!exists) throw new ApiError("内容不存在或已删除");
    }

    JsonObject healthView(Req r, JsonObject a, JsonObject viewer, boolean detail) {
        JsonObject o = new JsonObject();
        int id = n(a, "archiveId");
        copy(a, o, "archiveId", "archiveType", "operId", "isHot", "archiveTitle", "createDate");
        o.addProperty("archiveDesc", detail ? s(a, "archiveDesc") : s(a, "brief"));
        o.addProperty("archiveImg", url(r, s(a, "archiveImg")));
        JsonObject type = byId("healthTypes", "typeId", n(a, "archiveType"));
        o.addProperty("typeName", s(type, "typeName"));
        o.addProperty("snapNum", approves(id, "3"));
        o.addProperty("commNum", remarks(id, "3"));
        o.addProperty("shareNum", shares(id, "2"));
        o.addProperty("browseNum", n(a, "browseNum"));
        JsonObject ap = viewer == null ? null : approve(uid(viewer), id, "3");
        o.addProperty("isApprove", ap != null ? "1" : "0");
        o.addProperty("approveId", ap != null ? s(ap, "approveId") : "");
        return o;
    }

    List<JsonObject> healthRows(Req r, Predicate<JsonObject> p) {
        JsonObject viewer = viewer(r);
        List<JsonObject> l = where("archives", a -> "health".equals(s(a, "kind")) && p.test(a));
        l.sort(newestFirst("archiveId"));
        return l.stream().map(a -> healthView(r, a, viewer, false)).collect(Collectors.toList());
    }

    /** Stores a recipe from the H5 editor; returns its id. */
    synchronized int addCookbook(String juid, String title, String ingredients, String steps, String imageKey) {
        Integer userId = sessions.get(juid);
        if (userId == null) throw new ApiError("请先登录");
        JsonArray st = new JsonArray();
        for (String line : steps.split("\\r?\\n")) if (!line.trim().isEmpty()) st.add(line.trim());
        JsonObject cb = insert("cookbooks", "id", obj("userId", userId, "title", require(title, "请填写菜名"), "ingredients", ingredients,
                "headimg", imageKey.isEmpty() ? "seed/cook0_480x360.png" : imageKey, "img_width", 480, "img_height", 360));
        cb.add("steps", st);
        return n(cb, "id");
    }

    synchronized List<JsonObject> cookbooks() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject cb : t("cookbooks")) {
            JsonObject o = cb.deepCopy();
            o.addProperty("username", s(user(n(cb, "userId")), "username"));
            l.add(o);
        }
        return l;
    }

    private void registerFoodCircle() {
        routes.put("getAllCookbookList", r -> {
            List<JsonObject> l = new ArrayList<>(t("cookbooks"));
            l.sort(newestFirst("id"));
            return page(r, l.stream().map(cb -> cookbookView(r, cb)).collect(Collectors.toList()));
        });
        routes.put("getDelicacyList", r -> {
            JsonObject viewer = viewer(r);
            String like = r.p("descLike"), type = r.p("selectType");
            bumpHotKey("1", like);
            String city = "2".equals(type) ? homeCity(viewer) : "";
            List<JsonObject> rows = delicacyRows(r, x -> contains(x, like, "delicacyDesc", "labels", "addr", "busName")
                    || s(user(n(x, "userId")), "username").contains(like), viewer);
            if ("1".equals(type)) {
                rows.sort((a, b) -> n(b, "isHot") != n(a, "isHot") ? n(b, "isHot") - n(a, "isHot") : n(b, "snapNum") - n(a, "snapNum"));
            } else if ("2".equals(type)) {
                rows.removeIf(x -> s(x, "city").isEmpty() || (!city.isEmpty() && !city.equals(s(x, "city"))));
            }
            return page(r, rows);
        });
        routes.put("getAllDelicacyList", r -> page(r, delicacyRows(r, x -> true, viewer(r))));
        routes.put("getMyDelicacyList", r -> {
            JsonObject u = me(r);
            return page(r, delicacyRows(r, x -> n(x, "userId") == uid(u), u));
        });
        routes.put("getUserDelicacyList", r -> {
            int id = r.i("userId", 0);
            if (user(id) == null) throw new ApiError("用户不存在");
            return page(r, delicacyRows(r, x -> n(x, "userId") == id, viewer(r)));
        });
        routes.put("getDelicacyInfo", r -> {
            JsonObject dl = delicacy(r, "delicacyId");
            dl.addProperty("browseNum", n(dl, "browseNum") + 1);
            JsonObject poster = user(n(dl, "userId"));
            if (poster != null) poster.addProperty("browseNum", n(poster, "browseNum") + 1);
            return ok(delicacyView(r, dl, viewer(r)));
        });
        routes.put("getLabelList", r -> page(r, t("labels")));
        routes.put("addDelicacy", r -> {
            JsonObject u = me(r);
            String type = r.p("type").isEmpty() ? "0" : r.p("type");
            if (!type.matches("[012]")) throw new ApiError("类型错误");
            String desc = require(r.p("delicacyDesc"), "请填写美食详情");
            JsonArray imgs = new JsonArray();
            for (String k : r.all("imgs")) for (String one : k.split(",")) if (!one.trim().isEmpty()) imgs.add(one.trim());
            if ("0".equals(type) && imgs.size() == 0) throw new ApiError("请选择图片");
            JsonObject row = obj("userId", uid(u), "type", type, "delicacyDesc", desc, "province", r.p("province"), "city", r.p("city"),
                    "county", r.p("county"), "addr", r.p("addr"), "lat", "", "lng", "", "labels", r.p("labels"), "isHot", 0, "browseNum", 0);
            row.add("imgs", imgs);
            int c1 = 0, c2 = 0;
            if (!"0".equals(type)) {
                c1 = r.i("couponsId1", 0);
                c2 = r.i("couponsId2", 0);
                for (int cid : new int[]{c1, c2}) {
                    JsonObject c = coupon(cid);
                    if (cid != 0 && (c == null || n(c, "userId") != uid(u))) throw new ApiError("优惠券不存在");
                }
                if (c1 == 0 && c2 == 0) throw new ApiError("请添加优惠券");
                JsonObject b = business(u);
                row.addProperty("busName", r.p("busName").isEmpty() ? s(b, "busName") : r.p("busName"));
                row.addProperty("busDesc", r.p("busDesc"));
                row.addProperty("busImg", r.p("busImg").isEmpty() ? s(b, "busImg") : r.p("busImg"));
            }
            row.addProperty("couponsId1", c1);
            row.addProperty("couponsId2", c2);
            int id = n(insert("delicacies", "delicacyId", row), "delicacyId");
            for (int cid : new int[]{c1, c2}) if (cid != 0) coupon(cid).addProperty("delicacyId", id);
            JsonObject o = okMsg("发布成功", null);
            o.addProperty("delicacyId", id);
            o.addProperty("couponsId", c1 != 0 ? c1 : c2);
            return o;
        });
        routes.put("deleteDelicacy", r -> {
            JsonObject u = me(r);
            List<Integer> ids = ids(r.p("delicacyIds"));
            if (!t("delicacies").removeIf(x -> ids.contains(n(x, "delicacyId")) && n(x, "userId") == uid(u))) throw new ApiError("删除失败");
            return okMsg("删除成功", null);
        });
        routes.put("addApprove", r -> {
            JsonObject u = me(r);
            String type = r.p("approveType");
            int objectId = r.i("objectId", 0);
            checkTheme(type, objectId);
            JsonObject a = approve(uid(u), objectId, type);
            if (a == null) a = insert("approves", "approveId", obj("userId", uid(u), "objectId", objectId, "approveType", type));
            JsonObject o = okMsg("点赞成功", null);
            o.addProperty("approveId", s(a, "approveId"));
            return o;
        });
        routes.put("cancelApprove", r -> {
            JsonObject u = me(r);
            List<Integer> ids = ids(r.p("approveIds"));
            if (!t("approves").removeIf(a -> ids.contains(n(a, "approveId")) && n(a, "userId") == uid(u))) throw new ApiError("取消失败");
            return okMsg("取消点赞", "");
        });
        routes.put("addShare", r -> {
            JsonObject u = me(r);
            String type = r.p("shareType");
            int objectId = r.i("objectId", 0);
            checkTheme("2".equals(type) ? "3" : "1", objectId);
            insert("shares", "shareId", obj("userId", uid(u), "objectId", objectId, "shareType", type));
            return okMsg("分享成功", null);
        });
        routes.put("getRemarkList", r -> {
            int themeId = r.i("themeId", 0);
            String type = r.p("remarkType");
            List<JsonObject> mains = where("remarks", x -> n(x, "themeId") == themeId && s(x, "remarkType").equals(type) && n(x, "mainRemarkId") == 0);
            mains.sort(newestFirst("remarkId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mains) {
                JsonObject o = remarkView(r, m);
                List<JsonObject> subs = where("remarks", x -> n(x, "mainRemarkId") == n(m, "remarkId"));
                subs.sort(Comparator.comparing((JsonObject x) -> s(x, "createDate")));
                JsonArray a = new JsonArray();
                for (JsonObject sub : subs) a.add(remarkView(r, sub));
                o.add("subData", a);
                rows.add(o);
            }
            return page(r, rows);
        });
        routes.put("addThemeRemark", r -> {
            JsonObject u = me(r);
            String type = r.p("remarkType"), text = require(r.p("remark"), "请输入内容");
            int themeId = r.i("themeId", 0);
            checkTheme(type, themeId);
            if ("2".equals(type)) {
                JsonObject order = first("groupOrders", x -> n(x, "groupId") == themeId && n(x, "userId") == uid(u));
                if (order == null || !"2".equals(s(order, "deliveryStatus"))) throw new ApiError("拼团完成后才能评价");
                if ("1".equals(s(order, "isComm"))) throw new ApiError("您已评价过");
                if (r.p("starLevel").isEmpty()) throw new ApiError("请评论星级");
                order.addProperty("isComm", "1");
            }
            JsonObject x = insert("remarks", "remarkId", obj("userId", uid(u), "themeId", themeId, "remarkType", type, "remark", text,
                    "starLevel", r.p("starLevel"), "mainRemarkId", 0, "objectId", 0));
            return okMsg("评论成功", s(x, "remarkId"));
        });
        routes.put("addUserRemark", r -> {
            JsonObject u = me(r);
            String text = require(r.p("remark"), "请输入评论内容");
            JsonObject main = byId("remarks", "remarkId", r.i("mainRemarkId", 0));
            if (main == null || n(main, "mainRemarkId") != 0) throw new ApiError("评论不存在或已删除");
            int to = r.i("objectId", 0) != 0 ? r.i("objectId", 0) : n(main, "userId");
            insert("remarks", "remarkId", obj("userId", uid(u), "themeId", n(main, "themeId"), "remarkType", s(main, "remarkType"),
                    "remark", text, "starLevel", r.p("starLevel"), "mainRemarkId", n(main, "remarkId"), "objectId", to));
            return okMsg("评论成功", null);
        });
        routes.put("deleteRemark", r -> {
            JsonObject u = me(r);
            List<Integer> ids = ids(r.p("remarkIds"));
            List<Integer> gone = where("remarks", x -> ids.contains(n(x, "remarkId")) && n(x, "userId") == uid(u))
                    .stream().map(x -> n(x, "remarkId")).collect(Collectors.toList());
            if (gone.isEmpty()) throw new ApiError("删除失败");
            t("remarks").removeIf(x -> gone.contains(n(x, "remarkId")) || gone.contains(n(x, "mainRemarkId")));
            return okMsg("删除成功", null);
        });
        routes.put("getHealthTypeList", r -> page(r, t("healthTypes").stream().map(x -> {
            JsonObject o = x.deepCopy();
            o.addProperty("typeImg", url(r, s(x, "typeImg")));
            return o;
        }).collect(Collectors.toList())));
        routes.put("getHealthList", r -> {
            String type = r.p("archiveType");
            return page(r, healthRows(r, a -> type.isEmpty() || s(a, "archiveType").equals(type)));
        });
        routes.put("getHealthQueryList", r -> {
            String like = r.p("archiveTitleLike");
            bumpHotKey("4", like);
            return page(r, healthRows(r, a -> contains(a, like, "archiveTitle", "brief")));
        });
        routes.put("getHealthInfo", r -> {
            int id = r.i("archiveId", 0);
            JsonObject a = first("archives", x -> n(x, "archiveId") == id && "health".equals(s(x, "kind")));
            if (a == null) throw new ApiError("文章不存在");
            a.addProperty("browseNum", n(a, "browseNum") + 1);
            return ok(healthView(r, a, viewer(r), true));
        });
        routes.put("getArchiveInfo", r -> {
            JsonObject a = byId("archives", "archiveId", r.i("archiveId", 0));
            if (a == null) throw new ApiError("内容不存在");
            JsonObject o = new JsonObject();
            copy(a, o, "archiveId", "archiveTitle", "archiveDesc", "createDate");
            o.addProperty("archiveImg", url(r, s(a, "archiveImg")));
            return ok(o);
        });
        routes.put("getHotKeyList", r -> {
            String type = hotType(r.p("hotType"));
            List<JsonObject> l = where("hotKeys", k -> type.isEmpty() || s(k, "hotType").equals(type));
            l.sort((a, b) -> n(b, "cout") - n(a, "cout"));
            List<String> keys = new ArrayList<>();
            for (JsonObject k : l.subList(0, Math.min(10, l.size()))) keys.add(s(k, "content"));
            return ok(keys);
        });
    }

    static String hotType(String t) {
        switch (t) {
            case "foodcircle": return "1";
            case "foodgroup": return "2";
            case "club": return "3";
            case "healtheat": case "health": return "4";
            default: return t;
        }
    }

    // ------------------------------------------------------------------ 我的: friends, coupons, gold, addresses, business, messages

    int gold(JsonObject u) {
        int id = uid(u);
        return t("golds").stream().filter(g -> n(g, "userId") == id).mapToInt(g -> n(g, "goldAmt")).sum();
    }

    static List<JsonObject> followedRows(List<JsonObject> rows) {
        for (JsonObject o : rows) o.addProperty("isFollow", "2");
        return rows;
    }

    List<JsonObject> friendRows(Req r, JsonObject me, Predicate<JsonObject> p) {
        List<JsonObject> l = where("users", u -> uid(u) != uid(me) && p.test(u));
        return l.stream().map(u -> userView(r, u, me)).collect(Collectors.toList());
    }

    JsonObject addressView(JsonObject a) {
        JsonObject o = new JsonObject();
        copy(a, o, "addrId", "addressee", "phone", "province", "city", "county", "addr", "isDefault");
        return o;
    }

    JsonObject myAddress(JsonObject u, int id) {
        JsonObject a = byId("addresses", "addrId", id);
        if (a == null || n(a, "userId") != uid(u)) throw new ApiError("地址不存在");
        return a;
    }

    void fillAddress(Req r, JsonObject a) {
        a.addProperty("addressee", require(r.p("addressee"), "请填写联系人"));
        a.addProperty("phone", require(r.p("phone"), "请填写联系电话"));
        a.addProperty("province", require(r.p("province"), "请选择地址"));
        a.addProperty("city", r.p("city"));
        a.addProperty("county", r.p("county"));
        a.addProperty("addr", require(r.p("addr"), "请填写详细地址"));
        if ("1".equals(r.p("isDefault"))) {
            int owner = n(a, "userId");
            for (JsonObject x : t("addresses")) if (n(x, "userId") == owner) x.addProperty("isDefault", "0");
        }
        a.addProperty("isDefault", "1".equals(r.p("isDefault")) ? "1" : "0");
    }

    JsonObject businessView(Req r, JsonObject b) {
        JsonObject o = userView(r, user(n(b, "userId")), null);
        o.remove("isFollow");
        o.remove("followId");
        o.remove("approveId");
        copy(b, o, "busId", "userId", "busName", "busProvince", "busCity", "busCounty", "busAddr", "busContacts", "busPhone",
                "status", "approveDesc", "applyDate", "certDate", "createDate");
        o.addProperty("busImg", url(r, s(b, "busImg")));
        o.addProperty("busCert", url(r, s(b, "busCert")));
        String st = s(b, "status");
        o.addProperty("StatusText", "1".equals(st) ? "已通过" : "-1".equals(st) ? "未通过" : "待审核");
        return o;
    }

    void fillBusiness(Req r, JsonObject b) {
        b.addProperty("busName", require(r.p("busName"), "请输入商家名称"));
        b.addProperty("busProvince", require(r.p("busProvince"), "请补充完整商家地址信息"));
        b.addProperty("busCity", r.p("busCity"));
        b.addProperty("busCounty", r.p("busCounty"));
        b.addProperty("busAddr", require(r.p("busAddr"), "请补充完整商家地址信息"));
        b.addProperty("busContacts", require(r.p("busContacts"), "请输入联系人"));
        b.addProperty("busPhone", require(r.p("busPhone"), "请输入联系方式"));
        b.addProperty("busImg", require(r.p("busImg"), "请选择上传店铺照片"));
        b.addProperty("busCert", require(r.p("busCert"), "请选择上传营业执照"));
        b.addProperty("status", "0");
        b.addProperty("approveDesc", "");
        b.addProperty("applyDate", now());
    }

    List<JsonObject> couponRows(Req r, Predicate<JsonObject> p) {
        List<JsonObject> l = where("coupons", p);
        l.sort(newestFirst("couponsId"));
        return l.stream().map(c -> couponView(r, c)).collect(Collectors.toList());
    }

    /** Coupons the user has claimed, filtered by their claim row. */
    List<JsonObject> claimedRows(Req r, JsonObject u, Predicate<JsonObject> claimAndCoupon) {
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> claims = where("couponUsers", x -> n(x, "userId") == uid(u));
        claims.sort(newestFirst("id"));
        for (JsonObject cl : claims) {
            JsonObject c = coupon(n(cl, "couponsId"));
            if (c == null) continue;
            JsonObject both = c.deepCopy();
            both.addProperty("isUse", s(cl, "isUse"));
            if (claimAndCoupon.test(both)) {
                JsonObject v = couponView(r, c);
                v.addProperty("isUse", s(cl, "isUse"));
                l.add(v);
            }
        }
        return l;
    }

    JsonObject addCoupon(Req r, String type) {
        JsonObject u = me(r);
        int num = r.i("couponsNum", 0);
        if (num <= 0) throw new ApiError("优惠券个数必须大于零");
        String start = require(r.p("startDate"), "请选择日期"), end = require(r.p("endDate"), "请选择日期");
        if (start.compareTo(end) > 0) throw new ApiError("开始时间不能大于结束时间");
        String amt = "0".equals(type) ? require(r.p("couponsAmt"), "请输入优惠金额") : "";
        JsonObject c = insert("coupons", "couponsId", obj("userId", uid(u), "delicacyId", 0, "couponsType", type, "couponsNum", num,
                "couponsAmt", amt, "couponsCond1", require(r.p("couponsCond1"), "请输入优惠条件"), "couponsCond2", require(r.p("couponsCond2"), "请输入优惠条件"),
                "startDate", start, "endDate", end, "isDel", "0"));
        JsonObject o = okMsg("添加成功", null);
        o.addProperty("couponsId", n(c, "couponsId"));
        return o;
    }

    JsonObject goodsOrderView(Req r, JsonObject x) {
        JsonObject g = byId("goods", "goodsId", n(x, "goodsId"));
        JsonObject o = new JsonObject();
        copy(x, o, "orderId", "userId", "goodsId", "address", "phone", "province", "city", "county", "addr", "remark",
                "deliveryStatus", "status", "courier", "logistics", "completeType", "createDate");
        o.addProperty("goodsTitle", s(g, "goodsTitle"));
        o.addProperty("goodsDesc", s(g, "goodsDesc"));
        o.add("goodsPrice", num(s(g, "goodsPrice")));
        o.add("realAmt", num(s(x, "realAmt").isEmpty() ? s(g, "goodsPrice") : s(x, "realAmt")));
        o.add("imgs", urls(r, g == null ? null : g.get("imgs")));
        String ds = s(x, "deliveryStatus");
        o.addProperty("deliveryStatusText", "2".equals(ds) ? "已完成" : "1".equals(ds) ? "已发货" : "待发货");
        o.addProperty("statusText", "1".equals(s(x, "status")) ? "已支付" : "待支付");
        return o;
    }

    JsonObject msgView(JsonObject m) {
        JsonObject o = new JsonObject();
        copy(m, o, "msgId", "msgType", "msgTitle", "msgDesc", "createDate");
        return o;
    }

    List<JsonObject> messages(JsonObject u, String type) {
        List<JsonObject> l = where("messages", m -> s(m, "msgType").equals(type) && (n(m, "userId") == 0 || n(m, "userId") == uid(u)));
        l.sort(newestFirst("msgId"));
        return l.stream().map(this::msgView).collect(Collectors.toList());
    }

    private void registerMine() {
        routes.put("addFollow", r -> {
            JsonObject u = me(r);
            int to = r.i("objectId", 0);
            JsonObject target = user(to);
            if (target == null) throw new ApiError("用户不存在");
            if (to == uid(u)) throw new ApiError("不能关注自己");
            if (follow(uid(u), to) != null) throw new ApiError("您已关注，请勿重复操作");
            if ("0".equals(s(target, "isFriends"))) throw new ApiError("该用户设置了不可添加好友");
            JsonObject f = insert("follows", "followId", obj("userId", uid(u), "objectId", to));
            message(to, "system", s(u, "username") + " 关注了你", "");
            JsonObject o = okMsg("关注成功", null);
            o.addProperty("followId", s(f, "followId"));
            return o;
        });
        routes.put("cancelFollow", r -> {
            JsonObject u = me(r);
            List<Integer> ids = ids(r.p("approveIds"));
            if (!t("follows").removeIf(f -> ids.contains(n(f, "followId")) && n(f, "userId") == uid(u))) throw new ApiError("取消关注失败");
            return okMsg("取消关注成功", null);
        });
        // 我关注的 and 互相关注 (MyFriendsAdapter modes 0 and 2) read isFollow "1" as "no longer followed" and
        // show 取消关注 for any other value; the app itself sets "2" after a follow there. 关注我的 reads "1" = followed.
        routes.put("getMyFollowList", r -> {
            JsonObject u = me(r);
            return page(r, followedRows(friendRows(r, u, x -> follow(uid(u), uid(x)) != null)));
        });
        routes.put("getFollowMyList", r -> {
            JsonObject u = me(r);
            return page(r, friendRows(r, u, x -> follow(uid(x), uid(u)) != null));
        });
        routes.put("getMutualFollowList", r -> {
            JsonObject u = me(r);
            return page(r, followedRows(friendRows(r, u, x -> follow(uid(x), uid(u)) != null && follow(uid(u), uid(x)) != null)));
        });
        routes.put("getRecommendingList", r -> {
            JsonObject u = me(r);
            List<JsonObject> rows = friendRows(r, u, x -> true);
            rows.sort((a, b) -> n(b, "browseNum") - n(a, "browseNum"));
            return page(r, rows);
        });
        routes.put("getAddressBook", r -> {
            JsonObject u = me(r);
            List<JsonObject> l = new ArrayList<>();
            for (String mobile : r.p("mobiles").split("[,;\\s]+")) {
                JsonObject x = mobile.isEmpty() ? null : userByAccount(mobile);
                if (x == null || uid(x) == uid(u)) continue;
                JsonObject o = userView(r, x, u);
                o.addProperty("mobile", mobile);
                o.addProperty("isApprove", o.get("isFollow").getAsString());
                l.add(o);
            }
            return ok(l);
        });
        routes.put("sendInviteSms", r -> {
            JsonObject u = me(r);
            List<String> sent = new ArrayList<>();
            for (String m : r.p("mobiles").split("[,;\\s]+")) if (m.matches("1[3-9]\\d{9}")) sent.add(m);
            if (sent.isEmpty()) throw new ApiError("手机号码不正确");
            for (String m : sent) insert("invites", "inviteId", obj("userId", uid(u), "mobile", m));
            return okMsg("已发送短信至好友手机", null);
        });
        routes.put("getMyCouponsList", r -> {
            JsonObject u = me(r);
            return page(r, couponRows(r, c -> n(c, "userId") == uid(u) && "0".equals(s(c, "isDel")) && !expired(c)));
        });
        routes.put("getMyReceiveCouponsList", r -> {
            JsonObject u = me(r);
            return page(r, claimedRows(r, u, c -> "0".equals(s(c, "isUse")) && !expired(c) && "0".equals(s(c, "isDel"))));
        });
        routes.put("getMyOverdueCouponsList", r -> {
            JsonObject u = me(r);
            return page(r, claimedRows(r, u, c -> !"0".equals(s(c, "isUse")) || expired(c) || !"0".equals(s(c, "isDel"))));
        });
        routes.put("getMerchantsCouponsList", r -> {
            int owner = r.i("userId", 0);
            return page(r, couponRows(r, c -> n(c, "userId") == owner && "0".equals(s(c, "isDel")) && !expired(c)));
        });
        routes.put("receiveCoupUser", r -> {
            JsonObject u = me(r);
            JsonObject c = coupon(r.i("couponsId", 0));
            if (c == null || !"0".equals(s(c, "isDel"))) throw new ApiError("优惠券不存在");
            if (expired(c)) throw new ApiError("优惠券已过期");
            int cid = n(c, "couponsId");
            if (first("couponUsers", x -> n(x, "couponsId") == cid && n(x, "userId") == uid(u)) != null) throw new ApiError("您已领取过该优惠券");
            if (count("couponUsers", x -> n(x, "couponsId") == cid) >= n(c, "couponsNum")) throw new ApiError("优惠券已领完");
            insert("couponUsers", "id", obj("couponsId", cid, "userId", uid(u), "isUse", "0"));
            return okMsg("领取成功", null);
        });
        routes.put("useCoupUser", r -> {
            JsonObject u = me(r);
            int cid = r.i("couponsId", 0);
            JsonObject cl = first("couponUsers", x -> n(x, "couponsId") == cid && n(x, "userId") == uid(u));
            if (cl == null) throw new ApiError("您未领取该优惠券");
            if (!"0".equals(s(cl, "isUse"))) throw new ApiError("该优惠券已使用");
            if (expired(coupon(cid))) throw new ApiError("优惠券已过期");
            cl.addProperty("isUse", "1");
            cl.addProperty("useDate", now());
            return okMsg("使用成功", null);
        });
        routes.put("deleteCoupons", r -> {
            JsonObject u = me(r);
            List<Integer> ids = ids(r.p("couponsIds"));
            List<JsonObject> mine = where("coupons", c -> ids.contains(n(c, "couponsId")) && n(c, "userId") == uid(u) && "0".equals(s(c, "isDel")));
            if (mine.isEmpty()) throw new ApiError("取消失败");
            for (JsonObject c : mine) c.addProperty("isDel", "1");
            return okMsg("取消成功", null);
        });
        routes.put("addCoupons1", r -> addCoupon(r, "0"));
        routes.put("addCoupons2", r -> addCoupon(r, "1"));
        routes.put("getMyCouponsAndGoldInfo", r -> {
            JsonObject u = me(r);
            int coupons = claimedRows(r, u, c -> "0".equals(s(c, "isUse")) && !expired(c) && "0".equals(s(c, "isDel"))).size();
            return ok(obj("couponsNum", coupons, "goldNum", gold(u)));
        });
        routes.put("getMyGoldList", r -> {
            JsonObject u = me(r);
            List<JsonObject> l = where("golds", g -> n(g, "userId") == uid(u));
            l.sort(newestFirst("goldId"));
            return page(r, l);
        });
        routes.put("getGoodsList", r -> {
            String like = r.p("goodsTitleLike");
            List<JsonObject> l = where("goods", g -> contains(g, like, "goodsTitle"));
            return page(r, l.stream().map(g -> {
                JsonObject o = g.deepCopy();
                o.add("imgs", urls(r, g.get("imgs")));
                return o;
            }).collect(Collectors.toList()));
        });
        routes.put("addGoodsOrder", r -> {
            JsonObject u = me(r);
            JsonObject g = byId("goods", "goodsId", r.i("goodsId", 0));
            if (g == null) throw new ApiError("商品不存在");
            int price = n(g, "goodsPrice");
            if (gold(u) < price) throw new ApiError("金币不足");
            insert("goodsOrders", "orderId", obj("userId", uid(u), "goodsId", n(g, "goodsId"), "address", require(r.p("address"), "请选择地址"),
                    "phone", require(r.p("phone"), "请选择地址"), "province", r.p("province"), "city", r.p("city"), "county", r.p("county"),
                    "addr", require(r.p("addr"), "请选择地址"), "remark", r.p("remark"), "deliveryStatus", "0", "status", "1",
                    "courier", "", "logistics", "", "completeType", "0", "realAmt", price));
            insert("golds", "goldId", obj("userId", uid(u), "goldAmt", -price, "goldDesc", "兑换" + s(g, "goodsTitle")));
            return okMsg("兑换成功", null);
        });
        routes.put("getMyGoodsOrder", r -> {
            JsonObject u = me(r);
            List<JsonObject> l = where("goodsOrders", x -> n(x, "userId") == uid(u));
            l.sort(newestFirst("orderId"));
            return page(r, l.stream().map(x -> goodsOrderView(r, x)).collect(Collectors.toList()));
        });
        routes.put("getMyHistoryGoodsOrder", r -> {
            JsonObject u = me(r);
            List<JsonObject> l = where("goodsOrders", x -> n(x, "userId") == uid(u) && "2".equals(s(x, "deliveryStatus")));
            l.sort(newestFirst("orderId"));
            return page(r, l.stream().map(x -> goodsOrderView(r, x)).collect(Collectors.toList()));
        });
        routes.put("getMyAddrsList", r -> {
            JsonObject u = me(r);
            List<JsonObject> l = where("addresses", a -> n(a, "userId") == uid(u));
            l.sort((a, b) -> !s(a, "isDefault").equals(s(b, "isDefault")) ? s(b, "isDefault").compareTo(s(a, "isDefault")) : n(b, "addrId") - n(a, "addrId"));
            return page(r, l.stream().map(this::addressView).collect(Collectors.toList()));
        });
        routes.put("addAddrs", r -> {
            JsonObject u = me(r);
            JsonObject a = obj("userId", uid(u));
            boolean firstOne = count("addresses", x -> n(x, "userId") == uid(u)) == 0;
            fillAddress(r, a);
            if (firstOne) a.addProperty("isDefault", "1");
            insert("addresses", "addrId", a);
            return okMsg("添加成功", s(a, "addrId"));
        });
        routes.put("updateAddrs", r -> {
            JsonObject a = myAddress(me(r), r.i("addrId", 0));
            fillAddress(r, a);
            return okMsg("更新成功", s(a, "addrId"));
        });
        routes.put("deleteAddrs", r -> {
            JsonObject u = me(r);
            List<Integer> ids = ids(r.p("addrIds"));
            if (!t("addresses").removeIf(a -> ids.contains(n(a, "addrId")) && n(a, "userId") == uid(u))) throw new ApiError("删除失败");
            return okMsg("删除成功", "");
        });
        routes.put("getBusinessInfo", r -> {
            if (r.p("busId").isEmpty()) return ok();
            JsonObject b = byId("businesses", "busId", r.i("busId", 0));
            if (b == null) throw new ApiError("商家信息不存在");
            return ok(businessView(r, b));
        });
        routes.put("getMyBusinessList", r -> {
            JsonObject u = me(r);
            return page(r, where("businesses", b -> n(b, "userId") == uid(u)).stream().map(b -> businessView(r, b)).collect(Collectors.toList()));
        });
        routes.put("addBusiness", r -> {
            JsonObject u = me(r);
            if (business(u) != null) throw new ApiError("您已提交过商家认证，请修改原认证信息");
            JsonObject b = obj("userId", uid(u), "certDate", "");
            fillBusiness(r, b);
            insert("businesses", "busId", b);
            message(uid(u), "system", "商家认证已提交，请等待审核", "");
            return okMsg("提交成功", s(b, "busId"));
        });
        routes.put("updateBusiness", r -> {
            JsonObject u = me(r);
            JsonObject b = byId("businesses", "busId", r.i("busId", 0));
            if (b == null || n(b, "userId") != uid(u)) throw new ApiError("商家信息不存在");
            fillBusiness(r, b);
            return okMsg("修改成功", s(b, "busId"));
        });
        routes.put("getGourmetAssistantList", r -> {
            List<JsonObject> l = where("archives", a -> "assistant".equals(s(a, "kind")));
            l.sort(newestFirst("archiveId"));
            return page(r, l.stream().map(a -> {
                JsonObject o = new JsonObject();
                copy(a, o, "archiveId", "archiveTitle", "archiveDesc", "createDate");
                o.addProperty("archiveImg", url(r, s(a, "archiveImg")));
                return o;
            }).collect(Collectors.toList()));
        });
        routes.put("getGroupMsgList", r -> page(r, messages(me(r), "group")));
        routes.put("appSystemMsgList", r -> page(r, messages(me(r), "system")));
    }

    // ------------------------------------------------------------------ 美食团 and 俱乐部

    JsonObject group(Req r, String key) {
        JsonObject g = byId("groups", "groupId", r.i(key, 0));
        if (g == null) throw new ApiError("美食团不存在");
        return g;
    }

    int joiners(JsonObject g) {
        int id = n(g, "groupId");
        return count("groupOrders", o -> n(o, "groupId") == id && !"1".equals(s(o, "isCreate")) && !"-2".equals(s(o, "deliveryStatus")));
    }

    static String groupStatusText(String st) {
        switch (st) {
            case "-2": return "拼团失败";
            case "-1": return "审核不通过";
            case "0": return "待审核";
            case "1": return "拼团中";
            default: return "拼团完成";
        }
    }

    /** One deal as GroupBean / GroupInfoBean / MyGroupBean read it. */
    JsonObject groupView(Req r, JsonObject g, JsonObject viewer) {
        JsonObject o = new JsonObject();
        int id = n(g, "groupId");
        copy(g, o, "groupId", "userId", "groupTitle", "groupDesc", "eatDate", "groupNum", "phone", "cuisine", "province", "city",
                "county", "busAddr", "busName", "busDesc", "status", "approvalDesc", "createDate");
        o.add("originalPrice", num(s(g, "originalPrice")));
        o.add("currentPrice", num(s(g, "currentPrice")));
        o.addProperty("busLogo", url(r, s(g, "busLogo")));
        o.addProperty("vacancyNum", Math.max(0, n(g, "groupNum") - joiners(g)));
        o.addProperty("statusText", groupStatusText(s(g, "status")));
        JsonArray imgs = new JsonArray();
        JsonElement dishes = g.get("dishes");
        if (dishes != null && dishes.isJsonArray()) for (JsonElement e : dishes.getAsJsonArray()) {
            JsonObject dish = e.getAsJsonObject();
            imgs.add(obj("picUrl", url(r, s(dish, "picUrl")), "picTitle", s(dish, "picTitle")));
        }
        if (imgs.size() == 0) imgs.add(obj("picUrl", url(r, s(g, "busLogo")), "picTitle", s(g, "busName")));
        o.add("imgs", imgs);
        o.addProperty("snapNum", n(g, "snapNum"));
        o.addProperty("shareNum", n(g, "shareNum"));
        o.addProperty("commNum", remarks(id, "2"));
        JsonObject mine = viewer == null ? null : first("groupOrders", x -> n(x, "groupId") == id && n(x, "userId") == uid(viewer));
        o.addProperty("isJoin", mine != null && !"1".equals(s(mine, "isCreate")) ? "1" : "0");
        return o;
    }

    JsonObject groupOrderView(Req r, JsonObject order, JsonObject viewer) {
        JsonObject g = byId("groups", "groupId", n(order, "groupId"));
        JsonObject o = groupView(r, g, viewer);
        copy(order, o, "orderId", "isCreate", "deliveryStatus", "isAgree", "isComm", "payStatus", "payType");
        o.addProperty("statusText", groupStatusText(s(order, "deliveryStatus")));
        return o;
    }

    List<JsonObject> myOrders(Req r, JsonObject u, Predicate<JsonObject> p) {
        List<JsonObject> l = where("groupOrders", o -> n(o, "userId") == uid(u) && p.test(o));
        l.sort(newestFirst("orderId"));
        return l.stream().map(o -> groupOrderView(r, o, u)).collect(Collectors.toList());
    }

    JsonObject myOrder(Req r, JsonObject u) {
        int gid = r.i("groupId", 0);
        JsonObject o = first("groupOrders", x -> n(x, "groupId") == gid && n(x, "userId") == uid(u));
        if (o == null) throw new ApiError("订单不存在");
        return o;
    }

    JsonObject wechatOrder(String orderNo, double amount) {
        String nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + orderNo + hex(4);
        // prepayid is made up here rather than obtained from a WeChat Pay unified order. sign is
        // SHA-1 of the prepay id, nonce, timestamp and amount, cut to 32 upper-case hex digits.
        // That is not WeChat Pay's signature, which covers the sorted fields and the merchant key.
        return obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "sign", sha1Hex(prepay + nonce + ts + amount).substring(0, 32).toUpperCase());
    }

    static String aliOrder(String orderNo, double amount, String subject) {
        // Alipay's app payment expects orderInfo as a signed query string (app_id, method,
        // biz_content, sign and more). This gives only the JSON of the order fields, with no
        // signature.
        return GSON.toJson(obj("out_trade_no", orderNo, "total_amount", String.format("%.2f", amount), "subject", subject, "product_code", "QUICK_MSECURITY_PAY"));
    }

    JsonObject clubView(Req r, JsonObject c, JsonObject viewer) {
        JsonObject o = new JsonObject();
        int id = n(c, "clubId");
        copy(c, o, "clubId", "clubName", "clubDesc", "userId", "createDate");
        o.addProperty("clubImg", url(r, s(c, "clubImg")));
        o.addProperty("memberNum", count("clubUsers", x -> n(x, "clubId") == id));
        JsonObject m = viewer == null ? null : first("clubUsers", x -> n(x, "clubId") == id && n(x, "userId") == uid(viewer));
        o.addProperty("isJoin", m != null ? "1" : "0");
        o.addProperty("clubUserId", m != null ? n(m, "clubUserId") : 0);
        return o;
    }

    /** A talent as FoodStarBean reads it: the user plus their latest post and open deal. */
    JsonObject starView(Req r, JsonObject u, JsonObject viewer) {
        JsonObject o = userView(r, u, viewer);
        int id = uid(u);
        List<JsonObject> posts = where("delicacies", x -> n(x, "userId") == id);
        posts.sort(newestFirst("delicacyId"));
        List<JsonObject> groups = where("groups", g -> n(g, "userId") == id && "1".equals(s(g, "status")));
        groups.sort(newestFirst("groupId"));
        JsonObject post = posts.isEmpty() ? null : posts.get(0), g = groups.isEmpty() ? null : groups.get(0);
        o.addProperty("delicacyId", n(post, "delicacyId"));
        o.addProperty("groupId", n(g, "groupId"));
        o.addProperty("groupNum", groups.size());
        String img = "";
        if (post != null && post.get("imgs").getAsJsonArray().size() > 0) img = post.get("imgs").getAsJsonArray().get(0).getAsString();
        else if (post != null) img = s(post, "busImg");
        else if (g != null) img = s(g, "busLogo");
        o.addProperty("imgUrl", url(r, img));
        return o;
    }

    List<JsonObject> talents(Req r, String flag) {
        JsonObject viewer = viewer(r);
        String like = r.p("usernameLike");
        List<JsonObject> l = where("users", u -> "1".equals(s(u, flag)) && s(u, "username").contains(like));
        l.sort((a, b) -> n(b, "browseNum") - n(a, "browseNum"));
        return l.stream().map(u -> starView(r, u, viewer)).collect(Collectors.toList());
    }

    private void registerGroupsAndClubs() {
        routes.put("getCuisineList", r -> page(r, t("cuisines")));
        routes.put("getGroupList", r -> {
            JsonObject viewer = viewer(r);
            String like = r.p("groupTitle"), city = "1".equals(r.p("selectType")) ? homeCity(viewer) : "";
            bumpHotKey("2", like);
            List<JsonObject> l = where("groups", g -> "1".equals(s(g, "status")) && contains(g, like, "groupTitle", "groupDesc", "busName", "cuisine")
                    && (city.isEmpty() || city.equals(s(g, "city"))));
            l.sort("1".equals(r.p("selectType")) ? Comparator.comparing((JsonObject g) -> s(g, "eatDate")) : newestFirst("groupId"));
            return page(r, l.stream().map(g -> groupView(r, g, viewer)).collect(Collectors.toList()));
        });
        routes.put("getGroupInfo", r -> {
            JsonObject g = group(r, "groupId");
            g.addProperty("snapNum", n(g, "snapNum") + 1);
            return ok(groupView(r, g, viewer(r)));
        });
        routes.put("addGroup", r -> {
            JsonObject u = me(r);
            int num = r.i("groupNum", 0);
            if (num <= 0) throw new ApiError("参团人数必须大于零");
            JsonArray dishes = new JsonArray();
            try {
                JsonElement e = JsonParser.parseString(r.p("dishes"));
                if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) {
                    JsonObject dish = x.getAsJsonObject();
                    if (s(dish, "picUrl").isEmpty() || s(dish, "picTitle").isEmpty()) throw new ApiError("请菜品信息补充完整");
                    dishes.add(obj("picUrl", s(dish, "picUrl"), "picTitle", s(dish, "picTitle")));
                }
            } catch (RuntimeException e) {
                if (e instanceof ApiError) throw e;
                throw new ApiError("菜品信息格式不正确");
            }
            JsonObject g = obj("userId", uid(u), "groupTitle", require(r.p("groupTitle"), "请输入拼团标题"), "groupDesc", require(r.p("groupDesc"), "请输入拼团介绍"),
                    "originalPrice", num(require(r.p("originalPrice"), "请输入原价")), "currentPrice", num(require(r.p("currentPrice"), "请输入现价")),
                    "eatDate", require(r.p("eatDate"), "请选择时间"), "groupNum", num, "phone", require(r.p("phone"), "请输入联系号码"),
                    "cuisine", require(r.p("cuisine"), "请选择菜系分类"), "province", r.p("province"), "city", r.p("city"), "county", r.p("county"),
                    "busAddr", require(r.p("busAddr"), "请输入详细地址"), "busName", require(r.p("busName"), "请输入商家名称"),
                    "busDesc", r.p("busDesc"), "busLogo", require(r.p("busLogo"), "请选择商家LOGO"), "status", "0", "approvalDesc", "", "payStatus", "0");
            g.add("dishes", dishes);
            int id = n(insert("groups", "groupId", g), "groupId");
            insert("groupOrders", "orderId", obj("groupId", id, "userId", uid(u), "isCreate", "1", "payType", "", "payStatus", "0",
                    "deliveryStatus", "0", "isAgree", "0", "isComm", "0"));
            message(uid(u), "group", "“" + s(g, "groupTitle") + "”已提交，支付后进入审核", "");
            JsonObject o = okMsg("创建成功", null);
            o.addProperty("groupId", id);
            return o;
        });
        routes.put("joinGroup", r -> {
            JsonObject u = me(r);
            JsonObject g = group(r, "groupId");
            String payType = "1".equals(r.p("payType")) ? "1" : "0";
            if (n(g, "userId") == uid(u)) throw new ApiError("不能参加自己创建的团");
            if (!"1".equals(s(g, "status"))) throw new ApiError("该团暂不可参加");
            int gid = n(g, "groupId");
            JsonObject order = first("groupOrders", x -> n(x, "groupId") == gid && n(x, "userId") == uid(u) && !"-2".equals(s(x, "deliveryStatus")));
            if (order != null && "1".equals(s(order, "payStatus"))) throw new ApiError("您已参加该团");
            if (order == null) {
                if (n(g, "groupNum") - joiners(g) <= 0) throw new ApiError("拼团已满");
                order = insert("groupOrders", "orderId", obj("groupId", gid, "userId", uid(u), "isCreate", "0", "payStatus", "0",
                        "deliveryStatus", "1", "isAgree", "0", "isComm", "0"));
            }
            order.addProperty("payType", payType);
            String no = "SGJ" + s(order, "orderId") + "T" + System.currentTimeMillis();
            JsonObject data = obj("orderId", n(order, "orderId"));
            if ("1".equals(payType)) data.addProperty("orderInfo", aliOrder(no, d(g, "currentPrice"), s(g, "groupTitle")));
            else data.add("orderInfo", wechatOrder(no, d(g, "currentPrice")));
            return okMsg("下单成功，请支付", data);
        });
        Handler ownerPay = r -> {
            JsonObject u = me(r);
            JsonObject g = group(r, "groupId");
            if (n(g, "userId") != uid(u)) throw new ApiError("只有团长可以支付发布费用");
            if ("1".equals(s(g, "payStatus"))) throw new ApiError("该团已支付");
            return null;
        };
        routes.put("aliPay", r -> {
            ownerPay.handle(r);
            JsonObject g = group(r, "groupId");
            return ok(obj("orderInfo", aliOrder("SGG" + s(g, "groupId") + "T" + System.currentTimeMillis(), d(g, "currentPrice"), s(g, "groupTitle"))));
        });
        routes.put("wxPay", r -> {
            ownerPay.handle(r);
            JsonObject g = group(r, "groupId");
            return ok(obj("orderInfo", wechatOrder("SGG" + s(g, "groupId") + "T" + System.currentTimeMillis(), d(g, "currentPrice"))));
        });
        routes.put("agreeGroup", r -> {
            JsonObject o = myOrder(r, me(r));
            if (!"1".equals(s(o, "deliveryStatus"))) throw new ApiError("当前状态不可操作");
            o.addProperty("isAgree", "1");
            return okMsg("已确认继续拼团", null);
        });
        routes.put("noAgreeGroup", r -> {
            JsonObject o = myOrder(r, me(r));
            if (!"1".equals(s(o, "deliveryStatus"))) throw new ApiError("当前状态不可操作");
            o.addProperty("deliveryStatus", "-2");
            o.addProperty("isAgree", "0");
            if ("1".equals(s(o, "payStatus"))) o.addProperty("payStatus", "2");
            return okMsg("已拒绝本次拼团", null);
        });
        routes.put("completeGroup", r -> {
            JsonObject o = myOrder(r, me(r));
            if (!"1".equals(s(o, "deliveryStatus"))) throw new ApiError("当前状态不可操作");
            o.addProperty("deliveryStatus", "2");
            return okMsg("已确认完成", null);
        });
        routes.put("getMyGroupList", r -> {
            JsonObject u = me(r);
            String type = r.p("selectType");
            return page(r, myOrders(r, u, o -> "1".equals(type) ? "1".equals(s(o, "isCreate")) : !"2".equals(type) || !"1".equals(s(o, "isCreate"))));
        });
        routes.put("getMyHistoryGroupList", r -> {
            JsonObject u = me(r);
            return page(r, myOrders(r, u, o -> Arrays.asList("2", "-2", "-1").contains(s(o, "deliveryStatus"))));
        });
        routes.put("getEatTalentList", r -> page(r, talents(r, "isEatTalent")));
        routes.put("getTalentList", r -> {
            bumpHotKey("3", r.p("usernameLike"));
            return page(r, talents(r, "isTalent"));
        });
        routes.put("getAllClubList", r -> {
            JsonObject viewer = viewer(r);
            String like = r.p("clubNameLike");
            List<JsonObject> l = where("clubs", c -> contains(c, like, "clubName", "clubDesc"));
            l.sort(newestFirst("clubId"));
            return page(r, l.stream().map(c -> clubView(r, c, viewer)).collect(Collectors.toList()));
        });
        routes.put("joinBlub", r -> {
            JsonObject u = me(r);
            int cid = r.i("clubId", 0);
            if (byId("clubs", "clubId", cid) == null) throw new ApiError("俱乐部不存在");
            if (first("clubUsers", x -> n(x, "clubId") == cid && n(x, "userId") == uid(u)) != null) throw new ApiError("您已加入该俱乐部");
            JsonObject m = insert("clubUsers", "clubUserId", obj("clubId", cid, "userId", uid(u), "isAdmin", "0", "isCreate", "0"));
            JsonObject o = okMsg("加入成功", null);
            o.addProperty("clubUserId", n(m, "clubUserId"));
            return o;
        });
        routes.put("signOutBlub", r -> {
            JsonObject u = me(r);
            int id = r.i("clubUserId", 0);
            JsonObject m = byId("clubUsers", "clubUserId", id);
            if (m == null || n(m, "userId") != uid(u)) throw new ApiError("您未加入该俱乐部");
            if ("1".equals(s(m, "isCreate"))) throw new ApiError("创建者不能退出俱乐部");
            t("clubUsers").remove(m);
            JsonObject o = okMsg("已退出俱乐部", null);
            o.addProperty("clubUserId", id);
            return o;
        });
        routes.put("getBlubUserList", r -> {
            JsonObject viewer = viewer(r);
            int cid = r.i("clubId", 0);
            if (byId("clubs", "clubId", cid) == null) throw new ApiError("俱乐部不存在");
            List<JsonObject> l = where("clubUsers", x -> n(x, "clubId") == cid);
            l.sort(Comparator.comparing((JsonObject x) -> s(x, "isCreate")).reversed().thenComparing(x -> n(x, "clubUserId")));
            return page(r, l.stream().map(m -> {
                JsonObject o = userView(r, user(n(m, "userId")), viewer);
                copy(m, o, "clubUserId", "clubId", "isAdmin", "isCreate", "createDate");
                // the member card reads isFriends as "the viewer already follows this member"
                o.addProperty("isFriends", o.get("isFollow").getAsString());
                o.addProperty("isAdminText", "1".equals(s(m, "isAdmin")) ? "管理员" : "成员");
                o.addProperty("isCreateText", "1".equals(s(m, "isCreate")) ? "创建者" : "");
                return o;
            }).collect(Collectors.toList()));
        });
        routes.put("addClub", r -> {
            JsonObject u = me(r);
            String name = require(r.p("clubName"), "请填写俱乐部名称");
            if (first("clubs", c -> s(c, "clubName").equals(name)) != null) throw new ApiError("俱乐部名称已存在");
            JsonObject c = insert("clubs", "clubId", obj("clubName", name, "clubDesc", require(r.p("clubDesc"), "请填写俱乐部简介"),
                    "clubImg", require(r.p("clubImg"), "请选择照片"), "userId", uid(u)));
            insert("clubUsers", "clubUserId", obj("clubId", n(c, "clubId"), "userId", uid(u), "isAdmin", "1", "isCreate", "1"));
            return okMsg("创建成功", s(c, "clubId"));
        });
    }

    // ------------------------------------------------------------------ WeChat sign-in stand-in

    /** sns/oauth2/access_token: a code always maps to the same openid. */
    synchronized JsonObject wechatAccessToken(String code) {
        if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
        // Any non-empty code is accepted, and the same code yields the same openid on every call.
        // WeChat accepts a code for one exchange only and lets it lapse after a few minutes. The
        // token stored here never expires, although expires_in says 7200 seconds. The
        // refresh_token is kept nowhere. The unionid is built from the openid, whereas WeChat's
        // unionid does not derive from the openid.
        String openid = "o" + sha1Hex("wechat:" + code).substring(0, 27), token = hex(20);
        wxTokens.put(token, openid);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", hex(20), "openid", openid, "scope", "snsapi_userinfo",
                "unionid", "u" + openid.substring(1));
    }

    /** sns/userinfo for a token issued above. */
    synchronized JsonObject wechatUserInfo(String base, String token, String openid) {
        if (!openid.equals(wxTokens.get(token))) return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        // sex, language, city, province and country are the same fixed values for every openid,
        // and the nickname is made from the openid's last four characters. WeChat returns the
        // account's own profile instead, and headimgurl here points at this server.
        return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1, "language", "zh_CN",
                "city", "Guangzhou", "province", "Guangdong", "country", "CN", "headimgurl", base + "files/wx/" + openid + "_132x132.png",
                "privilege", new JsonArray(), "unionid", "u" + openid.substring(1));
    }
}
