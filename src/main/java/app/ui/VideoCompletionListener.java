/*
 * Declares an interface with no methods, constants or nested types.
 */
package app.ui;

public interface VideoCompletionListener {
}
