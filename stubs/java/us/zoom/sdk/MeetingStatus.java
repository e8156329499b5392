/*
 * Stand-in for the Zoom meeting SDK's meeting states (us.zoom.sdk.MeetingStatus). The stand-in
 * MeetingService moves from IDLE to CONNECTING on a join, then to INMEETING, and back to IDLE when
 * the meeting is left.
 */
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING
}
