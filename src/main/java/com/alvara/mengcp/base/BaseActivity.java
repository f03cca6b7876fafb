package com.alvara.mengcp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.xutils.x;

/**
 * Base of every screen. onCreate injects the @ContentView layout, the @ViewInject fields and the
 * @Event methods of the subclass, so they are ready right after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    /**
     * Shows the message as a short Toast, which stays up even when the screen finishes right after.
     */
    public void Alert(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * true for null and "".
     */
    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null becomes "", anything else its toString().
     */
    public String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
