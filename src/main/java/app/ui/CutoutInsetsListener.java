/*
 * Window-insets listener that passes display-cutout safe insets to GameApp.setSafeMargins in
 * bottom, top, left, right order, then returns the insets unchanged so other views still receive
 * them.
 */
package app.ui;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.sellerex.titan.GameApp;

public final class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    public final GameApp app;

    public CutoutInsetsListener(GameApp app) {
        this.app = app;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(
            View v,
            WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        // Without a cutout no call is made, so the margins keep their previous values.
        if (cutout != null) {
            GameApp.setSafeMargins(cutout.getSafeInsetBottom(),
                    cutout.getSafeInsetTop(),
                    cutout.getSafeInsetLeft(),
                    cutout.getSafeInsetRight());
        }
        return insets;
    }
}
