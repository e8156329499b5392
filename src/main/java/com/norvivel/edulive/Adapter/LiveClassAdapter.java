/*
 * Binds a list of LiveClassDetail items to cards showing the title, teacher, start time, course
 * and avatar, and wires the join button for Zoom classes. onCreateViewHolder also sets up the
 * shared SessionManager and the DataSaver preferences, which onBindViewHolder and the join path
 * read later, so those fields are usable only once a holder has been created. Tapping join first
 * checks the class window with isLiveClassNotRunning. startZoomLiveClass then either joins a new
 * meeting or returns to one already in progress. Tapping the card re-fires the join button unless
 * the lock label is showing.
 */
package com.norvivel.edulive.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.LiveClassDetail;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;

import java.util.List;

import timber.log.Timber;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class LiveClassAdapter extends
        RecyclerView.Adapter<LiveClassAdapter.CourseViewHolder> {
    private static final String TAG = "LiveClassAdapter";
    /**
     * Pattern used to parse both the starting and ending times when deciding whether a class is
     * running: a literal T between date and time, and no zone or fraction part.
     */
    private static final String START_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private final Context mCtx;
    /**
     * Replaced wholesale by setLiveClasses; getItemCount and onBindViewHolder index into whichever
     * list is current.
     */
    private List<LiveClassDetail> liveClasses;
    /**
     * Both this and sessionManager are assigned in onCreateViewHolder rather than the constructor,
     * so they stay null until the first holder exists; RecyclerView always creates a holder before
     * binding one, which onBindViewHolder and startZoomLiveClass rely on.
     */
    private SharedPreferences dataSaverPreference;
    private SessionManager sessionManager;

    public LiveClassAdapter(Context mCtx, List<LiveClassDetail> liveClasses) {
        this.mCtx = mCtx;
        this.liveClasses = liveClasses;
    }

    public void setLiveClasses(List<LiveClassDetail> liveClasses) {
        this.liveClasses = liveClasses;
        // notifyDataSetChanged rebinds every visible row, since no per-item difference is
        // computed.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_class_new, viewGroup, false);
        // A new SessionManager is created for every holder and overwrites the shared field;
        // startZoomLiveClass reads whichever instance was assigned last.
        sessionManager = new SessionManager(mCtx);
        Timber.tag(TAG).d("onCreateViewHolder: INSIDE LIVE CLASS ADAPTER!");
        dataSaverPreference = view.getContext().getSharedPreferences("DataSaver", Context.MODE_PRIVATE);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        final LiveClassDetail liveClass = liveClasses.get(position);
        // bolden the left side of the title, before the colon
        String[] parts = liveClass.getTitle().trim().split(":", 2);
        // Example: "Physics: Waves" splits into "Physics" and " Waves", giving "<b>Physics:</b>
        // Waves". A title with no colon yields one part and is shown as is, still through
        // Html.fromHtml, so any markup in it is interpreted.
        if (parts.length > 1) {
            String formattedTitle = "<b>" + parts[0].trim() + ":</b> " + parts[1].trim();
            holder.textViewTitle.setText(Html.fromHtml(formattedTitle, Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.textViewTitle.setText(Html.fromHtml(liveClass.getTitle().trim(), Html.FROM_HTML_MODE_COMPACT));
        }
        holder.textViewMentor.setText(liveClass.getTeacher().trim());
        final String startTime = liveClass.getStartingTime();
        final String endTime = liveClass.getEndingTime();
        Timber.tag(TAG).d("onBindViewHolder: start time: %s", startTime);
        // The raw start string is converted only for display; the unconverted startTime and
        // endTime are kept for the running check in the click handler.
        final String time = DateTimeUtils.displayableDateTime(startTime);
        holder.textViewTime.setText(time);

        holder.textViewCourse.setText(liveClass.getCourseTitle());

        // paid and inactive, so hide join button and show lock
        if (liveClass.isActive() == 0 && !liveClass.isFree()) {
            // isActive() returns an int here and 0 means inactive; a free class stays joinable
            // even when inactive.
            holder.buttonJoinLive.setVisibility(View.GONE);
            holder.locked.setVisibility(View.VISIBLE);
        } else {
            // A recycled holder may come from a locked row.
            holder.buttonJoinLive.setVisibility(View.VISIBLE);
            holder.locked.setVisibility(View.GONE);
        }

        // set teacher avatar based on data saver settings
        boolean isDataSaverActive = dataSaverPreference.getBoolean("isDataSaverActive", false);
        if (!isDataSaverActive) {
            // The model's avatar path is appended to a fixed CDN base; centerCrop fills the
            // ImageView and trims the overflow.
            Glide.with(mCtx)
                    .load("https://cdn.learning-portal.example/" + liveClass.getTeacherAvatar())
                    .centerCrop()
                    .into(holder.imageView);
        } else {
            // With data saver on, the bundled placeholder is shown, so no network image is
            // fetched.
            Glide.with(mCtx)
                    .load(R.drawable.user_avater)
                    .centerCrop()
                    .into(holder.imageView);
        }
        // Only classes whose type matches "zoom" in any letter case get a join listener. For other
        // types the button has no handler, so the card's callOnClick does nothing and returns
        // false.
        if (liveClass.getClassType().equalsIgnoreCase("zoom")) {
            holder.buttonJoinLive.setOnClickListener(view -> {
                // The window check runs at tap time, not at bind time, so a row bound before the
                // class began becomes joinable without a rebind.
                if (isLiveClassNotRunning(startTime, endTime, view)) return;
                startZoomLiveClass(liveClass, view);
            });
        } else {
            // Drops the handler a recycled holder kept from a Zoom row.
            holder.buttonJoinLive.setOnClickListener(null);
        }
        holder.liveClassCard.setOnClickListener(view -> {
            // The lock label doubles as the access flag: a locked card ignores taps, and otherwise
            // the tap is forwarded to the join button so both paths share the same checks.
            if (holder.locked.getVisibility() != View.VISIBLE) {
                holder.buttonJoinLive.callOnClick();
            }
        });
    }

    /**
     * Returns true, after a short toast, when the class cannot be joined now. The start time is
     * checked first, so a window whose start is in the future and whose end is in the past reports
     * "hasn't started yet". Returns false only when the start is not in the future and the end is
     * not in the past.
     */
    private boolean isLiveClassNotRunning(String startTime, String endTime, View view) {
        if (DateTimeUtils.isInFuture(startTime, START_TIME_FORMAT)) {
            Toast.makeText(view.getContext(), "This class hasn't started yet", Toast.LENGTH_SHORT).show();
            return true;
        } else if (DateTimeUtils.isInPast(endTime, START_TIME_FORMAT)) {
            Toast.makeText(view.getContext(), "This class is over", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Joins the class's Zoom meeting with most in-meeting features turned off, or returns to the
     * current meeting when the SDK is not idle. It ends by suppressing the activity transition
     * animation, which requires mCtx to be an Activity; any other Context makes the cast throw
     * ClassCastException.
     */
    private void startZoomLiveClass(LiveClassDetail liveClass, View view) {
        // get zoom sdk instance and use its meeting service to join the class
        ZoomSDK sdk = ZoomSDK.getInstance();
        Context context = view.getContext();
        // if sdk is not initialized yet, ask the user to wait
        if (!sdk.isInitialized()) {
            Toast.makeText(context, "Please wait while initializing Zoom successfully", Toast.LENGTH_LONG).show();
            return;
        }

        MeetingService meetingService = sdk.getMeetingService();
        // disable copy of meeting url
        sdk.getMeetingSettingsHelper().disableCopyMeetingUrl(true);
        // This null check comes after the settings call above, so copying the meeting URL is
        // disabled even when no meeting service is available.
        if (meetingService == null) {
            return;
        }
        MeetingStatus status = meetingService.getMeetingStatus();
        // Only an idle status starts a new join; any other status brings the user back to the
        // existing meeting instead of starting a second join.
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            JoinMeetingOptions opts = new JoinMeetingOptions();
            opts.no_driving_mode = true;
            opts.no_invite = true;
            opts.no_meeting_end_message = true;
            opts.no_dial_in_via_phone = true;
            opts.no_dial_out_to_phone = true;
            opts.no_disconnect_audio = true;
            opts.no_share = true;
            opts.no_video = true;
            opts.no_audio = true;
            // bit flags for invite options and hidden meeting view elements
            opts.invite_options = 0;
            opts.meeting_views_options = 117;
            opts.no_meeting_error_message = true;
            JoinMeetingParams params = new JoinMeetingParams();
            // The display name is the stored NAME and ID joined by a space; for example, NAME
            // "Sam" and ID "42" give "Sam 42".
            params.displayName = sessionManager.getUserDetail().get("NAME") + " " + sessionManager.getUserDetail().get("ID");
            params.meetingNo = liveClass.getMeetingID();
            params.password = liveClass.getMeetingPass();
            // The int result is only logged; a failure code shows nothing to the user.
            int joinResponse = meetingService.joinMeetingWithParams(context, params, opts);
            Timber.tag(TAG).d("Zoom SDK join meeting response: %s", joinResponse);
        } else {
            meetingService.returnToMeeting(context);
        }
        ((Activity) mCtx).overridePendingTransition(0, 0);
    }

    @Override
    public int getItemCount() {
        return liveClasses.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does no repeated
     * findViewById.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final TextView textViewMentor;
        final TextView textViewTime;
        final TextView textViewMentorPost;
        final TextView textViewCourse;
        final Button buttonJoinLive;
        final TextView locked;
        final ImageView imageView;
        final MaterialCardView liveClassCard;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.live_title);
            this.textViewMentor = itemView.findViewById(R.id.mentor_name);
            this.textViewTime = itemView.findViewById(R.id.live_time);
            this.textViewMentorPost = itemView.findViewById(R.id.mentor_post);
            this.textViewCourse = itemView.findViewById(R.id.live_course);
            this.buttonJoinLive = itemView.findViewById(R.id.buttonJoinLive);
            this.locked = itemView.findViewById(R.id.locked);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.liveClassCard = itemView.findViewById(R.id.live_class_card);
        }
    }
}
