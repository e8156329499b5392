/*
 * Stand-in for the Zoom meeting SDK's join options (us.zoom.sdk.JoinMeetingOptions): switches that
 * hide meeting features, plus the invite and meeting-view bit flags. MeetingService keeps the last
 * options it was given; nothing else reads them, since the stand-in shows no meeting UI.
 */
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_meeting_end_message;
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
    public boolean no_disconnect_audio;
    public boolean no_share;
    public boolean no_video;
    public boolean no_audio;
    public boolean no_meeting_error_message;
    public int invite_options;
    public int meeting_views_options;
}
