/*
 * Shows or hides the soft keyboard through the InputMethodManager, logging a warning instead when
 * that service is missing. Both methods cast the context to Activity, so they must be given one.
 */
package sg.com.brinezo.singdownloader.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    private static final String TAG = "KeyboardUtil";
    private static final String ERROR_IMM_NULL = "InputMethodManager is null";

    public static void show(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // shown for the focused field, so a keyboard already up stays up
        if (imm != null) imm.showSoftInput(((Activity) ctx).getCurrentFocus(), 0);
        else Log.w(TAG, ERROR_IMM_NULL);
    }

    public static void hide(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding by the decor view's window token closes the keyboard whichever view in the window
        // holds focus.
        if (imm != null) imm.hideSoftInputFromWindow(((Activity) ctx).getWindow().getDecorView().getWindowToken(), 0);
        else Log.w(TAG, ERROR_IMM_NULL);
    }
}
