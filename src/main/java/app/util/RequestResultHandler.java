package app.util;

import d.q.a.b_2;
import e.a.e1.f.g_2;

/**
 * @file RequestResultHandler.java
 * @brief An API to handle the request results from RequestHelper
 */

public abstract class RequestResultHandler implements g_2<b_2> {

    /**
     * Dispatch the result by its flags
     */
    @Override
    public void accept(b_2 permissionResult) throws Throwable {
        // The order matters. b is tested before c, so a result with both flags set goes to
        // onLoading and never to onFailure. Each result reaches exactly one callback.
        if(permissionResult.b) {
            onLoading(permissionResult);
        } else if(permissionResult.c) {
            onFailure(permissionResult);
        } else {
            onSuccess(permissionResult);
        }
    }

    /**
     * Called when the result's b flag is set
     * @param permissionResult the permission result
     */
    public abstract void onLoading(b_2 permissionResult);

    /**
     * Called when neither the b nor the c flag of the result is set
     * @param permissionResult the permission result
     */
    public abstract void onSuccess(b_2 permissionResult);

    /**
     * Called when the result's c flag is set and its b flag is not
     * @param permissionResult the permission result
     */
    public abstract void onFailure(b_2 permissionResult);
}
