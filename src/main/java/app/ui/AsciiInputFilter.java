/*
 * Text input filter that rejects an entire insertion when any inserted character is outside
 * seven-bit ASCII.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class AsciiInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; ++i) {
            char ch = source.charAt(i);
            // Returning an empty string drops the whole chunk, so pasting "abé" inserts nothing,
            // not "ab"; returning null keeps the input unchanged.
            if (ch >= 0x80)
                return "";
        }
        return null;
    }
}
