// Stand-in for the app's backend (yaya_admin): a loopback NanoHTTPD server answering the ApiService endpoints from the sample data in data/*.json, keeping what write calls send in memory.
package com.selsavia.android.yaya.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Replies are the JSON the beans read. An object reply carries the envelope "resultcode" (1 done, 0 refused),
 * "message" and "state" (1 when the request's token is not the live one of its uid); a list reply is a bare array;
 * ApiResultWrapper replies put the list under "data". "#name" in the data stands for the sample entry of that
 * path, or the sample object of that id. start() also points the system property yaya.backend.url at it.
 */
public class BackendStub {
    private static final String ROOT = "/yaya_admin/";
    private static final String[] FILES = {"media", "home", "find", "group", "mine"};
    private static final int PAGE = 10;
    private static final int MIN_CASH = 10;
    private static final int POINTS = 10;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAYAAAC09K7GAAAAEklEQVR42mPYfe3df2TMQFAAACezKek+CkjRAAAAAElFTkSuQmCC");
    /** Detail paths and the field naming the item: a table under the path, else any sample object with that id. */
    private static final Map<String, String> KEYS = new HashMap<>();
    /** Calls on the caller's own data: refused without a live session. */
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList(("appuser/myinfo appuser/updatebase "
            + "appuser/updatehead appuser/updateLearntip appuser/updateTiptime appaddr/insertaddr appaddr/updateaddr "
            + "appaddr/deleteaddr applearn/addshou applearn/removeshou applearn/addshoures applearn/addshouresall "
            + "applearn/removeshoures applearn/removeshouresmore applearn/addshareScore appsign/insertsign "
            + "appbadge/addBadgetime apphb/tixian apppass/changeline apppass/finishPass apppass/finishPassDetail "
            + "apppass/finishReads apppassnew/finishclass apptrain/finishclass appjdcourse/unlockClass "
            + "appjdcourse/unlockClassScore appsubject/insertsubject appsubject/insertreply appsubject/insertzan")
            .split(" ")));
    private static BackendStub instance;

    static {
        for (String s : ("apppass/linedetail=lid apppass/passdetail=pid apppassnew/linedetailnew=lid "
                + "apppassnew/classdetail=classid apppassnew/listlevel=lid apppassnew/linedetail=lvid "
                + "apppassnew/listaward=lid appscene/scenedetail=sid appscene/scenedetailnew2=sid appqinzike/findbyid=id "
                + "apptongyao/tongyaodetail=id apphuiben/huibendetail=id apptrain/classinfo=classid "
                + "appdiscover/readingdetail=id appmaster/masterdetail=id appdaily/dailydetail=id "
                + "appqinzi/qinzidetail=id appmengwa/mengwadetail=id appanli/anlidetail=id "
                + "apptongyaoDis/tongyaodetail=id appdonghuaDis/donghuadetail=id appdonghua/donghuadetail=id "
                + "appsubject/topicdetail=id appjdcourse/courseDetail=cid").split(" ")) {
            KEYS.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        }
    }

    private final NanoHTTPD server;
    private final String media;
    private final JsonObject data = new JsonObject();
    private final Map<String, JsonObject> byId = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final JsonArray feedback = new JsonArray();
    private final JsonArray atMe = new JsonArray();
    private final Random random = new Random();
    private JsonArray posts;
    private int seq;

    /** What one account has sent. */
    private class User {
        final String uid;
        final JsonObject profile = copy(data.get("appuser/myinfo")).getAsJsonObject();
        final JsonArray addrs = new JsonArray();
        final JsonArray shou = new JsonArray();
        final Set<String> res = new LinkedHashSet<>();
        final Set<String> done = new HashSet<>();
        /** Reading exercise id to what was read into it: "gendu" (sentence id to recording url) and "score" (stars). */
        final Map<String, JsonObject> reads = new HashMap<>();
        final Set<String> zans = new HashSet<>();
        final Set<String> signs = new TreeSet<>();
        final Set<String> learnDays = new HashSet<>();
        JsonArray hb = copy(data.get("apphb/hbdetais")).getAsJsonArray();
        BigDecimal money = new BigDecimal(str(data.getAsJsonObject("apphb/myhb"), "mymoney"));
        String token;
        String line = firstLine();
        int points;
        int minutes;
        boolean headSet;

        User(String uid) {
            this.uid = uid;
        }
    }

    private BackendStub() throws IOException {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return BackendStub.this.serve(session);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        media = "http://127.0.0.1:" + server.getListeningPort() + "/media";
        for (String name : FILES) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = BackendStub.class.getResourceAsStream("data/" + name + ".json")) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{media}", media)
                    .replace("{today}", date("yyyy-MM-dd"));
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        index(data);
        posts = data.getAsJsonArray("appsubject/listsubject");
    }

    /** Starts the server once per process (or again after stop()) and points yaya.backend.url at it. */
    public static synchronized BackendStub start() {
        if (instance == null) {
            try {
                instance = new BackendStub();
            } catch (IOException e) {
                throw new IllegalStateException("the backend stand-in did not start", e);
            }
            System.setProperty("yaya.backend.url", instance.getBaseUrl());
        }
        return instance;
    }

    public void stop() {
        server.stop();
        synchronized (BackendStub.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getListeningPort() + ROOT;
    }

    /** The code that appuser/sendcode last sent to this phone and no login has used yet. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        Map<String, String> files = new HashMap<>();
        JsonElement reply = null;
        try {
            session.parseBody(files);
            synchronized (this) {
                if (uri.startsWith("/media/")) {
                    return media(uri.substring(7));
                }
                if (uri.startsWith(ROOT)) {
                    reply = answer(uri.substring(ROOT.length()), session.getParms(), files);
                }
            }
        } catch (Exception e) {
            return json(NanoHTTPD.Response.Status.BAD_REQUEST, reply(0, String.valueOf(e)));
        }
        return reply == null ? json(NanoHTTPD.Response.Status.NOT_FOUND, reply(0, "没有找到该内容"))
                : json(NanoHTTPD.Response.Status.OK, reply);
    }

    private JsonElement answer(String path, Map<String, String> p, Map<String, String> files) throws IOException {
        String uid = p.containsKey("uid") ? p.get("uid") : p.get("userid");
        User u = users.get(uid);
        String token = p.get("token");
        boolean expired = token != null && (u == null || !token.equals(u.token));
        if (expired) {
            u = null;
        }
        JsonElement r = u == null && PRIVATE.contains(path) ? reply(0, expired ? "登录已过期，请重新登录" : "请先登录")
                : route(path, p, u, uid, files);
        if (r == null) {
            return null;
        }
        mark(r, u);
        if (r.isJsonObject()) {
            JsonObject o = r.getAsJsonObject();
            if (!o.has("resultcode")) {
                o.addProperty("resultcode", 1);
                o.addProperty("message", "成功");
            }
            o.addProperty("state", expired ? 1 : 0);
        }
        return r;
    }

    /** The dispatcher: per-user reads and writes here, plain sample reads in read(). */
    private JsonElement route(String path, Map<String, String> p, User u, String uid, Map<String, String> files)
            throws IOException {
        String id = p.get("id");
        switch (path) {
            case "appuser/sendcode":
                return sendCode(p.get("tele"));
            case "appuser/login":
                return login(p.get("tele"), p.get("code"));
            case "appuser/myinfo": {
                JsonObject o = copy(u.profile).getAsJsonObject();
                o.addProperty("studyinfo", str(u.profile, "babyname"));
                return o;
            }
            case "appuser/updatebase": {
                if (blank(p.get("babyname"))) {
                    return reply(0, "请填写宝宝的名字");
                }
                for (String k : "babyname sex birth study parentlevel words babysex".split(" ")) {
                    if (p.containsKey(k)) {
                        u.profile.addProperty(k, p.get(k));
                    }
                }
                JsonObject o = reply(1, "保存成功");
                o.addProperty("studyinfo", p.get("babyname"));
                return o;
            }
            case "appuser/updatehead":
                return updateHead(u, files.get("file"));
            case "appuser/updateLearntip":
            case "appuser/updateTiptime": {
                String k = path.endsWith("tip") ? "learntip" : "tiptime";
                u.profile.addProperty(k, p.get(k));
                return reply(1, "设置成功");
            }
            case "appuser/feedback":
                if (blank(p.get("content"))) {
                    return reply(0, "请填写反馈内容");
                }
                feedback.add(obj("uid", uid, "content", p.get("content"), "time", date("yyyy-MM-dd HH:mm:ss")));
                return reply(1, "感谢您的反馈");
            case "appuser/mymessage": {
                JsonArray a = new JsonArray();
                for (JsonElement e : copy(data.get(path)).getAsJsonArray()) {
                    if (p.get("date") == null || str(e.getAsJsonObject(), "insertdate").compareTo(p.get("date")) >= 0) {
                        a.add(e);
                    }
                }
                return a;
            }
            case "appaddr/listaddr":
                return u == null ? new JsonArray() : copy(u.addrs);
            case "appaddr/insertaddr":
            case "appaddr/updateaddr":
                return saveAddress(u, p, path.endsWith("insertaddr") ? null : id);
            case "appaddr/deleteaddr":
                return remove(u.addrs, "id", id) ? reply(1, "删除成功") : reply(0, "地址不存在");
            case "applearn/addshou":
                if (byId.get(p.get("dataid")) == null) {
                    return reply(0, "没有找到该内容");
                }
                remove(u.shou, "dataid", p.get("dataid"));
                u.shou.add(obj("dataid", p.get("dataid"), "type", p.get("type"), "title", p.get("title"),
                        "background", p.get("background"), "musername", p.get("musername"),
                        "headPortrait", p.get("headPortrait")));
                return reply(1, "收藏成功");
            case "applearn/removeshou":
                return remove(u.shou, "dataid", p.get("dataid")) ? reply(1, "已取消收藏") : reply(0, "没有收藏该内容");
            case "applearn/listshou": {
                JsonArray a = new JsonArray();
                for (int i = u == null ? -1 : u.shou.size() - 1; i >= 0; i--) {
                    a.add(copy(u.shou.get(i)));
                }
                return obj("data", page(a, p));
            }
            case "applearn/addshoures":
            case "applearn/addshouresall":
                for (String r : ids(p.containsKey("resids") ? p.get("resids") : p.get("resid"))) {
                    if (byId.get(r) == null) {
                        return reply(0, "没有找到该内容");
                    }
                    u.res.add(r);
                }
                return reply(1, "收藏成功");
            case "applearn/removeshoures":
            case "applearn/removeshouresmore":
                return u.res.removeAll(ids(p.get("resid"))) ? reply(1, "已取消收藏") : reply(0, "没有收藏该内容");
            case "applearn/listshoures": {
                JsonArray a = new JsonArray();
                for (String r : u == null ? new String[0] : u.res.toArray(new String[0])) {
                    a.add(copy(byId.get(r)));
                }
                return obj("data", page(reverse(a), p));
            }
            case "applearn/listrecord":
            case "appbadge/mybadges":
                return obj("data", page(copy(data.get(path)).getAsJsonArray(), p));
            case "applearn/addshareScore":
                u.points += 2;
                return reply(1, "分享成功，获得2颗牙豆");
            case "appsign/insertsign":
                if (!u.signs.add(date("yyyy-MM-dd"))) {
                    return reply(0, "今天已经签到过了");
                }
                u.points += signs().get("todayget").getAsInt();
                return reply(1, "签到成功");
            case "appsign/signmonth": {
                JsonObject o = signs();
                JsonArray days = new JsonArray();
                for (String d : u == null ? new TreeSet<String>() : u.signs) {
                    if (d.startsWith(date("yyyy-MM"))) {
                        days.add(d);
                    }
                }
                o.add("signdays", days);
                o.addProperty("todaydate", date("yyyy-MM-dd"));
                o.addProperty("signed", u != null && u.signs.contains(date("yyyy-MM-dd")) ? "1" : "0");
                return o;
            }
            case "appfirst/alldata": {
                JsonObject o = copy(data.get(path)).getAsJsonObject();
                for (JsonElement e : lines(u)) {
                    if (e.getAsJsonObject().get("courrentline").getAsBoolean()) {
                        o.add("mypass", e);
                    }
                }
                JsonObject s = (JsonObject) route("appsign/signmonth", p, u, uid, files);
                s.remove("signdays");
                // with today's sign-in counted, as the sign popup shows them once signed
                s.addProperty("myyadou", u == null ? 0
                        : u.points + ("0".equals(str(s, "signed")) ? s.get("todayget").getAsInt() : 0));
                o.add("signdata", s);
                return o;
            }
            case "appbadge/addBadgetime": {
                int t = number(p.get("time"));
                if (t <= 0) {
                    return reply(0, "学习时长无效");
                }
                u.minutes += t;
                u.learnDays.add(date("yyyy-MM-dd"));
                return reply(1, "已记录学习时长");
            }
            case "appfirst/learnrecordnew":
            case "applearn/countinfo": {
                JsonObject o = copy(data.get(path)).getAsJsonObject();
                o.addProperty("learntime", u == null ? 0 : u.minutes);
                o.addProperty("sumlearn", String.valueOf(u == null ? 0 : u.minutes));
                o.addProperty("day", u == null ? 0 : u.learnDays.size());
                for (String k : u == null ? new String[0] : new String[]{"learntip", "tiptime"}) {
                    if (u.profile.has(k)) {
                        o.add(k, u.profile.get(k));
                    }
                }
                return o;
            }
            case "apphb/myhb":
            case "apphb/inviteinfo": {
                JsonObject o = copy(data.get(path)).getAsJsonObject();
                BigDecimal money = u == null ? BigDecimal.ZERO : u.money;
                o.addProperty("mymoney", money.toPlainString());
                o.addProperty("cando", money.compareTo(BigDecimal.valueOf(MIN_CASH)) >= 0 ? 1 : 0);
                return o;
            }
            case "apphb/hbdetais":
                return page(u == null ? new JsonArray() : copy(u.hb).getAsJsonArray(), p);
            case "apphb/tixian":
                return cashOut(u, p);
            case "apppass/linelist":
                return page(lines(u), p);
            case "apppass/changeline":
                if (!data.getAsJsonObject("apppass/linedetail").has(p.get("lid"))
                        && !data.getAsJsonObject("apppassnew/linedetailnew").has(p.get("lid"))) {
                    return reply(0, "没有这条课程线");
                }
                u.line = p.get("lid");
                return reply(1, "切换成功");
            case "apppass/islinebuy": {
                JsonObject line = (JsonObject) read("apppass/linedetail", p);
                line = line != null ? line : (JsonObject) read("apppassnew/linedetailnew", p);
                if (line == null) {
                    return reply(0, "没有这条课程线");
                }
                return line.get("buy").getAsBoolean() ? reply(1, "已购买") : reply(0, "尚未购买该课程");
            }
            case "apppass/finishPass":
                return finish(u, p.get("pid"));
            case "apppass/finishPassDetail":
                return finish(u, p.get("did"));
            case "apppass/finishReads":
                u.reads.put(p.get("rid"), obj("gendu", p.get("urls"), "score", number(p.get("score"))));
                return finish(u, p.get("rid"));
            case "apppassnew/finishclass":
            case "apptrain/finishclass":
            case "appjdcourse/unlockClass":
                return finish(u, p.get("classid"));
            case "appjdcourse/unlockClassScore":
                if (u.points < POINTS) {
                    return reply(0, "牙豆不足，需要" + POINTS + "颗");
                }
                u.points -= POINTS;
                return finish(u, p.get("classid"));
            case "appqinzike/addlearncount": {
                JsonObject c = byId.get(id);
                if (c == null || !c.has("learncount")) {
                    return reply(0, "没有找到该内容");
                }
                c.addProperty("learncount", c.get("learncount").getAsInt() + 1);
                return reply(1, "成功");
            }
            case "appcourse/jionScene":
            case "appscene/updateScore":
            case "apprecom/updateScore":
            case "apppassnew/addawardu":
                return reply(1, "成功");
            case "apppassnew/linedetail": {
                JsonObject line = (JsonObject) read("apppassnew/listlevel", p);
                if (blank(p.get("lvid")) && line != null) {
                    // no level id: the line's first level
                    p.put("lvid", str(line.getAsJsonArray("levels").get(0).getAsJsonObject(), "id"));
                }
                return read(path, p);
            }
            case "appsubject/listsubject":
            case "appsubject/listTopicsubject": {
                JsonArray a = new JsonArray();
                for (JsonElement e : posts) {
                    if (p.get("topicid") == null || p.get("topicid").equals(str(e.getAsJsonObject(), "topicid"))) {
                        a.add(post(e.getAsJsonObject()));
                    }
                }
                return page(a, p);
            }
            case "appsubject/subjectdetail": {
                JsonObject post = find(posts, "id", id);
                if (post == null) {
                    return null;
                }
                JsonObject o = post(post);
                o.add("data", post(post));
                return o;
            }
            case "appsubject/subjectreplys": {
                JsonObject post = find(posts, "id", p.get("sid"));
                return post == null ? null : page(copy(post.get("replies")).getAsJsonArray(), p);
            }
            case "appsubject/insertsubject":
                return newPost(u, p);
            case "appsubject/insertreply":
                return replyTo(u, p);
            case "appsubject/insertzan": {
                JsonObject post = find(posts, "id", p.get("sid"));
                if (post == null || !u.zans.add(p.get("sid"))) {
                    return reply(0, post == null ? "帖子不存在" : "已经赞过了");
                }
                post.addProperty("zancount", post.get("zancount").getAsInt() + 1);
                return reply(1, "点赞成功");
            }
            case "appsubject/mymessage": {
                JsonArray a = new JsonArray();
                for (JsonElement e : atMe) {
                    if (str(e.getAsJsonObject(), "touid").equals(uid)) {
                        a.add(copy(e));
                    }
                }
                return reverse(a);
            }
            case "appfirst/searchAll":
                return obj("tongyao", search("media/songs", p), "video", search("media/videos", p),
                        "voice", search("media/voices", p));
            case "appfirst/searchVideo":
                return page(search("media/videos", p), p);
            case "appfirst/searchVoice":
                return page(search("media/voices", p), p);
            case "appfirst/searchTongyao":
                return page(search("media/songs", p), p);
            default:
                return read(path, p);
        }
    }

    /** A sample reply: the entry of the path, the item its key field names, a list filtered and paged. */
    private JsonElement read(String path, Map<String, String> p) {
        String key = KEYS.get(path);
        JsonElement e = data.get(path);
        if (key != null) {
            String id = p.get(key);
            e = id == null ? null : e != null ? e.getAsJsonObject().get(id) : byId.get(id);
        }
        if (e == null) {
            return null;
        }
        e = copy(e);
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                boolean keep = true;
                for (String f : new String[]{"type", "tid"}) {
                    keep &= blank(p.get(f)) || !x.isJsonObject() || p.get(f).equals(str(x.getAsJsonObject(), f));
                }
                if (keep) {
                    a.add(x);
                }
            }
            e = page(a, p);
        }
        return e;
    }

    private JsonObject sendCode(String tele) {
        if (tele == null || !tele.matches("1\\d{10}")) {
            return reply(0, "请输入正确的手机号");
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(tele, code);
        // The code is only printed to standard output, where a test can also get it through
        // lastCode(); no text message reaches the phone, unlike the real sendcode service, which
        // sends the code to that number.
        System.out.println("BackendStub: SMS code for " + tele + " is " + code);
        return reply(1, "验证码已发送");
    }

    private JsonObject login(String tele, String code) {
        if (code == null || !code.equals(codes.get(tele))) {
            return reply(0, "验证码错误");
        }
        codes.remove(tele);
        String uid = "u" + tele;
        User u = users.get(uid);
        if (u == null) {
            u = new User(uid);
            u.profile.addProperty("tele", tele);
            users.put(uid, u);
        }
        u.token = UUID.nameUUIDFromBytes((uid + ":" + code).getBytes(StandardCharsets.UTF_8)).toString()
                .replace("-", "");
        JsonObject o = reply(1, "登录成功");
        o.addProperty("userid", uid);
        o.addProperty("token", u.token);
        o.addProperty("firsttime", blank(str(u.profile, "babyname")) ? 1 : 0);
        return o;
    }

    private JsonObject updateHead(User u, String file) throws IOException {
        if (file == null) {
            return reply(0, "请选择图片");
        }
        String name = "head/" + u.uid + "-" + (++seq) + ".jpg";
        uploads.put(name, Files.readAllBytes(new File(file).toPath()));
        u.profile.addProperty("headurl", media + "/" + name);
        JsonObject o = reply(1, "上传成功");
        o.addProperty("score", u.headSet ? 0 : POINTS);
        u.points += u.headSet ? 0 : POINTS;
        u.headSet = true;
        return o;
    }

    private JsonObject saveAddress(User u, Map<String, String> p, String id) {
        if (blank(p.get("name")) || blank(p.get("tele")) || blank(p.get("addr"))) {
            return reply(0, "请填写完整的收货信息");
        }
        JsonObject a = id == null ? obj("id", "ad" + (++seq), "uid", u.uid) : find(u.addrs, "id", id);
        if (a == null) {
            return reply(0, "地址不存在");
        }
        if (id == null) {
            u.addrs.add(a);
        }
        if ("1".equals(p.get("defaultaddr"))) {
            for (JsonElement e : u.addrs) {
                e.getAsJsonObject().addProperty("defaultaddr", "0");
            }
        }
        for (String k : new String[]{"name", "tele", "addr"}) {
            a.addProperty(k, p.get(k));
        }
        a.addProperty("defaultaddr", "1".equals(p.get("defaultaddr")) ? "1" : "0");
        return reply(1, "保存成功");
    }

    private JsonObject cashOut(User u, Map<String, String> p) {
        if (blank(p.get("card")) || blank(p.get("bname")) || blank(p.get("uname"))) {
            return reply(0, "请填写完整的银行卡信息");
        }
        BigDecimal count;
        try {
            count = new BigDecimal(p.get("count"));
        } catch (RuntimeException e) {
            return reply(0, "提现金额无效");
        }
        if (count.compareTo(BigDecimal.valueOf(MIN_CASH)) < 0 || count.compareTo(u.money) > 0) {
            return reply(0, "提现金额需在" + MIN_CASH + "元和余额之间");
        }
        u.money = u.money.subtract(count);
        JsonArray hb = new JsonArray();
        hb.add(obj("inserttime", date("yyyy-MM-dd"), "msg", "提现到" + p.get("bname"), "opt", "-" + count.toPlainString(),
                "tstatus", "审核中", "type", "2"));
        hb.addAll(u.hb);
        u.hb = hb;
        return reply(1, "提现申请已提交");
    }

    private JsonObject newPost(User u, Map<String, String> p) {
        if (blank(p.get("descinfo")) && blank(p.get("imgurls")) && blank(p.get("vdurl"))) {
            return reply(0, "说点什么吧");
        }
        JsonObject topic = byId.get(p.get("topicid"));
        JsonObject post = obj("id", "up" + (++seq), "uid", u.uid, "author_nick", nick(u),
                "author_head", str(u.profile, "headurl"), "sendtime", date("yyyy-MM-dd HH:mm:ss"),
                "topicname", topic == null ? "" : str(topic, "title"));
        for (String k : "descinfo imgurls vdurl vdbgurl topicid sceneid tags".split(" ")) {
            post.addProperty(k, p.containsKey(k) ? p.get(k) : "");
        }
        post.addProperty("replycount", 0);
        post.addProperty("zancount", 0);
        post.addProperty("zan", false);
        post.add("replies", new JsonArray());
        JsonArray a = new JsonArray();
        a.add(post);
        a.addAll(posts);
        posts = a;
        return reply(1, "发布成功");
    }

    private JsonObject replyTo(User u, Map<String, String> p) {
        JsonObject post = find(posts, "id", p.get("sid"));
        if (post == null || blank(p.get("content"))) {
            return reply(0, post == null ? "帖子不存在" : "请输入回复内容");
        }
        post.getAsJsonArray("replies").add(obj("author_uid", u.uid, "author_nick", nick(u),
                "author_head", str(u.profile, "headurl"), "content", p.get("content"),
                "replytime", date("yyyy-MM-dd HH:mm:ss")));
        post.addProperty("replycount", post.get("replycount").getAsInt() + 1);
        String to = blank(p.get("replyto")) ? str(post, "uid") : p.get("replyto");
        if (!to.isEmpty() && !to.equals(u.uid)) {
            atMe.add(obj("touid", to, "id", "m" + (++seq), "uid", u.uid, "title", nick(u) + "回复了你",
                    "content", p.get("content"), "insertdate", date("yyyy-MM-dd HH:mm:ss"), "subjectid", str(post, "id"),
                    "babyname", nick(u), "headurl", str(u.profile, "headurl"), "imgurls", str(post, "imgurls"),
                    "vdbgurl", str(post, "vdbgurl"), "type", "1"));
        }
        return reply(1, "回复成功");
    }

    /** The course lines, the caller's current one marked, each with its first stage not yet finished. */
    private JsonArray lines(User u) {
        JsonArray a = copy(data.get("apppass/linelist")).getAsJsonArray();
        for (JsonElement e : a) {
            JsonObject line = e.getAsJsonObject();
            line.addProperty("courrentline", str(line, "id").equals(u == null ? firstLine() : u.line));
            JsonObject bundle = data.getAsJsonObject("apppass/linedetail").getAsJsonObject(str(line, "id"));
            for (JsonElement stage : bundle == null ? new JsonArray() : bundle.getAsJsonArray("pas")) {
                line.add("nowpass", copy(stage));
                if (u == null || !u.done.contains(str(stage.getAsJsonObject(), "id"))) {
                    break;
                }
            }
        }
        return a;
    }

    private String firstLine() {
        return str(data.getAsJsonArray("apppass/linelist").get(0).getAsJsonObject(), "id");
    }

    private JsonObject finish(User u, String id) {
        if (blank(id)) {
            return reply(0, "缺少内容编号");
        }
        u.done.add(id);
        return reply(1, "完成");
    }

    private JsonObject signs() {
        return copy(data.get("appsign/signmonth")).getAsJsonObject();
    }

    private JsonObject post(JsonObject post) {
        JsonObject o = copy(post).getAsJsonObject();
        o.remove("replies");
        o.remove("uid");
        return o;
    }

    private JsonArray search(String pool, Map<String, String> p) {
        JsonArray a = new JsonArray();
        String kw = p.get("kw") == null ? "" : p.get("kw").trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : kw.isEmpty() ? new JsonArray() : data.getAsJsonArray(pool)) {
            JsonObject o = e.getAsJsonObject();
            if ((str(o, "title") + " " + str(o, "en_text") + " " + str(o, "cn_text")).toLowerCase(Locale.ROOT).contains(kw)) {
                a.add(copy(o));
            }
        }
        return a;
    }

    /** Sets the caller's flags on every object of a reply: collected, liked, finished or unlocked. */
    private void mark(JsonElement e, User u) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                mark(x, u);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String id = str(o, "id");
            if (o.has("shou")) {
                o.addProperty("shou", u != null && (u.res.contains(id) || find(u.shou, "dataid", id) != null));
            }
            if (o.has("zan")) {
                o.addProperty("zan", u != null && u.zans.contains(id));
            }
            if (o.has("gendu") && u != null && u.reads.containsKey(id)) {
                for (Map.Entry<String, JsonElement> x : u.reads.get(id).entrySet()) {
                    o.add(x.getKey(), x.getValue());
                }
            }
            for (String k : new String[]{"finished", "finish", "unlock"}) {
                if (o.has(k) && u != null && u.done.contains(id)) {
                    o.addProperty(k, true);
                }
            }
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                mark(x.getValue(), u);
            }
        }
    }

    private NanoHTTPD.Response media(String name) {
        byte[] bytes = uploads.get(name);
        JsonObject item = byId.get(name.replaceAll("\\.html$", ""));
        if (bytes == null && item != null && name.endsWith(".html")) {
            String title = item.has("title") ? str(item, "title") : str(item, "name");
            String text = item.has("content") ? str(item, "content") : str(item, "descinfo");
            bytes = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (bytes == null && name.matches(".*\\.(png|jpg)")) {
            // Every .png or .jpg name that was not uploaded gets this same built-in image, so
            // image links in the sample data always load, unlike a real media host, which serves
            // only files it actually holds.
            bytes = PNG;
        }
        if (bytes == null) {
            return json(NanoHTTPD.Response.Status.NOT_FOUND, reply(0, "没有找到该文件"));
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.getMimeTypeForFile(name)
                + (name.endsWith(".html") ? "; charset=utf-8" : ""), new ByteArrayInputStream(bytes), bytes.length);
    }

    private static NanoHTTPD.Response json(NanoHTTPD.Response.Status status, JsonElement body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", body.toString());
    }

    /** A deep copy in which each "#name" string stands for the sample entry or object it names. */
    private JsonElement copy(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(copy(x));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), copy(x.getValue()));
            }
            return o;
        }
        String ref = e.isJsonPrimitive() && e.getAsString().startsWith("#") ? e.getAsString().substring(1) : "";
        JsonElement target = data.has(ref) ? data.get(ref) : byId.get(ref);
        return target != null ? copy(target) : e;
    }

    /** Indexes each sample object with an id by that id (the first one found wins). */
    private void index(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                index(x);
            }
        } else if (e.isJsonObject()) {
            String id = str(e.getAsJsonObject(), "id");
            if (!id.isEmpty() && !byId.containsKey(id)) {
                byId.put(id, e.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                index(x.getValue());
            }
        }
    }

    private static JsonArray page(JsonArray a, Map<String, String> p) {
        if (!p.containsKey("pageIndex")) {
            return a;
        }
        JsonArray out = new JsonArray();
        int from = (Math.max(1, number(p.get("pageIndex"))) - 1) * PAGE;
        for (int i = from; i < a.size() && i < from + PAGE; i++) {
            out.add(a.get(i));
        }
        return out;
    }

    private static JsonArray reverse(JsonArray a) {
        JsonArray out = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            out.add(a.get(i));
        }
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean remove(JsonArray a, String key, String value) {
        JsonObject o = find(a, key, value);
        return o != null && a.remove(o);
    }

    private static Set<String> ids(String list) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonObject reply(int code, String message) {
        return obj("resultcode", code, "message", message);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Number) {
                o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            } else {
                o.addProperty((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private String nick(User u) {
        String name = str(u.profile, "babyname");
        return name.isEmpty() ? "宝宝" + u.uid.substring(u.uid.length() - 4) : name;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String date(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }
}
