/*
 * Float web page whose link can come from its arguments or from openLink. show starts SdkActivity
 * at FLOAT_PAGE with the link under LINK_KEY. reusable is false from attach to detach, marking a
 * cached instance that is still on screen.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrevik.activity.SdkActivity;

/**
 * 飘窗: 打开给定链接的网页
 */
public class FloatFragment extends CommonWebviewFragment {

    /** 缓存的实例是否可以再次添加, 正在显示时为false */
    public boolean reusable = true;

    /** openLink在页面创建前给出的链接 */
    private String pendingLink;

    /**
     * 打开飘窗页面
     * 
     * @param webUrl 网页地址
     * @param gameid 游戏ID
     */
    public static void show(Context context, String webUrl, String gameid) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra(SdkActivity.POSITION_KEY, SdkActivity.FLOAT_PAGE);
        intent.putExtra(SdkActivity.LINK_KEY, webUrl);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getUrl() {
        // A link given through openLink takes precedence over the one in the arguments.
        return pendingLink != null ? pendingLink : super.getUrl();
    }

    /**
     * 在飘窗中打开链接
     */
    public void openLink(String title, String link, String x) {
        // Stored so that if the view is created later, getUrl loads this link; when the view
        // already exists it loads at once.
        pendingLink = link;
        if (webView != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared here and set back in onDetach, so reusable holds only while the fragment is not
        // attached.
        reusable = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reusable = true;
    }
}
