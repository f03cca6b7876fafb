/*
 * Robolectric tests of the contribution forms reached from the contribute tab: the article,
 * cartoon, gallery, fan fiction and voice forms, run against the base class's server. Each test
 * calls open to start the launcher and tap an entry. It answers class dialogs with pick and the
 * picture picker with addPicture, then commits and reads the toast that follows. A successful
 * submission is then checked on the mine tab's unchecked topics list through uncheckedTopic, and
 * picturesOf counts that row's picture strip. The static pictures counter is shared by every test
 * in the class and names each generated picture file.
 */
package com.alvara.mengcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alvara.mengcp.activity.LoginActivity;
import com.alvara.mengcp.fragment.IndexContributeFragment;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContributeTest extends AppTestBase {

    /**
     * A running count of the pictures made by addPicture across all tests in the class. It is used
     * only to name the cache files, so no two calls in one run write the same file name.
     */
    private static int pictures;
    /**
     * The launcher activity from the last open, or from the tutorial test. uncheckedTopic and the
     * later steps of some tests tap its tabs, so open must run before them.
     */
    private Activity main;

    /** Starts the app, goes to the contribute tab and taps the given entry; returns the screen it opens. */
    private Activity open(int entry) throws Exception {
        main = startLauncher();
        // The entry ids are in the contribute tab's layout, so the tab must be selected before an
        // entry is tapped.
        click(main, R.id.main_tab_contribute);
        click(main, entry);
        return next(main);
    }

    private static void click(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps commit and returns the toast it leads to. */
    private static String commit(Activity screen) throws InterruptedException {
        // Clearing first lets the wait below tell a fresh toast from one left by an earlier commit
        // or step. Without it, a stale toast text would be returned at once.
        ShadowToast.reset();
        click(screen, R.id.contribute_cartoon_commit);
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the class dialog to list the name, then taps that row. */
    private static void pick(String name) {
        // One-element arrays carry the found list and row index out of the lambda, because a
        // lambda can only capture effectively final locals.
        ListView[] list = new ListView[1];
        int[] at = {-1};
        waitFor(name, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs are skipped, and so is any dialog without the common list
                // view, because findViewById gives null for it.
                ListView l = d.isShowing() ? d.findViewById(R.id.common_dialog_list) : null;
                ListAdapter a = l == null ? null : l.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    // Each row is built fresh through getView and its texts are searched for the
                    // name. A row is therefore found even if the list has not laid it out on
                    // screen.
                    if (texts(a.getView(i, null, l)).contains(name)) {
                        list[0] = l;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        // Tapping a row can open the next level's dialog, as in the cartoon class tree. Idling the
        // main looper lets that dialog show before the next pick looks for it.
        tapRow(list[0], at[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the picture button and answers request 120 as the album would, with a PNG made here. */
    private static void addPicture(Activity screen, int countId, int count) throws Exception {
        // The upload button must start a pick intent. The test answers that same intent with
        // receiveResult instead of running an album.
        click(screen, R.id.article_image_upload);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Each call writes a fresh 8 by 8 PNG into the screen's cache directory, named by the
        // shared counter: pick0.png, then pick1.png, and so on.
        File file = new File(screen.getCacheDir(), "pick" + (pictures++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri is handed back as the album's data, and the screen uploads it. The counter
        // text confirms the result: for count 2 the wait expects 您已上传2张图片.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TextView counter = screen.findViewById(countId);
        waitFor("upload " + count, () -> counter.getText().toString().equals("您已上传" + count + "张图片"));
    }

    /** Presses the keys on the keyboard, with the field's cursor at at. */
    private static void keys(EditText text, int at, int... codes) {
        // The cursor is placed first because DEL and typed letters act at the selection. Each code
        // is sent as a down event and then an up event, like one key press.
        text.setSelection(at);
        for (int code : codes) {
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** Mine → 和我相关: the unchecked topics list; returns the row that shows the title. */
    private View uncheckedTopic(String title) throws Exception {
        // The 和我相关 entry opens the about-me screen. The mine tests show this entry leads to the
        // login screen while logged out, so the callers log in first.
        click(main, R.id.main_tab_mine);
        click(main, R.id.index_mine_linear01);
        Activity aboutMe = next(main);
        // The pull-to-refresh wrapper holds the real ListView, whose adapter is read directly.
        ListView list = ((PullToRefreshListView) aboutMe.findViewById(R.id.aboutme_topic_lv)).getRefreshableView();
        View[] row = new View[1];
        // Rows are built through getView and searched on each round until one shows the title.
        // Rows below the visible area are also found this way.
        waitFor(title, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (texts(v).contains(title)) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static int picturesOf(View topicRow) {
        // The strip holds one child per picture the topic carries, so the child count matches the
        // number of pictures uploaded.
        return ((ViewGroup) topicRow.findViewById(R.id.item_aboutme_viewgroup_topic_linear)).getChildCount();
    }

    @Test
    public void articleWithPicturesAddedAndOneRemovedShowsAsUncheckedTopic() throws Exception {
        login();
        Activity screen = open(R.id.contribute_linear01);
        click(screen, R.id.contribute_article_primary_class);
        pick("COS");
        type(screen, R.id.contribute_article_title_et, "我的COS");
        type(screen, R.id.contribute_article_input_et, "正文");
        addPicture(screen, R.id.contribute_article_upload_message, 1);
        addPicture(screen, R.id.contribute_article_upload_message, 2);
        EditText text = screen.findViewById(R.id.contribute_article_input_et);
        // Each upload appends a [img=…/] marker to the body. After two pictures the body is 正文
        // followed by exactly two markers.
        assertTrue(text.getText().toString().matches("正文\\[img=[^\\]]+/\\]\\[img=[^\\]]+/\\]"));
        // second keeps only the last marker, so the later check shows that closing picture 0
        // removed the first marker and left this one.
        String second = text.getText().toString().substring(text.getText().toString().lastIndexOf("[img="));

        ViewGroup grid = screen.findViewById(R.id.contribute_article_cgv);
        // Closing the grid's first item removes its marker from the body and brings the counter
        // down to one.
        tap(grid.getChildAt(0).findViewById(R.id.item_upload_image_close_iv));
        assertEquals("正文" + second, text.getText().toString());
        assertTrue(shows(screen, "您已上传1张图片"));

        assertEquals("投稿成功", commit(screen));
        assertTrue(screen.isFinishing());
        View row = uncheckedTopic("我的COS");
        assertTrue(texts(row).contains("COS"));
        assertEquals(1, picturesOf(row));
    }

    @Test
    public void aPictureMarkerGoesWholeWhateverIsWrittenOrDeletedAroundIt() throws Exception {
        login();
        Activity screen = open(R.id.contribute_linear01);
        EditText text = screen.findViewById(R.id.contribute_article_input_et);
        type(screen, R.id.contribute_article_input_et, "正文");
        text.setSelection(0);
        // added at the end, wherever the cursor is
        addPicture(screen, R.id.contribute_article_upload_message, 1);
        // Starting from 正文[img=…/], DEL with the cursor at 1 removes 正. Typing x at index 1 then
        // gives 文x[img=…/]. DEL at the end removes the whole marker, not just its closing bracket,
        // which leaves 文x.
        keys(text, 1, KeyEvent.KEYCODE_DEL);
        keys(text, 1, KeyEvent.KEYCODE_X);
        keys(text, text.length(), KeyEvent.KEYCODE_DEL);
        assertEquals("文x", text.getText().toString());

        // text after two pictures, the second closed: a deletion in that text deletes one letter
        GridView grid = screen.findViewById(R.id.contribute_article_cgv);
        // After the deleted marker the counter reads 1 again, so the grid is also awaited to hold
        // exactly one item. Only then is the second picture added, so that index 1 below is that
        // second picture.
        addPicture(screen, R.id.contribute_article_upload_message, 1);
        waitFor("the picture", () -> grid.getCount() == 1);
        addPicture(screen, R.id.contribute_article_upload_message, 2);
        // ab is typed after both markers. Closing the second picture removes its marker, and DEL
        // at the end then removes only b, leaving 文x, the first marker and a.
        keys(text, text.length(), KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B);
        tap(grid.getChildAt(1).findViewById(R.id.item_upload_image_close_iv));
        keys(text, text.length(), KeyEvent.KEYCODE_DEL);
        assertTrue(text.getText().toString(), text.getText().toString().matches("文x\\[img=[^\\]]+/\\]a"));
    }

    @Test
    public void articleChecksEmptyFieldsInScreenOrderAndReprintAsksAuthorAndSource() throws Exception {
        // This test does not log in. Every commit here is refused by a field check first, so no
        // login check is reached.
        Activity screen = open(R.id.contribute_linear01);
        assertEquals("请选择初级分类", commit(screen));
        click(screen, R.id.contribute_article_primary_class);
        pick("资讯");
        assertEquals("请输入标题", commit(screen));
        type(screen, R.id.contribute_article_title_et, "标题");
        // The reprint fields show only after the second source option is chosen. Once shown,
        // author and source are checked before the content.
        assertFalse(screen.findViewById(R.id.contribute_article_reprint_linear).isShown());
        click(screen, R.id.contribute_article_source_linear02);
        assertTrue(screen.findViewById(R.id.contribute_article_reprint_linear).isShown());
        assertEquals("请输入作者", commit(screen));
        type(screen, R.id.contribute_article_reprint_author_et, "作者");
        assertEquals("请输入转载来源", commit(screen));
        type(screen, R.id.contribute_article_reprint_resource_et, "来源");
        assertEquals("请输入内容", commit(screen));
        // None of the refusals closes the form.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cartoonWalksTheClassTreeSearchesByKeyAndSendsEveryPicture() throws Exception {
        login();
        Activity screen = open(R.id.contribute_linear02);
        click(screen, R.id.contribute_cartoon_primary_class);
        // Before a main class is chosen, the primary class button only toasts.
        assertEquals("请选择主分类", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.contribute_cartoon_main_class);
        pick("有条漫画");
        click(screen, R.id.contribute_cartoon_primary_class);
        // 搞笑条漫 opens a further level, and its leaf 校园搞笑 is the class the form then shows.
        pick("搞笑条漫");
        pick("校园搞笑");
        assertTrue(shows(screen, "校园搞笑"));
        type(screen, R.id.contribute_cartoon_input_et, "治愈");
        // A search by the key 治愈 lists matching classes in the common dialog list. The class
        // picked there replaces the earlier one, as the unchecked topic row later shows.
        click(screen, R.id.contribute_cartoon_search);
        pick("治愈条漫");
        assertTrue(shows(screen, "治愈条漫"));
        type(screen, R.id.contribute_title_et, "条漫第一话");
        addPicture(screen, R.id.contribute_cartoon_count, 1);
        addPicture(screen, R.id.contribute_cartoon_count, 2);
        assertEquals("投稿成功", commit(screen));
        View row = uncheckedTopic("条漫第一话");
        assertTrue(texts(row).contains("治愈条漫"));
        assertEquals(2, picturesOf(row));
    }

    @Test
    public void galleryPicksItsClassThroughMainAdapterAndSubmitsPictures() throws Exception {
        login();
        Activity screen = open(R.id.contribute_linear03);
        // The gallery form uses the cartoon form's ids for its class buttons, title field, counter
        // and commit.
        click(screen, R.id.contribute_cartoon_main_class);
        pick("同人漫画");
        click(screen, R.id.contribute_cartoon_primary_class);
        pick("国漫同人");
        pick("秦时明月");
        type(screen, R.id.contribute_title_et, "图集");
        addPicture(screen, R.id.contribute_cartoon_count, 1);
        assertEquals("投稿成功", commit(screen));
        View row = uncheckedTopic("图集");
        assertTrue(texts(row).contains("秦时明月"));
        assertEquals(1, picturesOf(row));
    }

    @Test
    public void fanFictionAndVoiceSubmitTheirTextAndPictures() throws Exception {
        login();
        Activity cp = open(R.id.contribute_linear04);
        click(cp, R.id.contribute_article_primary_class);
        pick("同人长篇");
        type(cp, R.id.contribute_article_title_et, "同人文");
        type(cp, R.id.contribute_article_input_et, "很长的故事");
        assertEquals("投稿成功", commit(cp));
        assertTrue(cp.isFinishing());

        // main still holds the launcher from open, with the contribute tab selected, so the voice
        // entry can be tapped directly.
        click(main, R.id.contribute_linear05);
        Activity voice = next(main);
        click(voice, R.id.contribute_article_primary_class);
        pick("翻唱");
        type(voice, R.id.contribute_article_title_et, "翻唱一首");
        type(voice, R.id.contribute_article_input_et, "听");
        addPicture(voice, R.id.contribute_article_upload_message, 1);
        assertEquals("投稿成功", commit(voice));
        assertTrue(texts(uncheckedTopic("同人文")).contains("同人长篇"));
        View row = uncheckedTopic("翻唱一首");
        assertTrue(texts(row).contains("翻唱"));
        assertEquals(1, picturesOf(row));
    }

    @Test
    public void contributionLoggedOutOrWithAnExpiredSignLeadsToTheLoginScreen() throws Exception {
        // While logged out, the commit is refused with the session toast and the login screen is
        // started.
        Activity cp = open(R.id.contribute_linear04);
        click(cp, R.id.contribute_article_primary_class);
        pick("同人短篇");
        type(cp, R.id.contribute_article_title_et, "标题");
        type(cp, R.id.contribute_article_input_et, "内容");
        assertEquals("登录已失效，请重新登录", commit(cp));
        assertEquals(LoginActivity.class.getName(), shadowOf(cp).getNextStartedActivity().getComponent().getClassName());

        login();
        // With uid 1 but a sign the server does not know, the cartoon form gets the same refusal
        // as a logged-out user.
        LoginInfoManager.saveLoginInfo("1", "expired");
        click(main, R.id.contribute_linear02);
        Activity cartoon = next(main);
        click(cartoon, R.id.contribute_cartoon_main_class);
        pick("同人漫画");
        click(cartoon, R.id.contribute_cartoon_primary_class);
        pick("其他同人");
        type(cartoon, R.id.contribute_title_et, "标题");
        assertEquals("登录已失效，请重新登录", commit(cartoon));
        assertEquals(LoginActivity.class.getName(), shadowOf(cartoon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialLinkOpensTheStudyPage() throws Exception {
        main = startLauncher();
        click(main, R.id.main_tab_contribute);
        // The tutorial link sits in the contribute fragment's own title bar. The fragment is found
        // among the support fragments, and the link is looked up in its view rather than the
        // activity's.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexContributeFragment) {
                tap(f.getView().findViewById(R.id.common_title_right_tv));
            }
        }
        Activity web = next(main);
        assertTrue(shows(web, "投稿教程"));
        // The web screen loads the server's publish/study path under the title 投稿教程.
        assertEquals(server.baseUrl() + "publish/study",
                shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
    }
}
