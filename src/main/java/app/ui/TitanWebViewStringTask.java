/*
 * A Runnable that sends one string to the inner WebView, chosen by kind. Kind 0 runs it as
 * JavaScript and discards the result. Kind 1 loads it as a URL. Any other kind loads it as UTF-8
 * HTML with no base or history URL.
 */
package app.ui;

import android.webkit.WebView;

import com.sellerex.titan.TitanWebView;

public final class TitanWebViewStringTask implements Runnable {
    public final TitanWebView webView;
    public final String value;
    public final int kind;

    public TitanWebViewStringTask(TitanWebView webView, String value, int kind) {
        this.webView = webView;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        WebView view = webView.webView;
        switch (kind) {
            case 0:
                view.evaluateJavascript(value, null);
                break;
            case 1:
                view.loadUrl(value);
                break;
            default:
                view.loadDataWithBaseURL(null, value, "text/html", "UTF-8", null);
                break;
        }
    }
}
