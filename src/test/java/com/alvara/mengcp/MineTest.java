/*
 * Robolectric tests of the mine tab and the screens it opens, run against the base class's server:
 * register, login, settings, medals, messages, the about-me lists and the on-look list. mine and
 * mineLoggedIn start the launcher on the tab, and open taps an entry and checks which screen class
 * follows. Pull-to-refresh lists are read through their wrapped ListView: rows counts the data
 * rows, and scrollToEnd and pagesOn ask for a next page. MediaStoreStandIn is registered as the
 * media store provider for the avatar tests; it hands out content Uris for files and maps them
 * back to paths. post sends signed form requests straight to the server to set up the data the
 * screens then show.
 */
package com.alvara.mengcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.activity.LoginActivity;
import com.alvara.mengcp.activity.MineAboutMeActivity;
import com.alvara.mengcp.activity.MineMessageActivity;
import com.alvara.mengcp.activity.MineMyMedalActivity;
import com.alvara.mengcp.activity.MineOnLookActivity;
import com.alvara.mengcp.activity.MineSettingActivity;
import com.alvara.mengcp.activity.RegisterActivity;
import com.alvara.mengcp.adapter.MyMedalGridviewAdapter;
import com.alvara.mengcp.entity.MineMessageListEntity;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.SmallUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {

    /** Starts the app and opens its fourth tab, "我的". */
    private static Activity mine() throws Exception {
        Activity main = startLauncher();
        tap(main.findViewById(R.id.main_tab_mine));
        // Either label means the tab is filled in: the first while logged out, the nickname while
        // logged in.
        waitFor("the mine page", () -> shows(main, "点击头像登录") || shows(main, "萌萌哒CP"));
        return main;
    }

    /** The app, logged in as mengcp through the login screen, on the mine tab with the profile shown. */
    private static Activity mineLoggedIn() throws Exception {
        Activity main = mine();
        login();
        // login runs while main is on the mine tab, so main's nick updating to 萌萌哒CP shows that
        // the tab reloaded the profile.
        waitFor("the profile", () -> nick(main).equals("萌萌哒CP"));
        return main;
    }

    private static String nick(Activity main) {
        return ((TextView) main.findViewById(R.id.index_mine_nick_tv)).getText().toString();
    }

    private static Activity open(Activity main, int entry, Class<?> screen) throws Exception {
        tap(main.findViewById(entry));
        Activity next = next(main);
        // The entry must open exactly this screen class. For example, a gated entry opens
        // LoginActivity while logged out.
        assertEquals(screen, next.getClass());
        return next;
    }

    /** Runs the main looper, with time for a layout pass. */
    private static void idle() {
        // This advances the clock by 50 ms as well as running ready tasks, so work posted with a
        // short delay, such as a layout pass, also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The host's media store, as far as the camera and the album reach it: scanning a file
     * (done by Android when a capture intent names a file) gives it a content Uri, and a query
     * of that Uri gives back the file's path.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        static final List<String> files = new ArrayList<>();

        static Uri add(File file) {
            files.add(file.getAbsolutePath());
            return Uri.parse("content://media/external/images/media/" + files.size());
        }

        static File file(Uri uri) {
            // Reverses add: segment 3 reads index 2. A last segment that is not a number, or that
            // is past the list's size, throws.
            return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection is asked for, the cursor has the single DATA column and one row
            // holding the file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        // nothing else of the media store is reached
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        // Toasts are not reset here, so an earlier toast with the same text would already meet the
        // wait.
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** The screen's own rows, without the pull-to-refresh header and footer. */
    private static int rows(ListView lv) {
        // The library wraps the screen's adapter in a HeaderViewListAdapter to add its header and
        // footer. Counting the wrapped adapter leaves those out, so ten data rows count as 10 even
        // though the list's own getCount is larger.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls the list to its last row and lets it come to rest, as a user's fling does: the rest is
     * told in the step of the last scroll. laidOutAgain: a picture comes before the rest and the list
     * is laid out again, which leaves the 0-tall pull-to-refresh footer out of the shown rows.
     */
    private static void scrollToEnd(ListView lv, boolean laidOutAgain) {
        lv.setSelection(lv.getCount() - 2); // the last row: the pull-to-refresh footer can't be selected
        idle();
        lv.scrollListBy(lv.getHeight()); // on past the last row's end
        if (laidOutAgain) {
            // The extra layout pass happens after the scroll and before the idle state is reported
            // below.
            lv.requestLayout();
            idle();
        }
        // The scroll listener is told SCROLL_STATE_IDLE directly, as at the end of a fling.
        // pagesOn relies on this call to get the next page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A signed form post to the stand-in's HTTP API, as the logged-in user. */
    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The UID and SIGN headers carry the stored login, so the request is made as whoever
        // LoginInfoManager holds at that moment.
        c.setRequestProperty("UID", LoginInfoManager.getLoginUid());
        c.setRequestProperty("SIGN", LoginInfoManager.getLoginSign());
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // A reply without success fails the test at this setup step, rather than later on a
        // screen.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
    }

    private static View fragmentView(Activity a, int index) {
        // index is the position in the support fragment manager's list. The tests use 1 and 2 for
        // the about-me screen's second and third tabs.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Waits for the first page of the list, scrolls to its end (see scrollToEnd) and waits for the second page. */
    private static void pagesOn(ListView lv, boolean laidOutAgain) {
        // A first page is exactly 10 rows. The second page only has to add rows; the messages
        // list, for example, reaches 13.
        waitFor("the first page", () -> rows(lv) == 10);
        scrollToEnd(lv, laidOutAgain);
        waitFor("the second page", () -> rows(lv) > 10);
    }

    private static File picture(File file) throws Exception {
        // mkdirs creates the directory named in the capture intent's path, which may not exist
        // yet.
        file.getParentFile().mkdirs();
        // A 40 by 30 JPEG at quality 90 is written to the file, and the same file is returned so
        // calls can be chained.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void registerRefusesEmptyAndUnequalFieldsShowsARefusalAndClosesOnSuccess() throws Exception {
        Activity main = mine();
        Activity login = open(main, R.id.index_mine_head_iv, LoginActivity.class);
        Activity reg = open(login, R.id.common_title_right_tv, RegisterActivity.class);
        EditText name = reg.findViewById(R.id.register_uername_et);
        EditText pass = reg.findViewById(R.id.register_password_et);
        EditText again = reg.findViewById(R.id.register_password_again_et);
        View button = reg.findViewById(R.id.register_button_tv);
        tap(button);
        // An empty form is refused on the user name first.
        assertEquals("请输入用户名", toast());
        name.setText("mengcp");
        pass.setText("abc");
        again.setText("abd");
        tap(button);
        // The passwords abc and abd differ, so the form is refused before any request is sent.
        assertEquals("两次输入密码不一致", toast());
        again.setText("abc");
        tap(button);
        // mengcp already exists on the server, so registration is refused and the screen stays
        // open.
        waitToast("用户名已被注册");
        assertFalse(reg.isFinishing());
        name.setText("newbie");
        tap(button);
        waitFor("the screen to close", reg::isFinishing);
    }

    @Test
    public void loginRefusesEmptyFieldsShowsAWrongPasswordThenShowsTheProfile() throws Exception {
        Activity main = mine();
        assertEquals("点击头像登录", nick(main));
        assertEquals(View.GONE, main.findViewById(R.id.index_mine_medal_linear).getVisibility());
        // While logged out, each of these four entries opens the login screen with a 请登录账号 toast.
        // The login screen is finished so main is in front for the next entry.
        for (int gated : new int[]{R.id.index_mine_linear01, R.id.index_mine_linear02, R.id.index_mine_linear03,
                R.id.index_mine_linear05}) {
            open(main, gated, LoginActivity.class).finish();
            assertEquals("请登录账号", toast());
        }
        Activity login = open(main, R.id.index_mine_head_iv, LoginActivity.class);
        EditText name = login.findViewById(R.id.login_uername_et);
        EditText pass = login.findViewById(R.id.login_password_et);
        View button = login.findViewById(R.id.login_button_tv);
        tap(button);
        assertEquals("请输入用户名", toast());
        name.setText("mengcp");
        tap(button);
        assertEquals("请输入密码", toast());
        pass.setText("wrong");
        tap(button);
        // A wrong password is refused by the server, and the login screen stays open.
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        pass.setText("123456");
        tap(button);
        waitFor("the login", login::isFinishing);
        // The server's user 1 is mengcp. Its profile fills the nick, level, badge, points and
        // money fields, shows the sex and new-message icons, and puts one medal in the medal row.
        assertEquals("1", LoginInfoManager.getLoginUid());
        waitFor("the profile", () -> nick(main).equals("萌萌哒CP"));
        assertEquals("Lv.3", text(main, R.id.index_mine_level_tv));
        assertEquals("同人写手", text(main, R.id.index_mine_badge_tv));
        assertEquals("120", text(main, R.id.index_mine_point_tv));
        assertEquals("15颗", text(main, R.id.index_mine_money_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_mine_sex_iv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_mine_new_message_iv).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.index_mine_medal_viewgroup)).getChildCount());
    }

    @Test
    public void settingsShowTheFormEditEachKindOfFieldSaveTheChangeAndLogOut() throws Exception {
        Activity main = mineLoggedIn();
        Activity set = open(main, R.id.index_mine_linear05, MineSettingActivity.class);
        waitFor("the form", () -> text(set, R.id.mine_setting01).equals("萌萌哒CP"));
        assertEquals("1995-5-20", text(set, R.id.mine_setting02));
        assertEquals("上海", text(set, R.id.mine_setting04));
        assertTrue(set.findViewById(R.id.setting_sex_girl_iv).isSelected());
        assertTrue(set.findViewById(R.id.setting_like02_iv).isSelected());
        tap(set.findViewById(R.id.mine_setting01));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.v_input_et)).setText("新昵称");
        tap(input.findViewById(R.id.v_input_confirm));
        // The nickname is changed through an input dialog and shows on the form at once, before
        // any save.
        assertEquals("新昵称", text(set, R.id.mine_setting01));
        tap(set.findViewById(R.id.mine_setting02));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 1 is February and the form shows 2001-2-3.
        picker.updateDate(2001, 1, 3);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2001-2-3", text(set, R.id.mine_setting02));
        tap(set.findViewById(R.id.setting_sex_boy));
        tap(set.findViewById(R.id.setting_like03));
        // a new avatar from the camera: the host writes the photo where the capture intent asked
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        tap(set.findViewById(R.id.setting_head_linear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.v_upload_head_takephoto));
        ShadowActivity.IntentForResult capture = shadowOf(set).getNextStartedActivityForResult();
        // The camera request code is 110; the album's is 120.
        assertEquals(110, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo to the file behind the output Uri, as a camera would, and then
        // answers with no data. The screen therefore has to find the picture through the Uri it
        // passed.
        picture(MediaStoreStandIn.file(output));
        shadowOf(set).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The title bar's right text saves the form. The screen closes once the save succeeds.
        tap(set.findViewById(R.id.common_title_right_tv));
        waitFor("the save", set::isFinishing);
        waitFor("the changed profile", () -> nick(main).equals("新昵称"));
        // Sex 1 follows the boy choice made above, and the avatar path now points into the
        // server's upload directory.
        assertEquals("1", SmallUtil.getUserInfo().getData().getSex());
        assertTrue(SmallUtil.getUserInfo().getData().getHeader().contains("/upload/"));
        // Reopening the settings shows the saved birthday, sex and like choice from the server.
        Activity again = open(main, R.id.index_mine_linear05, MineSettingActivity.class);
        waitFor("the saved form", () -> text(again, R.id.mine_setting02).equals("2001-2-3"));
        assertTrue(again.findViewById(R.id.setting_sex_boy_iv).isSelected());
        assertTrue(again.findViewById(R.id.setting_like03_iv).isSelected());
        tap(again.findViewById(R.id.mine_setting_loginout));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Logging out sets the stored uid to -1, puts the tab's logged-out label back and starts
        // the login screen.
        assertEquals("-1", LoginInfoManager.getLoginUid());
        assertEquals("点击头像登录", nick(main));
        assertEquals(LoginActivity.class, next(again).getClass());
        // the password, left empty in the form, is kept
        login();
    }

    @Test
    public void medalsHideAndShowMineTakeOneAndShowTheRefusal() throws Exception {
        Activity main = mineLoggedIn();
        // The row's label: its middle is the medal scroller, which keeps its touches for scrolling.
        tap(((ViewGroup) main.findViewById(R.id.index_mine_medal_linear)).getChildAt(0));
        Activity medals = next(main);
        assertEquals(MineMyMedalActivity.class, medals.getClass());
        GridView grid = medals.findViewById(R.id.mine_mymedal_cgv);
        MyMedalGridviewAdapter medalList = (MyMedalGridviewAdapter) grid.getAdapter();
        // My medals starts with 2 items. Tapping an item's display toggle flips its display flag,
        // 1 to 0 or 0 to 1, in the adapter's item.
        waitFor("my medals", () -> medalList.getCount() == 2);
        assertEquals("120", text(medals, R.id.mine_mymedal_integral_tv));
        tap(row(grid, 0).findViewById(R.id.item_medal_display));
        waitFor("medal 1 hidden", () -> medalList.getItem(0).getDisplay().equals("0"));
        tap(row(grid, 1).findViewById(R.id.item_medal_display));
        waitFor("medal 2 shown", () -> medalList.getItem(1).getDisplay().equals("1"));
        tap(medals.findViewById(R.id.mine_medal_title02));
        // The all-medals tab lists 4. Tapping the third takes it, so it shows as displayed, and my
        // medals then holds 3.
        waitFor("all medals", () -> medalList.getCount() == 4);
        tap(row(grid, 2).findViewById(R.id.item_medal_display));
        waitFor("medal 3 taken", () -> medalList.getCount() == 4 && medalList.getItem(2).getDisplay().equals("1"));
        // The fourth costs more points than the user has, so a dialog shows the refusal.
        tap(row(grid, 3).findViewById(R.id.item_medal_display));
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("积分不足，暂时无法领取"));
        tap(medals.findViewById(R.id.mine_medal_title01));
        waitFor("my medals", () -> medalList.getCount() == 3);
    }

    @Test
    public void messagesPageOnAndAMessageOpensItsPage() throws Exception {
        Activity main = mineLoggedIn();
        // The new-message dot shows before the list is opened.
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_mine_new_message_iv).getVisibility());
        Activity msgs = open(main, R.id.index_mine_linear02, MineMessageActivity.class);
        ListView lv = list(msgs, R.id.mine_message_lv);
        pagesOn(lv, false);
        // The messages list holds 13 rows in all: 10 on the first page and 3 on the second.
        waitFor("the second page", () -> rows(lv) == 13);
        tapRow(lv, 2);
        Intent page = shadowOf(msgs).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // A message opens the web screen with a msg/<id>.html url and the message's title.
        assertTrue(page.getStringExtra("url").matches(".*/msg/\\d+\\.html"));
        assertEquals("投稿审核通过", page.getStringExtra("title"));
    }

    @Test
    public void aboutMeListsUncheckedAndApprovedTopicsCommentsAndTeasesAndOpensATopic() throws Exception {
        Activity main = mineLoggedIn();
        // A topic submitted straight to the server becomes the one unchecked topic the list shows.
        post("publish/submit_article", "sourceType=0&classID=21&title=" + URLEncoder.encode("待审的稿子", "UTF-8")
                + "&content=abc");
        Activity about = open(main, R.id.index_mine_linear01, MineAboutMeActivity.class);
        ListView topics = list(about, R.id.aboutme_topic_lv);
        waitFor("the unchecked topic", () -> rows(topics) == 1 && shows(about, "待审的稿子"));
        tap(about.findViewById(R.id.mine_aboutme_topic_title02));
        waitFor("the first approved page", () -> rows(topics) == 10);
        // back on the unchecked tab, whose one page came: the approved tab's next page doesn't hold
        tap(about.findViewById(R.id.mine_aboutme_topic_title01));
        waitFor("the unchecked topic", () -> rows(topics) == 1);
        // Scrolling to the end of the one-page unchecked list asks for a next page, and the screen
        // toasts 暂无数据.
        scrollToEnd(topics, false);
        assertEquals("暂无数据", toast());
        tap(about.findViewById(R.id.mine_aboutme_topic_title02));
        pagesOn(topics, false);
        tapRow(topics, 1);
        Intent topic = shadowOf(about).getNextStartedActivity();
        assertTrue(topic != null && topic.getComponent() != null);
        // The comment and tease tabs each page the same way, each in its own fragment's list.
        tap(about.findViewById(R.id.mine_aboutme_title02));
        pagesOn(list(fragmentView(about, 1), R.id.aboutme_comment_lv), false);
        tap(about.findViewById(R.id.mine_aboutme_title03));
        pagesOn(list(fragmentView(about, 2), R.id.aboutme_comment_lv), false);
    }

    @Test
    public void onlookPagesOnAndAnItemOpensItsScreen() throws Exception {
        Activity main = mineLoggedIn();
        Activity look = open(main, R.id.index_mine_linear03, MineOnLookActivity.class);
        ListView lv = list(look, R.id.mine_onlook_lv);
        // true: in this list a row's picture makes the list lay out again before the scroll comes
        // to rest; see scrollToEnd.
        pagesOn(lv, true);
        // The first row's title: the row's middle is its picture strip, which keeps its touches for scrolling.
        tap(row(lv, 1).findViewById(R.id.item_aboutme_topic_title));
        Intent item = shadowOf(look).getNextStartedActivity();
        assertTrue(item != null && item.getComponent() != null);
    }

    @Test
    public void anExpiredSignLogsOutAndOpensTheLoginScreen() throws Exception {
        Activity main = mineLoggedIn();
        // the server no longer knows the stored sign
        LoginInfoManager.saveLoginInfo("1", "expired");
        // The first request with the stale sign closes the screen, logs out and starts the login
        // screen.
        Activity msgs = open(main, R.id.index_mine_linear02, MineMessageActivity.class);
        waitFor("the refusal", msgs::isFinishing);
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals("-1", LoginInfoManager.getLoginUid());
        assertEquals("点击头像登录", nick(main));
        assertEquals(LoginActivity.class, next(msgs).getClass());
    }

    @Test
    public void aRestartShowsTheKeptProfileOnlyWhileLoggedIn() throws Exception {
        Activity main = mineLoggedIn();
        // A second launcher started in the same test reads the kept login, so its tab shows the
        // nick without logging in again.
        Activity restarted = startLauncher();
        tap(restarted.findViewById(R.id.main_tab_mine));
        assertEquals("萌萌哒CP", nick(restarted));
        Activity set = open(main, R.id.index_mine_linear05, MineSettingActivity.class);
        tap(set.findViewById(R.id.mine_setting_loginout));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After logging out, a new launcher shows the logged-out label.
        Activity again = startLauncher();
        tap(again.findViewById(R.id.main_tab_mine));
        assertEquals("点击头像登录", nick(again));
    }

    @Test
    public void settingsShowTheServersRefusalAndTakeAnAvatarFromTheAlbum() throws Exception {
        Activity main = mineLoggedIn();
        Activity set = open(main, R.id.index_mine_linear05, MineSettingActivity.class);
        waitFor("the form", () -> text(set, R.id.mine_setting01).equals("萌萌哒CP"));
        tap(set.findViewById(R.id.mine_setting01));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.v_input_confirm)); // an empty nick
        tap(set.findViewById(R.id.common_title_right_tv));
        // The server refuses an empty nick; its message is toasted and the form stays open.
        waitToast("昵称不能为空");
        assertFalse(set.isFinishing());
        // the album answers with the media store's Uri of the picked picture
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Uri picked = MediaStoreStandIn.add(picture(new File(set.getCacheDir(), "picked.jpg")));
        tap(set.findViewById(R.id.setting_head_linear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.v_upload_gallery));
        ShadowActivity.IntentForResult album = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(120, album.requestCode);
        shadowOf(set).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        tap(set.findViewById(R.id.mine_setting01));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.v_input_et)).setText("萌萌");
        tap(input.findViewById(R.id.v_input_confirm));
        tap(set.findViewById(R.id.common_title_right_tv));
        waitFor("the save", set::isFinishing);
        // The save uploads the album picture, and the stored profile's avatar path then points
        // into the upload directory.
        waitFor("the new avatar", () -> SmallUtil.getUserInfo().getData().getHeader().contains("/upload/"));
    }

    @Test
    public void uncheckedTopicsShowPicturesOnlyForThoseThatHaveThem() throws Exception {
        Activity main = mineLoggedIn();
        // Eight unchecked topics: 稿子1 to 稿子4 carry a picture marker, and 稿子5 to 稿子8 have plain
        // text.
        for (int i = 1; i <= 8; i++) {
            post("publish/submit_article", "sourceType=0&classID=21&title=" + URLEncoder.encode("稿子" + i, "UTF-8")
                    + "&content=" + URLEncoder.encode(i <= 4 ? "[img=img/user1.png/]" : "没有图", "UTF-8"));
        }
        Activity about = open(main, R.id.index_mine_linear01, MineAboutMeActivity.class);
        ListView topics = list(about, R.id.aboutme_topic_lv);
        waitFor("the unchecked topics", () -> rows(topics) == 8);
        // down and back up: row views are filled again with other topics
        for (int i = 1; i <= 16; i++) {
            // i runs from 1 to 8 and then back down from 8 to 1, since 17 - i gives 8 for i = 9
            // and 1 for i = 16. Each row is therefore fetched twice, going down and coming back
            // up.
            View row = row(topics, i <= 8 ? i : 17 - i);
            String title = ((TextView) row.findViewById(R.id.item_aboutme_topic_title)).getText().toString();
            // 稿子 is two characters, so the number after it is read from index 2. 稿子3 gives 3, and
            // only topics 1 to 4 should show their picture strip.
            boolean pictures = Integer.parseInt(title.substring(2)) <= 4;
            assertEquals(title, pictures, row.findViewById(R.id.item_aboutme_viewgroup_topic_linear).isShown());
        }
    }

    @Test
    public void aboutMeCommentsHideTheEmptyPanelOnceThereAreSome() throws Exception {
        Activity main = mine();
        // A fresh user, newbie, is registered through the server and logged in, so it has no
        // comments at first.
        post("user/regin", "username=newbie&password=abc&relpass=abc");
        login("newbie", "abc");
        Activity about = open(main, R.id.index_mine_linear01, MineAboutMeActivity.class);
        tap(about.findViewById(R.id.mine_aboutme_title02));
        View comments = fragmentView(about, 1);
        waitFor("the empty panel", () -> comments.findViewById(R.id.common_nodata_linear).isShown());
        // A comment posted as newbie gives the list one row on its next load.
        post("pinglun/post_comment", "aid=1001&article=1001&key=" + URLEncoder.encode("新人报到", "UTF-8"));
        // shown again, the tab loads anew
        tap(about.findViewById(R.id.mine_aboutme_title01));
        tap(about.findViewById(R.id.mine_aboutme_title02));
        // Once the reload brings the comment, the empty panel is hidden.
        waitFor("the comment", () -> rows(list(comments, R.id.aboutme_comment_lv)) == 1);
        assertFalse(comments.findViewById(R.id.common_nodata_linear).isShown());
    }

    @Test
    public void messagesSayWhenNoPageIsLeftAndARefreshStartsAgainFromTheFirst() throws Exception {
        Activity main = mineLoggedIn();
        Activity msgs = open(main, R.id.index_mine_linear02, MineMessageActivity.class);
        ListView lv = list(msgs, R.id.mine_message_lv);
        pagesOn(lv, false);
        waitFor("the second page", () -> rows(lv) == 13);
        scrollToEnd(lv, false);
        // After the 13 rows, the next page is empty and the screen toasts 暂无数据.
        assertEquals("暂无数据", toast());
        // a pull released past the header: the library calls its listener with the view
        ((PullToRefreshBase.OnRefreshListener) msgs).onRefresh(msgs.findViewById(R.id.mine_message_lv));
        // The refresh loads again from the first page, so the 13 rows become 10.
        waitFor("the first page again", () -> rows(lv) == 10);
        // getItem on the list's own adapter counts the pull-to-refresh header, so position 1 is
        // the first message.
        assertEquals("获得新勋章", ((MineMessageListEntity) lv.getAdapter().getItem(1)).getTitle());
    }
}
