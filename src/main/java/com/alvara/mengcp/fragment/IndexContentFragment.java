/*
 * Builds a row of nine tab labels and a 3x3 category popup, and uses both to switch which child
 * fragment is shown in R.id.fragment_content. init fills titleList and fragmentList in the same
 * order, so index i names both a label and its fragment; popTitleItems and popImageItems follow
 * that same order for the popup cells. addViews creates one label per title, and initPopwindow
 * builds the grid. Title clicks, grid clicks and SelectFragmentEvent all go through tabSelected,
 * which highlights one label and hides or shows fragments using currentTabIndex. init must run
 * before addViews, because addViews reads titleList and ends in tabSelected, which needs
 * fragmentList.
 */
package com.alvara.mengcp.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.eventbus.SelectFragmentEvent;
import com.alvara.mengcp.utils.SmallUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 切换内容的Fragment
 */
@ContentView(R.layout.fragment_index_content)
public class IndexContentFragment extends BaseFragment implements OnTouchListener {


    /**
     * index_content_root is the anchor for the popup, and main_viewgroup_title is the container
     * that addViews fills with labels.
     */
    @ViewInject(R.id.index_content_root)
    private LinearLayout index_content_root;
    @ViewInject(R.id.main_viewgroup_title)
    private ViewGroup main_viewgroup_title;
    @ViewInject(R.id.index_content_hsv)
    private HorizontalScrollView index_content_hsv;

    // 标题栏的内容
    private List<String> titleList;
    // 标题按钮
    private List<TextView> titleViewList;
    // Fragment的list
    private List<Fragment> fragmentList;
    // popupwindow
    private PopupWindow popupWindow;

    /**
     * 分类的九个item的文字
     */
    private String[] popTitleItems = new String[]{"推荐","图文","漫画","视频","原创","小说","图库","广播剧","声优"};
    /**
     * 分类的九个item的背景 ，与上方item一一对应
     */
    private Integer[] popImageItems = new Integer[]{R.mipmap.icon_classify_recommend,R.mipmap.icon_classify_txt,
            R.mipmap.icon_classify_cartoon,R.mipmap.icon_classify_video,R.mipmap.icon_classify_original,
            R.mipmap.icon_classify_novel,R.mipmap.icon_classify_photo,R.mipmap.icon_classify_drama,
            R.mipmap.icon_classify_seiyu};

