/*
 * Stand-in for the Zoom meeting SDK's entry point (us.zoom.sdk.ZoomSDK); the real SDK is not
 * available to this build. One process-wide instance. initialize() accepts any keys, records the
 * init params, marks the SDK initialized and reports success (0, 0) to the listener before it
 * returns. The meeting service is handed out only once the SDK is initialized (null before, as
 * callers expect); the settings helper is always available. Nothing here talks to a network or
 * shows UI.
 */
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {

    /** Result code passed to onZoomSDKInitializeResult for a successful initialization. */
    public static final int INIT_SUCCESS = 0;
    /** Result code passed to onZoomSDKInitializeResult when no init params were given. */
    public static final int INIT_ERROR_INVALID_ARGUMENTS = 1;

    private static ZoomSDK instance;

    private final MeetingService meetingService = new MeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private boolean initialized;
    private ZoomSDKInitParams initParams;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Initializes the SDK. Any app key and secret are accepted; the listener hears the result
     * synchronously, after isInitialized() already reflects it.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        if (params == null) {
            if (listener != null) {
                listener.onZoomSDKInitializeResult(INIT_ERROR_INVALID_ARGUMENTS, 0);
            }
            return;
        }
        initParams = params;
        initialized = true;
        if (listener != null) {
            listener.onZoomSDKInitializeResult(INIT_SUCCESS, 0);
        }
    }

    /** The params of the last successful initialize(), or null before one. */
    public ZoomSDKInitParams getInitParams() {
        return initParams;
    }

    /** The meeting service, or null while the SDK is not initialized. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }
}
