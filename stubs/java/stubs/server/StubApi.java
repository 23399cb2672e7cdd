/*
 * Stand-in for the app's API server: the endpoints the app calls (NetAPIManager and the video
 * code's /v1/streams/... URLs), answering from the data file stub-server-data.json and from what
 * users did since the start (state in memory). Replies are HTTP 200 with
 * {"isSuccess":true,"result":…} or {"isSuccess":false,"error":{"code":…,"resp":…}}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;

final class StubApi {

    static final String ARTICLE = "news.article", NOTICE = "living_infos.livinginfo", VIDEO = "streams.video",
            COMMENT = "comments.comment", ZONE = "questions.questionzone", QUESTION = "questions.question",
            ANSWER = "questions.answer";

    final String base;
    final long startSec = System.currentTimeMillis() / 1000;
    final List<String> log;

    // data (from the data file)
    final JsonObject data;
    final Map<Long, JsonObject> articles = new LinkedHashMap<>(), notices = new LinkedHashMap<>(),
            videos = new LinkedHashMap<>(), lives = new LinkedHashMap<>(), zones = new LinkedHashMap<>();
    final Map<Long, JsonObject> ctags = new HashMap<>();
    final Map<Long, String> areaNames = new HashMap<>(), classNames = new HashMap<>();
    final Map<Long, Long> classParent = new HashMap<>();

    // state
    long seq = 1;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();          // client token -> uid
    final Map<String, String> smsCodes = new HashMap<>(), scs = new HashMap<>(), inviters = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();     // client token -> device info
    final Map<String, String> pushTokens = new HashMap<>();      // client token -> push reg_id
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Set<String>> votes = new HashMap<>();      // ctype:id -> voters
    final List<Favor> favors = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>(), liveQuestions = new ArrayList<>();
    final List<Rss> rss = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final Map<String, Integer> visits = new HashMap<>();
    final Map<String, byte[]> uploads;                          // path -> bytes (avatars)

    static final class User {
        long uid; String phone, password = "", nickname = "", email = "", gender = "M", birthday = "1990-01-01",
                avator = "", recommended = "";
        final List<String[]> points = new ArrayList<>();          // {date, class, points}
    }

    static final class Comment {
        long id, objectId, uid, time; String ctype, text; Long parent, root;
    }

    static final class Favor {
        long id, uid, objectId, time; String ctype;
    }

    static final class Rss {
        long id, uid, area; List<Long> classes = new ArrayList<>();
    }

    static final class Question {
        long id, zone, uid, time, answerId, answerTime; String askerName, text, answer;
    }

    StubApi(String base, JsonObject data, List<String> log, Map<String, byte[]> uploads) {
        this.base = base;
        this.data = data;
        this.log = log;
        this.uploads = uploads;
        for (JsonElement e : data.getAsJsonArray("articles")) articles.put(l(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("notices")) notices.put(l(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("videos")) videos.put(l(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("live_streams")) lives.put(l(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("qa_zones")) zones.put(l(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("ctags")) ctags.put(l(e, "id"), e.getAsJsonObject());
        indexTree(data.getAsJsonArray("notice_areas"), areaNames, null, 0);
        indexTree(data.getAsJsonArray("notice_classes"), classNames, classParent, 0);
        for (JsonElement e : data.getAsJsonArray("qa_questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = seq++;
            q.zone = l(o, "zone");
            q.askerName = s(o, "asker");
            q.text = s(o, "question");
            q.time = ago(o);
            if (o.has("answer")) {
                q.answer = s(o, "answer");
                q.answerId = seq++;
                q.answerTime = startSec - l(o, "answer_hours_ago") * 3600;
            }
            questions.add(q);
        }
    }

    private void indexTree(JsonArray a, Map<Long, String> names, Map<Long, Long> parents, long parent) {
        for (JsonElement e : a) {
            names.put(l(e, "id"), s(e, "name"));
            if (parents != null && parent != 0) parents.put(l(e, "id"), parent);
            if (e.getAsJsonObject().has("children"))
                indexTree(e.getAsJsonObject().getAsJsonArray("children"), names, parents, l(e, "id"));
        }
    }

    // ====================================================================== dispatch

    synchronized JsonObject call(String path, JsonObject p) {
        User me = who(p);
        switch (path) {
            case "/v1/test/test/": return ok(obj("resp", "ok", "time", now()));
            // app, device, push
            case "/v1/app/startup_image/": {
                JsonObject b = data.getAsJsonObject("boot_image");
                return ok(obj("startup_image", s(b, "image"), "link", s(b, "link"), "stay_time", l(b, "stay_time")));
            }
            case "/v1/news/columns/": return ok(data.get("columns"));
            case "/v1/app/device_info/":
                devices.put(token(p), p);
                log("device " + token(p) + ": " + p);
                return ok(obj());
            case "/v1/push/device_token/":
                pushTokens.put(token(p), s(p, "reg_id"));
                log("push token of " + token(p) + " (" + s(p, "device_os") + "): " + s(p, "reg_id"));
                return ok(obj());
            case "/v1/app/update/": return update(p);
            // user
            case "/v1/user/sms_code/": return smsCode(p);
            case "/v1/user/check_sms_code/": return checkSmsCode(p);
            case "/v1/user/password/": return createPassword(p);
            case "/v1/user/login/": return login(p);
            case "/v1/user/logout/":
                if (me != null) sessions.remove(token(p));
                return ok(obj());
            case "/v1/user/info/": return me == null ? notLogged() : ok(userJson(me));
            case "/v1/user/modify/": return me == null ? notLogged() : modify(me, p);
            // points
            case "/v1/points/sign/": return sign(me);
            case "/v1/points/share/": return shareForScore(me, p);
            case "/v1/points/score/": return score(me);
            // feedback, favourites, my comments
            case "/v1/feedback/post/": return postFeedback(me, p);
            case "/v1/favorite/list/": return me == null ? notLogged() : favorList(me, p);
            case "/v1/favorite/add/": return me == null ? notLogged() : addFavor(me, p);
            case "/v1/favorite/delete/": return me == null ? notLogged() : deleteFavor(me, p);
            case "/v1/comments/mine/": return me == null ? notLogged() : myComments(me, p);
            // news and comments
            case "/v1/news/list/": return newsList(me, p, false);
            case "/v1/news/header/": return newsList(me, p, true);
            case "/v1/news/detail/":
            case "/v1/notices/detail/": return detail(me, p);
            case "/v1/share/detail/": return shareDetail(p);
            case "/v1/comments/post/": return postComment(me, p);
            case "/v1/comments/list/": return commentList(me, p, false);
            case "/v1/comments/list_with_hot/": return commentList(me, p, true);
            case "/v1/comments/replies/": return replies(me, p);
            case "/v1/vote/up/": return voteUp(me, p);
            // notices
            case "/v1/notices/categories/": return noticeCategories(me);
            case "/v1/notices/list/": return noticeList(me, p);
            case "/v1/notices/areas/": return ok(data.get("notice_areas"));
            case "/v1/notices/classes/": return ok(data.get("notice_classes"));
            case "/v1/notices/rss/": return me == null ? notLogged() : manageRss(me, p);
            // questions and answers
            case "/v1/questions/classes/": return ok(data.get("qa_classes"));
            case "/v1/questions/zones/": return zoneList(me, p);
            case "/v1/questions/answers/": return answerList(me, p);
            case "/v1/questions/mine/": return me == null ? notLogged() : myQuestions(me, p, true);
            case "/v1/questions/to_me/": return me == null ? notLogged() : myQuestions(me, p, false);
            case "/v1/questions/ask/": return me == null ? notLogged() : ask(me, p);
            case "/v1/questions/answer/": return me == null ? notLogged() : answer(me, p);
            // video, live, FM
            case "/v1/streams/videos/": return videoList(me, p, l(p, "category_pk") == 0 ? 1 : l(p, "category_pk"));
            case "/v1/streams/lives/": return videoList(me, p, 2);
            case "/v1/streams/related_videos/": return related(me, p);
            case "/v1/streams/live_streams/": return liveList(me, p);
            case "/v1/streams/schedules/": {
                JsonObject lv = lives.get(l(p, "object_pk"));
                return lv == null ? notFound() : ok(schedules(lv));
            }
            case "/v1/streams/description/": {
                JsonObject o = item(s(p, "ctype"), l(p, "object_pk"));
                return o == null ? notFound() : ok(obj("description", "<p>" + esc(s(o, "description")) + "</p>"));
            }
            case "/v1/streams/detail/": return streamDetail(me, p);
            case "/v1/streams/ask_question/": return askLive(me, p);
            case "/v1/streams/last_live/": return lastLive(me);
            default: return null;
        }
    }

    // ====================================================================== identity and replies

    /** 请求者：会话里的用户，且请求体中的 uid 与之相同 */
    User who(JsonObject p) {
        Long uid = sessions.get(token(p));
        if (uid == null || !p.has("uid") || l(p, "uid") != uid) return null;
        return users.get(uid);
    }

    static String token(JsonObject p) {
        return p.has("client_token") ? s(p, "client_token") : s(p, "token");
    }

    static JsonObject ok(JsonElement result) {
        return obj("isSuccess", true, "result", result);
    }

    static JsonObject fail(String code, String msg) {
        return obj("isSuccess", false, "error", obj("code", code, "resp", msg));
    }

    static JsonObject notLogged() {
        return fail("900", "您尚未登录，请先登录");
    }

    static JsonObject notFound() {
        return fail("404", "内容不存在");
    }

    void log(String s) {
        log.add(s);
        System.out.println("[stub-server] " + s);
    }

    // ====================================================================== app

    JsonObject update(JsonObject p) {
        JsonObject u = data.getAsJsonObject("update");
        JsonObject dev = devices.get(token(p));
        long current = dev == null ? 0 : l(dev, "app_version_code");
        if (l(u, "version_code") <= current) return ok(obj("is_update", false));
        return ok(obj("is_update", true, "description", s(u, "description"), "download_url", base + "download/jaldatix.apk",
                "is_update_force", u.get("force").getAsBoolean(), "update_time", ago(u),
                "version_code", l(u, "version_code"), "version_name", s(u, "version_name")));
    }

    // ====================================================================== users

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    JsonObject smsCode(JsonObject p) {
        String phone = s(p, "phone_number");
        if (!phone.matches("1\\d{10}")) return fail("101", "手机号码不正确");
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": 验证码 " + code);
        return ok(obj());
    }

    JsonObject checkSmsCode(JsonObject p) {
        String phone = s(p, "phone_number");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(s(p, "sms_code"))) return fail("102", "验证码错误");
        smsCodes.remove(phone);
        String sc = UUID.randomUUID().toString();
        scs.put(phone, sc);
        inviters.put(phone, s(p, "recommended"));
        return ok(obj("sc", sc));
    }

    JsonObject createPassword(JsonObject p) {
        String phone = s(p, "phone_number"), sc = scs.get(phone);
        if (sc == null || !sc.equals(s(p, "sc"))) return fail("103", "验证已失效，请重新获取验证码");
        if (s(p, "password").isEmpty()) return fail("104", "密码不能为空");
        scs.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.uid = seq++;
            u.phone = phone;
            String inv = inviters.get(phone);
            u.recommended = inv == null || inv.equals(phone) ? "" : inv;
            users.put(u.uid, u);
            log("registered uid " + u.uid + " phone " + phone);
        }
        u.password = s(p, "password");
        return ok(obj("phone_number", phone));
    }

    JsonObject login(JsonObject p) {
        User u = byPhone(s(p, "username"));
        if (u == null || u.password.isEmpty() || !u.password.equals(s(p, "password")))
            return fail("105", "手机号或密码错误");
        sessions.put(token(p), u.uid);
        log("login uid " + u.uid + " token " + token(p));
        return ok(userJson(u));
    }

    JsonObject modify(User u, JsonObject p) {
        if (!s(p, "nickname").isEmpty()) u.nickname = s(p, "nickname");
        if (!s(p, "email").isEmpty()) u.email = s(p, "email");
        if (s(p, "gender").equals("M") || s(p, "gender").equals("F")) u.gender = s(p, "gender");
        if (!s(p, "birthday").isEmpty()) u.birthday = s(p, "birthday");
        if (!s(p, "avator_content").isEmpty()) {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(s(p, "avator_content"));
            } catch (IllegalArgumentException e) {
                return fail("106", "头像数据错误");
            }
            String ext = s(p, "avator_ext").matches("[a-zA-Z]{1,5}") ? s(p, "avator_ext") : "jpg";
            String path = "avatars/" + u.uid + "_" + (seq++) + "." + ext;
            uploads.put("/" + path, img);
            u.avator = base + path;
        }
        return ok(userJson(u));
    }

    JsonObject userJson(User u) {
        return obj("uid", u.uid, "phone_number", u.phone, "nickname", u.nickname, "email", u.email,
                "gender", u.gender, "birthday", u.birthday, "avator", avatar(u));
    }

    String avatar(User u) {
        return u.avator.isEmpty() ? base + "img/avatar_u" + u.uid + "_96x96.png" : u.avator;
    }

    String displayName(User u) {
        if (!u.nickname.isEmpty()) return u.nickname;
        return u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
    }

    // ====================================================================== points

    static final String[][] POINT_RULES = {  // class, title, tip, points, times a day
            {"sign", "每日签到", "每天签到一次", "10", "1"},
            {"share", "分享内容", "每天最多三次", "5", "3"}};

    int todayCount(User u, String cls) {
        int n = 0;
        for (String[] pt : u.points) if (pt[0].equals(LocalDate.now().toString()) && pt[1].equals(cls)) n++;
        return n;
    }

    JsonObject award(User u, String[] rule, String what) {
        u.points.add(new String[]{LocalDate.now().toString(), rule[0], rule[3]});
        return ok(obj("resp", what + "成功，积分+" + rule[3]));
    }

    JsonObject sign(User u) {
        if (u == null) return notLogged();
        if (todayCount(u, "sign") > 0) return fail("901", "您今天已经签过到了");
        return award(u, POINT_RULES[0], "签到");
    }

    JsonObject shareForScore(User u, JsonObject p) {
        if (u == null) return notLogged();
        log("share by uid " + u.uid + ": " + s(p, "ctype") + " " + l(p, "object_pk"));
        if (todayCount(u, "share") >= 3) return fail("902", "今天的分享积分已经领完了");
        return award(u, POINT_RULES[1], "分享");
    }

    JsonObject score(User u) {
        if (u == null) return notLogged();
        long total = 0;
        for (String[] pt : u.points) total += Long.parseLong(pt[2]);
        JsonArray today = new JsonArray();
        for (String[] r : POINT_RULES)
            today.add(obj("class", r[0], "title", r[1], "tip", r[2], "total", todayCount(u, r[0]) * Long.parseLong(r[3])));
        return ok(obj("total", total, "today", today));
    }

    // ====================================================================== feedback and favourites

    JsonObject postFeedback(User me, JsonObject p) {
        if (s(p, "content").trim().isEmpty()) return fail("107", "请填写反馈内容");
        JsonObject f = obj("id", seq++, "time", now(), "uid", me == null ? 0 : me.uid, "user", s(p, "user"),
                "content", s(p, "content"), "os_version", s(p, "os_version"), "app_version", s(p, "app_version"),
                "device", s(p, "device"));
        feedback.add(f);
        log("feedback: " + f);
        return ok(obj("id", f.get("id")));
    }

    Favor findFavor(User me, String ctype, long id) {
        for (Favor f : favors) if (f.uid == me.uid && f.ctype.equals(ctype) && f.objectId == id) return f;
        return null;
    }

    JsonObject favorJson(Favor f) {
        return obj("id", f.id, "create_date", f.time, "object", target(f.ctype, f.objectId));
    }

    JsonObject favorList(User me, JsonObject p) {
        List<Favor> mine = new ArrayList<>();
        for (int i = favors.size() - 1; i >= 0; i--) if (favors.get(i).uid == me.uid) mine.add(favors.get(i));
        JsonArray a = new JsonArray();
        for (Favor f : page(mine, f -> f.id, p, false)) a.add(favorJson(f));
        return ok(a);
    }

    JsonObject addFavor(User me, JsonObject p) {
        String ctype = s(p, "ctype");
        long id = l(p, "object_pk");
        Favor f = findFavor(me, ctype, id);
        if ("yes".equals(s(p, "cancel"))) {
            if (f != null) favors.remove(f);
            return ok(obj("object_pk", id, "ctype", ctype, "favorited", false));
        }
        if (item(ctype, id) == null) return notFound();
        if (f == null) {
            f = new Favor();
            f.id = seq++;
            f.uid = me.uid;
            f.ctype = ctype;
            f.objectId = id;
            f.time = now();
            favors.add(f);
        }
        return ok(favorJson(f));
    }

    JsonObject deleteFavor(User me, JsonObject p) {
        Set<Long> ids = new HashSet<>();
        if (p.has("ids") && p.get("ids").isJsonArray()) for (JsonElement e : p.getAsJsonArray("ids")) ids.add(e.getAsLong());
        int n = 0;
        for (Iterator<Favor> it = favors.iterator(); it.hasNext(); ) {
            Favor f = it.next();
            if (f.uid == me.uid && ids.contains(f.id)) { it.remove(); n++; }
        }
        return ok(obj("deleted", n));
    }

    // ====================================================================== content items

    /** 内容对象（文章、通知、视频、直播频道） */
    JsonObject item(String ctype, long id) {
        switch (ctype) {
            case ARTICLE: return articles.get(id);
            case NOTICE: return notices.get(id);
            case VIDEO: return videos.get(id);
            default:
                JsonObject lv = lives.get(id);
                return lv != null && (ctype.equals(s(lv, "ctype")) || ctype.equals("streams.live")) ? lv : null;
        }
    }

    /** 收藏、我的评论里的目标对象 */
    JsonObject target(String ctype, long id) {
        JsonObject o = item(ctype, id);
        JsonObject t = obj("ctype", ctype, "id", id, "title", o == null ? "" : s(o, "title"),
                "is_external_link", false, "external_link_url", "");
        if (VIDEO.equals(ctype)) t.addProperty("tv_program_id", 0);
        return t;
    }

    String key(String ctype, long id) {
        return ctype + ":" + id;
    }

    long up(String ctype, long id, JsonObject o) {
        Set<String> v = votes.get(key(ctype, id));
        return (o != null && o.has("up") ? l(o, "up") : 0) + (v == null ? 0 : v.size());
    }

    boolean voted(User me, String ctype, long id) {
        Set<String> v = votes.get(key(ctype, id));
        return me != null && v != null && v.contains("u" + me.uid);
    }

    int commentCount(String ctype, long id) {
        int n = 0;
        for (Comment c : comments) if (c.ctype.equals(ctype) && c.objectId == id) n++;
        return n;
    }

    long ago(JsonObject o) {
        return startSec - l(o, "hours_ago") * 3600;
    }

    String dateText(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
    }

    List<String> images(String kind, JsonObject o) {
        List<String> a = new ArrayList<>();
        for (int i = 0; i < l(o, "images"); i++) a.add(base + "img/" + kind + "_" + l(o, "id") + "_" + i + "_640x400." + (o.has("gif") && l(o, "gif") == i ? "gif" : "png"));
        return a;
    }

    String shareUrl(String ctype, long id) {
        return base + "share/?ctype=" + ctype + "&id=" + id;
    }

    /** 文章 html：段落后配图，点图调用 jsInterfaceName_imageShow.view */
    String html(JsonObject o, String kind) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><!--$$-->"
                + "<style>body{font-size:17px;line-height:1.6;padding:0 12px}img{width:100%}.src{color:#888;font-size:13px}</style>"
                + "</head><body><h2>" + esc(s(o, "title")) + "</h2><p class=\"src\">" + esc(s(o, "source")) + " "
                + esc(s(o, "author")) + " " + dateText(ago(o)) + "</p>");
        List<String> imgs = images(kind, o);
        JsonArray paras = o.getAsJsonArray("paragraphs");
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.max(paras.size(), imgs.size()); i++) {
            if (i < paras.size()) b.append("<p>").append(esc(paras.get(i).getAsString())).append("</p>");
            if (i < imgs.size()) {
                b.append("<img src=\"").append(imgs.get(i)).append("\" onclick=\"showImage(").append(i).append(")\">");
                list.add(obj("URL", imgs.get(i), "description", s(o, "title") + " 图" + (i + 1)));
            }
        }
        b.append("<script>var images=").append(list).append(";function showImage(i){window.jsInterfaceName_imageShow.view(")
                .append("JSON.stringify({\"index\":i,\"images\":images}));}</script></body></html>");
        return b.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ====================================================================== news

    JsonObject articleJson(User me, JsonObject a) {
        long id = l(a, "id");
        List<String> imgs = images("news", a);
        JsonArray paras = a.getAsJsonArray("paragraphs");
        String desc = paras.size() > 0 ? paras.get(0).getAsString() : "";
        JsonObject o = obj("id", id, "ctype", ARTICLE, "title", s(a, "title"), "description", desc,
                "description_short", desc.length() > 30 ? desc.substring(0, 30) + "…" : desc, "source", s(a, "source"),
                "pub_date", ago(a), "thumbnail", imgs.isEmpty() ? "" : imgs.get(0), "extra_thumbnails", imgs,
                "entry_type", l(a, "entry_type"), "entry_attr", a.has("entry_attr") ? a.get("entry_attr") : new JsonArray(),
                "is_external_link", false, "external_link_url", "", "url", shareUrl(ARTICLE, id), "allow_comment", true,
                "comments_count", commentCount(ARTICLE, id), "up", up(ARTICLE, id, a), "voted", voted(me, ARTICLE, id));
        JsonObject t = ctags.get(l(a, "ctag"));
        if (t != null) o.add("ctag", obj("id", l(t, "id"), "name", s(t, "name"), "ctype", "news.ctag", "color", s(t, "color")));
        return o;
    }

    JsonObject newsList(User me, JsonObject p, boolean header) {
        long cid = l(p, "cid"), tag = l(p, "ctag_id");
        List<JsonObject> sel = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            boolean inColumn = cid == 0;
            for (JsonElement c : a.getAsJsonArray("columns")) inColumn |= c.getAsLong() == cid;
            if (inColumn && (tag == 0 || l(a, "ctag") == tag) && (!header || a.has("header") && a.get("header").getAsBoolean()))
                sel.add(a);
        }
        sel.sort((x, y) -> Long.compare(ago(y), ago(x)));
        if (header) sel = sel.subList(0, (int) Math.min(sel.size(), Math.max(1, l(p, "num"))));
        else sel = page(sel, a -> l(a, "id"), p, false);
        JsonArray r = new JsonArray();
        for (JsonObject a : sel) r.add(articleJson(me, a));
        return ok(r);
    }

    JsonObject detail(User me, JsonObject p) {
        String ctype = s(p, "ctype");
        long id = l(p, "object_pk");
        JsonObject o = ARTICLE.equals(ctype) || NOTICE.equals(ctype) ? item(ctype, id) : null;
        if (o == null) return notFound();
        JsonArray paras = o.getAsJsonArray("paragraphs");
        return ok(obj("id", id, "ctype", ctype, "title", s(o, "title"), "content", html(o, ARTICLE.equals(ctype) ? "news" : "notice"),
                "source", s(o, "source"), "author", s(o, "author"), "allow_comment", true, "pub_date", dateText(ago(o)),
                "description", paras.size() > 0 ? paras.get(0).getAsString() : "", "comments_count", commentCount(ctype, id),
                "up", up(ctype, id, o), "voted", voted(me, ctype, id), "favorited", me != null && findFavor(me, ctype, id) != null));
    }

    JsonObject shareDetail(JsonObject p) {
        String ctype = s(p, "ctype");
        long id = l(p, "object_pk");
        JsonObject o = ZONE.equals(ctype) ? zones.get(id) : item(ctype, id);
        if (o == null) return notFound();
        String thumb = VIDEO.equals(ctype) || lives.containsValue(o) ? base + "img/stream_" + id + "_640x360.png"
                : images("news", o).isEmpty() ? base + "static/imgs/icon_app.png" : images("news", o).get(0);
        String d = o.has("description") ? s(o, "description") : o.getAsJsonArray("paragraphs").get(0).getAsString();
        return ok(obj("id", id, "title", s(o, "title"), "description_short", d, "share_url", shareUrl(ctype, id), "thumbnail", thumb));
    }

    // ====================================================================== comments

    Comment comment(long id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    JsonObject postComment(User me, JsonObject p) {
        if (me == null) return notLogged();
        String text = s(p, "comment").trim();
        if (text.isEmpty()) return fail("108", "请输入评论内容");
        Comment c = new Comment();
        Long pid = p.has("parent_pk") && !p.get("parent_pk").isJsonNull() && l(p, "parent_pk") != 0 ? l(p, "parent_pk") : null;
        if (pid != null) {
            Comment parent = comment(pid);
            if (parent == null) return fail("404", "回复的评论不存在");
            c.ctype = parent.ctype;
            c.objectId = parent.objectId;
            c.parent = pid;
            c.root = parent.root != null ? parent.root : parent.id;
        } else {
            c.ctype = s(p, "ctype");
            c.objectId = l(p, "object_pk");
            if (item(c.ctype, c.objectId) == null) return notFound();
        }
        c.id = seq++;
        c.uid = me.uid;
        c.text = text;
        c.time = now();
        comments.add(c);
        return ok(obj("id", c.id, "comment", c.text, "comments_count", commentCount(c.ctype, c.objectId),
                "parent_pk", c.parent, "submit_date", String.valueOf(c.time), "token", "", "up", 0));
    }

    List<Comment> childrenOf(Comment root) {
        List<Comment> a = new ArrayList<>();
        for (Comment c : comments) if (c.root != null && c.root == root.id) a.add(c);
        return a;
    }

    JsonObject commentJson(User me, Comment c) {
        User u = users.get(c.uid);
        int direct = 0;
        for (Comment x : comments) if (x.parent != null && x.parent == c.id) direct++;
        return obj("id", c.id, "uid", c.uid, "comment", c.text, "ctype", COMMENT, "name", displayName(u), "avator", avatar(u),
                "parent_pk", c.parent, "submit_date", c.time, "up", up(COMMENT, c.id, null), "voted", voted(me, COMMENT, c.id),
                "children_count", c.root == null ? childrenOf(c).size() : direct);
    }

    JsonObject topJson(User me, Comment c) {
        JsonObject o = commentJson(me, c);
        JsonArray ch = new JsonArray();
        List<Comment> kids = childrenOf(c);
        for (int i = 0; i < Math.min(3, kids.size()); i++) ch.add(commentJson(me, kids.get(i)));
        o.add("children", ch);
        return o;
    }

    JsonObject commentList(User me, JsonObject p, boolean withHot) {
        String ctype = s(p, "ctype");
        long id = l(p, "object_pk");
        List<Comment> top = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.root == null && c.ctype.equals(ctype) && c.objectId == id) top.add(c);
        }
        JsonArray latest = new JsonArray(), hot = new JsonArray();
        for (Comment c : page(top, c -> c.id, p, false)) latest.add(topJson(me, c));
        if (!withHot) return ok(latest);
        if (l(p, "from_pk") <= 0) {
            List<Comment> h = new ArrayList<>();
            for (Comment c : top) if (up(COMMENT, c.id, null) >= 2) h.add(c);
            h.sort((x, y) -> Long.compare(up(COMMENT, y.id, null), up(COMMENT, x.id, null)));
            for (int i = 0; i < Math.min(3, h.size()); i++) hot.add(topJson(me, h.get(i)));
        }
        return ok(obj("hot", hot, "latest", latest));
    }

    JsonObject replies(User me, JsonObject p) {
        Comment c = comment(l(p, "comment_pk"));
        if (c == null) return notFound();
        Comment root = c.root == null ? c : comment(c.root);
        JsonObject o = commentJson(me, root);
        JsonArray ch = new JsonArray();
        for (Comment x : page(childrenOf(root), x -> x.id, p, true)) ch.add(commentJson(me, x));
        o.add("children", ch);
        return ok(o);
    }

    JsonObject myComments(User me, JsonObject p) {
        List<Comment> mine = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            Comment parent = c.parent == null ? null : comment(c.parent);
            if (c.uid == me.uid || parent != null && parent.uid == me.uid) mine.add(c);
        }
        JsonArray a = new JsonArray();
        for (Comment c : page(mine, c -> c.id, p, false)) {
            JsonObject o = commentJson(me, c);
            o.add("root_id", el(c.root));
            Comment parent = c.parent == null ? null : comment(c.parent);
            if (parent == null) o.add("parent", JsonNull.INSTANCE);
            else {
                User pu = users.get(parent.uid);
                o.add("parent", obj("id", parent.id, "uid", parent.uid, "name", displayName(pu), "comment", parent.text,
                        "avator", avatar(pu), "ctype", COMMENT, "submit_date", String.valueOf(parent.time), "root_id", parent.root));
            }
            o.add("object", target(c.ctype, c.objectId));
            a.add(o);
        }
        return ok(a);
    }

    /** 点赞、推荐：每个对象每人一次 */
    JsonObject voteUp(User me, JsonObject p) {
        String ctype = s(p, "ctype");
        long id = l(p, "object_pk");
        JsonObject o = item(ctype, id);
        boolean exists = o != null || COMMENT.equals(ctype) && comment(id) != null || ZONE.equals(ctype) && zones.containsKey(id);
        for (Question q : questions) exists |= QUESTION.equals(ctype) && q.id == id || ANSWER.equals(ctype) && q.answer != null && q.answerId == id;
        if (!exists) return notFound();
        if (ZONE.equals(ctype)) o = zones.get(id);
        String voter = me != null ? "u" + me.uid : !token(p).isEmpty() ? "t" + token(p) : "a" + (seq++);
        Set<String> v = votes.computeIfAbsent(key(ctype, id), k -> new HashSet<>());
        if (!v.add(voter)) return fail("903", "您已经点过赞了");
        return ok(obj("count", up(ctype, id, o)));
    }

    // ====================================================================== notices

    JsonObject named(Map<Long, String> names, long id) {
        return obj("id", id, "name", names.getOrDefault(id, ""));
    }

    boolean subscribed(User me, JsonObject n, long area) {
        if (me == null) return false;
        for (Rss r : rss)
            if (r.uid == me.uid && r.classes.contains(l(n, "class")) && (area == 0 ? contains(n, r.area) : r.area == area)) return true;
        return false;
    }

    static boolean contains(JsonObject n, long area) {
        for (JsonElement e : n.getAsJsonArray("areas")) if (e.getAsLong() == area) return true;
        return false;
    }

    JsonObject noticeJson(User me, JsonObject n) {
        long id = l(n, "id");
        JsonArray areas = new JsonArray(), areaS = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("areas")) {
            areas.add(named(areaNames, e.getAsLong()));
            if (subscribed(me, n, e.getAsLong())) areaS.add(named(areaNames, e.getAsLong()));
        }
        String d = n.getAsJsonArray("paragraphs").get(0).getAsString();
        return obj("id", id, "ctype", NOTICE, "title", s(n, "title"), "description", d, "description_short", d,
                "pub_date", ago(n), "url", shareUrl(NOTICE, id), "source", s(n, "source"), "allow_comment", true,
                "comments_count", commentCount(NOTICE, id), "up", up(NOTICE, id, n), "voted", voted(me, NOTICE, id),
                "class", named(classNames, l(n, "class")), "areas", areas, "area_s", areaS);
    }

    List<JsonObject> noticesWhere(Predicate<JsonObject> f) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject n : notices.values()) if (f.test(n)) a.add(n);
        a.sort((x, y) -> Long.compare(ago(y), ago(x)));
        return a;
    }

    boolean inClass(JsonObject n, long cls) {
        return l(n, "class") == cls || classParent.getOrDefault(l(n, "class"), 0L) == cls;
    }

    JsonObject noticeCategories(User me) {
        JsonArray r = new JsonArray();
        List<JsonObject> mine = noticesWhere(n -> subscribed(me, n, 0));
        JsonObject my = obj("id", -1, "name", "我的订阅", "fold", false, "thumbnail", base + "img/notice_rss_96x96.png");
        if (!mine.isEmpty()) my.add("last_info", noticeJson(me, mine.get(0)));
        r.add(my);
        for (JsonElement e : data.getAsJsonArray("notice_classes")) {
            long cls = l(e, "id");
            JsonObject c = obj("id", cls, "name", s(e, "name"), "fold", false, "thumbnail", base + "img/notice_class_" + cls + "_96x96.png");
            List<JsonObject> ns = noticesWhere(n -> inClass(n, cls));
            if (!ns.isEmpty()) c.add("last_info", noticeJson(me, ns.get(0)));
            r.add(c);
        }
        return ok(r);
    }

    JsonObject noticeList(User me, JsonObject p) {
        long cls = l(p, "class_id");
        if (cls == -1 && me == null) return notLogged();
        List<JsonObject> ns = noticesWhere(n -> cls == -1 ? subscribed(me, n, 0) : inClass(n, cls));
        JsonArray r = new JsonArray();
        for (JsonObject n : page(ns, n -> l(n, "id"), p, false)) r.add(noticeJson(me, n));
        return ok(r);
    }

    JsonObject rssJson(Rss r) {
        JsonArray cs = new JsonArray();
        for (Long c : r.classes) cs.add(named(classNames, c));
        return obj("id", r.id, "area", named(areaNames, r.area), "classes", cs);
    }

    JsonObject manageRss(User me, JsonObject p) {
        String method = s(p, "method");
        Rss r = null;
        if (!method.equals("get") && !method.equals("post")) {
            for (Rss x : rss) if (x.id == l(p, "id") && x.uid == me.uid) r = x;
            if (r == null) return fail("404", "订阅不存在");
        }
        switch (method) {
            case "get": {
                JsonArray a = new JsonArray();
                for (Rss x : rss) if (x.uid == me.uid) a.add(rssJson(x));
                return ok(a);
            }
            case "delete":
                rss.remove(r);
                return ok(obj("id", r.id));
            case "post":
            case "put": {
                long area = l(p, "area_id");
                List<Long> cs = new ArrayList<>();
                if (p.has("classes") && p.get("classes").isJsonArray())
                    for (JsonElement e : p.getAsJsonArray("classes")) if (classParent.containsKey(e.getAsLong())) cs.add(e.getAsLong());
                if (!areaNames.containsKey(area)) return fail("109", "请选择您要订阅的地点");
                if (cs.isEmpty()) return fail("110", "请选择您的订阅项目");
                if (r == null) {
                    r = new Rss();
                    r.id = seq++;
                    r.uid = me.uid;
                    rss.add(r);
                }
                r.area = area;
                r.classes = cs;
                return ok(rssJson(r));
            }
            default: return fail("111", "未知操作");
        }
    }

    // ====================================================================== questions and answers

    String ownerPhone(long zone) {
        JsonObject z = zones.get(zone);
        return z == null ? "" : s(z.getAsJsonObject("owner"), "phone");
    }

    JsonObject asker(Question q) {
        User u = users.get(q.uid);
        return u != null ? obj("name", displayName(u), "avator", avatar(u))
                : obj("name", q.askerName, "avator", base + "img/avatar_" + Integer.toHexString(q.askerName.hashCode()) + "_96x96.png");
    }

    JsonObject owner(JsonObject z) {
        JsonObject o = z.getAsJsonObject("owner");
        User u = byPhone(s(o, "phone"));
        return obj("id", u == null ? 0 : u.uid, "name", s(o, "name"), "avator", base + "img/owner_" + l(z, "id") + "_96x96.png");
    }

    JsonObject zoneJson(User me, JsonObject z) {
        long id = l(z, "id");
        JsonObject o = obj("id", id, "ctype", ZONE, "title", s(z, "title"), "description", s(z, "description"),
                "date_created", ago(z), "up", up(ZONE, id, z), "voted", voted(me, ZONE, id), "owner", owner(z),
                "classification", named(qaClassNames(), l(z, "class")));
        Question latest = null;
        for (Question q : questions) if (q.zone == id && q.answer != null && (latest == null || q.answerTime >= latest.answerTime)) latest = q;
        if (latest != null)
            o.add("latest_answer", obj("answer_content", latest.answer, "answer_time", latest.answerTime,
                    "question", obj("question", latest.text, "question_time", latest.time, "asker", asker(latest))));
        return o;
    }

    Map<Long, String> qaClassNames() {
        Map<Long, String> m = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("qa_classes")) m.put(l(e, "id"), s(e, "name"));
        return m;
    }

    JsonObject zoneList(User me, JsonObject p) {
        long cls = l(p, "class_id");
        List<JsonObject> zs = new ArrayList<>();
        for (JsonObject z : zones.values()) if (cls == 0 || l(z, "class") == cls) zs.add(z);
        if ("hot".equals(s(p, "order_by"))) zs.sort((x, y) -> Long.compare(up(ZONE, l(y, "id"), y), up(ZONE, l(x, "id"), x)));
        else zs.sort((x, y) -> Long.compare(ago(y), ago(x)));
        JsonArray r = new JsonArray();
        for (JsonObject z : page(zs, z -> l(z, "id"), p, false)) r.add(zoneJson(me, z));
        return ok(r);
    }

    JsonObject answerList(User me, JsonObject p) {
        List<Question> qs = new ArrayList<>();
        for (Question q : questions) if (q.zone == l(p, "qz_id") && q.answer != null) qs.add(q);
        qs.sort((x, y) -> Long.compare(y.answerTime, x.answerTime));
        JsonArray r = new JsonArray();
        for (Question q : page(qs, q -> q.answerId, p, false))
            r.add(obj("id", q.answerId, "ctype", ANSWER, "up", up(ANSWER, q.answerId, null), "voted", voted(me, ANSWER, q.answerId),
                    "share_url", shareUrl(ZONE, q.zone), "answer_content", q.answer, "answer_time", q.answerTime,
                    "question", obj("id", q.id, "question", q.text, "question_time", q.time, "asker", asker(q))));
        return ok(r);
    }

    JsonObject myQuestions(User me, JsonObject p, boolean asked) {
        List<Question> qs = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question q = questions.get(i);
            if (asked ? q.uid == me.uid : ownerPhone(q.zone).equals(me.phone)) qs.add(q);
        }
        JsonArray r = new JsonArray();
        for (Question q : page(qs, q -> q.id, p, false)) {
            JsonObject z = zones.get(q.zone);
            JsonObject o = obj("id", q.id, "question", q.text, "question_time", q.time, "ctype", QUESTION, "asker", asker(q),
                    "qzone", obj("id", q.zone, "ctype", ZONE, "title", s(z, "title"), "description", s(z, "description"),
                            "up", up(ZONE, q.zone, z), "voted", voted(me, ZONE, q.zone), "owner", owner(z)));
            if (q.answer != null)
                o.add("answer", obj("id", q.answerId, "ctype", ANSWER, "answer_content", q.answer, "answer_time", q.answerTime,
                        "up", up(ANSWER, q.answerId, null), "voted", voted(me, ANSWER, q.answerId)));
            r.add(o);
        }
        return ok(r);
    }

    JsonObject ask(User me, JsonObject p) {
        if (!zones.containsKey(l(p, "qz_id"))) return notFound();
        if (s(p, "question").trim().isEmpty()) return fail("112", "请输入问题");
        Question q = new Question();
        q.id = seq++;
        q.zone = l(p, "qz_id");
        q.uid = me.uid;
        q.text = s(p, "question").trim();
        q.time = now();
        questions.add(q);
        return ok(obj("id", q.id));
    }

    JsonObject answer(User me, JsonObject p) {
        Question q = null;
        for (Question x : questions) if (x.id == l(p, "question_id")) q = x;
        if (q == null) return notFound();
        if (!ownerPhone(q.zone).equals(me.phone)) return fail("113", "只能回答向您提出的问题");
        if (q.answer != null) return fail("114", "这个问题已经回答过了");
        if (s(p, "answer_content").trim().isEmpty()) return fail("115", "请输入回答内容");
        q.answer = s(p, "answer_content").trim();
        q.answerId = seq++;
        q.answerTime = now();
        return ok(obj("id", q.answerId));
    }

    // ====================================================================== video, live, FM

    JsonObject streamJson(User me, JsonObject v) {
        long id = l(v, "id");
        String ctype = v.has("ctype") ? s(v, "ctype") : VIDEO;
        String thumb = base + "img/stream_" + id + "_640x360.png";
        return obj("id", id, "ctype", ctype, "title", s(v, "title"), "thumbnail", thumb, "thumbnail_list", thumb,
                "stream_url", base + "media/" + (VIDEO.equals(ctype) ? "video_" + id + ".mp4" : "live_" + id + ".m3u8"),
                "pub_date", dateText(v.has("hours_ago") ? ago(v) : startSec), "category_id", l(v, "category_id"),
                "favorited", me != null && findFavor(me, ctype, id) != null,
                "visited_count", l(v, "visited_count") + visits.getOrDefault(key(ctype, id), 0),
                "voted", voted(me, ctype, id), "up", up(ctype, id, v), "comments_count", commentCount(ctype, id),
                "allow_comment", true, "share_data", obj("id", id, "title", s(v, "title"),
                        "description_short", s(v, "description"), "share_url", shareUrl(ctype, id), "thumbnail", thumb));
    }

    JsonObject videoList(User me, JsonObject p, long category) {
        List<JsonObject> vs = new ArrayList<>();
        for (JsonObject v : videos.values()) if (l(v, "category_id") == category) vs.add(v);
        vs.sort((x, y) -> Long.compare(ago(y), ago(x)));
        JsonArray r = new JsonArray();
        for (JsonObject v : page(vs, v -> l(v, "id"), p, false)) r.add(streamJson(me, v));
        return ok(r);
    }

    JsonObject related(User me, JsonObject p) {
        JsonObject v = videos.get(l(p, "object_pk"));
        if (v == null) return notFound();
        JsonArray r = new JsonArray();
        for (JsonObject x : videos.values())
            if (x != v && l(x, "category_id") == l(v, "category_id") && r.size() < 10) r.add(streamJson(me, x));
        return ok(r);
    }

    JsonArray schedules(JsonObject lv) {
        JsonArray a = new JsonArray();
        int i = 0;
        for (JsonElement e : lv.getAsJsonArray("schedules"))
            a.add(obj("start_time", s(e, "start_time"), "program_name", s(e, "program_name"), "presenter", s(e, "presenter"),
                    "thumbnail", base + "img/program_" + l(lv, "id") + "_" + (i++) + "_160x90.png"));
        return a;
    }

    JsonObject liveList(User me, JsonObject p) {
        JsonArray r = new JsonArray();
        for (JsonObject lv : lives.values())
            if (s(p, "ctype").isEmpty() || s(p, "ctype").equals(s(lv, "ctype"))) {
                JsonObject o = streamJson(me, lv);
                o.add("schedules", schedules(lv));
                r.add(o);
            }
        return ok(r);
    }

    JsonObject streamDetail(User me, JsonObject p) {
        String ctype = s(p, "ctype");
        long id = l(p, "object_pk");
        JsonObject v = VIDEO.equals(ctype) ? videos.get(id) : item(ctype, id);
        if (v == null) return notFound();
        String ct = v.has("ctype") ? s(v, "ctype") : VIDEO;
        visits.merge(key(ct, id), 1, Integer::sum);
        JsonObject o = streamJson(me, v);
        o.addProperty("comment_count", commentCount(ct, id));
        return ok(o);
    }

    /** 直播间：最近一场直播（往期直播中最新的一条），字段在顶层，不套 isSuccess/result */
    JsonObject lastLive(User me) {
        JsonObject last = null;
        for (JsonObject v : videos.values()) if (l(v, "category_id") == 2 && (last == null || ago(v) > ago(last))) last = v;
        if (last == null) return notFound();
        JsonObject o = streamJson(me, last);
        o.addProperty("is_archive", ago(last) < now());
        return o;
    }

    JsonObject askLive(User me, JsonObject p) {
        if (s(p, "question").trim().isEmpty()) return fail("112", "请输入提问内容");
        JsonObject q = obj("id", seq++, "live_id", l(p, "live_id"), "title", s(p, "title"), "question", s(p, "question"),
                "uid", me == null ? 0 : me.uid, "time", now());
        liveQuestions.add(q);
        log("live question: " + q);
        return ok(obj("id", q.get("id")));
    }

    // ====================================================================== helpers

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 分页：list 已按显示顺序排好；from_pk 为上一页最后一条的 id，num 为条数 */
    static <T> List<T> page(List<T> list, java.util.function.ToLongFunction<T> id, JsonObject p, boolean ascending) {
        long from = l(p, "from_pk");
        int num = (int) (l(p, "num") > 0 ? l(p, "num") : 10), start = 0;
        if (from > 0) {
            start = list.size();
            for (int i = 0; i < list.size(); i++) {
                long x = id.applyAsLong(list.get(i));
                if (x == from) { start = i + 1; break; }
                if (ascending ? x > from : x < from) { start = i; break; }
            }
        }
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + num)));
    }

    static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonElement o, String k) {
        String v = s(o, k).trim();
        try {
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }
}
