/*
 * Plain page whose only content is a fixed title.
 */
package com.dorrevik.fragment;

/**
 * 横屏页面
 */
public class LandscapePageFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        return "横屏页面";
    }
}
