/*
 * Keeps app-wide offline download state: at startup it sets up xUtils, records itself as the
 * shared instance and starts DownloadService. saveOffLine prepends a cartoon to the stored offline
 * list and queues it. The head of the in-memory queue is announced by posting a
 * DownloadCartoonEvent with its images and a tag. nextDownload pops the head and announces the
 * next, and startAllDownload queues every stored entry not yet complete. The tag is always the
 * entry's distance from the end of the stored list.
 */
package com.alvara.mengcp.base;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alvara.mengcp.activity.MineOffLineActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.CartoonInfoJsonEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.OffLineEntities;
import com.alvara.mengcp.entity.OffLineEntity;
import com.alvara.mengcp.eventbus.DownloadCartoonEvent;
import com.alvara.mengcp.service.DownloadService;
import com.alvara.mengcp.utils.SmallUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    static BaseApplication instance;

    /**
     * Download queue; index 0 is the item last announced, so a non-empty list is what
     * getIsDownloading reports as downloading.
     */
    private List<CartoonInfoJsonEntity> downloadList = new ArrayList<>();

    private boolean downloadFlag = false;

    /**
     * Set from outside; when not null it is told through noDownload once nextDownload empties the
     * queue.
     */
    public MineOffLineActivity mineOffLineActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();

        x.Ext.init(this);
        x.Ext.setDebug(true);

        instance = this;

        openDownLoadService();
    }

    private void openDownLoadService(){
        startService(new Intent(this,DownloadService.class));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void saveOffLine(CartoonInfoJsonEntity data,CommonBaseEntity cover){
        downloadFlag = true;
        OffLineEntities offLineEntityList = new OffLineEntities();
        List<OffLineEntity> offLineList;
        OffLineEntity offLineEntity = new OffLineEntity();
        if (SmallUtil.getOffLineData() != null && SmallUtil.getOffLineData().getList() != null && SmallUtil.getOffLineData().getList().size() != 0){
            offLineList = SmallUtil.getOffLineData().getList();
            Log.e("offLineList","old");
        }else {
            offLineList = new ArrayList<>();
            Log.e("offLineList","new");
        }
        offLineEntity.setCover(cover);
        offLineEntity.setContent(data.getData());
        // The new entry goes to index 0, so its tag is the new list size: with two stored entries
        // the size becomes 3 and the tag is 3, the same value nextDownload would compute as 3 - 0.
        offLineList.add(0,offLineEntity);

        offLineEntityList.setList(offLineList);
        SmallUtil.saveOffLineData(Instance.gson.toJson(offLineEntityList));

        loadImagesByThread(offLineList.size(),data);
    }

    private void loadImagesByThread(int tag,CartoonInfoJsonEntity data){

        // Only an empty queue starts a download at once; otherwise the item waits until
        // nextDownload brings it to the head.
        if (downloadList.size() == 0){
            downloadList.add(data);
            EventBus.getDefault().post(new DownloadCartoonEvent(data.getData().getImages(),tag));
        }else {
            downloadList.add(data);
        }
    }

    public void nextDownload(){
        if (downloadList.size() > 0){
            // Drops the head, treating it as done, before looking at what follows it.
            downloadList.remove(0);
            if (downloadList.size() > 0){
                int tag = -1;
                if (SmallUtil.getOffLineData() != null && SmallUtil.getOffLineData().getList() != null && SmallUtil.getOffLineData().getList().size() != 0){
                    for (int i = 0;i<SmallUtil.getOffLineData().getList().size();i++){
                        // Looks up the stored entry with the same info id; if several match, the
                        // last one wins.
                        if (downloadList.get(0).getData().getInfo().getId().equals(SmallUtil.getOffLineData().getList().get(i).getContent().getInfo().getId())){
                            tag = i;
                        }
                    }
                }
                // If no stored entry matches, nothing is posted and the item stays at the head of
                // the queue.
                if (tag != -1){
                    tag = SmallUtil.getOffLineData().getList().size() - tag;
                    EventBus.getDefault().post(new DownloadCartoonEvent(downloadList.get(0).getData().getImages(),tag));
                }
            }else {
                if (mineOffLineActivity != null)
                    mineOffLineActivity.noDownload();
            }
        }
    }

    public boolean getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(boolean downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public void startAllDownload(boolean isStart){
        this.downloadFlag = isStart;
        if (isStart){
            if (SmallUtil.getOffLineData() != null && SmallUtil.getOffLineData().getList() != null && SmallUtil.getOffLineData().getList().size() != 0){
                boolean rightFlag = false;
                int tag = -1;
                for (int i = 0;i<SmallUtil.getOffLineData().getList().size();i++){
                    if (!SmallUtil.getOffLineData().getList().get(i).getIsOk()){
                        // Only the first unfinished entry sets the tag: with five stored entries
                        // where indices 1 and 3 are unfinished, the tag is 5 - 1 = 4.
                        if (!rightFlag){
                            tag = i;
                            rightFlag = true;
                        }
                        CartoonInfoJsonEntity entity = new CartoonInfoJsonEntity();
                        entity.setData(SmallUtil.getOffLineData().getList().get(i).getContent());
                        downloadList.add(entity);
                    }
                }
                if (tag != -1){
                    tag = SmallUtil.getOffLineData().getList().size() - tag;
                    EventBus.getDefault().post(new DownloadCartoonEvent(downloadList.get(0).getData().getImages(),tag));
                }
            }
        }else {
            // Stopping empties the queue, so getIsDownloading turns false and nextDownload has
            // nothing to move to.
            downloadList.clear();
        }
    }

    public boolean getIsDownloading(){
        return downloadList.size() > 0;
    }
}
