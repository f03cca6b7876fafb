/*
 * Holds app-wide settings read once at class load: the stored user info, the web base URL and the
 * download folder on external storage.
 */
package com.alvara.mengcp.common;

import android.os.Environment;

import com.alvara.mengcp.entity.MyCoverEntity;
import com.alvara.mengcp.utils.SmallUtil;

public class Configs {
    public static MyCoverEntity USER_INFO = SmallUtil.getUserInfo();

    public static String WEB_PRE = "http://www.comic-app.example/app/";

    public static String SD_PATH = Environment.getExternalStorageDirectory() + "/MengCPDownloads/";

}
