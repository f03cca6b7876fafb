/*
 * Opens the page given by the "url" extra in a WebView with JavaScript enabled, with the "title"
 * extra as the header when one is present. The back key steps back through the WebView's history
 * first and closes the screen once there is no earlier page.
 */
package com.alvara.mengcp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_webview)
public class CommonWebViewActivity extends BaseActivity {
    @ViewInject(R.id.common_title_left_iv)
    private ImageView title_left_iv;
    @ViewInject(R.id.common_title_center_tv)
    private TextView title_center_tv;
    @ViewInject(R.id.common_webview)
    private WebView common_webview;
    /**
     * Set from the intent in IntentGet; init loads it, so IntentGet has to run before init in
     * onCreate.
     */
    private String url=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        IntentGet();
        init();
    }

    private void init() {
        common_webview.loadUrl(url);
        // Returning false keeps every followed link inside this WebView rather than handing it to
        // another app.
        common_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        common_webview.getSettings().setJavaScriptEnabled(true);

    }


    private void initViews() {
        title_center_tv.setVisibility(View.VISIBLE);
        title_left_iv.setVisibility(View.VISIBLE);

        // A TextView needs to be selected for marquee scrolling to run, in case the layout sets
        // that ellipsize mode for long titles.
        title_center_tv.setFocusable(true);
        title_center_tv.setSelected(true);
    }

    @Event(value = {R.id.common_title_left_iv})
    private void onclick(View v){
        finish();
    }

    private void IntentGet() {
        url=getIntent().getStringExtra("url");
        if (getIntent().getStringExtra("title")!=null){
            title_center_tv.setText(getIntent().getStringExtra("title"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, back returns true after goBack, so the key is consumed and
        // the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            if (common_webview.canGoBack())
            {
                common_webview.goBack(); //goBack()表示返回WebView的上一页面

                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
