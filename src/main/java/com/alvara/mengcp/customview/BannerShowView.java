/*
 * Shows a looping image banner with one dot per image. refreshBannerData stores the URLs and
 * builds the dots and pager. The adapter reports Integer.MAX_VALUE pages and maps each page to an
 * image by position modulo the image count. A single-thread timer advances currentItem every 4
 * seconds and hands the change to a handler that moves the pager on the handler's thread. Touches,
 * window attachment and detachment stop or restart that timer, and clicks report the image index
 * to the listener.
 */
package com.alvara.mengcp.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvara.mengcp.R;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.utils.SmallUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

public class BannerShowView extends FrameLayout {

    private ViewPager viewPager;
    /**
     * A Handler built without a Looper uses the one of the thread that constructs this view, so
     * page changes from the timer are applied there, not on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 设置当前viewpager到设置的位置
            viewPager.setCurrentItem(currentItem);
        }
    };
    /**
     * 图片地址的List
     */
    private List<String> imageUrlList;
    /**
     * 存放ImagView的List
     */
    private List<ImageView> imageViewsList;
    /**
     * 存放点点的List
     */
    private List<View> dotViewsList;
    /**
     * 当前滑动的第几张
     */
    private int currentItem = 0;
    private Context context;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    private LinearLayout dotLayout;

    private OnClickListener mOnClickListener;

    /**
     * 开始自动切换图片
     */
    private void startPlay() {
        // Shutting down any earlier executor first keeps repeated calls from leaving two timers
        // that each advance the page.
        stopPlay();
        // A shut-down executor cannot be reused, so every start needs a new one.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每4秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 4, 4, TimeUnit.SECONDS);
    }

    /**
     * 结束自动切换
     */
    private void stopPlay() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    public BannerShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        dotViewsList = new ArrayList<View>();
        imageViewsList = new ArrayList<ImageView>();
        imageUrlList = new ArrayList<String>();

        LayoutInflater.from(context).inflate(R.layout.custom_banner_layout, this, true);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
    }

    public void refreshBannerData(List<String> bannerList) {
        this.imageUrlList = bannerList;
        initUI(context);
    }

    private void initUI(Context context) {

        // With no URLs the earlier pages, dots and timer are left as they were.
        if (imageUrlList == null || imageUrlList.size() == 0)
            return;

        // Clearing first means a refresh replaces the dots and views instead of adding to them.
        dotLayout.removeAllViews();
        imageViewsList.clear();
        dotViewsList.clear();

        // 圆点个数与图片个数相等
        for (int i = 0; i < imageUrlList.size(); i++) {
            ImageView view = new ImageView(context);
            // The tag carries the URL that instantiateItem reads; these views only hold URLs and
            // are never added to the pager.
            view.setTag(imageUrlList.get(i));
            imageViewsList.add(view);

            ImageView dotView = new ImageView(context);
            if (i == 0) {
                dotView.setBackgroundResource(R.mipmap.img_home_banner_current);
            } else {
                dotView.setBackgroundResource(R.mipmap.img_home_banner_point);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot is 9dp square with 3dp on both sides, so dots sit 15dp apart.
            params.width = SmallUtil.dip2px(context, 9);
            params.height = SmallUtil.dip2px(context, 9);
            params.leftMargin = SmallUtil.dip2px(context, 3);
            params.rightMargin = SmallUtil.dip2px(context, 3);
            dotLayout.addView(dotView, params);

            dotViewsList.add(dotView);
        }


        viewPager = (ViewPager) findViewById(R.id.viewPager_lb);

        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        // Starting far from page 0 lets the user swipe backwards as well; with 5 images, page 8000
        // shows image 8000 % 5 = 0, the first one.
        viewPager.setCurrentItem(8000);

        startPlay();
    }

    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Positions map to images modulo the image count; each live page has its own ImageView,
         * since with few images two live pages can show the same image.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Maps the page to an image, e.g. page 8003 with 5 images gives index 3; the listener
            // receives this index, not the page number.
            final int index = position % imageViewsList.size();
            final ImageView imageView = new ImageView(context);
            x.image().bind(imageView, imageViewsList.get(index).getTag().toString(), Instance.cacheOptions);
            ((ViewPager) container).addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.OnSelectEvent(index);
                    }
                }
            });
            return imageView;
        }

        @Override
        public int getCount() {
            // Reports the largest int so the banner behaves as endless in both directions.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 页面切换监听
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Keeping currentItem in step with manual swipes makes the next timer tick continue
            // from the page the user left.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                // Highlights the dot for pos modulo the image count and resets all the others.
                if (i == pos % imageViewsList.size()) {
                    dotViewsList.get(i).setBackgroundResource(R.mipmap.img_home_banner_current);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.mipmap.img_home_banner_point);
                }
            }
        }
    }

    /**
     * 定时任务
     *
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the timer thread; it only bumps the page number and leaves the pager change
            // to the handler.
            currentItem = currentItem + 1;
            handler.obtainMessage().sendToTarget();
        }
    }

    public interface OnClickListener {

        /**
         * Receives the index of the tapped image within the URL list.
         */
        void OnSelectEvent(int position);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * The timer runs only while the banner is in a window: it stops when the banner leaves its
     * window and starts again when the banner comes back with its pages.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // viewPager stays null until initUI has run with a non-empty list, so no timer starts
        // before there are pages.
        if (viewPager != null) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before the detach completes keeps the timer from firing while the banner is out
        // of a window.
        stopPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // ACTION_UP and ACTION_CANCEL restart the timer, once there are pages to turn. Every other
        // action, including moves, stops it.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && viewPager != null) {
            //重新启动定时器，开始自动切换
            startPlay();
        } else {
            //开始触摸，停止定时器，不再自动切换
            stopPlay();
        }

        // Passing the event on keeps normal touch handling, so swipes and clicks still reach the
        // pager.
        return super.dispatchTouchEvent(ev);
    }
}
