/*
 * Shows a web page in a WebView with an optional title bar, and is the base for the float, lottery
 * and detail pages. onCreateView inflates the layout, hides the title bar when getTitleText
 * returns null, enables JavaScript and loads getUrl(); subclasses change the page by overriding
 * getUrl. The WebView is kept in a field so back presses and subclasses can reach it.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResIds;

/**
 * 通用WebView页面: 打开 "_url", "_has_menu" 时显示标题栏 "_title"。其他网页页面的基类。
 */
public class CommonWebviewFragment extends SdkFragment {

    protected WebView webView;

    /** 要打开的地址: "_url", 没有时为KEY_LINK */
    protected String getUrl() {
        Bundle args = getArguments();
        if (args == null) {
            // Without arguments no URL is known and the WebView stays blank.
            return null;
        }
        String url = args.getString("_url");
        return url != null ? url : args.getString(SdkActivity.LINK_KEY);
    }

    /** 标题栏的文字, 为null时不显示标题栏 */
    protected String getTitleText() {
        Bundle args = getArguments();
        // "_title" is read only when "_has_menu" is true; when it is missing the result is null
        // and the bar is hidden.
        return args != null && args.getBoolean("_has_menu") ? args.getString("_title") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_web_page, container, false);
        TextView titleBar = (TextView) view.findViewById(ResIds.id.page_title);
        String title = getTitleText();
        if (title != null) {
            titleBar.setText(title);
        } else {
            // GONE rather than INVISIBLE, so the empty bar takes no space.
            titleBar.setVisibility(View.GONE);
        }
        webView = (WebView) view.findViewById(ResIds.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links opened from the page load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        // Null or empty leaves the page blank rather than loading nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    /**
     * 网页可后退时后退
     */
    @Override
    public boolean handleBackPressed() {
        // Returns false before the view exists or when there is no history, so the host handles
        // back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
