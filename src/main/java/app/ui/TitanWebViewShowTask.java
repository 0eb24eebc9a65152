/*
 * A Runnable that shows the inner WebView at a given size and position and fades it in. It makes
 * the parent visible, replaces the layout params with width, height and left and top margins, sets
 * the view visible at alpha 0, then animates the alpha to 1.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sellerex.titan.TitanWebView;

public final class TitanWebViewShowTask implements Runnable {
    public final TitanWebView webView;
    public final float fadeInSeconds;
    public final int width;
    public final int height;
    public final int x;
    public final int y;

    public TitanWebViewShowTask(TitanWebView webView, float fadeInSeconds, int width, int height, int x, int y) {
        this.webView = webView;
        this.fadeInSeconds = fadeInSeconds;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        WebView view = webView.webView;
        ((View) view.getParent()).setVisibility(View.VISIBLE);
        // The margins only position the view if the parent is a FrameLayout that reads these
        // params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        // The fade length is given in seconds, so 0.5f becomes a 500 ms animation and 0f shows the
        // view at once.
        view.animate().alpha(1f).setDuration((long) (fadeInSeconds * 1000));
    }
}
