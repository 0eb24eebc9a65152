/*
 * Runnable that shows the soft keyboard through a shared InputDialog, reusing the dialog only
 * while it is still showing. It sizes the input row for visible or hidden input, applies pending
 * text, filters and IME options from VirtualKeyboardHandler, shows the dialog, focuses the field,
 * asks the input method to show, and then marks the keyboard active.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.VirtualKeyboardHandler;

public final class ShowKeyboardTask implements Runnable {
    public final GameApp app;
    public final boolean showing;
    public final String text;

    public ShowKeyboardTask(GameApp app, boolean showing, String text) {
        this.app = app;
        this.showing = showing;
        this.text = text;
    }

    @Override
    public final void run() {
        InputDialog keyboardHost = VirtualKeyboardHandler.keyboardHost;
        GameApp activity = this.app;
        // A dismissed or never-created host is replaced and published in
        // VirtualKeyboardHandler.keyboardHost so HideKeyboardTask can close it.
        if (keyboardHost == null || !keyboardHost.isShowing()) {
            keyboardHost = new InputDialog(activity);
            VirtualKeyboardHandler.keyboardHost = keyboardHost;
        }
        EditText editText = keyboardHost.editText;
        View inputLayout = keyboardHost.inputLayout;
        keyboardHost.configureWindow();

        int height;
        int visibility;
        if (this.showing) {
            final String hint = this.text;
            if (hint != null && !hint.isEmpty()) {
                // The hint is applied later through postRunnable, not during this run.
                activity.postRunnable(() -> editText.setHint(hint));
            }
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            visibility = View.VISIBLE;
        } else {
            height = 1;
            visibility = View.INVISIBLE;
        }

        ViewGroup.LayoutParams layoutParams = inputLayout.getLayoutParams();
        ((RelativeLayout.LayoutParams) layoutParams).height = height;
        inputLayout.setVisibility(visibility);

        inputLayout.setLayoutParams(layoutParams);

        String pendingText = VirtualKeyboardHandler.pendingText;
        if (pendingText != null) {
            editText.setText(pendingText);
            // pendingText is consumed once, so later shows keep whatever the field already holds.
            VirtualKeyboardHandler.pendingText = null;
        }

        InputFilter[] inputFilters = VirtualKeyboardHandler.inputFilters;
        if (inputFilters != null)
            editText.setFilters(inputFilters);

        editText.setImeOptions(VirtualKeyboardHandler.imeOptions);
        Window window = keyboardHost.getWindow();
        // The resize mode is in effect when the dialog is first shown; afterwards setSoftInputMode
        // replaces it with a request for a visible keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardHost.show();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            // Try the dialog root first, then the edit text, then fall back to toggling.
            if (!inputMethodManager.showSoftInput(keyboardHost.root, 0)
                    && !inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

        // Set even when no input method call reported success.
        VirtualKeyboardHandler.keyboardActive = true;
    }
}
