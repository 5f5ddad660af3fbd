package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's two typefaces: bold for titles and labels, regular for plain text.
 */
public class ViewUtils {

    /**
     * Uses the system sans-serif in bold. No font file is loaded.
     */
    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    /**
     * Uses the system sans-serif at normal weight.
     */
    public static void applyRegularFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }
}
