/*
 * Stand-in for the app's server (the "Diary" service behind com.briletro.journal.riji.utils.Api), which
 * cannot be had. Written from the app's callers: the same routes, params and answers, with real state in
 * memory (uploaded files in a temp dir). SMS codes are printed on the console instead of being sent.
 * Shop items, member benefits and the version on offer come from stubs/server/catalog.json (system
 * property riji.catalog names another file); their images are solid-colour PNGs made here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public class StubServer {
    private static final String AUTH = " user/userAllInfo.do user/updateUserInfo.do user/updateAllUserInfo.do user/updateSign.do"
            + " user/setReadPwd.do user/updateReadPwd.do diary/receiveUserData.do diary/getImgData.do diary/queryAllDiary.do"
            + " sign/register.do sign/query.do member/huiyuan.do shop/consumeCount.do shop/saveCount.do shop/selectCount.do other/feedback.do ";
    private static final Pattern SUFFIX = Pattern.compile("(.*?)(\\d*)");
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
    private final Random rnd = new Random();
    private final JsonObject catalog;
    private final File dir;
    private final Http http;
    private int fileCount;

    static class User {
        String tel, pwd, token, nick, sex, readPwd, readTel, homeAddr, age, email, intro, gxSign, headPhoto, lastSign;
        int vipLevel, signCount, points;
        boolean loggedIn;
        List<JsonObject> diaries = new ArrayList<JsonObject>();
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    }

    private class Http extends NanoHTTPD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession s) {
            return handle(s);
        }
    }

    private StubServer(int port) throws IOException {
        String path = System.getProperty("riji.catalog", "stubs/server/catalog.json");
        catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        dir = Files.createTempDirectory("riji-server").toFile();
        http = new Http(port);
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getListeningPort();
    }

    /** The last SMS code sent to tel, or null. */
    public synchronized String lastCode(String tel) {
        return codes.get(tel);
    }

    /** The only way an account's membership level changes. */
    public synchronized void setVipLevel(String tel, int level) {
        User u = users.get(tel);
        if (u != null) u.vipLevel = level;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("riji.port", 8081);
        StubServer s = start(port);
        System.out.println("http://127.0.0.1:" + s.getPort() + "/Diary/");
        Thread.currentThread().join();
    }

    private synchronized NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession s) {
        try {
            if (!s.getUri().startsWith("/Diary/")) return text(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
            Map<String, String> tmp = new HashMap<String, String>();
            if (s.getMethod() == NanoHTTPD.Method.POST) s.parseBody(tmp);
            // Multipart text parts that carry a Content-Type (android-async-http sends one) land in
            // temp files with a null value; file parts have their file name as value and a field name
            // with the part's number appended after the first one (files, files1, files2...).
            Map<String, String> p = new HashMap<String, String>();
            TreeMap<Integer, String[]> up = new TreeMap<Integer, String[]>();
            for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
                String k = e.getKey(), v = e.getValue().isEmpty() ? null : e.getValue().get(0), f = tmp.get(k);
                if (f == null) {
                    p.put(k, v);
                } else if (v == null) {
                    p.put(k, new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8));
                } else {
                    Matcher m = SUFFIX.matcher(k);
                    m.matches();
                    up.put(m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2)), new String[]{m.group(1), f, v});
                }
            }
            // The login takes its password from a POST body only, never from a URL.
            if (s.getMethod() != NanoHTTPD.Method.POST && s.getUri().equals("/Diary/user/login.do")) p.remove("pwd");
            String host = s.getHeaders().get("host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/Diary/";
            return route(s.getUri().substring(7), p, new ArrayList<String[]>(up.values()), base);
        } catch (Exception e) {
            e.printStackTrace();
            return text(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private NanoHTTPD.Response route(String path, Map<String, String> p, List<String[]> up, String base) throws IOException {
        String tel = p.containsKey("hx_tel") ? p.get("hx_tel") : p.get("tel");
        User u = users.get(tel);
        if (path.startsWith("img/")) return bytes("image/png", png(path.substring(4)));
        if (path.startsWith("files/")) {
            File f = new File(dir, path.substring(6));
            if (path.indexOf('/', 6) >= 0 || !f.isFile()) return text(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
            return bytes(NanoHTTPD.getMimeTypeForFile(f.getName()), Files.readAllBytes(f.toPath()));
        }
        if (path.equals("user/login.do")) {
            String msg = u == null ? "1" : u.pwd == null || !u.pwd.equals(p.get("pwd")) ? "2" : "0";
            return json(m("result", msg.equals("0") ? login(u) : m("message", msg)));
        }
        if (path.equals("user/threeLogin.do")) {
            if (empty(tel)) return json(m("result", m("message", "1")));
            if (u == null) users.put(tel, u = newUser(tel, null));
            return json(m("result", login(u)));
        }
        if (path.equals("user/getCode.do")) {
            if (empty(tel)) return result("1");
            StringBuilder code = new StringBuilder();
            for (int i = 4 + rnd.nextInt(3); i > 0; i--) code.append(rnd.nextInt(10));
            codes.put(tel, code.toString());
            System.out.println("[stub server] SMS to " + tel + ": code " + code);
            return result("0");
        }
        if (path.equals("user/register.do")) {
            if (!codeOk(tel, p.get("smsCode"))) return json(m("result", m("message", "1")));
            if (u != null) return json(m("result", m("message", "2")));
            users.put(tel, u = newUser(tel, p.get("pwd")));
            u.readTel = tel;
            return json(m("result", login(u)));
        }
        if (path.equals("user/changePwd.do")) {
            String msg = !codeOk(tel, p.get("smsCode")) ? "1" : u == null ? "2" : "0";
            if (u != null && msg.equals("0")) u.pwd = p.get("pwd");
            return json(m("result", m("message", msg, "userStatus", "0")));
        }
        if (path.equals("other/update.apk")) {
            String size = catalog.getAsJsonObject("version").get("apkSize").getAsString();
            byte[] apk = new byte[(int) (Double.parseDouble(size.substring(0, size.indexOf('M'))) * 1024 * 1024)];
            apk[0] = 'P';
            apk[1] = 'K';
            return bytes("application/vnd.android.package-archive", apk);
        }
        if (path.equals("other/share.html")) {
            return text(NanoHTTPD.Response.Status.OK, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                    + "<title>日记</title></head><body><h1>日记</h1><p>记录每一天的心情，和朋友一起写日记。</p></body></html>");
        }
        if (path.equals("countbook/queryPlayqueData.do")) return result("0");
        boolean authed = u != null && u.token != null && u.token.equals(p.get("token"));
        if (path.equals("other/checkVersion.do")) {
            // A logged-out client sends an empty tel: it is answered without a token check.
            if (!empty(tel) && !authed) return result("3");
            JsonObject v = catalog.getAsJsonObject("version");
            String ver = p.get("version");
            int code;
            try {
                code = Integer.parseInt(ver.substring(0, ver.indexOf('.')));
            } catch (RuntimeException e) {
                code = 0;
            }
            if (code >= v.get("code").getAsInt()) return result("0");
            return json(m("result", "1", "apkInternal", v.get("apkSize").getAsString()));
        }
        if (!authed) {
            if (!AUTH.contains(" " + path + " ")) return text(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
            boolean obj = path.startsWith("diary/") && !path.equals("diary/receiveUserData.do") || path.equals("sign/query.do") || path.equals("member/huiyuan.do");
            return json(m("result", obj ? m("message", "3") : "3"));
        }
        if (path.equals("user/userAllInfo.do")) {
            return json(m("result", m("nick", u.nick, "sex", u.sex, "readPwd", u.readPwd, "homeAddr", u.homeAddr,
                    "age", u.age, "email", u.email, "intro", u.intro, "signCount", u.signCount, "gxSign", u.gxSign,
                    "vipLevel", u.vipLevel, "headPhoto", u.headPhoto == null ? null : base + u.headPhoto)));
        }
        if (path.equals("user/updateUserInfo.do") || path.equals("user/updateAllUserInfo.do")) {
            u.sex = or(p, "sex", u.sex);
            u.homeAddr = or(p, "homeAddr", u.homeAddr);
            u.email = or(p, "email", u.email);
            u.intro = or(p, "intro", u.intro);
            u.nick = or(p, "nick", u.nick);
            u.age = or(p, "age", u.age);
            if (!up.isEmpty()) u.headPhoto = "files/" + store(up.get(0));
            return result("0");
        }
        if (path.equals("user/updateSign.do")) {
            u.gxSign = p.get("gxSign");
            return result("0");
        }
        if (path.equals("user/setReadPwd.do")) {
            // The number recorded is the phone account's own, or the first one a QQ / WeChat account sets.
            String readTel = p.get("readTel");
            if (u.readTel != null && !u.readTel.equals(readTel)) return result("1");
            if (!codeOk(readTel, p.get("smsCode"))) return result("2");
            u.readTel = readTel;
            u.readPwd = p.get("readPwd");
            return result("0");
        }
        if (path.equals("user/updateReadPwd.do")) {
            if (u.readPwd == null || !u.readPwd.equals(p.get("oldReadPwd"))) return result("1");
            u.readPwd = p.get("readPwd");
            return result("0");
        }
        if (path.equals("diary/receiveUserData.do")) {
            String[] f = up.isEmpty() ? null : up.get(0);
            if (f == null) return result("1");
            u.diaries.clear();
            String data = new String(Files.readAllBytes(Paths.get(f[1])), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data")) {
                u.diaries.add(e.getAsJsonObject());
            }
            return result("0");
        }
        if (path.equals("diary/getImgData.do")) {
            for (int i = 0; i < up.size() && p.containsKey("fileNames[" + i + "]"); i++) {
                String local = p.get("fileNames[" + i + "]"), url = base + "files/" + store(up.get(i));
                for (JsonObject d : u.diaries) {
                    d.addProperty("journal_content", str(d, "journal_content", "").replace(local, url));
                }
            }
            return diaries(u);
        }
        if (path.equals("diary/queryAllDiary.do")) return diaries(u);
        if (path.equals("sign/register.do")) {
            String today = LocalDate.now().toString();
            if (today.equals(u.lastSign)) return result("1");
            u.lastSign = today;
            u.signCount++;
            u.points += catalog.get("signPoints").getAsInt();
            return result("0");
        }
        if (path.equals("sign/query.do")) {
            return json(m("result", m("message", "0", "integral", "" + u.points, "signCount", u.signCount)));
        }
        if (path.equals("member/huiyuan.do")) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement e : catalog.getAsJsonArray("vipWelfare")) {
                JsonObject w = e.getAsJsonObject();
                list.add(m("cname", str(w, "cname", ""), "intro", str(w, "intro", ""),
                        "icon", base + "img/" + str(w, "icon", ""), "img", base + "img/" + str(w, "img", "")));
            }
            return json(m("result", m("message", "0", "resultBean", m("nick", u.nick, "gxSign", u.gxSign, "vipWelfare", list))));
        }
        if (path.equals("shop/consumeCount.do")) {
            List<Object> vip = new ArrayList<Object>(), noVip = new ArrayList<Object>(), lb = new ArrayList<Object>();
            for (JsonElement e : catalog.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                Map<String, Object> item = m("hx_img", base + "img/" + str(it, "hx_img", ""));
                for (String k : new String[]{"hx_commodityName", "hx_commodityMoney", "hx_commodityPrice", "hx_commodityBody", "hx_vip"}) {
                    item.put(k, str(it, k, ""));
                }
                item.put("hx_location", base + str(it, "hx_location", ""));
                ("1".equals(item.get("hx_vip")) ? vip : noVip).add(item);
                if (it.has("banner") && it.get("banner").getAsBoolean()) lb.add(item);
            }
            return result(gson.toJson(m("integral", "" + u.points, "user", u.vipLevel > 0 ? "1" : "0", "vip", vip, "noVip", noVip, "lb", lb)));
        }
        if (path.equals("shop/saveCount.do")) {
            JsonObject item = null;
            for (JsonElement e : catalog.getAsJsonArray("items")) {
                if (str(e.getAsJsonObject(), "hx_commodityName", "").equals(p.get("hx_commodityName"))) item = e.getAsJsonObject();
            }
            if (item == null) return text(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", "{}");
            int cost = Integer.parseInt(str(item, "hx_commodityMoney", "0"));
            if ("1".equals(str(item, "hx_vip", "0")) && u.vipLevel <= 0) return result("2");
            if (u.points < cost) return result("1");
            u.points -= cost;
            u.records.add(m("hx_commodityName", p.get("hx_commodityName"), "hx_consumeDate", now(), "hx_integral", "" + cost,
                    "hx_name", p.get("hx_name"), "hx_telephone", p.get("hx_telephone"), "hx_desc", p.get("hx_desc")));
            return result("0");
        }
        if (path.equals("shop/selectCount.do")) {
            if (u.records.isEmpty()) return result("1");
            int all = 0;
            for (Map<String, Object> r : u.records) all += Integer.parseInt((String) r.get("hx_integral"));
            return result(gson.toJson(m("allMoney", "" + all, "allAccount", "" + u.records.size(), "allShopping", u.records)));
        }
        if (path.equals("other/feedback.do")) {
            Map<String, Object> f = m("tel", tel, "email", p.get("email"), "contact", p.get("contact"),
                    "content", p.get("content"), "type", p.get("type"), "time", now());
            feedback.add(f);
            System.out.println("[stub server] feedback: " + gson.toJson(f));
            return result("0");
        }
        return text(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private User newUser(String tel, String pwd) {
        User u = new User();
        u.tel = tel;
        u.pwd = pwd;
        return u;
    }

    /** A new token for each login; the answer of LOGIN, THREELOGIN and registration. */
    private Map<String, Object> login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> r = m("message", "0", "token", u.token, "skin", "0", "userStatus", "0", "loginFirst", u.loggedIn ? "0" : "1");
        u.loggedIn = true;
        return r;
    }

    private boolean codeOk(String tel, String code) {
        return tel != null && code != null && code.equals(codes.get(tel));
    }

    private NanoHTTPD.Response diaries(User u) {
        List<Object> list = new ArrayList<Object>();
        for (JsonObject d : u.diaries) {
            list.add(m("title", str(d, "journal_name", ""), "body", str(d, "journal_content", ""),
                    "createTime", str(d, "journal_dateTime", ""), "weather", str(d, "weather_index", "0"),
                    "mood", str(d, "mood_index", "0"), "locked", str(d, "lock_index", "0"), "font", str(d, "face_index", "-1"),
                    "fontSize", str(d, "size_index", "-1"), "fontColor", str(d, "color_index", "-1"),
                    "backType", str(d, "bg_is_index", "0"), "backIndex", str(d, "bg_index", "-1")));
        }
        return json(m("result", m("message", "0", "resultBean", list)));
    }

    /** Copies an uploaded part ({field, temp path, file name}) into the server's dir; its new name. */
    private String store(String[] part) throws IOException {
        String name = part[2], ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String stored = "f" + (++fileCount) + ext.replaceAll("[^.A-Za-z0-9]", "");
        Files.copy(Paths.get(part[1]), new File(dir, stored).toPath());
        return stored;
    }

    private byte[] png(String name) throws IOException {
        byte[] b = pngs.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngs.put(name, b = out.toByteArray());
        }
        return b;
    }

    private static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static String or(Map<String, String> p, String k, String old) {
        return p.containsKey(k) ? p.get(k) : old;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private NanoHTTPD.Response result(String r) {
        return json(m("result", r));
    }

    private NanoHTTPD.Response json(Object o) {
        return text(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(o));
    }

    private static NanoHTTPD.Response text(NanoHTTPD.Response.Status st, String mime, String s) {
        return NanoHTTPD.newFixedLengthResponse(st, mime, s);
    }

    private static NanoHTTPD.Response bytes(String mime, byte[] b) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
    }
}
