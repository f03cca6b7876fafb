/*
 * Downloads the files of one offline item in sequence and records progress in the saved offline
 * list. A DownloadCartoonEvent, delivered on the main thread, sets the URL list and a starting
 * position. Each finished or failed file advances the counter, writes the position back and either
 * fetches the next file or hands over to the application's nextDownload. The counter ii and the
 * current event mEvent are shared by the handler and the request callbacks. The application's
 * download flag is checked before each file, so clearing it stops the chain after the file in
 * progress.
 */
package com.alvara.mengcp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alvara.mengcp.base.BaseApplication;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.OffLineEntities;
import com.alvara.mengcp.entity.OffLineEntity;
import com.alvara.mengcp.eventbus.DownloadCartoonEvent;
import com.alvara.mengcp.utils.SmallUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadService extends Service{
    /**
     * Set in onCreate, so it stays null until the service has been created.
     */
    private static DownloadService instance = null;
    public static DownloadService getInstance(){
        return instance;
    }
    public DownloadService(){
    }
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onCreate(){
        // Registration is what routes DownloadCartoonEvent posts to onEventMainThread.
        EventBus.getDefault().register(this);
        instance = this;
        super.onCreate();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    public void onEventMainThread(DownloadCartoonEvent event){
        this.mEvent = event;
        ii = 0 ;
        // With no saved offline list, downloading starts from the first URL.
        if( SmallUtil.getOffLineData() == null || SmallUtil.getOffLineData().getList() == null || SmallUtil.getOffLineData().getList()
                .size() == 0 ){

        } else{
            List<OffLineEntity> offLineList = SmallUtil.getOffLineData().getList();
            // Entries are addressed from the end of the list: with 3 entries and event index 1,
            // the entry at position 2 is used. A saved index of 4 means file 4 was handled, so
            // downloading resumes at 5.
            ii = offLineList.get(offLineList.size() - mEvent.getIndex()).getIndex()+1 ;
            Log.e("download start","indexxxxxxxxxxxxxxxxxxxxxxxxx="+mEvent.getIndex());
        }
        startDownload();
    }
    /**
     * Position in the event's URL list of the next file to fetch.
     */
    public int ii = 0;
    public DownloadCartoonEvent mEvent;
    public void startDownload(){
        if( !BaseApplication.getInstance().getDownloadFlag() ){
            return;
        }
        // Past the last URL there is nothing left to fetch, so the chain ends here.
        if( ii >= mEvent.getUrlList().size() ){
            return;
        }
        String url = mEvent.getUrlList().get(ii).getUrl();
        httpDownload(url);
    }

    private void httpDownload(String url){
        // The event this file belongs to: a reply that comes after another event has replaced it
        // is dropped, since that event's chain has its own counter.
        final DownloadCartoonEvent event = mEvent;
        RequestParams params = new RequestParams(url);
        // Lets a partly downloaded file continue from where it stopped instead of restarting.
        params.setAutoResume(true);
        //设置文件保存的完整路径
        params.setSaveFilePath(Configs.SD_PATH + "cache/" + SmallUtil.getNameFromUrl(url)+"_a");
        //下载
        x.http().get(params, new Callback.ProgressCallback<File>(){
            @Override
            public void onSuccess(File result){
                if( event != mEvent ){
                    return;
                }
                Log.e("download success","xxxxxxxxxxxxxxii="+(ii + 1)+"/"+mEvent.getUrlList().size());
                // The counter advances before it is saved, so ii - 1 is the file just handled.
                ii++;
                if( SmallUtil.getOffLineData() == null || SmallUtil.getOffLineData().getList() == null || SmallUtil
                        .getOffLineData().getList().size() == 0 ){
                } else{
                    List<OffLineEntity> offLineList = SmallUtil.getOffLineData().getList();
                    offLineList.get(offLineList.size() - mEvent.getIndex()).setIndex(ii -1);
                    Log.e("download success","saveOffLineData="+mEvent.getIndex() +"/ii="+(ii-1));
                    if( ii >= mEvent.getUrlList().size() ){
                        // Marked complete once the last URL has been handled.
                        offLineList.get(offLineList.size() - mEvent.getIndex()).setIsOk(true);
                    }
                    OffLineEntities offLineEntityList = new OffLineEntities();
                    offLineEntityList.setList(offLineList);
                    // The whole list is serialized and replaces the stored JSON.
                    SmallUtil.saveOffLineData(Instance.gson.toJson(offLineEntityList));
                    if( BaseApplication.getInstance().mineOffLineActivity != null ){
                        // Refreshes the offline page only while that page is registered with the
                        // application.
                        BaseApplication.getInstance().mineOffLineActivity.updatePage(ii-1,mEvent.getIndex());
                    }
                    // nextDownload posts the next item's event, which starts its own chain at once.
                    if( ii >= mEvent.getUrlList().size() ){
                        BaseApplication.getInstance().nextDownload();
                        return;
                    }
                }
                // Fetches the next file; when no offline list is saved, progress is not recorded,
                // and the chain ends through startDownload's bounds check.
                startDownload();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback){
                if( event != mEvent ){
                    return;
                }
                Log.e("download error","xxxxxxxxxxxxxxii="+(ii + 1)+"/"+mEvent.getUrlList().size());
                // A failed file still counts as handled, so one bad URL does not stall the rest of
                // the chain.
                ii++;
                if( SmallUtil.getOffLineData() == null || SmallUtil.getOffLineData().getList() == null || SmallUtil
                        .getOffLineData().getList().size() == 0 ){
                } else{
                    List<OffLineEntity> offLineList = SmallUtil.getOffLineData().getList();
                    // As on success, the saved index is the file just handled, ii - 1.
                    offLineList.get(offLineList.size() - mEvent.getIndex()).setIndex(ii -1);
                    Log.e("download success","saveOffLineData="+mEvent.getIndex() +"/ii="+(ii-1));
                    if( ii >= mEvent.getUrlList().size() ){
                        offLineList.get(offLineList.size() - mEvent.getIndex()).setIsOk(true);
                    }
                    OffLineEntities offLineEntityList = new OffLineEntities();
                    offLineEntityList.setList(offLineList);
                    SmallUtil.saveOffLineData(Instance.gson.toJson(offLineEntityList));
                    if( BaseApplication.getInstance().mineOffLineActivity != null ){
                        BaseApplication.getInstance().mineOffLineActivity.updatePage(ii-1,mEvent.getIndex());
                    }
                    if( ii >= mEvent.getUrlList().size() ){
                        BaseApplication.getInstance().nextDownload();
                        return;
                    }
                }
                startDownload();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex){
            }
            @Override
            public void onFinished(){
            }
            @Override
            public void onWaiting(){
            }
            @Override
            public void onStarted(){
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading){
            }
        });
    }
}