    /**
     * -1 means no fragment is shown yet, so the first tabSelected call has nothing to hide.
     */
    private int currentTabIndex = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so SelectFragmentEvent reaches
        // onEventMainThread for as long as this fragment lives.
        EventBus.getDefault().register(this);
        // Order matters: init builds the lists, addViews reads them and selects tab 0, and
        // initPopwindow creates the popupWindow that btClick later uses.
        init();
        addViews();
        initPopwindow();


    }

    /**
     * 初始化
     */
    private void init() {
        titleList = new ArrayList<>();
        titleViewList = new ArrayList<>();
        titleList.add("推荐");
        titleList.add("图文");
        titleList.add("漫画");
        titleList.add("视频");
        titleList.add("原创");
        titleList.add("小说");
        titleList.add("图库");
        titleList.add("广播剧");
        titleList.add("声优");

        // This order must match titleList and popTitleItems, because tabSelected uses one index
        // for the label and the fragment.
        fragmentList = new ArrayList<>();
        fragmentList.add(new ContentRecommendFragment());
        fragmentList.add(new ContentArticleFragment());
        fragmentList.add(new ContentCartoonFragment());
        fragmentList.add(new ContentVideoFragment());
        fragmentList.add(new ContentOriginalFragment());
        fragmentList.add(new ContentNovelFragment());
        fragmentList.add(new ContentGalleryFragment());
        fragmentList.add(new ContentDramaFragment());
        fragmentList.add(new ContentVoiceFragment());
    }

    /**
     * 点击弹出分类菜单
     */
    @Event(R.id.search_go_iv)
    private void btClick(View v) {
        // The popup drops below index_content_root, and the negative y offset pulls it up by 48dp
        // so it overlaps the bottom of the anchor.
        popupWindow.showAsDropDown(index_content_root,0,-SmallUtil.dip2px(getContext(),48f));
    }

    /**
     * 初始化popupWindow
     */
    private void initPopwindow(){
        // 设置popupWindow的页面
        View conView = LayoutInflater.from(getContext()).inflate(R.layout.pop_content_menu,null);

        ViewGroup pop_content_menu_viewgroup = (ViewGroup) conView.findViewById(R.id.pop_content_menu_viewgroup);
        LinearLayout pop_content_menu_cancel = (LinearLayout) conView.findViewById(R.id.pop_content_menu_cancel);
        // 每行的高度
        int width = SmallUtil.getScreenWidth(getContext()) / 3;
        // Clears whatever the inflated layout put in the container, so it holds only the three
        // generated rows.
        pop_content_menu_viewgroup.removeAllViews();
        // 动态添加布局
        for (int i = 0; i < 3; i++) {
            LinearLayout rowLinear = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowLinearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // The row height is a third of the screen width, so each of the three equal-width
            // cells is roughly square; for example, a 1080px-wide screen gives 360px rows.
            rowLinearParams.height = width;
            rowLinear.setLayoutParams(rowLinearParams);
            for (int j = 0; j < 3; j++) {
                // Flat index of the 3x3 grid, e.g. row 2, column 2 gives 8, the last entry in each array.
                final int cellIndex = i * 3 + j;
                // 平分每个item
                LinearLayout oneLinear = new LinearLayout(getContext());
                LinearLayout.LayoutParams oneLinearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // Weight 1 on all three cells in a row splits the row width evenly among them.
                oneLinearParams.weight = 1.0f;
                oneLinearParams.gravity = Gravity.CENTER;
                oneLinear.setOrientation(LinearLayout.VERTICAL);
                oneLinear.setLayoutParams(oneLinearParams);
                oneLinear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cellIndex is captured per cell, so a tap selects the fragment at the
                        // same index as the cell's icon and text, and then closes the popup.
                        tabSelected(cellIndex);
                        popupWindow.dismiss();
                    }
                });
                // item的加内容平分每个单元格
                // imageview
                ImageView imageview = new ImageView(getContext());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                imageview.setLayoutParams(imageParams);
                imageview.setImageResource(popImageItems[cellIndex]);
                // textview
                TextView textview = new TextView(getContext());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.topMargin = SmallUtil.dip2px(getContext(),15f);
                textview.setText(popTitleItems[cellIndex]);
                textview.setTextSize(18);
                textview.setTextColor(getResources().getColor(R.color.common_title2_text));
                textview.setGravity(Gravity.CENTER_HORIZONTAL);
                textview.setLayoutParams(textParams);
                            
                oneLinear.addView(imageview);
                oneLinear.addView(textview);
                rowLinear.addView(oneLinear);
            }
            pop_content_menu_viewgroup.addView(rowLinear);
        }

        // 设置popup
        popupWindow = new PopupWindow(conView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);

        // The cancel row only closes the popup and leaves the current tab unchanged.
        pop_content_menu_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 动态添加view
     */
    private void addViews() {
        // One label is created per titleList entry, and each gets a listener that holds its own
        // index i.
        for (int i = 0; i < titleList.size(); i++) {
            TextView titleTextView = new TextView(getContext());
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = SmallUtil.dip2px(getContext(),15f);
            titleTextView.setLayoutParams(titleParams);
            titleTextView.setPadding(SmallUtil.dip2px(getContext(), 12f), SmallUtil.dip2px(getContext(), 3f),
                    SmallUtil.dip2px(getContext(),12f), SmallUtil.dip2px(getContext(), 3f));
            titleTextView.setBackgroundResource(R.drawable.selector_main_title_bg);
            // Label 0 starts highlighted; the tabSelected(0) call below applies the same highlight
            // again through the common path.
            if (i == 0) {
                titleTextView.setSelected(true);
                titleTextView.setTextColor(getResources().getColor(R.color.common_pink_bg));
            } else {
                titleTextView.setSelected(false);
                titleTextView.setTextColor(Color.WHITE);
            }
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setClickable(true);
            titleTextView.setSingleLine(true);
            titleTextView.setText(titleList.get(i));
            titleTextView.setTextSize(16);

            titleTextView.setOnClickListener(new OnTitleClickListener(i));
            titleViewList.add(titleTextView);
            main_viewgroup_title.addView(titleTextView);
        }
        // Shows the first fragment; because currentTabIndex is still -1, nothing is hidden in this
        // first transaction.
        tabSelected(0);
    }

    /**
     * 标签切换
     */
    private void tabSelected(int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Every label is reset to unselected and white first, so exactly one label ends up
        // highlighted.
        for(TextView t:titleViewList){
            t.setSelected(false);
            t.setTextColor(Color.WHITE);
        }
        // position must be 0..8; anything outside throws IndexOutOfBoundsException here.
        titleViewList.get(position).setFocusable(true);
        titleViewList.get(position).setSelected(true);
        titleViewList.get(position).setTextColor(getResources().getColor(R.color.common_pink_bg));
        //隐藏当前的fragment
        if (currentTabIndex >= 0) {
            ft.hide(fragmentList.get(currentTabIndex));
        }
        // Each fragment is added only the first time it is selected; after that it stays in the
        // child manager and is only hidden or shown.
        if (!fragmentList.get(position).isAdded()) {
            ft.add(R.id.fragment_content, fragmentList.get(position));
        }
        // commitAllowingStateLoss lets the switch run even after the state is saved, without
        // throwing, but that change may not survive a restore. If the same tab is chosen again, it
        // is hidden and shown in one transaction and stays visible.
        ft.show(fragmentList.get(position)).commitAllowingStateLoss();
        // This index is recorded so the next selection knows which fragment to hide.
        currentTabIndex = position;
    }

    /**
     * Holds the tab index given when the label was created and passes it to tabSelected on click.
     */
    private class OnTitleClickListener implements OnClickListener {

        private int position;

        public OnTitleClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            tabSelected(position);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks any touch this listener receives as consumed.
        return true;
    }

    /**
     * Lets other screens switch tabs; the event position follows the same 0..8 rule.
     */
    public void onEventMainThread(SelectFragmentEvent event){
        tabSelected(event.getPosition());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to match the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
