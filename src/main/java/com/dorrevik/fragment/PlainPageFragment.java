/*
 * Base for pages that show only a title: onCreateView inflates the plain layout and fills its
 * title from getPageTitle, so each subclass only supplies that text.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.util.ResIds;

/**
 * 只显示标题的简单页面
 */
public abstract class PlainPageFragment extends SdkFragment {

    /** 页面标题 */
    protected abstract String getPageTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses change only the text; the layout and view lookup stay here.
        View view = inflater.inflate(ResIds.layout.sdk_plain_page, container, false);
        ((TextView) view.findViewById(ResIds.id.page_title)).setText(getPageTitle());
        return view;
    }
}
