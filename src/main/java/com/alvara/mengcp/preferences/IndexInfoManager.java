/*
 * Keeps the home-page data as one JSON string in the "IndexInfo" preferences file. The data is
 * written raw and read back as an IndexJsonEntity through the shared Gson instance.
 */
package com.alvara.mengcp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvara.mengcp.base.BaseApplication;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.IndexJsonEntity;

/**
 * 首页信息保存
 */
public class IndexInfoManager{

    public static IndexJsonEntity getIndexInfo(){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("IndexInfo", Context.MODE_PRIVATE);
        // When nothing has been saved, the default "" makes Gson return null, so callers must
        // handle a null entity.
        return Instance.gson.fromJson(share.getString("index_json", ""), IndexJsonEntity.class);
    }

    public static boolean saveIndexInfo(String str){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("IndexInfo", Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write reached storage.
        return share.edit().putString("index_json", str).commit();
    }
}
