package app.util;

import d.q.a.c_2;

public class RequestHelper {

    /**
     * Request the permission
     * @param request permission request object
     * @param requestResultHandler RequestResultHandler Object
     * @param permissions Requested permissions
     */
    public static void subscribe(
            c_2 request, RequestResultHandler requestResultHandler,
            String... permissions) {
        // The handler is given to i as a g_2 consumer, so every value it receives is dispatched by
        // RequestResultHandler.accept.
        request.e(permissions).i(requestResultHandler);
    }
}
