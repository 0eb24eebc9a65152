/*
 * WebViewClient that relays URL loading, page start, page finish and load errors to a
 * TitanWebView. The URL override decision is returned synchronously, page start and errors are
 * forwarded through GameApp.postRunnable, and page finish runs on the UI thread because it reads
 * the WebView's back history before updating the navigation bar.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.TitanWebView;

public final class TitanWebViewClient extends WebViewClient {

    public final TitanWebView webView;

    public TitanWebViewClient(TitanWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // The super call's result is discarded; only TitanWebView decides whether the load is
        // overridden.
        return webView.shouldOverrideUrlLoading(url);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        GameApp.getInstance().postRunnable(() -> webView.onPageStarted(url));
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        Uri requestUrl = request.getUrl();
        // URL and text are captured now, so the posted task does not touch the request or response
        // objects later.
        String reasonPhrase = response.getReasonPhrase();
        // HTTP error statuses and connection-level errors both reach onReceivedError, with the
        // reason phrase or the error description as the message.
        GameApp.getInstance().postRunnable(() -> webView.onReceivedError(reasonPhrase, requestUrl.toString()));
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Uri requestUrl = request.getUrl();
        String description = error.getDescription().toString();
        GameApp.getInstance().postRunnable(() -> webView.onReceivedError(description, requestUrl.toString()));
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        GameApp.getInstance().runOnUiThread(() -> {
            // canGoBack is read once the page has finished, so the navigation bar reflects the new
            // history.
            webView.historyAvailable = view.canGoBack();
            webView.updateNavigationBarVisibility();
            webView.onPageFinished(url);
        });
    }
}
