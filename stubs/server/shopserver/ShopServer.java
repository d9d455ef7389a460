/*
 * Stand-in for the shop's server (https://Api.HOST), which cannot be had: a small HTTPS server on
 * 127.0.0.1 that answers the app's signed form API (/api/app.php), image uploads (/appupload.php)
 * and the movie list (/top250). It keeps codes, accounts, tokens and push settings in memory; the
 * page content comes from stubs/server/shop.json.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    private static final String SECRET = "APP_SECRET_PLACEHOLDER";
    private static final String KEY_PASS = "shopserver";
    private static final String JSON = "application/json; charset=utf-8";
    /** Signed field names per action, in the order LiShiLoader signs them (signcode left out). */
    private static final Map<String, String> SIGNED = new HashMap<>();
    static {
        SIGNED.put("common_mobileCode", "action,mobile,randomstr,yw");
        SIGNED.put("user_register", "action,chkcode,clientId,mobile,password,randomstr");
        SIGNED.put("user_login", "action,clientId,mobile,password,randomstr");
        SIGNED.put("user_login+chkcode", "action,chkcode,clientId,mobile,randomstr");
        SIGNED.put("third_login", "action,bindtype,clientId,randomstr,unionid");
        SIGNED.put("user_forgetpwd", "action,chkcode,clientId,mobile,password,randomstr");
        SIGNED.put("third_bindLogin", "action,bindtype,chkcode,clientId,mobile,randomstr,unionid");
        SIGNED.put("common_upgrade", "action,platform,randomstr,versionCode,versionName");
        SIGNED.put("common_bindClientId", "action,clientId,randomstr,token");
        SIGNED.put("common_push", "action,clientId,optype,randomstr");
        for (String action : new String[]{"ucenter_index", "index_index", "goods_cate", "invest_index", "user_logout"}) {
            SIGNED.put(action, "action,randomstr,token");
        }
    }

    /** An account: its mobile, password and its own mine page (figures included). */
    private static class Account {
        String mobile;
        String password;
        JsonObject page;
    }

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    /** "bindtype:unionid" to mobile. */
    private static final Map<String, String> bindings = new HashMap<>();
    /** Client id to the mobile it is bound to ("" for none). */
    private static final Map<String, String> clients = new HashMap<>();
    private static final Map<String, Integer> pushFlags = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static HttpsServer server;
    private static String base;
    private static JsonObject shop;

    /**
     * Starts the one server of this JVM (later calls do nothing), writes its certificate to the
     * javax.net.ssl trust store and points "lishi.host" at it.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // run from the project's directory, as maven does
            String data = new String(readAll(new FileInputStream("stubs/server/shop.json")), StandardCharsets.UTF_8);
            File dir = Files.createTempDirectory("shopserver").toFile();
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls(dir)));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            // Requests are served one at a time on the dispatcher thread, which takes the daemon
            // flag of the thread that starts it: the server never keeps the JVM alive.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            String host = "127.0.0.1:" + server.getAddress().getPort();
            base = "https://" + host;
            shop = new JsonParser().parse(data.replace("{base}", base)).getAsJsonObject();
            System.setProperty("lishi.host", host);
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    public static String baseUrl() {
        start();
        return base;
    }

    /** The last SMS code issued for mobile (no SMS is sent), or null. */
    public static synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The mobile a push client id is bound to, "" for a client bound to no user, or null. */
    public static synchronized String clientUser(String clientId) {
        return clients.get(clientId);
    }

    /** Makes a key pair and certificate with keytool, and writes the certificate as the trust store. */
    private static SSLContext tls(File dir) throws Exception {
        File keys = new File(dir, "server.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", KEY_PASS, "-keypass", KEY_PASS)
                .redirectErrorStream(true).start();
        String log = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + log);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, KEY_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        String[] defaults = {"trustStore", new File(dir, "trust.p12").getPath(), "trustStorePassword", "changeit",
                "trustStoreType", "PKCS12"};
        for (int i = 0; i < defaults.length; i += 2) {
            if (System.getProperty("javax.net.ssl." + defaults[i]) == null) {
                System.setProperty("javax.net.ssl." + defaults[i], defaults[i + 1]);
            }
        }
        KeyStore trust = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType"));
        trust.load(null, null);
        trust.setCertificateEntry("shop", ks.getCertificate("shop"));
        File trustFile = new File(System.getProperty("javax.net.ssl.trustStore")).getAbsoluteFile();
        trustFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        return context;
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            byte[] body = readAll(ex.getRequestBody());
            if (post && path.equals("/api/app.php")) {
                send(ex, 200, JSON, utf8(api(form(new String(body, StandardCharsets.UTF_8)))));
            } else if (post && path.equals("/appupload.php")) {
                send(ex, 200, JSON, utf8(upload(ex, body)));
            } else if (path.endsWith("/top250")) {
                send(ex, 200, JSON, utf8(movies(form(query == null ? "" : query))));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (uploads.containsKey(path)) {
                send(ex, 200, "image/jpeg", uploads.get(path));
            } else if (path.equals(URI.create(shop.getAsJsonObject("version").get("downloadPath").getAsString()).getPath())) {
                send(ex, 200, "application/vnd.android.package-archive", updatePackage());
            } else {
                send(ex, 404, "text/plain", utf8("no such page: " + path));
            }
        } catch (Exception e) {
            send(ex, e instanceof NumberFormatException ? 400 : 500, "text/plain", utf8(String.valueOf(e)));
        }
    }

    private static String api(Map<String, String> f) throws Exception {
        String action = String.valueOf(f.get("action"));
        String names = SIGNED.get(action.equals("user_login") && f.containsKey("chkcode") ? action + "+chkcode" : action);
        if (names == null) {
            return fail("未知的请求: " + action);
        }
        StringBuilder text = new StringBuilder();
        for (String name : names.split(",")) {
            text.append(name).append(f.containsKey(name) ? f.get(name) : "null");
        }
        if (!md5(text + SECRET).equals(f.get("signcode"))) {
            return reply("SIGN_ERROR", "签名错误", null);
        }
        // An empty token is the logged-out caller; one the server does not know has run out.
        String token = f.get("token");
        boolean loggedOut = empty(token) || token.equals("null");
        Account user = loggedOut ? null : tokens.get(token);
        if (names.endsWith("token") && !loggedOut && user == null
                || loggedOut && (action.equals("ucenter_index") || action.equals("user_logout"))) {
            return reply("TOKEN_OUT", "登录已失效，请重新登录", null);
        }
        String mobile = f.get("mobile");
        String password = f.get("password");
        String clientId = f.get("clientId");
        String unionKey = f.get("bindtype") + ":" + f.get("unionid");
        Account account = mobile == null ? null : accounts.get(mobile);
        JsonObject data = new JsonObject();
        switch (action) {
            case "common_mobileCode":
                // yw: 0 register (a new mobile), 10 reset or code login (a known one), 1 bind
                String yw = f.get("yw");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return fail("请输入正确的手机号码");
                } else if (!"0".equals(yw) && !"1".equals(yw) && !"10".equals(yw)) {
                    return fail("未知的验证码类型");
                } else if (!"1".equals(yw) && "0".equals(yw) != (account == null)) {
                    return fail(account == null ? "该手机号未注册" : "该手机号已注册");
                }
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return reply("SUCC", "验证码已发送", null);
            case "user_register":
            case "user_forgetpwd":
                boolean register = action.equals("user_register");
                if (register != (account == null)) {
                    return fail(register ? "该手机号已注册" : "该手机号未注册");
                } else if (empty(password)) {
                    return fail("请输入密码");
                } else if (!useCode(mobile, f.get("chkcode"))) {
                    return fail("验证码错误");
                }
                account = register ? newAccount(mobile) : account;
                account.password = password;
                return login(account, clientId);
            case "user_login":
                if (account == null) {
                    return fail("该手机号未注册");
                } else if (f.containsKey("chkcode") ? !useCode(mobile, f.get("chkcode"))
                        : account.password == null || !account.password.equals(password)) {
                    return fail(f.containsKey("chkcode") ? "验证码错误" : "手机号或密码错误");
                }
                return login(account, clientId);
            case "third_login":
                if (!bindings.containsKey(unionKey)) {
                    return reply("UNBOUND", "请先绑定手机号", null);
                }
                return login(accounts.get(bindings.get(unionKey)), clientId);
            case "third_bindLogin":
                if (empty(f.get("bindtype")) || empty(f.get("unionid"))) {
                    return fail("绑定失败");
                } else if (!useCode(mobile, f.get("chkcode"))) {
                    return fail("验证码错误");
                }
                bindings.put(unionKey, mobile);
                return login(account != null ? account : newAccount(mobile), clientId);
            case "ucenter_index":
                return reply("SUCC", "", user.page);
            case "index_index":
                data = shop.getAsJsonObject("home").deepCopy();
                data.addProperty("noticeTotal", notices(user));
                return reply("SUCC", "", data);
            case "goods_cate":
                data = shop.getAsJsonObject("category").deepCopy();
                data.addProperty("notice_total", notices(user));
                return reply("SUCC", "", data);
            case "invest_index":
                return reply("SUCC", "", shop.getAsJsonObject("invest"));
            case "common_upgrade":
                JsonObject version = shop.getAsJsonObject("version");
                int appCode = Integer.parseInt(f.get("versionCode"));
                data.addProperty("hasUpdate", version.get("versionCode").getAsInt() > appCode);
                if (version.get("versionCode").getAsInt() > appCode) {
                    JsonObject info = new JsonObject();
                    for (String key : new String[]{"versionName", "description", "downloadPath"}) {
                        info.add(key, version.get(key));
                    }
                    info.addProperty("forcedUpdate", appCode < version.get("minVersionCode").getAsInt());
                    data.add("versionInfo", info);
                }
                return reply("SUCC", "", data);
            case "user_logout":
                tokens.remove(token);
                return reply("SUCC", "已退出登录", null);
            case "common_bindClientId":
                if (empty(clientId)) {
                    return fail("缺少clientId");
                }
                clients.put(clientId, user == null ? "" : user.mobile);
                return reply("SUCC", "绑定成功", null);
            default:
                // common_push: "get" reads the flag of this client (on at first), "set" turns it over
                if (empty(clientId) || !"get".equals(f.get("optype")) && !"set".equals(f.get("optype"))) {
                    return fail("缺少clientId或操作");
                }
                int flag = pushFlags.containsKey(clientId) ? pushFlags.get(clientId) : 1;
                if ("set".equals(f.get("optype"))) {
                    flag = 1 - flag;
                    pushFlags.put(clientId, flag);
                }
                data.addProperty("is_push", flag);
                return reply("SUCC", "", data);
        }
    }

    private static String fail(String result) {
        return reply("FAIL", result, null);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** True when code is the last one issued for mobile; a code serves once. */
    private static boolean useCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private static Account newAccount(String mobile) {
        Account account = new Account();
        account.mobile = mobile;
        account.page = shop.getAsJsonObject("mine").deepCopy();
        account.page.addProperty("nickname", mobile.substring(0, 3) + "****" + mobile.substring(7));
        accounts.put(mobile, account);
        return account;
    }

    private static int notices(Account user) {
        return user == null ? 0 : user.page.get("notice_total").getAsInt();
    }

    /** Issues a new token for account, binds the caller's client id to it and answers UserInfo. */
    private static String login(Account account, String clientId) {
        String token = newId();
        tokens.put(token, account);
        if (!empty(clientId)) {
            clients.put(clientId, account.mobile);
        }
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.add("nickname", account.page.get("nickname"));
        user.add("head", account.page.get("head"));
        user.addProperty("lsmember2018", token);
        user.addProperty("cookie_domain", "127.0.0.1");
        return reply("SUCC", "登录成功", user);
    }

    private static String newId() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private static String upload(HttpExchange ex, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
                if (m.find()) {
                    String value = part.substring(headEnd + 4);
                    value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                    parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }
        Account user = parts.containsKey("token") ? tokens.get(new String(parts.get("token"), StandardCharsets.UTF_8)) : null;
        if (user == null) {
            return reply("TOKEN_OUT", "登录已失效，请重新登录", null);
        } else if (!parts.containsKey("file") || parts.get("file").length == 0) {
            return fail("没有上传文件");
        }
        String path = "/upload/" + newId() + ".jpg";
        uploads.put(path, parts.get("file"));
        JsonObject data = new JsonObject();
        data.addProperty("url", base + path);
        for (String field : new String[]{"thumbs", "rename_w"}) {
            data.addProperty(field, parts.containsKey(field) ? new String(parts.get(field), StandardCharsets.UTF_8) : null);
        }
        return reply("SUCC", "上传成功", data);
    }

    private static String movies(Map<String, String> query) {
        JsonArray all = shop.getAsJsonArray("movies");
        int start = Math.max(0, query.containsKey("start") ? Integer.parseInt(query.get("start")) : 0);
        int count = Math.max(0, query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20);
        JsonArray subjects = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            subjects.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("start", start);
        page.addProperty("count", subjects.size());
        page.addProperty("total", all.size());
        page.add("subjects", subjects);
        return gson.toJson(page);
    }

    /** A plain picture for any image name: one colour taken from the name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0x7f7f7f | 0x404040;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The package of the data file's version: a few KB naming the version, for the download. */
    private static byte[] updatePackage() {
        String name = shop.getAsJsonObject("version").get("versionName").getAsString();
        return utf8(("LiShi " + name + " (shop server stand-in)\n").repeat(256));
    }

    private static String reply(String code, String result, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("result", result);
        if (data != null) {
            reply.add("data", data);
        }
        // Gson escapes quotes and apostrophes, so a reply can be handed to a page's script as is.
        return gson.toJson(reply);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(utf8(text));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
