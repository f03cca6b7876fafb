/*
 * Hosts the app's four main tabs: content, contribute, search and mine. Each tab pairs a tab
 * layout, an icon and a fragment at the same index in three parallel lists. A tab click maps to
 * its index, and tabSelected hides the current fragment, adds the chosen one on first use and
 * shows it, so each fragment is created once and kept alive. Back must be pressed twice within
 * three seconds to go home, which also stops the download service. Page and session analytics are
 * reported from resume and pause.
 */
package com.alvara.mengcp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.fragment.IndexContentFragment;
import com.alvara.mengcp.fragment.IndexContributeFragment;
import com.alvara.mengcp.fragment.IndexMineFragment;
import com.alvara.mengcp.fragment.IndexSearchFragment;
import com.alvara.mengcp.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.main_tab_content)
    private LinearLayout main_tab_content;

    @ViewInject(R.id.main_tab_contribute)
    private LinearLayout main_tab_contribute;

    @ViewInject(R.id.main_tab_search)
    private LinearLayout main_tab_search;

    @ViewInject(R.id.main_tab_mine)
    private LinearLayout main_tab_mine;

    @ViewInject(R.id.main_tab_content_iv)
    private ImageView main_tab_content_iv;

    @ViewInject(R.id.main_tab_contribute_iv)
    private ImageView main_tab_contribute_iv;
    @ViewInject(R.id.main_tab_search_iv)
    private ImageView main_tab_search_iv;
    @ViewInject(R.id.main_tab_mine_iv)
    private ImageView main_tab_mine_iv;
    /**
     * titles
     */
    private List<LinearLayout> tabLinearList;
    /**
     * icons
     */
    private List<ImageView> tabImageList;
    /**
     * 页面
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * -1 means no tab has been shown yet, so the first tabSelected call hides nothing and always
     * animates.
     */
    private int currentTabIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();


    }


    private void init() {
        tabLinearList = new ArrayList<>();
        tabLinearList.add(main_tab_content);
        tabLinearList.add(main_tab_contribute);
        tabLinearList.add(main_tab_search);
        tabLinearList.add(main_tab_mine);

        tabImageList = new ArrayList<>();
        tabImageList.add(main_tab_content_iv);
        tabImageList.add(main_tab_contribute_iv);
        tabImageList.add(main_tab_search_iv);
        tabImageList.add(main_tab_mine_iv);

        fragmentList = new ArrayList<>();
        fragmentList.add(new IndexContentFragment());
        fragmentList.add(new IndexContributeFragment());
        fragmentList.add(new IndexSearchFragment());
        fragmentList.add(new IndexMineFragment());

        // Shows the content tab before the click listeners are attached. This relies on the lists
        // above being filled in the same order as the indices used in onClick.
        tabSelected(0);

        main_tab_content.setOnClickListener(this);
        main_tab_contribute.setOnClickListener(this);
        main_tab_search.setOnClickListener(this);
        main_tab_mine.setOnClickListener(this);
    }

    private void tabSelected(int position) {
        // The zoom animation plays only when the tab actually changes; tapping the current tab
        // again just reapplies the selection.
        if(currentTabIndex != position)
            YoYo.with(Techniques.ZoomIn).duration(300).playOn(tabImageList.get(position));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (ImageView tabImage : tabImageList)
            tabImage.setSelected(false);
        tabImageList.get(position).setSelected(true);

        if (currentTabIndex >= 0) {
            ft.hide(fragmentList.get(currentTabIndex));
        }
        // A fragment is added to the container only the first time; after that it is just hidden
        // and shown, so its state survives tab switches.
        if (!fragmentList.get(position).isAdded()) {
            ft.add(R.id.fragment_container, fragmentList.get(position));
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, accepting that the switch may not be restored.
        ft.show(fragmentList.get(position)).commitAllowingStateLoss();
        currentTabIndex = position;
    }

    /**
     * Time of the last back press that only showed the exit hint. Starting at 0 makes the first
     * press always show the hint.
     */
    private long backTime = 0;

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at time T shows the hint and stores T. A second press at T+1500 ms is
        // under 3000 and exits, while one at T+3500 shows the hint again and resets the window.
        // Exiting sends the user to the home screen, stops DownloadService and finishes.
        if (nowTime - backTime < 3000) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            stopService(new Intent(this,DownloadService.class));
            finish();
        } else {
            Toast.makeText(this, R.string.index_exit_tip, Toast.LENGTH_SHORT).show();
            backTime = nowTime;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying FLAG_ACTIVITY_CLEAR_TOP finishes this activity instead of reusing
        // it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_content:
                tabSelected(0);
                break;
            case R.id.main_tab_contribute:
                tabSelected(1);
                break;
            case R.id.main_tab_search:
                tabSelected(2);
                break;
            case R.id.main_tab_mine:
                tabSelected(3);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period of this screen is
        // reported to the analytics agent under the page name MainScreen.
        MobclickAgent.onPageStart("MainScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
        MobclickAgent.onPause(this);
    }
}
