package com.sellerex.titan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.LinkedList;

import app.ui.NativeDialogTask;

/**
 * Shows native alert dialogs one at a time and reports button presses through a native method.
 * showDialog posts a NativeDialogTask to the UI thread with the texts and id. onCreateDialog
 * builds an AlertDialog from the argument bundle and adds only buttons whose text is non-empty.
 * When a dialog is dismissed, onDismiss clears activeDialog, takes the oldest waiting manager from
 * dialogQueue, shows it and makes it activeDialog.
 */
public class NativeDialogManager extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * The queue is first in, first out: poll returns the dialog that has waited longest, or null
     * when none is waiting.
     */
    public static final LinkedList<NativeDialogManager> dialogQueue = new LinkedList<>();
    /**
     * The manager whose dialog is on screen. It is set to null on each dismiss before the next
     * queued dialog is taken.
     */
    public static NativeDialogManager activeDialog;

    public static void showDialog(String title, String message, String button1Text, String button2Text, String button3Text, int dialogId) {
        GameApp activity = GameApp.getInstance();
        activity.runOnUiThread(new NativeDialogTask(title, message, button1Text, button2Text, button3Text, dialogId, activity));
    }

    // button is 1, 2 or 3 for "button", "button2" and "button3".
    public static native void onDialogButtonPressed(int dialogId, int button);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must carry the keys title, message, button, button2, button3 and id. This
        // method reads all of them except id, which onClick reads.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        // The three buttons map to positive, negative and neutral in that order, so button2
        // becomes the negative button.
        if (isGiven(args.getString("button"))) {
            builder.setPositiveButton(args.getString("button"), this);
        }
        if (isGiven(args.getString("button2"))) {
            builder.setNegativeButton(args.getString("button2"), this);
        }
        if (isGiven(args.getString("button3"))) {
            builder.setNeutralButton(args.getString("button3"), this);
        }
        return builder.create();
    }

    /**
     * Both null and empty text mean the button is left out. Text made only of spaces still counts
     * as given.
     */
    private static boolean isGiven(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * Negating which gives the native button number, so the neutral button's -3 is reported as 3
     * and the positive button's -1 as 1.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3.
        onDialogButtonPressed(getArguments().getInt("id"), -which);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // activeDialog is cleared first so that, when the queue is empty, the dismissed manager is
        // not left recorded as active.
        activeDialog = null;
        NativeDialogManager next = dialogQueue.poll();
        if (next != null) {
            // Every queued dialog is shown under the same tag, NativeDialog, in the current
            // GameApp's FragmentManager.
            next.show(GameApp.getInstance().getFragmentManager(), "NativeDialog");
            activeDialog = next;
        }
    }
}
