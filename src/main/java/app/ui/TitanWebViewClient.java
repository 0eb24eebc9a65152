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

import io.sentry.android.replay.s_2;
import io.sentry.q;

public final class TitanWebViewClient extends WebViewClient {

    public final TitanWebView webView;

    public TitanWebViewClient(TitanWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        return webView.shouldOverrideUrlLoading(url);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        GameApp.getInstance().postRunnable(new q(this, url, 22));
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        Uri requestUrl = request.getUrl();
        String reasonPhrase = response.getReasonPhrase();
        GameApp.getInstance().postRunnable(new s_2(this, requestUrl, reasonPhrase, 6));
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Uri requestUrl = request.getUrl();
        String description = error.getDescription().toString();
        GameApp.getInstance().postRunnable(new s_2(this, requestUrl, description, 6));
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        GameApp.getInstance().runOnUiThread(new s_2(this, view, url, 7));
    }
}
