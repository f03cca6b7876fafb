/*
 * Runs no background work; its use is that onPostExecute runs on the main thread after execute().
 * That call ends the refresh animation on the pull-to-refresh view given to the constructor and
 * can show a short toast. Each constructor sets one view type, optionally with a message.
 */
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
    private PullToRefreshListView listView;
    private PullToRefreshScrollView scrollView;
    private PullToRefreshGridView gridView;
    /**
     * Stays null when no message is given, and then no toast is shown.
     */
    private String msg = null;

    public AsyncTaskUtil(PullToRefreshListView listView){
        this.listView = listView;
    }

    public AsyncTaskUtil(PullToRefreshListView listView, String msg){
        this.listView = listView;
        this.msg = msg;
    }

    public AsyncTaskUtil(PullToRefreshScrollView scrollView){
        this.scrollView = scrollView;
    }

    public AsyncTaskUtil(PullToRefreshScrollView scrollView, String msg){
        this.scrollView = scrollView;
        this.msg = msg;
    }

    public AsyncTaskUtil(PullToRefreshGridView gridView){
        this.gridView = gridView;
    }

    public AsyncTaskUtil(PullToRefreshGridView gridView, String msg){
        this.gridView = gridView;
        this.msg = msg;
    }

    @Override
    protected String doInBackground(Void... params){
        // Nothing to compute; the task exists only to reach onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);
        // Taken from whichever view was set; without a view, no toast can be shown.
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
        if( msg != null && context != null ){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
