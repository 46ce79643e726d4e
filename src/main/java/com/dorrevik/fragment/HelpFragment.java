/*
 * Plain page whose only content is a fixed title.
 */
package com.dorrevik.fragment;

/**
 * 帮助
 */
public class HelpFragment extends PlainPageFragment {

    @Override
    protected String getPageTitle() {
        return "帮助";
    }
}
