package com.alvara.mengcp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

import org.xutils.x;

/**
 * Base of every fragment. onCreateView inflates the @ContentView layout and injects the
 * @ViewInject fields and @Event methods, so they are ready in onViewCreated.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * Shows the message as a short Toast. The application context is used because replies can
     * arrive after the fragment has left its activity.
     */
    public void Alert(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * true for a null or empty list.
     */
    public boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * null becomes "", anything else its toString().
     */
    public String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
