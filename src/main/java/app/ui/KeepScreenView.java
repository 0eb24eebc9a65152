/*
 * Declares a plain View subclass that adds nothing beyond the Context constructor.
 */
package app.ui;

import android.content.Context;
import android.view.View;

public final class KeepScreenView extends View {
    public KeepScreenView(Context context) {
        super(context);
    }
}
