/*
 * Stand-in for the Zoom meeting SDK's init parameters (us.zoom.sdk.ZoomSDKInitParams): the public
 * fields a caller fills before ZoomSDK.initialize. The stand-in only keeps them for inspection.
 */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
}
