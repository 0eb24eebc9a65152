/*
 * Drives VirtualKeyboardHandler inside the game activity that Robolectric launches, and checks
 * both the dialog it shows and the engine callbacks it fires, read back from NativeEngine.calls.
 * The handler keeps its dialog, pending text and filters in static fields, so each test resets
 * them before launching. The show helper asks for the keyboard, drains the main looper so the
 * queued work runs, then clears the recorded calls, so each assertion sees only what the test
 * itself causes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.VirtualKeyboardHandler;

import engine.GameStart;
import engine.NativeEngine;

import java.nio.charset.StandardCharsets;

import nullsroyale.rel.mods.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardHandlerTest {
    private GameApp app;

    @Before
    public void start() throws Exception {
        // These fields are static, so they are reset here to keep an earlier test's dialog, text
        // or filters out of the next test.
        VirtualKeyboardHandler.keyboardHost = null;
        VirtualKeyboardHandler.pendingText = null;
        VirtualKeyboardHandler.inputFilters = null;
        // The cast assumes the manifest's launcher activity is GameApp; any other launcher class
        // fails here.
        app = (GameApp) GameStart.launch();
    }

    private static InputDialog show(boolean visible) {
        VirtualKeyboardHandler.showKeyboard(visible, "Your name");
        // Idling runs everything queued on the main looper, so the dialog exists before
        // keyboardHost is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls made while showing are dropped, so each expected call list below starts empty.
        NativeEngine.calls.clear();
        return VirtualKeyboardHandler.keyboardHost;
    }

    @Test
    public void showTypeAndOk() {
        InputDialog dialog = show(true);
        assertTrue(dialog.isShowing());
        assertTrue(VirtualKeyboardHandler.isActive());
        assertEquals(View.VISIBLE, dialog.inputLayout.getVisibility());
        assertEquals("Your name", dialog.editText.getHint().toString());
        // Each append reports the whole text so far, so the engine sees "h" and then "hi", not
        // single characters.
        dialog.editText.append("h");
        dialog.editText.append("i");
        dialog.findViewById(R.id.input_ok_button).performClick();
        assertEquals("[inputTextChanged(h), inputTextChanged(hi), inputOkPressed()]", NativeEngine.calls.toString());

        VirtualKeyboardHandler.hideKeyboard();
        // Showing with false still builds the dialog but leaves the input row invisible and one
        // pixel high.
        dialog = show(false);
        assertEquals(View.INVISIBLE, dialog.inputLayout.getVisibility());
        assertEquals(1, dialog.inputLayout.getLayoutParams().height);
    }

    @Test
    public void setTextNowOrOnTheNextShow() {
        // No dialog exists yet, so the bytes are held and decoded as UTF-8 when the dialog shows;
        // the multi-byte ü and ß must come through intact.
        VirtualKeyboardHandler.setText("grüß".getBytes(StandardCharsets.UTF_8));
        InputDialog dialog = show(true);
        assertEquals("grüß", dialog.editText.getText().toString());
        // With a dialog already showing, the new text lands after the looper idles, and nothing is
        // left pending.
        VirtualKeyboardHandler.setText("neu".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("neu", dialog.editText.getText().toString());
        assertNull(VirtualKeyboardHandler.pendingText);
    }

    @Test
    public void maxTextLengthAndAsciiFilter() {
        // With a limit of 3 and mode 0, "héllo" is rejected outright because of the non-ASCII é,
        // while "hello" is cut to "hel"; with a limit of 4 and mode 1, é passes and the text is
        // cut to "héll".
        VirtualKeyboardHandler.setMaxTextLength(3, 0);
        EditText field = show(true).editText;
        // The IME options are compared as the raw values the handler sets, and they differ between
        // the two modes.
        assertEquals(-1845493754, field.getImeOptions());
        field.setText("héllo");
        assertEquals("", field.getText().toString());
        field.setText("hello");
        assertEquals("hel", field.getText().toString());

        // Calling again on a field that is already showing replaces its filters and IME options
        // without a new show.
        VirtualKeyboardHandler.setMaxTextLength(4, 1);
        assertEquals(301989894, field.getImeOptions());
        field.setText("héllo");
        assertEquals("héll", field.getText().toString());
    }

    @Test
    public void hideTellsTheEngineOnlyWhenAsked() {
        View decor = app.getWindow().getDecorView();
        InputDialog dialog = show(true);
        // The system UI flags are cleared first, so the check after hiding proves that
        // hideKeyboard sets immersive sticky again itself.
        decor.setSystemUiVisibility(0);
        // With these arguments the engine is told of the dismissal; the call without arguments
        // below tells it nothing.
        VirtualKeyboardHandler.hideKeyboard(true, false);
        assertFalse(dialog.isShowing());
        assertFalse(VirtualKeyboardHandler.isActive());
        assertNull(VirtualKeyboardHandler.keyboardHost);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertEquals("[inputKeyboardDismissed()]", NativeEngine.calls.toString());

        dialog = show(true);
        decor.setSystemUiVisibility(0);
        VirtualKeyboardHandler.hideKeyboard();
        assertFalse(dialog.isShowing());
        assertFalse(VirtualKeyboardHandler.isActive());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertEquals("[]", NativeEngine.calls.toString());
    }

    @Test
    public void keyboardSizeAndUiFlags() {
        // With no dialog showing, the size is 0 whatever height is passed.
        assertEquals(0f, VirtualKeyboardHandler.getKeyboardSize(800), 0f);
        InputDialog dialog = show(true);
        Rect frame = new Rect();
        dialog.editText.getWindowVisibleDisplayFrame(frame);
        // Both checks fit a size equal to the given height minus the visible frame height plus the
        // edit text's height, floored at 0. A height of frame + 300 gives the edit height + 300,
        // while frame − 300 − the edit height would give −300 and so yields 0.
        assertEquals(dialog.editText.getHeight() + 300f, VirtualKeyboardHandler.getKeyboardSize(frame.height() + 300), 0f);
        assertEquals(0f, VirtualKeyboardHandler.getKeyboardSize(frame.height() - 300 - dialog.editText.getHeight()), 0f);

        // Fullscreen is cleared by hand so the next check can show that updateUIFlags puts it back
        // on the same dialog rather than on a new one.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VirtualKeyboardHandler.updateUIFlags();
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(dialog, VirtualKeyboardHandler.keyboardHost);
    }
}
