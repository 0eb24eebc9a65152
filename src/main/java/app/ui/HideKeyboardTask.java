/*
 * Runnable that closes the dialog hosting the soft keyboard: it hides the input method, clears
 * focus, optionally reports the dismissal, refreshes system UI, dismisses the dialog and clears
 * VirtualKeyboardHandler.keyboardHost. When no host dialog is recorded it does nothing.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.VirtualKeyboardHandler;

public final class HideKeyboardTask implements Runnable {
    public final boolean notifyOnDismiss;
    public final boolean restoreSystemUi;

    public HideKeyboardTask(boolean notifyOnDismiss, boolean restoreSystemUi) {
        this.notifyOnDismiss = notifyOnDismiss;
        this.restoreSystemUi = restoreSystemUi;
    }

    @Override
    public final void run() {
        InputDialog keyboardHost = VirtualKeyboardHandler.keyboardHost;
        if (keyboardHost != null) {
            EditText editText = keyboardHost.editText;
            GameApp activity = GameApp.getInstance();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the edit text's window token, so this happens before
            // the dialog is dismissed.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
            // The dismissal callback fires only when notification is requested and system UI
            // restoration is not.
            if (this.notifyOnDismiss && !this.restoreSystemUi) {
                VirtualKeyboardHandler.inputKeyboardDismissed();
            }
            activity.refreshSystemUi();
            activity.setSystemUiVisibilityDelayed(2000L);
            keyboardHost.dismiss();
            // Clearing the shared field makes the next ShowKeyboardTask build a new dialog.
            VirtualKeyboardHandler.keyboardHost = null;
        }
    }
}
