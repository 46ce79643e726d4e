package com.dorrevik.fragment;

/**
 * 竖屏页面（备用）
 */
public class PortraitAltPageFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        // Shown in the page_title view.
        return "竖屏页面（备用）";
    }
}
