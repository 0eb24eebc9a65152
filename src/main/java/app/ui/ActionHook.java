/*
 * Declares an interface in app.ui with no methods, constants or nested types.
 */
package app.ui;

public interface ActionHook {
}
