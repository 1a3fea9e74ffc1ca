/*
 * An offscreen WebView (create it on the main thread) that loads the SDK's HTML loader page and
 * tells the init listener when the WebViewClient reports that the page finished.
 */
package com.dorlebex.sdk.api.ui_views.html_view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlViewWrapper {
    public interface IOnInitFinishedListener {
        void onInitFinished();
    }

    private final WebView mWebView;
    private IOnInitFinishedListener mSdkInitListener;
    private boolean mShouldReload;
    private String mLoadedUrl;

    public HtmlViewWrapper(Context context) {
        mWebView = new WebView(context);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mSdkInitListener != null) {
                    mSdkInitListener.onInitFinished();
                }
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    void setShouldReload(boolean shouldReload) {
        mShouldReload = shouldReload;
    }

    public void setSdkInitListener(IOnInitFinishedListener listener) {
        mSdkInitListener = listener;
    }

    // Loads url when a reload was asked for, or when it is not the url already loaded.
    public void loadHtml(String url) {
        if (url != null && (mShouldReload || !url.equals(mLoadedUrl))) {
            mShouldReload = false;
            mLoadedUrl = url;
            mWebView.loadUrl(url);
        }
    }
}
