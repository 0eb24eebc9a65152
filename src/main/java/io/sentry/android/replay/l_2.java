package io.sentry.android.replay;

import app.ui.WebViewHideListener;

public final class l_2 implements Runnable {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((WebViewHideListener) target).webView.hideNative();
    }
}
