/*
 * Stand-in for the Zoom meeting SDK's join parameters (us.zoom.sdk.JoinMeetingParams): who joins
 * which meeting with which password. MeetingService keeps the last one it was given.
 */
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
