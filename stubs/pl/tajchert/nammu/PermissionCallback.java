// Replacement for the Nammu permission library, which no registry serves (see README).
package pl.tajchert.nammu;

/**
 * The answer to one {@link Nammu#askForPermission} request.
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
