/*
 * Plain page variant whose only change is its title, 简洁页面.
 */
package com.dorrevik.fragment;

/**
 * 简洁页面
 */
public class SimplePageFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        return "简洁页面";
    }
}
