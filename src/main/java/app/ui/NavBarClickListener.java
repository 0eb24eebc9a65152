/*
 * Handles clicks on a TitanWebView's navigation bar, with the action chosen by the button code
 * fixed at construction. Code 1 steps the inner WebView back in its history. Any other code
 * reports the close to the TitanWebView first, then fades the WebView out over 300 ms and lets a
 * WebViewHideListener act when the fade ends.
 */
package app.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.sellerex.titan.TitanWebView;

public final class NavBarClickListener implements View.OnClickListener {
    public final int button;
    public final TitanWebView webView;

    public NavBarClickListener(int button, TitanWebView webView) {
        this.button = button;
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        switch (button) {
            case 1:
                webView.webView.goBack();
                break;
            default: {
                webView.onWebViewClosed();
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(300L);
                fadeOut.setAnimationListener(new WebViewHideListener(webView, true));
                webView.webView.startAnimation(fadeOut);
                break;
            }
        }
    }
}
