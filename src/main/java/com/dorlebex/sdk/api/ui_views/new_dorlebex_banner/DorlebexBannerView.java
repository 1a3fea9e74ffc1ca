/*
 * The banner a publisher adds to a layout: a WebView showing <waterfall URL>/banner for the
 * publisher id, once the server has given the waterfall domain (blank until then).
 */
package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;

public class DorlebexBannerView extends WebView {
    public DorlebexBannerView(Activity activity) {
        super(activity);
        String waterfallDomain = SdkAPIManager.getWaterfallDomain();
        if (waterfallDomain != null) {
            String publisherId = DorlebexSDK.getPublisherID();
            loadUrl(waterfallDomain + "/banner?publisher_id=" + (publisherId != null ? Uri.encode(publisherId) : ""));
        }
    }
}
