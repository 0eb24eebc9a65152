/*
 * Robolectric tests for NativeDialogManager. They check that buttons with empty text stay hidden,
 * that presses reach the native callback as button numbers with the dialog id, and that a second
 * dialog waits in the queue until the first is dismissed. NativeEngine.calls records what reached
 * the native side. The static queue and active dialog are reset before each launch so that dialogs
 * left over from one test cannot change the next.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.sellerex.titan.NativeDialogManager;

import engine.GameStart;
import engine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogManagerTest {

    @Before
    public void start() throws Exception {
        NativeDialogManager.activeDialog = null;
        NativeDialogManager.dialogQueue.clear();
        GameStart.launch();
    }

    /**
     * This helper posts the dialog, drains the main looper so the posted task runs, and returns
     * the newest AlertDialog. The first button is always Yes.
     */
    private static AlertDialog show(String title, String button2, String button3, int id) {
        NativeDialogManager.showDialog(title, "Message", "Yes", button2, button3, id);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void showsGivenButtonsAndReportsThePressedOne() {
        AlertDialog dialog = show("One button", "", "", 7);
        assertEquals("One button", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Empty button2 and button3 texts are never added to the builder, so AlertDialog keeps
        // those buttons GONE.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // Pressing the positive button on dialog 7 reports button 1, because -BUTTON_POSITIVE is
        // 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        dialog = show("Three buttons", "No", "Later", 8);
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The neutral button on dialog 8 reports 3, and only these two presses are recorded.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onDialogButtonPressed(7, 1), onDialogButtonPressed(8, 3)]", NativeEngine.calls.toString());
    }

    @Test
    public void secondDialogWaitsForTheFirst() {
        AlertDialog first = show("First", "", "", 1);
        NativeDialogManager firstManager = NativeDialogManager.activeDialog;
        // While the first dialog is active, the second call does not open a new window. The latest
        // dialog is still the first one, and the second manager waits in the queue.
        assertEquals(first, show("Second", "", "", 2));
        assertEquals(1, NativeDialogManager.dialogQueue.size());

        // The button press dismisses the first dialog. onDismiss then polls the queue and shows
        // the second, which empties the queue.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Second", shadowOf(second).getTitle().toString());
        // activeDialog now holds the second dialog's manager, not the first.
        assertNotSame(firstManager, NativeDialogManager.activeDialog);
        assertTrue(NativeDialogManager.dialogQueue.isEmpty());
    }
}
