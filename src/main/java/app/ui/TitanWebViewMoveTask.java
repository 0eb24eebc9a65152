/*
 * A Runnable that places the inner WebView at an end position, either jumping straight there or
 * animating from a start position it sets first. Coordinates are the view's X and Y in pixels.
 */
package app.ui;

import android.webkit.WebView;

import com.sellerex.titan.TitanWebView;

public final class TitanWebViewMoveTask implements Runnable {
    public final TitanWebView webView;
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;
    public final float duration;
    public final boolean animated;

    public TitanWebViewMoveTask(TitanWebView webView, float startX, float startY, float endX, float endY, float duration, boolean animated) {
        this.webView = webView;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.duration = duration;
        this.animated = animated;
    }

    @Override
    public final void run() {
        WebView view = webView.webView;
        if (animated) {
            view.setX(startX);
            view.setY(startY);
            // The duration is in seconds and is converted to milliseconds here, so 1f gives 1000
            // ms and 0.0015f truncates to 1 ms.
            view.animate().x(endX).y(endY).setDuration((long) (duration * 1000));
        } else {
            // Without animation the start coordinates are ignored.
            view.setX(endX);
            view.setY(endY);
        }
    }
}
