/*
 * A Runnable that, when run, sets the inner WebView of a TitanWebView to the opacity captured at
 * construction, from 0 transparent to 1 opaque.
 */
package app.ui;

import com.sellerex.titan.TitanWebView;

public final class TitanWebViewAlphaTask implements Runnable {
    public final TitanWebView webView;
    public final float alpha;

    public TitanWebViewAlphaTask(TitanWebView webView, float alpha) {
        this.webView = webView;
        this.alpha = alpha;
    }

    @Override
    public final void run() {
        webView.webView.setAlpha(alpha);
    }
}
