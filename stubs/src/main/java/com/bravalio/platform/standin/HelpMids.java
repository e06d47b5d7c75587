// Stand-in for the platform server's help mids: the old help documents (get_list_of_help_system), the help
// centre's directory (get_help_system_dir), article content (get_content_of_help_system), access counts
// (add_help_system_accessnum) and search (search_content_by_keyword), read by helper/ and helpcenter/.
// Both list formats are built from one small help tree held here; article pictures ([image]{url}) are served
// by this server. Tests reach the settable state with server.part(HelpMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HelpMids {

    /** One article of the tree. */
    public static final class Article {
        public final int id;
        public final int articleId;
        public final String title;
        public final String type;
        public volatile String content;
        volatile int version = 1;

        Article(int id, int articleId, String title, String type, String content) {
            this.id = id;
            this.articleId = articleId;
            this.title = title;
            this.type = type;
            this.content = content;
        }
    }

    /** A directory: a title, its articles and sub-directories in order. */
    private static final class Dir {
        final String desc;
        final int articleId;
        final List<Object> children = new ArrayList<>();

        Dir(String desc, int articleId) {
            this.desc = desc;
            this.articleId = articleId;
        }
    }

    /** A 1x1 PNG, the picture an article shows through [image]{url}. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final String PICTURE_PATH = "help/pictures/guide.png";

    private final PlatformServer server;
    private final Dir root = new Dir("Help", -1);
    private final Map<Integer, Article> byId = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> accessCounts = new ConcurrentHashMap<>();
    private volatile int listErrorCode;
    private volatile String listErrorMsg = "";

    private HelpMids(PlatformServer server) {
        this.server = server;
        Dir account = new Dir("Account", 100);
        account.children.add(article(1, 11, "Reset password", "Account",
                "Open settings and tap Reset password.\n[image]{PICTURE}\nA mail arrives within minutes."));
        account.children.add(article(2, 12, "Bind email", "Account", "Bind an email to keep your progress."));
        Dir giftCards = new Dir("Gift cards", 210);
        giftCards.children.add(article(6, 51, "Redeem", "Payment", "Redeem a gift card in the shop."));
        Dir payment = new Dir("Payment", 200);
        payment.children.add(article(3, 21, "Refund", "Payment", "Refunds are handled by the store you paid."));
        payment.children.add(giftCards);
        Dir events = new Dir("Events", 300);
        events.children.add(article(4, 31, "Weekly event", "Events", "Events start every Monday."));
        root.children.add(article(5, 41, "Contact", "Help", "Write to the support team from the game."));
        root.children.add(account);
        root.children.add(payment);
        root.children.add(events);
    }

    private Article article(int id, int articleId, String title, String type, String content) {
        Article a = new Article(id, articleId, title, type, content);
        byId.put(id, a);
        return a;
    }

    static void register(PlatformServer s) {
        final HelpMids help = new HelpMids(s);
        s.keep(help);
        s.on("get_list_of_help_system", r -> help.list(false));
        s.on("get_help_system_dir", r -> help.list(true));
        s.on("get_content_of_help_system", help::content);
        s.on("add_help_system_accessnum", help::accessNum);
        s.on("search_content_by_keyword", help::search);
        s.serveFile(PICTURE_PATH, PICTURE);
    }

    /** Makes both list mids answer with this error (code 0 makes them answer again). */
    public void failList(int errorCode, String errorMsg) {
        listErrorMsg = errorMsg;
        listErrorCode = errorCode;
    }

    /** The article of this document id (as get_content_of_help_system takes it in `ids`). */
    public Article article(int id) {
        return byId.get(id);
    }

    /** Sets an article's version, as a new edit of it on the platform would. */
    public void setVersion(int id, int version) {
        byId.get(id).version = version;
    }

    /** Sets an article's content, as a new edit of it on the platform would ("PICTURE" stands for the picture's address). */
    public void setContent(int id, String content) {
        byId.get(id).content = content;
    }

    /** How many add_help_system_accessnum requests named this article_id. */
    public int accessCount(int articleId) {
        AtomicInteger n = accessCounts.get(articleId);
        return n == null ? 0 : n.get();
    }

    private JSONObject list(boolean dirFormat) throws JSONException {
        if (listErrorCode != 0) {
            return PlatformServer.error(listErrorCode, listErrorMsg);
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("help_system_list", node(root, dirFormat).toString());
        return answer;
    }

    private JSONObject node(Object item, boolean dirFormat) throws JSONException {
        JSONObject json = new JSONObject();
        if (item instanceof Dir) {
            Dir dir = (Dir) item;
            if (dirFormat && dir != root) {
                json.put("format", "dir");
            }
            json.put("desc", dir.desc);
            if (dir.articleId != -1) {
                json.put("article_id", dir.articleId);
            }
            JSONArray list = new JSONArray();
            for (Object child : dir.children) {
                list.put(node(child, dirFormat));
            }
            json.put("list", list);
        } else {
            Article a = (Article) item;
            if (dirFormat) {
                json.put("format", "article");
                json.put("id", a.id);
            } else {
                json.put("id", String.valueOf(a.id));
            }
            json.put("title", a.title);
            json.put("article_id", a.articleId);
            json.put("version", String.valueOf(a.version));
            json.put("is_hot", a.id == 1 ? 1 : 0);
            json.put("is_new", a.id == 2 ? 1 : 0);
        }
        return json;
    }

    private JSONObject content(Request r) throws JSONException {
        JSONArray ids = new JSONArray(r.param("ids", "[]"));
        JSONArray contents = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Article a = byId.get(Integer.parseInt(ids.optString(i, "-1")));
            if (a == null) {
                continue;
            }
            JSONObject c = new JSONObject();
            c.put("content", a.content.replace("PICTURE", server.url() + PICTURE_PATH));
            c.put("type", a.type);
            c.put("version", String.valueOf(a.version));
            contents.put(c);
        }
        if (contents.length() == 0) {
            return PlatformServer.error(1, "no such article: " + ids);
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("help_system_content", contents.toString());
        return answer;
    }

    private JSONObject accessNum(Request r) {
        int articleId = Integer.parseInt(r.param("article_id", "-1"));
        accessCounts.computeIfAbsent(articleId, k -> new AtomicInteger()).incrementAndGet();
        return PlatformServer.ok();
    }

    private JSONObject search(Request r) throws JSONException {
        String keyword = r.param("keyword", "");
        String needle = keyword.toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (Article a : byId.values()) {
            if (!needle.isEmpty() && (a.title.toLowerCase(Locale.ROOT).contains(needle)
                    || a.content.toLowerCase(Locale.ROOT).contains(needle))) {
                found.put(a.articleId);
            }
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("keyword", keyword);
        answer.put("article_ids", found);
        return answer;
    }
}
