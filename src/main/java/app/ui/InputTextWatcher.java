/*
 * Watches an editable text field and, after each change, hands the complete current text as a
 * String to VirtualKeyboardHandler.inputTextChanged. The before-change and during-change hooks do
 * nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.sellerex.titan.VirtualKeyboardHandler;

public final class InputTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        VirtualKeyboardHandler.inputTextChanged(s.toString());
    }
}
