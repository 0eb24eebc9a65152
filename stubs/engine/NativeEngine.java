/*
 * Each shadow only records its call, with the arguments joined as text, so tests compare the
 * list's string form, such as [inputTextChanged(h), inputOkPressed()].
 */
package engine;

import com.sellerex.titan.NativeDialogManager;
import com.sellerex.titan.TitanWebView;
import com.sellerex.titan.VirtualKeyboardHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native engine, which is not rebuilt here. Robolectric
 * shadows (named in robolectric.properties) answer every {@code native} method of
 * the Java layer: each call is printed as one line and kept, in order, in
 * {@link #calls}. postMessage answers with the value it was given,
 * shouldOverrideUrlLoading with false and getFontPath with its argument.
 */
public final class NativeEngine {
    /**
     * The list is synchronized, so calls recorded from any thread are added one at a time, in
     * order.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    static void record(String call) {
        System.out.println("engine <- " + call);
        calls.add(call);
    }

    @Implements(TitanWebView.class)
    public static class WebViewCallbacks {
        @Implementation
        protected boolean shouldOverrideUrlLoading(String url) {
            record("shouldOverrideUrlLoading(" + url + ")");
            return false;
        }

        @Implementation
        protected void onPageStarted(String url) {
            record("onPageStarted(" + url + ")");
        }

        @Implementation
        protected void onPageFinished(String url) {
            record("onPageFinished(" + url + ")");
        }

        @Implementation
        protected void onReceivedError(String error, String url) {
            record("onReceivedError(" + error + ", " + url + ")");
        }

        @Implementation
        protected void onSwipeRight() {
            record("onSwipeRight()");
        }

        @Implementation
        protected void onCookiesDeleted() {
            record("onCookiesDeleted()");
        }

        @Implementation
        protected void onNavigationBarTrailingAction() {
            record("onNavigationBarTrailingAction()");
        }

        @Implementation
        protected void onWebViewClosed() {
            record("onWebViewClosed()");
        }

        @Implementation
        protected String postMessage(String message, String value) {
            record("postMessage(" + message + ", " + value + ")");
            return value;
        }

        @Implementation
        protected void hideNative() {
            record("hideNative()");
        }
    }

    @Implements(VirtualKeyboardHandler.class)
    public static class KeyboardCallbacks {
        @Implementation
        protected static String getFontPath(String fontPath) {
            record("getFontPath(" + fontPath + ")");
            return fontPath;
        }

        @Implementation
        protected static void inputEscPressed() {
            record("inputEscPressed()");
        }

        @Implementation
        protected static void inputKeyboardDismissed() {
            record("inputKeyboardDismissed()");
        }

        @Implementation
        protected static void inputOkPressed() {
            record("inputOkPressed()");
        }

        @Implementation
        protected static void inputSelectionChanged(int selectionLength, int selectionStart) {
            record("inputSelectionChanged(" + selectionLength + ", " + selectionStart + ")");
        }

        @Implementation
        protected static void inputTextChanged(String inputText) {
            record("inputTextChanged(" + inputText + ")");
        }

        @Implementation
        protected static void keyboardSizeChanged(float dimension, float keyboardFlags) {
            record("keyboardSizeChanged(" + dimension + ", " + keyboardFlags + ")");
        }
    }

    @Implements(NativeDialogManager.class)
    public static class DialogCallbacks {
        @Implementation
        protected static void onDialogButtonPressed(int dialogId, int button) {
            record("onDialogButtonPressed(" + dialogId + ", " + button + ")");
        }
    }
}
