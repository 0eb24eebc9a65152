package io.sentry;

import app.ui.NativeHttpRequest;

/** Scope callbacks; 7 puts a failed request's url on the event. */
public final class k5 implements ScopeCallback {
    public final int kind;
    public final Object target;

    public k5(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run(IScope scope) {
        scope.setExtra("url", ((NativeHttpRequest) target).url);
    }
}
