/*
 * Hands the "_url" argument to GameCenterLauncher.handleDlAppUrl and, when that returns false, to
 * an ACTION_VIEW intent, then closes the activity. This happens in onCreate, so no view is shown.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrevik.util.GameCenterLauncher;

/**
 * 跳转页面: 把 "_url" 交给游戏中心或浏览器, 然后关闭
 */
public class LinkPageFragment extends SdkFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getArguments().getString("_url");
        // An empty or missing URL skips both handlers.
        if (!TextUtils.isEmpty(url) && !GameCenterLauncher.handleDlAppUrl(getActivity(), url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Runs in every case, including an empty URL, so the activity never stays on this page.
        getActivity().finish();
    }
}
