package app.util;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class RequestHelper {

    /**
     * Request the permission
     * @param request permission request object
     * @param requestResultHandler RequestResultHandler Object
     * @param permissions Requested permissions
     */
    public static void subscribe(
            RxPermissions request, RequestResultHandler requestResultHandler,
            String... permissions) {
        // The handler is subscribed as a Consumer, so every value it receives is dispatched by
        // RequestResultHandler.accept.
        request.requestEach(permissions).subscribe(requestResultHandler);
    }
}
