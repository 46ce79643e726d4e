/*
 * Web page variant whose title comes from the "_title" argument, or is empty when that argument is
 * absent.
 */
package com.dorrevik.fragment;

/**
 * 带标题的简单浏览器, 总是显示标题栏
 */
public class TitledWebFragment extends CommonWebviewFragment {

    @Override
    protected String getTitleText() {
        String title = getArguments().getString("_title");
        return title != null ? title : "";
    }
}
