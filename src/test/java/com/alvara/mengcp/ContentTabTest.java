/*
 * Robolectric tests that drive the content tab of the launcher screen with taps, drags and
 * scrolls, then check which screen each touch starts and how lists page, filter and refresh.
 * Helpers find views by their exact shown text, tap them through the window, scroll a list or
 * scroll view to its bottom and report that arrival to its listeners, and read each started intent
 * from the activity's shadow. Most tests begin with home(), so every later step can rely on the
 * first home answer having arrived. holdAnswers repoints Configs.WEB_PRE at a relay so that one
 * answer can be held back; the base class sets WEB_PRE again before each test.
 */
package com.alvara.mengcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.activity.ContentCartoonCoverActivity;
import com.alvara.mengcp.activity.ContentCartoonMoreActivity;
import com.alvara.mengcp.activity.ContentNovelCoverActivity;
import com.alvara.mengcp.activity.ContentNovelCoverInfoActivity;
import com.alvara.mengcp.activity.MainActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.customview.BannerShowView;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.NovelBooksEntity;
import com.alvara.mengcp.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the content tab of MainActivity, its home page, channel tabs, lists and covers. */
public class ContentTabTest extends AppTestBase {

    // ---- helpers ----

    /** The shown channel fragment of the content tab. */
    private static Fragment shownChannel(Activity main) {
        // Children of a tab that isn't visible are skipped, so with one top-level tab on screen
        // and its other channels hidden, the first non-hidden child of the visible tab is the
        // channel the user sees.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (tab.isVisible() && !f.isHidden()) {
                    return f;
                }
            }
        }
        // Reached when no top-level tab is visible, or when every channel of the visible one is
        // hidden.
        throw new AssertionError("no channel shown");
    }

    /** Taps the channel's title in the tab strip and returns the channel shown. */
    private static Fragment channel(Activity main, String title) {
        // The tap goes through tap(), which waits out the click debounce and then idles the main
        // looper, so the channel switch is done before the shown channel is read.
        click(main.findViewById(R.id.main_viewgroup_title), title);
        return shownChannel(main);
    }

    private static String selectedTab(Activity main) {
        // Only the child marked selected counts; when none is, null is returned, so the caller's
        // assertEquals fails and shows the expected title.
        ViewGroup strip = main.findViewById(R.id.main_viewgroup_title);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).isSelected()) {
                return ((TextView) strip.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /** Taps the shown view under root whose text is exactly text (or its clickable parent). */
    private static void click(View root, String text) {
        // find() needs the exact text, unlike shows(), which matches any text that contains it.
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        // Strip titles and menu entries may carry their text in a child of the view that handles
        // the click, so the climb goes up to the first ancestor with a click listener and taps the
        // middle of that ancestor instead.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Depth first, children in index order, so the first match in layout order wins; any subtree
     * that isn't VISIBLE is skipped whole, so views of hidden channels are never returned.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps row position of a list or grid (header rows count, as on a device). */
    private static Intent tap(Activity from, AdapterView<?> list, int position) {
        // The position counts header rows, as on a device; tapRow scrolls the row into view first
        // if it is off screen.
        tapRow((AbsListView) list, position);
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // what this tap started, and a tap that starts nothing fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing was opened", intent != null);
        return intent;
    }

    private static AbsListView list(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        // A pull-to-refresh wrapper holds the id while the real list sits inside it, so the
        // wrapper is unwrapped; plain lists and grids are cast as they are.
        return v instanceof PullToRefreshBase ? (AbsListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (AbsListView) v;
    }

    /** Number of data rows: all rows less the header and footer rows. */
    private static int rows(AbsListView list) {
        // Example: a ListView with one header and one footer whose count is 12 has 10 data rows; a
        // grid has no header or footer counts, so all its items count.
        return list instanceof ListView ? list.getCount() - ((ListView) list).getHeaderViewsCount()
                - ((ListView) list).getFooterViewsCount() : list.getCount();
    }

    /**
     * Scrolls a list down to its last row as a finger does (which calls onScroll), then reports the
     * idle scroll state of the fling's end to its scroll listener, which Robolectric never does.
     */
    private static void scrollToBottom(AbsListView list) throws Exception {
        // Each step scrolls half a height, e.g. 400 px for an 800 px list; the 50-step cap stops
        // the loop for a list too short to scroll further, and the target includes footer rows.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // AbsListView has no getter for its scroll listener, so the private field is read; if it
        // is the listener ToBottomListener.backToTop installs, the idle state fires the bottom
        // event only when the last non-footer row is shown and its latch is open.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls a scroll view to its bottom and reports it to its observers, as its window does on a draw. */
    private static void scrollToBottom(ScrollView view) throws Exception {
        // The bottom of the content meets the bottom of the view: a 2000 px child in an 800 px
        // view gives scrollY 1200, and ToBottomListener's check 2000 <= 1200 + 800 holds.
        view.scrollTo(0, view.getChildAt(0).getMeasuredHeight() - view.getHeight());
        // dispatchOnScrollChanged is not public, so it is called by reflection; it runs every
        // OnScrollChangedListener of the window, and the backToTop one returns early unless the
        // scroll view is shown.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
        // Idling runs whatever the bottom event posted, such as the start of the next page's
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a list down with a finger and lets go: the library then calls its refresh listener. */
    private static void pull(Fragment f, int id) {
        // The finger moves 550 px straight down, from y 250 to y 800 at x 100, in the wrapper's
        // own coordinates.
        drag(f.getView().findViewById(id), 100, 250, 100, 800);
    }

    private static void drag(View view, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Twenty moves 20 ms apart split the path evenly with integer division: the first lands at
        // y 250 + 550 * 1 / 20 = 277, the last at 800, so the library sees a steady pull rather
        // than a jump.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x1, y1, 0));
        // The events go straight to the view rather than through its window, as tap() does; idling
        // lets the refresh callback and its request start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpens(Class<?> screen, String id, Intent intent) {
        // Only the component's class name and the "id" extra are compared; a null id skips the
        // extra, for screens identified by something else.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (id != null) {
            assertEquals(id, intent.getStringExtra("id"));
        }
    }

    /**
     * The adapter is taken as the view exposes it, so for a ListView with header rows the
     * positions count those rows, matching the positions given to tap().
     */
    private static CommonBaseEntity item(AdapterView<?> list, int position) {
        return (CommonBaseEntity) list.getAdapter().getItem(position);
    }

    /** The first VIP item of a grid. */
    private static int vip(AdapterView<?> grid) {
        // Returns the first index whose flag is the string "1"; a null flag compares false through
        // "1".equals and counts as not VIP.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("1".equals(item(grid, i).getIsVip())) {
                return i;
            }
        }
        throw new AssertionError("no VIP item");
    }

    /**
     * Puts a relay between the app and the content server from now on: requests pass through it,
     * and the answers to path wait there until the returned gate opens.
     */
    private CountDownLatch holdAnswers(String path) throws IOException {
        // Read before WEB_PRE is overwritten below, so the relay forwards to the real server and
        // not back to itself.
        String target = server.baseUrl();
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so one held answer blocks only its own
        // request while the others pass.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/app/", exchange -> {
            // substring(5) drops the five characters of "/app/" and keeps the query:
            // "/app/txt/tr?p=2" is forwarded as target + "txt/tr?p=2".
            HttpURLConnection c = (HttpURLConnection) new URL(target + exchange.getRequestURI().toString().substring(5)).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            // For a POST the body and its Content-Type are copied; no other request header is
            // passed on.
            if (exchange.getRequestMethod().equals("POST")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            }
            // The server's answer is read before any wait, so the server has already done the work
            // and only delivery to the app is delayed; every answer goes back with status 200.
            byte[] answer = c.getInputStream().readAllBytes();
            try {
                // Matching is by path suffix with the query ignored, so every request whose path
                // ends in path is held, whatever its page or category.
                if (exchange.getRequestURI().getPath().endsWith(path)) {
                    // The wait has no timeout; one countDown releases every held answer and lets
                    // all later ones pass straight through.
                    gate.await();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        relay.start();
        // Requests the app builds after this point go to the relay's port.
        Configs.WEB_PRE = "http://127.0.0.1:" + relay.getAddress().getPort() + "/app/";
        return gate;
    }

    private static Activity home() throws Exception {
        Activity main = startLauncher();
        // The collection title only appears once the home page has been drawn; waitFor idles the
        // main looper for up to 15 seconds.
        waitFor("the home page", () -> shows(main, "图库合集"));
        return main;
    }

    // ---- 1. home page ----

    @Test
    public void homePageOpensBannerSlotsAndSectionsRefreshesAndIsDrawnFromItsCacheAtTheNextStart() throws Exception {
        Activity main = home();
        Fragment home = shownChannel(main);
        assertEquals("ContentRecommendFragment", home.getClass().getSimpleName());
        // banner: swiped back (three slides share the pages) and tapped, it opens its slide's article
        ViewPager banner = main.findViewById(R.id.viewPager_lb);
        // Two drags to the right swipe the banner back twice.
        drag(banner, 20, 50, 300, 50);
        drag(banner, 20, 50, 300, 50);
        // A second of looper time lets the pager's scroll and any banner timer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The window's next frames let the pager's settling scroll end; Robolectric draws none.
        banner.computeScroll();
        banner.computeScroll();
        // The child whose left edge equals the pager's scroll offset is the page at rest; child 0
        // is used if none matches.
        View shown = banner.getChildAt(0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        tap(shown);
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonTextDetailsActivity.class.getName(), slide.getComponent().getClassName());
        // Any of the three slide ids is accepted, as which slide is at rest depends on the swipes
        // and the banner's own turning.
        assertTrue(slide.getStringExtra("id").matches("1001|2001|1002"));
        // the seven hot slots: by distype (3 VIP gallery, 1 article, 2 comic chapter, 4 original, ...)
        int[] slots = {R.id.commend_linear01, R.id.commend_linear02, R.id.commend_linear03, R.id.commend_linear04,
                R.id.commend_rl05, R.id.commend_rl06, R.id.commend_linear07};
        Class<?>[] screens = {CommonWebViewActivity.class, CommonTextDetailsActivity.class,
                CommonImageDetailsActivity.class, CommonTextDetailsActivity.class, CommonTextDetailsActivity.class,
                CommonTextDetailsActivity.class, CommonTextDetailsActivity.class};
        // Each slot's intent is taken off the queue right after its tap, so a slot that starts
        // nothing fails on the null intent.
        for (int i = 0; i < 7; i++) {
            tap(main.findViewById(slots[i]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("slot " + (i + 1), screens[i].getName(), intent.getComponent().getClassName());
        }
        // sections: an article row, a comic chapter, and (same rule as the comics) a VIP set while logged out
        AdapterView<?> articles = main.findViewById(R.id.content_commend_imagetext_lv);
        assertOpens(CommonTextDetailsActivity.class, item(articles, 0).getId(), tap(main, articles, 0));
        AdapterView<?> comics = main.findViewById(R.id.content_commend_cartoon_gv);
        assertOpens(CommonImageDetailsActivity.class, item(comics, 0).getId(), tap(main, comics, 0));
        AdapterView<?> gallery = main.findViewById(R.id.content_commend_gallery_gv);
        // Logged out, a VIP set opens the web view with the item's arcurl as its "url" extra.
        Intent web = tap(main, gallery, vip(gallery));
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(item(gallery, vip(gallery)).getArcurl(), web.getStringExtra("url"));
        // pull-to-refresh fetches the home page again
        TextView hot = main.findViewById(R.id.content_commend_hot02_tv);
        String title = hot.getText().toString();
        // The title is cleared so the wait below passes only after the reload writes it again.
        hot.setText("");
        // back at the top first, where a finger flings before it pulls
        ((PullToRefreshBase<?>) home.getView().findViewById(R.id.content_commend_scrollview)).getRefreshableView().scrollTo(0, 0);
        // The scroll view is first put back at its top, since the pull starts there.
        pull(home, R.id.content_commend_scrollview);
        waitFor("the reloaded home page", () -> title.equals(hot.getText().toString()));
        // the next start draws the saved home page before (and without) an answer
        server.stop();
        Activity again = startLauncher();
        assertTrue(shows(again, title));
        assertTrue(shows(again, "图库合集 13"));
    }

    // ---- 2. channel tabs ----

    @Test
    public void moreButtonsStripAndMenuSelectTheirChannels() throws Exception {
        Activity main = home();
        int[] more = {R.id.more_txt_iv, R.id.more_cartoon_iv, R.id.more_video_iv, R.id.more_novel_iv,
                R.id.more_drama_iv, R.id.more_gallery_iv};
        String[] tabs = {"图文", "漫画", "视频", "小说", "广播剧", "图库"};
        String[] channels = {"ContentArticleFragment", "ContentCartoonFragment", "ContentVideoFragment",
                "ContentNovelFragment", "ContentDramaFragment", "ContentGalleryFragment"};
        for (int i = 0; i < more.length; i++) {
            // The more buttons sit on the home page, so each round goes back to the recommended
            // channel first.
            channel(main, "推荐");
            tap(main.findViewById(more[i]));
            assertEquals(tabs[i], selectedTab(main));
            assertEquals(channels[i], shownChannel(main).getClass().getSimpleName());
        }
        tap(main.findViewById(R.id.search_go_iv));
        // The menu is a popup window, found as the application's latest one rather than in the
        // activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu, "声优");
        assertEquals("声优", selectedTab(main));
        assertEquals("ContentVoiceFragment", shownChannel(main).getClass().getSimpleName());
    }

    // ---- 3. article-style channels ----

    @Test
    public void articleChannelFiltersByCategoryPagesToTheEndRefreshesAndOpensRows() throws Exception {
        Activity main = home();
        Fragment f = channel(main, "图文");
        AbsListView list = list(f, R.id.content_cartoon_lv);
        waitFor("the categories", () -> shows(main, "资讯"));
        // Pages hold 10 rows, so 20 after page 2 and 24 after page 3; the next bottom gets no
        // rows, the toast tells the end, and the count stays 24.
        waitFor("page 1", () -> rows(list) == 10);
        assertEquals("全部", texts(f.getView()).get(0));
        // The old view is kept so the wait can tell that the category strip was built anew and not
        // just left in place.
        View all = find(f.getView(), "全部");
        click(f.getView(), "COS");
        // the categories are built anew too: a tap on the old ones would be lost
        waitFor("the COS category", () -> rows(list) == 8 && find(f.getView(), "全部") != all);
        click(f.getView(), "全部");
        waitFor("page 1 of all", () -> rows(list) == 10);
        scrollToBottom(list);
        waitFor("page 2", () -> rows(list) == 20);
        scrollToBottom(list);
        waitFor("page 3", () -> rows(list) == 24);
        scrollToBottom(list);
        waitFor("the end", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, rows(list));
        // Back-to-top selects row 0, so the list is at its top for the pull that follows.
        tap(f.getView().findViewById(R.id.common_back_top_ibt));
        pull(f, R.id.content_cartoon_lv);
        waitFor("page 1 again", () -> rows(list) == 10);
        assertOpens(CommonTextDetailsActivity.class, "1024", tap(main, list, 2));
    }

    @Test
    public void originalVideoAndDramaChannelsLoadTheirOwnCategoriesAndRows() throws Exception {
        Activity main = home();
        // Each triple is the channel title, a category name and a row text that must appear once
        // that channel has loaded.
        String[][] expect = {{"原创", "原创绘", "原创作品 14号"}, {"视频", "MAD", "同人视频 12"}, {"广播剧", "古风剧", "广播剧 第12集"}};
        String[] types = {"ContentOriginalFragment", "ContentVideoFragment", "ContentDramaFragment"};
        for (int i = 0; i < 3; i++) {
            Fragment f = channel(main, expect[i][0]);
            assertEquals(types[i], f.getClass().getSimpleName());
            String category = expect[i][1];
            String row = expect[i][2];
            waitFor(expect[i][0], () -> find(f.getView(), category) != null && find(f.getView(), row) != null);
        }
    }

    // ---- 4. comics ----

    @Test
    public void comicTabsPageChaptersAndOpenCoversWithTheirMoreLists() throws Exception {
        Activity main = home();
        Fragment f = channel(main, "漫画");
        AbsListView grid = list(f, R.id.content_cartoon_gv);
        // The comic grid shows the newest chapters of the first tab, 10 per page.
        waitFor("new chapters of 12", () -> rows(grid) == 10);
        scrollToBottom(grid);
        waitFor("page 2", () -> rows(grid) == 20);
        CommonBaseEntity chapter = item(grid, 1);
        assertOpens(CommonImageDetailsActivity.class, chapter.getId(), tap(main, grid, 1));
        click(f.getView(), "最新有条");
        // The row count alone can't tell the two tabs apart, so the first item's id prefix is
        // checked as well.
        waitFor("new chapters of 732", () -> rows(grid) == 10 && item(grid, 0).getId().startsWith("6"));
        click(f.getView(), "同人漫画");
        AbsListView series = list(f, R.id.content_cartoon_lv);
        // The series list only becomes shown after the switch, and isShown is checked so the
        // grid's rows are not counted by mistake.
        waitFor("the series of 12", () -> series.isShown() && rows(series) == 10);
        Activity cover = start(tap(main, series, 1));
        assertEquals(ContentCartoonCoverActivity.class, cover.getClass());
        waitFor("the cover", () -> shows(cover, "正篇"));
        AdapterView<?> newest = cover.findViewById(R.id.cartoon_introduce_new_gv);
        assertOpens(CommonImageDetailsActivity.class, item(newest, 0).getId(), tap(cover, newest, 0));
        AdapterView<?> groups = cover.findViewById(R.id.cartoon_introduce_custom_lv);
        // Each row of the group list holds its own nested grid of chapters, tapped here at its
        // first cell.
        AdapterView<?> group = groups.getChildAt(0).findViewById(R.id.common_item_list_titlegv_gv);
        assertOpens(CommonImageDetailsActivity.class, item(group, 0).getId(), tap(cover, group, 0));
        tap(groups.getChildAt(0).findViewById(R.id.common_item_titlegv_more));
        Activity more = next(cover);
        assertEquals(ContentCartoonMoreActivity.class, more.getClass());
        AbsListView all = more.findViewById(R.id.common_cover_custom_gv);
        waitFor("page 1 of the group", () -> rows(all) == 10);
        // The more screen pages from its scroll view, not from the grid, so the scroll view is the
        // one driven to its bottom; 12 is 10 plus a page of 2.
        scrollToBottom((ScrollView) more.findViewById(R.id.cartoon_more_sv));
        waitFor("page 2 of the group", () -> rows(all) == 12);
        tap(cover.findViewById(R.id.content_cartoon_new_more_iv));
        Activity newMore = next(cover);
        AbsListView newAll = newMore.findViewById(R.id.common_cover_custom_gv);
        waitFor("the newest chapters", () -> rows(newAll) == 10);
        assertOpens(CommonImageDetailsActivity.class, item(newAll, 0).getId(), tap(newMore, newAll, 0));
    }

    @Test
    public void aSeriesWithoutChaptersComesLastWithNoTimeAndItsCoverShowsItsGroup() throws Exception {
        Activity main = home();
        Fragment f = channel(main, "漫画");
        click(f.getView(), "同人漫画");
        AbsListView series = list(f, R.id.content_cartoon_lv);
        waitFor("the series of 12", () -> series.isShown() && rows(series) == 10);
        scrollToBottom(series);
        waitFor("page 2", () -> rows(series) == 12);
        // The header rows plus 11 is the twelfth and last data row; row() scrolls it into view
        // first if needed.
        View last = row(series, ((ListView) series).getHeaderViewsCount() + 11);
        assertTrue(texts(last).contains("新开连载 1"));
        tap(last);
        Activity cover = next(main);
        waitFor("its group", () -> shows(cover, "正篇"));
        // a time the pattern doesn't read is shown as it came
        assertEquals("2016-01-15", TimeUtil.getTimeText("2016-01-15"));
    }

    // ---- 5. novels ----

    @Test
    public void novelListsOpenCategoryBookAndChapter() throws Exception {
        Activity main = home();
        Fragment f = channel(main, "小说");
        AbsListView list = list(f, R.id.content_novel_clv);
        waitFor("the newest chapters", () -> rows(list) == 10);
        assertOpens(CommonTextDetailsActivity.class, item(list, 1).getId(), tap(main, list, 1));
        click(f.getView(), "原创作品");
        waitFor("the authors", () -> find(f.getView(), "原创作者专栏 1") != null);
        click(f.getView(), "同人作品");
        waitFor("the fan fiction", () -> find(f.getView(), "同人小说合集 1") != null);
        scrollToBottom(list);
        waitFor("page 2", () -> rows(list) == 12);
        Activity category = start(tap(main, list, 1));
        assertEquals(ContentNovelCoverActivity.class, category.getClass());
        AdapterView<?> books = category.findViewById(R.id.novel_cover_all_clv);
        // Two books, and a chapter title of the first, show that the category answer has been
        // drawn.
        waitFor("the books", () -> books.getCount() == 2 && shows(category, "第12章"));
        AdapterView<?> chapters = books.getChildAt(0).findViewById(R.id.item_nover_cover_book_clv);
        NovelBooksEntity first = (NovelBooksEntity) books.getAdapter().getItem(0);
        assertOpens(CommonTextDetailsActivity.class, first.getList().get(0).getId(), tap(category, chapters, 0));
        // A touch on the book's title opens the book: the row's nested chapter list mustn't take it.
        tap(books.getChildAt(0).findViewById(R.id.common_item_list2_title));
        Activity book = next(category);
        assertEquals(ContentNovelCoverInfoActivity.class, book.getClass());
        assertEquals(first.getTid(), book.getIntent().getStringExtra("tid"));
        AdapterView<?> bookChapters = book.findViewById(R.id.novel_book_cover_clv);
        waitFor("page 1 of the chapters", () -> bookChapters.getCount() == 10);
        scrollToBottom((ScrollView) book.findViewById(R.id.novel_book_sv));
        waitFor("page 2 of the chapters", () -> bookChapters.getCount() == 12);
        assertOpens(CommonTextDetailsActivity.class, item(bookChapters, 11).getId(), tap(book, bookChapters, 11));
    }

    @Test
    public void aLateAnswerForTheNovelTabLeftIsDropped() throws Exception {
        Activity main = home();
        Fragment f = channel(main, "小说");
        AbsListView list = list(f, R.id.content_novel_clv);
        waitFor("the newest chapters", () -> rows(list) == 10);
        // From here every answer whose path ends in "txt/tr" waits at the relay, so the fan
        // fiction request made next stays unanswered while the original works request passes.
        CountDownLatch gate = holdAnswers("txt/tr");
        click(f.getView(), "同人作品");
        click(f.getView(), "原创作品");
        waitFor("the authors", () -> rows(list) == 10 && find(f.getView(), "原创作者专栏 1") != null);
        // The held fan fiction answer arrives after the user has left that list; the checks below
        // expect the list to still show the authors' 10 rows.
        gate.countDown();
        aWhile(1500);
        assertEquals(10, rows(list));
        assertEquals(null, find(f.getView(), "同人小说合集 1"));
    }

    // ---- 6. gallery and voice actors ----

    @Test
    @SuppressWarnings("unchecked")
    public void galleryAndVoiceListsPageAndOpenTheirItems() throws Exception {
        Activity main = home();
        Fragment gallery = channel(main, "图库");
        AbsListView grid = list(gallery, R.id.content_cartoon_gv);
        waitFor("the gallery", () -> rows(grid) == 10 && shows(main, "头像"));
        // The gallery pages from the scroll view that wraps its grid, so that scroll view is
        // driven to its bottom; 13 is 10 plus a page of 3.
        scrollToBottom(((PullToRefreshBase<ScrollView>) gallery.getView().findViewById(R.id.content_cartoon_scrollview))
                .getRefreshableView());
        waitFor("page 2", () -> rows(grid) == 13);
        assertOpens(CommonWebViewActivity.class, null, tap(main, grid, vip(grid)));
        assertOpens(CommonImageDetailsActivity.class, item(grid, 0).getId(), tap(main, grid, 0));
        Fragment voice = channel(main, "声优");
        AbsListView list = list(voice, R.id.content_cartoon_lv);
        waitFor("the voice works", () -> rows(list) == 10);
        scrollToBottom(list);
        waitFor("page 2", () -> rows(list) == 12);
        assertOpens(CommonTextDetailsActivity.class, item(list, 2).getId(), tap(main, list, 2));
    }

    // ---- rules and error paths ----

    @Test
    public void aFailedPageIsToldAndEndsPaging() throws Exception {
        Activity main = home();
        Fragment f = channel(main, "图文");
        AbsListView list = list(f, R.id.content_cartoon_lv);
        waitFor("page 1", () -> rows(list) == 10);
        // With the server stopped the page-2 request fails, and the failure toast is awaited.
        server.stop();
        scrollToBottom(list);
        waitFor("the failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling up calls onScroll with the last row hidden, which resets ToBottomListener's
        // latch, so the next arrival at the bottom fires again.
        list.scrollListBy(-list.getHeight());
        scrollToBottom(list);
        waitFor("the end", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows(list));
    }

    @Test
    public void aTapOnACategoryHeaderOutsideItsCellsOpensNothing() throws Exception {
        Activity main = home();
        for (String title : new String[]{"图文", "视频"}) {
            Fragment f = channel(main, title);
            waitFor("the categories", () -> find(f.getView(), "全部") != null);
            // the line above the first row of cells
            tap(((ViewGroup) f.getView().findViewById(R.id.content_cartoon_class_viewgroup)).getChildAt(0));
            // Nothing must have been started by the tap, so the queue of started intents is empty.
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void theBannerStopsTurningWithItsScreen() throws Exception {
        // The controller is kept so the test can drive the screen through pause, stop and destroy
        // below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the home page", () -> shows(screen.get(), "图库合集"));
        // The banner's executor is private, so it is read by reflection from the banner view on
        // this screen.
        Field field = BannerShowView.class.getDeclaredField("scheduledExecutorService");
        field.setAccessible(true);
        ExecutorService timer = (ExecutorService) field.get(screen.get().findViewById(R.id.main_custom_banner));
        assertFalse(timer.isShutdown());
        screen.pause().stop().destroy();
        assertTrue(timer.isShutdown());
    }

    @Test
    public void aLoggedInUserOpensVipSetsThemselves() throws Exception {
        // After login, home() starts a fresh launcher screen, and a VIP set now opens the image
        // details with the item's id instead of the web view.
        login();
        Activity main = home();
        AdapterView<?> gallery = main.findViewById(R.id.content_commend_gallery_gv);
        assertOpens(CommonImageDetailsActivity.class, item(gallery, vip(gallery)).getId(), tap(main, gallery, vip(gallery)));
    }
}
