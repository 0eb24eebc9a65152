/*
 * Implementation of ActionHook that adds no members of its own.
 */
package app.ui;

public final class EmptyHook implements ActionHook {
}
