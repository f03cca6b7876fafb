package com.alvara.mengcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The search tab (fragment/IndexSearchFragment, MainActivity's third tab). */
public class SearchTest extends AppTestBase {

    private View page;

    private Activity openSearchTab() throws Exception {
        Activity main = startLauncher();
        tap(main.findViewById(R.id.main_tab_search));
        waitFor("the search tab", () -> main.findViewById(R.id.search_input_et) != null
                && main.findViewById(R.id.search_input_et).isShown());
        page = (View) main.findViewById(R.id.search_input_et).getParent().getParent();
        return main;
    }

    private EditText input() {
        return page.findViewById(R.id.search_input_et);
    }

    private GridView grid(int id) {
        return page.findViewById(id);
    }

    private void tapSearch() {
        tap(page.findViewById(R.id.search_keyword_search_tv));
    }

    /** Searches with the search button and waits until the given grid shows n items. */
    private void search(String keyword, int gridId, int n) throws InterruptedException {
        input().setText(keyword);
        tapSearch();
        waitFor(keyword, () -> grid(gridId).isShown() && titles(gridId).size() == n);
    }

    /** Titles of the items the grid shows. */
    private List<String> titles(int gridId) {
        GridView grid = grid(gridId);
        int titleId = gridId == R.id.index_search_gv ? R.id.common_item_list_title : R.id.common_item_gridview_title;
        List<String> l = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            l.add(((android.widget.TextView) grid.getChildAt(i).findViewById(titleId)).getText().toString().trim());
        }
        return l;
    }

    private void clickTab(String name) {
        ViewGroup tabs = page.findViewById(R.id.content_cartoon_class_viewgroup);
        for (View v : allViews(tabs)) {
            if (v instanceof android.widget.TextView && name.contentEquals(((android.widget.TextView) v).getText())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static List<View> allViews(View v) {
        List<View> l = new ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(allViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    private static void assertAllContain(String keyword, List<String> titles) {
        assertFalse(titles.isEmpty());
        for (String t : titles) {
            assertTrue(t + " for " + keyword, t.contains(keyword));
        }
    }

    /** Scrolls the page from its top to its bottom, as a user's fling that ends there. */
    private void scrollToBottom() {
        ScrollView scroll = ((PullToRefreshScrollView) page.findViewById(R.id.content_cartoon_scrollview)).getRefreshableView();
        waitFor("the layout", () -> !scroll.isLayoutRequested());
        for (int y : new int[]{0, scroll.getChildAt(0).getHeight()}) {
            scroll.scrollTo(0, y);
            // The window tells its scroll listeners at its next draw, which Robolectric does not do.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
    }

    /**
     * Pulls the page down from its top and lets go, as a user does: this version of PullToRefresh
     * calls its refresh listener only on that release, not on setRefreshing().
     */
    private void pullDown() {
        PullToRefreshScrollView pull = page.findViewById(R.id.content_cartoon_scrollview);
        pull.getRefreshableView().scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    @Test
    public void aSearchWithoutAnAnswerShowsTheFailure() throws Exception {
        openSearchTab();
        Configs.WEB_PRE = "http://127.0.0.1:1/app/";
        input().setText("图文精选");
        tapSearch();
        waitFor("the failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.findViewById(R.id.common_nodata_linear).isShown());
    }

    @Test
    public void searchesAKeywordInEachChannelPagesRefreshesAndOpensResults() throws Exception {
        Activity main = openSearchTab();
        // An empty keyword sends nothing: only the alert, no tabs, no results.
        input().setText("  ");
        tapSearch();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.content_cartoon_class_viewgroup)).getChildCount());

        // The keyboard's search key searches 图文 first; the bottom of the page loads the next page.
        input().setText("图文精选");
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("page 1", () -> titles(R.id.index_search_gv).size() == 10);
        assertAllContain("图文精选", titles(R.id.index_search_gv));
        scrollToBottom();
        waitFor("page 2", () -> titles(R.id.index_search_gv).size() == 20);
        scrollToBottom();
        waitFor("page 3", () -> titles(R.id.index_search_gv).size() == 24);
        scrollToBottom();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // Pull-to-refresh searches again from page 0.
        pullDown();
        waitFor("the refresh", () -> titles(R.id.index_search_gv).size() == 10);
        // The search key searches again once the answer has come: another keyword, only its result.
        input().setText("第2期");
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the second keyword", () -> titles(R.id.index_search_gv).equals(List.of("图文精选 第2期")));

        // 漫画 and 图库 show their own results only, for each keyword.
        clickTab("漫画");
        waitFor("no result", () -> page.findViewById(R.id.common_nodata_linear).isShown());
        search("同人漫画", R.id.content_cartoon_gv, 10);
        assertAllContain("同人漫画", titles(R.id.content_cartoon_gv));
        search("有条漫画", R.id.content_cartoon_gv, 10);
        assertAllContain("有条漫画", titles(R.id.content_cartoon_gv));
        GridView comics = grid(R.id.content_cartoon_gv);
        tapRow(comics, 0);
        Intent chapter = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonImageDetailsActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(((CommonBaseEntity) comics.getAdapter().getItem(0)).getId(), chapter.getStringExtra("id"));
        clickTab("图库");
        waitFor("no result", () -> page.findViewById(R.id.common_nodata_linear).isShown());
        search("图库合集 2", R.id.content_cartoon_gv, 1);
        assertEquals("图库合集 2", titles(R.id.content_cartoon_gv).get(0));
        search("图库合集 1", R.id.content_cartoon_gv, 5);
        assertAllContain("图库合集 1", titles(R.id.content_cartoon_gv));

        // The other channels show in the list grid, whose results open their article.
        clickTab("声优");
        search("声优作品 3", R.id.index_search_gv, 1);
        GridView list = grid(R.id.index_search_gv);
        tapRow(list, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonTextDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("4203", article.getStringExtra("id"));
    }
}
