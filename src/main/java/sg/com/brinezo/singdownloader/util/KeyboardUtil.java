package sg.com.brinezo.singdownloader.util;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    private static final String TAG = "KeyboardUtil";
    private static final String ERROR_IMM_NULL = "InputMethodManager is null";

    public static void show(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is up can
        // hide it.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        else Log.w(TAG, ERROR_IMM_NULL);
    }

    public static void hide(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves a keyboard up if it was opened explicitly.
        if (imm != null) imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
        else Log.w(TAG, ERROR_IMM_NULL);
    }
}
