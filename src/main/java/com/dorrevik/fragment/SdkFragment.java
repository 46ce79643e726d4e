/*
 * Base for SDK pages; handleBackPressed returns false unless overridden, leaving back to the host.
 */
package com.dorrevik.fragment;

import android.support.v4.app.Fragment;

/**
 * SDK所有页面的基类
 */
public abstract class SdkFragment extends Fragment {

    /**
     * 处理back事件
     * 
     * @return 页面已处理back事件时为true
     */
    public boolean handleBackPressed() {
        return false;
    }
}
