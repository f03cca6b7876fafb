/*
 * Holds shared singletons: one Gson that reads and writes dates as "yyyy-MM-dd HH:mm:ss", plus
 * ready-made xUtils image option sets that callers pass when binding images.
 */
package com.alvara.mengcp.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvara.mengcp.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class Instance {

    public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, and FIT_XY stretches the
     * image to fill the view.
     */
    public static ImageOptions defaultOptions = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setUseMemCache(true)
            .setConfig(Bitmap.Config.RGB_565)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.bg_default_picture)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .build();

    /**
     * ARGB_8888 keeps transparency, and FIT_CENTER keeps the aspect ratio inside the view.
     */
    public static ImageOptions gifOptions = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setUseMemCache(true)
            .setConfig(Bitmap.Config.ARGB_8888)
            .setLoadingDrawableId(R.mipmap.bg_default_medal)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .build();

    /**
     * No bitmap config is set here, so xUtils picks its own; this is the set the banner uses for
     * its pages.
     */
    public static ImageOptions cacheOptions = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setUseMemCache(true)
            .setLoadingDrawableId(R.mipmap.bg_default_picture)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .build();

    /**
     * Rounds corners by a 70dp radius converted to pixels, with cropping, for round avatar-style
     * images.
     */
    public static ImageOptions circleOptions = new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(70))
            .setUseMemCache(true)
            .setCrop(true)
            .setLoadingDrawableId(R.mipmap.bg_user_default_head)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Same rounding as circleOptions but skips the memory cache and shows no loading drawable.
     */
    public static ImageOptions circleNoCacheOptions = new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(70))
            .setUseMemCache(false)
            .setCrop(true)
            .setConfig(Bitmap.Config.ARGB_8888)
            .build();

}
