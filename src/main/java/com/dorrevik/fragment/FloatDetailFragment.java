/*
 * Web page that also keeps the FloatFragment passed to setFloatFragment.
 */
package com.dorrevik.fragment;

/**
 * 飘窗的详情页: 打开KEY_LINK的网页
 */
public class FloatDetailFragment extends CommonWebviewFragment {

    /** 打开详情的飘窗 */
    private FloatFragment floatFragment;

    public void setFloatFragment(FloatFragment floatFragment) {
        this.floatFragment = floatFragment;
    }
}
