/*
 * A Runnable that applies one integer to the inner WebView, chosen by kind. Kind 0 sets the
 * background colour, and any other kind sets the text zoom percentage, where 100 is normal size.
 */
package app.ui;

import com.sellerex.titan.TitanWebView;

public final class TitanWebViewIntTask implements Runnable {
    public final TitanWebView webView;
    public final int value;
    public final int kind;

    public TitanWebViewIntTask(TitanWebView webView, int value, int kind) {
        this.webView = webView;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Only the colour case checks for a null WebView, and it does nothing in that
                // case.
                if (webView.webView != null) {
                    webView.webView.setBackgroundColor(value);
                }
                break;
            default:
                webView.webView.getSettings().setTextZoom(value);
                break;
        }
    }
}
