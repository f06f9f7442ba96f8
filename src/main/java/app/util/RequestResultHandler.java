package app.util;

import com.tbruyelle.rxpermissions2.Permission;
import io.reactivex.functions.Consumer;

/**
 * @file RequestResultHandler.java
 * @brief An API to handle the request results from RequestHelper
 */

public abstract class RequestResultHandler implements Consumer<Permission> {

    /**
     * Dispatch the result by its flags
     */
    @Override
    public void accept(Permission permissionResult) throws Exception {
        // The order matters. granted is tested before shouldShowRequestPermissionRationale, so a
        // result with both flags set goes to onGranted and never to onDenied. Each result
        // reaches exactly one callback.
        if(permissionResult.granted) {
            onGranted(permissionResult);
        } else if(permissionResult.shouldShowRequestPermissionRationale) {
            onDenied(permissionResult);
        } else {
            onDeniedForever(permissionResult);
        }
    }

    /**
     * Called when the permission is granted
     * @param permissionResult the permission result
     */
    public abstract void onGranted(Permission permissionResult);

    /**
     * Called when the permission is denied and no rationale should be shown (denied for good)
     * @param permissionResult the permission result
     */
    public abstract void onDeniedForever(Permission permissionResult);

    /**
     * Called when the permission is denied and a rationale should be shown
     * @param permissionResult the permission result
     */
    public abstract void onDenied(Permission permissionResult);
}
