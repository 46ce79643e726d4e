/*
 * Plain page whose only content is a fixed title.
 */
package com.dorrevik.fragment;

/**
 * 主页
 */
public class MainFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        return "主页";
    }
}
