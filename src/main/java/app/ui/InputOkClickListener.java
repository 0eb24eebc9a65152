/*
 * Click listener for the input dialog's OK button that reports the press to
 * VirtualKeyboardHandler.inputOkPressed.
 */
package app.ui;

import android.view.View;

import com.sellerex.titan.VirtualKeyboardHandler;

public final class InputOkClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        VirtualKeyboardHandler.inputOkPressed();
    }
}
