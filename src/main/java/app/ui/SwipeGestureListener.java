/*
 * Gesture listener that calls TitanWebView.onSwipeRight for a fling that moves more than 120
 * pixels to the right with a horizontal speed above 200 pixels per second; for example x from 100
 * to 250 at 300 px/s triggers it. The event is never consumed.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sellerex.titan.TitanWebView;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TitanWebView webView;

    public SwipeGestureListener(TitanWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The platform can pass a null start event, which is ignored.
        if (e1 == null) {
            return false;
        }
        float deltaX = e2.getX() - e1.getX();
        if (deltaX > 120 && Math.abs(velocityX) > 200) {
            this.webView.onSwipeRight();
        }
        return false;
    }
}
