/*
 * Stand-in for the Zoom meeting SDK's initialization callback (us.zoom.sdk.ZoomSDKInitializeListener).
 * The stand-in ZoomSDK calls onZoomSDKInitializeResult once per initialize(); it never expires an
 * auth identity.
 */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
