package sg.com.brinezo.singdownloader.util;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

public class ViewUtil {

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        KeyboardUtil.show(activity);
    }

    /**
     * Converts density-independent pixels to pixels, rounded.
     */
    public static int getPx(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }
}
