/*
 * A touch listener that returns true for every event, so the view's own onTouchEvent never runs
 * while this listener is attached.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public final int kind;

    public TouchConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
