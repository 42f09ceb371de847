// Stands in for the remote gateway and its services: sign-in, the account-service commands, the zone check, the SDK's config requests and their HTTP files.
package standin;

import Security.RequestAuthWlogin;
import Security.RequestHeader;
import Security.RespondAuth;
import Security.RespondHeader;
import Security.UserSimpleInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.CodecWarpper;
import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qphone.base.util.MD5;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntBinaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers CodecWarpper frames on gateway.port and plain HTTP on http.port, both on gateway.host of
 * src/main/assets/settings.properties; every answer is computed from the request and data.json.
 */
public class GatewayServer {
    static final String SETTINGS = "src/main/assets/settings.properties";
    static final String DATA = "stubs/server/standin/data.json";
    /** login result of a locked account; the client reports it through onLoginFailed */
    public static final int LOCKED = 40;
    /** 3x5 pixel digits, rows from the top, 3 bits a row */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** uin -> end of its session (ms) */
    private static final Map<String, Long> sessions = new ConcurrentHashMap<String, Long>();
    private static final AtomicInteger captchaTurn = new AtomicInteger();
    /** HTTP path -> key of data.pages, from the page.* settings */
    private static final Map<String, String> pagePaths = new HashMap<String, String>();
    private static boolean started;
    private static JsonObject data;
    private static String base;

