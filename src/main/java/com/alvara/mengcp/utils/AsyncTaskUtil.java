package com.alvara.mengcp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 异步刷新停止方法
 *
 */
public class AsyncTaskUtil extends AsyncTask<Void, Void, String>{
    /**
     * Each constructor sets exactly one of the three views and leaves the other two null.
     */
    private PullToRefreshListView listView;
    private PullToRefreshScrollView scrollView;
    private PullToRefreshGridView gridView;
    private String msg = null;

    public AsyncTaskUtil(PullToRefreshListView listView){
        this.listView = listView;
    }

    public AsyncTaskUtil(PullToRefreshListView listView, String msg){
        this.listView = listView;
        this.msg = msg;
    }

    public AsyncTaskUtil(PullToRefreshScrollView listView){
        this.scrollView = listView;
    }

    public AsyncTaskUtil(PullToRefreshScrollView listView, String msg){
        this.scrollView = listView;
        this.msg = msg;
    }

    public AsyncTaskUtil(PullToRefreshGridView listView){
        this.gridView = listView;
    }

    public AsyncTaskUtil(PullToRefreshGridView listView, String msg){
        this.gridView = listView;
        this.msg = msg;
    }

    /**
     * There is no background work. The task exists only so that onPostExecute finishes the refresh
     * later, on the UI thread.
     */
    @Override
    protected String doInBackground(Void... params){
        return null;
    }

    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);
        Context context = null;
        if( listView != null ){
            listView.onRefreshComplete();
            context = listView.getContext();
        }
        if( scrollView != null ){
            scrollView.onRefreshComplete();
            context = scrollView.getContext();
        }
        if( gridView != null ){
            gridView.onRefreshComplete();
            context = gridView.getContext();
        }
        // The toast needs a view's context, so a message given with no view is dropped.
        if( msg != null && context != null ){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
