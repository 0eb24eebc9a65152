/*
 * Runnable that performs one numbered command on a TitanWebView's underlying WebView, covering
 * text zoom, cookies, navigation, teardown, touch handling and visibility. Codes 0 to 8 and 10
 * have their own cases; 9 and any other value hide the WebView.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.CookieManager;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.TitanWebView;

public final class WebViewCommandTask implements Runnable {

    public final int action;
    public final TitanWebView webView;

    public WebViewCommandTask(TitanWebView webView, int action) {
        this.action = action;
        this.webView = webView;
    }

    public final void run() {
        switch (this.action) {
            case 0: {
                Configuration sysCfg = webView.webView.getContext().getResources().getConfiguration();
                // Text zoom is divided by the system font scale to cancel it out: fontScale 1.3
                // gives 100 / 1.3 = 76.9, truncated to 76 percent.
                webView.webView.getSettings().setTextZoom((int) (100.0 / sysCfg.fontScale));
                break;
            }
            case 1: {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(new CookieRemovalCallback(this.webView));
                // Removal is asynchronous and reports to the callback; flush then writes the
                // cookie store to persistent storage.
                cookieManager.flush();
                break;
            }
            case 2:
                this.webView.webView.goBack();
                break;
            case 3:
                this.webView.webView.clearHistory();
                break;
            // Teardown leaves the WebView object inside its hidden container; objPtr is set to 0
            // only after the view has been emptied.
            case 4: {
                webView.webView.clearHistory();
                webView.webView.clearCache(true);
                webView.webView.removeJavascriptInterface("TitanWebView");
                webView.webView.loadUrl("about:blank");
                webView.webView.freeMemory();
                View windowContent = (View) webView.webView.getParent();
                windowContent.setVisibility(View.GONE);
                webView.objPtr = 0;
                break;
            }
            case 5:
                this.webView.updateNavigationBarVisibility();
                break;
            case 6:
                this.webView.webView.setOnTouchListener(new TouchConsumer(0));
                break;
            case 7:
                this.webView.webView.reload();
                break;
            case 8:
                // A new GestureDetector is built each time, and its listener replaces any touch
                // listener set by code 6.
                GestureDetector detector = new GestureDetector(GameApp.getInstance(), new SwipeGestureListener(this.webView));
                this.webView.webView.setOnTouchListener(new GestureTouchListener(detector));
                break;
            case 10:
                // Only this case checks for a missing WebView; the others assume it exists.
                if (this.webView.webView != null) {
                    this.webView.webView.setOnTouchListener(null);
                }
                break;
            default:
                this.webView.webView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