    /** Binds both ports once per JVM; when they are taken (already started) it leaves them to that server. */
    public static synchronized void start() throws IOException {
        if (started) return;
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        try (Reader in = new InputStreamReader(new FileInputStream(DATA), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        String host = settings.getProperty("gateway.host");
        int httpPort = Integer.parseInt(settings.getProperty("http.port"));
        base = "http://" + host + ":" + httpPort;
        for (String page : data.getAsJsonObject("pages").keySet()) {
            pagePaths.put(URI.create(settings.getProperty("page." + page)).getPath(), page);
        }
        final ServerSocket gateway;
        try {
            gateway = new ServerSocket(Integer.parseInt(settings.getProperty("gateway.port")), 50, InetAddress.getByName(host));
        } catch (BindException e) {
            started = true;
            return;
        }
        final HttpServer http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/", GatewayServer::http);
        http.setExecutor(Executors.newCachedThreadPool(GatewayServer::daemon));
        daemon(() -> {
            http.start(); // its dispatcher thread inherits daemon from this one
            while (true) {
                try {
                    Socket socket = gateway.accept();
                    daemon(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in gateway ready, files on " + base);
        new CountDownLatch(1).await();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    }

    /** Answers each frame of one connection on that connection. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            while (true) {
                out.write(answer(CodecWarpper.decodeFrame(in)));
                out.flush();
            }
        } catch (EOFException e) {
            // client closed
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static byte[] answer(FromServiceMsg req) throws Exception {
        String cmd = req.getServiceCmd();
        String uin = req.getUin();
        int result = 1000;
        byte[] reply = new byte[0]; // ConfigService.ClientReq, GrayUinPro.Check: an empty success lets the SDK go on
        if (cmd.equals("login.auth")) {
            reply = login(req.getWupBuffer());
        } else if (cmd.startsWith("CustomerSvc.") || cmd.startsWith("QzoneService.")) {
            String command = cmd.split("\\.")[1];
            Long end = sessions.get(uin);
            // visitors (and the login screen's lock query) send uin "0"
            if (!uin.isEmpty() && !uin.equals("0") && (end == null || end <= System.currentTimeMillis())) {
                result = 2001;
            } else if (cmd.startsWith("QzoneService.")) {
                reply = withLength(zone(req.getWupBuffer()));
            } else {
                reply = withLength(("0&" + command(command, fields(req.getWupBuffer()), uin)).getBytes(UTF_8));
            }
        }
        return CodecWarpper.encodeFrame(req.getRequestSsoSeq(), cmd, uin, req.getAppId(), result, reply);
    }

    /** login.auth: checks the password inside a1Pkg and answers the keys handleLoginResponse decodes. */
    static byte[] login(byte[] body) {
        UniPacket req = new UniPacket(true);
        req.decode(body);
        RequestHeader head = req.getByClass("RequestHeader", new RequestHeader());
        RequestAuthWlogin auth = req.getByClass("RequestAuthWlogin", new RequestAuthWlogin());
        JsonObject account = find("accounts", "uin", head.uin);
        UniPacket rep = new UniPacket(true);
        rep.setEncodeName("UTF-8");
        rep.setServantName(req.getServantName());
        rep.setFuncName(req.getFuncName());
        rep.setRequestId(req.getRequestId());
        RespondHeader rh = new RespondHeader();
        rh.cmd = head.cmd;
        rh.uin = head.uin;
        rh.requestID = head.requestID;
        byte[] pwd = account == null ? null : MD5.toMD5Byte(account.get("password").getAsString().getBytes(UTF_8));
        byte[] hashA1 = pwd == null ? null : hashA1(head.uin, pwd);
        byte[] plain = hashA1 == null || auth == null ? null : new Cryptor().decrypt(auth.payload, hashA1);
        RespondAuth note = new RespondAuth();
        if (plain == null || plain.length < 51 || !Arrays.equals(Arrays.copyOfRange(plain, 35, 51), pwd)) {
            rh.result = 203;
            note.noteStr = "帐号或密码错误";
            rep.put("RespondAuth", note);
        } else if (account.has("lock")) {
            rh.result = LOCKED;
            note.noteStr = "帐号已被冻结";
            rep.put("RespondAuth", note);
        } else {
            // D1 = enc(sk1 | sessionKey, A1); A3 = enc(len(d2)+4 | d2 | a2 | sid, sk1)
            byte[] sk1 = random(16), d2 = random(32), a2 = random(4);
            byte[] sid = String.format("%024x", RANDOM.nextLong() & Long.MAX_VALUE).getBytes(UTF_8);
            Cryptor cryptor = new Cryptor();
            rh.D1 = cryptor.encrypt(concat(sk1, random(16)), hashA1);
            rh.A3 = cryptor.encrypt(concat(ByteBuffer.allocate(4).putInt(d2.length + 4).array(), d2, a2, sid), sk1);
            rh.sidLen = sid.length;
            UserSimpleInfo info = new UserSimpleInfo();
            info.d1 = rh.D1;
            info.d2 = d2;
            info.a1 = hashA1; // becomes A1 again, so D1 still opens with it
            info.nickName = account.get("nickname").getAsString().getBytes(UTF_8);
            rep.put("UserSimpleInfo", info);
            long seconds = account.has("sessionSeconds") ? account.get("sessionSeconds").getAsLong() : 86400;
            sessions.put(head.uin, System.currentTimeMillis() + seconds * 1000);
        }
        rep.put("RespondHeader", rh);
        return rep.encode();
    }

    /** As the client's buildAuthHash: MD5(pwdMD5 padded to 16 | 00 00 00 00 | uin as uint32). */
    static byte[] hashA1(String uin, byte[] pwdMD5) {
        byte[] b = new byte[24];
        System.arraycopy(pwdMD5, 0, b, 0, Math.min(16, pwdMD5.length));
        ByteBuffer.wrap(b).putInt(20, (int) Long.parseLong(uin));
        return MD5.toMD5Byte(b);
    }

    /** QzoneService.getRightCheckNew: iRet and "cannon" {ret, errorstring} from the account's zone state. */
    static byte[] zone(byte[] body) {
        UniPacket req = new UniPacket();
        req.setEncodeName("utf8");
        req.decode(Arrays.copyOfRange(body, 4, ByteBuffer.wrap(body).getInt()));
        JsonObject account = find("accounts", "uin", String.valueOf(req.get("uin")));
        UniPacket rep = new UniPacket();
        rep.setEncodeName("utf8");
        rep.setRequestId(req.getRequestId());
        rep.setServantName(req.getServantName());
        rep.setFuncName(req.getFuncName());
        JsonObject zone = account.getAsJsonObject("zone");
        UniAttribute cannon = new UniAttribute();
        cannon.setEncodeName("utf8");
        cannon.put("ret", zone.get("ret").getAsInt());
        cannon.put("errorstring", zone.get("error").getAsString());
        rep.put("iRet", 0);
        rep.put("cannon", cannon.encode());
        return rep.encode();
    }

    /** The request text (length-prefixed, zero-padded) as fields; the first separator is a comma. */
    static Map<String, String> fields(byte[] body) {
        String text = new String(body, 4, ByteBuffer.wrap(body).getInt() - 4, UTF_8);
        Map<String, String> f = new HashMap<String, String>();
        for (String part : text.replaceFirst(",", "&").split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) f.putIfAbsent(part.substring(0, eq), part.substring(eq + 1));
        }
        return f;
    }

    /** The payload after "0&" for CustomerSvc.<cmd>: JSON, except 11001's key=value list. */
    static String command(String cmd, Map<String, String> f, String transportUin) throws IOException {
        String uin = value(f, "uin").isEmpty() ? transportUin : value(f, "uin");
        JsonObject a = find("accounts", "uin", uin);
        JsonObject r = new JsonObject();
        int size = number(value(f, "pagesize"), 10), page = number(value(f, "pageno"), 1);
        switch (cmd) {
        case "11001": {
            int client = number(value(f, "version"), 0);
            JsonObject latest = null;
            boolean forced = false;
            for (JsonObject v : all("versions")) {
                if (latest == null || v.get("version").getAsInt() > latest.get("version").getAsInt()) latest = v;
                forced |= v.get("version").getAsInt() > client && v.get("forced").getAsInt() == 1;
            }
            return "version=" + client + "&nowversion=" + latest.get("version").getAsInt() + "&downurl=" + base
                    + latest.get("url").getAsString() + "&forcedupdate=" + (forced ? 1 : 0) + "&upgradeinfo="
                    + URLEncoder.encode(latest.get("notes").getAsString(), "GBK");
        }
        case "12001": {
            r.add("c4bList", a.get("services"));
            for (String g : new String[] {"dnf", "cf", "qqkart"}) {
                JsonObject game = a.getAsJsonObject("games").getAsJsonObject(g);
                int result = game.get("result").getAsInt();
                r.addProperty(g + "Result", result);
                if (result == 4) r.add(g + "Date", game.get("date"));
                else if (result > 0) r.add(g + "List", game.get("list"));
            }
            break;
        }
        case "12002": { // open or close: the SMS number and text of that business
            JsonObject b = find("businesses", "code", value(f, "groupcode"));
            String type = value(f, "type");
            if (b == null || !type.matches("open|close")) {
                r.addProperty("result", 1);
            } else if (b.has("carriers") && !startsWithAny(value(f, "caller"), b.getAsJsonArray("carriers"))) {
                r.addProperty("result", -3);
            } else {
                r.addProperty("result", 0);
                r.addProperty("type", type);
                r.add("entrance", b.get("entrance"));
                r.add("rule", b.get(type));
            }
            break;
        }
        case "12003": // unfreeze a frozen service of the diagnosis: VER#<sub code> to the business's number
            r.addProperty("result", 0);
            r.add("varifycode", find(a.getAsJsonArray("services"), "1", value(f, "code")).get("14"));
            r.add("entrance", find("businesses", "code", value(f, "code")).get("entrance"));
            break;
        case "12004": {
            JsonObject c = find("captchas", "sid", value(f, "sid"));
            boolean ok = c != null && c.get("code").getAsString().equalsIgnoreCase(value(f, "verifycode"));
            r.addProperty("result", "0");
            r.addProperty("checkVerifyRs", ok ? "1" : "0");
            if (ok) {
                JsonObject rc = find("receipts", "number", value(f, "receiptno"));
                boolean mine = rc != null && rc.get("uin").getAsString().equals(value(f, "suin"));
                r.addProperty("receiptRs", mine ? rc.get("result").getAsString() : "9");
                if (!mine || rc.has("contact")) r.addProperty("contact", mine ? rc.get("contact").getAsString() : ""); // a receipt may have none
            }
            break;
        }
        case "12006":
            r.addProperty("txflag", 1);
            r.addProperty("url", enc(base + a.get("avatar").getAsString()));
            r.add("levelflag", a.get("level"));
            break;
        case "12007": { // binds when the number has an opened but unbound business (except code 5)
            JsonObject m = find("mobiles", "number", value(f, "caller"));
            boolean bind = m != null && find("accounts", "uin", value(f, "bindqq")) != null
                    && m.getAsJsonObject("except").entrySet().stream().anyMatch(e -> e.getValue().getAsInt() == 5);
            r.addProperty("result", bind ? 0 : 1);
            break;
        }
        case "12008": {
            JsonObject m = find("mobiles", "number", value(f, "caller"));
            JsonObject except = m == null ? new JsonObject() : m.getAsJsonObject("except");
            for (JsonObject b : all("businesses")) {
                String code = b.get("code").getAsString();
                r.addProperty(code, except.has(code) ? except.get(code).getAsInt() : 0);
            }
            r.add("c4bList", servicesOf(value(f, "caller")));
            break;
        }
        case "12009": // the login screen asks for an account the sign-in called locked
            return GSON.toJson(a.get("lock"));
        case "12010": { // the phone that sent the verification SMS: the account holder's
            String mobile = a.get("mobile").getAsString();
            r.addProperty("result", mobile.isEmpty() ? 0 : 1);
            r.addProperty("mobileno", mobile);
            break;
        }
        case "12012": {
            JsonArray captchas = data.getAsJsonArray("captchas");
            JsonObject c = captchas.get(Math.floorMod(captchaTurn.getAndIncrement(), captchas.size())).getAsJsonObject();
            r.add("sid", c.get("sid"));
            r.addProperty("url", enc(base + "/captcha/" + c.get("sid").getAsString() + ".png"));
            break;
        }
        case "12013": {
            JsonArray hot = new JsonArray();
            for (JsonElement k : data.getAsJsonArray("hotkeys")) hot.add(object("hotkey", enc(k.getAsString())));
            r.addProperty("hotkeyResult", 0);
            r.add("hotkeylist", hot);
            JsonArray groups = new JsonArray();
            for (JsonObject g : all("productGroups")) {
                JsonArray info = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("products")) info.add(product(find("products", "id", id.getAsString())));
                JsonObject group = object("id", g.get("id").getAsString());
                group.addProperty("name", enc(g.get("name").getAsString()));
                group.add("info", info.size() == 0 ? new JsonPrimitive("") : info);
                groups.add(group);
            }
            r.addProperty("prolistResult", 0);
            r.add("productlist", groups);
            break;
        }
        case "120113": { // sub-products, not paged
            JsonArray list = new JsonArray();
            for (JsonObject p : where("products", "parent", value(f, "pid"))) list.add(product(p));
            r.addProperty("result", 0);
            r.add("list", list);
            break;
        }
        case "120114": {
            List<JsonObject> cats = where("categories", "product", value(f, "pid"));
            JsonArray faqcata = new JsonArray();
            for (JsonObject c : page(cats, page, size)) {
                JsonObject o = object("pid", c.get("product").getAsString());
                o.addProperty("cataname", enc(c.get("name").getAsString()));
                o.add("cid", c.get("id"));
                faqcata.add(o);
            }
            r.addProperty("result", 0);
            r.addProperty("pageno", page);
            r.add("list", counted(cats.size(), "faqcata", faqcata));
            break;
        }
        case "120115": {
            List<JsonObject> faqs = where("faqs", "category", value(f, "fpid"));
            JsonArray faq = new JsonArray();
            for (JsonObject q : page(faqs, page, size)) {
                JsonObject o = object("fid", q.get("id").getAsString());
                o.add("pid", find("categories", "id", value(f, "fpid")).get("product"));
                o.add("cataid", q.get("category"));
                o.addProperty("title", enc(q.get("title").getAsString()));
                faq.add(o);
            }
            r.addProperty("result", 0);
            r.addProperty("pageno", page);
            r.add("list", counted(faqs.size(), "faq", faq));
            break;
        }
        case "1201151":
        case "1201191": { // one answer of a listed title: by category browsing, or a search hit
            JsonObject q = find("faqs", "id", value(f, "fid"));
            boolean search = cmd.equals("1201191");
            JsonArray urls = new JsonArray();
            for (JsonElement image : q.getAsJsonArray("images")) {
                JsonObject u = object("imageurl", base + image.getAsString());
                if (search) {
                    u.addProperty("id", urls.size() + 1);
                    u.add("faqid", q.get("id"));
                }
                urls.add(u);
            }
            JsonObject answer = object(search ? "appfaqcontent" : "faqcontent", enc(q.get("answer").getAsString()));
            answer.add("urls", urls);
            JsonArray one = new JsonArray();
            one.add(answer);
            r.addProperty("result", 0);
            r.add("list", search ? one : counted(1, "faq", one));
            break;
        }
        case "120119": { // search titles and answers: {result, pageno, numFound, start, docs[]}
            String query = value(f, "query");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject q : all("faqs")) {
                if (!query.isEmpty() && (q.get("title").getAsString().contains(query) || q.get("answer").getAsString().contains(query))) hits.add(q);
            }
            JsonArray docs = new JsonArray();
            for (JsonObject q : page(hits, page, size)) {
                JsonObject o = object("Faqid", q.get("id").getAsString());
                o.add("Productid", find("categories", "id", q.get("category").getAsString()).get("product"));
                o.add("catalogid", q.get("category"));
                o.addProperty("faqtitle", enc(q.get("title").getAsString()));
                o.addProperty("content", enc(q.get("answer").getAsString()));
                o.add("updatetime", q.get("updated"));
                docs.add(o);
            }
            r.addProperty("result", 0);
            r.addProperty("pageno", page);
            r.addProperty("numFound", hits.size());
            r.addProperty("start", (page - 1) * size);
            r.add("docs", docs);
            break;
        }
        case "12014": { // a failed appeal (3) of that account may be appealed again
            JsonObject rc = find("receipts", "number", value(f, "receiptno"));
            boolean again = rc != null && rc.get("uin").getAsString().equals(uin) && rc.get("result").getAsInt() == 3;
            r.addProperty("result", again ? "0" : "1");
            break;
        }
        default: // the usage logs 12000001-12000006 need no answer; they get an empty success
            r.addProperty("result", cmd.startsWith("1200000") ? 0 : -1);
        }
        return GSON.toJson(r);
    }

    /** Plain HTTP: the pages the settings name, the upgrade packages, captcha and other pictures of the data. */
    static void http(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String type = "image/png";
        byte[] bytes = null;
        JsonObject version = find("versions", "url", path);
        if (pagePaths.containsKey(path)) {
            JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(pagePaths.get(path));
            String title = page.get("title").getAsString();
            type = "text/html; charset=utf-8";
            bytes = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>").getBytes(UTF_8);
        } else if (version != null) {
            type = "application/vnd.android.package-archive";
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(("version=" + version.get("version").getAsInt() + "\n" + version.get("notes").getAsString()).getBytes(UTF_8));
            }
            bytes = zip.toByteArray();
        } else if (path.startsWith("/captcha/")) {
            JsonObject c = find("captchas", "sid", path.substring(9).replace(".png", ""));
            if (c != null) {
                String code = c.get("code").getAsString();
                int s = 4; // the digits drawn 4 times their size, a free column between them
                bytes = png((code.length() * 4 + 1) * s, 7 * s, (px, py) -> {
                    int col = px / s - 1, row = py / s - 1;
                    boolean on = col >= 0 && col % 4 < 3 && col / 4 < code.length() && row >= 0 && row < 5
                            && (DIGITS[code.charAt(col / 4) - '0'] >> (14 - row * 3 - col % 4) & 1) == 1;
                    return on ? 0x203040 : 0xE8E8D0;
                });
            }
        } else if (path.endsWith(".png") && data.toString().contains("\"" + path + "\"")) {
            int color = path.hashCode() & 0x7F7F7F | 0x404040;
            bytes = png(48, 48, (px, py) -> color);
        }
        if (bytes == null) {
            x.sendResponseHeaders(404, -1);
            x.close();
            return;
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) image.setRGB(x, y, rgb.applyAsInt(x, y));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** 4-byte big-endian length (bytes + 4), then the bytes, as the client frames its requests. */
    static byte[] withLength(byte[] bytes) {
        return ByteBuffer.allocate(bytes.length + 4).putInt(bytes.length + 4).put(bytes).array();
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    static String value(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null || v.equals("null") ? "" : v;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static boolean startsWithAny(String s, JsonArray prefixes) {
        for (JsonElement p : prefixes) if (s.startsWith(p.getAsString())) return true;
        return false;
    }

    static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static JsonObject product(JsonObject p) {
        JsonObject o = object("id", p.get("id").getAsString());
        o.addProperty("name", enc(p.get("name").getAsString()));
        o.add("cataid", p.get("cataid"));
        o.addProperty("logurl", base + p.get("logo").getAsString());
        return o;
    }

    /** [{"num": total, key: items}] */
    static JsonArray counted(int num, String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.add(key, items);
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return list.subList(from, Math.min(list.size(), from + Math.max(size, 0)));
    }

    /** the services of every account whose bound phone (key 13) is this number */
    static JsonArray servicesOf(String mobile) {
        JsonArray list = new JsonArray();
        for (JsonObject a : all("accounts")) {
            for (JsonElement s : a.getAsJsonArray("services")) {
                if (s.getAsJsonObject().get("13").getAsString().equals(mobile)) list.add(s);
            }
        }
        return list;
    }

    static List<JsonObject> all(String list) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(list)) r.add(e.getAsJsonObject());
        return r;
    }

    static List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : all(list)) if (o.has(key) && o.get(key).getAsString().equals(value)) r.add(o);
        return r;
    }

    static JsonObject find(String list, String key, String value) {
        return find(data.getAsJsonArray(list), key, value);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }
}
