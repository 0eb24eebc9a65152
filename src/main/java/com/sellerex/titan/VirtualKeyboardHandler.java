/*
 * Manages soft-keyboard text input through static state shared by all callers: the current
 * filters, IME options, hint and the InputDialog host. Static methods update these fields and send
 * show and hide work to the UI thread through GameApp. When no host dialog exists, incoming text
 * and settings stay in the statics rather than being applied. The native methods report input
 * events to native code.
 */
package com.sellerex.titan;

import android.graphics.Rect;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.AsciiInputFilter;
import app.ui.HideKeyboardTask;
import app.ui.InputDialog;
import app.ui.ShowKeyboardTask;

public class VirtualKeyboardHandler {
    private static final String TAG = "VirtualKeyboardHandler";

    /**
     * One shared instance, added by setMaxTextLength when isNotPassword is 0.
     */
    public static final AsciiInputFilter keyboardInputFilter = new AsciiInputFilter();

    /**
     * Holds text from setText that arrived while no host dialog existed.
     */
    public static String pendingText;
    public static String hintText;
    public static InputFilter[] inputFilters;
    public static boolean keyboardActive;
    /**
     * When null, setText fills pendingText, setMaxTextLength only updates the statics, and
     * updateUIFlags and getKeyboardSize do nothing.
     */
    public static InputDialog keyboardHost;
    public static boolean showPending;
    public static int imeOptions;

    public final static HashMap fontCache = new HashMap();

    /**
     * The keyboard height is the screen height minus the height of the visible frame, and the
     * result adds the edit field's height: screen 2000, frame 0 to 1200 and field 100 give 800 +
     * 100 = 900. A sum that is not positive, or a missing host or field, returns 0.
     */
    public static float getKeyboardSize(int screenHeight) {
        InputDialog inputDialog = keyboardHost;

        if (inputDialog != null) {
            View editText = inputDialog.editText;

            if (editText != null) {
                Rect rect = new Rect();
                
                editText.getWindowVisibleDisplayFrame(rect);

                int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                float keyboardSize = editText.getHeight() + keyboardHeight;

                if (keyboardSize > 0.0F) {
                    return keyboardSize;
                }
            }
        }
        return 0.0F;
    }

    public static void hideKeyboard() {
        hideKeyboard(false, true);
    }

    public static void hideKeyboard(boolean force, boolean notifyCancelled) {
        Log.d(TAG, "hideKeyboard(" + force + ", " + notifyCancelled + ")");
        
        // The task runs later on the UI thread, but keyboardActive is cleared now on the calling
        // thread, so isActive reports false at once. GameApp.getInstance() must be non-null here.
        GameApp.getInstance().runOnUiThread(new HideKeyboardTask(force, notifyCancelled));

        keyboardActive = false;
    }

    public static native String getFontPath(String fontPath);

    public static native void inputEscPressed();

    public static native void inputKeyboardDismissed();

    public static native void inputOkPressed();

    public static native void inputSelectionChanged(int selectionLength, int selectionStart);

    public static native void inputTextChanged(String inputText);

    public static boolean isActive() {
        return keyboardActive;
    }

    public static native void keyboardSizeChanged(float dimension, float keyboardFlags);

    /**
     * A negative length adds no length filter. Length 16 with isNotPassword 0 gives
     * [LengthFilter(16), keyboardInputFilter] plus forced ASCII, while length -1 with
     * isNotPassword 1 gives an empty filter array.
     */
    public static void setMaxTextLength(int length, int isNotPassword) {
        ArrayList<InputFilter> filterList = new ArrayList<>(2);
        
        if (length >= 0) {
            filterList.add(new InputFilter.LengthFilter(length));
        }

        // Keeps the editor out of fullscreen and extract mode and shows a Done action.
        int options = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;

        if (isNotPassword == 0) {
            filterList.add(keyboardInputFilter);
            options |= EditorInfo.IME_FLAG_FORCE_ASCII;
        }

        InputFilter[] filters = filterList.toArray(new InputFilter[filterList.size()]);
        // Kept in statics as well, so the values survive when no host dialog exists yet.
        inputFilters = filters;
        imeOptions = options;

        InputDialog inputDialog = keyboardHost;
        if (inputDialog != null) {
            TextView editText = inputDialog.editText;

            if (editText != null) {
                editText.setFilters(filters);
                editText.setImeOptions(options);
            }
        }
    }

    public static void setText(byte[] text) {
        String decodedText;
        
        try {
            // If decoding throws, the method returns without changing any state.
            decodedText = new String(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        InputDialog inputDialog = keyboardHost;
        if (inputDialog != null) {
            // The lambda reads inputDialog.editText only when it runs on the UI thread.
            GameApp.getInstance().postRunnable(() -> inputDialog.editText.setText(decodedText));
        } else {
            pendingText = decodedText;
        }
    }

    public static void showKeyboard() {
        // Repeats the last stored flag and hint; before any earlier call these are false and null.
        showKeyboard(showPending, hintText);
    }

    public static void showKeyboard(boolean showing, String hint) {
        Log.d(TAG, "showKeyboard(" + showing + ", '" + hint + "')");

        // Stored before posting so the no-argument showKeyboard can repeat this request.
        showPending = showing;
        hintText = hint;

        GameApp instance = GameApp.getInstance();
        instance.runOnUiThread(new ShowKeyboardTask(instance, showing, hint));
    }

    public static void updateUIFlags() {
        Log.d(TAG, "updateUIFlags()");

        InputDialog inputDialog = keyboardHost;
        if (inputDialog != null) {
            // Runs on the calling thread, not through a UI-thread post.
            inputDialog.configureWindow();
        }
    }
}
