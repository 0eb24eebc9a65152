/*
 * Acts as a ValueCallback that ignores the Boolean it receives, whether true, false or null, and
 * always calls onCookiesDeleted on the TitanWebView it was built with.
 */
package app.ui;

import android.webkit.ValueCallback;

import com.sellerex.titan.TitanWebView;

public final class CookieRemovalCallback implements ValueCallback<Boolean> {
    public final TitanWebView webView;

    public CookieRemovalCallback(TitanWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Boolean removed) {
        webView.onCookiesDeleted();
    }
}
