// Stand-in for the app's content server, which can't be had: the app's endpoints (paths relative to the
// app's WEB_PRE, parameters and JSON as http/VHttpRequestHelper.java and the screens use them) and the HTML
// pages the app opens by URL, answered from the state in Store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

    private final Store store;
    private final ContentServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Api(Store store, ContentServer server) {
        this.store = store;
        this.server = server;
    }

    /** JSON answer of an endpoint, or null for an unknown path. */
    String call(ContentServer.Request r) {
        synchronized (store) {
            Map<String, Object> out = dispatch(r);
            return out == null ? null : gson.toJson(out);
        }
    }

    private Map<String, Object> dispatch(ContentServer.Request r) {
        switch (r.path) {
            case "index": return index();
            case "type/get_class": return getClass(r);
            case "article/listview": return articleList(r);
            case "article/info": return articleInfo(r);
            case "manhua/listview": return newCartoon(r);
            case "manhua/books": return cartoonBooks(r);
            case "manhua/view": return cartoonView(r);
            case "manhua/book": return cartoonCover(r);
            case "manhua/more": return cartoonMore(r);
            case "txt/tr": return novelCats(r, "tr");
            case "txt/writer": return novelCats(r, "writer");
            case "txt/listview": return newNovel(r);
            case "txt/home": return novelHome(r);
            case "txt/book": return novelBook(r);
            case "user/login": return login(r);
            case "user/regin": return register(r);
            case "pinglun/listview": return commentList(r);
            case "pinglun/good": return like(r);
            case "tucao/listview": return teaseList(r);
            case "search/listview": return search(r);
            case "publish/comics_get_class": return publishClasses(r.p("topid"), null);
            case "publish/comics_search_class": return publishClasses(r.p("topid"), r.p("key"));
            case "publish/tuwen_get_class": return publishClasses("tuwen", null);
            case "publish/shengyou_get_class": return publishClasses("shengyou", null);
            case "publish/txt_get_class": return publishClasses("txt", null);
            case "memberupload/doupload":
            case "pinglun/post_comment":
            case "tucao/post_tucao":
            case "user/my_medal":
            case "user/medal":
            case "user/my_message":
            case "user/my_topic":
            case "user/my_check_topic":
            case "user/my_comment":
            case "user/my_tucao":
            case "user/topic":
            case "user/take_medal":
            case "user/hide_medal":
            case "user/show_medal":
            case "user/info":
            case "user/set_info":
            case "user/my_cover":
            case "publish/submit_article":
            case "publish/submit_photos":
                return authed(r);
            default:
                return null;
        }
    }

    // ---- envelope helpers ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, Object> ok() {
        return m("status", "success", "error_code", "0", "error_message", "");
    }

    private static Map<String, Object> fail(String msg) {
        return m("status", "error", "error_code", "1", "error_message", msg);
    }

    private String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")
                ? url : server.baseUrl() + url;
    }

    private static int pageOf(ContentServer.Request r) {
        try {
            return Math.max(0, Integer.parseInt(r.p("page")));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Items of page p (0-based), and sets "page": p+1 and "nextpage" on the answer. */
    private <T> List<T> page(List<T> all, int p, Map<String, Object> out) {
        int from = Math.min(all.size(), p * store.pageSize), to = Math.min(all.size(), from + store.pageSize);
        out.put("page", p + 1);
        out.put("nextpage", to < all.size() ? "1" : "0");
        return new ArrayList<>(all.subList(from, to));
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    // ---- shared JSON shapes ----

    private List<String> thumbs(Store.Item it) {
        List<String> l = new ArrayList<>();
        for (int k = 0; k < it.pages.size() && k < 3; k++) {
            l.add(pageUrl(it, k));
        }
        if (l.isEmpty()) {
            l.add(abs(it.litpic));
        }
        return l;
    }

    private String pageUrl(Store.Item it, int k) {
        int[] size = it.pages.get(k);
        return abs("img/p" + it.id + "_" + (k + 1) + "_" + size[0] + "x" + size[1] + ".png");
    }

    private Map<String, Object> item(Store.Item it) {
        Store.User a = store.user(it.uid);
        String comments = str(store.commentsOf(it.id).size());
        return m("id", it.id, "title", it.title, "litpic", abs(it.litpic), "uheader", abs(a.header),
                "userinfo", m("nick", a.nick, "comment", comments, "tucao", str(store.teasesOf(it.id, 0).size())),
                "comments", comments, "des", it.des, "uptime", it.uptime, "trend", it.trend, "isVip", it.isVip,
                "arcurl", abs("arc/" + it.id + ".html"), "distype", it.distype, "typename", it.typename,
                "image", thumbs(it));
    }

    private List<Object> items(List<Store.Item> l) {
        List<Object> r = new ArrayList<>();
        for (Store.Item it : l) {
            r.add(item(it));
        }
        return r;
    }

    private Map<String, Object> cuser(String uid) {
        Store.User u = store.user(uid);
        return m("header", abs(u.header), "nick", u.nick, "level", u.level);
    }

    private List<Store.Medal> shownMedals(Store.User u) {
        List<Store.Medal> r = new ArrayList<>();
        for (String[] um : u.medals) {
            if (um[1].equals("1") && store.medal(um[0]) != null) {
                r.add(store.medal(um[0]));
            }
        }
        return r;
    }

    private Map<String, Object> author(String uid) {
        Store.User u = store.user(uid);
        List<String> medal = new ArrayList<>();
        for (Store.Medal md : shownMedals(u)) {
            medal.add(abs(md.icon));
        }
        return m("header", abs(u.header), "nick", u.nick, "level", u.level, "sex", u.sex, "medal", medal);
    }

    private Map<String, Object> badge(Store.User u) {
        int level = Integer.parseInt(u.level);
        return m("title", store.levels.get(Math.max(0, Math.min(level, store.levels.size() - 1))));
    }

    private Map<String, Object> medal(Store.Medal md, Store.User u) {
        String display = "0";
        for (String[] um : u.medals) {
            if (um[0].equals(md.medal_id)) {
                display = um[1];
            }
        }
        return m("medal_id", md.medal_id, "title", md.title, "icon", abs(md.icon), "des", md.des,
                "source", md.source, "display", display);
    }

    /** The comment block of article/info and manhua/view: link and the newest comments. */
    private Map<String, Object> commentBlock(Store.Item it) {
        List<Object> l = new ArrayList<>();
        for (Store.Comment c : store.commentsOf(it.id)) {
            if (l.size() == store.pageSize) {
                break;
            }
            l.add(m("cid", c.cid, "userinfo", cuser(c.uid), "comment", c.text, "good", c.good, "isBlank", "0"));
        }
        return m("link", m("aid", it.id, "title", it.title), "comments", l);
    }

    private Map<String, Object> seriesInfo(Store.Series sr) {
        return m("tid", sr.tid, "typename", sr.typename, "cp", sr.cp, "author", sr.author, "des", sr.des,
                "lasttime", store.lasttime(sr), "litpic", abs(sr.litpic), "trend", sr.trend, "parentID", sr.topid);
    }

    // ---- public content ----

    private Map<String, Object> index() {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> slide = new ArrayList<>();
        for (JsonElement e : store.index.getAsJsonArray("slide")) {
            JsonObject o = e.getAsJsonObject();
            slide.add(m("id", Store.str(o, "id"), "litpic", abs(Store.str(o, "litpic"))));
        }
        data.put("slide", slide);
        List<Store.Item> commend = new ArrayList<>();
        for (JsonElement e : store.index.getAsJsonArray("commend")) {
            commend.add(store.itemById.get(e.getAsString()));
        }
        data.put("commend", items(commend));
        for (Map.Entry<String, JsonElement> e : store.index.getAsJsonObject("sections").entrySet()) {
            JsonArray sec = e.getValue().getAsJsonArray();
            List<Store.Item> l = store.ofChannel(sec.get(0).getAsString());
            data.put(e.getKey(), items(l.subList(0, Math.min(l.size(), sec.get(1).getAsInt()))));
        }
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    private Map<String, Object> getClass(ContentServer.Request r) {
        List<String[]> l = store.classes.get(r.p("channel"));
        if (l == null) {
            return fail("频道不存在");
        }
        List<Object> data = new ArrayList<>();
        for (String[] c : l) {
            data.add(m("tid", c[0], "typename", c[1]));
        }
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    private Map<String, Object> articleList(ContentServer.Request r) {
        String channel = r.p("channel"), tid = r.p("tid");
        if (tid == null) {
            return fail("缺少分类");
        }
        List<Store.Item> l = new ArrayList<>();
        for (Store.Item it : store.items) {
            boolean inChannel = channel == null ? it.tid.equals(tid) && store.classes.containsKey(it.channel)
                    : it.channel.equals(channel) && (tid.equals("0") || it.tid.equals(tid));
            if (inChannel) {
                l.add(it);
            }
        }
        Map<String, Object> out = ok();
        out.put("data", items(page(Store.newestFirst(l), pageOf(r), out)));
        return out;
    }

    private Map<String, Object> articleInfo(ContentServer.Request r) {
        Store.Item it = store.itemById.get(String.valueOf(r.p("id")));
        if (it == null) {
            return fail("内容不存在");
        }
        Map<String, Object> out = ok();
        out.put("data", m("info", m("id", it.id, "tid", it.tid, "uptime", it.uptime, "arcurl", abs("arc/" + it.id + ".html")),
                "user", author(it.uid), "comment", commentBlock(it)));
        return out;
    }

    private Map<String, Object> newCartoon(ContentServer.Request r) {
        List<Store.Item> l = new ArrayList<>();
        for (Store.Series sr : store.series) {
            if (sr.topid.equals(r.p("tid"))) {
                l.addAll(sr.chapters);
            }
        }
        Map<String, Object> out = ok();
        out.put("data", items(page(Store.newestFirst(l), pageOf(r), out)));
        return out;
    }

    private Map<String, Object> cartoonBooks(ContentServer.Request r) {
        List<Store.Series> l = new ArrayList<>();
        for (Store.Series sr : store.series) {
            if (sr.topid.equals(r.p("tid"))) {
                l.add(sr);
            }
        }
        l.sort((a, b) -> store.lasttime(b).compareTo(store.lasttime(a)));
        Map<String, Object> out = ok();
        List<Object> data = new ArrayList<>();
        for (Store.Series sr : page(l, pageOf(r), out)) {
            data.add(m("tid", sr.tid, "topid", sr.topid, "trend", sr.trend, "parentID", sr.topid, "typename", sr.typename,
                    "litpic", abs(sr.litpic), "des", sr.des, "lasttime", store.lasttime(sr), "author", sr.author,
                    "status", sr.status, "source", sr.source, "ticai", sr.ticai, "cp", sr.cp));
        }
        out.put("data", data);
        return out;
    }

    private Map<String, Object> cartoonView(ContentServer.Request r) {
        Store.Item it = store.itemById.get(String.valueOf(r.p("id")));
        if (it == null) {
            return fail("内容不存在");
        }
        Store.User a = store.user(it.uid);
        String source = it.series != null ? it.series.source : "萌次元";
        String authorName = it.series != null ? it.series.author : a.nick;
        List<Object> images = new ArrayList<>();
        for (int k = 0; k < it.pages.size(); k++) {
            List<Store.Tease> ts = store.teasesOf(it.id, k + 1);
            List<Object> tucao = new ArrayList<>();
            for (Store.Tease t : ts.subList(0, Math.min(3, ts.size()))) {
                tucao.add(m("userinfo", cuser(t.uid), "content", t.text));
            }
            images.add(m("url", pageUrl(it, k), "size", m("w", it.pages.get(k)[0], "h", it.pages.get(k)[1]),
                    "tocao_count", str(ts.size()), "tucao", tucao));
        }
        Map<String, Object> out = ok();
        out.put("data", m("info", m("id", it.id, "tid", it.tid, "uptime", it.uptime, "source", source, "author", authorName),
                "images", images, "user", author(it.uid), "comment", commentBlock(it)));
        return out;
    }

    private Map<String, Object> cartoonCover(ContentServer.Request r) {
        Store.Series sr = store.seriesOf(String.valueOf(r.p("tid")));
        if (sr == null) {
            return fail("漫画不存在");
        }
        List<Store.Item> newest = Store.newestFirst(sr.chapters);
        Map<String, Object> append = new LinkedHashMap<>();
        for (String[] g : sr.groups) {
            List<Store.Item> l = new ArrayList<>();
            for (Store.Item it : newest) {
                if (it.group.equals(g[0]) && l.size() < 6) {
                    l.add(it);
                }
            }
            append.put(g[0], m("typename", g[1], "tid", g[0], "list", items(l)));
        }
        Map<String, Object> out = ok();
        out.put("data", m("info", seriesInfo(sr), "new", items(newest.subList(0, Math.min(6, newest.size()))),
                "append", append));
        return out;
    }

    private Map<String, Object> cartoonMore(ContentServer.Request r) {
        Store.Series sr = store.seriesOf(String.valueOf(r.p("tid")));
        if (sr == null) {
            return fail("漫画不存在");
        }
        String append = String.valueOf(r.p("append"));
        boolean group = false;
        for (String[] g : sr.groups) {
            group |= g[0].equals(append);
        }
        List<Store.Item> l = new ArrayList<>();
        for (Store.Item it : sr.chapters) {
            if (!group || it.group.equals(append)) {
                l.add(it);
            }
        }
        Map<String, Object> out = ok();
        List<Store.Item> p = page(Store.newestFirst(l), pageOf(r), out);
        out.put("data", m("info", seriesInfo(sr), "list", items(p)));
        return out;
    }

    private Map<String, Object> novelCats(ContentServer.Request r, String kind) {
        List<Store.NovelCat> l = new ArrayList<>();
        for (Store.NovelCat c : store.novelCats) {
            if (c.kind.equals(kind)) {
                l.add(c);
            }
        }
        l.sort((a, b) -> store.lasttime(b).compareTo(store.lasttime(a)));
        Map<String, Object> out = ok();
        List<Object> data = new ArrayList<>();
        for (Store.NovelCat c : page(l, pageOf(r), out)) {
            data.add(m("tid", c.tid, "topid", "686", "trend", c.trend, "parentID", "686", "typename", c.typename,
                    "des", c.des, "litpic", abs(c.litpic), "lasttime", store.lasttime(c), "status", "连载中"));
        }
        out.put("data", data);
        return out;
    }

    private Map<String, Object> newNovel(ContentServer.Request r) {
        Map<String, Object> out = ok();
        out.put("data", items(page(store.ofChannel("686"), pageOf(r), out)));
        return out;
    }

    private Map<String, Object> bookRow(Store.Book b) {
        List<Object> list = new ArrayList<>();
        for (Store.Item it : Store.newestFirst(b.chapters).subList(0, Math.min(3, b.chapters.size()))) {
            list.add(m("id", it.id, "title", it.title, "uptime", it.uptime));
        }
        return m("tid", b.tid, "typename", b.typename, "litpic", abs(b.litpic), "trend", b.trend, "list", list);
    }

    private Map<String, Object> novelHome(ContentServer.Request r) {
        Store.NovelCat c = store.novelCat(String.valueOf(r.p("tid")));
        if (c == null) {
            return fail("小说不存在");
        }
        List<Store.Book> byNew = new ArrayList<>(c.books);
        byNew.sort((a, b) -> store.lasttime(b).compareTo(store.lasttime(a)));
        List<Object> newbook = new ArrayList<>(), books = new ArrayList<>();
        newbook.add(bookRow(byNew.get(0)));
        for (Store.Book b : c.books) {
            books.add(bookRow(b));
        }
        Map<String, Object> out = ok();
        out.put("data", m("info", m("litpic", abs(c.litpic), "typename", c.typename, "des", c.des, "lasttime", store.lasttime(c)),
                "newbook", newbook, "books", books));
        return out;
    }

    private Map<String, Object> novelBook(ContentServer.Request r) {
        Store.Book b = store.book(String.valueOf(r.p("tid")));
        if (b == null) {
            return fail("小说不存在");
        }
        Map<String, Object> out = ok();
        List<Store.Item> p = page(b.chapters, pageOf(r), out);
        out.put("data", m("info", m("litpic", abs(b.litpic), "typename", b.typename, "des", b.des),
                "parent", m("tid", b.cat.tid, "typename", b.cat.typename), "list", items(p)));
        return out;
    }

    private Map<String, Object> search(ContentServer.Request r) {
        String key = r.p("key") == null ? "" : r.p("key").trim();
        if (key.isEmpty()) {
            return fail("请输入关键词");
        }
        List<Store.Item> l = new ArrayList<>();
        for (Store.Item it : store.ofChannel(String.valueOf(r.p("channel")))) {
            if (it.title.contains(key)) {
                l.add(it);
            }
        }
        Map<String, Object> out = ok();
        out.put("data", items(page(l, pageOf(r), out)));
        return out;
    }

    private Map<String, Object> commentList(ContentServer.Request r) {
        Store.Item it = store.itemById.get(String.valueOf(r.p("id")));
        if (it == null) {
            return fail("内容不存在");
        }
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : page(store.commentsOf(it.id), pageOf(r), out)) {
            List<Store.Comment> chain = new ArrayList<>();
            for (Store.Comment q = c.replyTo; q != null; q = q.replyTo) {
                chain.add(0, q);
            }
            List<Object> citation = new ArrayList<>();
            for (Store.Comment q : chain) {
                citation.add(m("nick", store.user(q.uid).nick, "txt", q.text));
            }
            list.add(m("cid", c.cid, "userinfo", cuser(c.uid), "comment", c.text, "good", c.good, "citation", citation));
        }
        out.put("data", m("list", list));
        return out;
    }

    private Map<String, Object> like(ContentServer.Request r) {
        Store.Comment c = store.comment(String.valueOf(r.p("cid")));
        if (c == null) {
            return fail("评论不存在");
        }
        c.good = str(Integer.parseInt(c.good) + 1);
        return ok();
    }

    private Map<String, Object> teaseList(ContentServer.Request r) {
        int num;
        try {
            num = Integer.parseInt(r.p("num"));
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        if (store.itemById.get(String.valueOf(r.p("id"))) == null) {
            return fail("内容不存在");
        }
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Tease t : page(store.teasesOf(r.p("id"), num), pageOf(r), out)) {
            list.add(m("userinfo", cuser(t.uid), "content", t.text));
        }
        out.put("data", m("list", list));
        return out;
    }

    private Map<String, Object> publishClasses(String key, String search) {
        JsonElement tree = key == null ? null : store.publish.get(key);
        if (tree == null) {
            return fail("分类不存在");
        }
        List<Object> data = new ArrayList<>();
        if (search == null) {
            data = classTree(tree.getAsJsonArray());
        } else {
            findClasses(tree.getAsJsonArray(), search.trim(), data);
        }
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    private List<Object> classTree(JsonArray a) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(classNode(e.getAsJsonObject()));
        }
        return l;
    }

    private Map<String, Object> classNode(JsonObject o) {
        return m("tid", Store.str(o, "tid"), "typename", Store.str(o, "typename"),
                "sons", o.has("sons") ? classTree(o.getAsJsonArray("sons")) : new ArrayList<>());
    }

    private void findClasses(JsonArray a, String key, List<Object> found) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "typename").contains(key)) {
                found.add(classNode(o));
            }
            if (o.has("sons")) {
                findClasses(o.getAsJsonArray("sons"), key, found);
            }
        }
    }

    // ---- accounts ----

    private Map<String, Object> login(ContentServer.Request r) {
        Store.User u = store.userByName(String.valueOf(r.p("username")).trim());
        if (u == null || !u.password.equals(r.p("password"))) {
            return fail("用户名或密码错误");
        }
        String sign = UUID.randomUUID().toString().replace("-", "");
        store.signs.put(sign, u.uid);
        Map<String, Object> out = ok();
        out.put("login", m("uid", u.uid, "sign", sign));
        return out;
    }

    private Map<String, Object> register(ContentServer.Request r) {
        String name = r.p("username") == null ? "" : r.p("username").trim();
        String password = r.p("password") == null ? "" : r.p("password");
        if (name.isEmpty()) {
            return fail("用户名不能为空");
        }
        if (store.userByName(name) != null) {
            return fail("用户名已被注册");
        }
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!password.equals(r.p("relpass"))) {
            return fail("两次输入的密码不一致");
        }
        Store.User u = new Store.User();
        store.fillUser(u, store.newUser);
        int max = 0;
        for (Store.User x : store.users) {
            max = Math.max(max, Integer.parseInt(x.uid));
        }
        u.uid = str(max + 1);
        u.username = name;
        u.password = password;
        u.nick = name;
        store.users.add(u);
        return ok();
    }

    /** Endpoints sent with UID and SIGN: "1001" unless they belong to a logged-in user; success carries login. */
    private Map<String, Object> authed(ContentServer.Request r) {
        String uid = r.header("UID"), sign = r.header("SIGN");
        Store.User u = sign == null || uid == null || !uid.equals(store.signs.get(sign)) ? null : store.user(uid);
        if (u == null) {
            return m("status", "error", "error_code", "1001", "error_message", "登录已失效，请重新登录");
        }
        Map<String, Object> out = userCall(r, u);
        out.put("login", m("uid", u.uid, "sign", sign));
        return out;
    }

    private Map<String, Object> userCall(ContentServer.Request r, Store.User u) {
        switch (r.path) {
            case "memberupload/doupload": return doUpload(r);
            case "user/my_medal": return myMedal(u);
            case "user/medal": return allMedals(r, u);
            case "user/my_message": return myMessages(r, u);
            case "user/my_topic": return myTopic(r, u);
            case "user/my_check_topic": return myCheckTopic(r, u);
            case "user/my_comment": return myComments(r, u);
            case "user/my_tucao": return myTeases(r, u);
            case "user/topic": return onlook(r, u);
            case "user/take_medal": return takeMedal(r, u);
            case "user/hide_medal": return displayMedal(r, u, "0");
            case "user/show_medal": return displayMedal(r, u, "1");
            case "user/info": return info(u);
            case "user/set_info": return setInfo(r, u);
            case "user/my_cover": return myCover(u);
            case "publish/submit_article": return submit(r, u, true);
            case "publish/submit_photos": return submit(r, u, false);
            case "pinglun/post_comment": return postCommentAs(r, u);
            default: return postTeaseAs(r, u);   // tucao/post_tucao
        }
    }

    private Map<String, Object> postCommentAs(ContentServer.Request r, Store.User u) {
        String itemId = r.p("article") != null ? r.p("article") : r.p("aid");
        Store.Item it = store.itemById.get(String.valueOf(itemId));
        if (it == null) {
            return fail("内容不存在");
        }
        String text = r.p("key") == null ? "" : r.p("key").trim();
        if (text.isEmpty()) {
            return fail("评论内容不能为空");
        }
        Store.Comment reply = null;
        if (r.p("cid") != null && !r.p("cid").isEmpty()) {
            reply = store.comment(r.p("cid"));
            if (reply == null || !reply.itemId.equals(it.id)) {
                return fail("回复的评论不存在");
            }
        }
        Store.Comment c = new Store.Comment();
        c.cid = str(store.nextCid++);
        c.itemId = it.id;
        c.uid = u.uid;
        c.text = text;
        c.good = "0";
        c.time = store.now();
        c.replyTo = reply;
        store.comments.add(c);
        return ok();
    }

    private Map<String, Object> postTeaseAs(ContentServer.Request r, Store.User u) {
        Store.Item it = store.itemById.get(String.valueOf(r.p("aid")));
        if (it == null) {
            return fail("内容不存在");
        }
        int num;
        try {
            num = Integer.parseInt(r.p("page"));
        } catch (RuntimeException e) {
            num = 0;
        }
        if (num < 1 || num > it.pages.size()) {
            return fail("图片不存在");
        }
        String text = r.p("text") == null ? "" : r.p("text").trim();
        if (text.isEmpty()) {
            return fail("吐槽内容不能为空");
        }
        Store.Tease t = new Store.Tease();
        t.itemId = it.id;
        t.num = num;
        t.uid = u.uid;
        t.text = text;
        t.time = store.now();
        store.teases.add(t);
        return ok();
    }

    private Map<String, Object> doUpload(ContentServer.Request r) {
        ContentServer.Part p = r.files.get("photo");
        if (p == null || p.data.length == 0) {
            return fail("请选择要上传的图片");
        }
        String name = storeUpload(p);
        Map<String, Object> out = ok();
        out.put("data", m("file", abs(name)));
        return out;
    }

    private String storeUpload(ContentServer.Part p) {
        String ext = "";
        int dot = p.filename.lastIndexOf('.');
        if (dot >= 0 && p.filename.length() - dot <= 5) {
            ext = p.filename.substring(dot).toLowerCase();
        }
        String name = "upload/" + (store.nextUpload++) + ext;
        Store.Upload u = new Store.Upload();
        u.data = p.data;
        u.type = ext.equals(".png") ? "image/png" : ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg"
                : ext.equals(".gif") ? "image/gif" : p.type;
        store.uploads.put(name, u);
        return name;
    }

    Store.Upload upload(String path) {
        synchronized (store) {
            return store.uploads.get(path);
        }
    }

    private Map<String, Object> myCover(Store.User u) {
        int unread = 0;
        for (Store.Message msg : store.messages) {
            if (msg.uid.equals(u.uid) && !msg.read) {
                unread++;
            }
        }
        List<Object> medals = new ArrayList<>();
        for (Store.Medal md : shownMedals(u)) {
            medals.add(medal(md, u));
        }
        Map<String, Object> out = ok();
        out.put("data", m("message", str(unread), "header", abs(u.header), "nick", u.nick, "sex", u.sex, "level", u.level,
                "badge", badge(u), "integral", u.integral, "money", u.money, "medals", medals));
        return out;
    }

    private List<Store.Item> itemsBy(Store.User u) {
        List<Store.Item> l = new ArrayList<>();
        for (Store.Item it : store.items) {
            if (it.uid.equals(u.uid)) {
                l.add(it);
            }
        }
        return Store.newestFirst(l);
    }

    private Map<String, Object> myMedal(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (String[] um : u.medals) {
            Store.Medal md = store.medal(um[0]);
            if (md != null) {
                list.add(medal(md, u));
            }
        }
        Map<String, Object> out = ok();
        out.put("data", m("header", abs(u.header), "nick", u.nick, "level", u.level, "point", u.integral, "money", u.money,
                "topic_count", str(itemsBy(u).size()), "badge", badge(u), "medal", list));
        return out;
    }

    private Map<String, Object> allMedals(ContentServer.Request r, Store.User u) {
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Medal md : page(store.medals, 0, out)) {
            list.add(medal(md, u));
        }
        out.put("data", m("nick", u.nick, "medals", list));
        return out;
    }

    private String[] owned(Store.User u, String id) {
        for (String[] um : u.medals) {
            if (um[0].equals(id)) {
                return um;
            }
        }
        return null;
    }

    private Map<String, Object> takeMedal(ContentServer.Request r, Store.User u) {
        Store.Medal md = store.medal(String.valueOf(r.p("id")));
        if (md == null) {
            return fail("勋章不存在");
        }
        if (owned(u, md.medal_id) != null) {
            return fail("你已经领取过这枚勋章了");
        }
        if (Integer.parseInt(u.integral) < md.need) {
            return fail("积分不足，暂时无法领取");
        }
        u.medals.add(new String[]{md.medal_id, "1"});
        return ok();
    }

    private Map<String, Object> displayMedal(ContentServer.Request r, Store.User u, String display) {
        String[] um = owned(u, String.valueOf(r.p("id")));
        if (um == null) {
            return fail("你还没有获得这枚勋章");
        }
        um[1] = display;
        return ok();
    }

    private Map<String, Object> myMessages(ContentServer.Request r, Store.User u) {
        List<Store.Message> l = new ArrayList<>();
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            if (store.messages.get(i).uid.equals(u.uid)) {
                l.add(store.messages.get(i));
            }
        }
        l.sort((a, b) -> b.time.compareTo(a.time));
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Message msg : page(l, pageOf(r), out)) {
            msg.read = true;
            list.add(m("title", msg.title, "time", msg.time, "content", msg.content, "readUrl", abs("msg/" + msg.id + ".html")));
        }
        out.put("data", m("nick", u.nick, "list", list));
        return out;
    }

    private Map<String, Object> myTopic(ContentServer.Request r, Store.User u) {
        Map<String, Object> out = ok();
        out.put("data", m("nick", u.nick, "list", items(page(itemsBy(u), pageOf(r), out))));
        return out;
    }

    private Map<String, Object> myCheckTopic(ContentServer.Request r, Store.User u) {
        List<Store.Topic> l = new ArrayList<>();
        for (int i = store.topics.size() - 1; i >= 0; i--) {
            if (store.topics.get(i).uid.equals(u.uid)) {
                l.add(store.topics.get(i));
            }
        }
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Topic t : page(l, pageOf(r), out)) {
            List<String> images = new ArrayList<>();
            for (String img : t.images) {
                images.add(abs(img));
            }
            list.add(m("uheader", abs(u.header), "uptime", t.uptime, "title", t.title, "typename", t.typename, "image", images));
        }
        out.put("data", m("nick", u.nick, "list", list));
        return out;
    }

    /** Comments by the user, on the user's items, or replying to the user's comments; newest first. */
    private Map<String, Object> myComments(ContentServer.Request r, Store.User u) {
        List<Store.Comment> l = new ArrayList<>();
        for (int i = store.comments.size() - 1; i >= 0; i--) {
            Store.Comment c = store.comments.get(i);
            if (c.uid.equals(u.uid) || store.itemById.get(c.itemId).uid.equals(u.uid)
                    || c.replyTo != null && c.replyTo.uid.equals(u.uid)) {
                l.add(c);
            }
        }
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : page(l, pageOf(r), out)) {
            Store.User a = store.user(c.uid);
            list.add(m("header", abs(a.header), "username", a.nick, "time", c.time, "comment", c.text,
                    "title", store.itemById.get(c.itemId).title));
        }
        out.put("data", m("nick", u.nick, "list", list));
        return out;
    }

    /** Teases by the user or on the user's items; newest first. */
    private Map<String, Object> myTeases(ContentServer.Request r, Store.User u) {
        List<Store.Tease> l = new ArrayList<>();
        for (int i = store.teases.size() - 1; i >= 0; i--) {
            Store.Tease t = store.teases.get(i);
            if (t.uid.equals(u.uid) || store.itemById.get(t.itemId).uid.equals(u.uid)) {
                l.add(t);
            }
        }
        Map<String, Object> out = ok();
        List<Object> list = new ArrayList<>();
        for (Store.Tease t : page(l, pageOf(r), out)) {
            Store.User a = store.user(t.uid);
            list.add(m("header", abs(a.header), "user", a.nick, "time", t.time, "content", t.text,
                    "title", store.itemById.get(t.itemId).title));
        }
        out.put("data", m("nick", u.nick, "list", list));
        return out;
    }

    /** Others' items the user watches: those commented on or teased (latest first), then the seed's watch list. */
    private Map<String, Object> onlook(ContentServer.Request r, Store.User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (int i = store.comments.size() - 1; i >= 0; i--) {
            if (store.comments.get(i).uid.equals(u.uid)) {
                ids.add(store.comments.get(i).itemId);
            }
        }
        for (int i = store.teases.size() - 1; i >= 0; i--) {
            if (store.teases.get(i).uid.equals(u.uid)) {
                ids.add(store.teases.get(i).itemId);
            }
        }
        ids.addAll(u.watch);
        List<Store.Item> l = new ArrayList<>();
        for (String id : ids) {
            Store.Item it = store.itemById.get(id);
            if (it != null && !it.uid.equals(u.uid)) {
                l.add(it);
            }
        }
        Map<String, Object> out = ok();
        out.put("data", m("nick", u.nick, "list", items(page(l, pageOf(r), out))));
        return out;
    }

    private Map<String, Object> info(Store.User u) {
        Map<String, Object> out = ok();
        out.put("data", m("header", abs(u.header), "nick", u.nick, "sex", u.sex, "birthday", u.birthday, "ilike", u.ilike,
                "telephone", u.telephone, "address", u.address, "cp", u.cp, "myname", u.myname, "qq", u.qq, "email", u.email));
        return out;
    }

    private Map<String, Object> setInfo(ContentServer.Request r, Store.User u) {
        if (r.p("nick") != null && r.p("nick").trim().isEmpty()) {
            return fail("昵称不能为空");
        }
        if (r.p("nick") != null) u.nick = r.p("nick").trim();
        if (r.p("sex") != null) u.sex = r.p("sex");
        if (r.p("birthday") != null) u.birthday = r.p("birthday");
        if (r.p("ilike") != null) u.ilike = r.p("ilike");
        if (r.p("address") != null) u.address = r.p("address");
        if (r.p("telephone") != null) u.telephone = r.p("telephone");
        if (r.p("cp") != null) u.cp = r.p("cp");
        if (r.p("myname") != null) u.myname = r.p("myname");
        if (r.p("qq") != null) u.qq = r.p("qq");
        if (r.p("email") != null) u.email = r.p("email");
        if (r.p("password") != null) u.password = r.p("password");
        ContentServer.Part header = r.files.get("header");
        if (header != null && header.data.length > 0) {
            u.header = storeUpload(header);
        }
        Map<String, Object> out = ok();
        out.put("data", info(u).get("data"));
        return out;
    }

    private static final Pattern IMG = Pattern.compile("\\[img=(.*?)/\\]");

    /** A contribution: kept as an unchecked topic of the user (user/my_check_topic). */
    private Map<String, Object> submit(ContentServer.Request r, Store.User u, boolean article) {
        String title = r.p("title") == null ? "" : r.p("title").trim();
        if (title.isEmpty()) {
            return fail("请填写标题");
        }
        Store.Topic t = new Store.Topic();
        t.uid = u.uid;
        t.title = title;
        t.sourceType = r.p("sourceType");
        t.source = r.p("source");
        t.author = r.p("author");
        t.typename = store.publishTypename(String.valueOf(r.p("classID")));
        t.uptime = store.now();
        if (article) {
            t.content = r.p("content") == null ? "" : r.p("content");
            Matcher mt = IMG.matcher(t.content);
            while (mt.find()) {
                t.images.add(mt.group(1));
            }
        } else {
            t.images.addAll(r.all("images[]"));
        }
        store.topics.add(t);
        return ok();
    }

    // ---- pages opened by URL ----

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** HTML of arc/ID.html, msg/ID.html and publish/study, or null. */
    String page(String path) {
        synchronized (store) {
            if (path.equals("publish/study")) {
                return html("投稿教程", store.study);
            }
            Matcher mt = Pattern.compile("(arc|msg)/([^/]+)\\.html").matcher(path);
            if (!mt.matches()) {
                return null;
            }
            if (mt.group(1).equals("arc")) {
                Store.Item it = store.itemById.get(mt.group(2));
                if (it == null) {
                    return null;
                }
                StringBuilder b = new StringBuilder("<p>" + esc(it.uptime) + "</p>" + it.body);
                for (int k = 0; k < it.pages.size(); k++) {
                    b.append("<p><img style=\"max-width:100%\" src=\"").append(pageUrl(it, k)).append("\"></p>");
                }
                return html(it.title, b.toString());
            }
            for (Store.Message msg : store.messages) {
                if (msg.id.equals(mt.group(2))) {
                    return html(msg.title, "<p>" + esc(msg.time) + "</p><p>" + esc(msg.body) + "</p>");
                }
            }
            return null;
        }
    }
}
