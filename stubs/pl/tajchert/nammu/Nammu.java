// Replacement for the Nammu permission library, which no registry serves (see README). It does the
// real work through ContextCompat and ActivityCompat.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class Nammu {

    private static Context context;
    /** Callbacks waiting for the system's answer, by request code. */
    private static final Map<Integer, PermissionCallback> callbacks = new HashMap<>();
    private static int lastRequestCode;

    public static void init(Context context) {
        Nammu.context = context.getApplicationContext();
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        askForPermission(activity, new String[]{permission}, callback);
    }

    /**
     * Answers at once when every permission is held; otherwise asks the system, whose answer comes
     * back through {@link #onRequestPermissionsResult}.
     */
    public static void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= checkPermission(permission);
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            // the support library takes only the lower 8 bits of a request code
            lastRequestCode = (lastRequestCode + 1) & 0xFF;
            callbacks.put(lastRequestCode, callback);
            ActivityCompat.requestPermissions(activity, permissions, lastRequestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
