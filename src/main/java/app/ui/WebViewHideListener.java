/*
 * Animation listener that, when hideWhenDone is set, hides the WebView and its parent container
 * once the animation ends and then posts TitanWebView.hideNative; start and repeat events are
 * ignored.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.TitanWebView;

public final class WebViewHideListener implements Animation.AnimationListener {

    public final TitanWebView webView;
    public final boolean hideWhenDone;

    public WebViewHideListener(TitanWebView webView, boolean hideWhenDone) {
        this.webView = webView;
        this.hideWhenDone = hideWhenDone;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (hideWhenDone) {
            webView.webView.setVisibility(View.GONE);
            View windowContent = (View) webView.webView.getParent();
            windowContent.setVisibility(View.GONE);
            // hideNative is posted after both views are gone rather than called inline.
            GameApp.getInstance().postRunnable(webView::hideNative);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
