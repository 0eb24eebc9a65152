package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

import com.sellerex.titan.VirtualKeyboardHandler;

import java.util.HashMap;

public final class AsciiInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        HashMap fontCache = VirtualKeyboardHandler.fontCache;
        for (int i = start; i < end; ++i) {
            char ch = source.charAt(i);
            if (ch >= 0x80)
                return "";
        }
        return null;
    }
}
