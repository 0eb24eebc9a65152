package io.sentry;

import app.ui.InputDialog;
import app.ui.TitanWebViewClient;

public final class q implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public q(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 22:
                ((TitanWebViewClient) target).webView.onPageStarted((String) value);
                break;
            default:
                ((InputDialog) target).editText.setText((String) value);
                break;
        }
    }
}
