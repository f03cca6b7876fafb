/*
 * Robolectric tests that drive the article, comic chapter, all-comments and tease screens against
 * the test content server: they open a screen, wait for its data, then like, reply, post, page and
 * refresh as a user would. The helpers find rows by their exact text among the rows currently laid
 * out, so each test scrolls with setSelection before looking a row up. Sending always types into
 * the shared common input box and taps its send icon. Scroll and pull helpers replay the gestures
 * the pull-to-refresh list reacts to. Posting tests log in first; the empty-list test runs logged
 * out.
 */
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
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.activity.LoginActivity;
import com.alvara.mengcp.activity.MoreCommentActivity;
import com.alvara.mengcp.activity.MoreTeaseActivity;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: reading articles and comic chapters, comments, teases and likes. */
public class ReadingTest extends AppTestBase {

    private static Intent open(Class<?> screen, String id) {
        // The screen reads which content to show from the "id" extra; callers add "aid", "tid" or
        // "num" extras on top of it.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
    }

    /** The shown row of the list whose texts hold text, or null. */
    private static View row(ViewGroup list, String text) {
        // Only children that are laid out are searched, so a row scrolled out of view is not found
        // until the list is moved to it.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) {
                if (t.equals(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Null when no shown row holds exactly this text; waitFor conditions compare against null
        // to wait for a row to appear.
        return null;
    }

    private static void click(ViewGroup list, String rowText, int id) {
        // The id is looked up inside the matched row, so it must belong to that row's layout; a
        // missing row fails here with a NullPointerException.
        tap(row(list, rowText).findViewById(id));
    }

    private static void send(Activity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.common_input_et)).setText(text);
        // Every screen under test uses the same input and send ids, so this works for the article,
        // comic, all-comments and tease screens alike.
        tap(screen.findViewById(R.id.common_input_send_iv));
    }

