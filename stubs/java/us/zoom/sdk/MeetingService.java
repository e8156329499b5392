/*
 * Stand-in for the Zoom meeting SDK's meeting service (us.zoom.sdk.MeetingService). No meeting is
 * really joined: joinMeetingWithParams checks the params, records them with the options and the
 * context, and moves the status from IDLE to CONNECTING at once and to INMEETING when the main
 * looper next runs. returnToMeeting counts the returns to a meeting in progress. leaveCurrentMeeting
 * ends the meeting and brings the status back to IDLE. The getters let tests see the last join.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MeetingService {

    /** joinMeetingWithParams / returnToMeeting succeeded. */
    public static final int MEETING_ERROR_SUCCESS = 0;
    /** The meeting number was missing or blank, or no params were given. */
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
    /** returnToMeeting was called while no meeting was joined or being joined. */
    public static final int MEETING_ERROR_NO_MEETING = 2;

    private MeetingStatus meetingStatus = MeetingStatus.MEETING_STATUS_IDLE;
    private JoinMeetingParams lastJoinParams;
    private JoinMeetingOptions lastJoinOptions;
    private Context lastJoinContext;
    private int joinCount;
    private int returnToMeetingCount;
    /** Bumped by every join and leave, so a stale CONNECTING -> INMEETING step is dropped. */
    private int meetingGeneration;

    MeetingService() {
    }

    public MeetingStatus getMeetingStatus() {
        return meetingStatus;
    }

    /**
     * Joins the meeting named by params.meetingNo. Returns MEETING_ERROR_SUCCESS, or
     * MEETING_ERROR_INVALID_ARGUMENTS (nothing recorded, status unchanged) when the meeting number
     * is missing.
     */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (params == null || params.meetingNo == null || params.meetingNo.trim().isEmpty()) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        lastJoinContext = context;
        lastJoinParams = params;
        lastJoinOptions = options;
        joinCount++;
        meetingStatus = MeetingStatus.MEETING_STATUS_CONNECTING;
        final int generation = ++meetingGeneration;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (generation == meetingGeneration && meetingStatus == MeetingStatus.MEETING_STATUS_CONNECTING) {
                meetingStatus = MeetingStatus.MEETING_STATUS_INMEETING;
            }
        });
        return MEETING_ERROR_SUCCESS;
    }

    /** Brings the user back to the meeting being joined or in progress; there is no UI to show. */
    public int returnToMeeting(Context context) {
        if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            return MEETING_ERROR_NO_MEETING;
        }
        returnToMeetingCount++;
        return MEETING_ERROR_SUCCESS;
    }

    /** Leaves (or, with end true, ends) the current meeting; the status returns to IDLE. */
    public void leaveCurrentMeeting(boolean end) {
        meetingGeneration++;
        meetingStatus = MeetingStatus.MEETING_STATUS_IDLE;
    }

    /** The params of the last accepted join, or null when none was made. */
    public JoinMeetingParams getLastJoinParams() {
        return lastJoinParams;
    }

    /** The options of the last accepted join, or null when none was made. */
    public JoinMeetingOptions getLastJoinOptions() {
        return lastJoinOptions;
    }

    /** The context passed with the last accepted join. */
    public Context getLastJoinContext() {
        return lastJoinContext;
    }

    /** How many joins were accepted. */
    public int getJoinCount() {
        return joinCount;
    }

    /** How many times returnToMeeting found a meeting to return to. */
    public int getReturnToMeetingCount() {
        return returnToMeetingCount;
    }
}
