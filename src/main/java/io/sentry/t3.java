package io.sentry;

import io.sentry.protocol.SentryId;

/** Sentry's static calls under the names the code uses; hands on to {@link Sentry}. */
public final class t3 {
    public final IScopes scopes;

    public t3(IScopes scopes) {
        this.scopes = scopes;
    }

    public static boolean h() {
        return Sentry.isEnabled();
    }

    public static t3 c() {
        return new t3(Sentry.getCurrentScopes());
    }

    public final SentryId u(Throwable throwable, ScopeCallback callback) {
        return scopes.captureException(throwable, callback);
    }
}
