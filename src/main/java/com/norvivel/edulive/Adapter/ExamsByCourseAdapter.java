/*
 * Shows a course's exams as cards and sends the take-exam button to one of two flows, depending on
 * whether the adapter was built for written exams. Objective exams go to ExamIntroActivity as a
 * Gson JSON string. Written exams go to WrittenExamQuestionActivity with individual fields,
 * including the start time, end time and attempt count, and their cards hide the leaderboard
 * button. For a written exam whose result has been uploaded, a result button fetches the PDF
 * through PdfUtils. This uses a ProgressBar owned by the caller both as the loading indicator and
 * as a guard against repeated taps. All activities are started from the Context passed to the
 * constructor.
 */
package com.norvivel.edulive.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvivel.edulive.Model.Exam;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.PdfUtils;
import com.norvivel.edulive.ViewActivity.ExamIntroActivity;
import com.norvivel.edulive.ViewActivity.LeaderboardActivity;
import com.norvivel.edulive.ViewActivity.WrittenExamQuestionActivity;

import java.util.List;

public class ExamsByCourseAdapter extends RecyclerView.Adapter<ExamsByCourseAdapter.CourseViewHolder> {
    /**
     * Used for every startActivity call and for PdfUtils, instead of the tapped view's context.
     */
    private final Context context;
    private final String subscriptionID;
    private final List<Exam> examList;
    /**
     * Applies to every row, so one adapter shows either written or objective exam behaviour, never
     * a mix.
     */
    private final boolean isWrittenExam;
    /**
     * Shared by all rows and owned by the caller; its visibility also serves as a busy flag for
     * result downloads.
     */
    private final ProgressBar progressBar;

    public ExamsByCourseAdapter(Context context, String subscriptionID, List<Exam> examList, boolean isWrittenExam, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = context;
        this.subscriptionID = subscriptionID;
        this.examList = examList;
        this.isWrittenExam = isWrittenExam;
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exams, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        Exam exam = examList.get(position);

        holder.textViewTitle.setText(exam.getTitle());
        holder.buttonTotalQuestion.setText("Total Question: " + exam.getTotalQuestion());
        holder.buttonTotalMarks.setText("Total Marks: " + (exam.getMarksPerQuestion() * exam.getTotalQuestion()));

        //get the formatted exam datetime
        String examDateTimeStart = exam.getExamStartDateTime();
        // The raw start time string is turned into display text by DateTimeUtils.
        String examStartDateTime = DateTimeUtils.displayableDateTime(examDateTimeStart);
        holder.textExamDateTime.setText(examStartDateTime);

        //if the exam is written, hide the leaderboard button
        if (isWrittenExam) {
            MiscellaneousUtils.hideView(holder.viewLeaderboardButton, View.GONE);

            //if the result has been uploaded, we show the written result button
            String resultLink = exam.getResultUrl();
            // An empty result path means no result has been uploaded, so the result button is
            // shown only when a path exists.
            if (!exam.getResultUrl().isEmpty()) {
                MiscellaneousUtils.showView(holder.viewWrittenResultButton);
            } else {
                MiscellaneousUtils.hideView(holder.viewWrittenResultButton, View.GONE);
            }
        }

        int examDuration = exam.getDuration();
        int hour = examDuration / 3600;
        // Seconds are split the same way as in the exam tab: 3900 seconds gives hour 1 and mins 5,
        // shown as "1hr(s) 5 mins", while 300 seconds gives "5 minutes".
        int mins = (examDuration % 3600) / 60;
        String durationText = "";
        if (hour > 0) {
            durationText = hour + "hr(s) " + mins + " mins";
        } else {
            durationText = mins + " minutes";
        }

        holder.buttonTimer.setText(durationText);
        // Serialized once per bind, but only the objective-exam branch below sends it.
        String examJson = new Gson().toJson(exam);

        holder.viewLeaderboardButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, LeaderboardActivity.class);
            intent.putExtra("COURSE_ID", exam.getCourseId());
            intent.putExtra("EXAM_ID", exam.getId());
            intent.putExtra("SUBSCRIPTION_ID", subscriptionID);
            intent.putExtra("EXAM_NAME", exam.getTitle());
            context.startActivity(intent);
        });

        holder.takeExamButton.setOnClickListener(v -> {

            if (isWrittenExam) {
                // The written flow receives individual fields rather than the JSON string,
                // including the exam window and the attempt count.
                context.startActivity(WrittenExamQuestionActivity.Companion.getIntent(context, subscriptionID,
                        exam.getCourseId(), exam.getId(), exam.getTotalQuestion(), exam.getExamStartDateTime(),
                        exam.getExamEndDateTime(), exam.getDuration(), exam.getAttemptCount()));
            } else {
                // From this adapter the catalog flag is always false.
                context.startActivity(ExamIntroActivity.getIntent(context, examJson, false, subscriptionID));
            }
        });

        //if there's a written result uploaded
        holder.viewWrittenResultButton.setOnClickListener(v -> {
            // If the shared progress bar is visible, the tap is ignored. Because one bar serves
            // every row, this blocks the result buttons of all rows at once.
            if (progressBar.getVisibility() == View.VISIBLE) return;

            // The stored result path is prefixed with the bucket base to form the full request
            // link.
            String resultLink = "https://api.learning-portal.example/bucket/" + exam.getResultUrl();
            PdfUtils.requestAndLoadPdf(resultLink, context, progressBar);
        });
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final ImageView imageView;
        final TextView buttonTotalQuestion;
        final TextView buttonTotalMarks;
        final TextView buttonTimer;
        final TextView textExamDateTime;
        final Button viewLeaderboardButton;
        final Button takeExamButton;
        final Button viewWrittenResultButton;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageView = itemView.findViewById(R.id.subjectThumbnail);
            buttonTotalQuestion = itemView.findViewById(R.id.buttonTotalQuestion);
            buttonTotalMarks = itemView.findViewById(R.id.buttonTotalMarks);
            buttonTimer = itemView.findViewById(R.id.buttonTimer);
            textExamDateTime = itemView.findViewById(R.id.exam_date_time);
            viewLeaderboardButton = itemView.findViewById(R.id.viewLeaderboardButton);
            takeExamButton = itemView.findViewById(R.id.takeExamButton);
            viewWrittenResultButton = itemView.findViewById(R.id.viewWrittenResult);
        }
    }
}