    /**
     * No shown comment row looks liked: a like shows only on the view that was tapped, so a view
     * filled again with another comment (or the same one from a new answer) starts unliked.
     */
    private static void noRowLooksLiked(ViewGroup list) {
        // Rows without the icon, such as headers, give null, and hidden icons are skipped; only a
        // shown, selected icon counts as liked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View like = list.getChildAt(i).findViewById(R.id.item_comment_like_iv);
            assertFalse("a row still looks liked", like != null && like.isShown() && like.isSelected());
        }
    }

    /** The shown rows of the list that quote another comment. */
    private static int quoting(ViewGroup list, String text) {
        // Counts the quote lines in the one row holding text, which the screen prefixes with " :
        // "; 0 means that row quotes nothing.
        View row = row(list, text);
        int quotes = 0;
        for (String t : texts(row)) {
            quotes += t.startsWith(" : ") ? 1 : 0;
        }
        return quotes;
    }

    private static void toast(String text) {
        // Waits for the latest toast to equal text, so an earlier toast with other text does not
        // satisfy it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView listOf(Activity screen) {
        // The all-comments and tease screens share this id, so one helper serves both.
        return ((PullToRefreshListView) screen.findViewById(R.id.more_tease_plv)).getRefreshableView();
    }

    /** Scrolls the list to its last row and lets it come to rest, as a user's fling would. */
    private static void scrollToBottom(ListView list) {
        // The selection is set again on every poll because more rows can arrive while waiting;
        // with 10 comments plus header and footer, getCount is 12, the selection is 10 and the
        // wait ends when the footer at 11 is visible.
        waitFor("the list's end", () -> {
            // the last comment: the footer the library adds can't be selected
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        // setSelection moves the list without any scroll-state change, so the idle state is sent
        // by hand; the next page only loads after this call.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from its top and lets go, as a finger does; the library refreshes on the release. */
    private static void pull(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The library's header sits at position 0, so the first visible position is 1 at most once
        // the list is at its top.
        list.setSelection(0);   // lands on the first row: the library's header can't be selected
        // The top child must not be scrolled above the list's edge; otherwise the downward drag
        // would scroll the list instead of starting a pull.
        waitFor("the list's top", () -> list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= 0);
        // All events share one timestamp: the drag goes from y=10 to 610 in 16 moves of 40px, and
        // the release at 610 starts the refresh.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 10; y <= 610; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
        // Checked right after the release: a drag too short or not at the top leaves isRefreshing
        // false.
        assertTrue("the pull started no refresh", view.isRefreshing());
    }

    @Test
    public void readArticleLikeReplyAndOpenAllComments() throws Exception {
        login();
        Activity article = start(open(CommonTextDetailsActivity.class, "1001"));
        // LV.3 appears only once the author block has loaded, so later checks see the filled page.
        waitFor("the article", () -> shows(article, "LV.3"));
        assertTrue(shows(article, "萌萌哒CP") && shows(article, "2016-03-20"));
        assertEquals(R.mipmap.icon_cartoon_details_woman, shadowOf(((ImageView) article.findViewById(
                R.id.article_info_sex_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(1, ((ViewGroup) article.findViewById(R.id.article_info_medal_viewgroup)).getChildCount());
        // The web view loads the article body from the server's arc/ID.html address.
        assertEquals(server.baseUrl() + "arc/1001.html",
                shadowOf((WebView) article.findViewById(R.id.article_info_webview)).getLastLoadedUrl());

        ViewGroup comments = article.findViewById(R.id.article_info_lv);
        click(comments, "同意楼上", R.id.item_comment_like_linear);
        toast("已赞");
        // The like shows on the tapped row at once, before any reload.
        assertTrue(row(comments, "同意楼上").findViewById(R.id.item_comment_like_iv).isSelected());
        // Tapping reply makes the next send a reply to this comment.
        click(comments, "同意楼上", R.id.item_comment_reply_iv);
        send(article, "楼上说得对");
        waitFor("the reply in the reloaded page", () -> row(comments, "楼上说得对") != null);
        // The page reloads after the reply, and the rows rebuilt from it start unliked.
        noRowLooksLiked(comments);
        // the reply is posted: what is written next is a comment of its own
        send(article, "再说一句");
        waitFor("the next comment", () -> row(comments, "再说一句") != null);

        tap(article.findViewById(R.id.article_info_comment_more_iv));
        Activity all = next(article);
        assertEquals(MoreCommentActivity.class, all.getClass());
        waitFor("the reply with its quotes", () -> row(listOf(all), "楼上说得对") != null);
        // The reply row carries the quoted comment as its own " : "-prefixed line.
        assertTrue(texts(row(listOf(all), "楼上说得对")).contains(" : 同意楼上"));
        assertEquals(0, quoting(listOf(all), "再说一句"));
        // The liked comment is further down the list; the loop steps through positions until its
        // row is laid out.
        for (int i = 1; row(listOf(all), "同意楼上") == null; i++) {
            AppTestBase.row(listOf(all), i);
        }
        // The fourth text of the row is compared after the like given on the article page, so it
        // checks that the server counted that like.
        assertEquals("2", texts(row(listOf(all), "同意楼上")).get(3));
    }

    @Test
    public void commentWithExpiredSignOrLoggedOutLeadsToLogin() throws Exception {
        login();
        // A sign the server never issued makes every authorized call fail with the expired-login
        // answer.
        LoginInfoManager.saveLoginInfo("1", "bad");
        Activity comic = start(open(CommonImageDetailsActivity.class, "5001"));
        waitFor("the chapter", () -> shows(comic, "吐槽（4）"));
        send(comic, "签名过期了");
        toast("登录已失效，请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(comic).getNextStartedActivity().getComponent().getClassName());
        // The app clears the stored uid to "-1" after that answer.
        assertEquals("-1", LoginInfoManager.getLoginUid());

        Activity article = start(open(CommonTextDetailsActivity.class, "1001"));
        waitFor("the article", () -> shows(article, "LV.3"));
        // An empty input is rejected on the device without a request, so the toast is checked at
        // once without waiting.
        send(article, "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // With no stored login after the last step, sending opens the login screen instead of
        // posting.
        send(article, "没登录也想说");
        waitFor("the login screen", () -> shadowOf(article).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readComicTeaseAPageAndComment() throws Exception {
        login();
        Activity comic = start(open(CommonImageDetailsActivity.class, "5001"));
        waitFor("the chapter", () -> shows(comic, "吐槽（4）"));
        ListView list = comic.findViewById(R.id.cartoon_single_lv);
        View page1 = row(list, "吐槽（4）");
        // 320px wide screen, an 800x1200 page
        assertEquals(480, page1.findViewById(R.id.item_list_cartoon_single_pic_iv).getLayoutParams().height);
        // A page shows only its own teases: page 1's tease appears, page 2's does not.
        assertTrue(texts(page1).contains("这个表情太萌了 2") && !texts(page1).contains("这个表情太萌了 1"));

        // Position 2 brings page 2 into the laid-out rows.
        list.setSelection(2);
        waitFor("page 2", () -> row(list, "吐槽（1）") != null);
        click(list, "吐槽（1）", R.id.item_list_cartoon_single_more);
        Activity teases = next(comic);
        assertEquals(MoreTeaseActivity.class, teases.getClass());
        waitFor("the teases of page 2", () -> shows(teases, "哈哈哈哈"));
        send(teases, "这页最好笑");
        toast("吐槽成功");
        waitFor("the new tease in the list", () -> shows(teases, "这页最好笑"));
        // The tease screen's result goes back to the chapter as an activity result, which makes
        // the chapter reload; page 2's count rises from 1 to 2.
        shadowOf(comic).receiveResult(teases.getIntent(), shadowOf(teases).getResultCode(), null);
        waitFor("the reloaded chapter", () -> row(list, "吐槽（2）") != null);
        assertTrue(texts(row(list, "吐槽（2）")).contains("这页最好笑"));

        // The comments come after the pages, at the end of the list.
        list.setSelection(list.getCount() - 1);
        waitFor("the comments", () -> row(list, "猫咪老师好可爱") != null);
        click(list, "猫咪老师好可爱", R.id.item_comment_like_linear);
        toast("已赞");
        click(list, "猫咪老师好可爱", R.id.item_comment_reply_iv);
        send(comic, "同感");
        waitFor("the reply among the comments", () -> {
            // The reload can change the row count, so the list is moved to its end again on every
            // poll.
            list.setSelection(list.getCount() - 1);
            return row(list, "同感") != null;
        });
        noRowLooksLiked(list);
    }

    @Test
    public void allCommentsPageRefreshAndPost() throws Exception {
        login();
        Activity all = start(open(MoreCommentActivity.class, "1001").putExtra("aid", "1001").putExtra("tid", "21"));
        ListView list = listOf(all);
        // 10 comments plus the list's header and footer give an adapter count of 12.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10 + 2);
        waitFor("the quoted comment in its reply", () -> row(list, " : 画得太好了！ 1") != null);
        scrollToBottom(list);
        // The second page adds 4 comments: 14 + 2.
        waitFor("the second page", () -> list.getAdapter().getCount() == 14 + 2);
        scrollToBottom(list);
        // A further scroll past the last page loads nothing and shows the no-data toast.
        toast("暂无数据");

        PullToRefreshListView refresh = all.findViewById(R.id.more_tease_plv);
        pull(refresh);
        // A refresh starts from the first page again, so only 10 comments (12 with header and
        // footer) remain.
        waitFor("the refresh", () -> !refresh.isRefreshing() && list.getAdapter().getCount() == 10 + 2);

        click(list, "前排围观，期待下一期", R.id.item_comment_like_linear);
        toast("已赞");
        click(list, "前排围观，期待下一期", R.id.item_comment_reply_iv);
        send(all, "回复前排");
        // New comments come first in the list, so the reply shows without scrolling.
        waitFor("the reply first", () -> row(list, "回复前排") != null);
        noRowLooksLiked(list);
        send(all, "全部评论里发一条");
        waitFor("the new comment first", () -> {
            // The list is moved back to its top on every poll because a reload can leave it
            // scrolled down.
            list.setSelection(0);
            return row(list, "全部评论里发一条") != null;
        });
        assertEquals(0, quoting(list, "全部评论里发一条"));
        click(list, "全部评论里发一条", R.id.item_comment_like_linear);
        toast("已赞");
        // With the server stopped, the post fails on the network and shows the failure toast.
        server.stop();
        send(all, "发不出去");
        toast("请求失败");
    }

    @Test
    public void teasesOfAPageRefreshAndPost() throws Exception {
        login();
        // "num" picks the comic page whose teases are listed, here page 1.
        Activity teases = start(open(MoreTeaseActivity.class, "5001").putExtra("num", 1));
        waitFor("the teases", () -> shows(teases, "这个表情太萌了 1"));
        PullToRefreshListView refresh = teases.findViewById(R.id.more_tease_plv);
        pull(refresh);
        // After the refresh, the first tease must still show, which proves the list was refilled.
        waitFor("the refresh to end", () -> !refresh.isRefreshing() && shows(teases, "这个表情太萌了 1"));
        send(teases, "再来一条");
        toast("吐槽成功");
        waitFor("the new tease", () -> shows(teases, "再来一条"));
        server.stop();
        send(teases, "发不出去");
        toast("请求失败");
    }

    @Test
    public void emptyListsSayWhatIsMissing() throws Exception {
        // Runs logged out; article 1003 has no comments.
        Activity article = start(open(CommonTextDetailsActivity.class, "1003"));
        // Only the "LV." prefix is awaited, since this article's author level is not fixed here.
        waitFor("the article", () -> shows(article, "LV."));
        assertTrue(shows(article, "暂无评论"));
        // With no "aid" extra, the all-comments screen still lists by the "id" extra.
        Activity all = start(open(MoreCommentActivity.class, "1003").putExtra("tid", "21"));
        waitFor("no comments", () -> shows(all, "暂无评价"));
        Activity teases = start(open(MoreTeaseActivity.class, "5001").putExtra("num", 3));
        waitFor("no teases", () -> shows(teases, "暂无吐槽"));
        Activity comic = start(open(CommonImageDetailsActivity.class, "5002"));
        ListView list = comic.findViewById(R.id.cartoon_single_lv);
        // More than 2 rows means the chapter's pages have loaded, so the end of the list holds the
        // comment block.
        waitFor("the chapter", () -> list.getCount() > 2);
        list.setSelection(list.getCount() - 1);
        waitFor("no comments", () -> shows(comic, "暂无评论"));
        // An unknown id gets the not-found answer: no author block shows, and the more-comments
        // button opens nothing.
        Activity missing = start(open(CommonTextDetailsActivity.class, "999"));
        toast("内容不存在");
        assertFalse(shows(missing, "LV."));
        tap(missing.findViewById(R.id.article_info_comment_more_iv));
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
    }
}
