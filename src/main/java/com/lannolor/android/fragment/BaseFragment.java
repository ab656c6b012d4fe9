package com.lannolor.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. A fragment builds its view in createContentView, which
 * onCreateView calls; the host passes menu actions (e.g. 4 = filter) to onMenuAction.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses override createContentView rather than this method. A null result means the
        // fragment has no view, which Fragment allows.
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * 创建页面内容; the default has no view.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * 处理宿主页面的菜单动作; the default ignores it.
     */
    public void onMenuAction(int itemId) {
    }
}
