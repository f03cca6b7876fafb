/*
 * Checks that the launcher starts MainActivity with its four tab labels shown at once, then waits
 * for the home page's data to load.
 */
package com.alvara.mengcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvara.mengcp.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsMainActivityWithFourTabsAndTheHomePage() throws Exception {
        Activity activity = startLauncher();
        assertEquals(MainActivity.class, activity.getClass());
        for (String tab : new String[]{"内容", "投稿", "搜索", "我的"}) {
            assertTrue(tab, shows(activity, tab));
        }
        waitFor("the home page", () -> shows(activity, "图库合集"));
    }
}
