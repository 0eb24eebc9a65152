/*
 * Unchecked exception type whose constructors pass an optional message or cause straight to
 * RuntimeException.
 */
package app.ui;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException() {
    }

    public AppRuntimeException(String s) {
        super(s);
    }

    public AppRuntimeException(Throwable e) {
        super(e);
    }
}
