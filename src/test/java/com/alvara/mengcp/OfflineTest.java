/*
 * Robolectric tests of offline chapter downloading: each test starts the launcher, creates the
 * download service by hand, taps download buttons on the comic grid and waits until the offline
 * list kept by SmallUtil shows the result. Saved files are checked byte for byte against a fresh
 * fetch of the same image URLs. held() reroutes one image to a local HttpServer that answers only
 * when a CountDownLatch opens, so a file can be kept on its way while a test pauses, resumes or
 * starts another chapter. pausedWhileTheThirdFileIsOnItsWay fills the instance fields that the
 * last two tests read afterwards.
 */
package com.alvara.mengcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvara.mengcp.activity.MineOffLineActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.CartoonInfoImageEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.OffLineEntities;
import com.alvara.mengcp.entity.OffLineEntity;
import com.alvara.mengcp.service.DownloadService;
import com.alvara.mengcp.utils.SmallUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends AppTestBase {

    /**
     * The application starts DownloadService when it is created; Android would then create the
     * service, Robolectric only records the start. So the host's part is done here.
     */
    private static void createStartedService() {
        // This takes the start the application recorded at launch, so it must run after
        // startLauncher and only once per test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 hand the recorded intent to onStartCommand as a real first start
        // would.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    private static GridView cartoonGrid(Activity main) {
        ViewGroup strip = main.findViewById(R.id.main_viewgroup_title);
        // The third child of the title strip is tapped; the wait below checks that the comic grid
        // exists afterwards.
        tap(strip.getChildAt(2));
        waitFor("the comic channel", () -> main.findViewById(R.id.content_cartoon_gv) != null);
        GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.content_cartoon_gv)).getRefreshableView();
        // More than three cells must be laid out, because the tests read cells 0 and 1 and cell()
        // may walk further down.
        waitFor("the comic grid", () -> grid.getChildCount() > 3);
        return grid;
    }

    /**
     * This fetches the expected bytes from the same URL the app downloaded from, so a saved file
     * can be compared with what the server sends.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void twoQueuedChaptersDownloadOneAfterTheOtherAndOpenFromTheFiles() throws Exception {
        Activity main = startLauncher();
        createStartedService();
        GridView grid = cartoonGrid(main);
        // Each tap adds one entry, and waiting for size i + 1 before the next tap keeps the two
        // chapters from being queued together.
        for (int i = 0; i < 2; i++) {
            // The first two cells must be free chapters, or their taps would not store anything.
            assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.common_item_gridview_vip).getVisibility());
            tap(grid.getChildAt(i).findViewById(R.id.common_item_gridveiw_download_ib));
            int stored = i + 1;
            waitFor("the chapter stored", () -> SmallUtil.getOffLineData() != null
                    && SmallUtil.getOffLineData().getList().size() == stored);
        }
        tap(main.findViewById(R.id.main_tab_mine));
        waitFor("the mine tab", () -> main.findViewById(R.id.index_mine_linear04) != null);
        tap(main.findViewById(R.id.index_mine_linear04));
        MineOffLineActivity offline = (MineOffLineActivity) next(main);
        GridView cells = offline.findViewById(R.id.mine_offline_gv);
        waitFor("both chapters downloaded", () -> SmallUtil.getOffLineData().getList().get(0).getIsOk()
                && SmallUtil.getOffLineData().getList().get(1).getIsOk());
        for (OffLineEntity e : SmallUtil.getOffLineData().getList()) {
            List<File> files = files(e);
            for (int i = 0; i < files.size(); i++) {
                // Image i of an entry is compared with file i from files(), because both follow
                // the entry's image order.
                assertArrayEquals(get(e.getContent().getImages().get(i).getUrl()), Files.readAllBytes(files.get(i).toPath()));
            }
        }
        // Both cells show their chapter with a full progress bar.
        waitFor("the bars drawn", () -> cells.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View cell = cells.getChildAt(i);
            // The cells list the chapters in reverse order: with i = 0 the text must start with
            // "... 2", and with i = 1 with "... 1".
            assertTrue(texts(cell).toString(), texts(cell).get(0).trim().startsWith("同人漫画连载 " + (2 - i)));
            int full = cell.findViewById(R.id.jindutiao_father).getWidth();
            assertTrue(full > 0);
            // A finished chapter's inner bar is as wide as its parent, for example 300 and 300.
            assertEquals(full, cell.findViewById(R.id.jindutiao).getLayoutParams().width);
        }
        assertEquals(View.VISIBLE, offline.findViewById(R.id.mine_offline_layout_download).getVisibility());
        tap(main.findViewById(R.id.main_tab_content));
        // Tapping an already downloaded chapter must only show the toast, so the list stays at two
        // entries.
        tap(grid.getChildAt(0).findViewById(R.id.common_item_gridveiw_download_ib));
        waitFor("the answer", () -> "该漫画已经下载过啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, SmallUtil.getOffLineData().getList().size());
        // A finished chapter opens from the saved list, shown at once without waiting for a request.
        tapRow(cells, 1);
        Intent open = shadowOf(offline).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", -1));
        // With the server stopped, the details screen can only show its pages from the saved
        // files.
        server.stop();
        Activity details = start(open);
        assertTrue(shows(details, "同人漫画连载 1 番外第2话"));
        ImageView page = details.findViewById(R.id.item_list_cartoon_single_pic_iv);
        // The stand-in draws a page at a tenth of its size: 80 x 120 for the 800 x 1200 first page.
        waitFor("the first page from its file", () -> page.getDrawable() != null
                && page.getDrawable().getIntrinsicWidth() == 80 && page.getDrawable().getIntrinsicHeight() == 120);
    }

    /** Shows the first cell whose chapter is (or is not) VIP and returns it. */
    private static View cell(GridView grid, boolean vip) {
        int pos = 0;
        // Adapter positions are walked until an item's flag ("1" meaning VIP) matches the request;
        // if item 0 is free and vip is false, position 0 is returned.
        while (((CommonBaseEntity) grid.getAdapter().getItem(pos)).getIsVip().equals("1") != vip) {
            pos++;
        }
        return row(grid, pos);
    }

    @Test
    public void vipAndAlreadyQueuedChaptersAreNotDownloadedAgain() throws Exception {
        Activity main = startLauncher();
        createStartedService();
        GridView grid = cartoonGrid(main);
        View free = cell(grid, false);
        tap(free.findViewById(R.id.common_item_gridveiw_download_ib));
        waitFor("the chapter stored", () -> SmallUtil.getOffLineData() != null);
        // The chapter's last page stays on its way until the second answer has come.
        List<CartoonInfoImageEntity> pages = DownloadService.getInstance().mEvent.getUrlList();
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer last = held(pages.get(pages.size() - 1), gate);
        // The first chapter is still downloading, so a second tap must give the in-progress toast
        // instead of queuing it again.
        tap(free.findViewById(R.id.common_item_gridveiw_download_ib));
        waitFor("the second answer", () -> "下载中，可在“我的”中查看".equals(ShadowToast.getTextOfLatestToast()));
        View vip = cell(grid, true);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.common_item_gridview_vip).getVisibility());
        tap(vip.findViewById(R.id.common_item_gridveiw_download_ib));
        assertEquals("收费章节不可下载！", ShadowToast.getTextOfLatestToast());
        // Opening the gate lets the held page arrive; the list must still hold one entry, so
        // neither the repeat tap nor the VIP tap added one.
        gate.countDown();
        waitFor("the download", () -> SmallUtil.getOffLineData().getList().get(0).getIsOk());
        assertEquals(1, SmallUtil.getOffLineData().getList().size());
        last.stop(0);
    }

    /**
     * The fields below are set by pausedWhileTheThirdFileIsOnItsWay and read by the two tests that
     * call it.
     */
    private Activity main;
    private ActivityController<MineOffLineActivity> offlineScreen;
    private OffLineEntity entry;
    private List<File> files;
    private HttpServer third;

    /**
     * Downloads the first chapter, then leaves what an app stopped after the chapter's second file
     * leaves (the entry saved at index 1, the last two files missing, nothing queued); opens the
     * offline screen, starts all and pauses while the third file is on its way, which comes once
     * the gate opens. Returns the offline screen.
     */
    private Activity pausedWhileTheThirdFileIsOnItsWay(CountDownLatch gate) throws Exception {
        main = startLauncher();
        createStartedService();
        tap(cartoonGrid(main).getChildAt(0).findViewById(R.id.common_item_gridveiw_download_ib));
        waitFor("the download", () -> SmallUtil.getOffLineData() != null && SmallUtil.getOffLineData().getList().get(0).getIsOk());
        OffLineEntities stored = SmallUtil.getOffLineData();
        entry = stored.getList().get(0);
        // Index 1 with isOk false is what an app stopped after the second file (zero-based index
        // 1) would have saved.
        entry.setIndex(1);
        entry.setIsOk(false);
        // The third image is rerouted before saving, so the stored JSON carries the gated URL when
        // the download is resumed.
        third = held(entry.getContent().getImages().get(2), gate);
        SmallUtil.saveOffLineData(Instance.gson.toJson(stored));
        files = files(entry);
        // Only the third and fourth files are removed, leaving the first two as the downloaded
        // part.
        assertTrue(files.get(2).delete() && files.get(3).delete());

        // The screen is built through a controller so that a test can later pause, stop and
        // destroy it.
        offlineScreen = Robolectric.buildActivity(MineOffLineActivity.class, new Intent(main, MineOffLineActivity.class)).setup();
        Activity offline = offlineScreen.get();
        View startAll = offline.findViewById(R.id.mine_offline_layout_download);
        View pause = offline.findViewById(R.id.mine_offline_layout_nodownload);
        tap(startAll);
        // Starting all swaps the visible button to pause, and pausing swaps it back.
        assertEquals(View.VISIBLE, pause.getVisibility());
        tap(pause);
        assertEquals(View.VISIBLE, startAll.getVisibility());
        return offline;
    }

    @Test
    public void startAllResumesAnUnfinishedChapterPauseStopsItAndDeleteRemovesItsFiles() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        Activity offline = pausedWhileTheThirdFileIsOnItsWay(gate);
        View startAll = offline.findViewById(R.id.mine_offline_layout_download);
        // Only the file on its way when paused (the third) still arrives.
        gate.countDown();
        aWhile(1500);
        // The held third file raises the index to 2 on arrival, while the fourth is never fetched
        // after the pause.
        assertEquals(2, SmallUtil.getOffLineData().getList().get(0).getIndex());
        assertTrue(files.get(2).exists() && !files.get(3).exists());

        tap(startAll);
        waitFor("the download finished", () -> SmallUtil.getOffLineData().getList().get(0).getIsOk());
        assertEquals(View.VISIBLE, startAll.getVisibility());
        // The chapter has four images, and all of them must now match the server's bytes.
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(get(entry.getContent().getImages().get(i).getUrl()), Files.readAllBytes(files.get(i).toPath()));
        }

        // The title's right text switches the cells into the mode that shows their delete buttons.
        tap(offline.findViewById(R.id.common_title_right_tv));
        GridView cells = offline.findViewById(R.id.mine_offline_gv);
        waitFor("the delete button", () -> cells.getChildAt(0).findViewById(R.id.common_item_layout_del).isShown());
        tap(cells.getChildAt(0).findViewById(R.id.common_item_layout_del));
        // The positive button of the confirmation dialog performs the delete.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Once the grid is empty, every one of the chapter's files must be gone and the saved list
        // empty.
        waitFor("the empty grid", () -> cells.getChildCount() == 0);
        for (File file : files) {
            assertTrue(file + " kept", !file.exists());
        }
        assertEquals(0, SmallUtil.getOffLineData().getList().size());
        third.stop(0);
    }

    @Test
    public void aChapterStartedWhileAFileOfAnotherIsOnItsWayKeepsItsOwnCount() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        pausedWhileTheThirdFileIsOnItsWay(gate);
        // back on the comics, where nothing is queued: a second chapter starts at once
        offlineScreen.pause().stop().destroy();
        tap(cartoonGrid(main).getChildAt(1).findViewById(R.id.common_item_gridveiw_download_ib));
        waitFor("the second chapter downloaded", () -> SmallUtil.getOffLineData().getList().size() == 2
                && SmallUtil.getOffLineData().getList().get(0).getIsOk());
        // the first chapter's third file comes only now
        gate.countDown();
        aWhile(1500);
        // The newly queued chapter sits at list index 0 and ends at the last position, for example
        // 3 for four files, and the first chapter, now at index 1, keeps index 1 although its
        // third file arrived later.
        assertEquals(files.size() - 1, SmallUtil.getOffLineData().getList().get(0).getIndex());
        assertEquals(1, SmallUtil.getOffLineData().getList().get(1).getIndex());
        third.stop(0);
    }

    /**
     * Serves the image's bytes from another port of this machine once the gate opens, so that its
     * download stays on its way until then; the image's file name stays the same.
     */
    private static HttpServer held(CartoonInfoImageEntity image, CountDownLatch gate) throws Exception {
        String url = image.getUrl();
        // Port 0 lets the system choose a free port, which is read back below when the URL is
        // built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                // Each request blocks here until the test opens the gate, and only then fetches
                // the image from its first URL.
                gate.await();
                byte[] bytes = get(url);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            } catch (Exception e) {
                // The handler may only throw IOException, so the latch and fetch failures are
                // wrapped.
                throw new IOException(e);
            }
            exchange.close();
        });
        http.start();
        // Only the host and port change; keeping the path gives the same name from getNameFromUrl,
        // so the file path in files() does not change.
        image.setUrl("http://127.0.0.1:" + http.getAddress().getPort() + new URL(url).getPath());
        return http;
    }

    private static List<File> files(OffLineEntity entry) {
        List<File> files = new ArrayList<>();
        for (CartoonInfoImageEntity image : entry.getContent().getImages()) {
            // Each file path is SD_PATH + "cache/" + the URL's file name + "_a", in image order.
            files.add(new File(Configs.SD_PATH + "cache/" + SmallUtil.getNameFromUrl(image.getUrl()) + "_a"));
        }
        return files;
    }
}
