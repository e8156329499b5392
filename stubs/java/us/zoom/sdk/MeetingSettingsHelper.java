/*
 * Stand-in for the Zoom meeting SDK's meeting settings (us.zoom.sdk.MeetingSettingsHelper). It only
 * remembers whether copying the meeting URL was disabled.
 */
package us.zoom.sdk;

public class MeetingSettingsHelper {

    private boolean copyMeetingUrlDisabled;

    MeetingSettingsHelper() {
    }

    public void disableCopyMeetingUrl(boolean disable) {
        copyMeetingUrlDisabled = disable;
    }

    public boolean isCopyMeetingUrlDisabled() {
        return copyMeetingUrlDisabled;
    }
}
