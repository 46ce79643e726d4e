/*
 * Plain page whose only content is a fixed title.
 */
package com.dorrevik.fragment;

/**
 * 公告
 */
public class NoticeFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        return "公告";
    }
}
