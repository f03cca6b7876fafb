/*
 * Small shared helpers: screen size and dp/px conversion, file names from URLs, and storage of the
 * user's and offline JSON in preferences. Also builds the Intent that opens a content item by its
 * display type, and starts the camera or the photo album for a result. The offline getter and
 * setter hold the list that DownloadService reads and rewrites after each file.
 */
package com.alvara.mengcp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.base.BaseApplication;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.MyCoverEntity;
import com.alvara.mengcp.entity.OffLineEntities;

import java.io.File;

public class SmallUtil{
    /**
     * 获取当前屏幕的宽度px
     *
     * @param context
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the width in pixels of the default display.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取当前屏幕的高度px
     *
     * @param context
     */
    public static int getScreenHeith(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 45 px at density 2 gives 22.5 + 0.5 = 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 从一个URL路径里将文件名称摘取出来
     */
    public static String getNameFromUrl(String url){
        int start = url.lastIndexOf("/");
        if( start != -1 ){
            return url.substring(start + 1, url.length());
        } else{
            return null;
        }
    }

    public static MyCoverEntity getUserInfo(){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // With nothing saved, the default "" makes Gson return null.
        return Instance.gson.fromJson(share.getString("user_json", ""), MyCoverEntity.class);
    }

    public static boolean saveOffLineData(String str){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("offLine", Context.MODE_PRIVATE);
        // Replaces the whole stored offline list; callers pass the full serialized list each time.
        return share.edit().putString("offline_json", str).commit();
    }

    public static OffLineEntities getOffLineData(){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("offLine", Context.MODE_PRIVATE);
        // Returns null when no offline list has been saved yet.
        return Instance.gson.fromJson(share.getString("offline_json", ""), OffLineEntities.class);
    }

    public static boolean saveUserInfo(String str){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        return share.edit().putString("user_json", str).commit();
    }

    public static Intent getIntent(Context context, CommonBaseEntity bean){
        Intent intent = new Intent();
        // The display type picks the target screen; any value other than "1" to "5" returns an
        // Intent with no target class.
        switch( bean.getDistype() ){
            case "1":
                intent.setClass(context, CommonTextDetailsActivity.class).putExtra("id", bean.getId());
                break;
            case "2":
                // Items with isVip "1" open in the web view by URL and title; the others open the
                // image details by id.
                if( bean.getIsVip().equals("1") ){
                    intent.setClass(context, CommonWebViewActivity.class).putExtra("url", bean.getArcurl())
                            .putExtra("title", bean.getTitle());
                } else{
                    intent.setClass(context, CommonImageDetailsActivity.class).putExtra("id", bean.getId());
                }
                break;
            case "3":
                if( bean.getIsVip().equals("1") ){
                    intent.setClass(context, CommonWebViewActivity.class).putExtra("url", bean.getArcurl())
                            .putExtra("title", bean.getTitle());
                } else{
                    intent.setClass(context, CommonImageDetailsActivity.class).putExtra("id", bean.getId());
                }
                break;
            case "4":
                intent.setClass(context, CommonTextDetailsActivity.class).putExtra("id", bean.getId());
                break;
            case "5":
                intent.setClass(context, CommonTextDetailsActivity.class).putExtra("id", bean.getId());
                break;
        }
        return intent;
    }

    public static String takePicture(Activity activity){
        String path = "";
        // Without mounted external storage, only a toast is shown and "" is returned.
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if( !dir.exists() ){
                dir.mkdirs();
            }
            // The current time in milliseconds names the photo file.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
            // The camera writes the full image to this file instead of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            activity.startActivityForResult(intent, Constant.INTENT_PHOTO);
        } else{
            Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
        }
        // The caller keeps this path to find the photo when the INTENT_PHOTO result arrives.
        return path;
    }

    public static void openAlbum(Activity activity){
        // The picked image's URI comes back in the INTENT_ALBUM result.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, Constant.INTENT_ALBUM);
    }
}
