/*
 * Plain stand-in (stubs/server) for the services the 小馋猫 app talks to, on one local HTTP port (default 8360,
 * bound to 127.0.0.1; the app reads it from the string resource server_url):
 *  - the app's backend: every ApiService endpoint at /<name> (state and answers in Backend, seeded from
 *    stubserver/seed.json on the class path);
 *  - Qiniu form upload: POST / (multipart: token, file, optional key) answers {"key","hash"}; stored files and the
 *    seed's pictures are served under /files/<key>; getQiNiuToken hands out tokens this upload accepts;
 *  - the H5 pages the app opens: /taste-cat-h5/ (#/cookbook/CookbookDetail?id=N and ?juid=..#/cookbook/EditCookbook);
 *  - the two WeChat sign-in calls of LoginActivity: /sns/oauth2/access_token and /sns/userinfo;
 *  - the share page behind getShareUrl: /share.
 * Start: java -cp <classes>:<gson.jar>:stubs/server/resources stubserver.StubServer [port]
 * Tests: StubServer s = StubServer.start(8360); ... s.reset(); ... s.smsCodeSentTo(mobile); ... s.stop();
 * Plain JDK (com.sun.net.httpserver) + Gson; no Android and no app classes.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    public static final int DEFAULT_PORT = 8360;
    static final String ACCESS_KEY = "stubAccessKey";
    static final String SECRET_KEY = "stubSecretKey";
    static final String BUCKET = "smallgreedycat";

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend = new Backend();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port); returns the one already running there in this JVM. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer running = RUNNING.get(port);
        if (running != null) return running;
        StubServer s = new StubServer(port);
        RUNNING.put(port, s);
        if (port == 0) RUNNING.put(s.port(), s);
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8360/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Back to the seed: accounts, logins, SMS codes, uploads and all stored changes are dropped. */
    public void reset() {
        backend.reset();
    }

    /** The SMS outbox: the last code sent to this mobile, or null. */
    public String smsCodeSentTo(String mobile) {
        synchronized (backend) {
            return backend.smsOutbox.get(mobile);
        }
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.values().removeIf(s -> s == this);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("小馋猫 stand-in backend listening on " + s.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            ctype = ctype == null ? "" : ctype;
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (ctype.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), params);

            if (path.equals("/") && ctype.startsWith("multipart/form-data")) {
                upload(ex, multipart(body, ctype));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/taste-cat-h5")) {
                h5(ex, path, params, ctype.startsWith("multipart/form-data") ? multipart(body, ctype) : null, base);
            } else if (path.equals("/sns/oauth2/access_token")) {
                // Only the code parameter is passed on to the backend. The appid, secret and
                // grant_type that WeChat's own access_token endpoint requires are ignored here, so
                // the stub answers a request that WeChat would refuse.
                json(ex, 200, backend.wechatAccessToken(first(params, "code")));
            } else if (path.equals("/sns/userinfo")) {
                json(ex, 200, backend.wechatUserInfo(base, first(params, "access_token"), first(params, "openid")));
            } else if (path.equals("/share")) {
                html(ex, 200, page("小馋猫", "<h2>小馋猫</h2><p>发现一款很热门的美食app：美食圈、美食团、俱乐部，一起来吃！</p>"));
            } else {
                JsonObject answer = backend.call(path.substring(1).trim(), new Backend.Req(params, base));
                if (answer == null) json(ex, 404, Backend.fail("接口不存在: " + path));
                else json(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            json(ex, 500, Backend.fail("服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    static String first(Map<String, List<String>> params, String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** One multipart/form-data part. */
    static final class Part {
        String name = "", filename, contentType = "";
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static Map<String, Part> multipart(byte[] body, String ctype) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(line);
                    if (m.find()) p.name = m.group(1);
                    m = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
                    if (m.find()) p.filename = m.group(1);
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headerEnd + 4, dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            p.data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            parts.put(p.name, p);
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static void json(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Backend.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, int status, String html) throws IOException {
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ Qiniu upload

    static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    static byte[] hmacSha1(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** accessKey:sign:base64url(policy) with scope and deadline, the form the Qiniu SDK's UpToken.parse reads. */
    static String uploadToken(int seconds) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + seconds);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmacSha1(encoded)) + ":" + encoded;
    }

    static boolean validToken(String token) {
        String[] t = token.split(":");
        // The policy is checked only for this stub's access key, a matching HMAC-SHA1 signature
        // and an unexpired deadline. Its scope is never read, so the stub accepts a token for any
        // bucket or key that Qiniu would turn down.
        if (t.length != 3 || !ACCESS_KEY.equals(t[0]) || !b64(hmacSha1(t[2])).equals(t[1])) return false;
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Qiniu's etag: SHA-1 of the data (of the 4 MB blocks' SHA-1s when larger), prefixed and base64url-encoded. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            if (data.length <= block) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x16);
                out.write(sha1.digest(data));
                return b64(out.toByteArray());
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                sha1.update(data, off, Math.min(block, data.length - off));
                all.write(sha1.digest());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x96);
            out.write(sha1.digest(all.toByteArray()));
            return b64(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String store(Part file, String key) {
        String hash = etag(file.data);
        if (key == null || key.isEmpty()) key = hash;
        String type = file.contentType;
        if (type.isEmpty() || type.startsWith("application/octet-stream")) {
            String guess = file.filename == null ? null : URLConnection.guessContentTypeFromName(file.filename);
            type = guess != null ? guess : "application/octet-stream";
        }
        synchronized (backend) {
            backend.files.put(key, file.data);
            backend.fileTypes.put(key, type);
        }
        return key;
    }

    private void upload(HttpExchange ex, Map<String, Part> parts) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        JsonObject o = new JsonObject();
        Part token = parts.get("token"), file = parts.get("file"), key = parts.get("key");
        if (token == null || !validToken(token.text().trim())) {
            o.addProperty("error", "bad token");
            json(ex, 401, o);
            return;
        }
        if (file == null) {
            o.addProperty("error", "file is not specified in multipart");
            json(ex, 400, o);
            return;
        }
        // If the key is already taken, store() puts the new bytes over the old ones without any
        // check. Qiniu treats a token whose scope is only the bucket, as uploadToken builds, as
        // insert-only and rejects different content under an existing key.
        String stored = store(file, key == null ? null : key.text().trim());
        o.addProperty("key", stored);
        o.addProperty("hash", etag(file.data));
        json(ex, 200, o);
    }

    private void file(HttpExchange ex, String key) throws IOException {
        byte[] data;
        String type;
        synchronized (backend) {
            data = backend.files.get(key);
            type = backend.fileTypes.get(key);
        }
        if (data != null) {
            send(ex, 200, type, data);
        } else if (key.startsWith("seed/") || key.startsWith("wx/")) {
            send(ex, 200, "image/png", png(key));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain PNG in a colour taken from the key; "_WxH" in the key gives its size (default 400x300). */
    static byte[] png(String key) {
        int w = 400, h = 300;
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})").matcher(key);
        if (m.find()) {
            w = Math.max(1, Math.min(1024, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1024, Integer.parseInt(m.group(2))));
        }
        int hash = key.hashCode();
        byte r = (byte) (128 + (hash & 0x7f)), g = (byte) (128 + ((hash >> 8) & 0x7f)), b = (byte) (128 + ((hash >> 16) & 0x7f));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int len = data.length;
        out.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    // ------------------------------------------------------------------ H5 pages (taste-cat-h5)

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}img{max-width:100%}"
                + "section{margin-bottom:24px}label{display:block;margin-top:8px}input,textarea{width:100%}</style></head><body>"
                + body + "</body></html>";
    }

    private void h5(HttpExchange ex, String path, Map<String, List<String>> params, Map<String, Part> form, String base) throws IOException {
        if (path.endsWith("/saveCookbook") && form != null) {
            String juid = form.containsKey("juid") ? form.get("juid").text().trim() : "";
            Part image = form.get("image");
            String key = image != null && image.data.length > 0 ? store(image, null) : "";
            try {
                int id = backend.addCookbook(juid, form.containsKey("title") ? form.get("title").text() : "",
                        form.containsKey("ingredients") ? form.get("ingredients").text() : "", form.containsKey("steps") ? form.get("steps").text() : "", key);
                String link = "/taste-cat-h5/?id=" + id + "#/cookbook/CookbookDetail?id=" + id;
                html(ex, 200, page("保存成功", "<h2 id=\"saved\" data-id=\"" + id + "\">保存成功</h2><p><a href=\"" + link + "\">查看食谱</a></p>"));
            } catch (Backend.ApiError e) {
                html(ex, 200, page("保存失败", "<h2 id=\"error\">" + esc(e.getMessage()) + "</h2>"));
            }
            return;
        }
        String onlyId = first(params, "id"), juid = first(params, "juid");
        StringBuilder sb = new StringBuilder("<div id=\"list\"><h2>食谱</h2><ul>");
        List<JsonObject> books = backend.cookbooks();
        for (JsonObject cb : books) {
            String id = Backend.s(cb, "id");
            sb.append("<li><a href=\"#/cookbook/CookbookDetail?id=").append(id).append("\">").append(esc(Backend.s(cb, "title"))).append("</a></li>");
        }
        sb.append("</ul></div>");
        for (JsonObject cb : books) {
            String id = Backend.s(cb, "id");
            if (!onlyId.isEmpty() && !onlyId.equals(id)) continue;
            sb.append("<section class=\"recipe\" id=\"recipe-").append(id).append("\"><h2>").append(esc(Backend.s(cb, "title"))).append("</h2>")
                    .append("<img src=\"").append(esc(Backend.url(new Backend.Req(params, base), Backend.s(cb, "headimg")))).append("\">")
                    .append("<p>作者：").append(esc(Backend.s(cb, "username"))).append("　").append(esc(Backend.s(cb, "createDate"))).append("</p>")
                    .append("<h3>食材</h3><p>").append(esc(Backend.s(cb, "ingredients"))).append("</p><h3>步骤</h3><ol>");
            if (cb.has("steps") && cb.get("steps").isJsonArray()) cb.get("steps").getAsJsonArray().forEach(s -> sb.append("<li>").append(esc(s.getAsString())).append("</li>"));
            sb.append("</ol></section>");
        }
        sb.append("<section id=\"editor\"><h2>发布食谱</h2><form method=\"post\" action=\"/taste-cat-h5/saveCookbook\" enctype=\"multipart/form-data\">")
                .append("<input type=\"hidden\" name=\"juid\" value=\"").append(esc(juid)).append("\">")
                .append("<label>菜名<input name=\"title\" required></label><label>食材<textarea name=\"ingredients\" rows=\"3\"></textarea></label>")
                .append("<label>步骤（每行一步）<textarea name=\"steps\" rows=\"6\"></textarea></label>")
                .append("<label>成品图<input type=\"file\" name=\"image\" accept=\"image/*\"></label><button type=\"submit\">保存</button></form></section>")
                .append("<script>function show(){var h=location.hash,m=/CookbookDetail\\?id=(\\d+)/.exec(h)||/[?&]id=(\\d+)/.exec(location.search),e=/EditCookbook/.test(h);")
                .append("var s=document.querySelectorAll('section.recipe');for(var i=0;i<s.length;i++)s[i].style.display=(m&&s[i].id=='recipe-'+m[1])?'':'none';")
                .append("document.getElementById('editor').style.display=e?'':'none';document.getElementById('list').style.display=(m||e)?'none':'';}")
                .append("window.addEventListener('hashchange',show);show();</script>");
        html(ex, 200, page("小馋猫食谱", sb.toString()));
    }
}
