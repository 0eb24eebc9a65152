/*
 * Runnable with two jobs chosen by kind: 0 sets keep-screen-on on a KeepScreenView, and every
 * other value lazily builds the WebView for a TitanWebView. The build adds a full-screen
 * left-to-right FrameLayout to the activity window, holding a hidden, transparent WebView with
 * JavaScript, DOM storage, file access and the TitanWebView JavaScript bridge, plus an inflated
 * navigation bar whose close and back buttons report to the TitanWebView.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.TitanWebView;

import nullsroyale.rel.mods.R;

public final class WebViewSetupTask implements Runnable {

    public final int kind;
    public final Object target;
    public final boolean flag;

    public WebViewSetupTask(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                KeepScreenView keepScreenView = (KeepScreenView) target;
                keepScreenView.setKeepScreenOn(flag);
                break;
            }
            default: {
                TitanWebView webView = (TitanWebView) target;
                // For the WebView kind, flag selects the wide viewport setting.
                boolean useWideViewPort = flag;
                // Creation happens only once; later runs with this kind do nothing, so a different
                // wide-viewport flag then has no effect.
                if (webView.webView == null) {
                    Activity activity = GameApp.getInstance();
                    FrameLayout containerLayout = new FrameLayout(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    containerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    activity.getWindow().addContentView(containerLayout, params);
                    webView.webView = new WebView(activity);
                    // Starts invisible with alpha 0, so it must be made visible and opaque before
                    // it can be seen.
                    webView.webView.setVisibility(View.INVISIBLE);
                    webView.webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.webView.setAlpha(0f);
                    WebSettings settings = webView.webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setAllowFileAccess(true);
                    settings.setUseWideViewPort(useWideViewPort);
                    webView.webView.setWebViewClient(new TitanWebViewClient(webView));
                    // The bridge name must match the one removed by the WebViewCommandTask
                    // teardown.
                    webView.webView.addJavascriptInterface(webView, "TitanWebView");
                    containerLayout.addView(webView.webView);
                    // A preset background color overrides the transparent default.
                    if (webView.backgroundColor != null) {
                        webView.webView.setBackgroundColor(webView.backgroundColor);
                    }
                    // Inflated with attachToRoot false so it gets the container's layout params,
                    // then added after the WebView so it is drawn on top.
                    View navBarView = LayoutInflater.from(activity).inflate(R.layout.titan_webview_nav_bar, containerLayout, false);
                    navBarView.findViewById(R.id.titan_webview_nav_close).setOnClickListener(new NavBarClickListener(0, webView));
                    navBarView.findViewById(R.id.titan_webview_nav_back).setOnClickListener(new NavBarClickListener(1, webView));
                    webView.navigationBarView = navBarView;
                    containerLayout.addView(navBarView);
                    // Remote WebView debugging is switched on only for debuggable builds and
                    // applies to every WebView in the app.
                    if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                    webView.updateNavigationBarVisibility();
                }
                break;
            }
        }
    }
}
