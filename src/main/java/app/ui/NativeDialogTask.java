/*
 * Runnable that builds a NativeDialogManager fragment from the dialog text, button labels and id,
 * then either shows it or queues it. Only one dialog is shown through this path at a time: while
 * NativeDialogManager.activeDialog is set, new dialogs go to dialogQueue instead.
 */
package app.ui;

import android.app.DialogFragment;
import android.os.Bundle;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.NativeDialogManager;

public final class NativeDialogTask implements Runnable {
    public final String title;
    public final String message;
    public final String button1Text;
    public final String button2Text;
    public final String button3Text;
    public final int dialogId;
    public final GameApp activity;

    public NativeDialogTask(String title, String message, String button1Text, String button2Text, String button3Text, int dialogId, GameApp activity) {
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.button3Text = button3Text;
        this.dialogId = dialogId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        NativeDialogManager dialogManager = new NativeDialogManager();
        dialogManager.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog);
        Bundle bundle = new Bundle();
        bundle.putString("title", this.title);
        bundle.putString("message", this.message);
        // The first button is stored under "button" without a number, so readers of the bundle
        // must use that key.
        bundle.putString("button", this.button1Text);
        bundle.putString("button2", this.button2Text);
        bundle.putString("button3", this.button3Text);
        bundle.putInt("id", this.dialogId);
        dialogManager.setArguments(bundle);
        if (NativeDialogManager.activeDialog == null) {
            try {
                dialogManager.show(activity.getFragmentManager(), "NativeDialog");
                NativeDialogManager.activeDialog = dialogManager;
            } catch (IllegalStateException ignored) {
                NativeDialogManager.dialogQueue.add(dialogManager);
            }
        } else {
            NativeDialogManager.dialogQueue.add(dialogManager);
        }
    }
}
