/*
 * Declares an interface with no members of any kind.
 */
package app.ui;

public interface VideoPreparedListener {
}
