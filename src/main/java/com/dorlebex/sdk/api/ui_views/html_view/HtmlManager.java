/*
 * Owns the SDK's default HtmlViewWrapper: created once, on the first request.
 */
package com.dorlebex.sdk.api.ui_views.html_view;

import android.app.Activity;

public final class HtmlManager {
    private static HtmlViewWrapper sDefaultHtmlView;

    public static HtmlViewWrapper initDefaultHtmlView(Activity activity, boolean shouldReload) {
        if (sDefaultHtmlView == null) {
            sDefaultHtmlView = new HtmlViewWrapper(activity);
        }
        sDefaultHtmlView.setShouldReload(shouldReload);
        return sDefaultHtmlView;
    }
}
