// Stand-in for the app's content server, which can't be had: the in-memory state of the stand-in
// (users, categories, items, comics, novels, comments, teases, medals, messages, contributions, uploads),
// loaded from /server/seed.json at start; generated seed entries are expanded here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    static class User {
        String uid, username, password, nick, sex, level, integral, money, birthday, ilike, telephone, address,
                cp, myname, qq, email, header;
        List<String[]> medals = new ArrayList<>();   // {medal_id, display}
        List<String> watch = new ArrayList<>();
    }

    static class Item {
        String id, channel, tid, title, litpic, uid, des, uptime, trend, isVip, distype, typename, body;
        List<int[]> pages = new ArrayList<>();
        Series series;
        String group;
        Book book;
    }

    static class Series {
        String tid, topid, typename, des, litpic, trend, author, status, source, ticai, cp, opened;
        List<String[]> groups = new ArrayList<>();   // {tid, typename}
        List<Item> chapters = new ArrayList<>();     // oldest first
    }

    static class NovelCat {
        String tid, kind, typename, des, litpic, trend;
        List<Book> books = new ArrayList<>();
    }

    static class Book {
        String tid, typename, des, litpic, trend;
        NovelCat cat;
        List<Item> chapters = new ArrayList<>();     // reading order
    }

    static class Comment {
        String cid, itemId, uid, text, good, time;
        Comment replyTo;
    }

    static class Tease {
        String itemId, uid, text, time;
        int num;
    }

    static class Medal {
        String medal_id, title, icon, des, source;
        int need;
    }

    static class Message {
        String id, uid, title, time, content, body;
        boolean read;
    }

    static class Topic {
        String uid, title, typename, uptime, content, source, author, sourceType;
        List<String> images = new ArrayList<>();
    }

    static class Upload {
        byte[] data;
        String type;
    }

    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    int pageSize;
    List<String> levels = new ArrayList<>();
    JsonObject newUser;
    String study, novelBody;
    List<User> users = new ArrayList<>();
    Map<String, String> signs = new HashMap<>();   // sign -> uid
    List<Medal> medals = new ArrayList<>();
    Map<String, List<String[]>> classes = new LinkedHashMap<>();   // channel -> {tid, typename}
    List<Item> items = new ArrayList<>();
    Map<String, Item> itemById = new HashMap<>();
    List<Series> series = new ArrayList<>();
    List<NovelCat> novelCats = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Tease> teases = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    JsonObject publish;
    List<Topic> topics = new ArrayList<>();
    Map<String, Upload> uploads = new HashMap<>();
    JsonObject index;
    int nextCid = 1, nextUpload = 1;

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IOException("seed /server/seed.json not on the class path");
        }
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        Store s = new Store();
        s.init(seed);
        return s;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null ? def : e.getAsInt();
    }

    String minus(Date base, long minutes) {
        return fmt.format(new Date(base.getTime() - minutes * 60000L));
    }

    String now() {
        return fmt.format(new Date());
    }

    private void init(JsonObject seed) {
        pageSize = num(seed, "page_size", 10);
        Date base;
        try {
            base = fmt.parse(str(seed, "base_time"));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            levels.add(e.getAsString());
        }
        newUser = seed.getAsJsonObject("new_user");
        study = str(seed, "study");
        novelBody = str(seed, "novel_body");
        publish = seed.getAsJsonObject("publish");
        index = seed.getAsJsonObject("index");

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            fillUser(u, o);
            u.uid = str(o, "uid");
            u.username = str(o, "username");
            u.password = str(o, "password");
            for (JsonElement m : o.getAsJsonArray("medals")) {
                JsonObject mo = m.getAsJsonObject();
                u.medals.add(new String[]{str(mo, "id"), str(mo, "display")});
            }
            for (JsonElement w : o.getAsJsonArray("watch")) {
                u.watch.add(w.getAsString());
            }
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("medals")) {
            JsonObject o = e.getAsJsonObject();
            Medal m = new Medal();
            m.medal_id = str(o, "medal_id");
            m.title = str(o, "title");
            m.icon = str(o, "icon");
            m.des = str(o, "des");
            m.source = str(o, "source");
            m.need = num(o, "need", 0);
            medals.add(m);
        }
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("classes").entrySet()) {
            List<String[]> l = new ArrayList<>();
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                l.add(new String[]{str(e.getAsJsonObject(), "tid"), str(e.getAsJsonObject(), "typename")});
            }
            classes.put(c.getKey(), l);
        }

        // n items of a channel, newest first, spread over the channel's categories and the users
        for (JsonElement e : seed.getAsJsonArray("gen")) {
            JsonObject g = e.getAsJsonObject();
            String channel = str(g, "channel");
            JsonArray tids = g.getAsJsonArray("tids");
            int start = num(g, "start", 1), count = num(g, "count", 0), step = num(g, "step", 60);
            int vipEvery = num(g, "vip_every", 0);
            for (int i = 0; i < count; i++) {
                Item it = new Item();
                it.id = String.valueOf(start + i);
                it.channel = channel;
                it.tid = tids.get(i % tids.size()).getAsString();
                it.typename = className(channel, it.tid);
                it.title = String.format(str(g, "title"), i + 1);
                it.des = str(g, "des");
                it.body = str(g, "body");
                it.distype = str(g, "distype");
                it.uptime = minus(base, (long) (count - 1 - i) * step + step / 3);
                it.trend = String.valueOf(i % 3 + 1);
                it.isVip = vipEvery > 0 && (i + 1) % vipEvery == 0 ? "1" : "0";
                it.uid = users.get(i % users.size()).uid;
                it.litpic = "img/c" + it.id + ".png";
                if (g.has("pages")) {
                    for (JsonElement p : g.getAsJsonArray("pages")) {
                        it.pages.add(new int[]{p.getAsJsonArray().get(0).getAsInt(), p.getAsJsonArray().get(1).getAsInt()});
                    }
                }
                addItem(it);
            }
        }

        // comic series (manhua/books) with their chapters (channel 283) grouped as in manhua/book "append"
        for (JsonElement e : seed.getAsJsonArray("series_gen")) {
            JsonObject g = e.getAsJsonObject();
            int count = num(g, "count", 0), firstTid = num(g, "tid", 1), step = num(g, "step", 60);
            int nextChapter = num(g, "first_chapter", 1), vipEvery = num(g, "vip_every", 0), made = 0;
            for (int si = 0; si < count; si++) {
                Series sr = new Series();
                sr.tid = String.valueOf(firstTid + si);
                sr.topid = str(g, "topid");
                sr.typename = String.format(str(g, "typename"), si + 1);
                sr.des = str(g, "des");
                sr.author = str(g, "author");
                sr.cp = str(g, "cp");
                sr.status = str(g, "status");
                sr.source = str(g, "source");
                sr.ticai = str(g, "ticai");
                sr.opened = str(g, "opened");
                sr.trend = String.valueOf(si % 3 + 1);
                sr.litpic = "img/s" + sr.tid + ".png";
                JsonArray groups = g.getAsJsonArray("groups");
                int total = 0;
                for (JsonElement gr : groups) {
                    total += gr.getAsJsonArray().get(1).getAsInt();
                }
                int ci = 0;
                for (int gi = 0; gi < groups.size(); gi++) {
                    JsonArray gr = groups.get(gi).getAsJsonArray();
                    String gtid = sr.tid + "0" + (gi + 1);
                    String gname = gr.get(0).getAsString();
                    sr.groups.add(new String[]{gtid, gname});
                    for (int n = 1; n <= gr.get(1).getAsInt(); n++, ci++) {
                        Item it = new Item();
                        it.id = String.valueOf(nextChapter++);
                        it.channel = "283";
                        it.tid = sr.tid;
                        it.series = sr;
                        it.group = gtid;
                        it.typename = sr.typename;
                        it.title = sr.typename + " " + gname + "第" + n + "话";
                        it.des = sr.des;
                        it.body = "<p>" + sr.des + "</p>";
                        it.distype = "2";
                        it.uptime = minus(base, (long) si * step + (long) (total - 1 - ci) * 1440 + 7);
                        it.trend = sr.trend;
                        it.isVip = vipEvery > 0 && (++made) % vipEvery == 0 ? "1" : "0";
                        it.uid = users.get((si + ci) % users.size()).uid;
                        it.litpic = "img/c" + it.id + ".png";
                        for (JsonElement p : g.getAsJsonArray("pages")) {
                            it.pages.add(new int[]{p.getAsJsonArray().get(0).getAsInt(), p.getAsJsonArray().get(1).getAsInt()});
                        }
                        sr.chapters.add(it);
                        addItem(it);
                    }
                }
                sr.chapters.sort(Comparator.comparing((Item i) -> i.uptime));
                series.add(sr);
            }
        }

        // novel categories (txt/tr, txt/writer) -> books -> chapters (channel 686, opened with article/info)
        for (JsonElement e : seed.getAsJsonArray("novel_gen")) {
            JsonObject g = e.getAsJsonObject();
            int count = num(g, "count", 0), firstTid = num(g, "tid", 1), step = num(g, "step", 60);
            int books = num(g, "books", 1), chapters = num(g, "chapters", 1), nextChapter = num(g, "first_chapter", 1);
            for (int ni = 0; ni < count; ni++) {
                NovelCat nc = new NovelCat();
                nc.tid = String.valueOf(firstTid + ni);
                nc.kind = str(g, "kind");
                nc.typename = String.format(str(g, "typename"), ni + 1);
                nc.des = str(g, "des");
                nc.trend = String.valueOf(ni % 3 + 1);
                nc.litpic = "img/n" + nc.tid + ".png";
                for (int b = 0; b < books; b++) {
                    Book bk = new Book();
                    bk.tid = nc.tid + "0" + (b + 1);
                    bk.cat = nc;
                    bk.typename = nc.typename + " 第" + (b + 1) + "部";
                    bk.des = nc.des;
                    bk.trend = nc.trend;
                    bk.litpic = "img/b" + bk.tid + ".png";
                    for (int c = 0; c < chapters; c++) {
                        Item it = new Item();
                        it.id = String.valueOf(nextChapter++);
                        it.channel = "686";
                        it.tid = bk.tid;
                        it.book = bk;
                        it.typename = bk.typename;
                        it.title = bk.typename + " 第" + (c + 1) + "章";
                        it.des = nc.des;
                        it.body = novelBody;
                        it.distype = "1";
                        it.uptime = minus(base, (long) ni * step + (long) (books - 1 - b) * 600 + (long) (chapters - 1 - c) * 1440 + 13);
                        it.trend = nc.trend;
                        it.isVip = "0";
                        it.uid = users.get((ni + b) % users.size()).uid;
                        it.litpic = bk.litpic;
                        bk.chapters.add(it);
                        addItem(it);
                    }
                    nc.books.add(bk);
                }
                novelCats.add(nc);
            }
        }

        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            int repeat = num(o, "repeat", 1);
            for (int k = 1; k <= repeat; k++) {
                Comment c = new Comment();
                c.cid = String.valueOf(nextCid++);
                c.itemId = str(o, "item");
                c.uid = str(o, "uid");
                c.text = repeat > 1 ? str(o, "text") + " " + k : str(o, "text");
                c.good = o.has("good") ? str(o, "good") : "0";
                c.time = minus(base, (long) (seed.getAsJsonArray("comments").size() * 10 - comments.size()) * 5);
                if (o.has("reply")) {
                    c.replyTo = firstCommentOfSeedEntry(seed.getAsJsonArray("comments"), num(o, "reply", 0));
                }
                comments.add(c);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("tucao")) {
            JsonObject o = e.getAsJsonObject();
            int repeat = num(o, "repeat", 1);
            for (int k = 1; k <= repeat; k++) {
                Tease t = new Tease();
                t.itemId = str(o, "item");
                t.num = num(o, "num", 1);
                t.uid = str(o, "uid");
                t.text = repeat > 1 ? str(o, "text") + " " + k : str(o, "text");
                t.time = minus(base, (long) (100 - teases.size()) * 7);
                teases.add(t);
            }
        }
        int mi = 1;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            int repeat = num(o, "repeat", 1);
            for (int k = 1; k <= repeat; k++) {
                Message m = new Message();
                m.id = String.valueOf(mi++);
                m.uid = str(o, "uid");
                m.title = repeat > 1 ? str(o, "title") + " " + k : str(o, "title");
                try {
                    m.time = minus(fmt.parse(str(o, "time")), (long) (k - 1) * 7 * 1440);
                } catch (ParseException ex) {
                    throw new IllegalArgumentException(ex);
                }
                m.content = str(o, "content");
                m.body = str(o, "body");
                m.read = o.get("read").getAsBoolean();
                messages.add(m);
            }
        }
    }

    private Comment firstCommentOfSeedEntry(JsonArray seedComments, int entry) {
        int pos = 0;
        for (int i = 0; i < entry; i++) {
            pos += num(seedComments.get(i).getAsJsonObject(), "repeat", 1);
        }
        return comments.get(pos);
    }

    void fillUser(User u, JsonObject o) {
        for (String k : new String[]{"nick", "sex", "level", "integral", "money", "birthday", "ilike", "telephone",
                "address", "cp", "myname", "qq", "email", "header"}) {
            String v = str(o, k);
            switch (k) {
                case "nick": u.nick = v; break;
                case "sex": u.sex = v; break;
                case "level": u.level = v; break;
                case "integral": u.integral = v; break;
                case "money": u.money = v; break;
                case "birthday": u.birthday = v; break;
                case "ilike": u.ilike = v; break;
                case "telephone": u.telephone = v; break;
                case "address": u.address = v; break;
                case "cp": u.cp = v; break;
                case "myname": u.myname = v; break;
                case "qq": u.qq = v; break;
                case "email": u.email = v; break;
                default: u.header = v; break;
            }
        }
    }

    private void addItem(Item it) {
        items.add(it);
        itemById.put(it.id, it);
    }

    String className(String channel, String tid) {
        List<String[]> l = classes.get(channel);
        if (l != null) {
            for (String[] c : l) {
                if (c[0].equals(tid)) {
                    return c[1];
                }
            }
        }
        return "";
    }

    User user(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    Medal medal(String id) {
        for (Medal m : medals) {
            if (m.medal_id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    Series seriesOf(String tid) {
        for (Series s : series) {
            if (s.tid.equals(tid)) {
                return s;
            }
        }
        return null;
    }

    NovelCat novelCat(String tid) {
        for (NovelCat c : novelCats) {
            if (c.tid.equals(tid)) {
                return c;
            }
        }
        return null;
    }

    Book book(String tid) {
        for (NovelCat c : novelCats) {
            for (Book b : c.books) {
                if (b.tid.equals(tid)) {
                    return b;
                }
            }
        }
        return null;
    }

    Comment comment(String cid) {
        for (Comment c : comments) {
            if (c.cid.equals(cid)) {
                return c;
            }
        }
        return null;
    }

    /** Newest first, the order of every list the app shows. */
    static List<Item> newestFirst(List<Item> l) {
        List<Item> r = new ArrayList<>(l);
        r.sort(Comparator.comparing((Item i) -> i.uptime).thenComparing(i -> Integer.parseInt(i.id)).reversed());
        return r;
    }

    List<Item> ofChannel(String channel) {
        List<Item> r = new ArrayList<>();
        for (Item it : items) {
            if (it.channel.equals(channel)) {
                r.add(it);
            }
        }
        return newestFirst(r);
    }

    List<Comment> commentsOf(String itemId) {
        List<Comment> r = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).itemId.equals(itemId)) {
                r.add(comments.get(i));
            }
        }
        return r;
    }

    List<Tease> teasesOf(String itemId, int num) {
        List<Tease> r = new ArrayList<>();
        for (int i = teases.size() - 1; i >= 0; i--) {
            Tease t = teases.get(i);
            if (t.itemId.equals(itemId) && (num <= 0 || t.num == num)) {
                r.add(t);
            }
        }
        return r;
    }

    String lasttime(Series s) {
        return s.chapters.isEmpty() ? s.opened : s.chapters.get(s.chapters.size() - 1).uptime;
    }

    String lasttime(Book b) {
        return newestFirst(b.chapters).get(0).uptime;
    }

    String lasttime(NovelCat c) {
        String t = "";
        for (Book b : c.books) {
            if (lasttime(b).compareTo(t) > 0) {
                t = lasttime(b);
            }
        }
        return t;
    }

    /** typename of a contribution class id from the publish trees, else of a channel category. */
    String publishTypename(String classID) {
        for (Map.Entry<String, JsonElement> e : publish.entrySet()) {
            String t = findClass(e.getValue().getAsJsonArray(), classID);
            if (t != null) {
                return t;
            }
        }
        for (String ch : classes.keySet()) {
            String t = className(ch, classID);
            if (!t.isEmpty()) {
                return t;
            }
        }
        return "未分类";
    }

    private String findClass(JsonArray tree, String tid) {
        for (JsonElement e : tree) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "tid").equals(tid)) {
                return str(o, "typename");
            }
            if (o.has("sons")) {
                String t = findClass(o.getAsJsonArray("sons"), tid);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
