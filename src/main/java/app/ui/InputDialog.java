/*
 * Full-screen transparent dialog that holds the text field used for virtual keyboard input. The
 * constructor inflates the layout and looks up the field and its container, so ShowKeyboardTask
 * can adjust them before the dialog is shown; onCreate then installs the view and the touch and OK
 * button listeners. configureWindow is called from both onCreate and ShowKeyboardTask, and each
 * call reapplies the same flags and layout.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sellerex.titan.GameApp;

import nullsroyale.rel.mods.R;

public final class InputDialog extends Dialog {

    public final View root;
    public final EditText editText;
    public final LinearLayout inputLayout;

    public InputDialog(GameApp activity) {
        super(activity, android.R.style.Theme_Dialog);
        // Inflated without a parent so the view exists before onCreate attaches it with
        // setContentView.
        this.root = activity.getLayoutInflater().inflate(R.layout.input_dialog, null);
        this.inputLayout = root.findViewById(R.id.input_layout);
        this.editText = root.findViewById(R.id.input_edit_text);
        this.editText.addTextChangedListener(new InputTextWatcher());
    }

    public final void configureWindow() {
        Window window = this.getWindow();
        if (window == null) {
            // A missing window is reported as an exception instead of the setup being skipped.
            throw new NullPointerException("no window");
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.root);
        this.root.setOnTouchListener(new TouchConsumer(1));
        findViewById(R.id.input_ok_button).setOnClickListener(new InputOkClickListener());
        configureWindow();
    }
}
