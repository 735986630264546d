/*
 * Logs an exception and shows an OK-only error dialog whose message depends on the exception type.
 */
package sg.com.brinezo.singdownloader.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.MalformedURLException;

public class ErrorDialog {
    private static final String DIALOG_MALFORMEDURL = "Incorrect url format. Please try again.";
    private static final String DIALOG_IO = "Internet connection error occured. Please try again.";
    private static final String DIALOG_UNKNOWN = "Unknown error occured. Please try again.";

    /**
     * Static, so it holds the dialog built most recently by any instance.
     */
    private static MaterialDialog errorDialog;
    private Context ctx;

    public ErrorDialog(Context ctx) {
        this.ctx = ctx;
    }

    public void show(Exception e) {
        e.printStackTrace();
        errorDialog = new MaterialDialog.Builder(ctx)
                .title("Error")
                .negativeText(android.R.string.ok)
                .build();
        // MalformedURLException is itself an IOException, so it is tested first to get its own
        // message. Any other exception gets the unknown-error text.
        if (e instanceof MalformedURLException)
            errorDialog.setContent(DIALOG_MALFORMEDURL);
        else if (e instanceof IOException)
            errorDialog.setContent(DIALOG_IO);
        else
            errorDialog.setContent(DIALOG_UNKNOWN);
        errorDialog.show();
    }
}
