package io.sentry.android.replay;

import android.webkit.WebView;

import app.ui.InputDialog;
import app.ui.TitanWebViewClient;

import com.sellerex.titan.TitanWebView;

public final class s_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public s_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                ((TitanWebViewClient) first).webView.onReceivedError((String) third, second.toString());
                break;
            case 7: {
                TitanWebView webView = ((TitanWebViewClient) first).webView;
                webView.historyAvailable = ((WebView) second).canGoBack();
                webView.updateNavigationBarVisibility();
                webView.onPageFinished((String) third);
                break;
            }
            default:
                ((InputDialog) third).editText.setHint((String) first);
                break;
        }
    }
}
