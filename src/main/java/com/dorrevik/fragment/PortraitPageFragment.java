package com.dorrevik.fragment;

/**
 * 竖屏页面
 */
public class PortraitPageFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        // Shown in the page_title view.
        return "竖屏页面";
    }
}
